/*
 * Groups small routines that share no fields and never call one another, so they can run in any
 * order on any instance. main prints a greeting. The clock checks compare successive
 * System.currentTimeMillis readings and print one of three messages. The raise methods always
 * throw a RuntimeException wrapping a checked Exception, the idle loops count to ten with an empty
 * body, and the date factories return a Date for the moment of the call.
 */
package com.zenraro.shanzhua.ui.diagnostics;

import java.util.Date;

public class DiagnosticsProbe {

    /**
     * runArgs is never read, so the same line is printed with no arguments, many arguments or a
     * null array.
     */
    public static void main(String[] runArgs) {
        System.out.println("Hello");
    }

    /**
     * Takes three separate clock readings. The first is the start stamp and the second decides the
     * first branch. The third decides between the other two messages. Example: a start of 1000 and
     * a second reading of 1000 give false; a third reading of 1000 then prints the stood-still
     * message, while 1001 prints the moving-forward one.
     */
    void checkClockForward() {
        long startStamp = System.currentTimeMillis();
        boolean forwardRun = System.currentTimeMillis() < startStamp;
        System.out.println(forwardRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown as an unchecked
     * RuntimeException whose cause is that Exception, so callers need no throws clause.
     */
    void raiseWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    /**
     * Same three-reading comparison as checkClockForward, printing the same three messages.
     */
    void checkClockStall() {
        long startStamp = System.currentTimeMillis();
        boolean stallRun = System.currentTimeMillis() < startStamp;
        System.out.println(stallRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    /**
     * Each call yields a new Date holding the time at that call.
     */
    Date makeDateA() {
        return new Date();
    }

    /**
     * stepIndex runs from 0 to 9, ten passes, with an empty body, so nothing is left behind.
     */
    void idleLoopA() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    void raiseFailureOnce() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void raiseFailureTwice() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void raiseFailureThrice() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void idleLoopB() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    /**
     * Same comparison again: a second reading below the start prints the travelling message.
     */
    void checkClockTick() {
        long startStamp = System.currentTimeMillis();
        boolean tickRun = System.currentTimeMillis() < startStamp;
        System.out.println(tickRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    void idleLoopC() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    Date makeDateB() {
        return new Date();
    }

    Date makeDateC() {
        return new Date();
    }

    void raiseFailureFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void idleLoopD() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    void raiseFailureFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    Date makeDateD() {
        return new Date();
    }

    void idleLoopE() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    void raiseFailureSix() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void idleLoopF() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    void raiseFailureSeven() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    void checkClockSkew() {
        long startStamp = System.currentTimeMillis();
        boolean skewRun = System.currentTimeMillis() < startStamp;
        // The equality test reads the clock afresh, so a tick between the second and third
        // readings turns the stood-still message into the moving-forward one.
        System.out.println(skewRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }
}
