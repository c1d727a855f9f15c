package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;

/**
 * Stand-in for the Flutter host activity base. The real engine and its Dart side can't be had: on
 * create this makes the stand-in engine and hands it to s(engine), where subclasses register their
 * channels; the Dart side (the example or a test) reaches the engine through getFlutterEngine().
 */
public class d_2 extends Activity {

    private a_2 flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new a_2();
        s(flutterEngine);
    }

    /** Configures the engine once it is made. */
    public void s(a_2 flutterEngine) {
    }

    /** The Context the activity runs in. */
    public Context a() {
        return this;
    }

    public a_2 getFlutterEngine() {
        return flutterEngine;
    }
}
