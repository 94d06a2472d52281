/*
 * Pages a chapter's text into screen lines in both directions, with every position counted in
 * bytes of its UTF-8 encoding. init encodes the text into mByteBuffer. nextPage and prePage set
 * the position, then readNextIn or readPreIn pull one newline-bounded paragraph at a time through
 * readNextByte or readPreByte, break it into width-limited lines and stop at mLineCount lines.
 * Each then moves the position over any part that did not fit. The page is built in mDrawString
 * and copied into the caller's Vector; a line count left at 0 gives empty pages.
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

public class ChapterReader implements _ReaderI
{
   private boolean DEBUG = false;

   int mFileLimited = 512 * 1024;
   int mRemainLimited = 4096;

   int mFileSize = 0;
   /**
    * After nextPage this is the start of the following page; after prePage it is the start of the
    * page just built, or the newline before it.
    */
   int mReadingPosition = 0;
   /**
    * Position before the most recent readNextByte or readPreByte call.
    */
   int mLastReadingPosition = 0;

   String mCharset;

   float mMaxWidth;
   int mLineCount;

   /**
    * mDrawString holds the lines of the page being built; mTempString holds one paragraph's lines
    * during backward paging.
    */
   Vector<String> mDrawString = null;
   Vector<String> mTempString = null;

   /**
    * Reads use absolute get(index), so the buffer position that put leaves at the end does not
    * matter.
    */
   ByteBuffer mByteBuffer;

   Paint mMeasurePaint;

   public ChapterReader ( StringBuffer buffer, int readerBegin )
   {
      this ( buffer.toString (), readerBegin );
   }

   public ChapterReader ( String chapterContent, int readerBegin )
   {
      init ( chapterContent, readerBegin );
   }

   /**
    * These flags are set while paging; the isFirstPage() and isLastPage() methods do not read them
    * but compare mReadingPosition with 0 and the size.
    */
   boolean isFirstPage = false;
   boolean isLastPage = false;

   private void init ( String chapterContent, int readerBegin )
   {

      mCharset = "UTF-8";
      byte[] chap = null;
      try
      {
         chap = chapterContent.getBytes ( mCharset );
      }
      catch ( UnsupportedEncodingException e )
      {
         e.printStackTrace ();
      }
      // Sizes count bytes, not characters: three CJK characters take nine bytes.
      mFileSize = chap.length;
      mReadingPosition = readerBegin;
      mLastReadingPosition = readerBegin;
      mMeasurePaint = new Paint ();
      mDrawString = new Vector<String> ();
      mTempString = new Vector<String> ();

      if ( readerBegin == 0 ) isFirstPage = true;
      if ( readerBegin == getFileSize () ) isLastPage = true;
      mByteBuffer = ByteBuffer.allocate ( chap.length );
      mByteBuffer.put ( chap );
   }

   public Vector<String> nextPage ( Vector<String> strings )
   {
      return nextPage ( strings, mReadingPosition );
   }

   @Override
   public Vector<String> nextPage ( Vector<String> strings, int position )
   {
      this.setCurrentReadPosition ( position );
      // Otherwise the caller's Vector is cleared and refilled, so the result is the same object
      // that was passed in.
      if ( strings == null )
      {
         strings = new Vector<String> ();
      }
      if ( mReadingPosition >= getFileSize () )
      {
         mReadingPosition = getFileSize ();
         this.isLastPage = true;
      }
      readNextIn ();
      Wf_ListUtil.listCopy ( mDrawString, strings );
      return strings;
   }

   void readNextIn ()
   {
      // At the end nothing is read and mDrawString is not cleared, so the lines of the previous
      // page are handed back again.
      if ( isLastPage () ) return;
      isLastPage = false;
      clearStrings ();
      while ( true && mDrawString.size () < mLineCount )
      {
         if ( isLastPage ) break;
         // Returns the bytes up to and including the next '\n' and moves mReadingPosition past
         // them.
         byte[] temp = readNextByte ();
         String strParagraph = "";
         try
         {
            strParagraph = new String ( temp, mCharset );
         }
         catch ( UnsupportedEncodingException e )
         {
            e.printStackTrace ();
         }
         String strReturn = "";
         // The line ending is stripped before line breaking but kept in strReturn, because its
         // bytes count when rewinding; a blank line yields no line at all.
         if ( strParagraph.indexOf ( "\r\n" ) != -1 )
         {
            strReturn = "\r\n";
            strParagraph = strParagraph.replaceAll ( "\r\n", "" );
         }
         else if ( strParagraph.indexOf ( "\n" ) != -1 )
         {
            strReturn = "\n";
            strParagraph = strParagraph.replaceAll ( "\n", "" );
         }

         while ( strParagraph.length () > 0 )
         {
            int offSet = Wf_TextUtils.breadString ( strParagraph, mMeasurePaint, mMaxWidth );
            mDrawString.add ( strParagraph.substring ( 0, offSet ) );
            strParagraph = strParagraph.substring ( offSet );

            if ( mDrawString.size () >= mLineCount ) break;
         }

         // rewind over the part of the paragraph that did not fit on the page
         if ( strParagraph.length () > 0 )
         {
            int readRemanent = 0;
            try
            {
               // Example: from position 100, a paragraph of 30 three-byte characters plus '\n'
               // moves the position to 191; if only 20 characters fit, the remaining 10 plus '\n'
               // are 31 bytes and the position becomes 160, just after the 20th character.
               readRemanent = ( strParagraph + strReturn ).getBytes ( mCharset ).length;
            }
            catch ( UnsupportedEncodingException e )
            {
               e.printStackTrace ();
            }
            mReadingPosition -= readRemanent;
         }

         // A short page that reaches the end of the text marks the last page and stops reading.
         if ( mDrawString.size () < mLineCount && mReadingPosition == getFileSize () )
         {
            isLastPage = true;
            break;
         }

      }
      if ( DEBUG )
      {
         for ( int i = 0; i < mDrawString.size (); i++ )
         {
            Xs8_Log.log_v ( this, mDrawString.get ( i ) + ":::" + i );
         }
      }
      isFirstPage = false;
      if ( mReadingPosition == mFileSize ) isLastPage = true;
   }

   byte[] readNextByte ()
   {
      // A negative position is read from 0.
      if ( mReadingPosition < 0 )
      {
         mReadingPosition = 0;
      }
      int readStrat = mReadingPosition;
      int readLimite = readStrat;

      if ( mCharset.equals ( "GBK" ) )
      {
         while ( true&readLimite < mByteBuffer.capacity () )
         {
            byte temp01 = mByteBuffer.get ( readLimite++ );
            if ( temp01 == '\n' ) break;
         }
      }
      else if ( mCharset.equals ( "UTF-8" ) )
      {
         // In UTF-8 the byte 0x0A never occurs inside a multi-byte character, so a byte-by-byte
         // scan cannot split one.
         while ( true&readLimite < mByteBuffer.capacity () )
         {
            byte temp01 = mByteBuffer.get ( readLimite++ );
            if ( temp01 == '\n' ) break;
         }
      }
      else if ( mCharset.equals ( "UTF-16LE" ) )
      {
         while ( true&readLimite < mByteBuffer.capacity () )
         {
            byte temp01 = mByteBuffer.get ( readLimite );
            byte temp02 = mByteBuffer.get ( readLimite + 1 );
            readLimite++;
            if ( temp01 == '\n' && temp02 == '\0' )
            {
               readLimite++;
               break;
            }
         }
      }
      else if ( mCharset.equals ( "UTF-16BE" ) )
      {
         while ( true&readLimite < mByteBuffer.capacity () )
         {
            byte temp01 = mByteBuffer.get ( readLimite );
            byte temp02 = mByteBuffer.get ( readLimite + 1 );
            readLimite++;
            if ( temp01 == '\0' && temp02 == '\n' )
            {
               readLimite++;
               break;
            }
         }
      }
      // The chunk is [readStrat, readLimite); without a final '\n' it runs to the capacity, which
      // equals mFileSize.
      int readSize = readLimite - readStrat;
      byte[] nextByte = new byte[readSize];

      for ( int i = 0; i < readSize; i++ )
      {
         nextByte[i] = mByteBuffer.get ( readStrat + i );
      }

      mLastReadingPosition = mReadingPosition;
      mReadingPosition += readSize;
      return nextByte;
   }

   public Vector<String> prePage ( Vector<String> strings )
   {
      return prePage ( strings, mReadingPosition );
   }

   @Override
   public Vector<String> prePage ( Vector<String> strings, int position )
   {
      setCurrentReadPosition ( position );
      if ( strings == null )
      {
         strings = new Vector<String> ();
      }
      readPreIn ();

      // A position at or below 0 is pinned to 0 and marks the first page.
      if ( mReadingPosition <= 0 )
      {
         mReadingPosition = 0;
         isFirstPage = true;
      }

      Wf_ListUtil.listCopy ( mDrawString, strings );
      return strings;
   }

   void readPreIn ()
   {
      // At position 0 nothing is read and mDrawString keeps the previous page, as in readNextIn.
      if ( isFirstPage () ) return;

      clearStrings ();
      while ( true && mDrawString.size () < mLineCount )
      {
         if ( isFirstPage () ) break;
         // cap is the number of lines still free, since each paragraph is placed above the lines
         // already on the page.
         int cap = mLineCount - mDrawString.size ();
         if ( mDrawString.size () >= mLineCount )
         {
            break;
         }

         // When the position sits right after a '\n', this returns only that '\n'; the next call
         // returns the preceding newline plus the paragraph text and leaves the position on that
         // newline.
         byte[] stringByte = readPreByte ();
         String strParagraph = "";
         mTempString.clear ();

         try
         {
            strParagraph = new String ( stringByte, mCharset );
         }
         catch ( UnsupportedEncodingException e1 )
         {
            e1.printStackTrace ();
         }
         String strReturn = "";
         if ( strParagraph.indexOf ( "\r\n" ) != -1 )
         {
            strReturn = "\r\n";
            strParagraph = strParagraph.replaceAll ( "\r\n", "" );
         }
         else if ( strParagraph.indexOf ( "\n" ) != -1 )
         {
            strReturn = "\n";
            strParagraph = strParagraph.replaceAll ( "\n", "" );
         }
         if ( strReturn.equals ( "" ) || !strParagraph.equals ( "" ) )
         {
            while ( strParagraph.length () > 0 )
            {
               int offSet = Wf_TextUtils.breadString ( strParagraph, mMeasurePaint, mMaxWidth );
               mTempString.add ( strParagraph.substring ( 0, offSet ) );
                  
               strParagraph = strParagraph.substring ( offSet );

            }
         }

         if ( cap >= mTempString.size () )
         {
            // Inserting at index 0 from last to first keeps reading order above the lines already
            // placed.
            for ( int i = mTempString.size () - 1; i >= 0; i-- )
            {
               // Lines that are exactly "\r" are left out; a backward chunk can end with a CRLF's
               // carriage return while its '\n' falls outside the chunk.
               if ( !mTempString.get ( i ).equals ( "\r" ) )
                  mDrawString.add ( 0, mTempString.get ( i ) );
            }
            
         }
         else
         {
            // only the last lines fit; move forward over the lines left out
            String s = "";
            for ( int i = mTempString.size ()-1; i >= mTempString.size () - cap; i-- )
            {
               if ( !mTempString.get ( i ).equals ( "\r" ) )
                  mDrawString.add ( 0, mTempString.get ( i ) );
            }
            // s only feeds a byte count, so the order its lines are joined in does not change the
            // result.
            for ( int i = mTempString.size () - cap - 1; i >= 0; i-- )
            {
               s += mTempString.get ( i );
            }
            
            {
               int readRemanent = 0;
               try
               {
                  readRemanent = ( strReturn + s ).getBytes ( mCharset ).length;
               }
               catch ( UnsupportedEncodingException e )
               {
                  e.printStackTrace ();
               }
               // Example: a chunk at bytes 400 to 499, holding '\n' plus 33 three-byte characters,
               // breaks into three lines of 11; with cap 2 one line is dropped, so the position
               // moves from 400 by 1 + 33 to 434, the start of the first kept line.
               mReadingPosition += readRemanent;
            }
         }

         if ( mReadingPosition <= 0 )
         {
            mReadingPosition = 0;
            isFirstPage = true;
            break;
         }
      }
      isLastPage = false;
      if ( mReadingPosition == 0 ) isFirstPage = true;
   }

   byte[] readPreByte ()
   {

      // A position past the end is read back from the end.
      if ( mReadingPosition > getFileSize () )
      {
         mReadingPosition = getFileSize ();
      }
      int readEnd = mReadingPosition;
      int readLimite = readEnd;

      if ( mCharset.equals ( "GBK" ) )
      {
         while ( readLimite > 0 )
         {
            byte temp01 = mByteBuffer.get ( --readLimite );
            if ( temp01 == '\n' ) break;
         }
      }
      else if ( mCharset.equals ( "UTF-8" ) )
      {
         while ( readLimite > 0 )
         {
            byte temp01 = mByteBuffer.get ( --readLimite );
            if ( temp01 == '\n' ) break;
         }
      }
      else if ( mCharset.equals ( "UTF-16LE" ) )
      {
         readLimite -= 1;
         while ( readLimite > 0 )
         {
            byte temp01 = mByteBuffer.get ( readLimite );
            byte temp02 = mByteBuffer.get ( readLimite - 1 );
            readLimite--;
            if ( temp01 == '\0' && temp02 == '\n' )
            {
               break;
            }
         }
      }
      else if ( mCharset.equals ( "UTF-16BE" ) )
      {
         readLimite -= 1;
         while ( readLimite > 0 )
         {
            byte temp01 = mByteBuffer.get ( readLimite );
            byte temp02 = mByteBuffer.get ( readLimite - 1 );
            readLimite--;
            if ( temp01 == '\n' && temp02 == '\0' ) break;
         }
      }
      if ( readLimite < 0 )
      {
         readLimite = 0;
      }

      // The chunk is [readLimite, readEnd), and the position moves back to its start.
      int readSize = readEnd - readLimite;
      byte[] nextByte = new byte[readSize];
      int readBegin = readEnd - readSize;
      for ( int i = 0; i < readSize; i++ )
      {
         nextByte[i] = mByteBuffer.get ( readBegin + i );
      }
      mLastReadingPosition = mReadingPosition;
      mReadingPosition -= readSize;

      return nextByte;
   }

   @Override
   public int getCurrentPosition ()
   {
      return mReadingPosition;
   }

   @Override
   public void setCurrentReadPosition ( int readPosition )
   {
      this.mReadingPosition = readPosition;
   }

   public String getCharSet ()
   {
      return mCharset;
   }

   @Override
   public void setMaxWidth ( int maxWidth )
   {
      this.mMaxWidth = maxWidth;
   }

   @Override
   public void setLineCount ( int lineCount )
   {
      this.mLineCount = lineCount;
   }

   @Override
   public boolean isLastPage ()
   {

      // A position beyond the size does not count as the last page.
      return mReadingPosition == mFileSize;
   }

   @Override
   public boolean isFirstPage ()
   {

      return mReadingPosition == 0;
   }

   @Override
   public void setFontSize ( int fontSize )
   {
      if ( mMeasurePaint == null ) mMeasurePaint = new Paint ();
      // mMeasurePaint goes to breadString together with mMaxWidth, so its text size affects where
      // lines break.
      mMeasurePaint.setTextSize ( fontSize );
   }

   @Override
   public int getFileSize ()
   {
      return mFileSize;
   }

   private void clearStrings ()
   {
      mDrawString.clear ();
      mTempString.clear ();
   }

}
