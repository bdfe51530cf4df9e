/*
 * Adds nothing to the commons-lang3 builder; the one-argument constructor uses its default style.
 */
package com.dalridex.ebk.channel.android.utils;

/**
 * toString 생성 (commons-lang3 ToStringBuilder)
 */
public class ToStringBuilder extends org.apache.commons.lang3.builder.ToStringBuilder {

	public ToStringBuilder(Object object) {
		super(object);
	}
}
