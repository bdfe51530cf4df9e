package com.dalridex.ebk.channel.android.app.utils;

import com.dalridex.ebk.channel.android.app.HanaApplication;
import com.dalridex.ebk.channel.android.app.utils.layouts.LayoutFactory;
import com.dalridex.ebk.channel.android.app.utils.layouts.RLayouts;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class RUtils {
	private static Logger LOG = Logger.getLogger(RUtils.class);

	/*
	 * 고정 상수 값들을 저장하는 컨테이너 : Integer
	 */
	private static Map<String, Integer> rIntMap;

	/**
	 * get virtual id.
	 *
	 * @param rName virtual name
	 * @return virtual id
	 */
	public static int getR(String rName) {
		// The map is built once. If reflection fails partway, it stays partly filled and is never
		// rebuilt, because it is no longer null.
		if (rIntMap == null) {
			// 지정한 상수를 조립하는 영역
			try {
				rIntMap = new HashMap<String, Integer>();

				Class<?> klass = Class.forName(HanaApplication.packageName
						+ ".R");
				Class[] clazzs = klass.getClasses();

				for (Class clazz : clazzs) {
					String className = clazz.getSimpleName();

					Field[] fields = clazz.getDeclaredFields();

					for (Field field : fields) {
						// Keys look like "R.string.exitMsg", one for each int field of each nested
						// class of R.
						if (field.getType() != int.class) {
							continue;
						}
						String key = "R." + className + "." + field.getName();
						Integer value = Integer.valueOf(field.get(null)
								.toString());
						if (LOG.isDebug()) {
							LOG.debug("&&&&&&&&&&&&&&&&&&&[" + key + "]");
							LOG.debug("&&&&&&&&&&&&&&&&&&&[" + value + "]");
						}
						rIntMap.put(key, value);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The lookup uses the name returned by getLayoutName, not rName directly.
		String layoutName = getLayoutName(rName);

		Integer result = rIntMap.get(layoutName);

		if (LOG.isDebug()) {
			if (result == null) {
				LOG.debug("&&&&&&&&&&&&&&&&&&&[" + layoutName + " result]="
						+ (result == null ? 0 : result));
			}
		}

		// Unknown names give 0 rather than null.
		return result == null ? 0 : result.intValue();
	}

	/**
	 * get layout name.
	 *
	 * @param Rname current r name
	 * @return layout name
	 */
	private static String getLayoutName(String Rname) {
		RLayouts rlayout = LayoutFactory.create();
		String rtn = rlayout.getRLayout(Rname, Rname);
		return rtn;
	}
}
