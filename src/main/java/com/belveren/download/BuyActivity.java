/*
 * Screen that hosts a BuyChapterView for one book, read from the QDBookId, ChapterId and optional
 * AlgInfo intent extras. It reloads the purchase data whenever the user comes back to it. It
 * reports RESULT_OK to its caller after such a reload, or after a successful result for request
 * code 111.
 */
package com.belveren.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;

public class BuyActivity extends BaseActivity {
    public long chapterid;
    public long qdbookid;
    public BookItem mBook;
    private BuyChapterView mBuyChapterView;
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and is skipped; later resumes, after returning from
        // another screen, reload the data and set RESULT_OK.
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
        // The view gets onDestroy with this activity before the activity itself is torn down.
        if (mBuyChapterView != null)
            mBuyChapterView.onDestroy(this);
        super.onDestroy();
    }

    private void init() {
        // A missing book id gives 0 and a missing chapter id gives -1.
        qdbookid = this.getIntent().getLongExtra("QDBookId", 0);
        chapterid = this.getIntent().getLongExtra("ChapterId", -1);
        mBook = QDBookManager.getInstance().getBookByQDBookId(qdbookid);
        String algInfo = this.getIntent().getStringExtra("AlgInfo");
        mBuyChapterView = new BuyChapterView(this);
        if (!TextUtils.isEmpty(algInfo)) {
            mBuyChapterView.setAlgInfo(algInfo);
        }
        setContentView(mBuyChapterView);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 99) {
            if (QDUserManager.getInstance().isLogin()) {
                // Rebuilds the whole view from the intent once the user is logged in.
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
        this.setResult(RESULT_OK);
    }


}
