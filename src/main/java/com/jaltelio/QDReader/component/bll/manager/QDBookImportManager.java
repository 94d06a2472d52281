/*
 * Imports books packed as .qdb archives from a directory. Each matching file is unzipped into its
 * own cache folder, and its book ID is read from the name of the first .json file found there. A
 * book whose ID is zero, or which is already on the shelf, is skipped and its archive deleted.
 * Otherwise the JSON is handed to QDBookManager to add the book, and the inner "qdb" file is split
 * into per-chapter .cc files under the current user's folder for that book. The chapter and volume
 * lists are registered only from AddBook's success callback.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.app.Activity;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.daltetix.login.user.QDUserManager;
import com.rentevia.plugin.AbstractBookShelfPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDBookImportManager
{
	/** 扫描SD卡 **/
	public static void ImportSDCardBook(Activity context,String filePath)
	{
		File directory = new File(filePath);
        // A missing path or a plain file ends the scan with nothing imported.
        if(!directory.exists() || !directory.isDirectory())
        	return;
        //扫描qdb文件
        FilenameFilter accept = new FilenameFilter(){
        	public boolean accept(File dir, String filename)
        	{
        		// The extension match ignores case, so both "a.qdb" and "A.QDB" are picked up.
        		return filename != null && filename.toLowerCase().endsWith(".qdb");
        	}
        	
        };
        File[] list = directory.listFiles(accept);
        // listFiles returns null on an I/O error; that and an empty result both end the scan.
        if (list == null || list.length == 0)
			return;
        for(File bookFile : list)
        {
        	ImportSDCardBookSingle(context, bookFile);
        }
	}
	
	/** 导入单本图书 **/
	private static void ImportSDCardBookSingle(final Activity context,File bookFile)
	{
		if(bookFile == null || !bookFile.exists())
			return;
		//解压到的路径
		String unZipQDBookPath = QDPath.getCachePath() + "/" +System.currentTimeMillis() + "/"+"importqdb";
		// The millisecond timestamp gives each import its own folder, and de is the root searched
		// for the .json file.
		File de = new File(unZipQDBookPath);
		try
		{
			//解压缩
			ZipUtils.unZipFile(bookFile, unZipQDBookPath);
			//qdb文件
			File deQDB = new File(unZipQDBookPath + "/qdb");
			//json信息
			File deJSON = FileUtil.findFirstFileByExtension(de,".json");
			if(deJSON  == null || !deJSON.exists())
				return;
			//书籍ID
			String bookID = deJSON.getName().substring(0, deJSON.getName().indexOf("."));
			// The ID is the JSON file name up to its first dot, e.g. "12345.json" gives 12345; a
			// name that does not parse leaves 0.
			long qdBookID = 0;
			try
			{
				qdBookID = Long.parseLong(bookID);
			}catch(Exception ex){
				Logger.exception(ex);
			}
			if(qdBookID == 0)
			{
				// Deleting the archive here means an unusable one is not picked up again by the
				// next scan.
				bookFile.delete();
				return;
			}
			//是否已经存在该书籍
			BookItem bookTmp = QDBookManager.getInstance().getBookByQDBookId(qdBookID);
			// A book already on the shelf is skipped with its archive deleted; otherwise the book
			// info and then the chapter content are imported, the second step running whatever
			// AddBook reports.
			if(bookTmp != null)
			{
				bookFile.delete();
				return;
			}
			//加载json数据
			ImportSDCardBookSingleBookInfo(context,qdBookID,deJSON);
			//解析qdb中的章节
			ImportSDCardBookSingleQDB(qdBookID,deQDB);
		}catch(ZipException e){
			// On a zip or I/O failure the method returns before the cleanup below, so the archive
			// stays in the directory.
			Logger.exception(e);
			return;
		}catch(IOException e){
			Logger.exception(e);
			return;
		}
		//删除相应文件
		if(bookFile.exists())
			bookFile.delete();
		if(de.exists())
			de.delete();
	}
	
	/** 导入单本图书基本信息 **/
	private static void ImportSDCardBookSingleBookInfo(final Activity context,final long bookID,File file)
	{
		if(file == null || !file.exists())
			return;
		try 
		{
			String jsonString = FileUtil.loadFile(file);
			final JSONObject mJSon = new JSONObject(jsonString);
			// On success the book is read back by ID and the chapter and volume lists are built
			// from the same JSON object; onFailed does nothing.
			QDBookManager.getInstance().AddBook(mJSon,false, new AbstractBookShelfPlugin.BookSelfCallback() {
				@Override
				public void onSuccess() {
					/** 添加成功 **/
					BookItem book = QDBookManager.getInstance().getBookByQDBookId(bookID);
					//构造chapterItem
					JSONArray jChapters = mJSon.optJSONArray("Chapters");
					ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
					// A missing "Chapters" or "Volumes" array yields an empty list rather than
					// null.
					if(jChapters != null)
					{
						for(int i=0;i<jChapters.length();i++)
						{
							ChapterItem chapterItem = new ChapterItem(jChapters.optJSONObject(i));
							chapters.add(chapterItem);
						}
					}
					//构造volumeItem
					JSONArray jVolumes  = mJSon.optJSONArray("Volumes");
					ArrayList<VolumeItem> volumes = new ArrayList<VolumeItem>();
					if(jVolumes != null)
					{
						for(int i=0;i<jVolumes.length();i++)
						{
							VolumeItem volumeItem = new VolumeItem(jVolumes.optJSONObject(i));
							volumes.add(volumeItem);
						}
					}
					//添加
					QDChapterManager.getInstance(bookID, true).addChapterList(chapters, volumes);
					//添加快捷方式
					BookShortCut(context,book);
				}
				
				@Override
				public void onFailed() {
				}
			});
		} catch (Exception e) {
			Logger.exception(e);
		}
	}
	
	/** 解析qdb **/
	private static void ImportSDCardBookSingleQDB(long qdBookID,File file)
	{
		ArrayList<Long> downlist = new ArrayList<Long>();
		// Chapters go under a folder keyed by both the book ID and the current user ID, created if
		// absent.
		String ccPath = QDPath.getBookUserPath(qdBookID, QDUserManager.getInstance().getQDUserId());
		File ccFolder = new File(ccPath);
		if(!ccFolder.exists())
		{
			ccFolder.mkdirs();
		}
		//解析qdb：依次为章节ID、内容长度、内容
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			int size = 0;
			long chapterId = 0;
			// Each record is an 8-byte little-endian chapter ID, a 4-byte little-endian length and
			// that many bytes, saved as "<id>.cc"; reading -1 for the ID ends the loop.
			while((chapterId = FileUtil.readLittleEndianLong(in)) != -1)
			{
				File mChapterFile = new File(ccPath + "/" + chapterId + ".cc");
				size = FileUtil.readLittleEndianInt(in);
				// A negative length, or one larger than the bytes still available, stops parsing;
				// chapters already written are kept.
				if(size < 0 || size > in.available())
					break;
				// FileOutputStream truncates an existing file, so a chapter already on disk is
				// overwritten.
				mChapterFile.createNewFile();
				FileOutputStream out = new FileOutputStream(mChapterFile);
				try
				{
					byte[] buffer = new byte[size];
					in.read(buffer, 0, size);
					out.write(buffer);
				}
				finally
				{
					out.close();
				}
				downlist.add(chapterId);
			}
			in.close();
		}catch(Exception e){
			// Any failure is only logged, leaving earlier chapter files in place; the finally
			// block closes the stream again if it is still open.
			Logger.exception(e);
		}finally{
			if(in != null)
			{
				try
				{
					in.close();
				}catch(IOException e){
					Logger.exception(e);
				}
			}
		}
	}

	public static void BookShortCut(Context context,BookItem item)
	{
	}
}
