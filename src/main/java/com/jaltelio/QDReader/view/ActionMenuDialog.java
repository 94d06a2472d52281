/*
 * Holds menu items in two parallel lists and builds a fresh PopupWindow from them on each show.
 * Every item gets a click listener that closes the popup and then passes its index to the
 * listener; showing again first closes any popup still open.
 */
package com.jaltelio.QDReader.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.app.R;

import java.util.ArrayList;
import java.util.List;

/** A drop-down menu of labelled items with icons, shown at a view; a tap tells the item's position. */
public class ActionMenuDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    /**
     * labels and icons share indexes; addItem and clearItems keep them in step.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private OnItemClickListener listener;
    private PopupWindow popup;

    public ActionMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void addItem(String label, int iconRes) {
        labels.add(label);
        icons.add(iconRes);
    }

    public void clearItems() {
        labels.clear();
        icons.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the items under anchor, or over it when above is true. */
    public void show(View anchor, boolean above) {
        LinearLayout menu = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.action_menu_layout, null);
        for (int i = 0; i < labels.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.action_menu_item, menu, false);
            item.setText(labels.get(i));
            // The icon goes on the left; a resource id of 0 draws none.
            item.setCompoundDrawablesWithIntrinsicBounds(icons.get(i), 0, 0, 0);
            // A per-item copy, so each listener reports its own index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the callback runs, so the callback may show the menu again.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            menu.addView(item);
        }
        // Only one popup is kept; the previous one is closed before being replaced.
        dismiss();
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that outside taps close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        if (above) {
            menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Shifts up by the anchor's height plus the menu's: a 48 px anchor and a 200 px menu
            // give -248, putting the menu's bottom at the anchor's top.
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() - menu.getMeasuredHeight(), Gravity.END);
        } else {
            popup.showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
