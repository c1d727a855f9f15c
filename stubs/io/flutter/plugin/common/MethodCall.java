package io.flutter.plugin.common;

import java.util.Map;

/** Stand-in for Flutter's method call: the method name and its arguments map. */
public final class MethodCall {

    public final String method;
    private final Map<String, ?> arguments;

    public MethodCall(String method, Map<String, ?> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** One argument by key, or null when there is none. */
    public Object argument(String key) {
        // Returns Object, where Flutter's generic argument casts for callers.
        return arguments == null ? null : arguments.get(key);
    }
}
