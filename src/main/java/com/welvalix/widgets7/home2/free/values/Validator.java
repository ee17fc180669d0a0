package com.welvalix.widgets7.home2.free.values;

import android.util.Patterns;

/**
 * Checks the newsletter form fields.
 */
public class Validator {

	/**
	 * A name must hold at least one character that is not a space.
	 */
	public static boolean validateName(String name) {
		// Leading and trailing spaces are trimmed before the length check.
		return name.trim().length() > 0;
	}

	/**
	 * An e-mail must look like name@host.domain.
	 */
	public static boolean validateEmail(String email) {
		// Spaces around the address are trimmed before matching.
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
