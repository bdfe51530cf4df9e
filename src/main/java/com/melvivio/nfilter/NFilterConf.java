package com.melvivio.nfilter;

/**
 * 키패드 설정 표식. NFilterChar 가 구현하며 멤버는 없다.
 */
public interface NFilterConf {
}
