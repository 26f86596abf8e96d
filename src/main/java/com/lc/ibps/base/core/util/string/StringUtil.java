/*
 * Delegates the non-blank string check to Hutool's StrUtil.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
* <pre>
* 描述：字符串工具类
* </pre>
*/
public class StringUtil {
	public static boolean isNotBlank(String str) {
		return StrUtil.isNotBlank(str);
	}
}
