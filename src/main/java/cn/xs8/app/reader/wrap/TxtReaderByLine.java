/*
 * Reads a text file one line at a time, forward or backward, by mapping it into memory and
 * scanning the raw bytes for newlines. The constructor records the channel's start position and
 * the available size, maps that range, and guesses the charset from its first bytes. readNextLine
 * and readPreLine then move two shared offsets, mCurrentPosition and mLastPosition, through the
 * buffer. mFlag records which direction was read last, so that a change of direction can step back
 * over the line just shown. Past either end, a fixed message string is returned instead of text.
 */
package cn.xs8.app.reader.wrap;

import android.content.res.AssetFileDescriptor;

import cn.xs8.app.reader.util.CharsetUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class TxtReaderByLine {
	MappedByteBuffer mByteBuffer;
	String mCharset;
	/**
	 * Last read direction, held in the FLAG_PAGE_MASK bits; it starts at 0, so the first call of
	 * either read method makes no direction adjustment.
	 */
	private int mFlag=0;
	public static final int FLAG_PAGE_NEXT = 0x10;
	public static final int FLAG_PAGE_PRE = 0x20;
	public static final int FLAG_PAGE_MASK = 0x30;

	int mBufferSize=1024*1024;
	/**
	 * Channel offset at construction, used as the start of the mapped region; buffer index 0
	 * corresponds to it.
	 */
	int mFileBeaginPosotion=0;
	/**
	 * Taken from available(), so it is the number of bytes from the starting offset to the end,
	 * and it bounds every scan.
	 */
	int mFileSize=-1;
	int mCurrentPosition=0;
	/**
	 * Start of the line just returned by readNextLine, or the end of the line just returned by
	 * readPreLine.
	 */
	int mLastPosition=0;
	FileChannel channel; 

	private TxtReaderByLine(FileInputStream inputStream,int readerBegin) throws IOException {
		super();	
		channel= inputStream.getChannel();
		mFileSize=inputStream.available();
		mFileBeaginPosotion=(int) channel.position();	
		readBuffer(readerBegin);
	}

	public TxtReaderByLine(FileDescriptor fd,int readerBegin) throws FileNotFoundException, IOException {
		this(new FileInputStream(fd),readerBegin);
	}

	public TxtReaderByLine(File file,int readerBegin) throws FileNotFoundException, IOException {
		this(new FileInputStream(file),readerBegin);
	}
	
	public TxtReaderByLine(AssetFileDescriptor fd,int readerBegin) throws FileNotFoundException, IOException {
		this(fd.createInputStream(),readerBegin);
	}

	private void readBuffer(int readerBegin) throws IOException
	{		
		// The whole file is mapped so buffer indices match positions in the text
		mByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, mFileBeaginPosotion, mFileSize);
		
        mByteBuffer.position(0);
        
        // The charset is guessed from at most the first 1024 bytes, or from the whole file if it
        // is smaller.
        if(mFileSize<=1024)
        {
        	byte[]a=new byte[mFileSize];
        	mByteBuffer.get(a);
        	CharsetUtil charsetUtil=new CharsetUtil();	
            mCharset=charsetUtil.detectCode(a, mFileSize);
        }else{
        	byte[]a=new byte[1024];
        	mByteBuffer.get(a);
        	CharsetUtil charsetUtil=new CharsetUtil();	
            mCharset=charsetUtil.detectCode(a, 1024);
        }
			
		mByteBuffer.position(readerBegin);
		// mCurrentPosition starts at 0, so this sets it to readerBegin; mLastPosition is set equal
		// to it, so a begin of 0 makes hasPreLine false at the start.
		mCurrentPosition+=readerBegin;
		mLastPosition=mCurrentPosition;
	}

	public String readNextLine()
	{
		// When the last read went backward, the read restarts from mLastPosition plus one
		// character unit: one byte for GBK or UTF-8, two bytes for UTF-16.
		if((mFlag & FLAG_PAGE_MASK) == FLAG_PAGE_PRE)
		{
			if(hasNextLine() && hasPreLine())
			{
				setFlags(FLAG_PAGE_NEXT,FLAG_PAGE_MASK);			
				mCurrentPosition = mLastPosition;
				if(mCharset.equals("GBK")||mCharset.equals("UTF-8"))
				{ 
					mCurrentPosition++;
				}
				if(mCharset.equals("UTF-16LE")||mCharset.equals("UTF-16BE"))
				{
					mCurrentPosition += 2;
				}
			}
			
		}
		if(mCurrentPosition > mFileSize) mCurrentPosition = mFileSize;
		int readStrat=mCurrentPosition;
		int readLimite=mCurrentPosition;
		if(hasNextLine())
		{
			byte temp01,temp02;
			if(mCharset.equals("GBK"))
			{
				// The scan stops just past the first '\n', so the newline is included in the
				// returned line. For example, with the GBK bytes "ab\ncd" and a start of 0,
				// readLimite ends at 3 and "ab\n" is returned.
				while(readLimite<mFileSize)
				{		
					if(mByteBuffer.get(readLimite++)=='\n')
					{
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-8"))
			{
				while(readLimite<mFileSize)
				{				
					if(mByteBuffer.get(readLimite++)=='\n')
					{
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-16LE"))
			{
				while(readLimite<mFileSize)
				{
					temp01 = mByteBuffer.get(readLimite++);
					if(readLimite >= mFileSize) break;
					temp02 = mByteBuffer.get(readLimite);
					// In little-endian UTF-16 a newline is 0x0A followed by 0x00; both bytes are
					// kept in the line.
					if((temp01 == '\n') && (temp02 == 0x00))
					{
						readLimite++;
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-16BE"))
			{
				while(readLimite<mFileSize)
				{
					temp01 = mByteBuffer.get(readLimite++);
					if(readLimite >= mFileSize) break;
					temp02 = mByteBuffer.get(readLimite);
					// In big-endian UTF-16 a newline is 0x00 followed by 0x0A; both bytes are kept
					// in the line.
					if((temp01 == 0x00) && (temp02 == '\n'))
					{
						readLimite++;
						break;
					}
				}
			}

			int readSize=readLimite-readStrat;
			byte[]nextByte=new byte[readSize];
			
			for(int i=0;i<readSize;i++)
			{
				nextByte[i]= mByteBuffer.get(readStrat+i);
			}

			String string = "";
			try {
				// If the charset name is not supported, an empty string is returned, but the
				// offsets still advance past the line.
				string = new String(nextByte,mCharset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// mLastPosition keeps this line's start, so that a following readPreLine can step back
			// to just before it.
			mLastPosition=readStrat;
			mCurrentPosition+=readSize;

			setFlags(FLAG_PAGE_NEXT,FLAG_PAGE_MASK);
			return string;
		}else{
			// Both offsets are pinned to the end, so hasNextLine stays false until a backward read
			// moves them.
			mCurrentPosition =mFileSize;
			mLastPosition = mFileSize;
			return "已是 最后一页";
		}
	}

	public boolean hasNextLine()
	{
		// False as soon as either offset has reached mFileSize.
		return mCurrentPosition!=mFileSize && mLastPosition != mFileSize;
	}

	public String readPreLine()
	{
		// When the last read went forward, the read restarts one unit before that line's start.
		// For example, after reading "ab\n" and then "cd\n", the offsets are 3 and 6; the reader
		// restarts at 2 and returns "ab".
		if((mFlag & FLAG_PAGE_MASK) == FLAG_PAGE_NEXT)
		{
			if(hasPreLine() && hasNextLine())
			{
				setFlags(FLAG_PAGE_PRE,FLAG_PAGE_MASK);			
				mCurrentPosition = mLastPosition;
				if(mCharset.equals("GBK")||mCharset.equals("UTF-8"))
				{
					mCurrentPosition--;
				}
				if(mCharset.equals("UTF-16LE")||mCharset.equals("UTF-16BE"))
				{
					mCurrentPosition -= 2;
				}
			}
		}

		if(mCurrentPosition < 0) mCurrentPosition = 0;
		int readEnd=mCurrentPosition;
		int readLimite=mCurrentPosition;
		if(hasPreLine())
		{
			if(mCharset.equals("GBK"))
			{
				while(readLimite>0)
				{

					// The scan stops on the newline itself, so the returned bytes begin with the
					// newline that precedes the line. For example, from offset 5 in "ab\ncd", the
					// scan stops at 2 and returns "\ncd".
					if(mByteBuffer.get(--readLimite)=='\n')
					{
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-8"))
			{
				while(readLimite>0)
				{
					if(mByteBuffer.get(--readLimite)=='\n')
					{
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-16LE"))
			{
				byte temp01,temp02;
				readLimite--;
				while(readLimite>0)
				{
					temp01  = mByteBuffer.get(readLimite--);
					temp02 = mByteBuffer.get(readLimite);
					// The pair is read from the higher index down, so an LE newline shows as 0x00
					// at the higher index above 0x0A at the lower one.
					if((temp01 == 0x00) && (temp02 == '\n'))
					{
						break;
					}
				}
			}
			else if(mCharset.equals("UTF-16BE"))
			{
				byte temp01,temp02;
				readLimite--;
				while(readLimite>0)
				{

					temp01 = mByteBuffer.get(readLimite--);
					temp02  = mByteBuffer.get(readLimite);

					if((temp01 == '\n') && (temp02 == 0x00))
					{
						break;
					}
				}

			}

			if(readLimite < 0) readLimite = 0;
			int readSize = readEnd - readLimite;

			byte[]nextByte=new byte[readSize];

			int readBegin = readEnd - readSize;
			for(int i=0;i < readSize;i++)
			{
				nextByte[i]=mByteBuffer.get(readBegin + i);
			}

			// After a backward read, mLastPosition holds the end of the returned range and
			// mCurrentPosition holds its start.
			mLastPosition=mCurrentPosition;
			mCurrentPosition -= readSize;
			String string = "";
			try {
				string = new String(nextByte,mCharset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			setFlags(FLAG_PAGE_PRE,FLAG_PAGE_MASK);
			
			return string;
		}
		mCurrentPosition = 0;
		mLastPosition = 0;
		return "已经 是第一页";
	}

	public boolean hasPreLine()
	{
		// False once either offset is at 0.
		return mLastPosition != 0 && mCurrentPosition != 0;
	}

	public void setFlags(int flag, int mask) {
		// Replaces only the bits inside mask with those of flag. For example, mFlag 0x20 with
		// setFlags(0x10, 0x30) gives 0x10.
		mFlag = ((mFlag & ~mask) | (mask & flag));
	}
	
	public int getCurrentPosition(){
		return mCurrentPosition;
	}
	
	public String getCharset(){
		return mCharset;
	}
	
}
