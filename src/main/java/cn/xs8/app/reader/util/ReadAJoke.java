/*
 * Loads a list of short texts once from the raw resource error_msg and hands out one at random.
 * The private constructor runs from getInstance on first use. It splits the resource into lines,
 * skips those marked with '!', drops any numbering up to the first '、' and prefixes two tabs. The
 * list is static and shared by all callers.
 */
package cn.xs8.app.reader.util;

import android.app.Activity;
import android.content.res.Resources;

import app.comment.R;

import cn.xs8.app.reader.wrap.AssertFileReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ReadAJoke {
	private static ArrayList<String> list = new ArrayList<String>();
	private static ReadAJoke reader;

	private ReadAJoke(Activity activity) {
		InputStream in = null;
		try {
			in = activity.getResources().openRawResource(R.raw.error_msg);
			AssertFileReader fileReader = new AssertFileReader(in);
			
			String[] string = fileReader.string.split("\n");
			for (int i = 0; i < string.length; i++) {
				String s = string[i];
				// lines starting with '!' are skipped
				if (s.startsWith("!")) {
					continue;
				}
				int index = 0;
				// drop the numbering prefix before the enumeration comma
				if ((index = s.indexOf("、")) != -1) {
					s = s.substring(index + 1);
				}
				list.add("\t\t"+s);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static ReadAJoke getInstance(Activity activity) {
		if (reader == null) {
			reader = new ReadAJoke(activity);
		}
		return reader;
	}

	public String getAJoke() {
		String string;
		// An empty list falls back to the fixed text.
		if (list.size() == 0) {
			string = "有人向我挑战说：你放马过来。我不回话，只是疾弛而去，然后马后炮打倒他。";
		} else {
			// Example: with 7 entries and Math.random() giving 0.1234565, 123456.5 % 7 is 4.5,
			// which casts to index 4; the index always lies in 0..size-1.
			int random = (int) (Math.random() * 1000000 % list.size());
			string = list.get(random);
		}
		return string;
	}
}
