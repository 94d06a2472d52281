/*
 * Lets the reader pick one of five fonts in a dialog. getView inflates the five font rows and
 * three download progress bars, registers a FontObserver with the shared FontObservable and
 * highlights the row that matches the stored font setting. Tapping a row either applies the font
 * by posting a QDMenuEvent carrying its TypeFaceItem or, for a downloadable font whose file check
 * fails, starts a FontFileManager download. Observer callbacks then advance the matching progress
 * bar and apply the font once that download reports completion. The observer is removed on dismiss
 * or release, so the singleton stops calling into a closed dialog.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etrump.jni.ETConverter;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.view.menu.font.FontFileManager;
import com.jaltelio.QDReader.readerengine.view.menu.font.FontObservable;
import com.jaltelio.QDReader.readerengine.view.menu.font.FontObserver;

public class FontSettingDialog extends QDBaseDialog {

    /**
     * Download descriptors for the three fonts fetched on demand; their fileName is what
     * isCheckHYFont tests, and updateProgressStyle matches on the same names to pick a progress
     * bar.
     */
    private static FontFileManager.FontFileModel HAN_YI_SHU_SONG_2 = new FontFileManager.FontFileModel("https://cdn.example/app/resources/fonts/android/HYShuSE18030Fv0.ttf",
            QDPath.getFontsPath(), "HYShuSE18030Fv0.ttf", "33a5ee425039193d74c65b6d953176c3", true);
    private static FontFileManager.FontFileModel HAN_YI_KAI_TI = new FontFileManager.FontFileModel("https://cdn.example/app/resources/fonts/android/HYKaiT18030F.ttf",
            QDPath.getFontsPath(), "HYKaiT18030F.ttf", "2db23527c266d9ffcf72f0910cc0b74e", true);
    private static FontFileManager.FontFileModel HAN_YI_ZHENG_YUAN = new FontFileManager.FontFileModel("https://cdn.example/app/resources/fonts/android/HYZhengY18030F.ttf",
            QDPath.getFontsPath(), "HYZhengY18030F.ttf", "8616afa8ef9482ee44356e738f1903e", true);

    /**
     * Items posted with the menu event; useFont parses an Id that begins with "-3" into a typeface
     * number and falls back to typeface -1 for any other Id.
     */
    private static TypeFaceHelper.TypeFaceItem SYSTEM_TYPEFACE_ITEM = new TypeFaceHelper.TypeFaceItem(-1, "");
    private static TypeFaceHelper.TypeFaceItem HHQH_X_TYPEFACE_ITEM = new TypeFaceHelper.TypeFaceItem(-3, "HYQiH_Light0718.ttf");
    private static TypeFaceHelper.TypeFaceItem HYKT_TYPEFACE_ITEM = new TypeFaceHelper.TypeFaceItem(-3, "HYKaiT18030F.ttf");
    private static TypeFaceHelper.TypeFaceItem HYSS2_TYPEFACE_ITEM = new TypeFaceHelper.TypeFaceItem(-3, "HYShuSE18030Fv0.ttf");
    private static TypeFaceHelper.TypeFaceItem HYZY_TYPEFACE_ITEM = new TypeFaceHelper.TypeFaceItem(-3, "HYZhengY18030F.ttf");

    /**
     * Each bar belongs to one downloadable font: KT to HAN_YI_KAI_TI, HYZY to HAN_YI_ZHENG_YUAN
     * and SR2 to HAN_YI_SHU_SONG_2; the QH row has no bar.
     */
    private ProgressBar mProgressKT, mProgressHYZY, mProgressSR2;
    private View mRelSystemFont, mRelHYQHFont, mRelHYSS2Font, mRelHYKTFont, mRelHYZYFont;
    /**
     * Set in initObserver and reset to null by the dismiss listener, dismiss() and release(), so a
     * non-null value means it is still registered.
     */
    private FontObserver mFontObserver;
    private TextView mTvFontTitle;

    public FontSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // The dim amount goes to the builder's dialog window only after that window is shown.
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_font_setting, null);
        mProgressKT = mView.findViewById(R.id.font_progress_kt);
        mProgressHYZY = mView.findViewById(R.id.font_progress_zy);
        mProgressSR2 = mView.findViewById(R.id.font_progress_sr);
        mTvFontTitle = mView.findViewById(R.id.font_dialog_title);

        mRelSystemFont = mView.findViewById(R.id.rel_system_font);
        mRelHYQHFont = mView.findViewById(R.id.rel_hyqh_font);
        mRelHYSS2Font = mView.findViewById(R.id.rel_hyss2_font);
        mRelHYKTFont = mView.findViewById(R.id.rel_hykt_font);
        mRelHYZYFont = mView.findViewById(R.id.rel_hyzy_font);

        // The cancel button only dismisses, which also unregisters the observer.
        mView.findViewById(R.id.title_cancel).setOnClickListener(v -> dismiss());

        mRelSystemFont.setOnClickListener(onSelectedFontClickListener);
        mRelHYQHFont.setOnClickListener(onSelectedFontClickListener);
        mRelHYSS2Font.setOnClickListener(onSelectedFontClickListener);
        mRelHYKTFont.setOnClickListener(onSelectedFontClickListener);
        mRelHYZYFont.setOnClickListener(onSelectedFontClickListener);

        // Registered before the dismiss listener that removes it, so each dismissal through that
        // listener undoes this registration.
        initObserver();
        setOnDismissListener(dialog -> {
            Log.e("FontSettingDialog", " DismissListener : ");
            FontObservable.getInstance().deleteObserver(mFontObserver);
            mFontObserver = null;
        });

        // Only the three downloadable fonts have bars, and each gets the theme-coloured drawable
        // from setProgressBg.
        setProgressBg(mProgressKT);
        setProgressBg(mProgressSR2);
        setProgressBg(mProgressHYZY);

        refreshFontButtonStyle();

        return mView;
    }

    private void refreshFontButtonStyle() {
        setDefaultStyle();
        String fontStr = QDReaderUserSetting.getInstance().getSettingFont();
        // The stored value is "-3", then one more character, then a numeric font id; null or any
        // other value selects the system row. A value of three characters or fewer, or one that is
        // not numeric after the third character, makes substring or Integer.valueOf throw.
        if (fontStr != null && fontStr.startsWith("-3")) {
            int fontId = Integer.valueOf(fontStr.substring(3));
            // If the font named for this id fails checkHYFont, the stored setting is cleared, and
            // fontId -1 gives the title the fallback typeface and sends the switch to the system
            // row.
            if (!isCheckHYFont(ETConverter.getFontTypeName(fontId))) {
                QDReaderUserSetting.getInstance().setSettingFont("");
                fontId = -1;
            }
            mTvFontTitle.setTypeface(FontTypeUtil.getInstance().getTypeface(fontId));
            // Mapping: id 0 selects the SS2 row, 1 the KT row, 2 the QH row and 4 the ZY row; 3,
            // -1 and any other id select the system row.
            switch (fontId) {
                case 0:
                    setSelectedStyle(mRelHYSS2Font);
                    break;
                case 1:
                    setSelectedStyle(mRelHYKTFont);
                    break;
                case 2:
                    setSelectedStyle(mRelHYQHFont);
                    break;
                case 4:
                    setSelectedStyle(mRelHYZYFont);
                    break;
                default:
                    setSelectedStyle(mRelSystemFont);
                    break;
            }
        } else {
            setSelectedStyle(mRelSystemFont);
        }
    }

    /**
     * Resets all five rows first, so only one row carries the selected background; that row's
     * border is then stroked 0.5dp wide in the theme's primary1 colour.
     */
    private void setSelectedStyle(View view) {
        setDefaultStyle();
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        view.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_selected_night : R.drawable.shape_font_dialog_selected);

        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        HxColorUtlis.updateStrokeColor(view, DpUtil.dp2px(0.5f), primary1);
    }

    private void setDefaultStyle() {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mRelSystemFont.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_disable_night : R.drawable.shape_font_dialog_disable);
        mRelHYQHFont.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_disable_night : R.drawable.shape_font_dialog_disable);
        mRelHYSS2Font.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_disable_night : R.drawable.shape_font_dialog_disable);
        mRelHYKTFont.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_disable_night : R.drawable.shape_font_dialog_disable);
        mRelHYZYFont.setBackgroundResource(isNight ? R.drawable.shape_font_dialog_disable_night : R.drawable.shape_font_dialog_disable);
    }

    /**
     * While FontFileManager reports a download in progress, every row tap is ignored, including
     * the system and QH rows, so no second download starts and no font changes mid-download.
     */
    View.OnClickListener onSelectedFontClickListener = v -> {
        if (FontFileManager.getInstance().isDownLoading()) {
            return;
        }
        if (v.getId() == R.id.rel_system_font) {
            useFont(v, SYSTEM_TYPEFACE_ITEM);
        } else if (v.getId() == R.id.rel_hyqh_font) {
            // The QH font is applied with no file check and no download.
            useFont(v, HHQH_X_TYPEFACE_ITEM);
        } else if (v.getId() == R.id.rel_hyss2_font) {
            // The three downloadable fonts share one pattern: apply the font if its file passes
            // checkHYFont; otherwise start its download when Wi-Fi or mobile data is available, or
            // else only show a toast. A started download is applied later, by the observer, when
            // it reports status 1.
            if (isCheckHYFont(HAN_YI_SHU_SONG_2.fileName)) {
                useFont(v, HYSS2_TYPEFACE_ITEM);
            } else {
                if (NetworkUtil.isWifiAvailable() || NetworkUtil.isMobileNetwork()) {
                    FontFileManager.getInstance().startDownload(HAN_YI_SHU_SONG_2);
                } else {
                    HXToast.showShortToast("网络异常，字体资源包下载失败，请点击重试");
                }
            }
        } else if (v.getId() == R.id.rel_hykt_font) {
            if (isCheckHYFont(FontSettingDialog.HAN_YI_KAI_TI.fileName)) {
                useFont(v, HYKT_TYPEFACE_ITEM);
            } else {
                if (NetworkUtil.isWifiAvailable() || NetworkUtil.isMobileNetwork()) {
                    FontFileManager.getInstance().startDownload(FontSettingDialog.HAN_YI_KAI_TI);
                } else {
                    HXToast.showShortToast("网络异常，字体资源包下载失败，请点击重试");
                }
            }
        } else if (v.getId() == R.id.rel_hyzy_font) {
            if (isCheckHYFont(FontSettingDialog.HAN_YI_ZHENG_YUAN.fileName)) {
                useFont(v, HYZY_TYPEFACE_ITEM);
            } else {
                if (NetworkUtil.isWifiAvailable() || NetworkUtil.isMobileNetwork()) {
                    FontFileManager.getInstance().startDownload(FontSettingDialog.HAN_YI_ZHENG_YUAN);
                } else {
                    HXToast.showShortToast("网络异常，字体资源包下载失败，请点击重试");
                }
            }
        }
    };

    /**
     * Highlights the row, posts menu event 233 with the item as its only parameter, then previews
     * the font on the dialog title by parsing the Id from its fourth character, as
     * refreshFontButtonStyle does with the stored setting.
     */
    private void useFont(View view, TypeFaceHelper.TypeFaceItem fontItem) {
        setSelectedStyle(view);
        postEvent(new QDMenuEvent(233), new Object[]{fontItem});
        if (fontItem.Id != null && fontItem.Id.startsWith("-3")) {
            int fontId = Integer.valueOf(fontItem.Id.substring(3));
            mTvFontTitle.setTypeface(FontTypeUtil.getInstance().getTypeface(fontId));
        } else {
            mTvFontTitle.setTypeface(FontTypeUtil.getInstance().getTypeface(-1));
        }
    }

    /**
     * Bus failures are logged and swallowed, so an exception from a subscriber does not escape the
     * click handler.
     */
    protected void postEvent(QDBaseEvent event) {
        try {
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * A null event is dropped silently; otherwise the args are attached before posting.
     */
    protected void postEvent(QDBaseEvent event, Object[] args) {
        if (event != null) {
            event.setParams(args);
            postEvent(event);
        }
    }

    private boolean isCheckHYFont(String typeName) {
        return FontTypeUtil.getInstance().checkHYFont(typeName);
    }

    /**
     * Builds three layers: a transparent track and two horizontally clipped fills that share one
     * GradientDrawable in primary1, with layer ids that let ProgressBar set the clip level of the
     * progress and secondary layers. Color.parseColor throws if primary1 is not a parsable colour
     * string.
     */
    private void setProgressBg(ProgressBar progressBar) {
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;

        GradientDrawable background = new GradientDrawable();
        background.setColor(0x00000000);
        background.setCornerRadius(DPUtil.dip2px(14));

        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(DPUtil.dip2px(14));
        progress.setColor(Color.parseColor(primary1));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background,
                new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)
        });
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * 初始化观察者
     */
    private void initObserver() {
        // The method reference makes updateProgressStyle the callback for every font file update
        // the observable publishes to this observer.
        mFontObserver = this::updateProgressStyle;
        Log.e("FontSettingDialog", " initObserver");
        FontObservable.getInstance().addObserver(mFontObserver);
    }

    private void updateProgressStyle(FontFileManager.FontFileModel fontFileModel) {
        // Status 1 takes the completion path; every other status is routed by fileName to the
        // matching bar, and names that match none of the three are ignored.
        if (1 == fontFileModel.status) {
            //下载完成
            setProgressBarByCompleted(fontFileModel);
        } else {
            if (fontFileModel.fileName.equals("HYShuSE18030Fv0.ttf")) {
                if (mProgressSR2 != null) {
                    setProgressBarStatus(mProgressSR2, fontFileModel.status, fontFileModel.progress);
                }
            }
            if (fontFileModel.fileName.equals("HYKaiT18030F.ttf")) {
                if (mProgressKT != null)
                    setProgressBarStatus(mProgressKT, fontFileModel.status, fontFileModel.progress);
            }
            if (fontFileModel.fileName.equals("HYZhengY18030F.ttf")) {
                if (mProgressHYZY != null)
                    setProgressBarStatus(mProgressHYZY, fontFileModel.status, fontFileModel.progress);
            }
        }
    }

    /**
     * Hides the finished font's bar and applies that font at once through useFont, which also
     * posts the font event, so a single tap that started a download ends with the font selected.
     */
    private void setProgressBarByCompleted(FontFileManager.FontFileModel fontFileModel) {
        if (fontFileModel.fileName.equals("HYShuSE18030Fv0.ttf")) {
            if (mProgressSR2 != null)
                mProgressSR2.setVisibility(View.GONE);
            useFont(mRelHYSS2Font, FontSettingDialog.HYSS2_TYPEFACE_ITEM);
        }
        if (fontFileModel.fileName.equals("HYKaiT18030F.ttf")) {
            if (mProgressKT != null)
                mProgressKT.setVisibility(View.GONE);
            useFont(mRelHYKTFont, FontSettingDialog.HYKT_TYPEFACE_ITEM);
        }
        if (fontFileModel.fileName.equals("HYZhengY18030F.ttf")) {
            if (mProgressHYZY != null)
                mProgressHYZY.setVisibility(View.GONE);
            useFont(mRelHYZYFont, FontSettingDialog.HYZY_TYPEFACE_ITEM);
        }
    }

    /**
     * Only two statuses change the bar: 3 shows it at the reported progress, and -1 hides it,
     * resets it to 0 and shows a retry toast; any other status leaves the bar unchanged.
     */
    private void setProgressBarStatus(ProgressBar progressBar, int status, int progress) {
        if (3 == status) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else if (-1 == status) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            HXToast.showShortToast("字体资源包下载失败，请点击重试");
        }
    }

    /**
     * Entry point for callers; it marks the dialog transparent before showing it, which a direct
     * call to show() does not do.
     */
    public void showDialog() {
        setTransparent(true);
        show();
    }

    @Override
    public void dismiss() {
        // Removes the observer here as well as in the dismiss listener; the null check and reset
        // make whichever runs second do nothing.
        super.dismiss();

        if (mFontObserver != null) {
            FontObservable.getInstance().deleteObserver(mFontObserver);
            mFontObserver = null;
        }
    }

    /**
     * Unregisters the observer without dismissing, for callers that drop the dialog without
     * closing it; calls after the first do nothing.
     */
    public void release() {
        if (mFontObserver != null) {
            FontObservable.getInstance().deleteObserver(mFontObserver);
            mFontObserver = null;
        }
    }
}
