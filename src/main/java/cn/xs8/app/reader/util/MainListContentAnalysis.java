/*
 * Parses the main-list JSON into categories, each holding its display items. analysisInfos scans
 * the top-level object and turns every "catalogue" value into a MainListCategroy via
 * readerCatagroy. readerCatagroy reads the title, color and image URL and hands the "item" object
 * to readerItem, which fills the category's mList. Unknown keys are skipped at every level.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.content.MainListCategroy;
import cn.xs8.app.content.MainListItem;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class MainListContentAnalysis {

	
	public ArrayList<MainListCategroy> analysisInfos(Reader read) throws IOException{
		ArrayList<MainListCategroy> infos=new ArrayList<MainListCategroy>();
		
		JsonReader reader=new JsonReader(read);
		reader.setLenient(false);
		
		reader.beginObject();
		
		while(reader.hasNext()){
			String name=reader.nextName();
			// Each "catalogue" key adds one category, repeated keys included, in document order.
			if(name.equals("catalogue") ){
				infos.add(readerCatagroy(reader));
			}else{
				reader.skipValue();
			}
			
		}
		reader.endObject();
		
		return infos;
		
	}
	
	public MainListCategroy readerCatagroy(JsonReader reader) throws IOException{
		reader.beginObject();
		String tagName ;
		MainListCategroy categroy=new MainListCategroy();
		
		while(reader.hasNext()){
			tagName=reader.nextName();
			if(tagName.equals("title")){
				categroy.setTitle(reader.nextString());
			}else if(tagName.equals("color")){
				// color is given as a hex string
				categroy.setColor((int)Long.parseLong(reader.nextString(), 16));
			}else if(tagName.equals("imgurl")){
				categroy.setImgurl(reader.nextString());
			}else if(tagName.equals("item")){
				readerItem(reader, categroy.mList,categroy);
				
			}else{
				reader.skipValue();
			}
		}
		
		reader.endObject();
		return categroy;
	}
	
	public void readerItem(JsonReader reader,ArrayList<MainListItem> infos,MainListCategroy categroy) throws IOException{
		String tagName;
		reader.beginObject();
		
		while(reader.hasNext()){
			// The keys of the "item" object are ignored; each value must itself be an object, and
			// each one is read as one item.
			reader.nextName();
			
			reader.beginObject();
			MainListItem item=new MainListItem();
			while(reader.hasNext()){
				tagName=reader.nextName();
				if(tagName.equals("title")){
					item.setTitle(reader.nextString());
				}
				else if(tagName.equals("contentdescription")){
					item.setContentdescription(reader.nextString());
				}
				else if(tagName.equals("imgurl")){
					item.setImgurl(reader.nextString());
				}
				else if(tagName.equals("clickurl")){
					item.setClickurl(reader.nextString());
				}
				else{
					reader.skipValue();
				}
			}
			
			reader.endObject();
			// Items copy the category color as it stands when they are read, so a "color" key
			// placed after "item" does not reach them.
			item.setColor(categroy.getColor());
			
			infos.add(item);
		}
		reader.endObject();
	}
}
