/*
 * Dialog showing two horizontal rows of icons for share targets and post actions. Callers set the
 * post with setShareData and fill the rows with bindShareItem, then call showDialog; showDialog
 * shows the dialog and pushes both stored lists into the adapters that getView created. A tap
 * reaches onItemClickListener, which switches on the item id. Ids 1 to 5 first check that the
 * matching app is installed, then doShare starts a share activity for result. KEY_REPORT opens the
 * report page, and KEY_DELETE sends a delete message to Flutter.
 */
package com.daltetix.flutter.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.login.share.ShareItem;
import com.daltetix.report.Report;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.WBShareActivity;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterShareDialog extends QDBaseDialog implements View.OnClickListener {
    /**
     * This is the request code for every share activity, so the host activity's onActivityResult
     * can pick out share results by it.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;

    /**
     * These action ids share the same switch on Item.id as share targets 1 to 5, so they must not
     * equal any of those.
     */
    public static final int KEY_DELETE = 8994;
    public static final int KEY_REPORT = 8995;

    /**
     * These are the package names checked before sharing. Targets 1 and 2 both need the first
     * package, and targets 3 and 4 both need the second.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";

    private RecyclerView mRecyclerView1, mRecyclerView2;
    private FlutterShareDialogAdapter mDialogAdapter1, mDialogAdapter2;
    /**
     * The dialog keeps its own lists because bindShareItem can run before getView has created the
     * adapters. initBook hands these lists over later.
     */
    private java.util.List<FlutterShareDialogAdapter.Item> mDataList1 = new ArrayList<>(10);
    private java.util.List<FlutterShareDialogAdapter.Item> mDataList2 = new ArrayList<>(10);

    private ShareItem mItem;
    private View mDivider2;
    private FrameLayout mFr_dialog;
    private TextView mBottomButton;
    private String mContextKey;
    private String mPostId;

    public FlutterShareDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        //改变弹窗背景颜色
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        super.show();
    }

    @Override
    protected View getView() {
        // getView creates the fields that initBook and the click handlers use later.
        mView = mInflater.inflate(R.layout.dialog_detail_more, null);

        mFr_dialog = (FrameLayout) mView.findViewById(R.id.Fr_dialog);
        mFr_dialog.setOnClickListener(this);

        mRecyclerView1 = (RecyclerView) mView.findViewById(R.id.rv1);
        mRecyclerView2 = (RecyclerView) mView.findViewById(R.id.rv2);
        mDivider2 = mView.findViewById(R.id.divider2);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        mDialogAdapter1 = new FlutterShareDialogAdapter(mContext);
        mRecyclerView1.setAdapter(mDialogAdapter1);

        mDialogAdapter2 = new FlutterShareDialogAdapter(mContext);
        mRecyclerView2.setAdapter(mDialogAdapter2);

        // Both rows share one listener, so the item id alone decides the action, not which row was
        // tapped.
        mDialogAdapter1.setListener(onItemClickListener);
        mDialogAdapter2.setListener(onItemClickListener);

        mBottomButton = (TextView) mView.findViewById(R.id.bottom_btn);
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom button only closes the dialog and runs no action.
                dismiss();
            }
        });

        return mView;
    }

    public void showDialog() {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
        // initBook runs after show(), and it skips any adapter that is still null.
        initBook();
    }

    /**
     * 设置列表数据
     */
    private void initBook() {
        if (mDialogAdapter1 != null) {
            mDialogAdapter1.setDataList(mDataList1);
        }
        if (mDialogAdapter2 != null) {
            mDialogAdapter2.setDataList(mDataList2);
        }
    }

    /**
     * A null or empty list leaves the stored list for that row unchanged, while a non-empty list
     * replaces it. If the adapter already exists, it refreshes at once.
     */
    public void bindShareItem(List<FlutterShareDialogAdapter.Item> shareList1, List<FlutterShareDialogAdapter.Item> shareList2) {
        if (shareList1 != null && shareList1.size() > 0) {
            mDataList1.clear();
            mDataList1.addAll(shareList1);
            if (mDialogAdapter1 != null) {
                mDialogAdapter1.setDataList(mDataList1);
            }
        }

        if (shareList2 != null && shareList2.size() > 0) {
            mDataList2.clear();
            mDataList2.addAll(shareList2);

            if (mDialogAdapter2 != null) {
                mDialogAdapter2.setDataList(mDataList2);
            }
        }
    }

    /**
     * This must run before any share target is tapped, because doShare reads and changes mItem. It
     * also stores the ids that report and delete send.
     */
    public void setShareData(String logoUrl, String pId, String title, String content, String shareChannel, String contextKey) {
        mContextKey = contextKey;
        mPostId = pId;
        String oaHeader = "";
        // On a debug host the URL host gets an "oa" prefix.
        if (Host.isDebugHost()) {
            oaHeader = "oa";
        }

        mItem = new ShareItem();
        // shareChannel "1" picks the first page path; any other value, null included, picks the
        // second.
        if ("1".equals(shareChannel)) {
            mItem.Url = "https://" + oaHeader + "activity.share.example/noah/858447601/index?postId=" + pId;
        } else {
            mItem.Url = "https://" + oaHeader + "activity.share.example/noah/857481957/index?postId=" + pId;
        }
        mItem.Title = title;
        mItem.ImageUrl = TextUtils.isEmpty(logoUrl) ? "http://images.share.example/boss/8195_community_share.png" : logoUrl;
        // content must not be null. A 55-character content keeps only characters 0 to 39.
        mItem.Description = content.length() > 40 ? content.substring(0, 40) : content;
    }

    /***
     * 选择平台分享
     *
     * @param ShareTarget 1.微信好友 2.微信朋友圈 3.QQ 4.qq空间 5.新浪
     */
    private void doShare(int ShareTarget) {
        Intent mIntent = new Intent();

        mItem.ShareTarget = ShareTarget;
        // Every target except 2 fills an empty title from the description. A 20-character
        // description gives its first 15 characters plus "...", 18 in all. A description of 16
        // characters or fewer is used whole.
        if (mItem.ShareTarget != 2 && TextUtils.isEmpty(mItem.Title)) {
            if (mItem.Description.length() > 16) {
                mItem.Title = mItem.Description.substring(0, 15) + "...";
            } else {
                mItem.Title = mItem.Description;
            }
        }

        // Target 5 clears the description and opens WBShareActivity; the others open
        // ShareActivity. Both cast mContext to Activity, so the dialog must be built with an
        // Activity context.
        if (mItem.ShareTarget == 5) {
            mItem.Description = "";
            mIntent.setClass(mContext, WBShareActivity.class);
            mIntent.putExtra("ShareItem", mItem);
            ((Activity) mContext).startActivityForResult(mIntent, PLUGIN_SHARE_CODE);
        } else {
            mIntent.putExtra("ShareItem", mItem);
            mIntent.setClass(mContext, ShareActivity.class);
            ((Activity) mContext).startActivityForResult(mIntent, PLUGIN_SHARE_CODE);
        }
        // The dialog closes right after the share activity is launched.
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A tap on the outer frame closes the dialog.
        if (v.getId() == R.id.Fr_dialog) {
            this.dismiss();
        }
    }

    private void report() {
        // Opens the report page for this post with fixed arguments, then closes the dialog.
        Report.reDirectToH5Report(getView().getContext(),
                0, 400, mPostId, "社区帖子", "13533292403614004", 146, "");
        this.dismiss();
    }

    /**
     * Each share case returns early after a toast when the app is missing. In that case nothing is
     * shared and no statistic is sent. The statistic is sent only after doShare.
     */
    FlutterShareDialogAdapter.AdapterClickListener onItemClickListener = new FlutterShareDialogAdapter.AdapterClickListener() {
        @Override
        public void onClick(FlutterShareDialogAdapter.Item item) {
            //ResItemType :1 微信; 2 朋友圈; 3 qq; 4 qq空间; 5 微博
            switch (item.id) {
                case 1:
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                        HXToast.showShortToast(com.daltetix.R.string.share_wechat_toast);
                        return;
                    }
                    doShare(1);
                    TogetherStatistic.statisticPostDetailShareSubmitshare("button", "wechat");
                    break;
                case 2:
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                        HXToast.showShortToast(com.daltetix.R.string.share_wechat_toast);
                        return;
                    }
                    doShare(2);
                    TogetherStatistic.statisticPostDetailShareSubmitshare("button", "wechatfriend");

                    break;
                case 3:
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                        HXToast.showShortToast(com.daltetix.R.string.share_qq_toast);
                        return;
                    }
                    doShare(3);
                    TogetherStatistic.statisticPostDetailShareSubmitshare("button", "qq");
                    break;
                case 4:
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                        HXToast.showShortToast(com.daltetix.R.string.share_qq_toast);
                        return;
                    }
                    doShare(4);
                    TogetherStatistic.statisticPostDetailShareSubmitshare("button", "qzone");
                    break;
                case 5:
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIBO_PACKAGENAME)) {
                        HXToast.showShortToast(com.daltetix.R.string.share_weibo_toast);
                        return;
                    }
                    doShare(5);
                    TogetherStatistic.statisticPostDetailShareSubmitshare("button", "sina");
                    break;
                case KEY_REPORT:
                    report();
                    break;
                case KEY_DELETE:
                    // The delete is not done here. The post id and context key are sent over
                    // "app.channel" for the Flutter side to handle, and the dialog closes.
                    Map<String, Object> data = new HashMap<>();
                    data.put("postId", mPostId);
                    data.put("contextKey", mContextKey);
                    HxFlutterManager.getInstance().sendFlutterMessage("app.channel", "post.delete", data, null);
                    dismiss();
                    break;
            }
        }
    };
}
