/*
 * Demo screen for the shared loading dialog and the HXToast variants. The buttons show, in turn:
 * the loading dialog, a plain text toast, a toast with an icon URL and text, the same with a long
 * string that has no spaces, and a list of three icon toasts passed in one call.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.welvitec.framework.widget.HXToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.LoadingDialog;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class GloableLoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gloable_loading);

        findViewById(R.id.btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog from the button's context, and nothing here ever
                // dismisses it.
                LoadingDialog dialog = new LoadingDialog(v.getContext());
                dialog.show();
            }
        });
        findViewById(R.id.toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXToast.showShortToast("我是普通toast");
            }
        });
        findViewById(R.id.toast1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToastItemModel takes the image URL first and the message text second.
                HXToast.showShortToast(new HXToast.ToastItemModel("http://images.example/boss/5319_icon_hx_toast_default22.png",
                        "我是带图标的toast"));
            }
        });
        findViewById(R.id.toast2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A long string with no spaces, to check how the toast handles text it cannot
                // break at a word boundary.
                HXToast.showShortToast(new HXToast.ToastItemModel("http://images.example/boss/5319_icon_hx_toast_default22.png",
                        "121211111111111asdsadsadsadsadsadsadsada7349023450578349057st"));

            }
        });
        findViewById(R.id.toast3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three items with long texts and two different icon URLs, to check the layout
                // with varied content.
                HXToast.ToastItemModel toastItemModel1 = new HXToast.ToastItemModel("http://images.example/boss/5319_icon_hx_toast_default22.png",
                        "我是带图标的toast我是带图标的toast我是带图标的toast我是带图标的toast我是带图标的toast我是带图标的toast");
                HXToast.ToastItemModel toastItemModel2 = new HXToast.ToastItemModel("http://images.example/boss/3653_icon_hx_toast_default11.png",
                        "我是带图标的toast我是带图标的toast我是带图标的toast我是带图标的toas23432423我是带图标的toast");
                HXToast.ToastItemModel toastItemModel3 = new HXToast.ToastItemModel("http://images.example/boss/5319_icon_hx_toast_default22.png",
                        "我是带图标的toast我是11的toa 带图标的toast");
                List<HXToast.ToastItemModel> list = new ArrayList<>();
                list.add(toastItemModel1);
                list.add(toastItemModel2);
                list.add(toastItemModel3);
                // The list overload receives all three items in a single call; how they are shown
                // is left to HXToast.
                HXToast.showShortToast(list);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
