/*
 * Shows one splash page whose drawables come from a SplashItem passed in through the fragment
 * arguments. instance() stores the item and onCreate reads it back. onViewCreated then binds the
 * background, body and button images. For clickable items it also makes the button leave the
 * splash for MainTabActivity.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.comment.R;

import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.global.AppConfig;

import java.io.Serializable;

public class SplashPagerFragment extends Fragment {

    public static String PARAM_ITEM = "splash_item";

    private SplashItem mItem;

    private ImageView mSplashBg;
    private ImageView mSplashBody;
    private ImageView mSplashButton;

    /**
     * The item goes in the arguments rather than a field, so the framework can restore it when it
     * recreates the fragment; the Bundle is sized for this single entry.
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
        if (bundle != null) {
            // mItem stays null when no arguments were set, so pages are meant to be built through
            // instance().
            mItem = (SplashItem) bundle.getSerializable(PARAM_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_splash_page, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSplashBg = (ImageView) view.findViewById(R.id.splash_pager_bg);
        mSplashBody = (ImageView) view.findViewById(R.id.splash_pager_body);
        mSplashButton = (ImageView) view.findViewById(R.id.splash_pager_button);

        mSplashBg.setImageResource(mItem.splashBg);
        // For these three AppConfig.TAG values only the background is shown. The body and button
        // are hidden, so even a clickable item then has no visible button to tap.
        if(AppConfig.TAG== 16711687||AppConfig.TAG== 16711681||AppConfig.TAG== 16711682){
            mSplashBody.setVisibility(View.GONE);
            mSplashButton.setVisibility(View.GONE);
        }else{
            mSplashBody.setImageResource(mItem.splashBody);
            mSplashButton.setImageResource(mItem.splashButton);

        }

        if (mItem.clickable) {
            mSplashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MainTabActivity.class));
                    // Finishing the host activity takes the splash off the back stack, so Back
                    // from the main tabs does not return to it.
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Holds drawable resource ids for the three image views and whether the button navigates. The
     * fixed serialVersionUID keeps stored arguments readable across builds of this class.
     */
    public static class SplashItem implements Serializable {
        private static final long serialVersionUID = -7260355372532237653L;
        public int splashBg;
        public int splashBody;
        public int splashButton;
        public boolean clickable ;

        /**
         * Form for non-clickable pages: clickable defaults to false.
         */
        public SplashItem(@DrawableRes int splashBg, @DrawableRes int splashBody, @DrawableRes int splashButton) {
            this(splashBg, splashBody, splashButton, false);
        }

        public SplashItem(int splashBg, int splashBody, int splashButton, boolean clickable) {
            this.splashBg = splashBg;
            this.splashBody = splashBody;
            this.splashButton = splashButton;
            this.clickable = clickable;
        }
    }
}
