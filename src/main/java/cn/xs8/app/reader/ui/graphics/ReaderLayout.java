package cn.xs8.app.reader.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import cn.xs8.app.reader.content.PageInfo;

/**
 * One chapter laid out in pages for the reader: the text is wrapped to the page width with the
 * page's paint and cut into pages of PageInfo.getLineCount() lines (the first page starts with the
 * chapter title). It keeps a current page, which next/previous move, and draws the current,
 * following or preceding page into a bitmap. A layout without text is disabled.
 */
public class ReaderLayout {

	/** Lines the chapter title takes on the first page. */
	private static final int TITLE_LINES = 2;

	private PageInfo pageInfo;
	private final int width;
	private final int height;
	private String text;
	private String title;
	private final List<Page> pages = new ArrayList<Page>();
	private int current;

	private static class Page {
		final int start;
		final List<String> lines = new ArrayList<String>();

		Page(int start) {
			this.start = start;
		}
	}

	public ReaderLayout(int width, int height, PageInfo pageInfo) {
		this.width = width;
		this.height = height;
		this.pageInfo = pageInfo;
	}

	public void setText(String text, String title, String extra) {
		setText(text, title, extra, false);
	}

	/** Lays out a chapter (extra is not shown); atEnd opens it at its last page (turning back into it). */
	public void setText(String text, String title, String extra, boolean atEnd) {
		this.text = text == null ? "" : text;
		this.title = title == null ? "" : title;
		layout();
		current = atEnd ? pages.size() - 1 : 0;
	}

	public boolean isAvailable() {
		return text != null;
	}

	public void disable() {
		text = null;
		pages.clear();
		current = 0;
	}

	public void clear() {
		disable();
	}

	/** Lays the text out again for new page settings, staying on the page that holds the position. */
	public void onConfigUpdate(PageInfo info) {
		pageInfo = info;
		if (!isAvailable()) {
			return;
		}
		int position = getPosition();
		layout();
		current = pageAt(position);
	}

	public int getPageCount() {
		return pages.size();
	}

	public boolean isFirstPage() {
		return current <= 0;
	}

	public boolean isLastPage() {
		return current >= pages.size() - 1;
	}

	/** Moves to the next page; false (staying put) at the chapter's last page. */
	public boolean next() {
		if (!isAvailable() || isLastPage()) {
			return false;
		}
		current++;
		return true;
	}

	/** Moves to the previous page; false (staying put) at the chapter's first page. */
	public boolean previous() {
		if (!isAvailable() || isFirstPage()) {
			return false;
		}
		current--;
		return true;
	}

	/** Offset in the text of the current page's first character. */
	public int getPosition() {
		return pages.isEmpty() ? 0 : pages.get(current).start;
	}

	/** The current page as the reader shows it, e.g. "3/12". */
	public String getCurrentPageHuman() {
		return pages.isEmpty() ? "" : (current + 1) + "/" + pages.size();
	}

	public boolean drawCurrent(Bitmap bitmap) {
		return drawCurrent(bitmap, current);
	}

	/** Makes the given page current and draws it; false when there is no such page. */
	public boolean drawCurrent(Bitmap bitmap, int page) {
		if (!isAvailable() || page < 0 || page >= pages.size()) {
			return false;
		}
		current = page;
		draw(bitmap, page);
		return true;
	}

	/** Makes the page holding the text offset current and draws it. */
	public boolean drawCurrentWithPosition(Bitmap bitmap, int position) {
		if (!isAvailable()) {
			return false;
		}
		return drawCurrent(bitmap, pageAt(position));
	}

	/** Draws the page after the current one; false when the current page is the last. */
	public boolean drawNext(Bitmap bitmap) {
		if (!isAvailable() || isLastPage()) {
			return false;
		}
		draw(bitmap, current + 1);
		return true;
	}

	/** Draws the page before the current one; false when the current page is the first. */
	public boolean drawPrevious(Bitmap bitmap) {
		if (!isAvailable() || isFirstPage()) {
			return false;
		}
		draw(bitmap, current - 1);
		return true;
	}

	private int pageAt(int position) {
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (pages.get(i).start <= position) {
				return i;
			}
		}
		return 0;
	}

	private void layout() {
		pages.clear();
		Paint paint = pageInfo.getPaint();
		int maxWidth = Math.max(1, Math.min(pageInfo.getMaxWidth(), width));
		int linesPerPage = Math.max(1, pageInfo.getLineCount());
		Page page = new Page(0);
		int free = Math.max(1, linesPerPage - TITLE_LINES);
		int offset = 0;
		String[] paragraphs = text.split("\n", -1);
		for (String paragraph : paragraphs) {
			int start = 0;
			do {
				int n = paragraph.length() == 0 ? 0
						: Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null));
				if (free == 0) {
					pages.add(page);
					page = new Page(offset + start);
					free = linesPerPage;
				}
				page.lines.add(paragraph.substring(start, start + n));
				free--;
				start += n;
			} while (start < paragraph.length());
			offset += paragraph.length() + 1;
		}
		pages.add(page);
	}

	private void draw(Bitmap bitmap, int index) {
		Canvas canvas = new Canvas(bitmap);
		if (pageInfo.getBackground() != null) {
			pageInfo.getBackground().draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		Paint paint = pageInfo.getPaint();
		int lineH = pageInfo.getLineH();
		float x = pageInfo.getPaddingLeft();
		float y = pageInfo.getPaddingTop() + pageInfo.getmPageTitleTop();
		if (index == 0) {
			Paint titlePaint = new Paint(paint);
			if (pageInfo.chapterNameFontSize > 0) {
				titlePaint.setTextSize(pageInfo.chapterNameFontSize);
			}
			titlePaint.setFakeBoldText(true);
			y += lineH;
			canvas.drawText(title, x, y, titlePaint);
			y += lineH * (TITLE_LINES - 1);
		} else if (pageInfo.pageHeaderFontSize > 0) {
			Paint headerPaint = new Paint(paint);
			headerPaint.setTextSize(pageInfo.pageHeaderFontSize);
			canvas.drawText(title, x, pageInfo.getPaddingTop() + pageInfo.pageHeaderFontSize, headerPaint);
		}
		for (String line : pages.get(index).lines) {
			y += lineH;
			canvas.drawText(line, x, y, paint);
		}
	}
}
