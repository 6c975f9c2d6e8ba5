/*
 * Opens the app's SQLite database, whose file name and version are chosen by the caller, and
 * creates three tables: listcontact, sendupdate and falgedate. Each table has an autoincrement id
 * and a userid column. onUpgrade is empty, so raising the version number leaves every existing
 * table exactly as it was.
 */
package com.belvedex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：家庭成员与体质得分、待上传的报告、上传标记
 */
public class Dbhelper extends SQLiteOpenHelper {

	public Dbhelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// 也会被手动调用，所以用 if not exists
	@Override
	public void onCreate(SQLiteDatabase db) {
		// listcontact holds a person's details plus nine integer score columns and two text
		// columns, maxone and maxtwo.
		db.execSQL("create table if not exists listcontact(id integer primary key autoincrement, userid integer, name text, sex text, birthyear text, phone text, "
				+ "pinghe integer, qixu integer, yinxu integer, yangxu integer, tanshi integer, shire integer, qiyu integer, tebing integer, xueyu integer, maxone text, maxtwo text)");
		db.execSQL("create table if not exists sendupdate(id integer primary key autoincrement, userid integer, name text, sex text, birthyear text, phone text, date text)");
		// falgedate holds one text column, falge, per userid and name.
		db.execSQL("create table if not exists falgedate(id integer primary key autoincrement, userid integer, name text, falge text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
