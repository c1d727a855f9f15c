package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger: method channels register their handler here by channel
 * name, and the Dart side's calls are handed to that handler with a reply, on the calling thread.
 */
public final class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Sends one method call, as the Dart side does. A channel with no handler answers not
     * implemented; a handler that throws answers the error "error", as Flutter does.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            // Calls are handed over as objects, not encoded by a codec, so unencodable values pass
            // unchecked here.
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
