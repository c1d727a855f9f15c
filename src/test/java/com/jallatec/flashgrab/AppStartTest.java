/*
 * Checks that the app starts with the expected Application class and that the main screen answers
 * a channel call. It also checks that a placeholder screen opens with its layout and prints
 * foreground and background messages as it resumes and pauses.
 */
package com.jallatec.flashgrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenraro.shanzhua.MyApplication;
import com.zenraro.shanzhua.ui.demo.PlaceholderActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndAnswersTheChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // requireInstance must return the very object that Robolectric created from the manifest,
        // not a separate one.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.requireInstance());
        DartSide reply = DartSide.send(activity, "getChannelName", Collections.emptyMap());
        assertEquals("default", reply.value);
    }

    @Test
    public void applicationTracksForegroundAndBackground() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer with autoflush so that the messages printed
        // during resume and pause can be compared; finally restores it even if setup throws.
        System.setOut(new PrintStream(printed, true));
        try {
            ActivityController<PlaceholderActivity> controller = Robolectric.buildActivity(PlaceholderActivity.class).setup();
            controller.pause();
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so that the check passes whatever line separator println
        // uses.
        assertEquals("App is in foreground\nApp is in background\n", printed.toString().replace("\r", ""));
    }

    @Test
    public void placeholderOpensWithItsLayout() {
        PlaceholderActivity activity = Robolectric.buildActivity(PlaceholderActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
