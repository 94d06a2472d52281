package com.jaltelio.QDReader.framework.epubengine.config;

import android.graphics.Paint;

public class LayoutSetting {
	
	public static float  lineSpacingMultiplier = 1.4f;
	
	public static float  paragraphSpacingMultiplier = 1.8f;
	
	public static float  titlehSpacingMultiplier = 4.0f;
	
	private static boolean enableNewFormat = true;
	
	public static float  getLineH(Paint paint){
		float h = (paint.descent() - paint.ascent());
		return h * lineSpacingMultiplier;
	}
	
	/**
	 * Uses a fixed 1.2 factor that ignores the multipliers, so a height of 40 always gives 48.
	 */
	public static float  getSingleLineH(Paint paint){
		float h = (paint.descent() - paint.ascent());
		return h * 1.2f;
	}
	
	public static float  getParagraphH(Paint paint){
		float h = (paint.descent() - paint.ascent());
		return h * paragraphSpacingMultiplier;
	}
	
	public static float  getTitleH(Paint paint){
		float h = (paint.descent() - paint.ascent());
		return h * titlehSpacingMultiplier;
	}
	
	/**
	 * Gives the same value as getLineH; the text size it reads is written back unchanged.
	 */
	public static float getTitleLineH(Paint paint){
		
		float textSize = paint.getTextSize();
    	
		float h = (paint.descent() - paint.ascent());
		float t = h * lineSpacingMultiplier;
		
    	paint.setTextSize(textSize);
    	
		
		return t;
	}
	
	
	public static void  enableFormat(boolean enableNewFormat ){
		LayoutSetting.enableNewFormat = enableNewFormat;
	}
	
	public static boolean  isEnableFormat(){
		return LayoutSetting.enableNewFormat;
	}
	
	public static void resetInitFormatStyle(){
		LayoutSetting.lineSpacingMultiplier = 1.2f;
		LayoutSetting.paragraphSpacingMultiplier = 1.4f;
		LayoutSetting.titlehSpacingMultiplier = 3.0f;
	}
	
}
