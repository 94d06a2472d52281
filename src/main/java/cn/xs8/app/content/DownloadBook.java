/*
 * Tracks one book's download: its id, title, chapter list, progress, a config flag and its state.
 * The state is kept twice, as an int code and as a display string. setDownloadState takes the code
 * and maps it to the matching string, so the two stay in step only when the state is changed
 * through that method. getProgress reports 100 whenever the code says finished, whatever progress
 * holds.
 */
package cn.xs8.app.content;

import java.util.List;

public class DownloadBook {
	// 进度相关
	public static final int DEFAULT_DOWNLOAD_CONFIG =0xf10001;
	public static final int DB_STATE_DOWN_FINASH    = 0xff0010;
	public static final int DB_STATE_DOWN_FAILD     = 0xff0020;
	public static final int DB_STATE_DOWN_PAUSH     = 0xff0030;
	public static final int DB_STATE_DOWN_DODWLOADING = 0xff0040;
	public static final int DB_STATE_DOWN_WAITING     = 0xff0050;
	
	/**
	 * Equal to DB_STATE_DOWN_WAITING, so a new object starts as waiting, which matches the initial
	 * display string STATE_DOWN_WAITING.
	 */
	public static final int DEFAULT_DOWNLOAD_STATE    = 0xff0050;
	public static final String DEFAULT_DOWNLOAD_TITLE    = "";
	
    public static final String STATE_DOWN_FINASH    = "下载完成";
	public static final String STATE_DOWN_FAILD     = "下载失败";
	public static final String STATE_DOWN_DODWLOADING = "正在下载";
	public static final String STATE_DOWN_PAUSH     = "已暂停";
	public static final String STATE_DOWN_WAITING   = "等待下载";

	/**
	 * getProgress returns this for a finished download, regardless of the stored progress value.
	 */
	public static final int PROGRESS_OK=100;
	// 书籍信息
	private String bid = "";
	private String title = DEFAULT_DOWNLOAD_TITLE;

	private List<ChapterBuy> chapterBuyList;

	private int progress = 0;
	private int download_config = DEFAULT_DOWNLOAD_CONFIG;
	/**
	 * Both state fields start at waiting, and setDownloadState is the only method that changes
	 * them together.
	 */
	private int inner_download_state= DEFAULT_DOWNLOAD_STATE;
	private String  download_state = STATE_DOWN_WAITING;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
	public int getProgress() {
	    // A finished state overrides the stored value: with progress 40 and state
	    // DB_STATE_DOWN_FINASH, this returns 100.
	    if(getInnerDownloadState()==DB_STATE_DOWN_FINASH)
	        return PROGRESS_OK;
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getDownloadState() {
		return download_state;
	}
	public int getInnerDownloadState() {
        return inner_download_state;
    }

	public void setDownloadState(int download_state) {
		this.inner_download_state = download_state;
		// A code that matches no case still sets inner_download_state but leaves the display
		// string as it was; passing 0, for example, keeps the previous text.
		switch(inner_download_state){
		case DB_STATE_DOWN_DODWLOADING:
			this.download_state = STATE_DOWN_DODWLOADING;
			break;
		case DB_STATE_DOWN_FAILD:
			this.download_state = STATE_DOWN_FAILD;
			break;
		case DB_STATE_DOWN_FINASH:
			this.download_state = STATE_DOWN_FINASH;
			break;
		case DB_STATE_DOWN_PAUSH:
			this.download_state = STATE_DOWN_PAUSH;
			break;
		case DB_STATE_DOWN_WAITING:
			this.download_state = STATE_DOWN_WAITING;
			break;
		}
	}

	public int getDownloadConfig() {
		return download_config;
	}

	public void setDownloadConfig(int config_flag) {
		this.download_config = config_flag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	public List<ChapterBuy> getChapterBuyList() {
		return chapterBuyList;
	}

	public void setChapterBuyList(List<ChapterBuy> chapterBuyList) {
		this.chapterBuyList = chapterBuyList;
	}
}
