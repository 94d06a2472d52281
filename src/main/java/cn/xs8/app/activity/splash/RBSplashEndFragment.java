/*
 * Shows a splash end page where the user picks a man or woman image before pressing start. Each
 * image tap sets its own flag, clears the other, and updates both images. Start shows a toast
 * until one is picked. It then adds nine built-in books from the matching half of the AppConfig
 * arrays, records the entry, and queues a message that opens the bookshelf screen and finishes the
 * activity. When the IntentAlipay built from the launch intent reports ok, its data is forwarded
 * and ISALIPAY is set.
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
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class RBSplashEndFragment extends Fragment implements View.OnClickListener {

	public static RBSplashEndFragment instance() {
		RBSplashEndFragment fragment = new RBSplashEndFragment();
		Bundle bundle = new Bundle(1);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity; the wrapped launch intent is read later by the handler.
		mAlipay = new IntentAlipay(getActivity().getIntent());
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_splash_redbookpage,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button btnGoto = (Button) view.findViewById(R.id.splash_ib_start);
		iv_man = (ImageView) view.findViewById(R.id.splash_iv_man);
		iv_woman = (ImageView) view.findViewById(R.id.splash_iv_woman);
		btnGoto.setOnClickListener(this);
		iv_man.setOnClickListener(this);
		iv_woman.setOnClickListener(this);
	}

	IntentAlipay mAlipay;

	/**
	 * Handles only what == 1. With the wrapped intent ok it sets ISALIPAY and copies that data
	 * into the bookshelf intent; otherwise it starts the bookshelf plainly. The host activity is
	 * finished in both cases.
	 */
	Handler handler = new Handler() {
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
	private ImageView iv_man;
	private ImageView iv_woman;
	/**
	 * Both start false, and each tap sets one while clearing the other, so at most one is ever
	 * true.
	 */
	private boolean manFlag = false;
	private boolean womanFalg = false;
	/**
	 * Static, shared by all instances and cleared in onDestroyView; any entry makes addDataInfo
	 * return without adding.
	 */
	public static List<String> addList = new ArrayList<String>();

	/**
	 * 添加初始化书籍信息
	 */
	private void addDataInfo() {
		// Man uses indices 0 to 8 and woman 9 to 17. Picking woman, for example, adds the nine
		// entries at 9 through 17, so each AppConfig array needs at least 18 entries.
		if (manFlag) {
			if (addList.size() >= 1) {
				return;
			}
			for (int i = 0; i < 9; ++i) {
				DataCenterHelper.addBookInner(getActivity(),
						AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i],
						AppConfig.xs8BookAuthors[i]);

			}
		}
		if (womanFalg) {
			if (addList.size() >= 1) {
				return;
			}
			for (int i = 9; i < 18; ++i) {
				DataCenterHelper.addBookInner(getActivity(),
						AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i],
						AppConfig.xs8BookAuthors[i]);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		addList.clear();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.splash_ib_start) {
			// Without a choice, start only shows a toast and returns.
			if (!manFlag && !womanFalg) {
				ToastUtil.showToast("请选择性别哦");
				return;
			}
			addDataInfo();
			handler.sendEmptyMessage(1);
			GeneralUtil.savaLatestEnter(getActivity());
		}

		if (v.getId() == R.id.splash_iv_man) {
			manFlag = true;
			womanFalg = false;

			// Both images are updated so their drawables always match the current flags.
			iv_man.setImageResource(R.drawable.splash_4_man_y);
			iv_woman.setImageResource(R.drawable.splash_4_woman_n);
		}
		if (v.getId() == R.id.splash_iv_woman) {
			womanFalg = true;
			manFlag = false;

			iv_woman.setImageResource(R.drawable.splash_4_woman_y);
			iv_man.setImageResource(R.drawable.splash_4_man_n);
		}
	}

}
