package com.selravan.kids.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider for the push tables, one uri path per table. Unmatched uris are ignored: insert returns
 * the uri unchanged, query returns null, and bulkInsert returns 0.
 */
public class MyContentProvider extends ContentProvider{
	public static final Uri baseUri = Uri.parse("content://push.com.selravan.kids.xsl");
	public static final Uri authPassUri = Uri.parse("content://push.com.selravan.kids.xsl/authpass");
	public static final Uri authPhoneUri = Uri.parse("content://push.com.selravan.kids.xsl/authphone");
	public static final Uri ownerChangeUri = Uri.parse("content://push.com.selravan.kids.xsl/ownerchange");
	public static final Uri kickUserUri = Uri.parse("content://push.com.selravan.kids.xsl/kickuser");
	public static final Uri chargerUri = Uri.parse("content://push.com.selravan.kids.xsl/ischager");
	public static final Uri lowBatteryUri = Uri.parse("content://push.com.selravan.kids.xsl/islowbat");
	public static final Uri pushFencingUri = Uri.parse("content://push.com.selravan.kids.xsl/pushfencing");
	public static final Uri sosMsgUri = Uri.parse("content://push.com.selravan.kids.xsl/sosmsg");
	public static final Uri chatUri = Uri.parse("content://push.com.selravan.kids.xsl/chat");
	public static final Uri detachNoticeUri = Uri.parse("content://push.com.selravan.kids.xsl/detachnotice");
	public static final Uri advertisingUri = Uri.parse("content://push.com.selravan.kids.xsl/advertising");

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Match codes must stay in line with the case labels below. kickuser uses 8 even though it
		// is registered fourth.
		uriMatcher.addURI("push.com.selravan.kids.xsl", "authpass", 1);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "authphone", 2);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "ownerchange", 3);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "kickuser", 8);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "ischager", 4);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "islowbat", 5);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "pushfencing", 6);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "sosmsg", 7);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "chat", 9);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "detachnotice", 10);
		uriMatcher.addURI("push.com.selravan.kids.xsl", "advertising", 11);
	}

	private SQLiteDatabase database;

	/**
	 * Inserts all values in one transaction. If any row fails, the method returns 0 before
	 * setTransactionSuccessful, so endTransaction rolls back every row. For example, three values
	 * all inserted return 3; a failure on the second returns 0 and the first is undone too. An
	 * empty array commits nothing and returns 0. A null table returns 0 without opening a
	 * transaction.
	 */
	private int insertBatch(String table, ContentValues[] values) {
		if (table != null) {
			database.beginTransaction();
			try {
				for (ContentValues value : values) {
					if (database.insert(table, "", value) < 0) {
						return 0;
					}
				}

				database.setTransactionSuccessful();
				return values.length;
			} finally {
				database.endTransaction();
			}
		}
		return 0;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		switch (uriMatcher.match(uri)) {
			case 1:
				int result = insertBatch("authpass", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 2:
				result = insertBatch("authphone", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 3:
				result = insertBatch("ownerchange", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 4:
				result = insertBatch("ischager", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 5:
				result = insertBatch("islowbat", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 6:
				result = insertBatch("pushfencing", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 7:
				result = insertBatch("sosmsg", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 8:
				result = insertBatch("kickuser", values);
				return result;
			case 9:
				result = insertBatch("chat", values);
				getContext().getContentResolver().notifyChange(chatUri, null);
				return result;
			case 10:
				result = insertBatch("detachnotice", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
			case 11:
				result = insertBatch("advertising", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				return result;
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case 1:
				database.delete("authpass", selection, selectionArgs);
				break;
			case 2:
				database.delete("authphone", selection, selectionArgs);
				break;
			case 3:
				database.delete("ownerchange", selection, selectionArgs);
				break;
			case 4:
				database.delete("ischager", selection, selectionArgs);
				break;
			case 5:
				database.delete("islowbat", selection, selectionArgs);
				break;
			case 6:
				database.delete("pushfencing", selection, selectionArgs);
				break;
			case 7:
				database.delete("sosmsg", selection, selectionArgs);
				break;
			case 8:
				database.delete("kickuser", selection, selectionArgs);
				break;
			case 10:
				database.delete("detachnotice", selection, selectionArgs);
				break;
			case 11:
				database.delete("advertising", selection, selectionArgs);
				break;
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (uriMatcher.match(uri)) {
			case 1:
				database.insert("authpass", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 2:
				database.insert("authphone", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 3:
				database.insert("ownerchange", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 4:
				database.insert("ischager", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 5:
				database.insert("islowbat", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 6:
				database.insert("pushfencing", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 7:
				database.insert("sosmsg", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 8:
				database.insert("kickuser", "", values);
				break;
			case 9:
				database.insert("chat", "", values);
				getContext().getContentResolver().notifyChange(chatUri, null);
				break;
			case 10:
				database.insert("detachnotice", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
			case 11:
				database.insert("advertising", "", values);
				getContext().getContentResolver().notifyChange(baseUri, null);
				break;
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// One writable database from the shared helper serves every call on this provider.
		database = PushDbHelper.getInstance(getContext()).getWritableDatabase();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
			case 1:
				cursor = database.query("authpass", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 2:
				cursor = database.query("authphone", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 3:
				cursor = database.query("ownerchange", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 4:
				cursor = database.query("ischager", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 5:
				cursor = database.query("islowbat", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 6:
				cursor = database.query("pushfencing", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 7:
				cursor = database.query("sosmsg", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 8:
				cursor = database.query("kickuser", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 10:
				cursor = database.query("detachnotice", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 11:
				cursor = database.query("advertising", projection, selection, selectionArgs, null, null, sortOrder);
				break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case 1:
				database.update("authpass", values, selection, selectionArgs);
				break;
			case 2:
				database.update("authphone", values, selection, selectionArgs);
				break;
			case 3:
				database.update("ownerchange", values, selection, selectionArgs);
				break;
			case 4:
				database.update("ischager", values, selection, selectionArgs);
				break;
			case 5:
				database.update("islowbat", values, selection, selectionArgs);
				break;
			case 6:
				database.update("pushfencing", values, selection, selectionArgs);
				break;
			case 7:
				database.update("sosmsg", values, selection, selectionArgs);
				break;
			case 8:
				database.update("kickuser", values, selection, selectionArgs);
				break;
			case 10:
				database.update("detachnotice", values, selection, selectionArgs);
				break;
			case 11:
				database.update("advertising", values, selection, selectionArgs);
				break;
		}
		return 0;
	}
}
