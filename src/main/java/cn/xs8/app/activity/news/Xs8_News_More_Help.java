/*
 * Shows the common-problems screen: the base activity supplies the layout from getLayout and
 * handles clicks, and only the title is set here.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;

import app.comment.R;

public class Xs8_News_More_Help extends Xs8_News_BaseOtherActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setNavTitle("" + getString(R.string.common_problem));
	}

	@Override
	protected int getLayout()
	{
		return R.layout.xs8_news_more_help;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

}
