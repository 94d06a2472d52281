/*
 * Response holder with an int status code, a message that starts as an empty string rather than
 * null, and a list of image data entries.
 */
package com.daltetix.flutter.model;

import com.ixlefen.photo.notify.ImageModelData;

import java.util.List;

public class ImageModel {
    public int code;
    public String msg = "";
    public List<ImageModelData> data;

}
