/*
 * Hosts a BuyChapterView built from the intent's QDBookId, ChapterId and optional AlgInfo extras,
 * and passes results back to the caller. Coming back to the screen after the first resume, or a
 * result for request code 119, makes the view reload from the network; those resumes also set
 * RESULT_OK. Request code 111 with RESULT_OK finishes with RESULT_OK, and request code 99 rebuilds
 * the view when the user is logged in.
 */
package com.daltetix.pages.chapterdownload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BuyActivity extends BaseActivity {
    public BookItem mBook;
    public long qdbookid;
    public long chapterid;
    private BuyChapterView mBuyChapterView;
    /**
     * Skips the reload on the resume that follows onCreate, since init has just built the view.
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
        if (mBuyChapterView != null) {
            mBuyChapterView.onDestroy(this);
        }
        super.onDestroy();
    }

    private void init() {
        // Missing extras give book id 0 and chapter id -1.
        qdbookid = getIntent().getLongExtra("QDBookId", 0);
        chapterid = getIntent().getLongExtra("ChapterId", -1);
        mBook = QDBookManager.getInstance().getBookByQDBookId(qdbookid);
        String AlgInfo = getIntent().getStringExtra("AlgInfo");
        mBuyChapterView = new BuyChapterView(this, qdbookid, chapterid);
        if (!TextUtils.isEmpty(AlgInfo)) {
            mBuyChapterView.setAlgInfo(AlgInfo);
        }
        setContentView(mBuyChapterView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 99) {
            if (QDUserManager.getInstance().isLogin()) {
                // init sets a new BuyChapterView as the content, replacing the old one.
                init();
            }
        } else if (requestCode == 119) {
            if (mBuyChapterView != null) {
                mBuyChapterView.loadDataFromNet(false);
            }
        }
    }

    private void chargeSuccess() {
        if (mBuyChapterView != null) {
            mBuyChapterView.loadDataFromNet(false);

        }
        setResult(RESULT_OK);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to AppMethodBeat from the Matrix trace library.
        AppMethodBeat.at(this, hasFocus);
    }

}
