/*
 * Captures the one answer that MainActivity's SwiftShare method channel gives to a single call. A
 * test can then read the success value, the error code or the not-implemented flag, either when
 * the call returns or after a picker result arrives.
 */
package com.jallatec.flashgrab;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side in tests: sends one call on the SwiftShare channel and keeps the reply. */
final class DartSide implements MethodChannel.Result {

    Object value;
    String error;
    boolean notImplemented;
    /**
     * Stays false while the call is still waiting, for example on a picker that has not been
     * answered.
     */
    boolean answered;

    static DartSide send(MainActivity activity, String method, Map<String, ?> arguments) {
        DartSide reply = new DartSide();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.jallatec.flashgrab/SwiftShare", new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        error = errorCode;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
