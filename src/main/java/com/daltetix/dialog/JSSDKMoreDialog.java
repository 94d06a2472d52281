/*
 * A "more" panel for a web page with two horizontal rows: share channels in the first and page
 * actions in the second. setShareItem fills the share row from a comma-separated "channels" list
 * and copies the share fields into mShareItem. setOtherItem fills the action row with copy-link,
 * refresh and any web-defined buttons from "otherBtns", and records their keys in mKeys. Each
 * item's id becomes its icon's tag, and one click switch dispatches on it. Ids 1–5 check the
 * target app and start a share activity, 6 copies the page URL, 7 reloads the page, and 8 and up
 * post a BtnClickEvent with the matching key. The rows reach the adapters only if getView has
 * already created the lists, and every dismissal posts a DismissEvent on the bus.
 */
package com.daltetix.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.login.share.ShareItem;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.WBShareActivity;
import com.belveren.event.BtnClickEvent;
import com.belveren.event.DismissEvent;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSSDKMoreDialog extends QDBaseDialog implements View.OnClickListener {

    /**
     * Package names checked before sharing: ids 1 and 2 need the first, ids 3 and 4 the second,
     * and id 5 the third.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";

    /**
     * Action ids sit above share ids 1–5, so a single switch on the tag serves both rows, and web
     * buttons take ids from 8 upward.
     */
    private final int LINK_COPY = 6;
    private final int REFRESH_PAGE = 7;
    private final int OTHER_ITEM = 8;

    private TextView mBottomBtn;
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private DialogAdapter mDialogAdapter1;
    private DialogAdapter mDialogAdapter2;
    private List<Item> mDataList1 = new ArrayList<>();
    private List<Item> mDataList2 = new ArrayList<>();
    /**
     * Source of the URL for copy-link and refresh; if it is null, or its URL is empty, both
     * actions do nothing.
     */
    private WebView mWebView;
    /**
     * Filled by setShareItem; ShareTarget is set only at click time, just before the item goes
     * into the intent.
     */
    private ShareItem mShareItem = new ShareItem();
    private View mDivider2;
    /**
     * Id for the next web button. It advances once per parsed button, and the click handler maps
     * OTHER_ITEM + k to mKeys[k].
     */
    private int mOtherItem = 8;
    /**
     * Web button keys in the order their buttons were added, so the key for id OTHER_ITEM + k sits
     * at index k.
     */
    private List<String> mKeys = new ArrayList<String>();

    public JSSDKMoreDialog(Context context, WebView webView) {
        super(context);
        mWebView = webView;
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_jssdk_more, null);
        mRecyclerView1 = mView.findViewById(R.id.rv1);
        mRecyclerView2 = mView.findViewById(R.id.rv2);
        mBottomBtn = mView.findViewById(R.id.bottom_btn);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        mDivider2 = mView.findViewById(R.id.divider2);

        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // Both adapters start empty and get rows through setDataList1 and setDataList2.
        mDialogAdapter1 = new DialogAdapter(mContext);
        mRecyclerView1.setAdapter(mDialogAdapter1);

        mDialogAdapter2 = new DialogAdapter(mContext);
        mRecyclerView2.setAdapter(mDialogAdapter2);

        // Covers every way the dialog closes, including a tap outside, which showDialog enables.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BusProvider.getInstance().post(new DismissEvent());
            }
        });
        return mView;
    }

    /**
     * Dialog settings are applied before show(), so the first display is already transparent and
     * closes on a tap outside.
     */
    public void showDialog() {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
    }

    /**
     * "channels" is a comma-separated id list, e.g. "1,3,5" gives Moments, QQ and Weibo in that
     * order. Tokens that do not parse as an int and ids outside 1–5 are dropped.
     */
    public void setShareItem(JSONObject jsonObject) {
        // A missing key gives an empty string, which splits to a single empty token, fails to
        // parse, and leaves the share row empty.
        String channels = jsonObject.optString("channels");
        setChannels(channels.split(","));
        // Missing keys give 0 or an empty string on the share item instead of failing.
        mShareItem.ShareType = jsonObject.optInt("type");
        mShareItem.Title = jsonObject.optString("title");
        mShareItem.Description = jsonObject.optString("desc");
        mShareItem.Url = jsonObject.optString("url");
        mShareItem.ImageUrl = jsonObject.optString("imageUrl");
        mShareItem.WxMiniProgramUserName = jsonObject.optString("wxMiniProgramUserName");
        mShareItem.WxMiniProgramPath = jsonObject.optString("wxMiniProgramPath");
    }

    /**
     * Copy-link and refresh always come first, and each "otherBtns" entry follows with ids 8, 9,
     * 10 and so on. For example, three entries give ids 8–10 and mKeys [k0, k1, k2]. Without
     * "otherBtns", mKeys and mOtherItem keep their earlier values.
     */
    public void setOtherItem(JSONObject jsonObject) {
        List<Item> items = new ArrayList<>();
        items.add(new Item(LINK_COPY, R.drawable.ic_icon_copy_link, R.string.link_copy));
        items.add(new Item(REFRESH_PAGE, R.drawable.ic_icon_refresh_page, R.string.refresh_page));

        JSONArray jsonArray = jsonObject.optJSONArray("otherBtns");

        if (jsonArray != null) {
            mKeys.clear();
            mOtherItem = OTHER_ITEM;

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // If entry i is not an object, getJSONObject throws before anything is added,
                    // so neither the item nor the key is recorded and mOtherItem does not advance.
                    // This keeps the ids in line with the indexes in mKeys.
                    items.add(new Item(mOtherItem, jsonArray.getJSONObject(i).optString("icon"), jsonArray.getJSONObject(i).optString("text")));

                    //记录所有key的顺序，用于通知web端点击事件
                    mKeys.add(jsonArray.getJSONObject(i).optString("key"));

                    mOtherItem++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (items.size() > 0) {
            setDataList2(items);
        } else {
            setRecycleViewInVisible2();
        }
    }

    /**
     * Keeps input order and duplicates, so "2,2" gives two share-to-chat items.
     */
    private void setChannels(String[] channels) {
        List<Item> itemList = new ArrayList<>();
        for (int i = 0; i < channels.length; i++) {
            int channel;
            try {
                // Tokens are not trimmed, so "1, 3" yields only id 1, because " 3" fails to parse.
                channel = Integer.parseInt(channels[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            switch (channel) {
                case 1:
                    itemList.add(new Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                    break;
                case 2:
                    itemList.add(new Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                    break;
                case 3:
                    itemList.add(new Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                    break;
                case 4:
                    itemList.add(new Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
                    break;
                case 5:
                    itemList.add(new Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                    break;
                default:
                    break;
            }
        }
        setDataList1(itemList);
    }

    /**
     * Checks only for the list being built before hiding it together with its divider.
     */
    private void setRecycleViewInVisible2() {
        if (mRecyclerView2 != null) {
            mRecyclerView2.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * The field is replaced whether or not the view exists, but the adapter only receives the rows
     * once getView has run.
     */
    private void setDataList1(List<Item> items) {
        mDataList1.clear();
        mDataList1.addAll(items);

        if (mRecyclerView1 != null) {
            DialogAdapter adapter = (DialogAdapter) mRecyclerView1.getAdapter();
            adapter.setDataList(mDataList1);
        }
    }

    private void setDataList2(List<Item> items) {
        mDataList2.clear();
        mDataList2.addAll(items);

        if (mRecyclerView2 != null) {
            DialogAdapter adapter = (DialogAdapter) mRecyclerView2.getAdapter();
            adapter.setDataList(mDataList2);
        }
    }

    /**
     * The int constructor gives a resource-based item, and the String constructor gives a
     * URL-based item whose iconRes stays -1. onBindViewHolder uses that -1 to choose how to draw
     * the item.
     */
    public class Item {
        int iconRes = -1;
        String imageUrl;
        int nameRes;
        String name;
        int id;

        public Item(int id, int iconRes, int nameRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        public Item(int id, String imageUrl, String name) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.name = name;
        }
    }

    private class DialogAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {

        private List<Item> mDataList = new ArrayList<>();
        private Context mContext;

        private DialogAdapter(Context context) {
            mContext = context;
        }

        /**
         * Copies the rows into the adapter's own list and redraws everything.
         */
        private void setDataList(List<Item> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder, parent, false);
            ItemHolder itemHolder = new ItemHolder(view);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Item item = mDataList.get(position);
            // Resource items set the drawable as the view background, while URL items load the
            // image into the ImageView content with Glide.
            if (item.iconRes != -1) {
                holder.name.setText(item.nameRes);
                holder.icon.setBackground(mContext.getResources().getDrawable(item.iconRes));
            } else {
                Glide.with(mContext).load(item.imageUrl).into(holder.icon);
                holder.name.setText(item.name);
            }
            // One listener serves every icon, and the item id kept as the tag tells the click
            // handler which action to run.
            holder.icon.setOnClickListener(this);
            holder.icon.setTag(item.id);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only views with the icon id are handled, and those are the ones given a tag in
            // onBindViewHolder.
            int id = v.getId();
            if (id == R.id.icon) {
                int tag = (int) v.getTag();
                switch (tag) {
                    //微信朋友圈
                    case 1:
                        // When the app is missing, a toast is shown and the method returns with
                        // the dialog still open.
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        doShare(tag);
                        dismiss();
                        break;

                    //微信好友
                    case 2:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        doShare(tag);
                        dismiss();
                        break;

                    // QQ好友
                    case 3:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        doShare(tag);
                        dismiss();
                        break;

                    // QQ 空间
                    case 4:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        doShare(tag);
                        dismiss();
                        break;

                    // 微博
                    case 5:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIBO_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        doShare(tag);
                        dismiss();
                        break;

                    // 复制链接
                    case LINK_COPY:
                        // Without a page URL the method returns and the dialog stays open.
                        if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) {
                            return;
                        }
                        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (manager == null) {
                            return;
                        }
                        // The URL is placed on the clipboard as plain text under the label
                        // "WebUrl".
                        manager.setPrimaryClip(ClipData.newPlainText("WebUrl", mWebView.getUrl()));
                        dismiss();
                        break;

                    //重新加载网页
                    case REFRESH_PAGE:
                        if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) {
                            return;
                        }
                        mWebView.reload();
                        dismiss();
                        break;

                    // 其他按钮中的第一个
                    case OTHER_ITEM:
                        // Tags 8, 9 and 10 map straight to mKeys indexes 0, 1 and 2.
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(0)));
                        dismiss();
                        break;

                    // 其他按钮中的第二个
                    case OTHER_ITEM + 1:
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(1)));
                        dismiss();
                        break;

                    // 其他按钮中的第三个
                    case OTHER_ITEM + 2:
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(2)));
                        dismiss();
                        break;

                    default:
                        // Higher tags use their offset from OTHER_ITEM, so tag 11 with four keys
                        // posts mKeys.get(3). A tag with no key does nothing and leaves the dialog
                        // open.
                        if (tag >= OTHER_ITEM && tag - OTHER_ITEM < mKeys.size()) {
                            BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(tag - OTHER_ITEM)));
                            dismiss();
                        }
                        break;
                }
            }

        }

        /**
         * Target 5 opens WBShareActivity and every other target opens ShareActivity, both with
         * request code 6011. The cast requires mContext to be an Activity.
         */
        private void doShare(int shareTarget) {
            Intent intent = new Intent();
            mShareItem.ShareTarget = shareTarget;
            if (mShareItem.ShareTarget == 5) {
                intent.setClass(mContext, WBShareActivity.class);
                intent.putExtra("ShareItem", mShareItem);
                ((Activity) mContext).startActivityForResult(intent, 6011);
            } else {
                intent.putExtra("ShareItem", mShareItem);
                intent.setClass(mContext, ShareActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 6011);
            }
        }
    }

    /**
     * The dialog-level handler only reports the click to the instrumentation agent and performs no
     * action of its own.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Holds the label and the icon of one item; the icon is also the view that receives clicks.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        private ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
        }
    }

}
