/*
 * Records the last book read: ids, title, a preview text, cover path, URL, image id, read time and
 * two flags. Every String starts empty rather than null, and the number and flag fields start at
 * zero or false, so a fresh instance can be read without null checks.
 */
package cn.xs8.app.content;

public class LastReaderInfo {
	private boolean isReader = false;
	private String bid = "";
	private String title = "";
	private String tid = "";
	private String preRead = "";
	private String coverPath = "";
	/**
	 * A long that stays 0 until setLastReadTime is called; this class does not fix its unit.
	 */
	private long lastReadTime = 0l;
	/**
	 * Kept apart from coverPath, so setting a path does not change this flag and callers must
	 * update the two together.
	 */
	private boolean isCoverExist = false;
	private String url = "";
	private int imgId = 0;

	public LastReaderInfo() {
		// Calls only super(); all state comes from the field initialisers.
		super();
	}

	public boolean isReader() {
		return isReader;
	}

	public void setReader(boolean isReader) {
		this.isReader = isReader;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPreRead() {
		return preRead;
	}

	public void setPreRead(String preRead) {
		this.preRead = preRead;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public boolean isCoverExist() {
		return isCoverExist;
	}

	public void setCoverExist(boolean isCoverExist) {
		this.isCoverExist = isCoverExist;
	}

}
