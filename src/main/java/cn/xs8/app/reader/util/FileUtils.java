/*
 * File helpers for the reader: writing bytes into the download area, reading a file back as a
 * UTF-8 string, checking whether external storage is mounted, and writing a bitmap as PNG. Errors
 * in write propagate to the caller, while the other methods print them and carry on.
 */
package cn.xs8.app.reader.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{

    /**
     * Creates the download root and dir_path before writing; dir_path is not derived from
     * file_path, so the caller must pass the directory that holds the file.
     */
    public static void write(String dir_path, String file_path, byte[] to_write)
            throws IOException
    {
        File path = new File(PathUtils.getDownloadPath());
        if (!path.exists())
            path.mkdirs();
        File filePath = new File(dir_path);
        if (!filePath.exists())
            filePath.mkdirs();
        File outFile01 = new File(file_path);
        // Deleting and recreating the file means any earlier contents are replaced, never appended
        // to.
        if (outFile01.exists())
            outFile01.delete();
        if (!outFile01.exists())
            outFile01.createNewFile();
        FileOutputStream out = new FileOutputStream(outFile01);
        try
        {
            out.write(to_write);
            out.flush();
        } finally
        {
            // Closed in finally so the handle is released even when write or flush throws.
            out.close();
        }
    }

    /**
     * Returns null both when the file is missing and when reading fails, so callers cannot tell
     * the two cases apart.
     */
    public static String getString(String filepath)
    {
        File infile = new File(filepath);
        if(!infile.exists()){
            return null;
        }else{
            FileInputStream input = null;
            try
            {
                input = new FileInputStream(infile);
                // Buffer sized by available() and filled with a single read.
                byte[] b = new byte[input.available()];
                input.read(b);
                String content =  new String(b, "utf-8");
                return content;
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }finally{
                // Runs after the return in the try block as well, so the stream is closed on every
                // path.
                if(input != null){
                    try
                    {
                        input.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }
        return null;
    }


    public static boolean hasSdcard()
    {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static void outPutBitmap(FileOutputStream fOut, Bitmap mBitmap)
    {
        // PNG is lossless, so the quality value of 100 has no effect; this method closes fOut, so
        // the caller must not reuse it.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try
        {
            fOut.flush();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fOut.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

}
