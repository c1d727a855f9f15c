package vd;

/**
 * Stand-in for Flutter's method channel: a named channel on a binary messenger, with its call
 * handler and the reply a handler answers through.
 */
public final class k_2 {

    /** Handles one method call; an unchecked exception from it is replied as an error. */
    public interface MethodCallHandler {
        void a(j_2 call, d_2 result);
    }

    /** The reply to one call: a(value) success, b(code, message, details) error, c() not implemented. */
    public interface d_2 {
        void a(Object result);

        void b(String errorCode, String errorMessage, Object errorDetails);

        void c();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public k_2(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler that answers this channel's calls. */
    public void e(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }
}
