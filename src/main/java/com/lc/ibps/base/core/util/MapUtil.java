package com.lc.ibps.base.core.util;

import java.util.Map;

/**
* <pre>
* 描述：Map 工具类
* </pre>
*/
public class MapUtil {
	/**
	 * 取键对应的字符串值，不存在时为 null
	 */
	public static String getString(Map<String, Object> map, String key) {
		// Hutool converts a non-string value to text rather than casting it.
		return cn.hutool.core.map.MapUtil.getStr(map, key);
	}
}
