/*
 * Supplies the reader's shared settings: timing values, page margins, font size and line padding
 * limits, preference keys, background drawables and color tables. The background and color tables
 * are parallel arrays. A background index selects a drawable from BACKGROUND_ID_GROUP and a row
 * from COLOR_PAGE, and a color position then picks the text, background or chapter-info color
 * within that row. A few fields are mutable statics that hold the user's current choices for the
 * whole process.
 */
package cn.xs8.app.reader.comment;

import app.comment.R;

import cn.xs8.app.global.CommentConfig;

public class Constant {
	public static final int PAGE_ANIMATION_TIME = 250;
	public static final int ANIMATION_TIME_TOSETCONTENT = 300;
	public static final int CLICK_TIME_MAX = 200;
	public static final int CLICK_TIME_TEST_MAX = 120;
	/**
	 * Position in this array matches the BACKGROUND_INDEX_* values: 0 to 3 are the four day
	 * backgrounds, BACKGROUND_INDEX_NIGHT 4 is the night drawable and BACKGROUND_INDEX_PINK 5 is
	 * the pink drawable.
	 */
	public static final int[] BACKGROUND_ID_GROUP = new int[] {
			R.drawable.xs8_news_reader_bg_01, R.drawable.xs8_news_reader_bg_02,
			R.drawable.ic_reader_bg_03, R.drawable.ic_reader_bg_04,
			R.drawable.reader_bg_night, R.drawable.ic_background_pink };

	/**
	 * Equals BACKGROUND_INDEX_04, so used as an index into BACKGROUND_ID_GROUP it picks
	 * ic_reader_bg_04.
	 */
	public static final int BACKGROUND_DEFAULT =3;
	public static final int BACKGROUND_01 = R.drawable.xs8_news_reader_bg_01;
	public static final int BACKGROUND_02 = R.drawable.xs8_news_reader_bg_02;
	public static final int BACKGROUND_03 = R.drawable.ic_reader_bg_03;
	public static final int BACKGROUND_04 = R.drawable.ic_reader_bg_04;
	public static final int BACKGROUND_05 = R.drawable.xs8_news_reader_bg_05;
	public static final int BACKGROUND_NIGHT = R.drawable.reader_bg_night;
	public static final int BACKGROUND_PINK = R.drawable.ic_background_pink;
	public static final int BACKGROUND_INDEX_01 = 0;
	public static final int BACKGROUND_INDEX_02 = 1;
	public static final int BACKGROUND_INDEX_03 = 2;
	public static final int BACKGROUND_INDEX_04 = 3;
	public static final int BACKGROUND_INDEX_05 = 5;
	public static final int BACKGROUND_INDEX_NIGHT = 4;
	public static final int BACKGROUND_INDEX_PINK = 5;
	public static final int SYSTEM_BAR_HEIGHT = 25;
	public static final int BOOK_PAGE_TOPSIZE = 25;
	public static final int BOOK_PAGE_BOTTOMSIZE = 32;
	public static final int BOOK_PAGE_PADDING_LEFT = 36;
	public static final int BOOK_PAGE_PADDING_RIGHT = 36;
	public static final int BOOK_PAGE_PADDING_TOP = 0;
	public static final int BOOK_PAGE_PADDING_BOTTOM = 0;
	public static final int FONT_SIZE_SMALLEST = 12;
	public static final int FONT_SIZE_BIGEST = 36;
	public static final int FONT_SIZE_DEFAULT = 18;
	public static final int FONT_SIZE_OFCHAPTER = 22;
	/**
	 * Mutable and shared process-wide; its start value of -1 lies outside the 12 to 36 range of
	 * FONT_SIZE_SMALLEST and FONT_SIZE_BIGEST, so it can be told apart from any size in that
	 * range.
	 */
	public static int FONT_SIZE_USER = -1;
	public static final int FONT_SIZE_DX = 1;
	public static final int LINE_PADDING_SMALLEST = 0;
	public static final int LINE_PADDING_BIGEST = 36;
	public static final int LINE_PADDING_DEFAULT = 4;
	/**
	 * Starts at -1, below the 0 to 36 range set by LINE_PADDING_SMALLEST and LINE_PADDING_BIGEST.
	 */
	public static int LINE_PADDING_USER = -1;
	/**
	 * Key strings are used exactly as written; changing a value means a different key from the one
	 * written before.
	 */
	public static final String FONT_SIZE_USER_KEY = "uesr_font_size";
	public static final String COLOR_DAY_OR_NIGHT_KEY = "day_ro_night";
	public static final String LINE_PADDING_KEY = "user_line_padding";
	public static final String READER_BACKGROUND_KEY = "user_reader_backgroud";
	/**
	 * The two mode positions index COOLOR_MODE_SET, and the three color positions index the
	 * three-entry rows below.
	 */
	public static final int COLOR_MODE_DAY_POSITION = 0;
	public static final int COLOR_MODE_NIGHT_POSITION = 1;
	public static final int COLOR_TEXT_PAINT_POSITION = 0;
	public static final int COLOR_BACKGROUND_POSITION = 1;
	public static final int COLOR_BOOK_CHAPTER_INFO_POSITION = 2;
	public static int BACKAGEGROUND_USER = -1;
	public static int COLOR_DAY_OR_NIGHT = COLOR_MODE_DAY_POSITION;

	public static final int COLOR_TEXT_PAINT_DAY = 0xff333333;
	public static final int COLOR_TEXT_PAINT_NIGHT = 0xcc616161;
	public static final int COLOR_TEXT_PAINT_PINK = 0xffBD546B;
	public static final int COLOR_TEXT_PAINT_03 = 0xff677769;
	public static final int COLOR_TEXT_PAINT_04 = 0xff333333;
	public static final int COLOR_TEXT_CAHPTER_INFO_04 = 0xff9E8561;
	public static final int COLOR_BACKGTOUND_DAY = 0xfff1f1f1;
	public static final int COLOR_BACKGROUND_NIGHT = 0xff222222;
	public static final int COLOR_BOOK_CHAPTER_INFO_DAY = 0xbb222222;
	public static final int COLOR_BOOK_CHAPTER_INFO_NIGHT = 0xbb616161;
	/**
	 * Each row lists text color, background color and chapter-info color, in the order of the
	 * COLOR_*_POSITION constants; the values are Android ARGB ints, so 0xcc616161 is partly
	 * transparent.
	 */
	private static final int[] COLOR_NIGHT = { COLOR_TEXT_PAINT_NIGHT,
			COLOR_BACKGROUND_NIGHT, COLOR_BOOK_CHAPTER_INFO_NIGHT };
	private static final int[] COLOR_DAY = { COLOR_TEXT_PAINT_DAY,
			COLOR_BACKGTOUND_DAY, COLOR_BOOK_CHAPTER_INFO_DAY };
	private static final int[] COLOR_BG5 = new int[] {
			COLOR_TEXT_PAINT_NIGHT, COLOR_BACKGROUND_NIGHT,
			COLOR_BOOK_CHAPTER_INFO_NIGHT };
	private static final int[] COLOR_PINK = new int[] { COLOR_TEXT_PAINT_PINK,
			Constant.COLOR_BACKGTOUND_DAY, COLOR_TEXT_PAINT_PINK };
	private static final int[] COLOR_BG3 = new int[] { COLOR_TEXT_PAINT_03,
			R.drawable.ic_reader_bg_03, COLOR_TEXT_PAINT_03 };
	private static final int[] COLOR_BG4 = new int[] { COLOR_TEXT_PAINT_04,
			R.drawable.ic_reader_bg_04, COLOR_TEXT_CAHPTER_INFO_04 };
	public static final int BASENUM_OFCENTER_X = 2;
	public static final int BAEENUM_OFCENTER_Y = 2;
	public static final int BASENUM_OF_CENTER_DIVER = 4;
	/**
	 * Rows follow the same order as BACKGROUND_ID_GROUP; indexes 0 and 1 both use the day colors,
	 * and index 4 uses the night colors to match the night drawable. For example,
	 * COLOR_PAGE[BACKGROUND_INDEX_PINK][COLOR_TEXT_PAINT_POSITION] gives 0xffBD546B.
	 */
	public static final int[][] COLOR_PAGE = { COLOR_DAY, COLOR_DAY, COLOR_BG3,
			COLOR_BG4, COLOR_BG5, COLOR_PINK };

	/**
	 * Indexed by COLOR_DAY_OR_NIGHT. Night position 1 gives COLOR_NIGHT, whose text color is
	 * 0xcc616161.
	 */
	public static final int[][] COOLOR_MODE_SET = { COLOR_DAY, COLOR_NIGHT };
	public static final float MOVE_LIMTE_BY_DIP = 0.4f;
	public static final int MOVE_LIMTE_BY_PX = 3;
	public static final int DIALOG_TIME_OPEN = 250;

	public static final String READER_PRE = "reader_pre";
	/**
	 * Points to the same array object as CommentConfig.XSPDPDPDP, so a change to the elements
	 * through either field shows through both.
	 */
	public static byte[] password = CommentConfig.XSPDPDPDP;
	public static String READER_PAGE_OPERA_KEY = "reader_page_opera_key";
	public static String READER_PAGE_OPERA_GUNDONG_KEY = "reader_page_opera_gundong_key";
}
