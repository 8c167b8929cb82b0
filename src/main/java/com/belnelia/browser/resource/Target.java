/*
 * Classifies a link string as an app download or a browser link. parse returns null for empty
 * input. A string ending in .apk is marked app and, if pattern finds a match, keeps only the
 * matched text as protocol. Every other string, including an .apk link without a match, becomes a
 * browser target that holds the whole string. parse never sets extra.
 */
package com.belnelia.browser.resource;

import com.belnelia.net.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Target {

	static final Pattern pattern = Pattern
			.compile("");

	public static enum Method{
		
		browser, call, message, app, download
	}
	
	public Method method = Method.browser;

	public String protocol;

	public String extra;

	public static Target parse(String s) {

		Target target = null;
		if (StringUtils.isEmpty(s)) {
			return target;
		}

		target = new Target();
		if (s.endsWith(".apk")) {
			target.method = Method.app;
			final Matcher matcher = pattern.matcher(s);
			if (matcher.find()) {
				target.protocol = matcher.group(0);
				return target;
			}
		}

		target.method = Method.browser;
		target.protocol = s;
		return target;
	}

	@Override
	public String toString() {
		return "Target [method=" + method + ", protocol=" + protocol + ", more=" + extra + "]";
	}

}
