/*
 * Holds independent utility methods: clock-order printing, new Date creation, ten-step empty
 * loops, wrapped-exception throwing and greeting output. Nothing is stored on the object, so every
 * call starts from the same state and the methods can run in any order. The greeting methods are
 * static; the others are package-private instance methods.
 */
package com.zenraro.shanzhua.ui.demo;

import java.util.Date;

public class DummyWorker {

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop1() {
		// The loop counter stays local; i runs from 0 to 9 and the method returns with no effect.
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder2() {
		long t1 = System.currentTimeMillis();
		// t1 is read first, and the condition then takes up to two more readings. Example: with t1
		// = 2000, the next read 2003 is not below t1, and the third read 2003 differs from t1, so
		// the forward line prints.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Current date and time.
	 */
	Date currentDate1() {
		// Returns a new Date on every call, so a caller may change it without affecting later
		// results.
		return new java.util.Date();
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
	void throwWrapped1() {
		try {
			// Always thrown and caught in this same method, so control never reaches a normal
			// return.
			throw new Exception				 ("Failed");
		} catch (Exception t) {
			// The catch variable here is t; the RuntimeException keeps it as its cause.
			throw new RuntimeException				 (t);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello19(String[] args) {
		// Prints Hello followed by a line separator; args is never read.
		System.out.println				 ("Hello");
	}

	/**
	 * Current date and time.
	 */
	Date currentDate2() {
		return new java.util.Date();
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop2() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped3() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			// Wrapping keeps the original Exception as the cause, so its message Failed and its
			// stack trace stay available to whoever catches this.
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
	 * Tight loop doing nothing.
	 */
	void idleLoop3() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop4() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello20(String[] args) {
		System.out.println				 ("Hello");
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
	 * Tight loop doing nothing.
	 */
	void idleLoop5() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Current date and time.
	 */
	Date currentDate3() {
		return new java.util.Date();
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello21(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello22(String[] args) {
		System.out.println				 ("Hello");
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
	 * Current date and time.
	 */
	Date currentDate4() {
		return new java.util.Date();
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder1() {
		long t1 = System.currentTimeMillis();
		// Uses the same comparison as the other clock reports: the backward line prints only if
		// the middle read is below t1, and stood still only if the last read equals t1.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

}
