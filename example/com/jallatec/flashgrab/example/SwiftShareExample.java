/*
 * Drives the app's method channel from Java the way the Dart code would. It starts MainActivity
 * under Robolectric, writes a small file so a share request has a real path, then sends five calls
 * through the engine's messenger. For each call it prints the name and arguments, then whichever
 * reply callback fires, then every activity the app started in answer, including the share intent
 * and stream wrapped inside a chooser. Running main exits with status 0 only when the single test
 * passes.
 */
package com.jallatec.flashgrab.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallatec.flashgrab.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side of the "com.jallatec.flashgrab/SwiftShare" channel. It launches the app under
 * Robolectric, the Android host (the manifest's Application, then MainActivity), sends method calls
 * through the Flutter stand-in's messenger as the Dart code would, and prints each reply and each
 * activity the app started. Run it with: mvn -B -q test-compile exec:exec@example
 */
@RunWith(RobolectricTestRunner.class)
public class SwiftShareExample {

    public static void main(String[] args) {
        // JUnitCore is used instead of calling play() directly so that the RunWith runner sets up
        // the Robolectric environment first.
        Result result = JUnitCore.runClasses(SwiftShareExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        // setup() takes the activity through create, start and resume, so the engine and its
        // channel handler exist before any call is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());

        // The file goes in the app's private files directory so that the path handed to shareFile
        // names a file that really exists.
        File file = new File(activity.getFilesDir(), "hello.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("Hello from the Dart side\n");
        }
        send(activity, "getChannelName", Collections.emptyMap());
        send(activity, "setSoftInputMode", Collections.singletonMap("mode", "adjustResize"));
        send(activity, "shareFile", Collections.singletonMap("filePath", file.getPath()));
        send(activity, "connectWifiHot", Collections.singletonMap("hostInfo", "WIFI:T:WPA;S:Home;P:secret;;"));
        send(activity, "unknownMethod", Collections.emptyMap());
    }

    private static void send(MainActivity activity, String method, Map<String, ?> arguments) {
        System.out.println("-> " + method + " " + arguments);
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.jallatec.flashgrab/SwiftShare", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("<- success: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("<- error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("<- not implemented");
            }
        });
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue and
        // each call lists only the activities started since the previous call.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            // A chooser intent carries the real share intent as EXTRA_INTENT; for any other
            // started intent this is null and only the outer intent is printed.
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   started: " + started + (shared == null ? ""
                    : " for " + shared + " stream " + shared.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }
}
