/*
 * Shows a list dialog for one welfare recommendation type: category, rank, tag, role or author.
 * The layout manager, item layout, bottom-button text, top margin and navigation routes are all
 * chosen by switching on mType, using the TYPE_AD_* constants from WelfareDialogFactory. getView
 * inflates the layout and wires the notification toggle and the buttons, and the constructor then
 * builds the adapter through updateView. Tapping an item or the bottom button builds a route
 * string, hands it to Navigator.to and dismisses. Each dismiss stops ReadXMediaPlayer through the
 * dismiss listener and sends an event to React Native. The toggle stores the push setting and
 * schedules or cancels a daily WelfarePushWork job.
 */
package com.belveren.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.gsonobject.WelfareAdAuthor;
import com.daltetix.gsonobject.WelfareAdCategroy;
import com.daltetix.gsonobject.WelfareAdRank;
import com.daltetix.gsonobject.WelfareAdRole;
import com.daltetix.gsonobject.WelfareAdTag;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.util.Navigator;
import com.belveren.bookshelf.view.ToggleButtonView;
import com.daltetix.pages.welfare.CommonRecyclerAdapter;
import com.daltetix.audio.ReadXMediaPlayer;
import com.daltetix.util.WelfareNotificationUtil;
import com.daltetix.pages.welfare.dialog.TagsItemDivider;
import com.daltetix.pages.welfare.dialog.adapter.WelfareNormalAdapter;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 福利页面的列表dialog，按类型决定列表样式、跳转地址和底部按钮文字
 */

class WelfareAdNormalDialog extends EcyBaseDialog {

    private RecyclerView recyclerView;
    private TextView bottomBtn;
    /**
     * Raw list whose element class depends on mType (WelfareAdCategroy, WelfareAdRank,
     * WelfareAdTag, WelfareAdRole or WelfareAdAuthor), matching the casts in turnItem.
     */
    private List mList;
    /**
     * One of the WelfareDialogFactory TYPE_AD_* constants; every switch in this class reads it.
     */
    private int mType;
    private WelfareToggleButton mWelfareToggleButton;
    private TextView mTvRemind;
    private CommonRecyclerAdapter adapter;
    /**
     * Loaded from a string array resource; updateViewByType reads indexes 0 to 5, so an author
     * dialog needs at least six entries.
     */
    private final String[] bottomBtnTextList;

    /**
     * From KitKat on, if system notifications are disabled the toggle change is not applied; the
     * permission dialog is shown instead. In every other case refreshView stores the new state and
     * updates the schedule.
     */
    private ToggleButtonView.OnToggleChanged1 mWelfarePush = new ToggleButtonView.OnToggleChanged1() {
        @Override
        public void onToggle(boolean on) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!WelfareNotificationUtil.isNotificationEnabled(mContext)) {
                    showWelfareAuth(on);
                } else {
                    refreshView(on);
                }
            } else {
                refreshView(on);
            }
        }
    };

    /**
     * Shared by the bottom button and the close view and dispatched on view id; VdsAgent.onClick
     * is reported before either action runs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            if (id == R.id.bottom_btn_layout) {
                turn();
            } else if (id == R.id.close) {
                dismiss();
            }
        }
    };


    public WelfareAdNormalDialog(Context context, List<?> data, int type, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
        mList = data;
        mType = type;
        bottomBtnTextList = context.getResources().getStringArray(R.array.welfare_dialog_bottom_list);
        // updateView below uses recyclerView, which is only assigned in getView, so getView must
        // have run by this point.
        prepareBeforeShow();
        updateView();
        // Fires for every dismissal, including the ones that follow navigation in turn and
        // turnItem, so playback never outlives the dialog.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d("tag", "xiaoshi");
                ReadXMediaPlayer.getInstance(context).stop();
            }
        });
    }

    /**
     * Stores the choice with setPushAuth first, then updates the toggle image, the reminder text
     * colour and the WorkManager schedule to match.
     */
    private void refreshView(boolean isOn) {
        WelfareNotificationUtil.setPushAuth(mContext, isOn);
        if (isOn) {
            mWelfareToggleButton.setToggleOn();
            mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text7));
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(WelfarePushWork.class, 24L, TimeUnit.HOURS)
                    .build();
            // With KEEP, an already scheduled job of this name is left as it is, so switching on
            // again does not restart its 24-hour cycle. The name must match the one cancelled
            // below.
            WorkManager.getInstance().enqueueUniquePeriodicWork("WelfarePushWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        } else {
            mWelfareToggleButton.setToggleOff();
            mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            WorkManager.getInstance().cancelUniqueWork("WelfarePushWork");
        }
    }

    /**
     * Both buttons end in refreshView(false), so the toggle is left off and stored as off. The
     * positive button first calls requestPermission; the user has to switch the toggle on again
     * once notifications are allowed.
     */
    private void showWelfareAuth(final boolean isOn) {
        new CenterDialog2(mContext)
                .setTitle(mContext.getResources().getString(R.string.welfare_authority))
                .setNegative(mContext.getResources().getString(R.string.welfare_close))
                .setPositive(mContext.getResources().getString(R.string.welfare_open))
                .setDesc(mContext.getResources().getString(R.string.welfare_desc))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            WelfareNotificationUtil.requestPermission(mContext);
                            refreshView(false);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            refreshView(false);
                        }
                    }
                })
                .show();

    }

    /**
     * The first call creates the adapter with the item layout from getLayoutItemId, routes item
     * clicks to turnItem and installs the layout manager. Later calls only refresh the existing
     * adapter over the same mList.
     */
    private void updateView() {
        if (null == adapter) {
            adapter = new WelfareNormalAdapter(mContext, mList, getLayoutItemId(mType), mType);
            adapter.setCommonListClickListener(new CommonRecyclerAdapter.CommonListClickListener() {
                @Override
                public void onItemClick(int position) {
                    turnItem(position);
                }

                @Override
                public void onLongClick(int position) {
                }
            });

            recyclerView.setLayoutManager(getLayoutManager(mContext, mType));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //点击底部按钮进入对应列表页
    private void turn() {
        // TYPE_AD_BOOK and any unknown type match no case, so url stays empty and is still passed
        // to Navigator.to.
        String url = "";
        switch (mType) {
            case WelfareDialogFactory.TYPE_AD_CATEGORY:
                url = "/store";
                break;
            case WelfareDialogFactory.TYPE_AD_RANK:
                url = "/rank";
                break;
            case WelfareDialogFactory.TYPE_AD_TAGS:
                url = "/tags";
                break;
            case WelfareDialogFactory.TYPE_AD_ROLE:
                url = "/role/rank/1";
                break;
            case WelfareDialogFactory.TYPE_AD_AUTHOR:
                // Produces "/rank/author".
                url = String.format("/rank/%1$s", "author");
                break;
        }
        Navigator.to(mContext, url);
        dismiss();
    }

    //点击列表中对应的子item

    private void turnItem(int position) {
        String url = "";
        try {

            switch (mType) {
                case WelfareDialogFactory.TYPE_AD_CATEGORY:
                    // For example, cateName "Fantasy" gives "/store?catName=Fantasy".
                    url = String.format("/store?catName=%1$s", ((WelfareAdCategroy) mList.get(position)).cateName);
                    break;
                case WelfareDialogFactory.TYPE_AD_RANK:
                    url = String.format("/rank/%1$s", ((WelfareAdRank) mList.get(position)).rankName);
                    break;
                case WelfareDialogFactory.TYPE_AD_TAGS:
                    // For example, tagId 7 gives "/tag/7?source=welfare".
                    url = String.format("/tag/%1$s?source=%2$s", ((WelfareAdTag) mList.get(position)).tagId, "welfare");
                    break;
                case WelfareDialogFactory.TYPE_AD_ROLE:
                    url = String.format("/role/%1$s", ((WelfareAdRole) mList.get(position)).roleId);
                    break;
                case WelfareDialogFactory.TYPE_AD_AUTHOR:
                    String authorId = ((WelfareAdAuthor) mList.get(position)).authorId;
                    long id = 0;
                    try {
                        // "123" gives "/author/123"; a null or non-numeric authorId is logged and
                        // leaves id at 0, giving "/author/0".
                        id = Long.parseLong(authorId);
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                    url = String.format("/author/%1$s", id + "");
                    break;
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        Navigator.to(mContext, url);
        dismiss();
    }

    /**
     * Every type except tags gets a vertical single-column list; tags get a vertical two-column
     * grid.
     */
    private RecyclerView.LayoutManager getLayoutManager(Context context, int type) {
        RecyclerView.LayoutManager layoutManager;
        switch (type) {
            case WelfareDialogFactory.TYPE_AD_BOOK:
            case WelfareDialogFactory.TYPE_AD_CATEGORY:
            case WelfareDialogFactory.TYPE_AD_RANK:
            case WelfareDialogFactory.TYPE_AD_ROLE:
            case WelfareDialogFactory.TYPE_AD_AUTHOR:
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;
            case WelfareDialogFactory.TYPE_AD_TAGS:
                layoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
                // Each call adds another TagsItemDivider. updateView calls this only while adapter
                // is null, so in practice it runs once.
                if (recyclerView != null) {
                    int space = context.getResources().getDimensionPixelSize(R.dimen.xlength_10);
                    recyclerView.addItemDecoration(new TagsItemDivider(space));
                }
                break;
            default:
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;
        }
        return layoutManager;
    }

    @Override
    public void dismiss() {
        // The dialog is already closed before the event is sent. The casts below need mContext to
        // be an Activity whose Application implements ReactApplication; otherwise they throw after
        // the close.
        super.dismiss();

        ReactUtils.sendEvent(((ReactApplication) ((Activity) mContext).getApplication()).getReactNativeHost(),
                "RNSetNotificationWelfare", Arguments.createMap());
    }

    private void updateViewByType(int type) {
        // Index 0 is the fallback for TYPE_AD_BOOK and unknown types, and in that case the top
        // margin keeps the layout's own value.
        String btnText = bottomBtnTextList[0];
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        switch (type) {
            case WelfareDialogFactory.TYPE_AD_CATEGORY:
                btnText = bottomBtnTextList[1];
                // dip2px converts dp to pixels for the screen density, so 10 dp gives 20 px on a
                // density-2 screen.
                params.topMargin = CommonUtil.dip2px(mContext, 10);
                break;
            case WelfareDialogFactory.TYPE_AD_RANK:
                btnText = bottomBtnTextList[2];
                params.topMargin = CommonUtil.dip2px(mContext, 10);
                break;
            case WelfareDialogFactory.TYPE_AD_TAGS:
                btnText = bottomBtnTextList[3];
                params.topMargin = CommonUtil.dip2px(mContext, 20);
                break;
            case WelfareDialogFactory.TYPE_AD_ROLE:
                btnText = bottomBtnTextList[4];
                params.topMargin = CommonUtil.dip2px(mContext, 8);
                break;
            case WelfareDialogFactory.TYPE_AD_AUTHOR:
                btnText = bottomBtnTextList[5];
                params.topMargin = CommonUtil.dip2px(mContext, 20);
                break;
        }
        recyclerView.setLayoutParams(params);
        bottomBtn.setText(btnText);
    }

    @Override
    protected View getView() {

        mView = mInflater.inflate(R.layout.welfare_ad_list_dialog, null);
        mWelfareToggleButton = (WelfareToggleButton) mView.findViewById(R.id.tb_switch);
        mWelfareToggleButton.setOnToggleChanged(mWelfarePush);
        mTvRemind = (TextView) mView.findViewById(R.id.tv_remind);
        // Before KitKat no check is made and notifications count as enabled.
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isEnable = WelfareNotificationUtil.isNotificationEnabled(mContext);
        }
        // The toggle starts on only when system notifications are enabled and isPushAuth is stored
        // true. It uses the same on and off colours as refreshView.
        if (isEnable) {
            if (WelfareNotificationUtil.isPushAuth(mContext)) {
                mWelfareToggleButton.setToggleOn();
                mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text7));
            } else {
                mWelfareToggleButton.setToggleOff();
                mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            }
        } else {
            mWelfareToggleButton.setToggleOff();
            mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
        }
        // Both views must be found before updateViewByType runs below, since it reads
        // recyclerView's layout params and sets bottomBtn's text.
        recyclerView = (RecyclerView) mView.findViewById(R.id.list);
        bottomBtn = (TextView) mView.findViewById(R.id.bottom_btn_layout);
        bottomBtn.setOnClickListener(onClickListener);
        mView.findViewById(R.id.close).setOnClickListener(onClickListener);
        updateViewByType(mType);

        return mView;
    }

    /**
     * Book and category share the category item layout, and unknown types fall back to it as well.
     */
    private int getLayoutItemId(int type) {
        int layoutId = R.layout.welfare_categroy_item;
        switch (type) {
            case WelfareDialogFactory.TYPE_AD_BOOK:
            case WelfareDialogFactory.TYPE_AD_CATEGORY:
                layoutId = R.layout.welfare_categroy_item;
                break;
            case WelfareDialogFactory.TYPE_AD_RANK:
                layoutId = R.layout.welfare_rank_item;
                break;
            case WelfareDialogFactory.TYPE_AD_TAGS:
                layoutId = R.layout.welfare_tags_item;
                break;
            case WelfareDialogFactory.TYPE_AD_ROLE:
                layoutId = R.layout.welfare_role_item;
                break;
            case WelfareDialogFactory.TYPE_AD_AUTHOR:
                layoutId = R.layout.welfare_author_item;
                break;
        }
        return layoutId;
    }

}
