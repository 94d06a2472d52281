/*
 * Runs the book purchase screen. Once the user is logged in, init() reads the book and chapter ids
 * from the launching Intent, looks the book up through BookManager2 and sets a new BuyPayView as
 * the whole content. buyPayView stays null until init() runs, so each later use checks it first.
 * Later resumes and some returned results reload that view, and some of them report RESULT_OK back
 * to this screen's caller.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.components.entity.BookInfo;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.view.buy.BuyPayView;

public class BuyActivity extends BaseActivity {
    private BuyPayView buyPayView;
    public long bookId;
    public long chapterId;
    public BookInfo book;
    /**
     * Stays true only until the first onResume, which directly follows onCreate, where the view
     * was just built.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without a login only Login() runs here, so bookId, chapterId and book keep their
        // defaults and buyPayView stays null.
        if (!isLogin()) {
            Login();
        } else {
            init();
        }
        // The tracker call runs whether or not the user is logged in.
        CmfuTracker("hx_P_PayPage", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after the first one reload the view, because the first one follows the
        // fresh build in onCreate.
        if (!firstResume) {
            refresh();
        }
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public long getPositionBookid() {
        return bookId;
    }

    @Override
    protected boolean getFlingBackFeature() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (buyPayView != null) {
            buyPayView.release(this);
        }
        super.onDestroy();
    }

    private void init() {
        // Missing extras leave bookId at 0 and chapterId at -1.
        bookId = getIntent().getLongExtra("QDBookId", 0L);
        chapterId = getIntent().getLongExtra("ChapterId", -1);
        book = BookManager2.getInstance().getBook(bookId);
        String AlgInfo = getIntent().getStringExtra("AlgInfo");
        buyPayView = new BuyPayView(this);
        // The algorithm info string goes to the view only when it is neither null nor empty.
        if (!TextUtils.isEmpty(AlgInfo)) {
            buyPayView.setAlgInfo(AlgInfo);
        }
        setContentView(buyPayView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 forwards a success to this activity's own caller and closes the screen;
        // other result codes keep the user here.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 100) {
            // Request 100 re-checks isLogin(): if logged in, it builds the page that onCreate
            // skipped; otherwise the screen closes.
            if (isLogin()) {
                init();
            } else {
                finish();
            }
        } else if (requestCode == 119) {
            if (buyPayView != null) {
                buyPayView.reload(false);
            }
        }
    }

    private void refresh() {
        if (buyPayView != null)
            buyPayView.reload(false);
        // RESULT_OK is set on every refresh, whether or not the reload changed anything.
        setResult(RESULT_OK);
    }

    public void showTipDialog(String aMesage, boolean finish, boolean showBuy) {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            ConfirmDialog.show(this, getResources().getString(R.string.tishi), aMesage, getResources().getString(R.string.queren),
                    null,new ConfirmClickListener(this,finish, showBuy), null );
        }
    }
}
