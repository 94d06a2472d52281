/*
 * Shows a one-button splash end page. Tapping start adds one built-in book to the stored book
 * data, records the entry through GeneralUtil, and queues a message. The handler for that message
 * opens the Xs8_News_Bookself screen and finishes the host activity. The IntentAlipay built in
 * onCreate from the activity's launch intent decides whether its data is forwarded and ISALIPAY is
 * set. The static addList is shared by every instance and cleared when the view is destroyed.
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

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Bookself;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class MiYueSplashEndFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Attaches an empty argument Bundle, so getArguments() returns non-null later.
	 */
	public static MiYueSplashEndFragment instance() {
		MiYueSplashEndFragment fragment = new MiYueSplashEndFragment();
		Bundle bundle = new Bundle(1);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Static, so its contents outlive any single fragment; while it holds any entry, addDataInfo
	 * adds nothing.
	 */
	public static List<String> addList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity; the launch intent is wrapped once here and read later by the
		// handler.
		mAlipay = new IntentAlipay(getActivity().getIntent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_splash_miyuepage,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button btnGoto = (Button) view.findViewById(R.id.splash_ib_start);
		btnGoto.setOnClickListener(this);
	}

	IntentAlipay mAlipay;
	
	/**
	 * Acts only on what == 1. Both branches open the bookshelf screen and finish the activity;
	 * they differ only in setting ISALIPAY and copying the wrapped data into the new intent.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mAlipay.isOk()) {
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
		}
	};
	/**
	 * 添加初始化书籍信息
	 */
	private void addDataInfo() {
		if (addList.size() >= 1) {
			return;
		}
		else
			for (int i = 0; i < 1; ++i) {
				// The loop runs once, for i = 0, so only the first entry of the three
				// index-aligned AppConfig arrays is added.
				DataCenterHelper.addBookInner(
						getActivity(),
						AppConfig.xs8BookIds[i],
						AppConfig.xs8BookNames[i],
						AppConfig.xs8BookAuthors[i]
				);

			}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the shared list so the next view of this fragment adds its book again.
		addList.clear();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.splash_ib_start) {
			addDataInfo();
			
			// Navigation goes through the handler's message queue instead of being started
			// directly here.
			handler.sendEmptyMessage(1);
			GeneralUtil.savaLatestEnter(getActivity());
		}
		
	}

}
