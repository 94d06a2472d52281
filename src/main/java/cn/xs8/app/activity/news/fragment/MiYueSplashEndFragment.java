/*
 * A start click seeds the shelf, records the entry and queues message 1; the handler switches to
 * the main tabs later, so both writes run while the fragment is still attached. The static addList
 * is shared across instances and gates the seeding.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.comment.R;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.utils.GeneralUtil;

/**
 * Final splash page of the channel build (TAG 16711687): pressing start puts the first built-in
 * book on the shelf and opens the main tabs.
 */
public class MiYueSplashEndFragment extends Fragment implements View.OnClickListener {

    /** Seeding runs only while this is empty; onDestroyView clears it. */
    public static List<String> addList = new ArrayList<String>();

    /** Message 1 opens MainTabActivity and finishes the splash. */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The getActivity check skips the switch if the fragment was detached before the
            // queued message ran.
            if (msg.what == 1 && getActivity() != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    public static MiYueSplashEndFragment instance() {
        MiYueSplashEndFragment view = new MiYueSplashEndFragment();
        view.setArguments(new Bundle(1));
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_splash_miyuepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The start button is the only view given this listener, so onClick reacts only to it.
        Button btnGoto = (Button) view.findViewById(R.id.splash_ib_start);
        btnGoto.setOnClickListener(this);
    }

    private void addDataInfo() {
        // Reads index 0 of the id, name and author arrays, so each needs at least one element.
        if (addList.size() < 1) {
            DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[0], AppConfig.xs8BookNames[0],
                    AppConfig.xs8BookAuthors[0], 0, System.currentTimeMillis());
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
            addDataInfo();
            // The message is queued, not handled at once, so savaLatestEnter below still gets the
            // attached activity before the splash finishes.
            handler.sendEmptyMessage(1);
            GeneralUtil.savaLatestEnter(getActivity());
        }
    }
}
