/*
 * Abstract and holding only a serialVersionUID, so a style must subclass it before it can be used.
 */
package com.dalridex.ebk.channel.android.utils;

/**
 * toString 형식 (commons-lang3 ToStringStyle)
 */
public abstract class ToStringStyle extends org.apache.commons.lang3.builder.ToStringStyle {

	private static final long serialVersionUID = 1L;
}
