/*
 * Search dialog for news that takes a keyword, either typed or tapped from saved history. The
 * keyword goes to a CallbackResult if the caller set one; otherwise it starts a search result
 * activity. Past keywords live in the "network_url" SharedPreferences under "history" as one
 * comma-terminated string, newest first. The editor action and the search button prepend to it,
 * getHis splits it, and setUpSearch rebuilds the row list from it. After handing a keyword off,
 * the dialog cancels itself.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.HX_News_Search_Result;
import cn.xs8.app.activity.news.Xs8_News_Search_Result;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jq.mini.ui.SoftHelp;

public class Xs8_News_Search_Dialog extends Dialog implements
		View.OnFocusChangeListener, SoftHelp.KeyBoardListener, View.OnClickListener
{

	/**
	 * Null until setCallbackResult is called. Each search path checks it to choose between the
	 * callback and starting an activity.
	 */
	private CallbackResult mCallbackResult;

	public Xs8_News_Search_Dialog(Context context)
	{
		super(context, R.style.xs8_news_search_dialog);
		setContentView(R.layout.xs8_news_search_dialog);
		// The window spans the full width but is only as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		SoftHelp softHelp = new SoftHelp();
		softHelp.regSoftListener(findViewById(R.id.xs8_news_dialog_content_other), this, context);
		mSearchEdit = (EditText) findViewById(R.id.xs8_news_search_edit);
		mSearch_back = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
		mSearch_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCallbackResult.back_finish();
			}
		});

		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Only the keyboard's search action is handled. Returning true consumes it even
				// when the network check fails or the text is empty; other actions return false
				// and get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if (checkNetwork())
					{
						if (v.getText() != null && !v.getText().toString().equals(""))
						{

							SharedPreferences sp = getContext().getSharedPreferences("network_url", 0);
							String longhistory = sp.getString("history", "");
							// Wrapping both sides in commas matches whole entries only. With
							// history "b,a,", searching "a" checks ",b,a," for ",a,", finds it and
							// changes nothing. Searching "c" is new, so the stored string becomes
							// "c,b,a,".
							if (!("," + longhistory).contains("," + v.getText() + ","))
							{
								StringBuilder sb = new StringBuilder(longhistory);
								sb.insert(0, v.getText() + ",");
								sp.edit().putString("history", sb.toString()).commit();
							}
							
							if (mCallbackResult != null)
							{
								// The callback gets the trimmed text, while the history above
								// stores the text as typed.
								mCallbackResult.result(mSearchEdit.getText()
										.toString().trim());
								cancel();
							} else
							{
								Intent intent = new Intent();
								// For these three TAG values the HX result activity opens; any
								// other value opens Xs8_News_Search_Result.
								if(AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687 ||
										AppConfig.TAG == 16711686)
									intent.setClass(getContext(), HX_News_Search_Result.class);
								else
									intent.setClass(getContext(), Xs8_News_Search_Result.class);
								intent.putExtra("mold", 0);
								intent.putExtra("value", mSearchEdit.getText().toString());
								// NEW_TASK lets startActivity work whatever kind of Context the
								// dialog was built with.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(intent);
								cancel();
							}
						} else
						{
							ToastUtil.showToast("请输入关键字");
						}
					}
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.xs8_news_search_button).setOnClickListener(this);
		findViewById(R.id.xs8_news_search_log_clear).setOnClickListener(this);
		findViewById(R.id.xs8_news_dialog_content_other).setOnClickListener(this);
		// Fills the history area once at construction; it runs again after the history is cleared.
		setUpSearch();

	}

	public EditText mSearchEdit;
	private final ImageView mSearch_back;

	
	
	
	/**
	 * Both branches empty the container before filling it, so repeated calls never duplicate rows.
	 * An empty list shows the no-history view and hides the history scroll area.
	 */
	public void setUpSearch()
	{
		List<String> list = getHis();
		if (list.size() == 0)
		{
			findViewById(R.id.xs8_news_search_log_no).setVisibility(View.VISIBLE);
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.xs8_news_search_hist_content);
			viewGroup.removeAllViews();
			findViewById(R.id.xs8_news_search_hist_content_s).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.xs8_news_search_log_no).setVisibility(View.GONE);
			findViewById(R.id.xs8_news_search_hist_content_s).setVisibility(View.VISIBLE);
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.xs8_news_search_hist_content);
			viewGroup.removeAllViews();
			for (int i = 0; i < list.size(); i++)
			{
				View v = getHisView(list.get(i));
				viewGroup.addView(v);
			}
		}
	}

	/**
	 * Prepends seach to the comma list read from field, using the same whole-entry check as the
	 * editor action. The write always goes to the "history" key.
	 */
	private void saveHistory(String field, String seach)
	{
		SharedPreferences sp = getContext().getSharedPreferences("network_url",0);
		String longhistory = sp.getString(field, "");
		if (!("," + longhistory).contains("," + seach + ","))
		{
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, seach + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * The keyword is stored as the row's tag so onClick can read it back. Rows are inflated
	 * without a parent, so addView gives them the container's default layout params.
	 */
	public View getHisView(String his)
	{
		View view = getLayoutInflater().inflate(R.layout.xs8_news_search_his_item, null);
		view.setOnClickListener(this);
		TextView name = (TextView) view.findViewById(R.id.xs8_news_table_item_txt_text);
		name.setText(his);
		view.setTag(his);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// On back, an active input method is toggled before the dialog cancels. The event then
			// still goes to the default handling.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
			{
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			}
			cancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Splitting "c,b,a," on commas gives c, b and a. Empty pieces, such as those from an empty
	 * stored string, are skipped, so no history yields an empty list. A keyword that itself
	 * contains a comma comes back as separate entries.
	 */
	public List<String> getHis()
	{
		SharedPreferences sp = getContext().getSharedPreferences("network_url",0);
		String longhistory = sp.getString("history", "");
		String[] hisArrays = longhistory.split(",");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < hisArrays.length; i++)
		{
			if (hisArrays[i] != null && !hisArrays[i].equals(""))
			{
				list.add(hisArrays[i]);
			}
		}
		return list;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v == mSearchEdit)
		{
			if (hasFocus)
			{

			} else
			{
			}
		}
	}

	@Override
	public void onKeyBoardShow()
	{

	}

	@Override
	public void onKeyBoardHide()
	{
	}

	@Override
	public void onClick(View v)
	{
		// History rows built by getHisView use this dialog as their click listener, and the
		// keyword comes from the row's tag. This check stands apart from the chain below.
		if (v.getId() == R.id.xs8_news_search_log_item)
		{
			String keyword = (String) v.getTag();
			if (mCallbackResult != null)
			{
				mCallbackResult.result(keyword);
				cancel();
			} else
			{
				Intent intent = new Intent();
				if(AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687 ||
						AppConfig.TAG == 16711686)
					intent.setClass(getContext(), HX_News_Search_Result.class);
				else
					intent.setClass(getContext(), Xs8_News_Search_Result.class);
				intent.putExtra("mold", 0);
				intent.putExtra("value", keyword);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				cancel();
			}
		}

		if (v.getId() == R.id.xs8_news_search_log_clear)
		{
			SharedPreferences sp = getContext().getSharedPreferences("network_url",0);
			// Clearing stores an empty string rather than removing the key. getHis then returns an
			// empty list, and setUpSearch shows the empty state.
			sp.edit().putString("history", "").commit();
			setUpSearch();
		} else if (v.getId() == R.id.xs8_news_search_button)
		{
			String ed = mSearchEdit.getText().toString();
			if (ed != null && !ed.equals(""))
			{
				saveHistory("history", ed);
				if (mCallbackResult != null)
				{
					mCallbackResult.result(ed);
					cancel();
				} else
				{
					Intent intent = new Intent();
					if(AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687 ||
							AppConfig.TAG == 16711686)
						intent.setClass(getContext(), HX_News_Search_Result.class);
					else
						intent.setClass(getContext(), Xs8_News_Search_Result.class);
					intent.putExtra("mold", 0);
					intent.putExtra("value", ed);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					cancel();
					try {
						// The analytics event is sent only on this button path and only when no
						// callback is set. Any exception from it is printed and ignored, so the
						// search has already gone ahead.
						MobclickAgent.onEvent(getContext(), "search_hotword");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else
			{
				ToastUtil.showToast("请输入关键字");
			}
		}else if(v.getId() == R.id.xs8_news_dialog_content_other)
		{
			// Tapping the area around the search content closes the dialog.
			cancel();
		}
			
		
	}

	/**
	 * Besides storing the callback, this makes the back arrow visible. From then on, results go to
	 * the caller instead of opening a new screen.
	 */
	public void setCallbackResult(CallbackResult result)
	{
		mSearch_back.setVisibility(View.VISIBLE);
		mCallbackResult = result;
	}

	/**
	 * Shows a toast and returns false when Network.IsHaveInternet reports no connection. Only the
	 * keyboard search path calls it.
	 */
	public boolean checkNetwork()
	{
		if (Network.IsHaveInternet())
		{
			return true;
		} else
		{
			ToastUtil.showToast("请打开网络再试");
			return false;
		}
	}

	/**
	 * result receives the chosen keyword just before the dialog cancels; back_finish is called
	 * when the back arrow is tapped.
	 */
	public interface CallbackResult
	{
		void result(String keyword);
		void back_finish();
	}
}
