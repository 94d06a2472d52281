/*
 * Splits an in-memory chapter into screen pages. The text is encoded to UTF-8 bytes held in a
 * ByteBuffer. The reader walks that buffer forward or backward one newline-ended paragraph at a
 * time, wrapping each paragraph into lines no wider than mMaxWidth, as measured by mMeasurePaint,
 * until mLineCount lines fill a page. mReadingPosition is a byte offset shared by both directions.
 * Each page call takes it from the caller, moves it past the bytes consumed, and then moves it
 * back over any part of a paragraph that did not fit. Width, line count and font size must be set
 * before paging, because with a line count of zero no lines are produced.
 */
package cn.xs8.app.reader.wrap;

import android.graphics.Paint;

import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.reader.i._ReaderI;
import cn.xs8.app.reader.util.Wf_ListUtil;
import cn.xs8.app.reader.util.Wf_TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class StringReader implements _ReaderI {

	private boolean DEBUG = false;
	/*缓存区大小*/
	int mFileLimited = 512 * 1024;
	int mRemainLimited = 4096;
	
	/*信息级*/
	int mFileSize = 0;
	
	/*可变信息级*/
	int mReadingPosition = 0;
	/**
	 * Byte offset where the most recent paragraph read started (forward) or ended (backward).
	 */
	int mLastReadingPosition = 0;
	
	/*可供绘图的List*/
	Vector<String> mDrawString = null;
	
	/**
	 * Scratch list used by readPreIn to hold every wrapped line of one paragraph before choosing
	 * which trailing lines fit on the page.
	 */
	Vector<String> mTempString = null;
	
	/*字符集*/
	String mCharset;
	
	/*最大宽度*/
	float mMaxWidth;
			
	/*最大行数*/
	int mLineCount;
	
	/*测量画笔*/
	Paint mMeasurePaint;
	
	/*缓存块*/
	ByteBuffer mByteBuffer;
	
	boolean isFirstPage = false;
	
	/**
	 * This field stops the forward loop in readNextIn, while the isLastPage() method works out the
	 * same thing from the current position.
	 */
	boolean isLastPage = false;
	
	/**
	 * filePath carries the chapter text itself, not a path; its UTF-8 bytes become the whole
	 * buffer.
	 */
	private void init(String filePath,int readerBegin){
		mCharset = "UTF-8";
		byte[] chap = null;
		try {
			chap = filePath.getBytes(mCharset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Size is counted in bytes, not characters, so two CJK characters count as 6.
		mFileSize = chap.length;
		mReadingPosition = readerBegin;
		mLastReadingPosition = readerBegin;
		
		//初始化画笔
		mMeasurePaint = new Paint();
		
		//初始化可显示的List
		mDrawString = new Vector<String>();
		
		//临时容器
		mTempString = new Vector<String>();
		
		if(readerBegin == 0){
			isFirstPage = true;
		}
		// Relies on mFileSize having been set above.
		if(readerBegin == getFileSize()){
			isLastPage = true;
		}
		
		// The buffer is sized exactly to the text, so capacity() equals mFileSize and marks where
		// the forward scan ends; only absolute get(int) calls read it, so the position left by put
		// does not matter.
		mByteBuffer = ByteBuffer.allocate(chap.length);
		mByteBuffer.put(chap);
	}
	
	/**
	 * 生成UTF－8格式的reader
	 * 
	 * @param chapterContent
	 */
	public StringReader(String chapterContent,int readerBegin) {
		init(chapterContent,readerBegin);
	}

	/**
	 * 由StringBuffer生成reader
	 */
	public StringReader(StringBuffer buffer,int readerBegin) {
		this(buffer.toString(), readerBegin);
	}

	/**
	 * 下一页
	 */
	@Override
	public Vector<String> nextPage(Vector<String> strings,int position) {
		
		// The caller's byte offset, normally from getCurrentPosition, replaces the stored
		// position.
		setCurrentReadPosition(position);
		
		if(strings == null){
			strings = new Vector<String>();
		}
		
		if(mReadingPosition >= getFileSize()){
			mReadingPosition = getFileSize();
			isLastPage = true;
		}
		
		readNextIn();
		
		Wf_ListUtil.listCopy(mDrawString, strings);
		return strings;
	}
	
	/**
	 * Fills mDrawString with the next page, reading paragraphs forward from mReadingPosition; at
	 * the end of the text it returns without changing the list.
	 */
	void readNextIn(){
		if(!isLastPage()){
			clearStrings();
			isLastPage = false;
			while(mDrawString.size() < mLineCount && !isLastPage)
			{
				//读取下一行数据
				byte[] temp = readNextByte();
				
				String strParagraph = "";
				try {
					strParagraph = new String(temp, mCharset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				//取得换行符
				String strReturn = "";
				// Drops the line terminator but keeps it, so the bytes of an unfinished paragraph
				// can be counted exactly.
				if(strParagraph.indexOf("\r\n") != -1){
					strReturn = "\r\n";
					strParagraph = strParagraph.replaceAll("\r\n", "");
				}else if(strParagraph.indexOf("\n") != -1){
					strReturn = "\n";
					strParagraph = strParagraph.replaceAll("\n", "");
				}
				
				while(strParagraph.length() > 0){
					
					//根据最大显示宽度进行分割
					int offSet = Wf_TextUtils.breadString(strParagraph, mMeasurePaint, mMaxWidth);
					
					// Stops when no characters fit the width, which would otherwise loop forever.
					if(offSet <= 0)
					{
						break;
					}
					
					mDrawString.add(strParagraph.substring(0, offSet));
					
					
					strParagraph = strParagraph.substring(offSet);
					
					//如果超过可允许容量,则停止
					if(mDrawString.size() >= mLineCount){
						break;
					}
				}
				
				//添加一个空行
				if(mDrawString.size() < mLineCount){
					// A single-space line marks a paragraph break, added only when the page still
					// has room.
					mDrawString.add(" ");
				}
				
				
				//如果没有读完
				if(strParagraph.length() > 0){
					
					int readRemanent = 0;
					
					try {
						// Example: "abcdef\n" (7 bytes) advanced the position by 7; if "def" is
						// left over, "def\n" is 4 bytes, so the position moves back 4 to the start
						// of "def", where the next page begins.
						readRemanent = (strParagraph + strReturn).getBytes(mCharset).length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					//将相对读取点修改为绝对读取点
					mReadingPosition -= readRemanent;
				}
				
				
				if(mDrawString.size() < mLineCount && mReadingPosition == getFileSize()){
					//未读满行且已读到末尾，则为最后一页
					isLastPage = true;
					break;
				}
			}
			
			if(DEBUG)
				for(int i=0;i<mDrawString.size();i++){
					Xs8_Log.log_v(this, mDrawString.get(i) + ":::" + i);
				}
			
		}else{
			return;
		}
		
		isFirstPage = false;
		if(mReadingPosition == mFileSize){
			isLastPage = true;
		}
	}
	
	/**
	 * Returns the bytes from mReadingPosition up to and including the next 0x0A, or up to the
	 * buffer end, and advances the position past them; init always sets mCharset to "UTF-8", so
	 * that branch is the one that runs.
	 */
	byte[] readNextByte(){
		if(mReadingPosition < 0)
			mReadingPosition = 0;
		
		//读取起始点
		int readStrat = mReadingPosition;
		//读取终点
		int readLimite = readStrat;
		
		if(mCharset.equals("GBK")){
			for(;readLimite < mByteBuffer.capacity();readLimite++){
				byte temp01 = mByteBuffer.get(readLimite);
				
				if(temp01 == 0x000A){
					readLimite += 1;
					break;
				}
			}
		}else if(mCharset.equals("UTF-8")){
			for(;readLimite < mByteBuffer.capacity();readLimite++){
				byte temp01 = mByteBuffer.get(readLimite);
				
				if(temp01 == 0x000A){
					readLimite += 1;
					break;
				}
			}
		}else if(mCharset.equals("UTF-16LE")){
			for(;readLimite < mByteBuffer.capacity();readLimite++){
				byte temp01 = mByteBuffer.get(readLimite);
				byte temp02 = mByteBuffer.get(readLimite + 1);
				
				if(temp01 == 0x000A && temp02 == 0x0000){
					readLimite += 2;
					break;
				}
			}
		}else if(mCharset.equals("UTF-16BE")){
			for(;readLimite < mByteBuffer.capacity();readLimite++){
				byte temp01 = mByteBuffer.get(readLimite);
				byte temp02 = mByteBuffer.get(readLimite + 1);
				
				//如果是回车符合域空白符
				if(temp01 == 0x0000 && temp02 == 0x000A){
					readLimite += 2;
					break;
				}
			}
		}
		
		// Example: starting at 10 with a newline at 14, readLimite ends at 15, so 5 bytes are
		// copied.
		int readSize = readLimite - readStrat;
		byte[] nextByte = new byte[readSize];
		
		for(int i =0;i < nextByte.length;i++){
			nextByte[i] = mByteBuffer.get(readStrat + i);
		}
		
		mLastReadingPosition = mReadingPosition;
		
		//修改读取的终点
		mReadingPosition += nextByte.length;
		return nextByte;
	}

	
	/**
	 * 上一页
	 * 
	 */
	public Vector<String> prePage(Vector<String> strings) {
		// Pages backward from the stored position instead of a caller-supplied one.
		return prePage(strings,mReadingPosition);
	}
	
	
	
	@Override
	public Vector<String> prePage(Vector<String> strings,int position) {
		setCurrentReadPosition(position);
		
		if(strings == null){
			strings = new Vector<String>();
		}
		
		readPreIn();
		
		if(mReadingPosition <= 0){
			mReadingPosition = 0;
			isFirstPage = true;
		}
		
		Wf_ListUtil.listCopy(mDrawString, strings);
		return strings;
	}
	
	/**
	 * Builds the page ending at mReadingPosition by reading paragraphs backward and putting their
	 * lines in front of those already collected.
	 */
	void readPreIn(){
		
		if(isFirstPage())
			return;
		
		clearStrings();
		
		while(mDrawString.size() < mLineCount && (!isFirstPage())){
			
			//剩余可容纳的量
			int cap = mLineCount- mDrawString.size();
			
			//如果已读满,则停止
			if(mDrawString.size() >= mLineCount){
				break;
			}
			
			//否则继续读取
			byte[] stringByte = readPreByte();
			//将读取到的字符串转换为ArrayList
			String strParagraph = "";
			
			//清空临时容器
			mTempString.clear();
			
			try {
				strParagraph = new String(stringByte,mCharset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String strReturn = "";
			if(strParagraph.indexOf("\r\n") != -1){
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			}else if(strParagraph.indexOf("\n") != -1){
				strReturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}
			
			// A chunk that holds only a terminator is skipped; the first call from a page start
			// returns just the newline that ends the paragraph before it.
			if(!strReturn.equals("") && strParagraph.equals("")){
				continue;
			}
			
			//将段落全部纳入临时容器
			while(strParagraph.length() > 0){
				int offSet = Wf_TextUtils.breadString(strParagraph, mMeasurePaint, mMaxWidth);
				if(offSet <= 0){
					break;
				}
				mTempString.add(strParagraph.substring(0, offSet));
				strParagraph = strParagraph.substring(offSet);
			}
			
			// The whole paragraph fits, so its lines are put in front in their original order by
			// walking the list from the end.
			if(cap >= mTempString.size()){
				for(int i = mTempString.size() - 1;i >=0;i--){
					if(!mTempString.get(i).equals("\r")){
						mDrawString.add(0, mTempString.get(i));						
					}
				}
			}else{
				String s = "";
				
				//将正常要读取到的字符串截取出来
				for(int i= mTempString.size() - 1;i >= mTempString.size() - cap;i--){
					if(!mTempString.get(i).equals("\r")){
						mDrawString.add(0, mTempString.get(i));						
					}
				}
				
				//根据cap要变化将剩余的字符串读取
				for(int i= mTempString.size()- cap - 1; i>=0;i--){
					s = s + mTempString.get(i);
				}
				
				int readRemanent = 0;
				try {
					// readPreByte's chunk begins with the preceding newline. Example: "\nabcdef"
					// wrapped as "ab","cd","ef" with cap 2 shows "cd","ef"; "\nab" is 3 bytes, so
					// the position moves from P-7 to P-4, the start of "cd". Only the byte length
					// of s matters here.
					readRemanent = (strReturn + s).getBytes(mCharset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mReadingPosition += readRemanent;
			}
			
			// Reaching the start of the text ends backward paging.
			if(mReadingPosition <= 0){
				mReadingPosition = 0;
				isFirstPage = true;
				break;
			}
		}	
		isLastPage = false;
		if(mReadingPosition == 0){
			isFirstPage = true;
		}
	}
	
	/**
	 * Scans backward from mReadingPosition to the previous 0x0A, returns the bytes from that
	 * newline up to the old position, and moves the position back by that count.
	 */
	byte[] readPreByte(){
		if(mReadingPosition > getFileSize()){
			mReadingPosition = getFileSize();
		}
		
		//读取终点
		int readEnd = mReadingPosition;
		
		//读取起始点
		int readLimite = readEnd;
		if(mCharset.equals("GBK")){
			while(readLimite > 0){
				byte temp01 = mByteBuffer.get(--readLimite);
				
				if(temp01 == 0x000A){
					break;
				}
			}
		}else if(mCharset.equals("UTF-8")){
			while(readLimite > 0){
				byte temp01 = mByteBuffer.get(--readLimite);
				
				if(temp01 == 0x000A){
					break;
				}
			}
		}else if(mCharset.equals("UTF-16LE")){
			readLimite--;
			while(readLimite > 0){
				byte temp01 = mByteBuffer.get(readLimite);
				byte temp02 = mByteBuffer.get(readLimite - 1);
				readLimite--;
				
				if( temp01 == 0x0000 && temp02 == 0x000A){
					break;
				}
			}
		}else if(mCharset.equals("UTF-16BE")){
			readLimite--;
			while(readLimite > 0){
				byte temp01 = mByteBuffer.get(readLimite);
				byte temp02 = mByteBuffer.get(readLimite - 1);
				readLimite--;
				
				if( temp01 == 0x000A && temp02 == 0x0000){
					break;
				}
			}
		}
		
		//防止溢出
		if(readLimite < 0){
			readLimite = 0;
		}
		
		int readSize = readEnd - readLimite;
		
		byte[] nextByte = new byte[readSize];
		
		// Equals readLimite, the index of the newline found or 0.
		int readBegin = (readEnd - nextByte.length);
		for(int i = 0; i < nextByte.length; i++){
			nextByte[i] = mByteBuffer.get(readBegin + i);
		}
		
		mLastReadingPosition = mReadingPosition;
		
		//修改读取的终点
		mReadingPosition -= nextByte.length;
				
		return nextByte;
	}
	
	/**
	 * 获得当前文件读取位置
	 * 
	 * @return int
	 */
	@Override
	public int getCurrentPosition() {
		return mReadingPosition;
	}

	/**
	 * 设置当前文件读取位置。
	 * 
	 * @return void
	 */
	@Override
	public void setCurrentReadPosition(int readPosition) {
		this.mReadingPosition = readPosition;
	}

	/**
	 * 获得当前编码格式。
	 * 
	 * @return String
	 */
	 public String getCharSet(){
		return mCharset;
	 }
	 
	 /**
	  * 设置最大宽度
	  */
	@Override
	public void setMaxWidth(int maxWidth) {
		this.mMaxWidth = maxWidth;
	}

	/**
	 * 设置最大行数
	 */
	@Override
	public void setLineCount(int lineCount) {
		this.mLineCount = lineCount;
	}

	@Override
	public boolean isLastPage() {
		
		// Computed from the position, unlike the isLastPage field.
		return mReadingPosition == mFileSize;
	}

	@Override
	public boolean isFirstPage() {
		return mReadingPosition == 0;
	}

	@Override
	public void setFontSize(int fontSize) {
		if (mMeasurePaint == null) {
			mMeasurePaint = new Paint();
		}
		// Text size changes the widths breadString measures, so it moves where lines break; stored
		// positions stay byte offsets.
		mMeasurePaint.setTextSize(fontSize);
	}

	@Override
	public int getFileSize() {
		return mFileSize;
	}
	
	/**
	 * Both lists are reused between pages, so they are emptied before a new page is built.
	 */
	private void clearStrings(){
		mDrawString.clear();
		mTempString.clear();
	}
}
