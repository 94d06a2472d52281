/*
 * Parses a book JSON document with Gson's streaming JsonReader into a list of chapters, and offers
 * static helpers that turn such a list into an id-keyed map or an id array. analysisInfos walks
 * the top-level object, stores book_id and book_title on the instance, and hands the "chapters"
 * object to readChapters, which builds one ChapterInfo per entry through readChaptersContent. The
 * getters return the values from the last parsed document, so they only hold real data after
 * analysisInfos has run.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.reader.content.ChapterInfo;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookAnalysis {

	String book_title="";
	int book_id=0;
	
	
	public ArrayList<ChapterInfo> analysisInfos(Reader read) throws IOException{
		ArrayList<ChapterInfo> infos=new ArrayList<ChapterInfo>();
		
		JsonReader reader=new JsonReader(read);
		
		// Strict mode makes malformed JSON throw instead of being tolerated; the caller owns read,
		// and it is not closed here.
		reader.setLenient(false);
		
		reader.beginObject();
		
		while(reader.hasNext()){
			String tagName=reader.nextName();
			if(tagName.equals("book_id")){
				book_id=reader.nextInt();
			}else if(tagName.equals("book_title")){
				book_title=reader.nextString();
			}else if(tagName.equals("chapters")){
				readChapters(reader, infos);
			}else{
				reader.skipValue();
			}
		}
		
		reader.endObject();
		return infos;
		
	}
	
	public void readChapters(JsonReader reader,ArrayList<ChapterInfo> infos) throws IOException{
		reader.beginObject();
		
		while(reader.hasNext()){
			// A chapter object without chapter_id keeps the id 0 given here.
			ChapterInfo bookInfo=new ChapterInfo(0,"");
			// chapter key is not needed, the id is read from the content
			reader.nextName();
			readChaptersContent(reader,bookInfo);
			infos.add(bookInfo);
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

	public static Map<Integer,ChapterInfo> toMap(ArrayList<ChapterInfo> Infos){
		Map<Integer,ChapterInfo> info=new HashMap<Integer,ChapterInfo>();
		// Drains Infos from the front, so the list is empty afterwards; chapters sharing an id
		// overwrite each other and the later one wins.
		while(!Infos.isEmpty()){
			ChapterInfo i=Infos.remove(0);
			info.put(i.getChapter_id(), i);
		}
		return info;
	}
	
	public static void putToMap(Map<Integer,ChapterInfo> map,ArrayList<ChapterInfo> Infos){
		while(!Infos.isEmpty()){
			ChapterInfo i=Infos.remove(0);
			map.put(i.getChapter_id(), i);
		}
		
	}
	
	/**
	 * Ids come out in list order, so call this before toMap or putToMap, which empty the list.
	 */
	public static int[] getChapterIdList(ArrayList<ChapterInfo> Infos){
		int[] ids=new int[Infos.size()];
		for(int i=0;i<ids.length;i++){
			ids[i]=Infos.get(i).getChapter_id();
		}
		return ids;
			
	}
	
	public String getBookTitle(){
		return book_title;
	}
	public int getBookId(){
		return book_id;
	}
	
}
