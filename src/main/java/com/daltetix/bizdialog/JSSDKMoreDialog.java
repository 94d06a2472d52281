/*
 * Builds a bottom menu for a web page with two horizontal rows of icons: row 1 holds share
 * channels picked from a comma-separated code list, and row 2 holds copy-link, refresh and any
 * extra buttons described in JSON. setShareItem and setOtherItem fill the field lists and push
 * them to the row adapters once getView has created them. A tap is routed by the numeric id stored
 * in the icon's tag. Ids 1 to 5 launch a share activity, ids 6 and 7 act on the page, and ids from
 * 8 up post a button event with the matching key. Dismissal posts a DismissEvent on the event bus.
 */
package com.daltetix.bizdialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.event.BtnClickEvent;
import com.daltetix.event.DismissEvent;
import com.daltetix.event.ShareEvent;
import com.daltetix.login.share.ShareItem;
import com.daltetix.probation.ProbationManager;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.WBShareActivity;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.webview.common.ui.QDWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的弹窗
 */
public class JSSDKMoreDialog extends QDBaseDialog implements View.OnClickListener{
    /**
     * Row 1 shows share channels, and row 2 shows page actions and extra buttons. Both rows are
     * created in getView.
     */
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private DialogAdapter mDialogAdapter1;
    private DialogAdapter mDialogAdapter2;
    private TextView mBottomBtn;
    /**
     * Hidden together with row 2 in setRecycleViewInVisible2.
     */
    private View mDivider2;

    /**
     * Package name checked before share targets 1 and 2; if it is not installed, a toast is shown
     * instead of sharing.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";// 微信包名

    /**
     * Package name checked before share targets 3 and 4.
     */
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";// QQ包名

    /**
     * Package name checked before share target 5.
     */
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";// 微博包名

    /**
     * Request code passed to startActivityForResult when either share activity is launched, so the
     * result returns to the host Activity tagged with it.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;

    /**
     * Fixed ids for row 2, next to the share ids 1 to 5. Extra buttons count up from OTHER_ITEM,
     * so an id minus OTHER_ITEM is that button's index in mKeys.
     */
    private final int LINK_COPY = 6;// 复制链接
    private final int REFRESH_PAGE = 7;// 刷新页面
    private final int OTHER_ITEM = 8;// 其他图标的id

    /**
     * Last lists handed to each row; they are kept even when the rows have not been built yet.
     */
    private List<Item> mDataList1 = new ArrayList<>();
    private List<Item> mDataList2 = new ArrayList<>();
    /**
     * Share payload filled by setShareItem and sent to the share activity by doShare, after
     * doShare sets its target.
     */
    private ShareItem mShareItem = new ShareItem();
    /**
     * Next id to give an extra button; reset to OTHER_ITEM by each setOtherItem call that carries
     * an otherBtns array.
     */
    private int mOtherItem = 8;
    /**
     * Keys of the extra buttons, in the order their items were added; index i belongs to id
     * OTHER_ITEM + i.
     */
    private List<String> mKeys = new ArrayList<>();
    /**
     * Page used by copy-link and refresh; when it is null, those two taps do nothing.
     */
    private QDWebView mWebView;

    public JSSDKMoreDialog(Context context, QDWebView webView) {
        super(context);
        mWebView = webView;
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_jssdk_more, null);
        mRecyclerView1 = (RecyclerView) mView.findViewById(R.id.rv1);
        mRecyclerView2 = (RecyclerView) mView.findViewById(R.id.rv2);
        mBottomBtn = (TextView) mView.findViewById(R.id.bottom_btn);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDivider2 = mView.findViewById(R.id.divider2);
        // Each adapter starts empty, so setShareItem and setOtherItem fill a row only when they
        // are called after this method has run.
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDialogAdapter1 = new DialogAdapter(mContext);
        mRecyclerView1.setAdapter(mDialogAdapter1);
        mDialogAdapter2 = new DialogAdapter(mContext);
        mRecyclerView2.setAdapter(mDialogAdapter2);
        // Every dismissal, by any path, posts a DismissEvent so bus listeners learn that the menu
        // closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BusProvider.getInstance().post(new DismissEvent());
            }
        });
        return mView;
    }

    /**
     * Lets a tap outside the dialog close it and makes the background transparent before showing.
     */
    public void showDialog() {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
    }

    /**
     * Item taps are handled in DialogAdapter.onClick; this listener does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Uses optString and optInt, so missing keys give empty strings or 0 instead of exceptions.
     * The channels row is rebuilt first. The ShareType read here is replaced by 16 when doShare
     * runs. Example: channels "1,3" gives two share icons with ids 1 and 3.
     */
    public void setShareItem(JSONObject item) {
        setChannels(item.optString("channels").split(","));
        mShareItem.ShareType = item.optInt("type");
        mShareItem.Title = item.optString("title");
        mShareItem.Description = item.optString("desc");
        mShareItem.Url = item.optString("url");
        mShareItem.ImageUrl = item.optString("imageUrl");
        mShareItem.WxMiniProgramUserName = item.optString("wxMiniProgramUserName");
        mShareItem.WxMiniProgramPath = item.optString("wxMiniProgramPath");
    }

    /**
     * Rebuilds row 2 with copy-link and refresh first, then one item per otherBtns entry using its
     * icon URL and text. Without otherBtns, mKeys and mOtherItem keep whatever an earlier call
     * left.
     */
    public void setOtherItem(JSONObject jsonObject) {
        List<Item> items = new ArrayList<>();
        items.add(new Item(LINK_COPY, R.drawable.ic_icon_copy_link, R.string.link_copy));
        items.add(new Item(REFRESH_PAGE, R.drawable.ic_icon_refresh_page, R.string.refresh_page));
        JSONArray otherBtns = jsonObject.optJSONArray("otherBtns");
        if (otherBtns != null) {
            mKeys.clear();
            // Ids restart at OTHER_ITEM for each new list. Example: two buttons get ids 8 and 9,
            // with their keys at mKeys indexes 0 and 1.
            mOtherItem = OTHER_ITEM;
            for (int i = 0; i < otherBtns.length(); i++) {
                try {
                    // If getJSONObject throws, neither the item nor the key is added and
                    // mOtherItem does not advance. An entry that fails to parse is therefore
                    // skipped without shifting later ids against their keys.
                    items.add(new Item(mOtherItem, otherBtns.getJSONObject(i).optString("icon"), otherBtns.getJSONObject(i).optString("text")));
                    mKeys.add(otherBtns.getJSONObject(i).optString("key"));
                    mOtherItem ++;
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
     * Entries that are not decimal integers are skipped. An
     * absent "channels" becomes "", which splits into a single empty entry. Unknown codes are
     * ignored.
     */
    private void setChannels(String[] channels) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < channels.length; i++) {
            int channel;
            try {
                channel = Integer.parseInt(channels[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            // Codes map to the fixed ids 1 to 5 that onClick matches. Icons follow the order of
            // the channels string, and a repeated code gives a repeated icon.
            switch (channel) {
                case 1:
                    items.add(new Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                    break;
                case 2:
                    items.add(new Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                    break;
                case 3:
                    items.add(new Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                    break;
                case 4:
                    items.add(new Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
                    break;
                case 5:
                    // 试用模式下隐藏微博
                    if (!ProbationManager.getInstance().isProbationMode()) {
                        items.add(new Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                    }
                    break;
                default:
                    break;
            }
        }
        setDataList1(items);
    }

    /**
     * Does nothing if getView has not built the rows yet.
     */
    private void setRecycleViewInVisible2() {
        if (mRecyclerView2 != null) {
            mRecyclerView2.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Copies into mDataList1 and then into the adapter's own list, so later changes to the
     * argument do not reach the row. The adapter is updated only if getView has already run.
     */
    private void setDataList1(List<Item> list) {
        mDataList1.clear();
        mDataList1.addAll(list);
        if (mRecyclerView1 != null) {
            ((DialogAdapter) mRecyclerView1.getAdapter()).setDataList(mDataList1);
        }
    }

    /**
     * Same as setDataList1, for row 2.
     */
    private void setDataList2(List<Item> list) {
        mDataList2.clear();
        mDataList2.addAll(list);
        if (mRecyclerView2 != null) {
            ((DialogAdapter) mRecyclerView2.getAdapter()).setDataList(mDataList2);
        }
    }

    /**
     * Posts a ShareEvent carrying the success flag and the channel id. Any exception from posting
     * is logged and not thrown back into the click handler.
     */
    private void postEvent(boolean success, Object[] params,int shareTarget) {
        try {
            ShareEvent shareEvent = new ShareEvent(success);
            shareEvent.setChannel(shareTarget);
            BusProvider.getInstance().post(shareEvent);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Binds Item lists to icon cells and handles taps on them; a tap's target is the item id
     * stored in the icon's tag.
     */
    private class DialogAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {
        private Context mContext;
        private List<Item> mDataList = new ArrayList<>();

        private DialogAdapter(Context context) {
            mContext = context;
        }

        /**
         * Copies the list and redraws every cell.
         */
        private void setDataList(List<Item> list) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            Item item = mDataList.get(position);
            // iconRes keeps its default -1 only for items built with the URL constructor. For
            // those, Glide loads imageUrl and the literal name is shown; all other items take both
            // icon and name from resources.
            if (item.iconRes != -1) {
                holder.name.setText(item.nameRes);
                holder.icon.setBackground(mContext.getResources().getDrawable(item.iconRes));
            } else {
                Glide.with(mContext)
                        .load(item.imageUrl)
                        .into(holder.icon);
                holder.name.setText(item.name);
            }
            // The adapter listens to every icon. The tag, boxed from the int id, is what onClick
            // reads back.
            holder.icon.setOnClickListener(this);
            holder.icon.setTag(item.id);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onClick(View v) {
            // The listener is set only on icons, so this check passes for them; the cast unboxes
            // the id set in onBindViewHolder.
            if (v.getId() == R.id.icon) {
                int target = (int) v.getTag();
                switch (target) {
                    case 1:
                        // Each share target first checks that its app is installed. If it is not,
                        // a toast is shown and the dialog stays open; otherwise doShare starts the
                        // share and the dialog closes.
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                        } else {
                            doShare(target);
                            dismiss();
                        }
                        break;
                    case 2:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);

                        } else {
                            doShare(target);
                            dismiss();
                        }
                        break;
                    case 3:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                        } else {
                            doShare(target);
                            dismiss();
                        }
                        break;
                    case 4:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                        } else {
                            doShare(target);
                            dismiss();
                        }
                        break;
                    case 5:
                        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIBO_PACKAGENAME)) {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT);
                        } else {
                            doShare(target);
                            dismiss();
                        }
                        break;
                    case LINK_COPY:
                        // With no page or an empty URL, the tap is ignored and the dialog stays
                        // open.
                        if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) return;
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard == null) return;
                        // Copies the page URL as plain text, shows a toast and closes the dialog;
                        // if no clipboard service is returned, the dialog stays open.
                        ClipData clip = ClipData.newPlainText("WebUrl", mWebView.getUrl());
                        clipboard.setPrimaryClip(clip);
                        if (mWebView.getUrl() != null) {
                            HXToast.showShortToast(R.string.share_copy_suss);
                        }
                        dismiss();
                        break;
                    case REFRESH_PAGE:
                        if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) return;
                        mWebView.reload();
                        dismiss();
                        break;
                    // Ids 8 to 10 read mKeys at a fixed index. Higher ids go through default,
                    // which checks the index is in range first. Example: id 11 reads mKeys index 3
                    // only when there are at least four keys.
                    case OTHER_ITEM:
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(0)));
                        dismiss();
                        break;
                    case OTHER_ITEM + 1:
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(1)));
                        dismiss();
                        break;
                    case OTHER_ITEM + 2:
                        BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(2)));
                        dismiss();
                        break;
                    default:
                        if (target >= OTHER_ITEM && target - OTHER_ITEM < mKeys.size()) {
                            BusProvider.getInstance().post(new BtnClickEvent(mKeys.get(target - OTHER_ITEM)));
                            dismiss();
                        }
                        break;
                }
            }
        }

        /**
         * Sets the target on the shared ShareItem and forces ShareType to 16 before sending it.
         * mContext must be an Activity because the result is requested with PLUGIN_SHARE_CODE. A
         * successful ShareEvent is posted right after the launch, before any result arrives.
         */
        private void doShare(int shareTarget) {
            Intent intent = new Intent();
            mShareItem.ShareTarget = shareTarget;
            mShareItem.ShareType = 16;
            // 微博走单独的分享页
            if (mShareItem.ShareTarget == 5) {
                intent.setClass(mContext, WBShareActivity.class);
                intent.putExtra("ShareItem", mShareItem);
                ((Activity)mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
            } else {
                intent.putExtra("ShareItem", mShareItem);
                intent.setClass(mContext, ShareActivity.class);
                ((Activity)mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
            }
            postEvent(true, null,shareTarget);
        }
    }

    /**
     * One icon in either row. The int constructor uses drawable and string resources. The String
     * constructor uses an image URL and literal text and leaves iconRes at -1, which
     * onBindViewHolder treats as the remote case.
     */
    public class Item {
        int id;
        int iconRes = -1;
        int nameRes;
        String imageUrl;
        String name;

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

    /**
     * Holds the name and icon views of one cell; onClick matches taps by the icon's view id.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        private ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
