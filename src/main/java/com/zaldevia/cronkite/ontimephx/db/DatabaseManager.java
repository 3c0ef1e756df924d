/*
 * Wraps DatabaseHelper to read stop rows into Stop objects and to set or clear a stop's favorite
 * flag. open() must be called before any query or update, because the database field is only
 * assigned there, and close() releases it afterward. Every read turns rows into Stops through
 * cursorToStop, which also fills in a distance from the user's location when one is given. The two
 * location-based lists are then sorted nearest first, while the favorite lists keep the order the
 * query returns.
 */
package com.zaldevia.cronkite.ontimephx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseManager {
	static final String TAG = "OnTimePhx";
	/**
	 * Null until open() runs.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
    /**
     * This order must match the indexes 0 to 6 that cursorToStop reads, so reordering one means
     * changing the other.
     */
    private String[] allColumns = {DatabaseHelper.COLUMN_ID,
            DatabaseHelper.COLUMN_STOP_ID,DatabaseHelper.COLUMN_NAME,
            DatabaseHelper.COLUMN_LAT,DatabaseHelper.COLUMN_LON,
            DatabaseHelper.COLUMN_FAVORITE,DatabaseHelper.COLUMN_DIRECTION};
	private Context context;

	public DatabaseManager(Context c) {
		context = c;
	}

	/**
	 * Builds a fresh helper on each call. Its first getWritableDatabase may run onCreate or
	 * onUpgrade, so the first open can be slow.
	 */
	public DatabaseManager open() throws SQLException {
		Log.d(TAG, "Database open");
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		Log.d(TAG, "Database close");
		dbHelper.close();
	}

	/**
	 * Without a location, cursorToStop sets no distance, so the sort has no computed distances to
	 * order by.
	 */
	public List<Stop> getAllStops(Location location) {
        Log.d(TAG, "Getting all stops");
		List<Stop> stops = new ArrayList<Stop>();

		Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst finds no row and isAfterLast is true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Stop stop = cursorToStop(cursor, location);
			stops.add(stop);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
        // Ascending distance, so stops 0.3 and 1.2 miles away come out in that order.
        Collections.sort(stops, new Comparator<Stop>() {
            @Override
            public int compare(Stop c1, Stop c2) {
                return Double.compare(c1.getDistanceTo(), c2.getDistanceTo());
            }
        });
		return stops;
	}

    public List<Stop> getDistinctStops(Location location) {
        Log.d(TAG, "Getting all stops");
        List<Stop> stops = new ArrayList<Stop>();

        // Grouping by name collapses each east/west pair into one row. SQLite picks which of the
        // pair's rows supplies the other columns, including its _id and direction.
        Cursor cursor = database.query(true, DatabaseHelper.TABLE_NAME,
                allColumns, null, null, DatabaseHelper.COLUMN_NAME,null, null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Stop stop = cursorToStop(cursor, location);
            stops.add(stop);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        Collections.sort(stops, new Comparator<Stop>() {
            @Override
            public int compare(Stop c1, Stop c2) {
                return Double.compare(c1.getDistanceTo(), c2.getDistanceTo());
            }
        });
        return stops;
    }


	public List<Stop> getAllFavorites() {
		Log.d(TAG, "Getting all favorites");
		List<Stop> stops = new ArrayList<Stop>();

		Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,
				allColumns, DatabaseHelper.COLUMN_FAVORITE+"=1", null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Stop stop = cursorToStop(cursor, null);
			stops.add(stop);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return stops;
	}

    public List<Stop> getDistinctFavorites() {
        Log.d(TAG, "Getting all favorites");
        List<Stop> stops = new ArrayList<Stop>();

        // Same grouping as getDistinctStops, limited to favorited rows, so a name appears once
        // even when both directions are favorited.
        Cursor cursor = database.query(true, DatabaseHelper.TABLE_NAME,
                allColumns, DatabaseHelper.COLUMN_FAVORITE+"=1", null,
                DatabaseHelper.COLUMN_NAME, null, null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Stop stop = cursorToStop(cursor, null);
            stops.add(stop);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return stops;
    }

	/**
	 * Reads by column index, relying on the order of allColumns. Distance is computed only when
	 * userloc is non-null.
	 */
	private Stop cursorToStop(Cursor cursor, Location userloc) {
		Stop stop = new Stop();
		stop.setId(cursor.getInt(0));
		stop.setStop_id(cursor.getInt(1));
		stop.setName(cursor.getString(2));
		stop.setLat(cursor.getDouble(3));
		stop.setLon(cursor.getDouble(4));
		stop.setFavorited(cursor.getInt(5));
		stop.setDirection(cursor.getString(6));
		if(userloc!=null) {
			stop.setDistanceTo(distance(userloc.getLatitude(), userloc.getLongitude(),
					cursor.getDouble(3),cursor.getDouble(4)));
		}
		return stop;
	}

	/**
	 * The row is matched by _id, not stop_id. The Stop's current direction is written back along
	 * with the flag. The return value is the number of rows changed, which is 0 when no row has
	 * that _id.
	 */
	public int favoriteStop(Stop stop) {
		ContentValues updatedValues = new ContentValues();
        updatedValues.put(DatabaseHelper.COLUMN_DIRECTION, stop.getDirection());
		updatedValues.put(DatabaseHelper.COLUMN_FAVORITE, 1);
        Log.d(TAG, "Favorite: "+stop.getName());
		return database.update(DatabaseHelper.TABLE_NAME, updatedValues, DatabaseHelper.COLUMN_ID+"= ?",
				new String[] {String.valueOf(stop.getId())});
	}

	/**
	 * Mirror of favoriteStop: it writes 0 instead of 1 and likewise returns the count of updated
	 * rows.
	 */
	public int unFavoriteStop(Stop stop) {
		ContentValues updatedValues = new ContentValues();
        updatedValues.put(DatabaseHelper.COLUMN_DIRECTION, stop.getDirection());
		updatedValues.put(DatabaseHelper.COLUMN_FAVORITE, 0);
		return database.update(DatabaseHelper.TABLE_NAME, updatedValues, DatabaseHelper.COLUMN_ID+"= ?",
				new String[] {String.valueOf(stop.getId())});
	}

	// Great-circle distance in statute miles (spherical law of cosines)
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		// The longitude difference is the angle between the two meridians, which the law of
		// cosines needs.
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// Rounding can push the cosine slightly above 1 for identical points; it is capped at 1 so
		// that acos gives 0, not NaN.
		dist = Math.acos(Math.min(dist, 1));
		// Converts the central angle back to degrees of arc.
		dist = rad2deg(dist);
		// One minute of arc is one nautical mile, so degrees times 60 gives nautical miles, and
		// 1.1515 converts those to statute miles. For example, 1 degree of arc gives 60 × 1.1515 =
		// 69.09 miles.
		dist = dist * 60 * 1.1515;

		return dist;
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

}
