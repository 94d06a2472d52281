/*
 * Full-screen dialog for typing a barrage comment and sending it over the comic. onCreate binds
 * the input, counter and buttons, and a text watcher keeps the counter label and its colour in
 * step with the typed length. show focuses the input and opens the soft keyboard after a short
 * delay, and a dismiss listener hides the keyboard again. Sending hands the text to the controller
 * set through setComicDanMuController, records a statistic for the current book and chapter, then
 * closes the dialog.
 */
package com.belveren.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.comic.R;
import com.belveren.activity.delegate.ComicDanMuController;
import com.belveren.manager.ComicManager;
import com.belveren.manager.PluginManager;
import com.belveren.statistic.ComicStatistic;
import com.jaltelio.QDReader.core.util.NetUtil;

public class BarrageDialog extends Dialog implements View.OnClickListener {

    /**
     * Limit shown in the counter, which switches to the warning colour above it; the input itself
     * is not truncated here.
     */
    private static final int MAX_WORD_COUNT = 20;

    private ComicDanMuController mComicDanMuController;

    private FrameLayout mRoot;
    private EditText mEditText;
    private TextView mWordCountTv;
    private View mCloseView;
    private View mSendView;

    public BarrageDialog(@NonNull Context context) {
        super(context, R.style.BarrageDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_barrage_dialog_ly);
        // All view setup sits inside this check, so the view fields are bound only when the dialog
        // has a window.
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams param = win.getAttributes();
            // Match-parent size lets the root view cover the screen, so a tap anywhere outside the
            // input's own views reaches the root click handler and closes the dialog.
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            param.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(param);
            win.setBackgroundDrawableResource(R.color.dialog_bg);
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);

            mRoot = (FrameLayout) findViewById(R.id.dialog_root);
            mEditText = (EditText) findViewById(R.id.barrage_dialog_et);
            mWordCountTv = (TextView) findViewById(R.id.barrage_dialog_count);
            mCloseView = findViewById(R.id.barrage_dialog_close);
            mSendView = findViewById(R.id.barrage_dialog_send);

            mRoot.setOnClickListener(this);
            mCloseView.setOnClickListener(this);
            mSendView.setOnClickListener(this);

            // The counter starts at 0 against MAX_WORD_COUNT before anything is typed.
            mWordCountTv.setText(String.format(getContext().getString(R.string.comic_barrage_count), 0, MAX_WORD_COUNT));
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including paste and delete, with the new full length.
                    BarrageDialog.this.setWordCount(s.length());
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        final InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Set on each show, so the keyboard opened below is hidden however the dialog is closed.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });

        // 延时弹出软键盘
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the dialog is shown; any failure while focusing or opening the
                // keyboard is only logged.
                try {
                    mEditText.requestFocus();
                    inputMethodManager.showSoftInput(mEditText, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        if (i == R.id.barrage_dialog_close) {
            this.dismiss();

        } else if (i == R.id.barrage_dialog_send) {
            // The text is handed off before dismiss, and both happen even when the input is empty.
            this.sendBarrage();
            this.dismiss();

        } else if (i == R.id.dialog_root) {
            this.dismiss();
        }
    }

    private void sendBarrage() {
        // With no network, only a toast is shown; the text is still passed to the controller and
        // the statistic is still recorded.
        if (!NetUtil.isNetworkAvailable(this.getContext())) {
            PluginManager.getInstance().getToastImpl().showToast(getContext(), R.string.reader_net_work_error_toast);
        }

        // Without a controller the text goes nowhere, but the statistic below is still sent.
        if (mComicDanMuController != null) {
            mComicDanMuController.addDanmaku(mEditText.getText().toString());
        }

        ComicManager manager = ComicManager.getInstance();
        // Requires an adapter source on ComicManager; the book and chapter ids come from what is
        // on screen, not from the dialog.
        long mBookID = manager.getAdapterSource().getCurrentBookId();
        long mChapterID = manager.getAdapterSource().getCurrentChapterId();

        // 弹幕发送埋点
        ComicStatistic.statisticBarrageSend(mBookID, mChapterID);
    }

    private void setWordCount(int count) {
        // Example: 20 characters keep the normal colour, while 21 switch to the warning colour and
        // show 21 against 20.
        if (count <= MAX_WORD_COUNT) {
            mWordCountTv.setTextColor(getContext().getResources().getColor(R.color.text_count_normal));
        } else {
            mWordCountTv.setTextColor(getContext().getResources().getColor(R.color.text_count_warning));
        }
        mWordCountTv.setText(String.format(getContext().getString(R.string.comic_barrage_count), count, MAX_WORD_COUNT));
    }

    public void setComicDanMuController(ComicDanMuController mComicDanMuController) {
        this.mComicDanMuController = mComicDanMuController;
    }
}
