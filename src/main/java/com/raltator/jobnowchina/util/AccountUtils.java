package com.raltator.jobnowchina.util;

import android.text.TextUtils;

/**
 * Format checks of what users type: e-mail, phone numbers, identity and bank card numbers.
 */
public class AccountUtils {

	public static boolean isEmail(String s) {
		return !TextUtils.isEmpty(s) && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String s) {
		return !TextUtils.isEmpty(s) && s.matches("^1\\d{10}$");
	}

	public static boolean isPhoneNumber(String s) {
		return isMobile(s);
	}

	/**
	 * A landline with an optional area code ("010-12345678", "02112345678") or a mobile number.
	 */
	public static boolean isTelephone(String s) {
		return isMobile(s) || (!TextUtils.isEmpty(s) && s.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
	}

	/**
	 * 15 digits, or 17 digits and a digit or X.
	 */
	public static boolean isIdCard(String s) {
		return !TextUtils.isEmpty(s) && s.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	/**
	 * An identity number whose 18th character is the check digit of the first 17.
	 */
	public static boolean isValidIdNumber(String s) {
		if (!isIdCard(s)) {
			return false;
		}
		if (s.length() == 15) {
			return true;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
	}

	/**
	 * A bank card number: 12 to 19 digits passing the Luhn check.
	 */
	public static boolean isValidCardNo(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		String digits = s.replace(" ", "");
		if (!digits.matches("^\\d{12,19}$")) {
			return false;
		}
		int sum = 0;
		boolean dbl = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int d = digits.charAt(i) - '0';
			if (dbl) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			dbl = !dbl;
		}
		return sum % 10 == 0;
	}
}
