/*
 * Shows one comic's title, author, cover, blurred header background, brief text and a grid of
 * chapters, all filled in by the response to a detail request for the "id" intent extra. Tapping a
 * chapter highlights it and opens the reader with the comic id and that chapter's index. On
 * resume, the chapter stored as currently being read is highlighted again; on destroy, that stored
 * data is cleared, the blurred bitmap is recycled and any progress dialog is dismissed. A tap on
 * the show-more area switches the brief between three lines and full length.
 */
package cn.xs8.app.activity.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.adapter.ComicChapterAdapter;
import cn.xs8.app.activity.news.ui.CustomProgressDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.ComicDetail;
import cn.xs8.app.content.ComicDetailChapter;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情界面
 */
public class Xs8_News_ComicDetailActivity extends Activity implements View.OnClickListener {
	private ImageView	back;
	private GridView		comic_gv;
	private TextView		name;
	private TextView		author;
	private TextView		desc;
	private ComicChapterAdapter mAdapter;
	private ImageView		cover;
	private String			comicId;
	private ImageView		head_bg;
	/**
	 * Holds the blurred copy of the cover; this activity owns it and recycles it in onDestroy.
	 */
	Bitmap bitmap;
	//简介文字折叠效果
	private ImageView mImageSpread;//展开按钮
	private ImageView mImageShrinkUp;//收起按钮
	private RelativeLayout mShowMore;
	private final static int	SHRINK_UP_STATE	= 1;//收起效果
	private final static int	SPREAD_STATE	= 2;//展开效果
	/**
	 * The brief starts collapsed, so the first tap on the show-more area expands it.
	 */
	private int mState = SHRINK_UP_STATE;// 当前默认状态为关闭状态
	private final static int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	private CustomProgressDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_home_comic_detail);
		// Order matters: views must exist before the request's listener writes to them, and
		// comicId must be read before setDate sends it.
		initView();
        initData();
        setDate();
	}

	private void initData() {
		if(getIntent() != null){
			comicId = getIntent().getStringExtra("id");
		}
	}
	/**
	 * 初始化头部
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.comic_detail_back);
		back.setOnClickListener(this);
		
		cover = (ImageView) findViewById(R.id.comic_detail_head_center_icon);
		
		desc = (TextView) findViewById(R.id.comic_detail_desc);
		
		name = (TextView) findViewById(R.id.comic_detail_head_center_name);
		
		author = (TextView) findViewById(R.id.comic_detail_head_center_author);
		
		head_bg = (ImageView) findViewById(R.id.comic_detail_head_im);
		
		comic_gv = (GridView) findViewById(R.id.comic_detail_chapter);
		//简介文字折叠效果
		//折叠展开按钮
		mImageSpread = (ImageView) findViewById(R.id.spread);
		//折叠按钮
		mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
	    //点击区域
		mShowMore = (RelativeLayout) findViewById(R.id.show_more);
		mShowMore.setOnClickListener(this);
		
		comic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// chapterList starts empty and is only filled by the detail response, so taps
				// before loading finishes do nothing.
				if(chapterList != null && chapterList.size() > 0){
					mAdapter.setSeclection(position);
					mAdapter.notifyDataSetChanged();
					Intent intent = new Intent(Xs8_News_ComicDetailActivity.this,Xs8_News_ComicReaderActivity.class);
					
					try {
						MobclickAgent.onEvent(Xs8_News_ComicDetailActivity.this, "comic_content");

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					ComicDetailChapter chapter = chapterList.get(position);
					if(chapter != null){
						intent.putExtra("comic_id", comicId);
						// The reader gets the chapter's own index value, not the grid position
						// that was tapped.
						intent.putExtra("chapter_id", chapter.getChapter_index());
						startActivity(intent);
						ActivityAnimation.animation_2in(Xs8_News_ComicDetailActivity.this);
					}
				}
			}
		});
	}
	/**
	 * Starts as an empty list so the click guard works before data arrives; the listener replaces
	 * it with the parsed chapters.
	 */
	List<ComicDetailChapter> chapterList = new ArrayList<ComicDetailChapter>();
	HttpInterfaceListener	mGetComicDetailener	= new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			ComicDetail comicDetail = (ComicDetail) bean;
			if (comicDetail.isErr()) {
		             // Concatenating with an empty string always gives a String, even when the
		             // error message is null.
		             ToastUtil.showToast("" + comicDetail.getErr_msg());
			} else {
	             name.setText(comicDetail.getTitle());
	             author.setText(comicDetail.getAuthor());
	             String headUrl = comicDetail.getCover();
	             if(!TextUtils.isEmpty(headUrl)){
	            	 ImageLoader.getInstance().displayImage(headUrl, cover,GlobalValues.avatar);
	            	 // ScriptIntrinsicBlur exists only from API 17, so older devices get the cover
	            	 // without a blurred header; on newer ones the image is loaded a second time
	            	 // to get a Bitmap to blur.
	            	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
	            	 {
						ImageLoader.getInstance().loadImage(headUrl, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								cover.setImageBitmap(loadedImage);
								bitmap = convertToBlur(loadedImage);
								if(bitmap != null && !bitmap.isRecycled()){
									head_bg.setImageBitmap(bitmap);
								}
							}
						});
					}
	             }
	             desc.setText(comicDetail.getBrief());
	             chapterList = FastJsonHelper.getListObject(comicDetail.getChapters(), ComicDetailChapter.class);
	             if(chapterList != null && chapterList.size() > 0){
	            	 try {
	            		 mAdapter = new ComicChapterAdapter(chapterList,Xs8_News_ComicDetailActivity.this);
	            		 comic_gv.setAdapter(mAdapter);
					} catch (Exception e) {
					}
	            	 
	             }
			}
			// Runs for both success and error, so the loading dialog never stays up after a
			// response.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}

	};
	@Override
	protected void onResume() {
		super.onResume();
		if(GeneralUtil.getReadingComicChapterId(this) != null){
			// The stored chapter id is turned into a zero-based grid position, e.g. a stored "5"
			// highlights position 4.
			int chapterId = Integer.valueOf(GeneralUtil.getReadingComicChapterId(this));
			// mAdapter is null until chapters have loaded, so the resume that directly follows
			// onCreate highlights nothing.
			if(mAdapter != null){
				mAdapter.setSeclection(chapterId - 1);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comic_detail_back:
			finish();
			ActivityAnimation.animation_2out(this);
			break;
        case R.id.show_more:
		     // The same area toggles both ways: expanded goes back to three lines and shows the
		     // spread icon; collapsed removes the line limit and shows the shrink icon.
		     if (mState == SPREAD_STATE)
		    {
	            // 展开情况下相反
	            desc.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
	            desc.requestLayout();
	            mImageShrinkUp.setVisibility(View.GONE);
	            mImageSpread.setVisibility(View.VISIBLE);
	            mState = SHRINK_UP_STATE;
	        } else if (mState == SHRINK_UP_STATE)
	        {
	            // 隐藏情况下，文字全部显示，并将显示更多区域影藏掉
	            desc.setMaxLines(Integer.MAX_VALUE);
	            desc.requestLayout();
	            mImageShrinkUp.setVisibility(View.VISIBLE);
	            mImageSpread.setVisibility(View.GONE);
	            mState = SPREAD_STATE;
	           
	        }
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen with the same exit animation as the back button and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnimation.animation_2out(this);
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 异步请求
	 */
	private void setDate() {
		// Without a network only a toast is shown: no dialog and no request, so the page stays
		// empty.
		if (Xs8_Application.isHaveInternet()) {
             dialog = new CustomProgressDialog(this, "正在加载中....", R.drawable.anim_loading);  
			 dialog.show();
			 new HttpInterfaceTask(this,mGetComicDetailener).execute(HttpInterface.TASK_COMIC_DETAIL_STRING,comicId);
		}else {
			ToastUtil.showToast("没有网络，请设置网络后再试！");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is only recycled if it has not been recycled yet.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		 // Clears the stored reading chapter so that it is not highlighted the next time a detail
		 // page opens.
		 if(GeneralUtil.getReadingComicChapterId(this) != null){
			 GeneralUtil.removeReadingComicData(this);
		}
	}
	 @TargetApi(17)
    public  Bitmap convertToBlur(Bitmap bm) {
			  Bitmap bitmap;
			  if (bm == null) {
				  return null;
			  }
			  bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			   RenderScript rs = RenderScript.create(getApplicationContext());
			  // U8_4 means four 8-bit channels per pixel, matching the ARGB_8888 output
			  // allocation.
			  ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,  Element.U8_4(rs));
			   Allocation allIn = Allocation.createFromBitmap(rs, bm);
			   Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
			  blurScript.setRadius(25.f);
			  blurScript.setInput(allIn);
			  blurScript.forEach(allOut);
			  allOut.copyTo(bitmap);
			  rs.destroy();
        return bitmap;
    }
}
