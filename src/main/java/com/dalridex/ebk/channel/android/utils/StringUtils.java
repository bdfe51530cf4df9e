package com.dalridex.ebk.channel.android.utils;

/**
 * 문자열 유틸리티 (commons-lang3 StringUtils)
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
