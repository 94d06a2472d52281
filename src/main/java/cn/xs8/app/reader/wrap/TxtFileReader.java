/*
 * Splits a memory-mapped text file into screen pages of measured lines, moving forward or backward
 * from a byte position. Construction calls init, then readBuffer(true). init records the file size
 * and header offset, and detects the charset from at most the first 1024 bytes. nextPage and
 * prePage set the position and call readBuffer(false), which remaps a window of up to 524288 bytes
 * when the position nears the window's edge. They then fill mDrawString through readNextIn or
 * readPreIn, which cut paragraphs at line-feed bytes with readNextByte or readPreByte.
 * setMaxWidth, setLineCount and setFontSize must be called before paging, because mLineCount
 * starts at 0 and the fill loops add no lines while it is 0.
 */
package cn.xs8.app.reader.wrap;

import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;

import cn.xs8.app.reader.i._ReaderI;
import cn.xs8.app.reader.util.CharsetUtil;
import cn.xs8.app.reader.util.Wf_ListUtil;
import cn.xs8.app.reader.util.Wf_TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class TxtFileReader  implements _ReaderI{
	private boolean DEBUG = false;

	/**
	 * Size of one mapped window: 1024 * 512 = 524288 bytes; a file no larger than this is mapped
	 * whole once.
	 */
	int mFileLimited = 1024 * 512;
	/**
	 * 524288 / 128 = 4096 bytes; readBuffer remaps once the reading position is this close to
	 * either end of the current window.
	 */
	int mRemainLimited = mFileLimited / 128;
	/** 最大宽度 mMaxWidth */
	float mMaxWidth;
	/** 最大行数 */
	int mLineCount;
	/** 存放文件 的 channel */
	FileChannel mChannel;
	/** 存放文件 的 mapBuffer */
	MappedByteBuffer mByteBuffer;
	/**
	 * Used only to measure text width at the size set by setFontSize when paragraphs are broken
	 * into lines.
	 */
	Paint mMeasurePaint;
	
	/**
	 * When true, init takes the channel's starting position as mFileHeader, and every mapping is
	 * shifted by that offset.
	 */
	boolean is_assets = false;

	/** 编码格式 */
	String mCharset;
	/** 文件头偏移量 */
	int mFileHeader = 0;
	/** 文本总长度 */
	int mFileSize = 0;
	/** 当前读取位置 */
	int mReadingPosition = 0;
	
	/** 前一次读取位置 */
	int mLastReadingPosition = 0;
	/** 当前的加载起始位置 */
	int mLoadingBase = 0;
	/** 当前的加载大小 */
	int mLoadingSize = 0;

	/** 当前这一页的字符串 */
	Vector<String> mDrawString = null;
	/** 临时存字符串 */
	Vector<String> mTempString = null;

	/** 是否文章开始或者文章结束 */
	boolean isFirstPage = false, isLastPage = false;

	// --------------------------------------
	// 构造方法
	// --------------------------------------
	TxtFileReader(FileDescriptor fileDescriptor, int begin) {
	}

	/**
	 * Both public constructors delegate here; construction fails when CharsetUtil reports the
	 * marker compared below, and otherwise maps the first window.
	 */
	private TxtFileReader(FileInputStream file, int begin, boolean isAssets)
			throws IOException, UnsupportedEncodingException {
		init(file, begin, isAssets);
		if (mCharset.equals("UNKONW"))
			throw new UnsupportedEncodingException();
		readBuffer(true);
	}

	public TxtFileReader(AssetFileDescriptor afd, int begin)
			throws IOException {
		this(afd.createInputStream(), begin, true);
	}

	public TxtFileReader(File file, int begin)
			throws FileNotFoundException, IOException {
		this(new FileInputStream(file), begin, false);
	}

	// --------------------------------------
	// 初始化以及一次读取
	// --------------------------------------

	private void init(FileInputStream file, int begin, boolean isAssets)
			throws IOException {
		setIsAsset(isAssets);
		// available() is taken as the text length in bytes; every position clamp and the
		// isLastPage check compare against it.
		mFileSize = file.available();
		mChannel = file.getChannel();
		mReadingPosition = begin;
		mLastReadingPosition = begin;
		mMeasurePaint = new Paint();
		mDrawString = new Vector<String>();
		mTempString = new Vector<String>();
		// These flags are written here and by the paging methods, but isFirstPage() and
		// isLastPage() compute their answers from mReadingPosition alone.
		if (begin == 0)
			isFirstPage = true;
		if (begin == getFileSize())
			isLastPage = true;

		// =====================================
		// 读偏移量
		// =====================================
		//
		if (isAsset()) {
			mFileHeader = (int) mChannel.position();
		} else {
			mFileHeader = 0;
		}

		// =====================================
		// 检测编码
		// =====================================
		//
		byte[] key = null;
		// Detection sees min(size, 1024) bytes; for example, a 300-byte file is mapped and all 300
		// bytes are passed to detectCode.
		if (getFileSize() <= 1024) {
			key = new byte[getFileSize()];
			mByteBuffer = mChannel.map(FileChannel.MapMode.READ_ONLY,
					(long) mFileHeader, getFileSize());
			mByteBuffer.position(0);
			mByteBuffer.get(key);
			mCharset = new CharsetUtil().detectCode(key, getFileSize());
			mByteBuffer.clear();
		} else {
			mByteBuffer = mChannel.map(FileChannel.MapMode.READ_ONLY,
					(long) mFileHeader, 1024);
			mByteBuffer.position(0);
			key = new byte[1024];
			mByteBuffer.get(key);
			mCharset = new CharsetUtil().detectCode(key, 1024);
			mByteBuffer.clear();
		}
	}

	/**
	 * For a small file, only the first call maps; later calls return true and keep that mapping.
	 * For a large file, the first call remaps at once, because mLoadingSize is still 0 and the
	 * first check below is then true. Returns false only when map throws.
	 */
	private boolean readBuffer(boolean isFirst) {
		int begin = 0, size = 0;
		boolean ret = false;
		if (getFileSize() <= getLoadingLimited()) {
			begin = 0;
			size = getFileSize();
			if (isFirst) {
				try {
					mLoadingBase = begin;
					mByteBuffer = mChannel.map(FileChannel.MapMode.READ_ONLY,
							mFileHeader + begin, size);
					ret = true;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			} else {
				ret = true;
			}
		} else {
			boolean isNeedLoading = false;
			if (getFileSize() > getLoadingLimited()) {
				// Near the window's end: recentre on the position. Example: base 0, size 524288,
				// position 521000 leaves 3288 bytes (≤ 4096), so the new begin is 521000 - 262144
				// = 258856, and the size is capped by what remains in the file.
				if (mLoadingSize - (mReadingPosition - mLoadingBase) <= mRemainLimited) {
					begin = mReadingPosition - this.getLoadingLimited() / 2;
					int remaining = getFileSize() - begin;
					if (remaining >= getLoadingLimited()) {
						size = this.getLoadingLimited();
					} else {
						size = getFileSize() - begin;
					}
					isNeedLoading = true;
				}
				// Near the window's start when the window does not begin at byte 0. Example: base
				// 298000, position 300000 gives 2000 ≤ 4096, so the new begin is 300000 - 262144 =
				// 37856, with a full-size window.
				if (mReadingPosition - mLoadingBase <= mRemainLimited
						&& mLoadingBase != 0) {
					size = this.getLoadingLimited();
					if (mReadingPosition <= this.getLoadingLimited() / 2) {
						begin = 0;
					} else {
						begin = mReadingPosition - this.getLoadingLimited() / 2;
					}
					isNeedLoading = true;
				}
			}
			// The first check can produce a negative begin, for example position 1000 gives 1000 -
			// 262144, so it is clamped to the file start.
			if (begin < 0) {
				begin = 0;
			}
			if (isNeedLoading) {
				try {
					mLoadingBase = begin;
					mLoadingSize = size;
					mByteBuffer = mChannel.map(FileChannel.MapMode.READ_ONLY,
							mFileHeader + begin, mLoadingSize);
					ret = true;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	public Vector<String> nextPage(Vector<String> lineTexts) {
		return nextPage(lineTexts, mReadingPosition);
	}

	@Override
	public Vector<String> nextPage(Vector<String> lineTexts, final int begin) {
		// The position must be set before readBuffer, so the window covers it before readNextByte
		// indexes into mByteBuffer with mReadingPosition - mLoadingBase.
		setCurrentReadPosition(begin);
		readBuffer(false);
		if (lineTexts == null)
			lineTexts = new Vector<String>();
		// Clamps a begin past the end; the page then comes out empty, since readNextIn does
		// nothing once isLastPage() is true.
		if (mReadingPosition >= getFileSize()) {
			mReadingPosition = getFileSize();
			isLastPage = true;
		}
		readNextIn();
		Wf_ListUtil.listCopy(mDrawString, lineTexts);

		return lineTexts;
	}

	/**
	 * Reads paragraphs forward until mLineCount lines are collected or the end is reached; each
	 * paragraph advances mReadingPosition by its whole byte length before it is broken into lines.
	 */
	void readNextIn() {
		if (!isLastPage()) {
			clearStrings();
			while (mDrawString.size() < mLineCount && !isLastPage()) {
				// =============================================
				// 返回一段字节
				// =============================================
				byte[] temp = readNextByte();
				/** 字符串 */
				String strParagraph = "";
				try {
					strParagraph = new String(temp, mCharset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				/** 段落回车换行 */
				String strReturn = "";

				// Only one kind of line ending is detected per paragraph. It is stripped before
				// measuring and kept so its bytes can be counted when the position is rewound.
				if (strParagraph.indexOf("\r\n") != -1) {
					strReturn = "\r\n";
					strParagraph = strParagraph.replaceAll("\r\n", "");
				} else if (strParagraph.indexOf("\n") != -1) {
					strReturn = "\n";
					strParagraph = strParagraph.replaceAll("\n", "");
				}
				// =============================================
				// 将一段文字放入画的段落集合 , 同时恢复剩下的字节偏移
				// =============================================
				while (strParagraph.length() > 0) {
					// The returned value is used as the number of leading characters that form one
					// line within mMaxWidth.
					int offSet = Wf_TextUtils.breadString(strParagraph,
							mMeasurePaint, mMaxWidth);
					mDrawString.add(strParagraph.substring(0, offSet));
					strParagraph = strParagraph.substring(offSet);
					if (mDrawString.size() >= mLineCount)
						break;
				}

				// =============================================
				// 恢复剩下的字节偏移
				// =============================================
				if (strParagraph.length() > 0) {
					int readRemanent = 0;
					try {
						readRemanent = (strParagraph + strReturn).getBytes(
								mCharset).length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mReadingPosition -= readRemanent;
				}
				
				// =============================================
				// 行数到关闭
				// =============================================
				if (mDrawString.size() >= mLineCount) {
					break;
				}
				// =============================================
				// 渲染到文件末尾
				// =============================================
				if (mDrawString.size() < mLineCount
						&& mReadingPosition == getFileSize()) {
					isLastPage = true;
					break;
				}
			}

			isFirstPage = false;
			if (mReadingPosition == mFileSize)
				isLastPage = true;
			return;
		}
	}

	/**
	 * Returns the bytes from the current window offset through the next line feed (inclusive), or
	 * to the window's end, and advances mReadingPosition by that count. For a charset name other
	 * than the four listed, no scan runs and an empty array is returned.
	 */
	byte[] readNextByte() {
		// =========================================
		// 读 0x0a 的结束标志
		// =========================================
		byte temp01,temp02;
		int readStartPosition = mReadingPosition - mLoadingBase, temp_return;
		int readActionPosition = readStartPosition;

		if (mCharset.equals("GBK")) {
			while (readActionPosition < mByteBuffer.capacity()) {
				temp01 = mByteBuffer.get(readActionPosition++);
				if (temp01 == 0x0a) {
					break;
				}
			}
		} else if (mCharset.equals("UTF-8")) {
			while (readActionPosition < mByteBuffer.capacity()) {
				temp01 = mByteBuffer.get(readActionPosition++);
				if (temp01 == 0x0a) {
					break;
				}
			}
		} else if (mCharset.equals("UTF-16LE")) {
			while (readActionPosition < mByteBuffer.capacity()) {
				temp01 = mByteBuffer.get(readActionPosition++);
				// A low byte in the window's last slot has no partner, so the scan stops there
				// instead of reading past capacity.
				if (readActionPosition >= mByteBuffer.capacity())
					break;
				temp02 = mByteBuffer.get(readActionPosition);
				// UTF-16LE encodes a line feed as 0x0a followed by 0x00; the branch below matches
				// the big-endian order 0x00 then 0x0a.
				if (temp01 == 0x0a && temp02 == 0x00) {
					readActionPosition++;
					break;
				}
			}
		} else if (mCharset.equals("UTF-16BE")) {
			while (readActionPosition < mByteBuffer.capacity()) {
				temp01 = mByteBuffer.get(readActionPosition++);
				if (readActionPosition >= mByteBuffer.capacity())
					break;
				temp02 = mByteBuffer.get(readActionPosition);
				if (temp01 == 0x00 && temp02 == 0x0a) {
					readActionPosition++;
					break;
				}
			}
		}

		int temp_end = readActionPosition;
		int readSize = temp_end - readStartPosition;
		// =========================================
		// 存放数据
		// =========================================
		byte[] nextByte = new byte[readSize];
		for (temp_return = 0; temp_return < readSize; temp_return++) {
			nextByte[temp_return] = mByteBuffer.get(readStartPosition
					+ temp_return);
		}

		// 游标向后移动，用作前，后一段的偏移
		mLastReadingPosition = mReadingPosition;
		mReadingPosition += readSize;
		return nextByte;
	}

	public Vector<String> prePage(Vector<String> lineTexts) {
		return prePage(lineTexts, mReadingPosition);
	}

	@Override
	public Vector<String> prePage(Vector<String> lineTexts, final int begin) {
		// As in nextPage, the position is set first so readBuffer can map a window that contains
		// it.
		setCurrentReadPosition(begin);
		readBuffer(false);
		if (lineTexts == null)
			lineTexts = new Vector<String>();
		readPreIn();
		/** 最后别忘了，当读到文章首部的时候终止偏移 */
		if (mReadingPosition <= 0) {
			mReadingPosition = 0;
			isFirstPage = true;
		}
		Wf_ListUtil.listCopy(mDrawString, lineTexts);
		return lineTexts;
	}

	/**
	 * Builds a page backward. Each earlier chunk is broken into lines in mTempString. If they fit
	 * in the temp_length free slots, all are prepended. Otherwise only the last temp_length lines
	 * are prepended, and the position is moved forward past the earlier lines so the page starts
	 * mid-paragraph.
	 */
	void readPreIn() {
		int temp_length = 0;
		if (!isFirstPage()) {
			clearStrings();
			while (mDrawString.size() < mLineCount && !isFirstPage()) {

				temp_length = mLineCount - mDrawString.size();

				if (mDrawString.size() < mLineCount) {

					// =============================================
					// 读取一段字符串 ,同时备份当前的字节偏移
					// =============================================
					byte[] stringByte = readPreByte();
					/** 字符串 */
					String strParagraph = "";
					mTempString.clear();
					try {
						strParagraph = new String(stringByte, mCharset);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					/** 段落回车换行 */
					String strReturn = "";

					if (strParagraph.indexOf("\r\n") != -1) {
						strReturn = "\r\n";
						strParagraph = strParagraph.replaceAll("\r\n", "");
					} else if (strParagraph.indexOf("\n") != -1) {
						strReturn = "\n";
						strParagraph = strParagraph.replaceAll("\n", "");
					}

					// 如果有换行，但内容为空字符串，则跳过
					boolean isBlankLine = (strParagraph.equals("")
							&& strReturn.equals("\n"))
							|| (strParagraph.equals("") && strReturn
									.equals("\r\n"));
					if (!isBlankLine) {
						// =============================================
						// 将一段文字放入画的段落集合 , 同时恢复剩下的字节偏移
						// =============================================
						while (strParagraph.length() > 0) {
							int offSet = Wf_TextUtils.breadString(
									strParagraph, mMeasurePaint, mMaxWidth);
							mTempString.add(strParagraph
									.substring(0, offSet));
							strParagraph = strParagraph.substring(offSet);
						}

						if (temp_length >= mTempString.size()) {
							for (int i = mTempString.size() - 1; i >= 0; i--) {
								// Lines that consist only of a carriage return are not shown.
								if (!mTempString.get(i).equals("\r"))
									mDrawString.add(0, mTempString.get(i));
							}

						} else {
							String tempStringBuilder = "";

							for (int i = mTempString.size() - 1; i >= mTempString
									.size() - temp_length; i--) {
								if (!mTempString.get(i).equals("\r"))
									mDrawString.add(0, mTempString.get(i));
							}
							// Example: 5 lines L0–L4 with 2 free slots: L3 and L4 were prepended,
							// and L2, L1, L0 are joined here. Their joining order does not change
							// the byte count added to the position.
							for (int i = mTempString.size() - temp_length - 1; i >= 0; i--) {
								tempStringBuilder = new StringBuilder()
										.append(tempStringBuilder)
										.append(mTempString.get(i)).toString();
							}
							int readRemanent = 0;
							try {
								readRemanent = (strReturn + tempStringBuilder)
										.getBytes(mCharset).length;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mReadingPosition += readRemanent;
						}
					}
				}
				/** 最后别忘了，当读到文章首部的时候终止偏移 */
				if (mReadingPosition <= 0) {
					mReadingPosition = 0;
					isFirstPage = true;
					break;
				}
			}

			isLastPage = false;
			if (mReadingPosition == 0)
				isFirstPage = true;
			return;

		}
	}

	/**
	 * Scans backward from the current window offset to the nearest earlier line feed or to window
	 * offset 0. It returns the bytes from there up to the current position and moves
	 * mReadingPosition back by their count.
	 */
	byte[] readPreByte() {
		byte temp01,temp02;
		int readEndPostion = mReadingPosition - mLoadingBase, temp_return;

		int readActionPosition = readEndPostion;

		if (mCharset.equals("GBK")) {
			while (readActionPosition > 0) {
				temp01 = mByteBuffer.get(--readActionPosition);
				if (temp01 == 0x0a) {
					break;
				}
			}
		} else if (mCharset.equals("UTF-8")) {
			while (readActionPosition > 0) {
				temp01 = mByteBuffer.get(--readActionPosition);
				if (temp01 == 0x0a) {
					break;
				}
			}
		} else if (mCharset.equals("UTF-16LE")) {
			readActionPosition--;
			while (readActionPosition > 0) {
				temp01 = mByteBuffer.get(readActionPosition--);
				temp02 = mByteBuffer.get(readActionPosition);
				if (temp01 == 0x00 && temp02 == 0x0a) {
					break;
				}
			}
		} else if (mCharset.equals("UTF-16BE")) {
			readActionPosition--;
			while (readActionPosition > 0) {
				temp01 = mByteBuffer.get(readActionPosition--);
				temp02 = mByteBuffer.get(readActionPosition);
				if (temp01 == 0x0a && temp02 == 0x00) {
					break;
				}
			}
		}

		// The UTF-16 loops decrement after each read, so the index can end below 0; it is clamped
		// before the copy.
		if (readActionPosition < 0)
			readActionPosition = 0;
		int temp_end = readEndPostion;
		// =========================================
		// 存放起始位置写入数据
		// =========================================
		int readPosition = temp_end
				- (temp_end - readActionPosition);
		int readSize = temp_end - readPosition;
		byte[] nextByte = new byte[readSize];
		for (temp_return = 0; temp_return < readSize; temp_return++) {
			nextByte[temp_return] = mByteBuffer.get(readPosition + temp_return);
		}

		// 游标向前移动，用作前，后一段的偏移
		mLastReadingPosition = mReadingPosition;
		mReadingPosition -= readSize;
		return nextByte;
	}

	@Override
	public int getCurrentPosition(){
		return mReadingPosition;
	}

	@Override
	public void setCurrentReadPosition(int pos) {
		mReadingPosition = pos;
	}
	
	public String getCharSet() {
		return mCharset;
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}

	@Override
	public void setLineCount(int lineCount) {
		mLineCount = lineCount;
	}

	@Override
	public boolean isLastPage() {
		// Derived from the position, not the isLastPage field, so it stays true only while the
		// position equals the file size.
		return mReadingPosition == mFileSize;
	}

	@Override
	public boolean isFirstPage() {
		return mReadingPosition == 0;
	}

	@Override
	public void setFontSize(int size) {
		// The new text size affects line breaking from the next page on; lines already collected
		// are not remeasured.
		if (mMeasurePaint == null)
			mMeasurePaint = new Paint();
		mMeasurePaint.setTextSize(size);
	}

	private void setIsAsset(boolean isAssets) {
		is_assets = isAssets;
	}

	private boolean isAsset() {
		return is_assets;
	}

	/** 文件大小 */
	@Override
	public int getFileSize() {
		return mFileSize;
	}

	/** 文件每一次加载大小限制 */
	private int getLoadingLimited() {
		return mFileLimited;
	}
	 /** 清除缓存的文字 */
	private void clearStrings() {
		// Both buffers are emptied before a page is built, so lines never carry over between
		// pages.
		mDrawString.clear();
		mTempString.clear();
	}
}
