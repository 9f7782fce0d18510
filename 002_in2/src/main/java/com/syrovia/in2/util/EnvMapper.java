package com.syrovia.in2.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 경로 안의 ${NAME}, %NAME% 를 시스템 속성, 없으면 환경 변수 값으로 바꾼다. 모르는 이름은 그대로 둔다.
 */
public class EnvMapper {
	private static final Pattern ENV_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}|%([^%]+)%");

	public static String getMapValue(String value) {
		if (value == null) {
			return null;
		}
		Matcher m = ENV_PATTERN.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1) != null ? m.group(1) : m.group(2);
			String mapped = System.getProperty(name, System.getenv(name));
			m.appendReplacement(sb, Matcher.quoteReplacement(mapped != null ? mapped : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
