/*
 * Groups stand-alone helpers that print a greeting, report clock ordering, return a new Date, spin
 * an empty loop or throw a wrapped exception. The methods share no fields and never call one
 * another, so any of them may be called alone and in any order. The instance methods need a
 * DummyHelper object. The greeting methods are static and ignore their args, so null is accepted.
 */
package com.zenraro.shanzhua.ui.demo;

import java.util.Date;

public class DummyHelper {

	/**
	 * Prints a greeting.
	 */
	public static void sayHello12(String[] args) {
		// args is never read, so null or an empty array makes no difference.
		System.out.println				 ("Hello");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello13(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped1() {
		try {
			// The checked Exception is caught at once below, so the method needs no throws clause.
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			// Callers get a RuntimeException whose cause is the Exception carrying the message
			// Failed.
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped2() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello11(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped3() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped4() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder1() {
		long t1 = System.currentTimeMillis();
		// The clock is read three times: t1, then a fresh read for the backward test, then another
		// for the equality test. Example: with t1 = 1000, a second read of 1000 and a third read
		// of 1001, the forward-moving line prints even though the second read matched t1.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Current date and time.
	 */
	Date currentDate1() {
		// Each call builds a new Date, so two results are distinct objects even when their times
		// match.
		return new java.util.Date();
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop1() {
		// Runs i from 0 to 9 with an empty body and leaves no state behind.
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop2() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop3() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Current date and time.
	 */
	Date currentDate2() {
		return new java.util.Date();
	}

	/**
	 * Current date and time.
	 */
	Date currentDate3() {
		return new java.util.Date();
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped5() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello14(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder2() {
		long t1 = System.currentTimeMillis();
		// Uses the same three-read comparison. If all reads return 1000 the stood-still line
		// prints, and only a later read below t1 gives the backward line.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped6() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped7() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello15(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped8() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder3() {
		long t1 = System.currentTimeMillis();
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped9() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

}
