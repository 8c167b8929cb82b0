/*
 * Creates and upgrades the SQLite database "push.db" at schema version 7, which holds twelve
 * tables of pushed notices, chat messages, bill SMS JSON and advertising entries. One shared
 * helper is handed out through getInstance. A fresh install builds every table in onCreate. An
 * older install gets only the tables added since its version from onUpgrade, and existing tables
 * and their rows are kept.
 */
package com.selravan.kids.component;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDbHelper extends SQLiteOpenHelper {
	/**
	 * The shared helper; it is created on the first getInstance call and reused for every later
	 * call.
	 */
	private static PushDbHelper instance;

	private PushDbHelper(Context context) {
		// Version 7 is what makes SQLiteOpenHelper call onUpgrade when a stored database has a
		// lower version.
		super(context, "push.db", null, 7);
	}

	/**
	 * Only the context passed on the first call is used to build the helper; contexts passed on
	 * later calls are ignored.
	 */
	public static PushDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new PushDbHelper(context);
		return instance;
	}

	/**
	 * Runs only when push.db does not exist yet, so every table of the current schema must be
	 * created here, including those that onUpgrade adds one by one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE authpass( _id integer primary key autoincrement,userid text,terminalid text,isread integer, ispass integer,imei text ,time text,date text)");
		db.execSQL("CREATE TABLE authphone( _id integer primary key autoincrement,userid text,terminalid text,isread integer, isauth integer,imei text ,time text,logid text,phone text,date text)");
		db.execSQL("CREATE TABLE ownerchange( _id integer primary key autoincrement,userid text,terminalid text,isread integer,imei text ,time text,date text)");
		db.execSQL("CREATE TABLE kickuser( _id integer primary key autoincrement,userid text,terminalid text,isread integer,imei text ,time text,date text)");
		db.execSQL("CREATE TABLE ischager( _id integer primary key autoincrement,userid text,terminalid text,isread integer,userterminalname text,ischager integer ,time text,date text)");
		db.execSQL("CREATE TABLE islowbat( _id integer primary key autoincrement,userid text,terminalid text,isread integer,userterminalname text,islowbat integer ,time text,date text)");
		db.execSQL("CREATE TABLE pushfencing( _id integer primary key autoincrement,userid text,terminalid text,isread integer,origilng integer,origilat integer,  userterminalname text,notice integer ,time text,pushdesc text,fencingid text,fencingname text,date text)");
		db.execSQL("CREATE TABLE sosmsg( _id integer primary key autoincrement,userid text,terminalid text,isread integer,userterminalname text,origilng integer ,origilat integer,pushdesc text ,time text,date text)");
		db.execSQL("CREATE TABLE chat( _id integer primary key autoincrement,fromid text,toid text,time text,content text,status integer,isread integer,duration integer,type integer)");
		db.execSQL("CREATE TABLE detachnotice( _id integer primary key autoincrement,userid text,terminalid text,isread integer,userterminalname text,isdetached integer ,time text,date text,origilng integer,origilat integer)");
		db.execSQL("CREATE TABLE billsms( _id integer primary key autoincrement,userid text,terminalid text,smsjson text)");
		db.execSQL("CREATE TABLE advertising( _id integer primary key autoincrement,channel text,title text,depict text,imgUrl text,linkUrl text,isread integer,date text)");
	}

	/**
	 * The nested checks fall through so that each older version creates every table added after
	 * it. For example, oldVersion 4 skips kickuser and chat and creates detachnotice, billsms and
	 * advertising. oldVersion 6 creates only advertising. No table is dropped, so stored rows
	 * survive the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 6) {
			if (oldVersion < 5) {
				if (oldVersion < 4) {
					if (oldVersion < 3) {
						db.execSQL("CREATE TABLE kickuser( _id integer primary key autoincrement,userid text,terminalid text,isread integer,imei text ,time text,date text)");
					}
					db.execSQL("CREATE TABLE chat( _id integer primary key autoincrement,fromid text,toid text,time text,content text,status integer,isread integer,duration integer,type integer)");
				}
				db.execSQL("CREATE TABLE detachnotice( _id integer primary key autoincrement,userid text,terminalid text,isread integer,userterminalname text,isdetached integer ,time text,date text,origilng integer,origilat integer)");
			}
			db.execSQL("CREATE TABLE billsms( _id integer primary key autoincrement,userid text,terminalid text,smsjson text)");
		}
		// This runs for every upgrade, because any version below 7 lacks the advertising table.
		db.execSQL("CREATE TABLE advertising( _id integer primary key autoincrement,channel text,title text,depict text,imgUrl text,linkUrl text,isread integer,date text)");
	}

}
