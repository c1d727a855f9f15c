/*
 * Android Activity that inflates a single layout in onCreate and carries extra helper methods
 * beside it. The framework calls onCreate, which passes through to the superclass before the view
 * is set. The remaining methods print greetings, print clock ordering, return new Dates, run empty
 * loops or throw wrapped exceptions. None of them touches the activity's views or state, and they
 * do not depend on each other or on call order.
 */
package com.zenraro.shanzhua.ui.demo;

import android.app.Activity;
import android.os.Bundle;

import com.jallatec.flashgrab.R;

import java.util.Date;

public class PlaceholderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires this call; an Activity whose onCreate skips it fails with
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        // The resource id comes from the generated R class of com.jallatec.flashgrab, not from
        // this activity's package. That layout is inflated as the whole content view.
        setContentView(R.layout.flash_jk_com_zenraro_shanzhua_ui_cvmvuu20_activity_apbpdb1);
    }

    /**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder1() {
		long t1 = System.currentTimeMillis();
		// Three clock reads feed the choice. Example: with t1 = 70, a second read of 69 is below
		// t1, so the backward line prints without a third read.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello4(String[] args) {
		// Static, so it can be called without an activity instance; args is ignored.
		System.out.println				 ("Hello");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped3() {
		try {
			// The thrown Exception never leaves this method unwrapped, because the catch below
			// replaces it.
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			// Propagates as unchecked, with the Exception carrying Failed as its cause.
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
	void throwWrapped6() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello5(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Tight loop doing nothing.
	 */
	void idleLoop1() {
		// Counts from 0 to 9 doing nothing; the activity's state is untouched.
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello6(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello7(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello8(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder2() {
		long t1 = System.currentTimeMillis();
		// Chooses by clock only: a read equal to t1 twice gives stood still, and a later third
		// read gives the forward line.
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello9(String[] args) {
		System.out.println				 ("Hello");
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
	public static void sayHello10(String[] args) {
		System.out.println				 ("Hello");
	}

	/**
	 * Current date and time.
	 */
	Date currentDate1() {
		// A new Date is built on each call, independent of the activity's lifecycle.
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
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder4() {
		long t1 = System.currentTimeMillis();
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Prints whether the clock went backward, stood still or moved forward.
	 */
	void reportTimeOrder5() {
		long t1 = System.currentTimeMillis();
		System.out.println				 ((System.currentTimeMillis() < t1) ? "Time travelling, woo hoo!" : (System.currentTimeMillis() != t1) ? "Ok, time still moving forward" : "Time stood still!");
	}

	/**
	 * Always throws, wrapping a checked exception in a RuntimeException.
	 */
	void throwWrapped1() {
		try {
			throw new Exception				 ("Failed");
		} catch (Exception e) {
			throw new RuntimeException				 (e);
		}
	}

	/**
	 * Prints a greeting.
	 */
	public static void sayHello3(String[] args) {
		System.out.println				 ("Hello");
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

}
