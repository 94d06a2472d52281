package com.ixlefen.photo.utils;

import androidx.core.content.FileProvider;

/**
 * <p/>
 * FileProvider subclass for photo files.
 */
public class PhotoFileProvider extends FileProvider {
}
