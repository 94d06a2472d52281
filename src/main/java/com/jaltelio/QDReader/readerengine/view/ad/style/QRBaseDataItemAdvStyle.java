/*
 * Base for the reader's ad styles. It holds shared helpers that turn ad material into display
 * text, wires close-button and logo taps to events posted on the event bus, and maps download
 * states to button labels. Subclasses supply the layout and their own attachView; the base
 * attachView only attaches click listeners and reports false. Every video callback is empty here,
 * so video events change nothing in the view.
 */
package com.jaltelio.QDReader.readerengine.view.ad.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.R;
import com.ixlefen.cooperate.adsdk.dataitem.BaseDataItemAdv;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeVideoAdInfo;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.List;

/**
 * 广告基类
 */
public abstract class QRBaseDataItemAdvStyle extends BaseDataItemAdv<AdvBean> {

    public QRBaseDataItemAdvStyle(Context context, int platform, int styleId) {
        super(context, platform, styleId);
    }

    /**
     * Always returns false after attaching the click listeners.
     */
    @Override
    public boolean attachView() throws Exception {
        onThemeChanged();

        return false;
    }

    /**
     * Gives the root an empty click listener, which makes it clickable so taps on the ad are
     * consumed there. It also makes the logo post reader event code 310. Assumes the holder is
     * still held and the layout has a root view.
     */
    private void onThemeChanged() {
        BaseAdViewHolder viewHolder = mViewHolder.get();
        ViewGroup root = (ViewGroup) viewHolder.getView( R.id.root );
        root.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } );
        View gdtLogo = viewHolder.getView( R.id.gdt_logo );
        if( gdtLogo != null ) {
            gdtLogo.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getInstance().post( new QDReaderEvent( 310 ) );
                }
            } );
        }
    }

    /**
     * For download ads the status code picks the label: for example, 3 shows "正在下载", 4 shows "安装"
     * and -1 shows the view-details label. Codes outside -1..6 keep the current text. Non-download
     * ads always show the view-details label. A null button is ignored.
     */
    @Override
    public void onADStatusChanged(boolean isDownloadStatus, int status) {
        TextView adButton = getAdButton();
        getAdButtonIcon();
        if (isDownloadStatus) {
            if (adButton != null) {
                switch (status) {
                    case 1:
                        adButton.setText("启动");
                        break;
                    case 3:
                        adButton.setText("正在下载");
                        break;
                    case 4:
                        adButton.setText("安装");
                        break;
                    case 6:
                        adButton.setText("已暂停");
                        break;
                    case 0:
                        adButton.setText("下载");
                        break;
                    case 5:
                        adButton.setText("下载失败");
                        break;
                    case 2:
                        adButton.setText("更新");
                        break;
                    case -1:
                        adButton.setText("查看详情");
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (adButton != null) {
                adButton.setText("查看详情");
            }
        }
    }

    /**
     * Null when the held holder has been released.
     */
    protected TextView getAdButton() {
        BaseAdViewHolder viewHolder = mViewHolder.get();
        return viewHolder != null ? (TextView) viewHolder.getView(R.id.ad_button) : null;
    }

    protected ImageView getAdButtonIcon() {
        BaseAdViewHolder viewHolder = mViewHolder.get();
        return null;
    }

    /**
     * First icon URL, or null when the material is null or has no icon URLs.
     */
    protected String getIconUrl(AdvMaterialBean materialBean) {
        if (materialBean != null) {
            List<String> iUrls = materialBean.getIconUrls();
            if (iUrls != null && iUrls.size() > 0) {
                return iUrls.get(0);
            }
        }
        return null;
    }

    /**
     * Empty string when there is no title, so setText never receives null.
     */
    protected String getTitle(AdvMaterialBean materialBean) {
        return materialBean != null && !TextUtils.isEmpty(materialBean.getTitle()) ? materialBean.getTitle() : "";
    }

    /**
     * Falls back to a fixed placeholder line when the content is null or empty.
     */
    protected String getDes(AdvMaterialBean materialBean) {
        return materialBean != null && !TextUtils.isEmpty(materialBean.getContent()) ? materialBean.getContent() : "好看情节，稍后继续";
    }

    /**
     * 广告关闭按钮
     *
     * @param viewHolder 广告viewholder
     */
    protected void initCloseAdBtn(BaseAdViewHolder viewHolder) {
        // Only layouts that contain the close view get the listener; a tap posts the close-ad
        // event on the bus.
        View imgClose = viewHolder.getView(R.id.ad_image_close);
        if (imgClose != null) {
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_CLOSE_AD_SOLID));
                }
            });
        }
    }

    /**
     * No-op; a style that needs video events overrides these.
     */
    @Override
    public void onVideoStartPlay() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoFail(ErrorBean errorBean) {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoLoaded(NativeVideoAdInfo videoInfo) {

    }

}
