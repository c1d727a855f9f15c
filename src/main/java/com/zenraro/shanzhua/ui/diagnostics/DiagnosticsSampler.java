/*
 * Holds the same kinds of stateless routines as DiagnosticsProbe. Three static methods print a
 * greeting and ignore their argument array. The clock checks print one of three messages from
 * successive System.currentTimeMillis readings. There are also Date factories, methods that always
 * throw a wrapped exception, and empty ten-pass loops. None of them shares fields or calls
 * another, so the order of calls does not matter.
 */
package com.zenraro.shanzhua.ui.diagnostics;

import java.util.Date;

public class DiagnosticsSampler {

    /**
     * Takes a String[] as a main method would, but prints the same line whatever args holds, even
     * null, since args is never read.
     */
    public static void printHelloOne(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Reads the clock three times. Only a second reading below the first prints the travelling
     * message. Otherwise, a third reading equal to the start prints the stood-still message and
     * any later reading prints the moving-forward one.
     */
    void checkClockHold() {
        long startStamp = System.currentTimeMillis();
        boolean haltRun = System.currentTimeMillis() < startStamp;
        System.out.println(haltRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    /**
     * Returns a fresh Date on each call, so two results compare equal only when taken within the
     * same millisecond.
     */
    Date makeDateE() {
        return new Date();
    }

    Date makeDateF() {
        return new Date();
    }

    Date makeDateG() {
        return new Date();
    }

    void checkClockJump() {
        long startStamp = System.currentTimeMillis();
        boolean jumpRun = System.currentTimeMillis() < startStamp;
        System.out.println(jumpRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    /**
     * Counts stepIndex from 0 up to 9 and does nothing in the body.
     */
    void idleLoopG() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    Date makeDateH() {
        return new Date();
    }

    Date makeDateI() {
        return new Date();
    }

    /**
     * Always ends by throwing a RuntimeException; its getCause() is the checked Exception with
     * message Failed.
     */
    void raiseFailureEight() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    Date makeDateJ() {
        return new Date();
    }

    void checkClockRun() {
        long startStamp = System.currentTimeMillis();
        boolean runSteady = System.currentTimeMillis() < startStamp;
        System.out.println(runSteady ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    void checkClockWait() {
        long startStamp = System.currentTimeMillis();
        boolean waitRun = System.currentTimeMillis() < startStamp;
        System.out.println(waitRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    void idleLoopH() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    Date makeDateK() {
        return new Date();
    }

    void checkClockHalt() {
        long startStamp = System.currentTimeMillis();
        boolean holdRun = System.currentTimeMillis() < startStamp;
        // Uses the same comparison as checkClockHold; only the flag name differs.
        System.out.println(holdRun ? "Time travelling, woo hoo!"
                : System.currentTimeMillis() == startStamp ? "Time stood still!" : "Ok, time still moving forward");
    }

    void raiseFailureNine() {
        try {
            throw new Exception("Failed");
        } catch (Exception exFailure) {
            throw new RuntimeException(exFailure);
        }
    }

    Date makeDateL() {
        return new Date();
    }

    void idleLoopI() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    void idleLoopJ() {
        for (int stepIndex = 0; stepIndex < 10; stepIndex++) {

        }
    }

    /**
     * Like the other Date factories, it keeps no reference to the object it returns.
     */
    Date makeDateM() {
        return new Date();
    }
}
