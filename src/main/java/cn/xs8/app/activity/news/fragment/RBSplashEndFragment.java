/*
 * Shows a gender picker on the last splash page and, on start, stores one of two fixed sets of
 * nine books before switching to MainTabActivity. Tapping either image sets its own flag, clears
 * the other and swaps both images between their selected and unselected drawables. The start
 * button reads those flags: addDataInfo stores the matching books, and the handler performs the
 * activity switch when its message is delivered.
 */
package cn.xs8.app.activity.news.fragment;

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

import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class RBSplashEndFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives a single fragment; addDataInfo stores
     * books only while it is empty, and onDestroyView empties it.
     */
    public static List<String> addList = new ArrayList<String>();

    /**
     * Message 1 opens MainTabActivity and finishes the host activity; because it is posted rather
     * than called directly, it runs after the click handler returns, so savaLatestEnter has
     * already run by then.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };
    /**
     * After any tap at most one of manFlag and womanFalg is true, because each image's click sets
     * its own flag and clears the other.
     */
    private boolean manFlag = false;
    private boolean womanFalg = false;
    private ImageView iv_man;
    private ImageView iv_woman;

    /**
     * Returns a new fragment whose arguments are an empty bundle.
     */
    public static RBSplashEndFragment instance() {
        RBSplashEndFragment view = new RBSplashEndFragment();
        Bundle bundle = new Bundle(1);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_splash_redbookpage, container, false);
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

    //存储数据
    private void addDataInfo() {
        // Man stores AppConfig indexes 0 to 8 and woman stores 9 to 17, so the three AppConfig
        // arrays need at least 18 entries; every book is stored with the current time.
        if (manFlag && addList.size() < 1) {
            for (int i = 0; i < 9; i++) {
                DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i], AppConfig.xs8BookAuthors[i], 0,
                        System.currentTimeMillis());

            }
        }
        if (womanFalg && addList.size() < 1) {
            for (int i = 9; i < 18; i++) {
                DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i], AppConfig.xs8BookAuthors[i], 0,
                        System.currentTimeMillis());

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the shared list here lets a later instance store its books again.
        addList.clear();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.splash_ib_start) {
            // If both flags are false, no choice has been made yet: nothing is stored and only a
            // toast is shown.
            if (manFlag||womanFalg) {
                addDataInfo();
                handler.sendEmptyMessage(1);
                GeneralUtil.savaLatestEnter(getActivity());
            }else{
                ToastUtil.showToast("请选择性别哦");
            }

        }
        if (v.getId() == R.id.splash_iv_man) {
            manFlag = true;
            womanFalg = false;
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
