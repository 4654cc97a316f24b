package com.solrelor.msdk.framework.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串扩展方法集合
 */
public class StringUtils {

	/*
	 * 格式化相关参数
	 */
	private static Pattern FORMAT_PATTERN = Pattern.compile("\\{\\d+\\}");

	/**
	 * 判断字符串是否为空。
	 * 
	 * @param source
	 *            字符串
	 * @return 判断结果。
	 */
	public static Boolean isEmpty(String source) {
		return (source == null) || (source.isEmpty());
	}

	/**
	 * 判断字符串是否非空。
	 * 
	 * @param source
	 *            字符串
	 * @return 判断结果。
	 */
	public static Boolean isNotEmpty(String source) {
		return !StringUtils.isEmpty(source);
	}

	/**
	 * 字符串格式化。
	 * <p/>
	 * 占位符形如 {0}、{1}，按出现顺序依次替换为参数。
	 * 
	 * @param format
	 *            格式字符串。
	 * @param parameters
	 *            参数列表。
	 * @return 已格式化字符串。
	 */
	public static String format(String format, Object... parameters) {
		if (StringUtils.isEmpty(format) || parameters == null
				|| parameters.length == 0) {
			return format;
		}

		StringBuffer sb = new StringBuffer();
		Matcher matcher = FORMAT_PATTERN.matcher(format);
		for (int i = 0; i < parameters.length && matcher.find(); i++) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(
					StringUtils.tryGetString(parameters[i], "")));
		}
		matcher.appendTail(sb);
		format = sb.toString();

		return format;
	}

	/**
	 * 尝试将对象转换为字符串。
	 * 
	 * @param source
	 *            对象。
	 * @param defaultString
	 *            当对象为空时，将返回指定的默认值。
	 * @return 转换结果。
	 */
	public static String tryGetString(Object source, String defaultString) {
		String result = (source != null) ? source.toString() : defaultString;
		return result;
	}
}
