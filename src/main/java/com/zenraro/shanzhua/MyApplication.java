/*
 * Application subclass that publishes itself through a static holder and logs switches between
 * foreground and background. onCreate stores the instance through Companion.init, then registers
 * ForegroundTracker, which flips the shared foreground flag on each resume and pause.
 * requireInstance reads the same static field, so it returns null until onCreate has run.
 */
package com.zenraro.shanzhua;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import base.BaseApplication;

public final class MyApplication extends BaseApplication {

    /**
     * Static, so it defaults to null; only Companion.init writes it.
     */
    private static MyApplication instance;
    public static final Companion companion = new Companion();

    private final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private final void logBackground() {
            System.out.println("App is in background");
        }
        private final void logForeground() {
            System.out.println("App is in foreground");
        }
        @Override
        public void onActivityPaused(Activity activity) {
            // The flag starts true, so a pause before any resume prints nothing. Once a resume has
            // cleared the flag, the next pause sets it back and prints the background line.
            if (!foreground) {
                foreground = true;
                logBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // On the first resume the flag is true, so it becomes false and the foreground line
            // prints once. Later resumes print nothing until a pause resets the flag.
            if (foreground) {
                foreground = false;
                logForeground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
        }
        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
    private boolean foreground = true;

    /**
     * Companion object for the Application class.
     */
    public static final class Companion {
        private Companion() {}

        public final MyApplication getInstance() {
            return instance;
        }
        public final void init(MyApplication app) {
            instance = app;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored only after the base class onCreate returns, so any
        // requireInstance call made during that base call still sees null.
        companion.init(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    public static final MyApplication requireInstance() {
        return companion.getInstance();
    }
}
