/*
 * Turns text with [em:N:] emoticon tokens into TextView content. Each token becomes an HTML img
 * tag, Html.fromHtml builds spans, and an ImageGetter resolves each image name to a drawable
 * through getResourceId.
 */
package cn.xs8.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.comment.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
	/**
	 * 显示表情
	 * @param text
	 */
	public static void replace(final Context context ,String text,final TextView tv) {
		 Pattern  p = Pattern.compile("\\[em:(\\d+):\\]"); 
         Matcher matcher = p.matcher(text);
         while(matcher.find()){
     		String str = matcher.group(1);
     		
     		// For example [em:12:] becomes " <img src='f_12'/> ", and the getter later looks up
     		// the drawable field f_12.
     		text = text.replace("[em:"+str+":]", " <img src='f_"+str+"'/> ");
         }
	      CharSequence charSequence = Html.fromHtml(text, new Html.ImageGetter() {  		
	  		@Override  
	  		public Drawable getDrawable(String source) {   
	  			Drawable drawable = null;
	  			if(source.isEmpty()){
	  				return drawable;
	  			}
	  			
	  			// A name with no matching drawable field gives id 0, so the getter returns null
	  			// for that image.
	  			if(TextUtil.getResourceId(source) == 0){
	  				return drawable;
	  			}
	  			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	  				drawable = context.getResources().getDrawable(TextUtil.getResourceId(source), context.getTheme());
	  			}else{
	  				drawable = context.getResources().getDrawable(TextUtil.getResourceId(source));
	  			}
	  						
	  			// Bounds are set to the intrinsic size because a drawable's bounds otherwise start
	  			// at zero and nothing would be drawn.
	  			drawable.setBounds(  
	  	       		 0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	  			return drawable;
	  		}  
	      },null);  
	     if(charSequence != null){
	    	 	tv.setText(charSequence);   
			    //在textView中开启文本链接，让链接可以点击  
			    tv.setMovementMethod(LinkMovementMethod.getInstance()); 
	     }
	}

	/**
	 * Looks up a static field of R.drawable by name through reflection; any failure, such as a
	 * missing field, leaves 0.
	 */
	public static int getResourceId(String name) {  
		int resId = 0;  
		try {  
			resId = Integer.parseInt(R.drawable.class.getField(name).get(null).toString());  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return resId;  
	}  

}
