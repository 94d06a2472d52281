package com.jaltelio.QDReader.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.widget.interaction.InteractionType;

/**
 * The vote (tickets) dialog of a book: it shows the vote page of the given URL over the screen,
 * opened from the given place.
 */
public class VoteDialog extends Dialog {
    private final long mBookId;
    private final String mFrom;
    private WebView mWebView;
    private InteractionType mInteractionType;

    public VoteDialog(Activity activity, long bookId, String from) {
        super(activity);
        mBookId = bookId;
        mFrom = from;
        mWebView = new WebView(activity);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Loads the vote page and shows the dialog. */
    public void setUrl(String url) {
        if (mWebView == null || url == null) {
            return;
        }
        mWebView.loadUrl(url);
        Activity owner = getOwnerActivity();
        if (!isShowing() && (owner == null || !owner.isFinishing())) {
            show();
        }
    }

    public void setInteractionType(InteractionType type) {
        mInteractionType = type;
    }

    public InteractionType getInteractionType() {
        return mInteractionType;
    }

    public long getBookId() {
        return mBookId;
    }

    public String getFrom() {
        return mFrom;
    }

    public void resume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void pause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /** Closes the dialog and frees its page. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
