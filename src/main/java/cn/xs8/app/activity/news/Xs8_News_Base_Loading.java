/*
 * An activity whose onCreate only calls the superclass, with no layout or behavior.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.os.Bundle;

public class Xs8_News_Base_Loading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
