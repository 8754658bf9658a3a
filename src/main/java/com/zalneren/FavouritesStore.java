/*
 * Stores favourite places and user-defined place types in a local SQLite file and reads them back
 * as FavouritePlace and IconItem lists. An inner SQLiteOpenHelper creates both tables, and the
 * store keeps one SQLiteDatabase handle that open(), reopen() and the read methods each replace.
 * Inserts and deletes write through the current handle, so one of those must run first.
 */
package com.zalneren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.king.voicemap.R;

import java.util.ArrayList;
import java.util.List;

public class FavouritesStore {
	
	
	/**
	 * Log tag, also read by the inner helper's onUpgrade, which can see it because the helper is a
	 * non-static inner class.
	 */
	String tag = "SqliteFavourites";
	
	/**
	 * Overwritten on every row read; after a read each holds the last item built.
	 */
	com.king.voicemap.route.FavouritePlace placeItem;
	com.king.voicemap.route.IconItem placeTypeItem;
	

	public class FavouritesOpenHelper extends SQLiteOpenHelper{
		/**
		 * The name, factory and version arguments are ignored; the file is always
		 * place_favourites.db at version 1.
		 */
		public FavouritesOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, "place_favourites.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database){
			
			database.execSQL("create table favourites_data (place_row_id "
					+ "integer primary key autoincrement, place_id VARCHAR,"
					+ "place_type VARCHAR,place_name VARCHAR,place_address VARCHAR"
					+ ",place_latitude VARCHAR,place_longitude VARCHAR,place_array_data VARCHAR);");
			database.execSQL("create table custom_place_types_data (place_row_id "
					+ "integer primary key autoincrement, place_type_code VARCHAR,"
					+ "place_type_name VARCHAR);");
		}

		/**
		 * Drops and recreates both tables, losing all saved data; runs only when the version
		 * passed to super exceeds the stored one.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database,int oldVersion,int newVersion){
			Log.w(tag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			database.execSQL("DROP TABLE IF EXISTS favourites_data");
			database.execSQL("DROP TABLE IF EXISTS custom_place_types_data");
			
			onCreate(database);
		}
	}
	
	private SQLiteDatabase database;
	private FavouritesOpenHelper helper;
	private Context context;


	public FavouritesStore(Context ctx) {
		context = ctx;
		helper = new FavouritesOpenHelper(context, "place_favourites.db", null, 1);
	}
	
	/**
	 * Returns the new row id, or throws SQLException on failure; a null argument throws
	 * NullPointerException at trim(). Needs a handle from open() first.
	 */
	public long addCustomPlaceType(String typeCode,String typeName){
		
		ContentValues values = new ContentValues();
		values.put("place_type_code", typeCode.trim());
		values.put("place_type_name", typeName.trim());
		return database.insertOrThrow("custom_place_types_data", null, values);
	}

	/**
	 * Same return and failure rules as addCustomPlaceType. No column is unique, so the same
	 * placeId can be stored more than once.
	 */
	public long insertFavourite(String placeId,String placeType,
			String placeName,String placeAddress,String placeLatitude,
			String placeLongitude,String placeArrayData){
		
		ContentValues values = new ContentValues();
		values.put("place_id", placeId.trim());
		values.put("place_type", placeType.trim());
		values.put("place_name", placeName.trim());
		values.put("place_address", placeAddress.trim());
		values.put("place_latitude", placeLatitude.trim());
		values.put("place_longitude", placeLongitude.trim());
		// place_array_data is always stored empty
		values.put("place_array_data", "");
		return database.insertOrThrow("favourites_data", null, values);
	}
	
	public FavouritesStore open(){
		database = helper.getWritableDatabase();
		return this;
	}
	
	
	public boolean isFavourite(String placeid){
		boolean isFav = false;
		
		// Replaces the shared handle, which later inserts and deletes then use. A null id becomes
		// the text "null" through String.valueOf.
		database = helper.getReadableDatabase();
		String query = "SELECT * FROM "+"favourites_data"+" WHERE place_id=?";
		Cursor cursor = database.rawQuery(query,new String[]{String.valueOf(placeid)});
		
		// True for one or more matching rows, e.g. a place saved twice still gives true.
		if(cursor != null && !(cursor.getCount()==0)){
			isFav = true;
		}
		if(cursor != null){
			cursor.close();
		}
		
		return isFav;
	}
	
	/**
	 * Closes the current helper and builds a new one, so the next handle comes from a fresh
	 * SQLiteOpenHelper.
	 */
	public FavouritesStore reopen(){
		helper.close();
		helper = new FavouritesOpenHelper(context, "place_favourites.db", null, 1);
		database = helper.getReadableDatabase();
		return this;
	}
	
	/**
	 * Closes the open database; the screen that opened the store calls this when it is destroyed.
	 */
	public void close(){
		// After this, inserts and removeFavourite use a closed handle until open(), reopen() or a
		// read method fetches a new one.
		helper.close();
	}
	
	public void removeFavourite(String placeid){
		// Deletes every row with that place_id, so duplicates all go at once; uses the current
		// handle without fetching one.
		database.delete("favourites_data", "place_id=?", new String[]{String.valueOf(placeid)});
	}
	
	/**
	 * Latitude and longitude are not copied into items. Exceptions are printed and the rows built
	 * so far are returned; an empty table gives an empty list.
	 */
	public List getFavourites() {
		List<com.king.voicemap.route.FavouritePlace> favouritePlaces = new ArrayList<com.king.voicemap.route.FavouritePlace>();
		try {
			database = helper.getReadableDatabase();
			
			String query = "SELECT * FROM "+"favourites_data";
			Cursor cursor = database.rawQuery(query,null);
			if (cursor != null) {
				if (cursor.getCount()>0) {
					if(cursor.moveToFirst()){
						do{
							placeItem = new com.king.voicemap.route.FavouritePlace();
							
							placeItem.rowId = cursor.getInt(cursor
									.getColumnIndex("place_row_id"));
							placeItem.placeId = cursor.getString(cursor
									.getColumnIndex("place_id"));
							placeItem.placeType = cursor.getString(cursor
									.getColumnIndex("place_type"));
							placeItem.placeName = cursor.getString(cursor
									.getColumnIndex("place_name"));
							placeItem.placeAddress = cursor.getString(cursor
									.getColumnIndex("place_address"));
							placeItem.placeArrayData = cursor.getString(cursor
									.getColumnIndex("place_array_data"));
							
							favouritePlaces.add(placeItem);
						}while (cursor.moveToNext());
					}
					
				} else {
					Log.e("Cursor ::", "Cursor null...");
				}
				cursor.close();
			}
		} catch (Exception eSql) {
			eSql.printStackTrace();
		}
		return favouritePlaces;
	}
	
	public List getCustomPlaceTypes() {
		List<com.king.voicemap.route.IconItem> customPlaceTypes = new ArrayList<com.king.voicemap.route.IconItem>();
		// Decoded once before the loop, so every returned item shares this same Bitmap.
		Bitmap customIcon = 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_category);
		
		try {
			database = helper.getReadableDatabase();
			
			String query = "SELECT * FROM "+"custom_place_types_data";
			Cursor cursor = database.rawQuery(query,null);
			if (cursor != null) {
				if (cursor.getCount()>0) {
					if(cursor.moveToFirst()){
						do{
							placeTypeItem = new com.king.voicemap.route.IconItem();
							
							// The item's type carries the row id, title the code and subtitle the
							// name; failures and empty tables behave as in getFavourites.
							placeTypeItem.type = (cursor.getInt(cursor
									.getColumnIndex("place_row_id")));
							placeTypeItem.title = cursor.getString(cursor
									.getColumnIndex("place_type_code"));
							placeTypeItem.subtitle = cursor.getString(cursor
									.getColumnIndex("place_type_name"));
							placeTypeItem.icon = customIcon;
							
							customPlaceTypes.add(placeTypeItem);
						}while (cursor.moveToNext());
					}
					
				} else {
					Log.e("Cursor ::", "Cursor null...");
				}
				cursor.close();
			}
		} catch (Exception eSql) {
			eSql.printStackTrace();
		}
		return customPlaceTypes;
	}
}
