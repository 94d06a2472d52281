/*
 * A popup panel view that lets the reader start or cancel a speech package download through the
 * shared TTSInstaller singleton, showing the download state on one button. The constructor
 * inflates the layout, then wires click handling and an installer callback whose events rewrite
 * the button label for progress, completion, stopping and stopped. A click on the button toggles
 * between downloading and stopping. A click elsewhere dismisses the host popup given through
 * setPopWin. The owner supplies a completion listener and calls destroy to pass teardown on to the
 * installer.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.tts.TTSInstaller;
import com.jaltelio.QDReader.component.tts.TTSXunFeiManager;
import com.jaltelio.QDReader.framework.core.tool.TintColorUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;

public class QDReaderTTSDownloadMenu extends LinearLayout implements View.OnClickListener {
    private TextView downloadBtn;
    /**
     * Last progress string shown, kept so repeated reports with the same value are skipped; it
     * starts null.
     */
    private String downloadPro;
    private TextView downloadTitle;
    private LinearLayout layoutTTSDownload;
    private QDPopupWindow mPopWin;
    private OnTTSDownloadListener mTTSDownloadListener;

    public QDReaderTTSDownloadMenu(Activity cxt) {
        super(cxt);
        // init must run first because setListener attaches a handler to downloadBtn, which init
        // assigns.
        init();
        setListener();
    }

    private void init() {
        setFocusableInTouchMode(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.reader_tts_download_layout, null);
        this.layoutTTSDownload = (LinearLayout) v.findViewById(R.id.layoutTTSDownload);
        this.downloadBtn = (TextView) v.findViewById(R.id.download_tts);
        this.downloadTitle = (TextView) v.findViewById(R.id.download_title);
        // When the service is already installed, the title switches to the update wording;
        // otherwise the layout's own title stays.
        if (TTSXunFeiManager.checkIFlyServiceInstalled()) {
            this.downloadTitle.setText(R.string.yuyinbao_download_title_update);
        }
        // The layout was inflated with no parent, so its root is attached here as this
        // LinearLayout's only child.
        addView(v);
    }

    /**
     * Tints this view with resId and recolors views tagged readmenu_txv with the text color, then
     * rebuilds the button's state background.
     */
    public void setMenuBgTintColor(int resId, int readmenu_page_txtTextColor) {
        TintColorUtil.setTintColor(this, resId);
        TintColorUtil.setViewGroupTintColorByTag(this, "readmenu_txv", readmenu_page_txtTextColor);
        setTextBgDrawable(this.downloadBtn);
    }

    // Normal background when idle, tinted press shape when focused, selected or pressed
    private void setTextBgDrawable(TextView txv) {
        GradientDrawable pressDraw = (GradientDrawable) getResources().getDrawable(R.drawable.readmenu_tts_stop_bg_selected_shape);
        pressDraw.setColor(getResources().getColor(R.color.readmenu_toolbar_press_color));
        StateListDrawable textBg = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, in insertion order. A focused and
        // pressed button skips these four rows, because each needs not-pressed, and skips the next
        // row, which needs selected, so it lands on the pressed-only row. Only a view with none of
        // the three flags gets the normal shape.
        textBg.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.readmenu_tts_stop_bg_shape));
        textBg.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed}, pressDraw);
        textBg.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, pressDraw);
        textBg.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed}, pressDraw);
        textBg.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, pressDraw);
        textBg.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
        txv.setBackgroundDrawable(textBg);
    }

    private void setListener() {
        setOnClickListener(this);
        this.downloadBtn.setOnClickListener(this);
        TTSInstaller.getInstance().setDownloadCallBack(new TTSInstaller.TTSInstallCallBack() {
            public void progress(String progress) {
                // Because downloadPro starts null, the first report always differs and is applied;
                // later only changed values rewrite the label.
                if (!progress.equals(QDReaderTTSDownloadMenu.this.downloadPro)) {
                    QDReaderTTSDownloadMenu.this.downloadPro = progress;
                    // Only the exact string "100%" shows the finished label; any other value, such
                    // as "42%", fills the progress-and-cancel template.
                    if (QDReaderTTSDownloadMenu.this.downloadPro.equals("100%")) {
                        QDReaderTTSDownloadMenu.this.downloadBtn.setText(QDReaderTTSDownloadMenu.this.getStr(R.string.yuyinbao_xiazai_wancheng));
                    } else {
                        QDReaderTTSDownloadMenu.this.downloadBtn.setText(String.format(QDReaderTTSDownloadMenu.this.getStr(R.string.yuyinbao_progress_dianji_quxiao), new Object[]{QDReaderTTSDownloadMenu.this.downloadPro}));
                    }
                }
            }

            public void completed() {
                QDReaderTTSDownloadMenu.this.downloadBtn.setText(QDReaderTTSDownloadMenu.this.getStr(R.string.yuyinbao_xiazai_wancheng));
                // setTTSDownloadListener must have been called before a completion arrives, since
                // the listener is used without a check.
                QDReaderTTSDownloadMenu.this.mTTSDownloadListener.onDownloadCompleted();
            }

            public void cancel(String middleStr) {
                // middleStr must not be null here, as equals runs before the emptiness check.
                // "Stoping" disables the button while the stop is underway, and a later cancel
                // event enables it again.
                if (middleStr.equals("Stoping")) {
                    QDReaderTTSDownloadMenu.this.downloadBtn.setText(QDReaderTTSDownloadMenu.this.getStr(R.string.yuyinbao_xiazai_zhongzhi_ing));
                    QDReaderTTSDownloadMenu.this.downloadBtn.setEnabled(false);
                    return;
                }
                // Any other non-empty message is toasted before the label resets to stopped; an
                // empty one gives no toast.
                if (!TextUtils.isEmpty(middleStr)) {
                    QDToast.showAtCenter(QDReaderTTSDownloadMenu.this.getContext(), middleStr, 0);
                }
                QDReaderTTSDownloadMenu.this.downloadBtn.setText(QDReaderTTSDownloadMenu.this.getStr(R.string.yuyinbao_xiazai_zhongzhi));
                QDReaderTTSDownloadMenu.this.downloadBtn.setEnabled(true);
            }
        });
    }

    /**
     * When the popup is showing, the Menu key closes the popup and consumes the event. Every other
     * key, or a Menu press with no popup shown, goes to the default handling.
     * This expects setPopWin to have been called first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU || !this.mPopWin.isShowing()) {
            return super.onKeyDown(keyCode, event);
        }
        this.mPopWin.dismiss();
        return true;
    }

    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.download_tts) {
            TTSInstaller installer = TTSInstaller.getInstance();
            // A running download gets a stop request, and the cancel callback then updates the
            // label. Otherwise the download starts, and the label shows the preparing text in the
            // progress template until the first progress report arrives.
            if (installer.isDownload()) {
                installer.stopDownload();
            } else {
                installer.downloadAPK();
                this.downloadBtn.setText(String.format(getStr(R.string.yuyinbao_progress_dianji_quxiao), new Object[]{getStr(R.string.yuyinbao_xiazai_zhunbei)}));
            }
        } else if (this.mPopWin != null) {
            this.mPopWin.dismiss();
        }
    }

    public boolean isMenuShow() {
        // INVISIBLE and GONE both count as hidden.
        return this.layoutTTSDownload != null && this.layoutTTSDownload.getVisibility() == View.VISIBLE;
    }

    public void setPopWin(QDPopupWindow mPopWin) {
        this.mPopWin = mPopWin;
    }

    private String getStr(int stringId) {
        return getContext().getString(stringId);
    }

    public void setTTSDownloadListener(OnTTSDownloadListener ttsDownloadListener) {
        this.mTTSDownloadListener = ttsDownloadListener;
    }

    public LinearLayout getLayoutTTSDownload() {
        return this.layoutTTSDownload;
    }

    public void destroy() {
        // Teardown acts on the process-wide installer, not on this view alone.
        TTSInstaller.getInstance().destroy();
    }

    public interface OnTTSDownloadListener {
        void onDownloadCompleted();
    }
}
