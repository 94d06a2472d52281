/*
 * Base for secondary pages that own their layout: onCreate locks orientation, drops the title bar,
 * inflates the id from getLayout and hooks the bottom back button to onClick. A page then calls
 * setNavTitle for a plain top bar or setNewEditTitle for a search bar whose text opens the search
 * history overlay. That overlay is kept in search_history, so the back key hides it before closing
 * the page. Dialog and toast errors are only printed, and onResume and onPause report the page to
 * analytics.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.ui.SearchhistoryView;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import com.umeng.analytics.MobclickAgent;

public abstract class Xs8_News_BaseOtherActivity extends FragmentActivity implements View.OnClickListener, SearchhistoryView.CallSearchResult{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView. init runs after it because it
		// looks up views in the inflated layout.
		setContentView(getLayout());
		init();
	}
	/**
	 * 获取当前页的根布局id
	 * @return
	 */
	protected abstract int getLayout();
	private void init(){
		// 返回
		if(findViewById(R.id.xs8_news_nav_bottom_back) != null) findViewById(R.id.xs8_news_nav_bottom_back).setOnClickListener(this);
	}
	public void showDialog(
			Activity context,
			String title,
			String message,
			String positive,
			DialogInterface.OnClickListener posListener){
		
		showDialog(context, title, message, positive, posListener, null, null, true);
	}
	public void showDialog(
			Activity context,
			String title,
			String message,
			String positive,
			DialogInterface.OnClickListener posListener,
			String Negative,
			DialogInterface.OnClickListener negListener,
			boolean cancelable){
		
		// Any exception while building or showing the dialog is printed and swallowed, so the
		// caller gets no signal that nothing appeared.
		try {
			final Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(context);
			if(null != tDialog){
				tDialog.setTitle(title);
				tDialog.setMessage(message);
				if(null!=positive) tDialog.setPositiveButton(positive, posListener);
				if(null!=Negative) tDialog.setNegativeButton(Negative, negListener);
				tDialog.setCancelable(cancelable);
				tDialog.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View view){
		if(view.getId() == R.id.xs8_news_nav_bottom_back){
			finish();
		}
	}
	
	/**
	 * 设置标题栏标题
	 * @param titleName String
	 * */
	public void setNavTitle(String titleName) {
		// The layout must contain xs8_news_nav_top with a title TextView, since neither lookup is
		// null-checked. Only the back-button wiring is guarded.
		View title = this.findViewById(R.id.xs8_news_nav_top);
		TextView tilte = (TextView) title.findViewById(R.id.xs8_news_nav_top_title);
		tilte.setText(titleName);
		try {
			setBackClick(title);
		} catch (Exception e) {
		}
	}
	public void setNewEditTitle(String titleName){
		// Swaps the plain top bar for the search bar and keeps the history view in search_history,
		// which onKeyDown checks.
		View title = this.findViewById(R.id.search_title);
		title.setVisibility(View.VISIBLE);
		findViewById(R.id.xs8_news_nav_top).setVisibility(View.GONE);
		search_history = (SearchhistoryView)findViewById(R.id.search_history);
		final TextView et_search = (TextView) title.findViewById(R.id.xs8_news_search_edit);
		ImageView searach_button = (ImageView)title.findViewById(R.id.xs8_news_search_button);
		et_search.setText(titleName);
		et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the text opens the history overlay and registers this activity to
				// receive callSearchResult.
				search_history.setCancelView(search_history);
				search_history.setCallSearchResultListener(Xs8_News_BaseOtherActivity.this);
				search_history.setVisibility(View.VISIBLE);
			}
		});
		searach_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty text shows a prompt asking for a keyword.
				if(et_search.getText().toString().isEmpty()){
					ToastUtil.showToast("请输入关键字");
				}
				
			}
		});
		try {
			setBackClick(title);
		} catch (Exception e) {
		}
	}
	
	private SearchhistoryView search_history;
	/**
	 * 返回事件
	 * */
	public void setBackClick (View title){
		ImageView back = (ImageView)title.findViewById(R.id.xs8_news_nav_top_back);
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					ActivityAnimation.animation_2out(Xs8_News_BaseOtherActivity.this);
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. With the history overlay open it only hides the
		// overlay, and a further press closes the page with the exit animation.
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(search_history != null && search_history.getVisibility() == View.VISIBLE){
				search_history.setVisibility(View.GONE);
			}else{
				finish();
				ActivityAnimation.animation_2out(Xs8_News_BaseOtherActivity.this);
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void toast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void showText(String msg){
		try {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This is empty here, so a picked history entry has no effect unless a subclass overrides it.
	 */
	@Override
	public void callSearchResult(String msg) {
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only analytics is reported here, and its exceptions are printed and swallowed.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
