/*
 * Screen for a book and chapter given by Intent extras that reports RESULT_OK to its caller. init
 * loads the BookItem from QDBookManager by book id. onResume sets RESULT_OK on every resume after
 * the first, so returning from any screen opened here counts as a successful charge.
 * onActivityResult finishes with OK for request 111 with RESULT_OK, and reruns init after a
 * successful login started by showAlert with request 99.
 */
package com.daltetix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;

public class ComicBuyActivity extends BaseActivity {

    /**
     * Both ids default to -1 when the extras are missing.
     */
    public long qdbookid;

    public long chapterid;

    public BookItem mBook;

    /**
     * The first resume follows onCreate and must not count as a return from charging.
     */
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFirstResume) {
            chargeSuccess();
        }

        isFirstResume = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        qdbookid = getIntent().getLongExtra("QDBookId", -1);
        chapterid = getIntent().getLongExtra("ChapterId", -1);
        mBook = QDBookManager.getInstance().getBookByQDBookId(qdbookid);

        getIntent().getStringExtra("AlgInfo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111
                && resultCode == Activity.RESULT_OK) {
            // 充值成功
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 99
                && QDUserManager.getInstance().isLogin()) {
            // 99 is the request code showAlert passes to openLogin, so the book is reloaded once
            // the user is logged in.
            init();
        }
    }

    private void chargeSuccess() {
        setResult(Activity.RESULT_OK);
    }

    /**
     * Does nothing once the screen is finishing. The confirm button opens charging when
     * isLessMoney is true, otherwise login when isLogin is true; isLessMoney wins if both are set.
     */
    public void showAlert(String message, final boolean isLessMoney, final boolean isLogin) {
        if (isFinishing()) {
            return;
        }
        QDDialogUtils.showAlert(this, getResources().getString(R.string.tishi), message, getResources().getString(R.string.queren), null,
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (isLessMoney) {
                            Navigator.openCharge();
                        } else if (isLogin) {
                            Navigator.openLogin(ComicBuyActivity.this, 99);
                        }
                    }
                }, null);
    }
}
