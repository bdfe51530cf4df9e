/*
 * Integer constants DEFAULT, COVERFLOW and DIAMOND, numbered 1 to 3, select a menu mode.
 */
package com.dalridex.ebk.channel.android.app;

public interface MenuMode {
		 public static final int DEFAULT = 1;
		 public static final int COVERFLOW = 2;
		 public static final int DIAMOND = 3;
	}
