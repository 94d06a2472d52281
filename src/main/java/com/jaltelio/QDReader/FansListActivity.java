/*
 * Shows the fans ranking for one book: a paged list of fans, plus a bottom panel with the current
 * user's own fan level. onCreate reads the book id, then requests the first page of the list and
 * the user's level info; FansListCallback and FansLevelCallback receive the responses.
 * updateFansList renders from fans and totalFans, and updateLevelInfo renders from fansInfo.
 * Refresh and load-more go through listener objects that hold this activity, and a RESULT_OK for
 * request 100 reloads both parts through loadFans and loadMyFanInfo.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.FansListAdapter;
import com.jaltelio.QDReader.components.api.FansApi;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.entity.FanEntity;
import com.jaltelio.QDReader.components.entity.FansLevelInfo;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.widget.QDImageView;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the QDBookId extra with a default of 0, and sent with both requests.
     */
    public long bookId;

    FansLevelInfo fansInfo;

    private TextView titleView;
    private TextView ruleView;
    // 空提示
    private View emptyLayout;
    private TextView emptyHelpView;

    private TextView backBtn;

    QDRefreshRecyclerView listView;
    /**
     * Collects loaded fans across pages; loadFans clears it only on a fresh load, not on
     * load-more.
     */
    List<FanEntity> fans = new ArrayList<>();
    private FansListAdapter adapter;

    /**
     * Shown in the title only once; see titleShown.
     */
    long totalFans;
    private boolean titleShown = false;
    /**
     * Requests ask for page pageIndex + 1, so the reset value 0 means page 1.
     */
    int pageIndex = 0;

    // 我的粉丝信息view
    private QDImageView headIcon;

    private TextView levelView;
    private TextView nextLevelView;
    private View bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fans_list_activity);

        bookId = getIntent().getLongExtra("QDBookId", 0L);

        initViews();
        bindListeners();

        loadFans(true, false);// 粉丝列表

        loadMyFanInfo(false);// 我的粉丝信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 100 returns RESULT_OK, both the level info and
        // the first page are fetched again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadMyFanInfo(false);
            loadFans(true, false);
        }
    }

    private void initViews() {
        backBtn = (TextView) findViewById(R.id.btnBack);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.fensibang));

        ruleView = (TextView) findViewById(R.id.guize);
        ruleView.setVisibility(View.VISIBLE);
        ruleView.setText(getString(R.string.mimei_guize));

        emptyLayout = findViewById(R.id.noFansLayout);
        emptyHelpView = (TextView) findViewById(R.id.nofan_help);
        listView = (QDRefreshRecyclerView) findViewById(R.id.mQDRefreshRecyclerView);

        listView.setLoadMoreListener(new FansLoadMoreListener(this));

        headIcon = (QDImageView) findViewById(R.id.user_head_icon);
        headIcon.prepare();
        headIcon.setDefaultImages(R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);

        levelView = (TextView) findViewById(R.id.meLevelTxv);
        nextLevelView = (TextView) findViewById(R.id.nextLevelTxv);

        bottomLayout = findViewById(R.id.bottomFansLayout);
    }

    private void bindListeners() {
        backBtn.setOnClickListener(new FansBackClickListener(this));
        ruleView.setOnClickListener(this);
        emptyHelpView.setOnClickListener(this);
        // refreshListener is set by a field initializer, so it already exists when onCreate
        // reaches this line.
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nofan_help) {
            openInternalUrl(Urls.getH5MimeiZhiUrl(Urls.defaultPkgId), false, false, true);
        } else if (v.getId() == R.id.guize) {
            openInternalUrl(Urls.getH5MimeiGuiZeUrl(Urls.defaultPkgId), false, false, true);
        }
    }

    // UI

    final void updateFansList() {
        // Null or empty data shows the empty layout in place of the list.
        if (null == fans || fans.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {// 更新列表

            // 根据接口显示粉丝数
            if (!titleShown) {
                titleView.setText(String.format(getString(R.string.fanci_no_value), StringUtil.FixNum2TenThousand
                        (totalFans)));
                titleShown = true;
            }

            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter is created on the first non-empty update; later updates give the same
            // adapter the list and notify it.
            if (adapter == null) {
                adapter = new FansListAdapter(this);
                adapter.setData(fans);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(fans);
                adapter.notifyDataChanged();
            }
        }
    }

    final void updateLevelInfo(boolean isLogin) {
        // When logged out, the bottom panel becomes a login entry and the next-level line is
        // hidden.
        if (!isLogin) {// 未登录
            levelView.setText(getString(R.string.mi_mei_no_login));
            nextLevelView.setVisibility(View.GONE);
            bottomLayout.setClickable(true);
            bottomLayout.setOnClickListener(new FansLoginClickListener(this));
        } else {
            bottomLayout.setClickable(false);
            nextLevelView.setVisibility(View.VISIBLE);

            // Logged in but with no fansInfo yet, both lines show dashes.
            if (null == fansInfo) {
                levelView.setText(String.format(getString(R.string.mi_mei_now_level), " - ", " - "));
                nextLevelView.setText(String.format(getString(R.string.mi_mei_next_level), " - ", " - "));
            } else {
                headIcon.loadImage(fansInfo.portraitUrl, R.drawable.default_portrait4fans,
                        R.drawable.default_portrait4fans);

                // A level of 0 or less shows the level number with a dash for the detail; for
                // example, level 0 gives "0" and " - ".
                if (fansInfo.level > 0) {
                    levelView.setText(String.format(getString(R.string.mi_mei_now_level), String
                            .valueOf(fansInfo.level), String.valueOf(fansInfo.levelDetail)));
                } else {
                    levelView.setText(String.format(getString(R.string.mi_mei_now_level), String.valueOf(fansInfo.level),
                            " - "));
                }

                // When nextLevel is 0 or less, no next-level numbers are shown and a fixed string
                // fills the line.
                if (fansInfo.nextLevel > 0) {
                    nextLevelView.setText(String.format(getString(R.string.mi_mei_next_level),
                            String.valueOf(fansInfo.nextLevel), String.valueOf(fansInfo.nextLevelDetail)));
                } else {
                    nextLevelView.setText(getString(R.string.mi_mei_zhi_zun_level));

                }
            }
        }
    }

    // ------------------------------数据请求 ---------------------------------------------------
    final void loadFans(boolean isShow, boolean isLoadMore) {
        // A fresh load resets to the first page, clears the collected fans and shows the list
        // again before the request. Load-more keeps all of that and asks for page pageIndex + 1.
        if (!isLoadMore) {
            pageIndex = 0;
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fans.clear();
        }
        FansApi.getInstance().getFansList(this, pageIndex + 1, bookId, isShow, new FansListCallback(this));
    }

    private void loadMyFanInfo(boolean isLoading) {
        // isLoading is passed straight to the API; both callers here pass false.
        FansApi.getInstance().getMyFansInfo(this, QDUserManager.getInstance().getQDUserId(), bookId, isLoading, new
                FansLevelCallback(this));
    }

    /**
     * Built when the activity object is constructed, and attached to the list in bindListeners.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new FansRefreshListener(this);

}
