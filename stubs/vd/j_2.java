package vd;

import java.util.Map;

/** Stand-in for Flutter's method call: the method name and its arguments map. */
public final class j_2 {

    public final String a;
    private final Map<String, ?> arguments;

    public j_2(String method, Map<String, ?> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** One argument by key, or null when there is none. */
    public Object a(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
