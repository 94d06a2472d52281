package cn.xs8.app.content;

/**
 * 章节实体类
 * 
 */
public class Chapter {

	/**
	 * 书的ID
	 */
	private String mBid = "";

	/**
	 * 表id
	 */
	private String mTId = "";

	/**
	 * 标题
	 */
	private String mTitle = "";

	/**
	 * 文件路径 txt文件路径
	 */
	private String mPath = "";

	/**
	 * 是否已读
	 */
	private boolean mIs_readed = false;

	/**
	 * 最后更新时间
	 */
	private String mUpdate = "";

	/**
	 * 是否VIP专享
	 */
	private boolean mIs_VIP = false;

	/**
	 * @return the mBid
	 */
	public String getmBid() {
		// Every string field starts empty, so the getters return "" rather than null until they
		// are set.
		return mBid;
	}

	/**
	 * @param mBid
	 *            the mBid to set
	 */
	public void setmBid(String mBid) {
		this.mBid = mBid;
	}

	/**
	 * @return the mTId
	 */
	public String getmTId() {
		return mTId;
	}

	/**
	 * @param mTId
	 *            the mTId to set
	 */
	public void setmTId(String mTId) {
		this.mTId = mTId;
	}

	/**
	 * @return the mTitle
	 */
	public String getmTitle() {
		return mTitle;
	}

	/**
	 * @param mTitle
	 *            the mTitle to set
	 */
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * @return the mPath
	 */
	public String getmPath() {
		return mPath;
	}

	/**
	 * @param mPath
	 *            the mPath to set
	 */
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	/**
	 * @return the mIs_readed
	 */
	public boolean ismIs_readed() {
		return mIs_readed;
	}

	/**
	 * @param mIs_readed
	 *            the mIs_readed to set
	 */
	public void setmIs_readed(boolean mIs_readed) {
		this.mIs_readed = mIs_readed;
	}

	/**
	 * @return the mUpdate
	 */
	public String getmUpdate() {
		return mUpdate;
	}

	/**
	 * @param mUpdate
	 *            the mUpdate to set
	 */
	public void setmUpdate(String mUpdate) {
		this.mUpdate = mUpdate;
	}

	/**
	 * @return the mIs_VIP
	 */
	public boolean ismIs_VIP() {
		// Both flags start false for a new chapter.
		return mIs_VIP;
	}

	/**
	 * @param mIs_VIP
	 *            the mIs_VIP to set
	 */
	public void setmIs_VIP(boolean mIs_VIP) {
		this.mIs_VIP = mIs_VIP;
	}

}
