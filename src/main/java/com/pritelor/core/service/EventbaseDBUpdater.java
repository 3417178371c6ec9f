package com.pritelor.core.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pritelor.core.AppError;
import com.pritelor.core.auth.ActionDBUpdate;
import com.pritelor.core.auth.Auth;
import com.pritelor.core.model.DataObjectStatus;
import com.pritelor.core.model.KV;
import com.pritelor.core.util.HttpRequest;
import com.pritelor.core.util.Log;
import com.selbero.azimov.model.Database;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Brings the database up to date from the data server. The server answers the URL of the
 * setting API_eventbase_changes_url with {"tables":{"<table>":[{"<column>":value,...},...],...}};
 * each row is inserted, or replaces the row with the same key, in one transaction. Tables and
 * columns the schema does not hold are skipped. A failed download or write keeps the old data.
 * Then the action succeeds and the database's and DataObjectStatus' listeners hear of the change.
 */
public class EventbaseDBUpdater
{
	private static final String TAG = "EventbaseDBUpdater";

	public static void downloadChanges( @NonNull ActionDBUpdate action ) throws Exception
	{
		Context context = Auth.sharedInstance().getContext();
		String url = Auth.sharedInstance().getDefaultAuthority().getWebServiceUrl( KV.getKV( "API_eventbase_changes_url" ) );
		if( context == null || url == null )
		{
			action.failure( new AppError( "Could not update the database", new Throwable( "No data server URL" ) ) );
			return;
		}

		HttpRequest request = new HttpRequest( url );
		if( !request.execute() )
		{
			Auth.sharedInstance().getDefaultAuthority().handleFailure( request, action, false );
			return;
		}
		JSONObject changes = request.getResponseJson();
		JSONObject tables = changes == null ? null : changes.optJSONObject( "tables" );
		if( tables == null )
		{
			action.failure( new AppError( "Could not update the database", new Throwable( "No tables in the answer of " + url ) ) );
			return;
		}

		int rows = writeTables( Database.getDB( context ).getSQLiteDatabase(), tables );
		Log.d( TAG, "Updated " + rows + " rows from " + url );
		action.success();
		// loaders reload their queries; a null object tells the other listeners all data changed
		Database.notifyChanged();
		DataObjectStatus.notifyChanged( null );
	}

	/**
	 * Writes every row in one transaction; any error rolls it all back.
	 * @return the number of rows written
	 */
	private static int writeTables( @NonNull SQLiteDatabase db, @NonNull JSONObject tables ) throws JSONException
	{
		int count = 0;
		db.beginTransaction();
		try
		{
			Iterator<String> tableNames = tables.keys();
			while( tableNames.hasNext() )
			{
				String table = tableNames.next();
				Set<String> columns = columnsOf( db, table );
				if( columns.isEmpty() )
				{
					Log.e( TAG, "Skipping unknown table " + table );
					continue;
				}
				JSONArray rows = tables.getJSONArray( table );
				for( int i = 0; i < rows.length(); i++ )
				{
					ContentValues values = toValues( rows.getJSONObject( i ), columns );
					if( values.size() > 0 )
					{
						db.insertWithOnConflict( table, null, values, SQLiteDatabase.CONFLICT_REPLACE );
						count++;
					}
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		return count;
	}

	/**
	 * @return the table's column names, empty when the schema has no such table
	 */
	private static Set<String> columnsOf( SQLiteDatabase db, String table )
	{
		Set<String> columns = new HashSet<String>();
		Cursor exists = db.rawQuery( "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{ table } );
		try
		{
			if( !exists.moveToFirst() ) return columns;
		}
		finally
		{
			exists.close();
		}
		Cursor info = db.rawQuery( "PRAGMA table_info(\"" + table + "\")", null );
		try
		{
			int nameColumn = info.getColumnIndex( "name" );
			while( info.moveToNext() )
			{
				columns.add( info.getString( nameColumn ) );
			}
		}
		finally
		{
			info.close();
		}
		return columns;
	}

	private static ContentValues toValues( JSONObject row, Set<String> columns )
	{
		ContentValues values = new ContentValues();
		Set<String> skipped = new HashSet<String>();
		Iterator<String> keys = row.keys();
		while( keys.hasNext() )
		{
			String column = keys.next();
			Object value = row.opt( column );
			if( !columns.contains( column ) )
			{
				skipped.add( column );
				continue;
			}
			if( value == null || value == JSONObject.NULL )
			{
				values.putNull( column );
			}
			else if( value instanceof Boolean )
			{
				values.put( column, ( (Boolean) value ) ? 1 : 0 );
			}
			else if( value instanceof Integer || value instanceof Long )
			{
				values.put( column, ( (Number) value ).longValue() );
			}
			else if( value instanceof Number )
			{
				values.put( column, ( (Number) value ).doubleValue() );
			}
			else
			{
				// strings as they are; objects and arrays as their JSON text
				values.put( column, value.toString() );
			}
		}
		if( !skipped.isEmpty() ) Log.d( TAG, "Skipped columns " + skipped );
		return values;
	}
}
