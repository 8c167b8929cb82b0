/*
 * Strips leading country codes for China, Hong Kong, Macau and Taiwan, in either 00-prefixed or
 * bare form, then removes dashes and spaces.
 */
package app.util;

public class PhoneNormalizer {
	public static String normalizePhone(String text) {
		if(text == null){
			return null;
		}
		// The checks run in a fixed order and each one sees the result of the previous ones. For
		// example, "008613800000000" loses "0086", and the following "86" check then sees
		// "138...", which leaves "13800000000".
		String phoneStr = text;
		//remove area codes of China
		if(phoneStr.length() > 4){
			if("0086".equals(phoneStr.substring(0, 4))){
				phoneStr = phoneStr.substring(4, phoneStr.length());
			}
		}
		//remove area codes of China
		if(phoneStr.length() > 2){
			if("86".equals(phoneStr.substring(0, 2))){
				phoneStr = phoneStr.substring(2, phoneStr.length());
			}
		}
		//remove area codes of HK
		if(phoneStr.length() > 5){
			if("00852".equals(phoneStr.substring(0, 5))){
				phoneStr = phoneStr.substring(5, phoneStr.length());
			}
		}
		//remove area codes of HK
		if(phoneStr.length() > 3){
			if("852".equals(phoneStr.substring(0, 3))){
				phoneStr = phoneStr.substring(3, phoneStr.length());
			}
		}
		//remove area codes of MO
		if(phoneStr.length() > 5){
			if("00853".equals(phoneStr.substring(0, 5))){
				phoneStr = phoneStr.substring(5, phoneStr.length());
			}
		}
		//remove area codes of MO
		if(phoneStr.length() > 3){
			if("853".equals(phoneStr.substring(0, 3))){
				phoneStr = phoneStr.substring(3, phoneStr.length());
			}
		}
		//remove area codes of TW
		if(phoneStr.length() > 5){
			if("00886".equals(phoneStr.substring(0, 5))){
				phoneStr = phoneStr.substring(5, phoneStr.length());
			}
		}
		//remove area codes of TW
		if(phoneStr.length() > 3){
			if("886".equals(phoneStr.substring(0, 3))){
				phoneStr = phoneStr.substring(3, phoneStr.length());
			}
		}
		// Separators are removed only after the prefix checks. So "+86 138-0000-0000" matches no
		// prefix, keeps its "+86" and becomes "+8613800000000".
		phoneStr = phoneStr.replace("-", "");
		phoneStr = phoneStr.replace(" ", "");
		return phoneStr;
	}
}
