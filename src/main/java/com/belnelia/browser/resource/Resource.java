/*
 * Holds one piece of displayable ad content and renders a text ad as a standalone HTML page. A
 * Resource carries a type (image by default), a content string, a flag saying whether that string
 * is a file path, and label and AdContent fields; the setters return the same object so calls
 * chain. buildAdHtml sizes its fonts from the largest screen side, then inserts title, subtitle
 * and link into a fixed template, passing each through escapeHtml first.
 */
package com.belnelia.browser.resource;

import com.belnelia.adcore.AdManager;
import com.belnelia.ad.click.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public final class Resource {

	static final List<String> emptyValues = Arrays.asList("", "", "", "");
	/**
	 * Lowercase extensions without a leading dot, so a mixed-case file name must be lowercased
	 * before it is matched against this list.
	 */
	static final List<String> imageExtensions = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "ico");

	/**
	 * Plain holder for the three text parts of a text ad, in the same order as the arguments
	 * buildAdHtml takes; the fields stay public and mutable.
	 */
	public static class AdContent {
		public String title, subtitle, link;

		public AdContent(String title, String subtitle, String link) {
			this.title = title;
			this.subtitle = subtitle;
			this.link = link;
		}
	}

	public enum ResourceType {
		h5, text, image, video, adView, imageAndText
	}

	public ResourceType type = ResourceType.image;
	/**
	 * True when content is a path to a file rather than the content itself; toString prints this
	 * flag as isFilepath.
	 */
	public boolean filepath = false;
	public String content;
	public String label;
	public AdContent adContent;

	/**
	 * Font sizes scale with the largest screen side divided by 55, using 640 when ScreenUtils
	 * reports zero or less. Example: 1080 gives fontSize 19, lineHeight 22 (22.8 truncated),
	 * subtitle font 13 (13.3 truncated) and subtitle line height 15 (15.4 truncated).
	 */
	public static String buildAdHtml(String title, String subtitle, String link) {
		int maxDim = ScreenUtils.getMaxScreenSize(AdManager.getInstance().getContext());
		int fontSize = maxDim <= 0 ? 640 : maxDim;
		fontSize = fontSize / 55;
		// Both line heights are derived from the unclamped font sizes, so the clamps below have to
		// reset them as well.
		int lineHeight = (int) (fontSize * 1.2);
		int subTitleFontSize = (int) (fontSize * 0.7);
		int subTitleLineHeight = (int) (lineHeight * 0.7);
		// Each line-height clamp runs before its font-size clamp because it tests the original
		// size; if they were swapped, the test would see the raised value and never fire. With the
		// 640 fallback, fontSize 11 becomes 12 with line height 14, and subtitle size 7 becomes 9
		// with line height 11.
		lineHeight = fontSize < 12 ? 14 : lineHeight;
		fontSize = fontSize < 12 ? 12 : fontSize;
		subTitleLineHeight = subTitleFontSize < 9 ? 11 : subTitleLineHeight;
		subTitleFontSize = subTitleFontSize < 9 ? 9 : subTitleFontSize;
		// The three escaped values are the only caller-supplied text in the page; the CSS sizes
		// are the integers computed above.
		return "        <html lang=\"zh\">\n        <head>\n         <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n         <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1,minimum-scale=1,user-scalable=no\">\n         <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n         <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">\n         <meta name=\"format-detection\" content=\"telephone=no\">\n         <meta name=\"author\" content=\"SampleAuthor\">\n<title>demo</title>\n            <style type=\"text/css\">\n               * {\n             margin: 0;\n             padding: 0;\n             outline: none;\n             box-sizing: border-box;\n           }\n           html,\n           body {\n             min-height: 100%;\n             font: 12px/1.2 \"STHeiti Light\", Helvetica;\n             color: #000000;\n           }\n           body {\n             min-height: 100%;\n             height: 100vh;\n             max-height: 100%;\n             background-color: #f5f4e4;\n           }\n           a,\n           button,\n           input,\n           optgroup,\n           select,\n           textarea {\n             -webkit-tap-highlight-color: rgba(0, 0, 0, 0);\n             /*去掉a、input和button点击时的蓝色外边框和灰色半透明背景*/\n           }\n           a,\n           img {\n             -webkit-touch-callout: none;\n             /*禁止长按链接与图片弹出菜单*/\n           }\n           body {\n             -webkit-overflow-scrolling: touch;\n           }\n            a.clearfix {\n             position: relative;\n             width: 96%;\n             margin: 2% auto;\n             padding: 2%;\n             overflow: hidden;\n             display: block;\n             background-color: #a5deff;\n text-decoration:none;\n           }\n            a.clearfix.clearfix {\n             overflow: hidden;\n             zoom: 1;\n           }\n            a.clearfix.clearfix:before,\n            a.clearfix.clearfix:after {\n             content: \"\";\n             display: table;\n           }\n            a.clearfix.clearfix:after {\n             clear: both;\n           }\n            a.clearfix > img {\n             width: 0%;\n             float: left;\n             border-radius: 5px;\n             -webkit-border-radius: 5px;\n           }\n            a.clearfix > div {\n             /*position: absolute;\n             top: 1%;\n             transform: translateY(-50%);\n             -webkit-transform: translateY(-50%);\n             left: 28%;\n             width: 70%;\n */\n             padding: 2% 2% 2%;\n           }\n            a.clearfix > div > p:first-child {\n             margin-bottom: 2%;\n           }\n            a.clearfix > div > p.title {\n             font-size: " + fontSize + "px;\n             color: #000;\n             line-height: " + lineHeight + "px;\n           }\n            a.clearfix > div > p.sub-title {\n             font-size: " + subTitleFontSize
				+ "px;\n             color: #545b60;\n             line-height: " + subTitleLineHeight + "px;\n             margin-top: 0%;\n           }\n            a.clearfix > div > p {\n             display: -webkit-box;\n             -webkit-line-clamp: 1;\n             -webkit-box-orient: vertical;\n             text-overflow: ellipsis;\n             overflow: hidden;\n           }\n               </style>\n           </head>\n           <body>\n           <a href=\""
				+ escapeHtml(link)
				+ "\" class=\"ad-container clearfix\">\n          \n           <div>\n           <p class=\"title\">\n           "
				+ escapeHtml(title) + "\n           </p>\n           <p class=\"sub-title\">\n           " + escapeHtml(subtitle)
				+ "\n           </p>\n           </div>\n           </a>\n        </body>\n    </html>";
	}

	/**
	 * Replaces the five characters that could close the double-quoted href attribute or start
	 * markup, and copies every other character unchanged. String.valueOf turns a null argument
	 * into the text null, so a missing title renders literally instead of throwing. Example: A<b>
	 * becomes A&lt;b&gt;.
	 */
	private static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Each setter returns this so construction chains, e.g. new
	 * Resource().setType(ResourceType.text).setContent(html).
	 */
	public Resource setType(ResourceType type) {
		this.type = type;
		return this;
	}

	public Resource setContent(String content) {
		this.content = content;
		return this;
	}

	public Resource setFilepath(boolean isFilepath) {
		this.filepath = isFilepath;
		return this;
	}

	@Override
	public String toString() {
		// Leaves out label and adContent, and prints content in full.
		return "Resource [type=" + type + ", isFilepath=" + filepath + ", content=" + content + "]";
	}
}
