/*
 * Builds and shows an icon-and-text "more" menu in a popup: callers register rows with addItem,
 * setTextColor and setEnable, then call a showPopupWindow overload. All overloads end in the
 * nine-argument version, which rebuilds the whole view tree and a new QDPopupWindow from the
 * stored maps on every call. Each row's tag is its zero-based position, and onClick passes that
 * position to the Listener. Closing the popup by a tap, by the menu key or from outside goes
 * through the dismiss listener, which calls Listener.onDismiss. clearMap resets the rows and their
 * per-position settings together.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.daltetix.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * “更多”弹窗，列表项带图标和文字
 */
public class QDMorePopup implements View.OnClickListener {
    private Context mContext;
    private QDPopupWindow mQDPopupWindow;
    private ScrollView mScrollView;
    private Listener mListener;//点击接口
    private LinearLayout mLinearLayout;
    private LayoutInflater mInflater;
    private boolean changeState = false;
    /**
     * Insertion order is the on-screen order, because the row tag is taken from the child count.
     * Re-adding an existing text replaces its ItemModel but keeps its original position.
     */
    private Map<String, ItemModel> map = new LinkedHashMap<String, ItemModel>();//更多弹窗里的 列表项

    private int selectIndex = 0;//当前选中项
    /**
     * Keys are zero-based row positions, matched against the row tag while rows are built. The
     * values go to Color.parseColor, so a malformed string throws while the popup is being built.
     */
    private Map<Integer, String> textColorMap = new HashMap<>();//第几项需要修改文字颜色
    /**
     * Only the exact value "false" disables a row. Any other value, or no entry, leaves the row
     * enabled.
     */
    private Map<Integer, String> itemEnableMap = new HashMap<>();//第几项是否可用

    public void setIndex(int index) {
        this.selectIndex = index;
    }

    public int getIndex() {
        return selectIndex;
    }

    private int selectedColor;
    private int normalColor;

    public void addItem(String text, ItemModel icon) {
        map.put(text, icon);
    }

    public void addItem(String text, int resourceId) {
        map.put(text, new ItemModel(text, resourceId, false));
    }

    public void setTextColor(int i, String color) {//第几项的文字颜色，如 #ffffff
        textColorMap.put(i, color);
    }

    public void setEnable(int i, String enable) {//第几项是否可用，值为 "false" 时禁用
        itemEnableMap.put(i, enable);
    }

    public void setListener(Listener listener) {//接口
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a listener: the popup stays open and selectIndex is unchanged.
        // With a listener, the row position is reported first, then recorded as selectIndex, then
        // the popup is dismissed.
        if (mListener != null) {
            Log.e("..", "" + v.getTag());
            mListener.clickItem((Integer) v.getTag());
            selectIndex = (Integer) v.getTag();
            dismiss();
        }
    }

    /**
     * 弹出popup
     *
     * @param parent 在那个view下面跳出
     */
    public void showPopupWindow(View parent, boolean isList, int position) {
        // The y offset is the status bar height plus position + 35 dp. For example, position 10
        // places the popup 45 dp below the status bar, 16 dp from the left edge.
        int statusBarHeight = CommonUtil.getStatusBarHeight2(mContext);
        showPopupWindow(parent, isList, false, true, Gravity.TOP | Gravity.LEFT,
                CommonUtil.dip2px(mContext, 16.0F),
                statusBarHeight + CommonUtil.dip2px(mContext, position + 35), 0, false);
    }

    public void showPopupWindow(View parent, boolean isList) {
        int statusBarHeight = CommonUtil.getStatusBarHeight2(mContext);
        showPopupWindow(parent, isList, false, true, Gravity.TOP | Gravity.LEFT,
                CommonUtil.dip2px(mContext, 16.0F),
                statusBarHeight + CommonUtil.dip2px(mContext, 16.0F), 0, false);
    }

    /**
     * show方式
     */
    public void showPopupWindow(View parent, boolean isList, boolean isDrop, int gravity, int x, int y) {
        // Delegates with touchable set to true, width 0 (no minimum row width) and left-aligned
        // text.
        showPopupWindow(parent, isList, isDrop, true, gravity, x, y, 0, false);
    }

    public void showPopupWindow(View parent, boolean isList, boolean isDrop, boolean touchable, int gravity, int x, int y) {
        showPopupWindow(parent, isList, isDrop, touchable, gravity, x, y, 0, false);
    }

    /**
     * 弹出指定某个位置
     */
    public void showPopupWindow(View parent, boolean isList, boolean isDrop, boolean touchable, int gravity, int x, int y, int width, boolean isTextCenter) {
        // Everything below is created fresh, so items added after a previous show appear the next
        // time the popup is shown.
        this.changeState = isList;
        mInflater = LayoutInflater.from(mContext);
        mScrollView = new ScrollView(mContext);
        mLinearLayout = new LinearLayout(mContext);
        mScrollView.setBackgroundResource(R.drawable.bg_book_pop);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setPadding(0, 0, 0, 0);
        mScrollView.addView(mLinearLayout);

        selectedColor = mContext.getResources().getColor(R.color.register_code_color);
        normalColor = mContext.getResources().getColor(R.color.btn_black);
        // A setting value of exactly 1 counts as night mode, and it halves the icon opacity.
        int setting = QDReaderUserSetting.getInstance().getSettingIsNight();//夜间模式
        boolean isNightMode = (setting == 1);

        for (Map.Entry<String, ItemModel> stringBitmapEntry : map.entrySet()) {
            String text = stringBitmapEntry.getKey().toString();
            ItemModel item = stringBitmapEntry.getValue();
            LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.more_popup_text_item, null);
            // Each row has a fixed size of 145×48 dp. A positive width only raises the minimum
            // width and does not change these layout params.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(DpUtil.dp2px(145.0F), DpUtil.dp2px(48.0F)));
            if (width > 0) itemView.setMinimumWidth(width);

            TextView textviewItem = (TextView) itemView.findViewById(R.id.textview);
            ImageView imageview = (ImageView) itemView.findViewById(R.id.icon);
            imageview.setAlpha(isNightMode ? 0.5f : 1f);
            View lineView = itemView.findViewById(R.id.lineView);
            if (isTextCenter) {
                textviewItem.setGravity(Gravity.CENTER);
            }

            textviewItem.setText(text);
            // The tag is read before addView, so the first row gets 0, the second 1, and so on.
            // This is the value onClick reports.
            itemView.setTag(mLinearLayout.getChildCount());
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.reddot).setVisibility(item.mIsShowRed ? View.VISIBLE : View.GONE);
            // The divider is shown on every row except the first, so lines appear only between
            // rows.
            if (mLinearLayout.getChildCount() > 0) {
                lineView.setVisibility(View.VISIBLE);
            }
            mLinearLayout.addView(itemView);
            imageview.setImageResource(item.mResurceId);

            // The tag was boxed as an Integer, and here it is unboxed back to compare it with the
            // map keys.
            int tag = (int) itemView.getTag();

            if (textColorMap != null && textColorMap.size() > 0) {
                for (Map.Entry<Integer, String> integerStringEntry : textColorMap.entrySet()) {
                    int i = integerStringEntry.getKey();
                    String value = integerStringEntry.getValue();
                    if (tag == i) {
                        QDLog.e("value1:" + value);
                        textviewItem.setTextColor(Color.parseColor(value));
                    }
                }
            }
            if (itemEnableMap != null && itemEnableMap.size() > 0) {
                for (Map.Entry<Integer, String> integerStringEntry : itemEnableMap.entrySet()) {
                    int i = integerStringEntry.getKey();
                    String value = integerStringEntry.getValue();
                    if (tag == i) {
                        QDLog.e("value1:" + value);
                        if (value.equals("false")) {
                            itemView.setEnabled(false);
                        }
                    }
                }
            }
        }

        // A new window is created on each show. The setFocusable, setTouchable and
        // setOutsideTouchable setters below act on this latest window, and they need a prior show
        // because only this method assigns it.
        mQDPopupWindow = new QDPopupWindow(null, 0, 0);
        mQDPopupWindow.setContentView(mScrollView);
        mQDPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mQDPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mQDPopupWindow.setFocusable(true);
        mQDPopupWindow.setTouchable(true);

        mQDPopupWindow.setOutsideTouchable(true);
        mQDPopupWindow.setAnimationStyle(R.style.moreAnimation);
        mQDPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //按菜单键关闭弹窗
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // This runs for every kind of dismissal, including the one triggered by onClick, so a
        // click reports clickItem and then onDismiss.
        mQDPopupWindow.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        // Any exception from showing is logged and swallowed, so the caller gets no signal that
        // the popup did not appear.
        try {
            if (isDrop)
                mQDPopupWindow.showAsDropDown(parent, x, y);
            else
                mQDPopupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    public int getListWallIcon() {
        // The stored setting must be numeric, or Integer.valueOf throws. A value of 1 selects the
        // picture icon, and any other number selects the list icon.
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        if (type == 1) {
            return R.drawable.ic_icon_bookrack_pic;
        } else {
            return R.drawable.ic_icon_bookrack_list;
        }
    }

    public void dismiss() {
        // Safe to call repeatedly or before any show, because it acts only on a window that exists
        // and is showing.
        if (mQDPopupWindow != null && mQDPopupWindow.isShowing()) {
            mQDPopupWindow.dismiss();
        }
    }

    public LinearLayout getLinearlaLayout() {
        return mLinearLayout;
    }

    public void setFocusable(boolean focusable) {
        mQDPopupWindow.setFocusable(focusable);
    }

    public void setTouchable(boolean touchable) {
        mQDPopupWindow.setTouchable(touchable);
    }

    public void setOutsideTouchable(boolean touchable) {
        mQDPopupWindow.setOutsideTouchable(touchable);
    }

    public interface Listener {
        /**
         * clickItem
         * 参数表示第几个
         */
        public void clickItem(int pos);

        void onDismiss();
    }

    public static class ItemModel {
        public boolean mIsShowRed;
        public String mText;
        public int mResurceId;

        public ItemModel(String text, int resourceId, boolean isShowRed) {
            this.mText = text;
            this.mResurceId = resourceId;
            this.mIsShowRed = isShowRed;
        }
    }

    public QDMorePopup(Context context) {
        this.mContext = context;
    }

    public void clearMap() {
        // The color and enable maps are keyed by row position, so they are cleared with the rows
        // to stop old settings landing on new rows at the same index.
        map.clear();
        textColorMap.clear();
        itemEnableMap.clear();
    }
}
