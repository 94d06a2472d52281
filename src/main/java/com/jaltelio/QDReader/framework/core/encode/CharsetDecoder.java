/*
 * Classifies a byte buffer as one of the FILETYPE_ codes. Byte-order marks are checked first, and
 * buffers without one go to a SinoDetect shared by all instances, whose numeric result is
 * translated by the switch. The detector is created lazily by the constructor or by init(), so one
 * of them must run before getCharset meets a buffer with no byte-order mark.
 */
package com.jaltelio.QDReader.framework.core.encode;

public class CharsetDecoder {
	/**
	 * Static, so every CharsetDecoder and init() share one detector, which is created at most
	 * once.
	 */
	private static SinoDetect sinodetector = null;

	/**
	 * Holds the first CharsetDecoder constructed; later constructions leave it unchanged.
	 */
	private static CharsetDecoder instance = null;

	/*
	 * 单字节编码
	 */
	public static final int FILETYPE_UNKOWN = 0;

	/**
	 * 未解码的字符集
	 */
	public static final int FILETYPE_UNDECODE = -1;

	/**
	 * UNICODE编码，Little Endian方式
	 */
	public static final int FILETYPE_UNICODE = 1;

	/**
	 * UNICODE编码，Big Endian方式
	 */
	public static final int FILETYPE_UNICODE_BIG_ENDIAN = 8;

	/**
	 * Ansi编码
	 */
	public static final int FILETYPE_ANSI = 2;

	/**
	 * UTF-8编码
	 */
	public static final int FILETYPE_UTF8 = 4;

	/**
	 * UTF-8编码（有文件头）
	 */
	public static final int FILETYPE_UTF8_HASFLAG = 10;

	/**
	 * GB2312 简体中文
	 */
	public static final int FILETYPE_GB2312 = 12;

	/**
	 * GBK 简繁体中文
	 */
	public static final int FILETYPE_GBK = 14;

	public static final int FILETYPE_UMD = 100;

	public static final int FILETYPE_EPUB = 101;

	public static final int FILETYPE_PDF = 102;

	/**
	 * 字符集编码名。
	 */
	public static final String ENCODE_UTF8 = "UTF-8";

	public static final String ENCODE_UTF16LE = "UTF-16LE";// 0xfffe

	public static final String ENCODE_UTF16BE = "UTF-16BE";

	public static final String ENCODE_GB2312 = "GB2312";

	public static final String ENCODE_GBK = "GBK";

	public static final String ENCODE_UMD = "UMD";

	public CharsetDecoder() {
		if (sinodetector == null) {
			sinodetector = new SinoDetect();
		}
		if (instance == null) {
			instance = this;
		}
	}

	/**
	 * 先按文件头(BOM)判断，没有文件头时交给SinoDetect检测
	 */
	public int getCharset(byte[] bytes) throws Exception {
		// BOM checks only read bytes that exist; input too short for a BOM goes to the
		// detector.
		if (bytes.length >= 2 && (byte)(bytes[0] & 0xFF) == (byte) 0xFF
				&& (byte)(bytes[1] & 0xFF) == (byte) 0xFE) {
			// Bytes FF FE at the start mark little-endian UTF-16. FE FF marks big-endian, and EF
			// BB BF marks UTF-8 with a header.
			return FILETYPE_UNICODE;
		} else if (bytes.length >= 2 && (byte)(bytes[0] & 0xFF) == (byte) 0xFE
				&& (byte)(bytes[1] & 0xFF) == (byte) 0xFF) {
			return FILETYPE_UNICODE_BIG_ENDIAN;
		} else if (bytes.length >= 3 && (byte)(bytes[0] & 0xFF) == (byte) 0xEF
				&& (byte)(bytes[1] & 0xFF) == (byte) 0xBB
				&& (byte)(bytes[2] & 0xFF) == (byte) 0xBF) {
			return FILETYPE_UTF8_HASFLAG;
		} else {
			// The detector's codes are mapped onto this class's constants. For example, 6 becomes
			// FILETYPE_UTF8 (4), and both 0 and 8 become FILETYPE_GB2312 (12).
			int ct = sinodetector.detectEncoding(bytes);
			switch (ct) {

			case 0:
				return FILETYPE_GB2312;

			case 1:
				return FILETYPE_GBK;

			case 6:
				return FILETYPE_UTF8;

			case 7:
				return FILETYPE_UNICODE;

			case 8:
				return FILETYPE_GB2312;
			}
		}
		// Reached for any detector code not listed in the switch; 0 equals FILETYPE_UNKOWN.
		return 0;
	}

	/**
	 * 初始化解码平台
	 */
	public static void init() {
		// Lets callers prepare the shared detector without constructing an instance.
		if (sinodetector == null) {
			sinodetector = new SinoDetect();
		}
	}

}
