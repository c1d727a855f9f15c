package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method channel: a named channel on a binary messenger, with its call
 * handler and the reply a handler answers through.
 */
public final class MethodChannel {

    /** Handles one method call; an unchecked exception from it is replied as an error. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call: success(value), error(code, message, details) or notImplemented(). */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * Unlike Flutter's, this channel has no codec or invokeMethod; calls run only from Dart
     * inward.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler that answers this channel's calls. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }
}
