/*
 * Plain holder for one download record, mirroring the columns that DownloadDao reads and writes.
 * It carries the item's identity and metadata, the download URL used as its key, and the source
 * route. It also carries the status, the bytes done, the total size and the target file location.
 * DownloadHelper.initDownloadData fills an instance from a model, startDownload completes and
 * saves it, and DownloadDao.query rebuilds instances from rows.
 */
package com.briratec.benghuai.download;

/**
 * 下载记录：对应 DBHelper.DOWNLOAD_TABLE 的一行。
 */
public class DownloadData {
	// status 列的取值
	public static final int STATUS_WAIT = 0;// 等待
	/**
	 * Written by FileDownloader once a queued task starts; startDownload sets the record back to
	 * WAIT before running it again.
	 */
	public static final int STATUS_DOWNLOADING = 1;// 下载中
	/**
	 * Only this status lets DownloadHelper.getDownloadFinishFile return the file, and only while
	 * that file still exists.
	 */
	public static final int STATUS_FINISH = 3;// 完成
	/**
	 * Set by FileDownloader on any IOException, including a non-2xx HTTP answer; a later
	 * startDownload downloads again from byte 0.
	 */
	public static final int STATUS_ERROR = 4;// 失败

	private String downloadId;
	private String downloadName;
	private int downloadType;
	/**
	 * Size text taken from the model for display, separate from fileSize, which is the byte count
	 * from the server.
	 */
	private String downloadSize;
	/**
	 * Download URL; it keys both the table row and the running-task map in DownloadHelper.
	 */
	private String downloadPath;
	/**
	 * Version code held as text; getInstalledAppInfo parses it and treats a missing or unparsable
	 * value as 0.
	 */
	private String downloadVersionCode;
	private String downloadVersionName;
	private String downloadPackage;
	private String downloadImagePath;
	/**
	 * One of the DownloadConfig.DOWNLOAD_ROUTE_* values; MomoModel downloads always get the ad
	 * route.
	 */
	private int downloadRoute;
	private int status;
	/**
	 * Bytes written so far; with fileSize it gives the row percentage, for example 2500000 of
	 * 10000000 shows 25.
	 */
	private long downLength;
	/**
	 * Total bytes taken from Content-Length, 0 while unknown; when a download finishes it is set
	 * to the bytes actually written.
	 */
	private long fileSize;
	/**
	 * fileDir and fileName are fixed when the record is first saved, and the file lives at new
	 * File(fileDir, fileName).
	 */
	private String fileDir;
	private String fileName;

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadVersionCode() {
		return downloadVersionCode;
	}

	public void setDownloadVersionCode(String downloadVersionCode) {
		this.downloadVersionCode = downloadVersionCode;
	}

	public String getDownloadVersionName() {
		return downloadVersionName;
	}

	public void setDownloadVersionName(String downloadVersionName) {
		this.downloadVersionName = downloadVersionName;
	}

	public String getDownloadPackage() {
		return downloadPackage;
	}

	public void setDownloadPackage(String downloadPackage) {
		this.downloadPackage = downloadPackage;
	}

	public String getDownloadImagePath() {
		return downloadImagePath;
	}

	public void setDownloadImagePath(String downloadImagePath) {
		this.downloadImagePath = downloadImagePath;
	}

	public int getDownloadRoute() {
		return downloadRoute;
	}

	public void setDownloadRoute(int downloadRoute) {
		this.downloadRoute = downloadRoute;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDownLength() {
		return downLength;
	}

	public void setDownLength(long downLength) {
		this.downLength = downLength;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
