package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the Flutter engine: it runs no Dart code, it only holds the Dart executor whose
 * binary messenger carries channel calls between the Dart side and the app.
 */
public final class FlutterEngine {

    /**
     * Unlike Flutter's engine, this one needs no Context and runs no Dart.
     */
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Stand-in for the engine's Dart executor. */
    public static final class DartExecutor {

        private final BinaryMessenger binaryMessenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
