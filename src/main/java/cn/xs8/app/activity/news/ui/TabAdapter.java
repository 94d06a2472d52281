/*
 * Supplies the View that a tabbed container shows for a given tab position.
 */
package cn.xs8.app.activity.news.ui;

import android.view.View;

public interface TabAdapter {

	public View getView(int position);

}
