/*
 * Static helpers that build and show single-choice list dialogs, in one-list and two-panel forms,
 * through QDSingleChoiceBuilder and CommonReportAdapter. Choices are stored in two static fields
 * instead of being returned, so the caller's positive-button listener reads them back through
 * getPrimarySelectedPosition and getSecondarySelectedPosition. Each show method first resets the
 * fields to -1. Because the state is static and shared, only the most recently shown dialog's
 * choices can be read. The single-list variants take extra window steps when the context is the
 * reader activity so that its full-screen mode survives the dialog.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.jaltelio.QDReader.framework.widget.dialog.QDSingleChoiceBuilder;
import com.daltetix.QDReaderActivity;
import com.daltetix.R;
import com.daltetix.adapter.CommonReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListDialog {


    /**
     * -1 means nothing has been chosen yet. Item clicks set these values, and every show method
     * resets them at its start.
     */
    private static int mPrimarySelectedPosition = -1;
    private static int mSecondarySelectedPosition = -1;


    /**
     * 显示列表dialog
     * @param context
     * @param title 列表项标题
     * @param infoList 列表数据
     * @param clickListener 单击事件
     */
    public static void showListDialog(Context context, String title, List<String> infoList,
                                      String positiveText, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        // Reset so that a choice from an earlier dialog is never reported for this one.
        mPrimarySelectedPosition = -1;

        final QDSingleChoiceBuilder builder = new QDSingleChoiceBuilder(context);
        setTitleAttribute(context,builder);
        builder.setTitle(title);
        builder.setMaxDisplayedItemCount(11);
        final CommonReportAdapter adapter = new CommonReportAdapter(context);
        adapter.setItemList(infoList);
        // The builder's forceDialogShown flag stays on until the first item is picked. Each click
        // moves the adapter's check mark and records the position before turning the flag off.
        builder.forceDialogShown(true);
        builder.setSingleChoiceItemsAndAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int position) {
                VdsAgent.onClick(this, dialog, position);
                adapter.setCheckedPosition(position);
                mPrimarySelectedPosition = position;
                builder.forceDialogShown(false);

            }
        });
        // The caller's listener receives the positive click and reads the choice through
        // getPrimarySelectedPosition, which is still -1 if nothing was picked. The cancel button
        // has no listener.
        builder.setPositiveButton(positiveText, clickListener);
        builder.setNegativeButton(context.getText(R.string.quxiao), null);
        builder.setOnDismissListener(dismissListener);
        //屏蔽阅读器的沉浸处理
        if(context instanceof QDReaderActivity){
            builder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //不可获取焦点
            builder.showAtCenter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
                FullScreenImmersiveUtil.hideSystemUI(builder.getDialog().getWindow().getDecorView());
            }
            builder.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else {
            builder.showAtCenter();
        }

    }
    /**
     * 显示列表dialog
     * @param context 上下文
     * @param title dialog标题
     * @param message 内容
     * @param infoList 数据列表
     * @param clickListener 点击事件
     */
    public static void showListDialog(Context context, String title, String message,List<String> infoList,String positiveText,
                                      DialogInterface.OnClickListener clickListener) {
        // Same flow as the first variant, but it adds a styled message line and sets no dismiss
        // listener. Title and message are styled through the TextView overloads, which skip a null
        // view.
        mPrimarySelectedPosition = -1;

        final QDSingleChoiceBuilder builder = new QDSingleChoiceBuilder(context);
        setTitleAttribute(context, builder.getTitleTextView());
        builder.setTitle(title);
        setMessageAttribute(context, builder.getMessageTextView());
        builder.setMessage(message);
        builder.setMaxDisplayedItemCount(11);
        final CommonReportAdapter adapter = new CommonReportAdapter(context);
        adapter.setItemList(infoList);
        builder.forceDialogShown(true);
        builder.setSingleChoiceItemsAndAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int position) {
                VdsAgent.onClick(this, dialog, position);
                adapter.setCheckedPosition(position);
                mPrimarySelectedPosition = position;
                builder.forceDialogShown(false);

            }
        });
        builder.setPositiveButton(positiveText, clickListener);
        builder.setNegativeButton(context.getText(R.string.quxiao), null);

        if(context instanceof QDReaderActivity){
            builder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //不可获取焦点
            builder.showAtCenter();
            // android 5.0以上的手机在此处要重新设置沉浸
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
                FullScreenImmersiveUtil.hideSystemUI(builder.getDialog().getWindow().getDecorView());
            }
            builder.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else {
            builder.showAtCenter();
        }


    }

    /**
     * 两级列表只是第一级选中位置
     */
    public static int getPrimarySelectedPosition(){
        return mPrimarySelectedPosition;
    }

    /**
     * 两级列表只是第二级选中位置
     */
    public static int getSecondarySelectedPosition(){
        return  mSecondarySelectedPosition;
    }

    /**
     * 显示双列表dialog
     * @param context 上下文
     * @param primaryHead       主列表标题
     * @param primaryInfo     主列表数据
     * @param secondaryHead     副列表标题
     * @param secondaryInfo   副列表数据
     * @param clickListener   点击事件
     */
    public static void showDoublePanelListDialog(Context context,String primaryHead, List<String> primaryInfo,String secondaryHead, List<String> secondaryInfo, String positiveText,
                                                 DialogInterface.OnClickListener clickListener){
        // Both positions start at -1 so the listeners below can tell when each panel has had a
        // pick.
        mPrimarySelectedPosition = -1;
        mSecondarySelectedPosition = -1;

        final QDSingleChoiceBuilder builder = new QDSingleChoiceBuilder(context);
        setTitleAttribute(context,builder);

        // Headers, adapters and listeners are passed as parallel lists: index 0 is the primary
        // panel and index 1 the secondary.
        List<String> tHead = new ArrayList<>();
        tHead.add(primaryHead);
        tHead.add(secondaryHead);

        final CommonReportAdapter primaryAdapter = new CommonReportAdapter(context);
        primaryAdapter.setItemList(primaryInfo);

        final CommonReportAdapter secondaryAdapter = new CommonReportAdapter(context);
        secondaryAdapter.setItemList(secondaryInfo);

        List<BaseAdapter> multiList = new ArrayList<>();
        multiList.add(primaryAdapter);
        multiList.add(secondaryAdapter);

        List<DialogInterface.OnClickListener> listenerList = new ArrayList<>();
        listenerList.add(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int position) {
                VdsAgent.onClick(this, dialog, position);
                primaryAdapter.setCheckedPosition(position);
                mPrimarySelectedPosition = position;
                // The flag is turned off only once both panels have a selection. Example: picking
                // row 2 on the primary panel while the secondary is still -1 leaves it on; a later
                // pick of row 0 on the secondary sees primary 2 and turns it off.
                if(mSecondarySelectedPosition!=-1) {
                    builder.forceDialogShown(false);
                }
            }
        });
        listenerList.add(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int position) {
                VdsAgent.onClick(this, dialog, position);
                secondaryAdapter.setCheckedPosition(position);
                mSecondarySelectedPosition = position;
                if(mPrimarySelectedPosition!=-1) {
                    builder.forceDialogShown(false);
                }
            }
        });

        builder.forceDialogShown(true);
        builder.setMultiPanelSingleChoiceItemsAndAdapter(tHead, multiList, listenerList);
        builder.setPositiveButton(positiveText, clickListener,false);
        builder.setNegativeButton(context.getText(R.string.quxiao), null);
        builder.showAtCenter();
    }

    /**
     * Builder overload: it always installs fresh LinearLayout params with 24dp left and top
     * margins, no right margin and a 1dp bottom margin, then sets an 18sp title drawn with fake
     * bold.
     */
    private static void setTitleAttribute(Context context, QDDialogBuilder builder){
        TextView mTitle = builder.getTitleTextView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DpUtil.dp2px(24.0f),DpUtil.dp2px(24.0f),0,DpUtil.dp2px(1.0f));

        mTitle.setTextSize(18.f);
        mTitle.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setLayoutParams(params);
    }

    /**
     * 设置列表标题的样式
     * @param context
     * @param title
     */
    private static void setTitleAttribute(Context context, TextView title) {
        // Null-safe overload that keeps the title's existing params when present; the cast assumes
        // they are LinearLayout params. Margins are 24dp at the sides, 20dp at the top and 5dp at
        // the bottom, and the size is applied in pixels from a dimension resource.
        if (title != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(DpUtil.dp2px(24.0f), DpUtil.dp2px(20.0f), DpUtil.dp2px(24.0f), DpUtil.dp2px(5.0f));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_17));
            title.setTextColor( context.getResources().getColor(R.color.color_4A4A4A));
            title.getPaint().setFakeBoldText(true);
            title.setLayoutParams(params);
        }
    }

    /**
     * 修改提示信息
     * @param context
     * @param msg
     */
    private static void setMessageAttribute(Context context, TextView msg) {
        // Same pattern for the message: 20dp top, 1dp bottom, a smaller dimension size, a gray
        // color and no bold.
        if (msg != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(DpUtil.dp2px(24.0f), DpUtil.dp2px(20.0f), DpUtil.dp2px(24.0f), DpUtil.dp2px(1.0f));
            msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_15));
            msg.setTextColor(context.getResources().getColor(R.color.discuss_color_969696));
            msg.setLayoutParams(params);
        }
    }
}
