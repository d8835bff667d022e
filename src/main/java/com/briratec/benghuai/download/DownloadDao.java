/*
 * Reads and writes download records in one SQLite table through DBHelper, keyed by the download
 * URL held in downloadPath. save inserts a full row, the update methods change the progress or the
 * status of the row with a given path, and delete removes that row. Every lookup goes through
 * query, which turns each matching row back into a DownloadData, sorted by the DB_ID column. The
 * database is opened from the helper on each call, so the DAO keeps no other state.
 */
package com.briratec.benghuai.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录的读写，表为 DBHelper.DOWNLOAD_TABLE，以 downloadPath 区分记录。
 */
public class DownloadDao {
	/**
	 * Shared selection for every path-keyed update, delete and lookup; the path is always bound as
	 * an argument rather than placed in the SQL text.
	 */
	private static final String WHERE_PATH = DBHelper.DOWNLOAD_PATH + "=?";
	private DBHelper dbHelper;

	public DownloadDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/** 新增一条记录 */
	public void save(DownloadData data) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.DOWNLOAD_ID, data.getDownloadId());
		values.put(DBHelper.DOWNLOAD_NAME, data.getDownloadName());
		values.put(DBHelper.DOWNLOAD_TYPE, data.getDownloadType());
		values.put(DBHelper.DOWNLOAD_SIZE, data.getDownloadSize());
		values.put(DBHelper.DOWNLOAD_PATH, data.getDownloadPath());
		values.put(DBHelper.DOWNLOAD_VERSIONCODE, data.getDownloadVersionCode());
		values.put(DBHelper.DOWNLOAD_VERSIONNAME, data.getDownloadVersionName());
		values.put(DBHelper.DOWNLOAD_PACKAGE, data.getDownloadPackage());
		values.put(DBHelper.DOWNLOAD_IMAGE_PATH, data.getDownloadImagePath());
		values.put(DBHelper.DOWNLOAD_ROUTE, data.getDownloadRoute());
		// THREAD_ID is always written as 0, and query never reads it back.
		values.put(DBHelper.THREAD_ID, 0);
		values.put(DBHelper.STATUS, data.getStatus());
		values.put(DBHelper.DOWN_LENGTH, data.getDownLength());
		values.put(DBHelper.FILE_SIZE, data.getFileSize());
		values.put(DBHelper.FILE_DIR, data.getFileDir());
		values.put(DBHelper.FILE_NAME, data.getFileName());
		// Creation time is stored as the millisecond clock in text form; query does not copy it
		// into the result.
		values.put(DBHelper.CREATE_TIME, String.valueOf(System.currentTimeMillis()));
		// insert does not check for an existing row with this path, so callers look the path up
		// first; a second save of one path would leave two rows.
		dbHelper.getWritableDatabase().insert(DBHelper.DOWNLOAD_TABLE, null, values);
	}

	/** 更新已下载长度和文件总长度 */
	public void updateProgress(String downloadPath, long downLength, long fileSize) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.DOWN_LENGTH, downLength);
		values.put(DBHelper.FILE_SIZE, fileSize);
		// Length and total go out in a single update, so a reader never sees one without the
		// other.
		update(downloadPath, values);
	}

	/** 更新状态，取值见 DownloadData.STATUS_* */
	public void updateStatus(String downloadPath, int status) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.STATUS, status);
		update(downloadPath, values);
	}

	/**
	 * Changes every row whose downloadPath equals the argument; a path with no row changes
	 * nothing.
	 */
	private void update(String downloadPath, ContentValues values) {
		dbHelper.getWritableDatabase().update(DBHelper.DOWNLOAD_TABLE, values, WHERE_PATH,
				new String[]{downloadPath});
	}

	public void delete(String downloadPath) {
		// Deleting a path that has no row is a no-op.
		dbHelper.getWritableDatabase().delete(DBHelper.DOWNLOAD_TABLE, WHERE_PATH, new String[]{downloadPath});
	}

	/** 按下载地址查找，没有则返回 null */
	public DownloadData getDownloadData(String downloadPath) {
		// A null path is answered as "no record" before querying, because SQLiteDatabase throws
		// when a selection argument is null.
		if (downloadPath == null) {
			return null;
		}
		List<DownloadData> list = query(WHERE_PATH, downloadPath);
		// If several rows share the path, the one with the smallest DB_ID wins.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 某一下载来源（DownloadConfig.DOWNLOAD_ROUTE_*）的全部记录，按加入顺序 */
	public List<DownloadData> getDownloadData(int route) {
		// The route number is bound as its decimal string.
		return query(DBHelper.DOWNLOAD_ROUTE + "=?", String.valueOf(route));
	}

	/**
	 * Both file getters return null when the path has no row, so callers must check before
	 * building a File.
	 */
	public String getFileDir(String downloadPath) {
		DownloadData data = getDownloadData(downloadPath);
		return data == null ? null : data.getFileDir();
	}

	public String getFileName(String downloadPath) {
		DownloadData data = getDownloadData(downloadPath);
		return data == null ? null : data.getFileName();
	}

	/**
	 * Shared reader for both lookups: runs one selection with one argument over all columns and
	 * builds a fresh DownloadData for each row.
	 */
	private List<DownloadData> query(String where, String arg) {
		List<DownloadData> list = new ArrayList<DownloadData>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, where, new String[]{arg}, null, null, DBHelper.DB_ID);
		try {
			while (c.moveToNext()) {
				DownloadData d = new DownloadData();
				// Columns are found by name on every row, so their order in the table does not
				// matter.
				d.setDownloadId(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_ID)));
				d.setDownloadName(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_NAME)));
				d.setDownloadType(c.getInt(c.getColumnIndex(DBHelper.DOWNLOAD_TYPE)));
				d.setDownloadSize(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_SIZE)));
				d.setDownloadPath(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_PATH)));
				d.setDownloadVersionCode(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_VERSIONCODE)));
				d.setDownloadVersionName(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_VERSIONNAME)));
				d.setDownloadPackage(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_PACKAGE)));
				d.setDownloadImagePath(c.getString(c.getColumnIndex(DBHelper.DOWNLOAD_IMAGE_PATH)));
				d.setDownloadRoute(c.getInt(c.getColumnIndex(DBHelper.DOWNLOAD_ROUTE)));
				d.setStatus(c.getInt(c.getColumnIndex(DBHelper.STATUS)));
				d.setDownLength(c.getLong(c.getColumnIndex(DBHelper.DOWN_LENGTH)));
				d.setFileSize(c.getLong(c.getColumnIndex(DBHelper.FILE_SIZE)));
				d.setFileDir(c.getString(c.getColumnIndex(DBHelper.FILE_DIR)));
				d.setFileName(c.getString(c.getColumnIndex(DBHelper.FILE_NAME)));
				list.add(d);
			}
		} finally {
			// The cursor is closed even if a column read throws.
			c.close();
		}
		return list;
	}
}
