/*
 * Provides one static check; null or input shorter than 10 fails before any character scan.
 */
package com.dalridex.ebk.channel.android.app.utils;

/**
 * 인증서 비밀번호 규칙 (R.string.certManagePWDvalidate 의 안내):
 * 10자리 이상, 영문자, 숫자, 특수문자를 각각 하나 이상 포함.
 */
public final class PasswordValidator {

	private static final int MIN_LENGTH = 10;

	public static boolean validate(String password) {
		if (password == null || password.length() < MIN_LENGTH) {
			return false;
		}
		boolean hasLetter = false;
		boolean hasDigit = false;
		boolean hasSpecial = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// Only ASCII letters and digits count as such; anything else, Hangul or a space
			// included, counts as special. "abcdefghi1!" passes, and "abcdefghij1" fails because
			// it has no special character.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				hasLetter = true;
			} else if (c >= '0' && c <= '9') {
				hasDigit = true;
			} else {
				hasSpecial = true;
			}
		}
		return hasLetter && hasDigit && hasSpecial;
	}
}
