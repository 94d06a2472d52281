package com.jaltelio.QDReader.framework.epubengine.model;

import java.util.ArrayList;

/**
 * The text areas of a page (or of a highlight) in reading order.
 */
public class QRTextElementAreaArrayList extends ArrayList<QRTextElementArea> {
}
