/*
 * Static helpers that read screen metrics, string resources and the app channel, plus a
 * file-append routine, a dialog builder and a click debounce. None takes a Context; every resource
 * and display lookup goes through Xs8_Application's global context. isFastClick holds the only
 * mutable state, the time of the last accepted click.
 */
package cn.xs8.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.global.AppConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 主要用于本地函数工具的提供处理
 */
public class Tools {

	// 获得当前屏幕的宽度
	@SuppressWarnings("deprecation")
	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = Xs8_Application.getGlobeContext().getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	// 获得当前屏幕的高度
	@SuppressWarnings("deprecation")
	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = Xs8_Application.getGlobeContext().getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dipToPixel(float dipValue) {
		final float scale = Xs8_Application.getGlobeContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.0,
		// 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
		return (int) (dipValue * scale + 0.5);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 或 dip
	 */
	public static int px2dip( float pxValue) {
	    final float scale = Xs8_Application.getGlobeContext().getResources().getDisplayMetrics().density;
	    // Same rounding in reverse: 21 px at density 2.0 gives 10.5 + 0.5 = 11 dp.
	    return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 是否进入合集阅读
	 * @return
	 */
	public static boolean isEnterHejiBookShelf() {
		// Boolean.valueOf is true only for "true" in any letter case; any other resource text
		// means false.
		return Boolean.valueOf(getString(R.string.is_heji));
	}
	
	/**
	 * 获取字符串资源
	 * @param stringId
	 * @return
	 */
	public static String getString(int stringId) {
		return Xs8_Application.getGlobeContext().getString(stringId);
	}
	
	/**
	 * 获取合集书籍id
	 * @return
	 */
	public static String[] getHejiBookIds() {
		// Splits on commas without trimming, so spaces around ids stay in the strings.
		return getString(R.string.heji_book_id).split(",");
	}
	
	/**
	 * 获取合集书名字
	 * @return
	 */
	public static String[] getHejiBookNames() {
		return getString(R.string.heji_book_name).split(",");
	}
	
	/**
	 * 获取渠道号
	 * @return
	 */
	public static String getChannel() {
		// The default channel name passed to ChannelUtil depends on AppConfig.TAG.
		if(AppConfig.TAG == 16711682) {
			return ChannelUtil.getChannel(Xs8_Application.getGlobeContext(), "xs8_mobile");
		} else {
			return ChannelUtil.getChannel(Xs8_Application.getGlobeContext(), "main");
		}
	}
	
	/**
	 * Appends every line of from_file to to_file, ending each with a newline; the writer opens in
	 * append mode, so existing content is kept. Errors are printed, not thrown.
	 */
	public static void inputTxt(String from_file, String to_file) {
		File sourceFile = new File(from_file);
		File targetFile = new File(to_file);
		FileReader reader = null;
		FileWriter writer = null;
		try {
			reader = new FileReader(sourceFile);
			writer = new FileWriter(targetFile, true);
			BufferedReader br = new BufferedReader(reader);
			BufferedWriter bw = new BufferedWriter(writer);
			String line;
			while ((line = br.readLine()) != null) {
				bw.write(line);
				bw.newLine();
				// Flushing after each line pushes the text into the FileWriter, which is closed in
				// finally.
				bw.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


public static void showDialog(Activity context, String title, String message, String positive,
		DialogInterface.OnClickListener posListener, String Negative, DialogInterface.OnClickListener negListener,
		boolean bol) {
	try {
		Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(
				context);
		if (tDialog != null) {
			tDialog.setTitle(title);
			tDialog.setMessage(message);
			// A null label leaves that button out; bol sets whether the dialog can be cancelled.
			if (positive != null) {
				tDialog.setPositiveButton(positive, posListener);
			}
			if (Negative != null) {
				tDialog.setNegativeButton(Negative, negListener);
			}
			tDialog.setCancelable(bol);
			tDialog.showDialog();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

}

private static long lastClickTime;
/**
 * True when called less than 500 ms after the last accepted click. Only accepted calls update
 * lastClickTime, so taps at 0, 300 and 600 ms give false, true, false.
 */
public synchronized static boolean isFastClick() {
    long time = System.currentTimeMillis();   
    long timeD = time - lastClickTime;  
    if (timeD < 500) {   
        return true;   
    }   
    lastClickTime = time;   
    return false;   
}  

}
