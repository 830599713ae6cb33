/*
 * Keeps issue records and a navigation table in an SQLite database named iPaperDB.sqlite, which
 * Android's open-helper places in the app's database area. On first open, onCreate builds both
 * tables, and because the version is fixed at 1, onUpgrade would only run after that number is
 * raised. The insert, existence check and delete match the path-based handler, but they get their
 * connection from getWritableDatabase and close it when done, so the helper reopens it on the next
 * call. getHomeMenu is the one method that returns an open cursor, so its connection stays open
 * after it returns.
 */
package com.dalteza.android.jbhoomi.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalteza.android.jbhoomi.wsaccess.PageDataBean;

public class DatabaseHandlerForPieOS extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Raising this above 1 makes the helper call onUpgrade on existing databases, and that method
	 * has an empty body.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "iPaperDB.sqlite";

	// Table Name
	private static final String TABLE_IPAPER_DATA = "iPaperData";
	private static final String TABLE_NAVIGATOR = "Navigator";

	// Columns name
	private static final String KEY_ISSUE_ID = "IssueId";
	private static final String KEY_ISSUE_DATE = "IssueDate";
	private static final String KEY_ISSUE_VERSION = "IssueVersion";
	private static final String KEY_DISPLAY_ORDER = "DisplayOrder";
	private static final String KEY_FILE_NAME = "FileName";
	private static final String KEY_TITLE = "Title";
	private static final String KEY_CATEGORY = "Category";
	private static final String KEY_DIRECTORY_PATH = "DirectoryPath";
	private static final String KEY_DOWNLOAD_STATUS = "DownloadStatus";
	private static final String KEY_TIME_STAMP = "TimeStamp";
	private static final String KEY_FIRST_PAGE_IMG = "FirstPageImg";
	private static final String KEY_PRODUCT_ID = "ProductId";

	private static final String TAG = ">>> DatabaseHandler";

	public DatabaseHandlerForPieOS(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// IF NOT EXISTS leaves tables already in the file untouched, and IssueId is filled
		// automatically, which is why insertPaperData never supplies it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IPAPER_DATA + "("

				+ KEY_ISSUE_ID
				+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + KEY_ISSUE_DATE
				+ " VARCHAR," + KEY_ISSUE_VERSION + " REAL," + KEY_DISPLAY_ORDER
				+ " INTEGER," + KEY_FILE_NAME + " VARCHAR," + KEY_TITLE
				+ " VARCHAR," + KEY_CATEGORY + " VARCHAR," + KEY_DIRECTORY_PATH
				+ " VARCHAR," + KEY_DOWNLOAD_STATUS + " INTEGER,"
				+ KEY_TIME_STAMP + " VARCHAR," + KEY_FIRST_PAGE_IMG
				+ " VARCHAR," + KEY_PRODUCT_ID + " VARCHAR)");

		// No method in this class writes to Navigator, and getHomeMenu only reads Display_Name
		// from rows whose KEY is HOME.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAVIGATOR + "('" + "KEY"
				+ "' " + "varchar, " + "Value varchar, "
				+ "Display_Name varchar, " + "DisplayOrder number, "
				+ "ImageUsed varchar, " + "'query' varchar, "
				+ "content_type varchar, " + "identifier text" + ");");

		db.setLockingEnabled(false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insertPaperData(PageDataBean pageDataBean) {

		Log.i(TAG, "insertPaperData called...");

		SQLiteDatabase db = null;

		try {
			// The first call creates the file and runs onCreate before the insert goes ahead.
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_ISSUE_DATE, pageDataBean.getIssueDate());
			values.put(KEY_ISSUE_VERSION, pageDataBean.getIssueVersion());
			values.put(KEY_DISPLAY_ORDER, pageDataBean.getDisplayOrder());
			values.put(KEY_FILE_NAME, pageDataBean.getPdfFileName());
			// ContentValues binds each value, so the title is stored with any apostrophes intact,
			// whereas the path-based handler strips them.
			values.put(KEY_TITLE, pageDataBean.getTitle());
			values.put(KEY_CATEGORY, pageDataBean.getCategory());
			values.put(KEY_DIRECTORY_PATH, pageDataBean.getDirPath());
			values.put(KEY_DOWNLOAD_STATUS, pageDataBean.getDownloadStatus());
			values.put(KEY_TIME_STAMP, pageDataBean.getTimeStamp());
			values.put(KEY_FIRST_PAGE_IMG, pageDataBean.getFirstPageImage());
			values.put(KEY_PRODUCT_ID, pageDataBean.getProductId());

			// values always holds all eleven keys, so the null nullColumnHack never comes into
			// play.
			db.insert(TABLE_IPAPER_DATA, null, values);
		} finally {
			Log.i(TAG, "insertPaperData finalizai ng...");

			if (db != null)
				db.close(); // Closing database connection
		}

	}

	public boolean doesDataExists(String issueDate) {

		boolean isDataAvailable = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int count = 0;

		try {

			// SQLite matches column names without regard to case, so issueDate selects the
			// IssueDate column.
			String query = "Select * from " + TABLE_IPAPER_DATA + " where issueDate = ?";
			db = this.getWritableDatabase();
			db.setLockingEnabled(false);
			cursor = db.rawQuery(query, new String[] { issueDate });

			count = cursor.getCount();
			isDataAvailable = (count != 0);
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();
		}

		Log.i(TAG, "doesDataExists returning: " + count);

		return isDataAvailable;
	}

	public Cursor getHomeMenu() {

		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {

			// SQLite compares identifiers without regard to case, so key here names the KEY
			// column, and each HOME row yields one Display_Name.
			String query = "select Display_Name from Navigator where key='HOME'";
			db = this.getWritableDatabase();
			db.setLockingEnabled(false);
			// On success the connection stays open, because the returned cursor reads its rows
			// through that connection.
			cursor = db.rawQuery(query, null);

		} catch (Exception ex) {
			ex.printStackTrace();

			// Only a failed query is closed here; the caller closes the cursor handed back
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (db != null)
				db.close();
		}

		Log.i(TAG, "doesDataExists returning: " + 0);

		// Null means the query failed, so callers must check before reading.
		return cursor;
	}

	public void deleteRecord(String issueDate) {

		Log.i(TAG, "deletePaperData called...");

		SQLiteDatabase db = null;

		try {

			db = this.getWritableDatabase();
			db.setLockingEnabled(false);
			// Every row for the date goes at once, including repeats of the same issue.
			db.execSQL("delete from iPaperData where IssueDate = ?",
					new Object[] { issueDate });

		} finally {
			Log.i(TAG, "deletePaperData finalizaing...");

			if (db != null)
				db.close();
		}

	}

}
