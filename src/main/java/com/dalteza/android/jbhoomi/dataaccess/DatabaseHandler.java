/*
 * Stores and queries issue records in the iPaperData table of an SQLite file named iPaperDB.sqlite
 * under a directory given by the caller. Each method opens its own connection, runs one statement
 * and closes the connection in a finally block, so calls share no connection. Insert and delete
 * pass SQL errors up to the caller after closing, while the existence check swallows them and
 * answers false.
 */
package com.dalteza.android.jbhoomi.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalteza.android.jbhoomi.wsaccess.PageDataBean;

public class DatabaseHandler {

	private static final String TAG = ">>> DatabaseHandler";

	private Context context;
	private String databasePath;

	public DatabaseHandler(Context context, String databasePath) {
		this.context = context;
		this.databasePath = databasePath;

	}

	public void insertPaperData(PageDataBean pageDataBean) {

		Log.i(TAG, "insertPaperData called...");

		SQLiteDatabase db = null;

		try {
			// The directory and file name are joined with no separator, so databasePath must end
			// with one, e.g. "/data/app/" gives "/data/app/iPaperDB.sqlite".
			db = SQLiteDatabase.openDatabase(databasePath + "iPaperDB.sqlite",
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);


			db.setLockingEnabled(false);
			// The leading NULL fills the auto-numbered id column, and the eleven placeholders
			// after it must match the table's other columns in order.
			String query = "insert into iPaperData values (NULL,";
			// issue date, issue version, display order
			query = query + "?, ?, ?, ";
			// file name, title, category, directory path
			query = query + "?, ?, ?, ?, ";
			// download status
			query = query + "?, ";
			// time stamp, first page image, product id
			query = query + "?, ?, ?";
			query = query + ")";

			db.execSQL(query, new Object[] {
					pageDataBean.getIssueDate(),
					pageDataBean.getIssueVersion(),
					pageDataBean.getDisplayOrder(),
					String.valueOf(pageDataBean.getPdfFileName()),
					pageDataBean.getTitle().replace("'", ""),
					String.valueOf(pageDataBean.getCategory()),
					String.valueOf(pageDataBean.getDirPath()),
					pageDataBean.getDownloadStatus(),
					String.valueOf(pageDataBean.getTimeStamp()),
					String.valueOf(pageDataBean.getFirstPageImage()),
					String.valueOf(pageDataBean.getProductId()) });

		} finally {
			Log.i(TAG, "insertPaperData finalizaing...");

			// openDatabase can throw before db is assigned, so the null check keeps close from
			// failing inside the finally.
			if (db != null)
				db.close();
		}

	}

	public boolean doesDataExists(String issueDate) {


		boolean isDataAvailable = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int count = 0;

		try {

			String query = "Select * from iPaperData where issueDate = ?";
			db = SQLiteDatabase.openDatabase(databasePath + "iPaperDB.sqlite",
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			db.setLockingEnabled(false);
			// A date that matches several rows still counts once as true, and any failure leaves
			// count at 0 so the method returns false.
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

	public void deleteRecord(String issueDate) {

		Log.i(TAG, "deletePaperData called...");

		SQLiteDatabase db = null;

		try {
			db = SQLiteDatabase.openDatabase(databasePath + "iPaperDB.sqlite",
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			db.setLockingEnabled(false);
			// Removes every row with that date at once.
			db.execSQL("delete from iPaperData where IssueDate = ?",
					new Object[] { issueDate });

		} finally {
			Log.i(TAG, "deletePaperData finalizaing...");

			if (db != null)
				db.close();
		}

	}

}
