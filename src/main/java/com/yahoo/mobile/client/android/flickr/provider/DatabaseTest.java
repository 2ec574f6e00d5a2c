/*
 * Runs manual checks against the app's storage. One lists account usernames through the content
 * provider; the other times raw SQLite operations on a writable database obtained from FlickrDb.
 * The timing test inserts 100 rows into one table, then runs five timed blocks in order: three
 * rounds of updates touching one, two and three columns, one range query reading every row, and
 * 100 single-row queries. The later blocks address rows as firstID plus an offset, so they depend
 * on the inserted rows having consecutive _id values. Elapsed milliseconds for each block go to
 * standard output.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class DatabaseTest {

	private static final String LOG_TAG = "DatabaseTest";
	
	public static void testAccount(Context context){
		
		String uriString = "content://com.yahoo.mobile.client.android.flickr.provider/accounts";
		
		Uri uri = Uri.parse(uriString);
		// A null cursor skips both the loop and the close.
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		
		if(c != null) {
			// moveToFirst returns false on an empty result, so no rows are logged.
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					int column_index = c.getColumnIndex("username");
					String username = c.getString(column_index);

					
					Log.d(LOG_TAG, username);
					
					c.moveToNext();
				}
			}
		}
		if(c != null){
			c.close();
		}
	}

	public static void test(Context context){
		
		FlickrDb flickrDb = FlickrDb.getInstance();
		SQLiteDatabase db = flickrDb.getWritableDatabase();
		
		ContentValues values = new ContentValues();

		final String tableName = "photo_common_2";
		final int times = 100;
		
		long firstID = -1;
		
		int i;
		for(i = 0; i < times; i++){
			values.put("title", "sssssssssss");
			values.put("description", "sssssssssss");
			values.put("media", "sssssssssss");
			
			// The same ContentValues is reused, and each pass puts the same three keys again, so
			// every row gets identical values.
			long id = db.insert(tableName, null, values);
			
			if(i == 0){
				firstID = id;
			}
		}
		
		
		{
			long begin = System.currentTimeMillis();

			
			// Clearing drops the keys left from the insert, so this round updates only the title
			// column.
			values.clear();
			// All 100 updates share one transaction; marking it successful before endTransaction
			// commits them together.
			db.beginTransaction();
			for ( i = 0; i < times; i++) {
				values.put("title", "sssssssssss");
				db.update(tableName, values, "_id" + "=" + (i+firstID), null);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			long end = System.currentTimeMillis();
			
			System.out.println("after update 1:" + (end-begin));
		}
		
		{
			long begin = System.currentTimeMillis();

			
			values.clear();
			db.beginTransaction();
			for ( i = 0; i < times; i++) {
				values.put("title", "sssssssssss");
				values.put("description", "sssssssssss");
				db.update(tableName, values, "_id" + "=" + (i+firstID), null);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			long end = System.currentTimeMillis();
			
			System.out.println("after update 2:" + (end-begin));
		}
		
		{
			long begin = System.currentTimeMillis();
			
			values.clear();
			db.beginTransaction();
			for ( i = 0; i < times; i++) {
				values.put("title", "sssssssssss");
				values.put("description", "sssssssssss");
				values.put("media", "sssssssssss");
				db.update(tableName, values, "_id" + "=" + (i+firstID), null);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			long end = System.currentTimeMillis();
			
			System.out.println("after update 3:" + (end-begin));
		}

		{
			long begin = System.currentTimeMillis();
			
			db.beginTransaction();
			final String[] columns = new String[]{
					"title",
					"description",
					"media"
			};
			// Selects the 100 inserted ids as the half-open range from firstID up to firstID + 100
			// and walks the cursor once.
			Cursor c = db.query(tableName, columns, "_id" + " >= " + firstID + " AND  " + "_id" + "<" + (times + firstID), null, null, null, null);
			c.moveToFirst();
			for (i = 0; i < times; i++) {
				// Each row's three columns are fetched as strings, so the timing includes reading
				// them.
				String title = c.getString(0);
				if(title.equals("ssssss")){
					
				}
				String description = c.getString(1);
				if(description.equals("dfsdf")){
					
				}
				String media = c.getString(2);
				if(media.equals("ssdfsdf")){
					
				}
				
				c.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			long end = System.currentTimeMillis();
			
			System.out.println("after:" + (end-begin));
		}
		
		
		{
			long begin = System.currentTimeMillis();
			
			db.beginTransaction();
			for (i = 0; i < times; i++) {
				final String[] columns = new String[]{
						"title",
						"description",
						"media"
				};
				// Unlike the range query above, each id gets its own query and cursor, and the
				// cursor is closed after its row is read.
				Cursor c = db.query(tableName, columns, "_id" + " = " + (i + firstID), null, null, null, null);
				c.moveToFirst();
				String title = c.getString(0);
				if(title.equals("ssssss")){

				}
				String description = c.getString(1);
				if(description.equals("dfsdf")){
					
				}
				String media = c.getString(2);
				if(media.equals("ssdfsdf")){
					
				}
				c.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			long end = System.currentTimeMillis();
			
			System.out.println("after:" + (end-begin));
		}
	}
}
