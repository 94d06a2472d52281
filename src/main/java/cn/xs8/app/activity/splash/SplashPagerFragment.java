/*
 * Shows one onboarding page built from three drawables: a background, a body image and a button
 * image. The page content travels as a serializable SplashItem in the fragment arguments. The
 * instance method stores it, onCreate reads it back, and onViewCreated applies its resource ids.
 * Only when the item is clickable does the button open the bookshelf and finish the hosting
 * activity.
 */
package cn.xs8.app.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Bookself;

import java.io.Serializable;

public class SplashPagerFragment extends Fragment {

	private SplashItem mItem;
	private ImageView mSplashBg;
	private ImageView mSplashBody;
	private ImageView mSplashButton;

	public static String PARAM_ITEM = "splash_item";

	/**
	 * Create pages through this factory, since onViewCreated uses mItem without a null check.
	 */
	public static SplashPagerFragment instance(SplashItem item) {
		SplashPagerFragment fragment = new SplashPagerFragment();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable(PARAM_ITEM, item);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, mItem stays null and onViewCreated would then fail.
		if (bundle != null) {
			mItem = (SplashItem) bundle.getSerializable(PARAM_ITEM);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_splash_page, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSplashBg = (ImageView) view.findViewById(R.id.splash_pager_bg);
		mSplashBody = (ImageView) view.findViewById(R.id.splash_pager_body);
		mSplashButton = (ImageView) view.findViewById(R.id.splash_pager_button);

		mSplashBg.setImageResource(mItem.splashBg);
		mSplashBody.setImageResource(mItem.splashBody);
		mSplashButton.setImageResource(mItem.splashButton);

		// A page that is not clickable leaves the button image without a listener, so tapping it
		// does nothing.
		if (mItem.clickable) {
			mSplashButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),
							Xs8_News_Bookself.class));
					getActivity().finish();
				}
			});

		}

	}

	/**
	 * Holds drawable resource ids, and being Serializable lets it be stored in a Bundle with
	 * putSerializable.
	 */
	public static class SplashItem implements Serializable {

		private static final long serialVersionUID = -7260355372532237653L;

		public int splashBg;
		public int splashBody;
		public int splashButton;
		public boolean clickable;

		public SplashItem(@DrawableRes int splashBg, @DrawableRes int splashBody,
				@DrawableRes int splashButton) {
			// The three-argument form makes a page that is not clickable.
			this(splashBg, splashBody, splashButton, false);
		}

		public SplashItem(int splashBg, int splashBody, int splashButton,
				boolean clickable) {
			this.splashBg = splashBg;
			this.splashBody = splashBody;
			this.splashButton = splashButton;
			this.clickable = clickable;
		}
	}
}
