/*
 * Shows the last onboarding page, where the user picks up to three of six category tiles and then
 * skips or continues to the bookshelf. Selections are kept in the static addList as the strings
 * "1" to "6", and tile 1 starts selected. Either exit button first passes three books per selected
 * category to DataCenterHelper.addBookInner, or three default books when nothing is selected. It
 * then saves that the first launch is over and posts message 1 to the handler. The handler opens
 * the bookshelf, adds payment data when IntentAlipay reports isOk, and finishes the activity.
 */
package cn.xs8.app.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Bookself;
import cn.xs8.app.activity.news.ui.CheckableLinearLayout;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashEndFragment extends Fragment {

	CheckableLinearLayout mSplashBtn1;
	CheckableLinearLayout mSplashBtn2;
	CheckableLinearLayout mSplashBtn3;
	CheckableLinearLayout mSplashBtn4;
	CheckableLinearLayout mSplashBtn5;
	CheckableLinearLayout mSplashBtn6;
	IntentAlipay mAlipay;

	/**
	 * The list is static, so every instance shares it and it outlives any one view until
	 * onDestroyView empties it. Entries stay unique because each tile adds its number only when it
	 * is absent.
	 */
	public static List<String> addList = new ArrayList<String>();

	public static SplashEndFragment instance() {
		SplashEndFragment fragment = new SplashEndFragment();
		Bundle bundle = new Bundle(1);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads payment state from the launch intent of the hosting activity, and the handler
		// checks it later.
		mAlipay = new IntentAlipay(getActivity().getIntent());
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.xs8_news_splash_image, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Button btnSkip = (Button) view.findViewById(R.id.xs8_news_splash_skip_btn);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Books are added before the message is posted, so they are stored before the
				// bookshelf starts.
				addDataInfo();
				handler.sendEmptyMessage(1);
				GeneralUtil.saveIsFirstEnterApp(getActivity(), "false");
			}
		});
		
		ImageView btnGoto = (ImageView) view.findViewById(R.id.xs8_news_splash_btn7);
		btnGoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDataInfo();
				handler.sendEmptyMessage(1);
				GeneralUtil.saveIsFirstEnterApp(getActivity(), "false");
			}
		});
		
		// Pre-selects category 1 so the list matches the checked state set on the first tile
		// below.
		addList.add("1");
		mSplashBtn1 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl1);
		mSplashBtn2 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl2);
		mSplashBtn3 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl3);
		mSplashBtn4 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl4);
		mSplashBtn5 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl5);
		mSplashBtn6 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl6);
		
		mSplashBtn1.setChecked(true);
		mSplashBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tile that is not yet selected is refused once three tiles are chosen, but a
				// selected tile can always be deselected. For example, with "1", "2" and "3"
				// chosen, tapping tile 4 only shows the toast, while tapping tile 2 unchecks it
				// and removes "2".
				if(!addList.contains("1") && addList.size() >= 3){
					ToastUtil.showToast("最多只能选3个");
				}else{
					mSplashBtn1.toggle();
					if(addList.contains("1")){
						addList.remove("1");
					}else{
						addList.add("1");
					}
				}
				
			}
		});
		
		 // Tiles 2 to 6 follow the same rule as tile 1, each with its own number.
		 mSplashBtn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!addList.contains("2") && addList.size() >= 3){
						ToastUtil.showToast("最多只能选3个");
					}else{
						mSplashBtn2.toggle();
						if(addList.contains("2")){
							addList.remove("2");
						}else{
							addList.add("2");
						}
					}
					
				}
			});

		 mSplashBtn3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!addList.contains("3") && addList.size() >= 3){
						ToastUtil.showToast("最多只能选3个");
					}else{
						mSplashBtn3.toggle();
						if(addList.contains("3")){
							addList.remove("3");
						}else{
							addList.add("3");
						}
					}
				}
			});

		 mSplashBtn4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!addList.contains("4") && addList.size() >= 3){
						ToastUtil.showToast("最多只能选3个");
					}else{
						mSplashBtn4.toggle();
						if(addList.contains("4")){
							addList.remove("4");
						}else{
							addList.add("4");
						}
					}
				}
			});

		 mSplashBtn5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!addList.contains("5") && addList.size() >= 3){
						ToastUtil.showToast("最多只能选3个");
					}else{
						mSplashBtn5.toggle();
						if(addList.contains("5")){
							addList.remove("5");
						}else{
							addList.add("5");
						}
					}
				}
			});

		 mSplashBtn6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!addList.contains("6") && addList.size() >= 3){
						ToastUtil.showToast("最多只能选3个");
					}else{
						mSplashBtn6.toggle();
						if(addList.contains("6")){
							addList.remove("6");
						}else{
							addList.add("6");
						}
					}
				}
			});

	}

	private void addDataInfo(){
		// When no category is chosen, the first three entries of the AppConfig book arrays are
		// added instead.
		if(addList.size() < 1){
			for (int i = 0; i < 3; i++) {
				DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i], AppConfig.xs8BookAuthors[i]);
			}
		}else{
			for (int i = 0; i < addList.size(); i++) {
				String bookClass = addList.get(i);
				// Category numbers start at 1, and each category owns three consecutive slots in
				// the book arrays. For example, "2" gives inte = 1 and indices 3, 4 and 5.
				int inte = Integer.parseInt(bookClass) - 1;
				for (int j = 0; j < 3; j++) {
					DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[inte * 3 + j], AppConfig.xs8BookNames[inte * 3 + j], AppConfig.xs8BookAuthors[inte * 3 + j]);
				}
			}
		}
	}
	
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so the switch
	 * of activity happens after the click handler returns.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 检测支付宝是否支付
				if (mAlipay.isOk()) {
					// Sets the global flag and copies the payment data into the bookshelf intent
					// before starting it.
					GlobalValues.ISALIPAY = true;
					Intent intent = new Intent();
					mAlipay.writeToIntent(intent);
					intent.setClass(getActivity(), Xs8_News_Bookself.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Xs8_News_Bookself.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					getActivity().finish();
				}
			}
		};
	};


	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the list here keeps the static selection from carrying over to the next time
		// this page is shown.
		addList.clear();
	}
}
