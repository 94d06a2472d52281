/*
 * Reads a whole asset or stream into memory and exposes its text, decoded as UTF-8, through the
 * public string field; the asset-descriptor constructor opens a stream and delegates.
 */
package cn.xs8.app.reader.wrap;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssertFileReader {

	public String string ;
	public AssertFileReader(AssetFileDescriptor afd)throws FileNotFoundException,IOException{
		this(afd.createInputStream());
	}
	
	public AssertFileReader(FileInputStream inputStream)throws IOException {
		// The buffer is sized from available(), and a single read call fills it.
		byte[] bytes = new byte[inputStream.available()];
		inputStream.read(bytes);
		string = new String(bytes,"utf-8");
	}
	public AssertFileReader(InputStream inputStream)throws IOException {
		byte[] bytes = new byte[inputStream.available()];
		inputStream.read(bytes);
		string = new String(bytes,"utf-8");
	}
}
