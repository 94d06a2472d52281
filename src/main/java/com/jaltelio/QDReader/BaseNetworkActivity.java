/*
 * Base screen for network-backed pages. It inflates a shared frame with an action bar and a
 * pull-to-refresh view, then places the subclass body from getLayoutId() below the action bar.
 * Calls run in a fixed order: initBeforeLayout, layout and action bar setup, initViews, then the
 * first loadData. Refresh gestures, back presses and network changes go to RefreshListener,
 * BackButtonClickListener and NetworkChangeListener, each built with this activity.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.service.ConnectListener;
import com.jaltelio.QDReader.view.QDActionBarView;
import com.daltetix.webview.QDRefreshRecyclerView;

public abstract class BaseNetworkActivity extends BaseActivity {

    private LayoutInflater layoutInflater;

    private RelativeLayout rootLayout;
    private QDActionBarView actionBarView;
    /**
     * Protected so subclasses can reach the refresh view and the body after initLayout has
     * assigned them.
     */
    protected QDRefreshRecyclerView refreshRecyclerView;
    protected View bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater();
        initBeforeLayout();
        initLayout();
    }

    private void initLayout() {
        // The root is inflated without a parent, so it has no layout params yet and gets
        // match_parent in both directions here.
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_network, null, false);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        actionBarView = (QDActionBarView) rootLayout.findViewById(R.id.actionbar_layout);
        setupActionBar();
        refreshRecyclerView = (QDRefreshRecyclerView) rootLayout.findViewById(R.id.qdrefresh);
        refreshRecyclerView.setOnRefreshListener(new RefreshListener(this));

        // Inflating against rootLayout with attachToRoot false gives the body
        // RelativeLayout.LayoutParams, which the cast below needs. The body is then added by hand
        // with a BELOW rule so it sits under the action bar.
        bodyView = layoutInflater.inflate(getLayoutId(), rootLayout, false);
        // The body starts hidden, and nothing in this class makes it visible again.
        bodyView.setVisibility(View.GONE);
        if (bodyView != null) {
            RelativeLayout.LayoutParams bodyViewLP = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
            bodyViewLP.addRule(RelativeLayout.BELOW, R.id.actionbar_layout);
            bodyView.setLayoutParams(bodyViewLP);
            rootLayout.addView(bodyView);
        }

        setContentView(rootLayout);
        // initViews runs after setContentView, so subclasses can look up body views and use
        // refreshRecyclerView and bodyView.
        initViews();

        // The first load runs only when the refresh view is not already loading. It shows the
        // refresh indicator and then calls the subclass's loadData.
        if (!refreshRecyclerView.getIsLoading()) {
            //首次启动后开始刷新
            refreshRecyclerView.setRefreshing(true);
            loadData();
        }
    }

    protected void initBeforeLayout() {
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract void loadData();

    /**
     * Default of null means no custom action bar: setupActionBar then only wires the back button.
     */
    protected ActionBarConfig getActionBarConfig() {
        return null;
    }

    private void setupActionBar() {
        ActionBarConfig actionBarConfig = getActionBarConfig();
        // With a config, each field is applied only when set: text when non-empty, the image when
        // not -1, and the listener when non-null. In that case the back-button listener is not
        // installed here.
        if (actionBarConfig != null) {
            if (!TextUtils.isEmpty(actionBarConfig.getTitle())) {
                actionBarView.setTitle(actionBarConfig.getTitle());
            }
            if (!TextUtils.isEmpty(actionBarConfig.getRightText())) {
                actionBarView.setRightTextviewStr(actionBarConfig.getRightText());
            }
            if (actionBarConfig.getRightImageRes() != -1) {
                actionBarView.setRightImageviewDrawable(actionBarConfig.getRightImageRes());
            }
            if (actionBarConfig.getChildClickListener() != null) {
                actionBarView.setChildOnClickListener(actionBarConfig.getChildClickListener());
            }
        } else {
            actionBarView.setBackButtonOnClickListener(new BackButtonClickListener(this));
        }
    }

    @Override
    protected ConnectListener registerNetworkChangeListener() {
        return new NetworkChangeListener(this);
    }

}
