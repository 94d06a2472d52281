/*
 * Presents a text book as three off-screen page bitmaps (previous, current and next) held by a
 * View, with the `_ReaderI` reader doing all text layout. Its `nextPage` and `prePage` fill line
 * vectors starting from a text offset, and the reader's position after each call is taken as the
 * other edge of that page. `mCurrentPosition` and `mLastPagePosition` mark the current page's
 * start and end, while `isFirstPage` and `isLastPage` block paging past either end. Any change of
 * position or font sets `init` and calls `nextPage`, which rebuilds all three pages around
 * `mCurrentPosition`. Both paging calls finish with `onDrawPage` repainting the bitmaps.
 */
package cn.xs8.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.xs8.app.reader.content.PageInfo;
import cn.xs8.app.reader.i._ReaderI;

import java.util.Vector;

/**
 * Lint is silenced because the only constructor needs a `PageInfo` and a reader, so the standard
 * View constructors are absent.
 */
@SuppressLint("ViewConstructor")
public class T_BookPageContent extends View {
    
    public static int PRE_PAGE = 1;
    public static int NEXT_PAGE = 2;
    
    private boolean DEBUG = true;
    
    /**
     * Bit flags combined through `setFlags`; `FLAG_OP_MASK` (0x7) covers all three bits.
     */
    static int FLAG_OP_NEXTPAGE = 0x1;
    static int FLAG_OP_FOREPAGE = 0x2;
    static int FLAG_OP_NONE = 0x4;
    static int FLAG_OP_MASK = 0x7;
    
    int mFlag = 0;
    
    /**
     * `forePage` is painted from `mPreStrings`, `currentPage` from `mCurrentStrings` and
     * `nextPage` from `mNextStrings`, each through the canvas of the same prefix.
     */
    Bitmap currentPage;
    Bitmap forePage;
    Bitmap nextPage;
    
    Canvas currentcanvas;
    Canvas forecanvas;
    Canvas nextcanvas;
    
    Canvas mTempCanvas;
    /**
     * Line vectors filled by the reader; `mTempStrings` serves only `snapToPage`, to move an
     * arbitrary offset to the end of a page read there.
     */
    Vector<String> mCurrentStrings = new Vector<String>();
    Vector<String> mNextStrings = new Vector<String>();
    Vector<String> mPreStrings = new Vector<String>();
    Vector<String> mTempStrings = new Vector<String>();
    Paint mDrawBitmapPaint;
    
    /**
     * `mCurrentPosition` is the start offset of the displayed page and `mLastPagePosition` its
     * end, which is where the next page begins.
     */
    int mCurrentPosition = 0;
    int mLastPagePosition = 0;
    
    
    _ReaderI mReader;
    PageInfo mPageInfo;
    
    /**
     * When true, `nextPage` rebuilds all three pages around `mCurrentPosition` instead of
     * advancing, then clears it.
     */
    boolean init = false;
    
    boolean isLastPage = false;
    boolean isFirstPage = false;
    
    int mPageWidth;
    int mPageHeight;

    /**
     * The reader gets the text width before `init` so its line breaking matches the drawing area,
     * for example a 720 page width with 20 padding on each side gives 680.
     */
    public T_BookPageContent(Context context,PageInfo pageInfo,_ReaderI reader) {
        super(context);
        mPageWidth = pageInfo.getWidth();
        mPageHeight = pageInfo.getHeight();
        mPageInfo = pageInfo;
        mReader = reader;
        mReader.setMaxWidth(pageInfo.getWidth() - pageInfo.getPaddingLeft() - pageInfo.getPaddingRight());
        mReader.setFontSize(pageInfo.getFontSize());
        mReader.setLineCount(pageInfo.getLineCount());
        init();
    }
    
    private void init(){
        setFlags(FLAG_OP_NONE, FLAG_OP_MASK);
        // All three bitmaps share the page size; the fill colours here are replaced by
        // `onDrawPage`.
        currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        forePage = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);;
        nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);;
        currentcanvas = new Canvas(currentPage);
        currentcanvas.drawColor(Color.BLUE);
        forecanvas = new Canvas(forePage);
        forecanvas.drawColor(Color.GREEN);
        nextcanvas = new Canvas(nextPage);
        nextcanvas.drawColor(Color.RED);
        mDrawBitmapPaint = new Paint();
        mDrawBitmapPaint.setAntiAlias(true);
        mTempCanvas = new Canvas();
        if(mPageInfo.getBackground() != null){
            setBackground(mPageInfo.getBackground());
        }
        
        // Layout starts from whatever offset the reader currently reports.
        mCurrentPosition = mReader.getCurrentPosition();
        
        init = true;
        // `init` is already true, so this call builds the first three pages.
        nextPage();
    }
    
    @Override
    public void onDraw(Canvas canvas){
        
    }
    
    public void nextPage(){
        if(init){
            // At offset 0 there is no previous page; the current page is read forward, and a next
            // page is read only when the reader does not report the last page.
            if(mCurrentPosition == 0){
                isFirstPage = true;
                mReader.nextPage(mCurrentStrings,mCurrentPosition);
                mLastPagePosition = mReader.getCurrentPosition();
                if(mReader.isLastPage()){
                    isLastPage = true;
                }else{
                    isLastPage = false;
                    mReader.nextPage(mNextStrings,mLastPagePosition);
                }
            }else if(mCurrentPosition == getFileSize()){
                isLastPage = true;
                mLastPagePosition = mReader.getCurrentPosition();
                mReader.prePage(mCurrentStrings, mCurrentPosition);
                mCurrentPosition = mReader.getCurrentPosition();
                
                if(mReader.isFirstPage()){
                    isFirstPage = true;
                }else{
                    isFirstPage = false;
                    mReader.prePage(mPreStrings,mCurrentPosition);
                    // If reading backward reached the first page, that page is re-read forward
                    // from the reader's position, so the opening page is laid out by forward
                    // paging.
                    if(mReader.isFirstPage()){
                        mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
                    }
                }
            }else{
                // Mid-book case: the previous page is read backward from the start, the current
                // page forward from it, and the next page forward from the current page's end.
                mReader.prePage(mPreStrings,mCurrentPosition);
                if(mReader.isFirstPage()){
                    mReader.nextPage(mPreStrings,mReader.getCurrentPosition());
                }
                mReader.nextPage(mCurrentStrings,mCurrentPosition);
                mLastPagePosition = mReader.getCurrentPosition();
                isFirstPage = false;
                if(mReader.isLastPage()){
                    isLastPage = true;
                }else{
                    isLastPage = false;
                    mReader.nextPage(mNextStrings,mLastPagePosition);
                }
            }
            init = false;
            
        }else{
            // Once initialised, paging forward on the last page returns without reading or
            // redrawing; this includes a one-page book.
            if(isFirstPage && isLastPage){
                return;
            }else if(isLastPage){
                return;
            }else{
                // Both branches do the same steps: the old end becomes the new start, the previous
                // page is re-read backward from it, and the current and next pages are read
                // forward.
                if(isFirstPage){
                    mCurrentPosition = mLastPagePosition;
                    mReader.prePage(mPreStrings, mCurrentPosition);
                    mReader.nextPage(mCurrentStrings, mCurrentPosition);
                    mLastPagePosition = mReader.getCurrentPosition();
                    isFirstPage = false;
                    if(mReader.isLastPage()){
                        isLastPage = true;
                    }else{
                        isLastPage = false;
                        mReader.nextPage(mNextStrings, mLastPagePosition);
                    }
                }else{
                    mCurrentPosition = mLastPagePosition;
                    mReader.prePage(mPreStrings, mCurrentPosition);
                    mReader.nextPage(mCurrentStrings, mCurrentPosition);
                    mLastPagePosition = mReader.getCurrentPosition();
                    isFirstPage = false;
                    if(mReader.isLastPage()){
                        isLastPage = true;
                    }else{
                        isLastPage = false;
                        mReader.nextPage(mNextStrings, mLastPagePosition);
                    }
                }
            }
        }
        onDrawPage();
    }
    
    /**
     * Going back on the first page returns without change or redraw.
     */
    public void prePage(){
        if((isLastPage && isFirstPage)){
            return;
        }else if(isFirstPage){
            return;
        }else{
            if(isLastPage){
                // The current start becomes the end: the next page is re-read from the old start,
                // and the current page is read backward from it.
                mReader.nextPage(mNextStrings,mCurrentPosition);
                mLastPagePosition = mCurrentPosition;
                mReader.prePage(mCurrentStrings,mLastPagePosition);
                mCurrentPosition = mReader.getCurrentPosition();
                isLastPage = false;
                if(mReader.isFirstPage()){
                    isFirstPage = true;
                }else{
                    mReader.prePage(mPreStrings,mCurrentPosition);
                    if(mReader.isFirstPage()){
                        mReader.nextPage(mPreStrings,mReader.getCurrentPosition());
                    }
                    isFirstPage = false;
                }
            }else{
                mReader.nextPage(mNextStrings,mCurrentPosition);
                mLastPagePosition = mCurrentPosition;
                mReader.prePage(mCurrentStrings, mLastPagePosition);
                mCurrentPosition = mReader.getCurrentPosition();
                isLastPage = false;
                // When the backward read lands on the first page, the current and next pages are
                // re-read forward so their boundaries agree with forward paging.
                if(mReader.isFirstPage()){
                    mReader.nextPage(mCurrentStrings,mCurrentPosition);
                    mLastPagePosition = mReader.getCurrentPosition();
                    mReader.nextPage(mNextStrings, mLastPagePosition);
                    isFirstPage = true;
                }else{
                    mReader.prePage(mPreStrings, mCurrentPosition);
                    isFirstPage = false;
                }
            }
            // Re-checks after either branch so a previous page that reached the book's start is
            // laid out forward.
            if(mReader.isFirstPage()){
                mReader.nextPage(mPreStrings,mReader.getCurrentPosition());
            }
        }
        onDrawPage();
    }
    
    public void onDrawPage(){
        forecanvas.drawColor(0xFFF1F1F1);
        currentcanvas.drawColor(0xFFF1F1F1);
        nextcanvas.drawColor(0xFFF1F1F1);
        if(getBackPage() != null){
            getBackPage().draw(forecanvas);
            getBackPage().draw(currentcanvas);
            getBackPage().draw(nextcanvas);
        }
        for(int i = 0;i < mPreStrings.size();++i){
            drawLine(forecanvas,mPreStrings.get(i),getPageInfo().getPaint(),getPageInfo().getMaxWidth(),getPageInfo().getPaddingLeft(),i*getPageInfo().getLineH() +i*getPageInfo().getLinePadding() + getPageInfo().getLineH()  + getPageInfo().getPaddingTop());
        }
        for(int i = 0;i < mCurrentStrings.size();++i){
            drawLine(currentcanvas,mCurrentStrings.get(i),getPageInfo().getPaint(),getPageInfo().getMaxWidth(),getPageInfo().getPaddingLeft(),i*getPageInfo().getLineH() +i*getPageInfo().getLinePadding() + getPageInfo().getLineH()  + getPageInfo().getPaddingTop());
        }
        for(int i = 0;i < mNextStrings.size();++i){
            drawLine(nextcanvas,mNextStrings.get(i),getPageInfo().getPaint(),getPageInfo().getMaxWidth(),getPageInfo().getPaddingLeft(),i*getPageInfo().getLineH() +i*getPageInfo().getLinePadding() + getPageInfo().getLineH()  + getPageInfo().getPaddingTop());
        }
    }
    
    /**
     * Justifies one line to `width`. A line narrower than `width` minus two text sizes (for
     * example below 620 with width 680 and size 30), or exactly `width`, is drawn as is. Otherwise
     * each character is placed separately, with the width difference spread evenly over the
     * character advances.
     */
    public void drawLine(Canvas canvas,String str,Paint paint,float width,float x,float y){
        String valueString = str;
        float[] widthsArray = new float[valueString.length()];
        float xun = valueString.length();
        paint.getTextWidths(valueString, widthsArray);
        float screenWidth = paint.measureText(valueString);
        if(screenWidth < (width - 2*paint.getTextSize()) || screenWidth == width){
            canvas.drawText(valueString, x, y,paint);
        }else if(screenWidth > width){
            // A line measuring 700 with 20 characters against width 680 gives sub 1, so each
            // advance shrinks by 1 and the line spans 680.
            float sub = (screenWidth - width)/xun;
            float start = 0;
            for(int i=0;i<xun;i++){
                String temp = valueString.substring(i, i+1);
                canvas.drawText(temp, start + x, y,paint);
                start += widthsArray[i] - sub;
            }
        }else if(screenWidth < width){
            // A line measuring 660 with 20 characters gives sub 1 added to each advance,
            // stretching the line to 680.
            float sub = (width - screenWidth)/xun;
            float start = 0;
            for(int i=0;i<xun;i++){
                String temp = valueString.substring(i, i+1);
                canvas.drawText(temp, start + x, y,paint);
                start += widthsArray[i] + sub;
            }
        }
    }
    /**
     * Clears the masked bits, then sets the masked bits of `flags`; for example mFlag 0x3 with
     * flags 0x4 and mask 0x7 gives 0x4.
     */
    public void setFlags(int flags,int mask){
        this.mFlag = (mFlag & ~mask) | (mask & flags);
    }
    
    /**
     * `View.setBackground(Drawable)` exists only from API level 16, hence the lint suppression.
     */
    @SuppressLint("Override")
    @Override
    public void setBackground(Drawable background) {
        // The bounds span the whole page so `draw` fills each bitmap.
        background.setBounds(0, 0, mPageWidth, mPageHeight);
        mPageInfo.setBackground(background);
        onDrawPage();
    }
    
    /**
     * Grows the font by 4 up to 36 (34 becomes 38, then is capped to 36). The reader takes the new
     * size and the line count from `PageInfo`, and the pages are rebuilt from the same start
     * offset.
     */
    public void setFontLager(){
        int fontsize = mPageInfo.getFontSize();
        if (fontsize >= 36)
            fontsize = 36;
        else
            fontsize += 4;
        if (fontsize > 36) {
            fontsize = 36;
        }
        mPageInfo.setFontSize(fontsize);
        mReader.setFontSize(fontsize);
        mReader.setLineCount(getPageInfo().getLineCount());
        readCurrentPage();
        onDrawPage();
    }
    
    /**
     * Shrinks the font by 4 down to 12 (14 becomes 10, then is raised to 12) and relays out from
     * the same start.
     */
    public void setFontSmaller(){
        int fontsize = mPageInfo.getFontSize();
        if (fontsize <= 12)
            fontsize = 12;
        else
            fontsize -= 4;
        if (fontsize < 12) {
            fontsize = 12;
        }
        mPageInfo.setFontSize(fontsize);
        mReader.setFontSize(fontsize);
        mReader.setLineCount(getPageInfo().getLineCount());
        readCurrentPage();
        onDrawPage();
    }
    
    /**
     * Keeps the start offset so the top of the page stays in place while the page end is
     * recomputed.
     */
    private void readCurrentPage(){
        init = true;
        nextPage();
    }
    
    /**
     * `page` is a percentage from 0 to 100. With a file size of 50000, 37 gives offset 18500; a
     * page is read there and the reader's position after that read becomes the new start.
     */
    public void snapToPage(int page){
        if(page < 0 || page > 100){
            return;
        }
        if(page == 0){
            mCurrentPosition = 0;
        }else{
            mCurrentPosition = (int) ((float)getFileSize()*(page/100f));
            mReader.nextPage(mTempStrings, mCurrentPosition);
            mCurrentPosition = mReader.getCurrentPosition();
        }
        init = true;
        nextPage();
        postInvalidate();
    }
    
    /**
     * Offsets from 0 up to and including the file size are accepted; exactly the file size takes
     * the end-of-file branch and builds the last page backward.
     */
    public void searchTo(int position){
        if(position < 0 || position > getFileSize()){
            return;
        }
        mCurrentPosition = position;
        init = true;
        nextPage();
        postInvalidate();
    }
    
    
    public int getFileSize(){
        return mReader.getFileSize();
    }
    
    /**
     * True at 36 or above, the cap used by `setFontLager`.
     */
    public boolean isFontSizeLagest(){
        return !(mPageInfo.getFontSize() < 36);
    }
    
    /**
     * True at 12 or below, the floor used by `setFontSmaller`.
     */
    public boolean isFontSizeSmallest(){
        return !(mPageInfo.getFontSize() > 12);
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public PageInfo getPageInfo(){
        return mPageInfo;
    }
    
    public Drawable getBackPage(){
        if(mPageInfo.getBackground() == null){
            return null;
        }
        return mPageInfo.getBackground();
    }
}
