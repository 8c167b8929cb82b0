/*
 * Resolves a phone number to a contact display name by querying the contacts provider's
 * phone-lookup filter URI. It returns an empty string when the number is empty, when nothing
 * matches or when the query yields no cursor.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

public class ContactNameLookup {
	public static  String lookupContactName(Context context, String phoneNo) {
		String contactName = "";
		if(TextUtils.isEmpty(phoneNo)){
			return contactName;
		}
		// The number is URI-encoded so characters such as "+" or spaces stay inside one path
		// segment of the filter URI.
		Uri phoneLookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNo));
		String[] projection = new String[]{PhoneLookup.DISPLAY_NAME};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(phoneLookupUri, projection, null, null, null);
		if (null != cursor) {
			// Only the first matching row is read, so if several contacts share the number the
			// provider's first result wins.
			if(cursor.moveToFirst()){
				contactName = cursor.getString(0);
			}
			cursor.close();
		}
		return contactName;
	}
}
