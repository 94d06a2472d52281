/*
 * Reader display settings (font size, line padding, background and day or night mode) are saved in
 * the "reader_pre" preferences and mirrored in static Constant fields. The instance is created
 * once, and its constructor copies the saved values into Constant. Each setter updates Constant
 * first and then writes the preference. getInstance swaps the static Context on every call. The
 * colour getters map the chosen background to its row of text, background and info-bar colours.
 */
package cn.xs8.app.reader.setting;

import android.content.Context;

import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.util.PreferenceUtil;

/**
 * 功能： 阅读器参数设置获取类  字体大小、背景色、行间距 等
 */
public class Setting {
	private static Setting setting;
	private static Context context;
	private Setting(){
		// Runs only on the first getInstance call, so Constant is loaded with the Context passed
		// at that time.
		init();
	}
	
	public static Setting getInstance(Context c){
		context = c;
		if(setting == null){
			setting = new Setting();
		}
		return setting;
	}
	
	private void init(){
		Constant.FONT_SIZE_USER = getUserFontSize();
		Constant.LINE_PADDING_USER = getUserLinePadding();
		Constant.BACKAGEGROUND_USER = getUserBackground();
		Constant.COLOR_DAY_OR_NIGHT = getUserColorModeDayOrNight();
	}
	
	
	/**
	 * 获取用户保存字体大小
	 * @return  默认值: 18
	 */
	public int getUserFontSize(){
		return	PreferenceUtil.readIntValuse(context, "reader_pre", "uesr_font_size", 18);
	}
	
	/**
	 * 保持用户字体设置
	 * @param size 字体大小
	 */
	public boolean setUserFontSize(int size){
		Constant.FONT_SIZE_USER = size;
		 return PreferenceUtil.witerIntValuse(context, "reader_pre", "uesr_font_size", size);
	}
	
	/**
	 * 获取用户保存的行间距
	 * @return 默认值: 4
	 */
	public int getUserLinePadding(){
		return PreferenceUtil.readIntValuse(context, "reader_pre", "user_line_padding", 4);
	}
	
	/**
	 * 保持用户行间距设置
	 * @param linePadding 行间距
	 */
	public boolean setUserLinePadding(int linePadding){
		Constant.LINE_PADDING_USER = linePadding;
		 return PreferenceUtil.witerIntValuse(context, "reader_pre", "user_line_padding", linePadding);
	}
	
	/**
	 * 获取用户保存的背景
	 * @return 默认值: BACKGROUND_ID_GROUP 中下标为 3 的背景
	 */
	public int getUserBackground(){
		// The preference holds an index into BACKGROUND_ID_GROUP, not the id itself. An index
		// outside the array falls back to 3, which needs the array to have at least 4 entries.
		int index = PreferenceUtil.readIntValuse(context, "reader_pre", "user_reader_backgroud", 3);
		if (index < 0 || index >= Constant.BACKGROUND_ID_GROUP.length) {
			index = 3;
		}
		return Constant.BACKGROUND_ID_GROUP[index];
	}
	
	/**
	 * 保存用户背景ID
	 * @param id
	 */
	public boolean setUserBakcgroundId(int id){
		Constant.BACKAGEGROUND_USER = id;
		// Turns the id into its array index before saving. If the id is not in the group, the id
		// value itself is stored; getUserBackground then treats it as an index and falls back to 3
		// when it is out of range.
		for (int i = 0; i < Constant.BACKGROUND_ID_GROUP.length; ++i) {
			if (id == Constant.BACKGROUND_ID_GROUP[i]) {
				id = i;
			}
		}
		return PreferenceUtil.witerIntValuse(context, "reader_pre", "user_reader_backgroud", id);
	}
	
	/**
	 * 获取颜色模式标志  值为0 或 1
	 * @return
	 */
	public int getUserColorModeDayOrNight(){
		return PreferenceUtil.readIntValuse(context, "reader_pre", "day_ro_night", 0);
	}
	
	/**
	 * 设置颜色模式  0--》 白天模式   1--》夜间模式 保存
	 * @param value
	 * @return
	 */
	public boolean setUserColorModeDayOrNight(int value){
		Constant.COLOR_DAY_OR_NIGHT = value;
		return PreferenceUtil.witerIntValuse(context, "reader_pre", "day_ro_night", value);
	}
	
	/**
	 * 获取字体颜色
	 * @return
	 */
	public int getTextColor() {
		int id = getUserBackground();
		// getUserBackground returns an element of BACKGROUND_ID_GROUP, so this loop finds its row.
		// Column 0 of COLOR_PAGE is used here, column 1 for the background colour and column 2 for
		// the info bar.
		for (int i = 0; i < Constant.BACKGROUND_ID_GROUP.length; ++i) {
			if (id == Constant.BACKGROUND_ID_GROUP[i]) {
				return Constant.COLOR_PAGE[i][0];
			}
		}
		// The fallback picks by the day or night mode value, 0 or 1, as the row of
		// COOLOR_MODE_SET.
		return Constant.COOLOR_MODE_SET[Constant.COLOR_DAY_OR_NIGHT][0];
	}
	 
	/**
	 * 获取背景颜色
	 * @return
	 */
	public int getBackageColor(){
		int id = getUserBackground();
		for (int i = 0; i < Constant.BACKGROUND_ID_GROUP.length; ++i) {
			if (id == Constant.BACKGROUND_ID_GROUP[i]) {
				return Constant.COLOR_PAGE[i][1];
			}
		}
		return Constant.COOLOR_MODE_SET[Constant.COLOR_DAY_OR_NIGHT][1];
	}
	
	/**
	 * 获取信息栏文字颜色
	 * @return
	 */
	public int getInfoTextColor(){
		int id = getUserBackground();
		for (int i = 0; i < Constant.BACKGROUND_ID_GROUP.length; ++i) {
			if (id == Constant.BACKGROUND_ID_GROUP[i]) {
				return Constant.COLOR_PAGE[i][2];
			}
		}
		return Constant.COOLOR_MODE_SET[Constant.COLOR_DAY_OR_NIGHT][2];
	}

	/**
	 * 判断是都是第一次使用阅读页面
	 * @return
	 */
	public boolean isReaderFirstUse(){
		// Reads true until setReaderFastUse writes false.
		return PreferenceUtil.readBooleanValuse(context, "reader_pre", Constant.READER_PAGE_OPERA_KEY, true);
	}
	/**
	 * 设置阅读页面使用过一次
	 */
	public void setReaderFastUse(boolean isUse){
		PreferenceUtil.witerBooleanValuse(context, "reader_pre", Constant.READER_PAGE_OPERA_KEY, isUse);;
	}
	
	
	/**
	 * 判断是都是第一次使用阅读页面的滚动模式
	 * @return
	 */
	public boolean isReaderFirstUseGundong(){
		return PreferenceUtil.readBooleanValuse(context, "reader_pre", Constant.READER_PAGE_OPERA_GUNDONG_KEY, true);
	}
	/**
	 * 设置阅读页面滚动模式使用过一次 
	 */
	public void setReaderFastUseGundong(boolean isUse){
		PreferenceUtil.witerBooleanValuse(context, "reader_pre", Constant.READER_PAGE_OPERA_GUNDONG_KEY, isUse);;
	}
	
	public void reset(){
		// Restores the same defaults the getters return when nothing is stored: size 18, padding
		// 4, background index 3 and day mode 0.
		setUserFontSize(18);
		setUserLinePadding(4);
		// The default id at index 3 is passed through the id-to-index lookup and stored as its index.
		setUserBakcgroundId(Constant.BACKGROUND_ID_GROUP[3]);
		setUserColorModeDayOrNight(0);
	}
}
