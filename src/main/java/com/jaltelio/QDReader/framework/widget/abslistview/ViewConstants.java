/*
 * Names used to read the android:listSelector attribute, plus the platform list selector drawable
 * used when the attribute is absent.
 */
package com.jaltelio.QDReader.framework.widget.abslistview;

public class ViewConstants {

	public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	public static final String ATTR_LIST_SELECTOR = "listSelector";
	public static final int VALUE_LIST_SELECTOR_DEFAULT = android.R.drawable.list_selector_background;
}
