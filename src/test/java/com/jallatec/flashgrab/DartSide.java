package com.jallatec.flashgrab;

import java.util.Map;

import vd.j_2;
import vd.k_2;

/** Plays the Dart side in tests: sends one call on the SwiftShare channel and keeps the reply. */
final class DartSide implements k_2.d_2 {

    Object value;
    String error;
    boolean notImplemented;
    boolean answered;

    static DartSide send(MainActivity activity, String method, Map<String, ?> arguments) {
        DartSide reply = new DartSide();
        activity.getFlutterEngine().k().k().send("com.jallatec.flashgrab/SwiftShare", new j_2(method, arguments), reply);
        return reply;
    }

    @Override
    public void a(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void b(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        error = errorCode;
    }

    @Override
    public void c() {
        answered = true;
        notImplemented = true;
    }
}
