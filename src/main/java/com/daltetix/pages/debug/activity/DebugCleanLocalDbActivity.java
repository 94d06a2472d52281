/*
 * Debug screen that lists actions for resetting locally stored records: a rewards database, Hawk
 * entries keyed by the user's guid or id, saved preference settings, and the reading-time
 * threshold in RecommendDialogManager. onCreate builds the DebugItem list before the views because
 * the adapter is created with that list. Tapping a row looks up its DebugItem by position and runs
 * the handler it was built with. Each handler ends with a toast.
 */
package com.daltetix.pages.debug.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.debug.adapter.DebugCleanLocalDbAdapter;
import com.daltetix.pages.debug.item.DebugItem;
import com.daltetix.pages.gifts.manager.VastRewardsManager;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 清除本地数据记录
 * </pre>
 */
public class DebugCleanLocalDbActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private ArrayList<DebugItem> mData;
    private DebugCleanLocalDbAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_debug_clean_up_local_db);
        getDataFromIntent();
        initViews();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is read from the intent. The list is built in code, and its order is the order of
     * the rows on screen.
     */
    private void getDataFromIntent() {
        mData = new ArrayList<>();
        mData.add(new DebugItem(getString(R.string.clean_up_vast_rewards_db), new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                VastRewardsManager.getInstance().cleanUpDb();
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, getString(R.string.done), Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem(getString(R.string.clean_up_gdt_splash_db), new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // The key ends with the current guid, so only that guid's record is deleted.
                Hawk.delete("SettingLastGdtADOpenTime_" + QDUserManager.getInstance().getYWGuid());
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, getString(R.string.done), Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem("清除新用户推书弹窗显示记录（需登录）", new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // Stores an empty string under a key ending with the user id, instead of deleting
                // the entry.
                Hawk.put("showed_recommend_dialog_date_" + QDUserManager.getInstance().getQDUserId(), "");
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, getString(R.string.done), Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem("设置新用户推书弹窗累计阅读时长15分钟", new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // Assigns the static field directly: 15 * 60 * 1000 = 900000 ms.
                RecommendDialogManager.ACCUMULATE_READ_TIME = 15 * 60 * 1000L;
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, "15min", Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem("设置新用户推书弹窗累计阅读时长3分钟", new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // 3 * 60 * 1000 = 180000 ms.
                RecommendDialogManager.ACCUMULATE_READ_TIME = 3 * 60 * 1000L;
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, "3min", Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem("设置新用户推书弹窗累计阅读时长20s", new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // 20 * 1000 = 20000 ms.
                RecommendDialogManager.ACCUMULATE_READ_TIME = 20 * 1000L;
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, "20s", Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem("清除累计三次关闭推书弹窗记录（需登录）", new DebugItem.Handler() {
            @Override
            public void onClick(DebugItem mItem) {
                // Resets the stored count to 0 under a key ending with the user id.
                Hawk.put("recommend_dialog_cancel_click_" + QDUserManager.getInstance().getQDUserId(), 0);
                QDToast.showAtCenter(DebugCleanLocalDbActivity.this, getString(R.string.done), Toast.LENGTH_SHORT);
            }
        }));
        mData.add(new DebugItem(getString(R.string.clear_preference_setting_dev), mItem -> {
            // Removes both the guid-prefixed key and the plain key, so the setting is cleared
            // whichever of the two was written.
            QDConfig.getInstance().delSetting(QDUserManager.getInstance().getYWGuid() + "preferenceOpen");
            QDConfig.getInstance().delSetting("preferenceOpen");
            QDToast.showAtCenter(this, getString(R.string.done), Toast.LENGTH_SHORT);
        }));
    }

    private void initViews() {
        // The title's back button goes to onClick, which finishes the activity.
        findViewById(R.id.titleBack).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DebugCleanLocalDbAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match mData because the adapter was created with this same list.
                DebugItem mDebugItem = mData.get(position);
                mDebugItem.mHandler.onClick(mDebugItem);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports each window focus change to the Matrix AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus);
    }
}
