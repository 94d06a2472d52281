package cn.xs8.app.reader.util;

import android.graphics.Paint;

/**
 * 文本处理功能的工具类
 */
public class Wf_TextUtils {

    /**
     * 分割文本 返回在最大宽度内可显示的字符数
     * 
     * @param string 要分割的文本
     * @param paint
     * @param maxWidth 允许的最大宽度
     * @return
     */
    public static int breadString(String string, Paint paint, float maxWidth) {
        // widths is filled for each measured character but discarded; the result is how many
        // leading characters fit within maxWidth.
        float[] widths = new float[string.length()];
        return paint.breakText(string, true, maxWidth, widths);

    }

}
