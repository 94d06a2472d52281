/*
 * Gives the reader engine's IQdReaderPlugin access to app-side UI. It provides a bind-phone
 * confirmation dialog and a share sheet for a book. The remaining methods pass straight through to
 * Navigator for URLs, quick login, book detail and book list pages. Unlike the other bridge
 * classes here, it implements an interface instead of extending a base class.
 */
package com.daltetix.pluginImpl;

import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.readerengine.plugin.IQdReaderPlugin;
import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.dialog.DetailMoreDialog;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class QdReaderPluginImpl implements IQdReaderPlugin {

    @Override
    public void showBindPhoneDialog(Context context) {
        CenterDialog centerDialog = new CenterDialog(context);

        // The title and both button labels come from string resources; one listener handles both
        // buttons, and only the positive one acts.
        centerDialog.setTitle(context.getResources().getString(R.string.binding_phone_tips))
                .setNegative(context.getResources().getString(R.string.quxiao))
                .setPositive(context.getResources().getString(R.string.bind_phone))
                .setOnClickListener((dialog, which) -> {
                    // Every click goes to VdsAgent.lambdaOnDialogClick first, before the button is
                    // checked.
                    VdsAgent.lambdaOnDialogClick(dialog, which);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The bind-phone URL from UserApi opens through the same Navigator.to that
                        // navigatorTo uses.
                        Navigator.to(context, UserApi.getBindPhoneUrl());
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    }
                }).show();
    }

    @Override
    public void navigatorTo(Context context, String url) {
        Navigator.to(context, url);
    }

    @Override
    public void quickLogin(Context context, int flag) {
        Navigator.quickLogin(context, flag);
    }

    @Override
    public void showShareDialog(Context context, long qdbookId) {
        DetailMoreDialog dialog = new DetailMoreDialog(context, qdbookId);

        // 10 is only the initial capacity; five share targets are added, each with a numeric id,
        // an icon and a label, and the order added is the order passed to setDataList1.
        List<DetailMoreDialog.Item> list = new ArrayList<>(10);
        list.add(new DetailMoreDialog.Item(2,
                R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
        list.add(new DetailMoreDialog.Item(1,
                R.drawable.ic_wechat_moment, R.string.share_to_moments));
        list.add(new DetailMoreDialog.Item(5,
                R.drawable.ic_sina, R.string.share_to_sina));
        list.add(new DetailMoreDialog.Item(3,
                R.drawable.ic_icon_login_qq, R.string.share_to_qq));
        list.add(new DetailMoreDialog.Item(4,
                R.drawable.ic_qzone, R.string.share_to_qzone));
        dialog.setDataList1(list);
        dialog.showDialog();
        // Called after showDialog, so it acts on the dialog that is already showing.
        dialog.setRecycleViewInVisible2();
    }

    @Override
    public void openBookDetail(Context context, long qdbookId) {
        Navigator.openBookDetail(context, qdbookId);
    }

    @Override
    public void openBookListActivity(Context context, long bookListId, long ownerId) {
        Navigator.openBookListActivity(context, bookListId, ownerId);
    }
}
