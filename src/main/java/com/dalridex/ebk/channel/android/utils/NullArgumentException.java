package com.dalridex.ebk.channel.android.utils;

/**
 * 인자의 값이 null 인 경우 발생되는 예외
 *
 */
public class NullArgumentException extends IllegalArgumentException {

	/** serialVersionUID */
	private static final long serialVersionUID = 1174360235354917591L;

	public NullArgumentException(String argName) {
		// A null argName yields the message "Argument must not be null."
		super((argName == null ? "Argument" : argName) + " must not be null.");
	}

}
