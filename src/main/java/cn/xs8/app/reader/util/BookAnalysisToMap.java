/*
 * Parses a book JSON file straight into a map from chapter id to ChapterInfo, using the same
 * layout as BookAnalysis. book_id and book_title go into instance fields for the getters, and each
 * entry of the "chapters" object becomes one ChapterInfo keyed by its chapter_id.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.reader.content.ChapterInfo;

import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BookAnalysisToMap{

	String book_title="";
	int book_id=0;
	
	
	public Map<Integer,ChapterInfo> analysisInfos(File file) throws IOException{
		// A null or missing file gives null rather than an empty map; the finally block closes the
		// JsonReader, and with it the FileReader, both on success and on a parse error.
		if(file!=null&&file.exists()){
			Map<Integer, ChapterInfo> map=new HashMap<Integer, ChapterInfo>();
			
			JsonReader reader=new JsonReader(new FileReader(file));
			try{
			
			reader.setLenient(false);
			
			reader.beginObject();
			
			while(reader.hasNext()){
				String tagName=reader.nextName();
				if(tagName.equals("book_id")){
					book_id=reader.nextInt();
				}else if(tagName.equals("book_title")){
					book_title=reader.nextString();
				}else if(tagName.equals("chapters")){
					readChapters(reader, map);
				}else{
					reader.skipValue();
				}
			}
			
			reader.endObject();
			return map;
			}finally{
				reader.close();
			}
		}
		return null;
	}
	
	public void readChapters(JsonReader reader,Map<Integer,ChapterInfo> infos) throws IOException{
		reader.beginObject();
		
		while(reader.hasNext()){
			ChapterInfo bookInfo=new ChapterInfo(0,"");
			// chapter key is not needed, the id is read from the content
			reader.nextName();
			readChaptersContent(reader,bookInfo);
			
			// Chapters are keyed by the id read from their content, so duplicate ids overwrite
			// each other and a chapter without chapter_id lands under key 0.
			infos.put(bookInfo.getChapter_id(), bookInfo);
		}
		
		reader.endObject();
	}
	
	public void readChaptersContent(JsonReader reader,ChapterInfo bookInfo) throws IOException{
		reader.beginObject();
		
		while(reader.hasNext()){
			String name=reader.nextName();
			if(name.equals("chapter_id")){
				bookInfo.setChapter_id(reader.nextInt());
			}else if(name.equals("chapter_title")){
				bookInfo.setChapter_title(reader.nextString());
			}else if(name.equals("chapter_content")){
				bookInfo.setChapter_content(reader.nextString());
			}else{
				reader.skipValue();
			}
		}
		
		reader.endObject();
	}

	
	public String getBookTitle(){
		return book_title;
	}
	public int getBookId(){
		return book_id;
	}
	
}
