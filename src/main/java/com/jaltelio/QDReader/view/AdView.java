/*
 * Ad container that finds one ad entry for its position, either from the cloud-config ad list
 * (loadCloudAd) or from the account ad config (loadAd), and builds children to match it. An entry
 * with a description becomes a text-and-image card. One with only an image becomes an image in a
 * ViewFlipper with a close button. One with only a title becomes a text strip: the XY layout for
 * adType 3, otherwise a TrumpetView. The view stays hidden until one of these builders makes it
 * visible. Both loaders do nothing when hidden is set, the position is empty, or this position and
 * user already have a show time dated today.
 */
package com.jaltelio.QDReader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.components.api.AccountConfig;
import com.jaltelio.QDReader.components.entity.AdItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.other.AppNavigator;
import com.jaltelio.QDReader.widget.QDImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AdView extends RelativeLayout {
    String title;
    String bubbleText;
    /**
     * Loaders assign this only when they find an entry and never clear it, so a value left from an
     * earlier load also counts as found.
     */
    AdItem adEntity;
    ImageView closeImage;
    /**
     * When true, both loaders return false at once without touching the view.
     */
    boolean hidden = false;
    /**
     * A single listener serves every clickable child (close icons, download button, image, card,
     * text); the download button carries its URL as the view tag.
     */
    OnClickListener clickListener = new AdClickListener(this);
    BaseActivity activity;
    /**
     * Selects the ad: it is matched ignoring case against PositionMark, passed to getAdConfig, and
     * used in the shown-today key. Null or empty disables loading.
     */
    String position;    // ad位置
    
    /**
     * The cast means this view works only inside a BaseActivity; any other context throws
     * ClassCastException. The view starts GONE.
     */
    public AdView(Context context, String position) {
        super(context);
        activity = (BaseActivity) context;
        this.position = position;
        hide();
    }
    
    /**
     * The XML constructors leave position null until setPos is called, so loads return false
     * before that.
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (BaseActivity) context;
        hide();
    }
    
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        hide();
    }

    /**
     * Only loadAd copies width and height into the ad; the image branch of showAd reads a 0 as
     * "not set".
     */
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setHeigth(int height) {
        this.height = height;
    }
    
    private int width;
    private int height;
    
    /**
     * An empty title hides the TrumpetView, but it is still added and the container is still made
     * visible.
     */
    private void addTrumpetView(String title, String bubbleText) {
        TrumpetView trumpestView = new TrumpetView(getContext());
        if (!TextUtils.isEmpty(title)) {
            trumpestView.setText(title);
        } else {
            trumpestView.setVisibility(View.GONE);
        }
        
        addView(trumpestView);
        trumpestView.setTextOnClickListener(clickListener);
        setVisibility(View.VISIBLE);
    }
    
    public void setPos(String pos) {
        position = pos;
    }
    
    private void hide() {
        setVisibility(View.GONE);
    }
    
    /****
     * 加载云端的广告列表
     **/
    public boolean loadCloudAd() {
        boolean bl = false;
        // 隐藏、未知位置不load
        if (!hidden && (position != null) && (position.length() != 0)&&(!isShownToday())) {
            try {
                JSONArray jsonAdArray = CloudConfig.getInstance().getAdList();
                if (jsonAdArray != null) {
                    for(int i=0;i<jsonAdArray.length();i++) { 
                        JSONObject json = jsonAdArray.getJSONObject(i);
                        if(position.equalsIgnoreCase(json.getString("PositionMark"))) {
                            adEntity = new AdItem(json,1);
                            break;
                        }
                    }
                    
                }
                
                if (adEntity!=null) {
                    showAd(adEntity);
                    bl = true;
                }
                
            } catch(Exception e) {
                QDLog.exception(e);
            }
        }
        return bl;
    }
    
    /**
     * Unlike loadCloudAd, an ad already shown today also sets this view to GONE, and the callback
     * is not called. Otherwise the configured size is copied into the entry. The callback hears
     * true before showAd builds views, or false when no entry exists.
     */
    public boolean loadAd(AdViewCallback callback) {
        boolean bl = false;
        // 隐藏、未知位置不load
        if (!hidden && (position != null) && (position.length() != 0)) {
            if(isShownToday()){
            	setVisibility(GONE);
            	return bl;
            }
            try {
                JSONObject json = AccountConfig.getInstance().getAdConfig(position);
                if(json != null){
                	adEntity = new AdItem(json,3);
                }
                if (adEntity!=null) {
                	adEntity.width = width;
                	adEntity.height = height;
                    if (callback!=null) {
                        callback.onLoaded(true);
                    }
                    
                    showAd(adEntity);
                    bl = true;
                } else {
                	if (callback!=null) {
                        callback.onLoaded(bl);
                    }
                }
            } catch(Exception e) {
                QDLog.exception(e);
            }
        }
        
        return bl;
    }
    
    /**
     * 设置文字广告样式
     * @param adText 广告文字
     */
    private void setXYTextAdLayout(String adText) {
        View adView = LayoutInflater.from(activity).inflate(R.layout.xy_ad_text_layout , null);
        TextView textView = (TextView)adView.findViewById(R.id.ad_text);
        textView.setText(adText);
        View closeIcon = adView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(clickListener);
        adView.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adView.setId(0);
        addView(adView, params);
        setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears earlier children first, so a reload replaces the ad instead of stacking a second one.
     * The layout is chosen by the first non-empty field, in the order description, imageUrl,
     * title. An entry with none of these adds nothing and leaves visibility unchanged.
     */
    private void showAd(AdItem ad) {
    	removeAllViews();
        if (!StringUtil.isEmpty(ad.description)) {
            View flAdFloating = LayoutInflater.from(activity).inflate(R.layout.ad_text_img_down, null);
            bubbleText = ad.bubbleText;
            if (!TextUtils.isEmpty(bubbleText)) {
                TextView adLight = (TextView)flAdFloating.findViewById(R.id.bubble);
                adLight.setText(bubbleText);
            } else {
                flAdFloating.findViewById(R.id.bubble).setVisibility(View.GONE);
            }
            
            TextView adTitle = (TextView) flAdFloating.findViewById(R.id.title);
            TextView descText = (TextView) flAdFloating.findViewById(R.id.description);
            adTitle.setText(ad.title);
            View closeImage = flAdFloating.findViewById(R.id.close);
            closeImage.setOnClickListener(clickListener);
            descText.setText(ad.description);
            
            View btn = flAdFloating.findViewById(R.id.download);
            // The download button shows only when downloadUrl is set; the URL travels on the
            // button's tag to the click listener.
            if (StringUtil.isEmpty(ad.downloadUrl)) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setTag(ad.downloadUrl);
                btn.setOnClickListener(clickListener);
            }
            
            flAdFloating.setOnClickListener(clickListener);
            String imgUrl = ad.imageUrl;
            QDImageView adImg = (QDImageView) flAdFloating.findViewById(R.id.img);
            adImg.setImageUrl(imgUrl);
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            		
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flAdFloating.setId(0);
            addView(flAdFloating, layoutParams);
            setVisibility(View.VISIBLE);
        } else if (!StringUtil.isEmpty(ad.imageUrl)) { // 仅有图片的
            // isShow is checked only in the image-only and title-only branches; when false, the
            // view ends up with no children and GONE, since removeAllViews already ran.
            if (!ad.isShow) {
                setVisibility(View.GONE);
            } else {
                ViewFlipper view = new ViewFlipper(activity);
                addView(view, new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                closeImage = new ImageView(activity);
                closeImage.setId(R.id.ad_view_close);
                closeImage.setImageResource(R.drawable.cancel_icon);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                // The padding is in raw pixels, not dp.
                int padding = 10;
                closeImage.setPadding(padding, padding, padding, padding);
                closeImage.setOnClickListener(clickListener);
                addView(closeImage, layoutParams);

                QDLog.d("XYReader", "width : " + ad.width + "  ;  height : " + ad.height);
                
                // A 0 means not set: width 0 becomes MATCH_PARENT and height 0 becomes
                // WRAP_CONTENT. For example, 300 x 0 gives a 300 px wide image at wrap-content
                // height.
                FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(ad.width == 0 ? LayoutParams.MATCH_PARENT
                		: ad.width, ad.height == 0 ? LayoutParams.WRAP_CONTENT : ad.height);
                QDScaleImageView btnImage = new QDScaleImageView(activity);
                view.addView(btnImage,para);
                btnImage.setId(0);
                btnImage.setOnClickListener(clickListener);
                String imgUrl = ad.imageUrl;
                // The listener is attached before the URL is set, so it is already in place if the
                // image load reports back immediately.
                btnImage.setListener(new AdImageListener(this, ad, btnImage));
                btnImage.setImageUrl(imgUrl);
            }
        } else if (!StringUtil.isEmpty(ad.title)) {
            if (!ad.isShow) {
                setVisibility(View.GONE);
            } else {
            	
                // adType 3 shows adText in the XY text layout; any other type shows title in a
                // TrumpetView.
                if (ad.adType == 3) {
                	setXYTextAdLayout(ad.adText);
                	
                } else {
                	title = ad.title;
                    bubbleText = ad.bubbleText;
                	addTrumpetView(title, bubbleText);
                }
                
            }
        }
    }
    /**
     * 
     * @return 是否当天已展示过广告
     */
	private boolean isShownToday() {
		// The setting key is "ad_" + position + user id, with default "0": position "top" and user
		// 42 read "ad_top42". A stored 0 means never shown. Otherwise the value is read as epoch
		// milliseconds, and its yyyy-MM-dd date in the default time zone is compared with today's,
		// so the check resets at local midnight. A non-numeric value makes parseLong throw; both
		// loaders call this outside their try blocks, so the exception escapes the loader.
		boolean shown = false;
		// 获得广告展示时间
		long showTime = Long.parseLong(QDConfig
				.getInstance()
				.GetSetting(
						"ad_" + position
								+ Long.toString(QDUserManager.getInstance()
										.getQDUserId()), "0"));
		if (showTime != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// 同一天内返回true
			if (format.format(new Date(showTime)).equals(format.format(new Date(System.currentTimeMillis())))) {
				shown = true;
			}
		}
		return shown;
	}
    final void openAdLink(AdItem adEntity) {
        // Navigation happens only when StringUtil.isEmpty reports a link; the string is parsed to
        // a Uri and handed to AppNavigator.
        if (!StringUtil.isEmpty(adEntity.linkUrl)) {
            AppNavigator.openUri(activity, Uri.parse(adEntity.linkUrl));
        }
    }
}
