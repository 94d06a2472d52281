/*
 * Copies or decodes the bytes of a ZLSingleImage for the Android image-data base class, opening a
 * fresh stream from the image for each operation. decodeToFile copies the raw bytes to a file, and
 * decodeWithOptions decodes them into a Bitmap with the caller's options. When the inherited
 * getBitmap returns a bitmap, the instance registers itself with the ZLAndroidImageManager
 * singleton, which may release an older image's bitmap.
 */
package format.epub.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.jaltelio.QDReader.framework.core.io.FileUtil;

import format.epub.common.image.ZLSingleImage;
import format.epub.paint.ZLPaintContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class InputStreamImageData extends ZLAndroidImageData {
	private final ZLSingleImage myImage;

	InputStreamImageData(ZLSingleImage image) {
		myImage = image;
	}

	@Override
	protected File decodeToFile(String filePath) {
		// Any existing file at the path is deleted first, so no old content is kept.
		File f = new File(filePath);
		if (f.exists())
			f.delete();

		File file;
		DataInputStream inputStream = new DataInputStream(myImage.inputStream());
		// The bytes are written to the file returned by FileUtil.getAccessFileOrCreate, and that
		// file is what is returned.
		File dir = FileUtil.getAccessFileOrCreate(filePath);
		DataOutputStream dataOutputStream = null;
		//进行本地文件的写入操作
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(dir);
			dataOutputStream = new DataOutputStream(fileOutputStream);
			byte[] buffer = new byte[1024];
			int count;
			// Copies in 1 KB chunks until read returns -1, writing only count bytes per chunk, so
			// a short last read of 300 bytes writes just 300.
			while ((count = inputStream.read(buffer)) != -1) {
				dataOutputStream.write(buffer, 0, count);
			}
			file = dir;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// If any close throws, the method returns null instead of the file.
			try {
				inputStream.close();
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}


	@Override
	protected Bitmap decodeWithOptions(BitmapFactory.Options options) {
		InputStream stream = myImage.inputStream();
		if (stream == null) {
			return null;
		}

		// Decodes with an empty padding Rect, then closes the stream and ignores any close error.
		Bitmap bitmap = BitmapFactory.decodeStream(stream, new Rect(), options);
		try {
			stream.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	@Override
	public synchronized Bitmap getBitmap(int maxWidth, int maxHeight, ZLPaintContext.ScalingType scaling) {
		Bitmap bitmap = super.getBitmap(maxWidth, maxHeight, scaling);
		// Only a non-null bitmap is registered, which moves this entry to the newest position in
		// the manager's list.
		if (bitmap != null) {
			if (myImage != null) {
				ZLAndroidImageManager.getInstance().evictDecodedImage(
						this);
			}
		}
		return bitmap;
	}
}
