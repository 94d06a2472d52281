package cn.xs8.app.global;

/**
 * Shared texts of the download prompts, the current tab, and the fallback DES key of stored VIP
 * chapters (used where the device gives no id to key them with).
 */
public class CommentConfig {

	/** The tab the last screen asked for; -252706813 asks for the book shop. */
	public static int CURRENT_TAB = 0;

	/** Fallback key (8 bytes, as DES needs) of the VIP chapters this device stores. */
	public static final byte[] XSPDPDPDP = "xs8pdpdp".getBytes();

	public static final String MSG_DOWNLOAD_TITLE = "下载";
	public static final String MSG_DOWNLOAD_MSG = "请选择下载方式";
	public static final String MSG_DOWNLOAD_VIP = "下载VIP章节将扣除相应的书币，是否继续？";
	public static final String MSG_DOWMLOAD_FREE_BTN = "下载免费章节";
	public static final String MSG_DOWNLOAD_VIP_BTN = "下载VIP章节";
}
