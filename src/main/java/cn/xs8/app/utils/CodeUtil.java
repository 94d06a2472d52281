/*
 * One shared instance holds the last code, so getCode after createBitmap returns the text drawn in
 * that bitmap. Each call draws four characters in dark random colours with a small vertical
 * jitter, then four random lines over them.
 */
package cn.xs8.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture check code: createBitmap draws a new random code, getCode gives the last one drawn.
 */
public class CodeUtil {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static CodeUtil instance;

	private final Random random = new Random();
	private String code = "";

	public static synchronized CodeUtil getInstance() {
		if (instance == null) {
			instance = new CodeUtil();
		}
		return instance;
	}

	public String getCode() {
		return code;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size 28.8 px is 60% of the 48 px height.
		paint.setTextSize(HEIGHT * 0.6f);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters start at x 10 and sit 25 px apart, since (120 - 20) / 4 is 25, on a
			// baseline of 33.6 px shifted by -4 to 3.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * (WIDTH - 20) / LENGTH,
					HEIGHT * 0.7f + random.nextInt(8) - 4, paint);
		}
		for (int i = 0; i < 4; i++) {
			// Line colours go up to 199 per channel, lighter than the text's limit of 149.
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bmp;
	}
}
