/*
 * Writes an object graph as JSON text by reflection. Each object's non-final declared fields,
 * gathered up its class chain, are read through public getX or isX getters and written when
 * non-null. Lists become arrays and nested objects recurse through appendObject. toJson passes no
 * prefix, so no class key is written, and a String argument is returned as it is, without quotes.
 */
package com.belnelia.ad.click;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JsonSerializer {
	public static String toJson(Object obj) {
		return toJsonWithPrefix(obj, null, false);
	}

	private static String toJsonWithPrefix(Object obj, String packgePrefix, boolean fullName) {
		StringBuffer sb;
		if (obj instanceof String)
			return obj.toString();
		else {
			sb = new StringBuffer("");
		}
		if (obj instanceof List) {
			sb.append("[");
			List<?> list = (List<?>) obj;
			for (int i = 0; i < list.size(); i++) {
				appendObject(sb, list.get(i), packgePrefix, fullName);
				if (i < list.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("]");
		} else {
			appendObject(sb, obj, packgePrefix, fullName);
		}
		return sb.toString();
	}

	private static List<Field> collectFields(List<Field> fields, Class<?> clazz) {
		// Walks upward from the given class and stops at a class without a superclass, so Object's
		// own fields are never collected and subclass fields come first; a reflection failure
		// silently ends the walk at that level.
		if (fields == null) {
			fields = new ArrayList<Field>();
		}
		Field[] tmp = null;
		try {
			if (clazz.getSuperclass() != null) {
				tmp = clazz.getDeclaredFields();
				for (Field f : tmp) {
					if (!Modifier.isFinal(f.getModifiers())) {
						fields.add(f);
					}
				}
				collectFields(fields, clazz.getSuperclass());
			}
		} catch (Exception e) {
		}
		return fields;
	}

	private static void appendObject(StringBuffer buffer, Object obj, String packgePrefix, boolean fullName) {
		buffer.append("{");
		List<Field> fields = new ArrayList<Field>();
		collectFields(fields, obj.getClass());
		String fieldName;
		Method method;
		// Index -1 is an extra first pass that writes the class key when a prefix or fullName is
		// set.
		for (int i = -1; i < fields.size(); i++) {
			if (i == -1) {
				if (packgePrefix != null || fullName) {
					buffer.append("\"");
					buffer.append("class");
					buffer.append("\":");
					buffer.append("\"");
					if (packgePrefix != null) {
						buffer.append(obj.getClass().getName().replace(packgePrefix, ""));
					} else {
						buffer.append(obj.getClass().getSimpleName());
					}
					buffer.append("\",");
				}
			} else {
				fieldName = fields.get(i).getName();
				try {
					// Subtracting 32 uppercases an ASCII lowercase first letter, so field "name"
					// is read through getName or, failing that, isName.
					method = obj.getClass().getMethod(
							"get" + (char) (fieldName.charAt(0) - 32) + fieldName.substring(1));
				} catch (Exception e) {
					try {
						method = obj.getClass().getMethod(
								"is" + (char) (fieldName.charAt(0) - 32) + fieldName.substring(1));
					} catch (Exception e2) {
						method = null;
					}
				}
				Object methodValue = null;
				if (method != null) {
					try {
						methodValue = method.invoke(obj);
					} catch (Exception e) {
					}
				}

				// Null or unreadable values are skipped entirely, key included.
				if (methodValue != null) {
					buffer.append("\"");
					buffer.append(fieldName);
					buffer.append("\":");
					if (methodValue instanceof Date) {
						buffer.append("\"");
						buffer.append(FormatUtils.formatDate((Date) methodValue));
						buffer.append("\"");
					} else if (methodValue instanceof Integer || methodValue instanceof Double
							|| methodValue instanceof Long || methodValue instanceof Float
							|| methodValue instanceof Boolean) {
						buffer.append(methodValue.toString());
					} else if (methodValue instanceof String) {
						buffer.append(JSONObject.quote(methodValue.toString()));
					} else if (methodValue instanceof List) {
						appendList(buffer, methodValue, packgePrefix, fullName);
					} else {
						appendObject(buffer, methodValue, packgePrefix, fullName);
					}
					buffer.append(",");
				}
				// On the last field the trailing comma is removed, so the output closes as
				// {"a":1,"b":"x"} rather than with a dangling comma.
				if (i == fields.size() - 1 && buffer.charAt(buffer.length() - 1) == ',') {
					buffer.deleteCharAt(buffer.length() - 1);
				}
			}
		}
		buffer.append("}");
	}

	private static void appendList(StringBuffer sb, Object obj, String packgePrefix, boolean fullName) {
		sb.append("[");
		List<?> list = (List<?>) obj;
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			// Strings are quoted, numbers and booleans are written raw, and anything else is
			// serialized as an object.
			if (item instanceof String) {
				sb.append(JSONObject.quote((String) item));
			} else if (item instanceof Number || item instanceof Boolean) {
				sb.append(item.toString());
			} else {
				appendObject(sb, item, packgePrefix, fullName);
			}
			if (i < list.size() - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
	}
}
