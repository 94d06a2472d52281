/*
 * Implements the reader engine's plugin interface by passing its requests to other parts of the
 * app. Navigator handles routes, login and book screens; CenterDialog and DetailMoreDialog show
 * prompts; ProbationManager runs the probation check. Most methods delegate in a single call,
 * while the two dialog methods build their content here before showing it.
 */
package com.daltetix.rn.pluginImpl;

import android.content.Context;
import android.content.DialogInterface;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.readerengine.callback.IProbationDialogCallBack;
import com.jaltelio.QDReader.readerengine.plugin.IQdReaderPlugin;
import com.daltetix.R;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;

import java.util.ArrayList;
import java.util.List;

public class QdReaderPluginImpl implements IQdReaderPlugin {

    @Override
    public void showBindPhoneDialog(Context context) {
        new CenterDialog(context)
                .setTitle(context.getResources().getString(R.string.binding_phone_tips))
                .setNegative(context.getResources().getString(R.string.quxiao))
                .setPositive(context.getResources().getString(R.string.bind_phone))
                .setOnClickListener((dialog, which) -> {
                    // Only the positive button opens the bind-phone URL; any other button does
                    // nothing in this listener.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Navigator.to(context, UserApi.getBindPhoneUrl());
                    }
                }).show();
    }

    @Override
    public void navigatorTo(Context context, String path) {
        Navigator.to(context, path);
    }

    @Override
    public void quickLogin(Context context, int checkedLoginType) {
        Navigator.quickLogin(context, checkedLoginType);
    }

    @Override
    public void showShareDialog(Context context, long bookId) {
        DetailMoreDialog detailMoreDialog = new DetailMoreDialog(context, bookId);
        // At most five entries are added, so the initial capacity of 10 is never exceeded.
        List<DetailMoreDialog.Item> itemList = new ArrayList<>(10);
        itemList.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
        itemList.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
        // In probation mode the Sina entry is left out, leaving four entries in this order:
        // WeChat, Moments, QQ, Qzone.
        if (!ProbationManager.getInstance().isProbationMode()) {
            itemList.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
        }
        itemList.add(new DetailMoreDialog.Item(3,
                R.drawable.ic_icon_login_qq, R.string.share_to_qq));
        itemList.add(new DetailMoreDialog.Item(4,
                R.drawable.ic_qzone, R.string.share_to_qzone));
        detailMoreDialog.setDataList1(itemList);
        detailMoreDialog.showDialog();
        // Only the first list gets data, and this call runs after showDialog.
        detailMoreDialog.setRecycleViewInVisible2();
    }

    @Override
    public void openBookDetail(Context context, long bookId) {
        Navigator.openBookDetail(context, bookId);
    }

    @Override
    public void openBookListActivity(Context context, long bookId, long fromType) {
        Navigator.openBookListActivity(context, bookId, fromType);
    }

    @Override
    public void validateProbation(Context context, IProbationDialogCallBack callBack) {
        // Adapts the engine's callback to ProbationManager's interception callback, forwarding
        // onAgree and onRefuse unchanged; callBack must be non-null when either of them fires.
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                callBack.onAgree();
            }

            @Override
            public void onRefuse() {
                callBack.onRefuse();
            }
        });
    }
}
