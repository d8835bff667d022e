/*
 * Defines the SQLite database behind the download manager: one file_download table with a row for
 * each download. Each row combines the item's metadata (id, name, type, size, URL path, version,
 * package, image, route) with progress fields (thread id, status, bytes downloaded, total size,
 * target dir and file name). The public column constants let other classes build queries against
 * these same names. Any version change drops and recreates the table, so stored download records
 * do not survive an upgrade.
 */
package com.briratec.benghuai.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库名
    public static final String DATABASE_NAME = "download";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which discards every existing row.
     */
    public static final int DATABASE_VERSION = 2;
    //数据表名
    public static final String DOWNLOAD_TABLE = "file_download";

    /**
     * Each constant must match the column name written in onCreate, because queries elsewhere
     * refer to columns through these constants.
     */
    public static final String DB_ID = "_id";
    public static final String DOWNLOAD_ID = "downloadId";
    public static final String DOWNLOAD_NAME = "downloadName";
    public static final String DOWNLOAD_TYPE = "downloadType";//下载类型 0：应用 1：游戏 2：铃声 3：壁纸
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String DOWNLOAD_PATH = "downloadPath";
    public static final String DOWNLOAD_VERSIONCODE = "downloadVersionCode";
    public static final String DOWNLOAD_VERSIONNAME = "downloadVersionName";
    public static final String DOWNLOAD_PACKAGE = "downloadPackage";//下载第三方包名标记
    public static final String DOWNLOAD_IMAGE_PATH = "downloadImagePath";
    public static final String DOWNLOAD_ROUTE = "downloadRoute";//下载来源 0：推送 1：广告

    public static final String THREAD_ID = "threadid";
    public static final String STATUS = "status";
    public static final String DOWN_LENGTH = "downlength";
    public static final String FILE_SIZE = "filesize";
    public static final String FILE_DIR = "filedir";
    public static final String FILE_NAME = "filename";
    public static final String CREATE_TIME = "createtime";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each column clause ends with a comma except the last, which closes the parenthesis. IF
        // NOT EXISTS keeps the statement harmless when onUpgrade calls it right after the drop.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DOWNLOAD_TABLE + " (");
        // AUTOINCREMENT makes _id strictly increasing, so ids of deleted rows are not reused.
        sb.append(DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        // 下载文件信息保存
        sb.append(DOWNLOAD_ID + " VARCHAR(50),");
        sb.append(DOWNLOAD_NAME + " VARCHAR(50),");
        sb.append(DOWNLOAD_TYPE + " INTEGER,");
        // Size and version values are stored as text here, while the progress columns DOWN_LENGTH
        // and FILE_SIZE are integers.
        sb.append(DOWNLOAD_SIZE + " VARCHAR(20),");
        sb.append(DOWNLOAD_PATH + " VARCHAR(100),");
        sb.append(DOWNLOAD_VERSIONCODE + " VARCHAR(20),");
        sb.append(DOWNLOAD_VERSIONNAME + " VARCHAR(20),");
        sb.append(DOWNLOAD_PACKAGE + " VARCHAR(50),");
        sb.append(DOWNLOAD_IMAGE_PATH + " VARCHAR(100),");
        sb.append(DOWNLOAD_ROUTE + " INTEGER,");
        // 下载文件详细信息保存
        sb.append(THREAD_ID + " INTEGER,");// 线程id
        sb.append(STATUS + " INTEGER,");// 状态
        sb.append(DOWN_LENGTH + " INTEGER,");// 当前已下载的长度
        sb.append(FILE_SIZE + " INTEGER,");// 文件总长度
        sb.append(FILE_DIR + " VARCHAR(150),");// 保存文件路径
        sb.append(FILE_NAME + " VARCHAR(50),");// 保存文件名
        sb.append(CREATE_TIME + " VARCHAR(50))");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change takes this path: going from 1 to 2, for example, loses all rows,
        // because the table is dropped before onCreate rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE);
        onCreate(db);
    }

}
