/*
 * Records route searches in a second local SQLite file through an inner SQLiteOpenHelper that also
 * creates a voice keyword table. open() builds a fresh helper, replacing the constructor's, and
 * stores a writable handle; addRouteSearch writes through that handle, so open() must run before
 * it.
 */
package com.zalneren;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SearchHistoryStore {
	
	String tag = "SQLiteSearchHistory";
	

	/**
	 * Ignores its name, factory and version arguments: always search_history.db, version 1.
	 */
	public class SearchHistoryOpenHelper extends SQLiteOpenHelper{
		public SearchHistoryOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, "search_history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database){
			database.execSQL("create table route_search_history (route_id "
					+ "integer primary key autoincrement, source_address VARCHAR,"
					+ "destination_address VARCHAR,route_alternative BOOLEAN);");
			// Keyword is NOT NULL and UNIQUE, so inserting an existing keyword fails on the
			// constraint.
			database.execSQL("create table voice_search_history (voice_row_id "
					+ "integer primary key autoincrement, voice_search_keyword VARCHAR "
					+ " not null UNIQUE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase database,int oldVersion,int newVersion){
			Log.w(tag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			database.execSQL("DROP TABLE IF EXISTS route_search_history");
			database.execSQL("DROP TABLE IF EXISTS voice_search_history");
			onCreate(database);
		}
	}
	
	private SQLiteDatabase database;
	private SearchHistoryOpenHelper helper;
	private Context context;


	public SearchHistoryStore(Context ctx) {
		context = ctx;
		helper = new SearchHistoryOpenHelper(context, "search_history.db", null, 1);
	}
	
	/**
	 * Addresses are stored as given, untrimmed and possibly null; routeAlternative goes into the
	 * BOOLEAN column as the integer passed. Returns the row id or throws SQLException.
	 */
	public long addRouteSearch(String sourceAddress,String destinationAddress
			,int routeAlternative){
		
		ContentValues values = new ContentValues();
		values.put("source_address", sourceAddress);
		values.put("destination_address", destinationAddress);
		values.put("route_alternative", routeAlternative);
		return database.insertOrThrow("route_search_history", null, values);
	}

	
	public SearchHistoryStore open(){
		helper = new SearchHistoryOpenHelper(context, "search_history.db", null, 1);
		database = helper.getWritableDatabase();
		return this;
	}
	
	
}
