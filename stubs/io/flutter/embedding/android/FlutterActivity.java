package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter host activity base. The real engine and its Dart side can't be had: on
 * create this makes the stand-in engine and hands it to configureFlutterEngine(engine), where
 * subclasses register their channels; the Dart side (the example or a test) reaches the engine
 * through getFlutterEngine().
 */
public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        // The base configureFlutterEngine below is empty, so no plugins get registered; Flutter's
        // registers the generated plugins.
        configureFlutterEngine(flutterEngine);
    }

    /** Configures the engine once it is made. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The Context the activity runs in. */
    public Context getContext() {
        return this;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
