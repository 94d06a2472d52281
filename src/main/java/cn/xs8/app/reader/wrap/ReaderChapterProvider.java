/*
 * Serves a reader with chapter text for one book, identified by bid. The constructor loads the
 * book's catalogue from a local file and links each entry to its neighbours' tids, and later
 * lookups search that list by tid. A chapter request finds its catalogue entry and resolves one
 * per-chapter file path for both VIP and free chapters. VIP files are DES-decrypted first, then
 * both kinds are parsed as JSON keyed by chapter id. When the app's limit book id equals bid,
 * catalogue and chapter files come from the "limit" location instead of the bid's own, and missing
 * entries, files or fields give null or 0 results rather than exceptions.
 */
package cn.xs8.app.reader.wrap;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.i._ReaderChapterProviderI;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.utils.DesUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderChapterProvider implements _ReaderChapterProviderI {
	/**
	 * Book id; also the directory key for catalogue and chapter paths unless this is the limit
	 * book.
	 */
	int bid;
	Context context;
	/**
	 * Ordered catalogue, where position i is chapter number i+1. It is null until loading succeeds
	 * or setChapter is called, and most queries treat null and empty alike.
	 */
	List<BookCatalogue> catalogues;
	Book book;
	private static final boolean debug=false;
	/**
	 * Loading runs in the constructor, so an IOException from reading the catalogue aborts
	 * construction.
	 */
	public ReaderChapterProvider(Context context, int bid) throws IOException {
		this.bid = bid;
		this.context = context;
		loadCatalogue();
	}
	
	/**
	 * The file read depends on whether bid matches the limit book id, the same test getChapterPath
	 * uses, so catalogue and chapter files come from the same location key.
	 */
	public synchronized void loadCatalogue() throws IOException{//请求目录文件
		String limitBookId=GeneralUtil.getLimitBookId(context);
		if(limitBookId != null&&String.valueOf(bid).equals(limitBookId)){
			catalogues = CatalogueAnalysis.analysisInfos(new File(
					PathUtils.getBookCataloguePath("limit")));
		}else{
			catalogues = (CatalogueAnalysis.analysisInfos(new File(
						PathUtils.getBookCataloguePath(bid + ""))));
		}
		// Links neighbours by tid. With tids 5, 7, 9, entry 5 gets next 7, entry 7 gets pre 5 and
		// next 9, and entry 9 gets pre 7. A one-chapter list gets no links, and the first entry's
		// pre and the last entry's next are not set here.
		if (initOk() && catalogues.size() > 0) {
			for (int i = 0; i < catalogues.size(); i++) {
				if(i==0){//第一章
					if(i+1<catalogues.size()){//至少有两章
						catalogues.get(i).setNext_chapter_id(catalogues.get(i+1).getTid());
					}
				}else {//i!=0
					if(i+1<catalogues.size()){//中间章节
						catalogues.get(i).setPre_chapter_id(catalogues.get(i-1).getTid());
						catalogues.get(i).setNext_chapter_id(catalogues.get(i+1).getTid());
					}else {//最后一章
						catalogues.get(i).setPre_chapter_id(catalogues.get(i-1).getTid());
					}
				}

			}
		}
	}

	/**
	 * Returns a fresh copy so callers can't change the provider's list; addAll needs catalogues to
	 * be non-null.
	 */
	public ArrayList<BookCatalogue> getChalogues() {
		ArrayList<BookCatalogue> mCatalogues = new ArrayList<BookCatalogue>();
		mCatalogues.addAll(catalogues);
		return mCatalogues;
	}
	public void setChalogues() {

	}

	/**
	 * Replaces the list as given, without recomputing the pre/next ids that loadCatalogue sets.
	 */
	public void setChapter(List<BookCatalogue> list) {
		this.catalogues = list;
	}

	/**
	 * Returns null when the current chapter is first or not in the catalogue, and also when the
	 * chapter file is missing or can't be parsed.
	 */
	@Override
	public ChapterInfo requestPreChapter(ChapterInfo currentChapterInfo) {
		ChapterInfo mLoClapterInfo = null;
		BookCatalogue bookCatalogue = getPreChapter(currentChapterInfo);
		if (bookCatalogue == null) {
			mLoClapterInfo = null;
		} else {
			// Both branches resolve to the same file path; only VIP content is decrypted before
			// parsing.
			if (bookCatalogue.isVip()) {
				File file2 = new File(getVipPath(bookCatalogue.getTid()));
				mLoClapterInfo = getVipContent(file2, bookCatalogue.getTid());
			} else {
				File mInputFile = new File(
						getOnLineFilePath(bookCatalogue.getTid()));
				mLoClapterInfo = getSingeChapter(mInputFile,
						bookCatalogue.getTid());
			}
		}
		return mLoClapterInfo;
	}

	/**
	 * Mirrors requestPreChapter using the following catalogue entry, and gives null at the last
	 * chapter.
	 */
	@Override
	public ChapterInfo requestNextChapter(ChapterInfo currentChapterInfo) {
		ChapterInfo mLoClapterInfo = null;
		BookCatalogue bookCatalogue = getNextChapter(currentChapterInfo);
		if (bookCatalogue == null) {
			mLoClapterInfo = null;
		} else {
			if (bookCatalogue.isVip()) {
				File file2 = new File(getVipPath(bookCatalogue.getTid()));
				mLoClapterInfo = getVipContent(file2, bookCatalogue.getTid());
			} else {
				File mInputFile = new File(
						getOnLineFilePath(bookCatalogue.getTid()));
				mLoClapterInfo = getSingeChapter(mInputFile,
						bookCatalogue.getTid());
			}
		}
		return mLoClapterInfo;
	}

	/**
	 * Looks up the entry by tid and loads it directly; returns null for an empty catalogue or an
	 * unknown id.
	 */
	public ChapterInfo requestChapter(int chapter_id) {
		ChapterInfo mLochapterInfo = null;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapter_id) {
					break;
				}
			}
			// The loop ran off the end, so the id is not in the catalogue.
			if(i==catalogues.size()) return null;
			BookCatalogue bcl=catalogues.get(i);
			if (bcl.isVip()) {
				File file = new File(getVipPath(bcl.getTid()));
				// chapter_id equals bcl.getTid() here, so either serves as the JSON key.
				mLochapterInfo = getVipContent(file, chapter_id);
			} else {
				File file = new File(getOnLineFilePath(bcl.getTid()));
				mLochapterInfo = getSingeChapter(file, bcl.getTid());
			}
		} else {
			mLochapterInfo = null;
		}
		return mLochapterInfo;
	}

	/**
	 * Searches by the chapter's id. i equals size when the id is not found, and index 0 has no
	 * predecessor, so both cases give null.
	 */
	private BookCatalogue getPreChapter(ChapterInfo chapterInfo) {
		BookCatalogue mBookCatalogue = null;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapterInfo.getChapter_id()) {
					break;
				}
			}
			mBookCatalogue = (i == catalogues.size() || i==0) ? null : catalogues
					.get(i - 1);
		}
		return mBookCatalogue;
	}

	/**
	 * Returns 0 when there is no following chapter, both for the last entry and for an unknown id.
	 * With tids 5, 7, 9, id 5 gives 7 and id 9 gives 0.
	 */
	public int getNextChapterId(int chapterid) {
		int nextId = 0;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapterid) {
					break;
				}
			}
			BookCatalogue mBookCatalogue = (i == catalogues.size()||i==catalogues.size()-1) ? null : catalogues
					.get(i + 1);
			if(null!=mBookCatalogue){
				nextId=mBookCatalogue.getTid();
			}
		}
		return nextId;
	}

	/**
	 * Returns 0 for the first entry, an unknown id or an empty catalogue; with tids 5, 7, 9, id 7
	 * gives 5.
	 */
	public int getPreChapterId(int chapterid) {
		int preId = 0;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapterid) {
					break;
				}
			}
			if(i==catalogues.size()) return 0;
			BookCatalogue mBookCatalogue = (i == 0) ? null : catalogues
					.get(i - 1);
			
			if(null!=mBookCatalogue){
				preId=mBookCatalogue.getTid();
			}
		}
		return preId;
	}

	/**
	 * Checks the same path the content loaders read, so true means a request for this chapter has
	 * a file to open.
	 */
	public boolean isExist(int chapter_id) {
		File file_outPut = new File(getChapterPath(chapter_id));
		return file_outPut.exists();
	}

	public boolean isFirstChapter(int chapter_id) {
		boolean isFirstchapter = false;
		if (catalogues != null && catalogues.size() > 0) {
			// Compares against the first entry only; an empty or null catalogue gives false.
			isFirstchapter = (chapter_id == catalogues.get(0).getTid());
		}
		return isFirstchapter;
	}

	public boolean isLastChapter(int chapter_id) {
		boolean islast = false;
		if (catalogues != null && catalogues.size() > 0) {
			int lastId = catalogues.get(catalogues.size() - 1).getTid();
			islast = (chapter_id == lastId);
		}
		return islast;
	}

	public boolean isComplte(Book book) {
		boolean isComplt=false;
		return isComplt;
	}

	/**
	 * A result of 0 means there is no catalogue to read from.
	 */
	public int getFirstChapterTid() {
		int id = 0;
		if (catalogues != null && catalogues.size() > 0) {
			id = catalogues.get(0).getTid();
		}
		return id;
	}

	/**
	 * Only checks that a list exists; an empty catalogue still counts as loaded.
	 */
	public boolean initOk() {
		return catalogues != null ;

	}

	public int getBid() {
		return bid;
	}

	public boolean isVipChapter(int chapter_id) {
		boolean isvip = false;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapter_id) {
					break;
				}
			}
			// An id not found in the catalogue counts as a free chapter.
			isvip = (i == catalogues.size()) ? false : (catalogues
					.get(i)).isVip();
		}
		return isvip;
	}

	public int getChapterCount() {
		int count = 0;
		if (catalogues != null && catalogues.size() > 0) {
			count = catalogues.size();
		}
		return count;
	}

	/**
	 * Returns the 1-based position. With tids 10, 20, 30, id 20 gives 2, an unknown id falls off
	 * the loop and gives 4 (size + 1), and an empty catalogue gives 1.
	 */
	public int getCurrentChapter(int chapter_id) {
		int currentChapter = 0;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapter_id) {
					break;
				}
			}
			currentChapter = i;
		}
		return currentChapter + 1;
	}

	public ChapterInfo getCurrentChapter() {
		return null;
	}

	private BookCatalogue getNextChapter(ChapterInfo chapterInfo) {
		BookCatalogue mBookCatalogue = null;
		if (catalogues != null && catalogues.size() > 0) {
			int i = 0;
			for (; i < catalogues.size(); i++) {
				if (catalogues.get(i).getTid() == chapterInfo.getChapter_id()) {
					break;
				}
			}
			mBookCatalogue = (i == catalogues.size() || i == catalogues.size() - 1) ? null
					: catalogues.get(i + 1);
		}
		return mBookCatalogue;
	}

	private int stringToInt(String string) {
		return Integer.parseInt(string);
	}

	private String intToString(int i) {
		return Integer.toString(i);
	}
	
	private String getVipPath(int id) {
		return getChapterPath(id);
	}
	private String getOnLineFilePath(int id) {
		return getChapterPath(id);
	}
	/**
	 * The limit book id is read on each call, so a change to it redirects chapter files without
	 * reloading the catalogue.
	 */
	private String getChapterPath(int id) {
		String limitBookId=GeneralUtil.getLimitBookId(context);
		if(limitBookId != null&&String.valueOf(bid).equals(limitBookId)){
			return PathUtils.getSingleChapterPath("limit", id);
		}
		return PathUtils.getSingleChapterPath(bid + "", id);
	}
	
	/**
	 * Expects the decrypted bytes to hold a JSON object keyed by the chapter id as a string, whose
	 * value has chapter_title, chapter_content and an optional chapter_aside.
	 */
	private ChapterInfo getVipContent(File vipFile, int chapterId) {
		// 从文件中解析内容和id。
		ChapterInfo chapterInfo = null;
		try {
			if (!vipFile.exists()) return null;
			byte[] bytes = DesUtils.desDecrypFile(vipFile, Constant.password);
			if (bytes != null) {
				// new String without a charset uses the platform default, which is UTF-8 on
				// Android.
				JSONObject jo = new JSONObject(new String(bytes));
				jo = jo.optJSONObject(intToString(chapterId));
				if (null == jo) return null;
				
				// getString throws JSONException if the title or content is missing; the catch
				// below handles it and the method returns null.
				String vipTitle = jo.getString("chapter_title");
				String vipText = jo.getString("chapter_content");
				try {
					// A present, non-empty aside is rendered from HTML to text and appended after
					// a separator line. Failures here are caught, so the chapter still loads
					// without the aside.
					if (!jo.isNull("chapter_aside")) {
						String vipAside = jo.getString("chapter_aside");
						if(!TextUtils.isEmpty(vipAside)){
							CharSequence charSequence=Html.fromHtml(vipAside);
							vipText=vipText+"\n**************题外话**************\n"+charSequence;
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				chapterInfo = new ChapterInfo(chapterId, vipTitle);
				chapterInfo.setChapter_content(vipText);

				return chapterInfo;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same JSON layout as getVipContent, but reads the file unencrypted from disk.
	 */
	private ChapterInfo getSingeChapter(File vipFile, int chapterId) {
		// 从文件中解析内容和id。
		ChapterInfo chapterInfo = null;
		try {
			if(!vipFile.exists()){
				
			}
			// A missing file makes this throw FileNotFoundException, an IOException, which ends in
			// a null result.
			InputStream inStream = new FileInputStream(vipFile);
			byte[] bytes = new byte[inStream.available()];
			inStream.read(bytes);
			inStream.close();
			
			if (bytes != null) {
				JSONObject jo = new JSONObject(new String(bytes));
				jo = jo.optJSONObject(intToString(chapterId));
				if (null == jo) return null;
				
				String vipTitle = jo.getString("chapter_title");
				String vipText = jo.getString("chapter_content");
				try {
					String vipAside = jo.getString("chapter_aside");//可能没有该字段，这里是捕获实现的
					if (!TextUtils.isEmpty(vipAside)) {
						CharSequence charSequence = Html
								.fromHtml(vipAside);
						vipText = vipText
								+ "\n**************题外话**************\n"
								+ charSequence;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				chapterInfo = new ChapterInfo(chapterId, vipTitle);
				chapterInfo.setChapter_content(vipText);

				return chapterInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
