/*
 * Renders a full-screen popup shown after a successful check-in. It has a top banner for either
 * the seven-day gift or the usual countdown, the coin and experience rewards, and either a
 * cloud-configured ad or a book ad area, chosen by checkInStatus. The owner supplies the
 * PopupWindow through setPopupWindow, which routes its dismissal to the optional
 * CheckInDismissCallBack. The back key and the cancel area both close it through dismissIfShowing.
 * With a shake view set the close takes two handler posts; without one it takes one. Views are
 * bound and filled in the constructor, and the root asks for focus after 100 ms so it can catch
 * the back key.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.components.api.CheckInManager;
import com.jaltelio.QDReader.components.setting.CloudConfig;
import com.jaltelio.QDReader.core.tracking.AnalyticsEvent;
import com.jaltelio.QDReader.widget.QDImageView;

import org.json.JSONObject;

public class CheckInSuccessView extends RelativeLayout implements View.OnClickListener {
    private BaseActivity activity;
    private TextView buttonSubject;
    private View bottomLayout;
    private View cancelLayout;
    View rootLayout;
    private View topLayout;
    private QDImageView coverIcon;
    private TextView checkInCountText;
    private TextView biText;
    private TextView expText;
    private QDImageView adImage;
    private TextView adDescText;
    private View bookAdLeftLayout;
    private View bookAdLayout;
    private TextView bookName;
    private TextView bookTitle;
    private TextView bookDesc;
    private QDImageView coverImage;
    private QDImageView authorImage;
    private TextView authorName;
    private TextView readText;
    private ImageView zanIcon;
    private TextView zanValue;
    private ImageView readPointIcon;
    private TextView readPointText;
    private TextView recommendText;
    private TextView rightAuthorNameView;
    private TextView lookDetailView;
    private JSONObject checkInConfig;
    /**
     * bindData renders these. With the initial values both rewards show +0, status 0 shows the ad
     * block, and the countdown gets 7 - checkInDay = 6.
     */
    private int biAmount = 0;
    private int expAmount = 0;
    private int checkInStatus = 0;
    private int checkInDay = 1;
    /**
     * dismissRunnable skips the dismissal while this is true.
     */
    boolean dismissing = false;
    /**
     * When set, closing goes through postDismiss, and the view's visibility decides which dismiss
     * path runs.
     */
    View shakeView;
    Handler handler = new Handler();
    CheckInDismissCallBack dismissCallBack = null;
    /**
     * Re-checks the flag and isShowing when it runs, so a late run after another dismissal does
     * nothing.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dismissing && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

	public CheckInSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity)context;
        initViews();
    }

    public void setShakeView(View view) {
        shakeView = view;
    }

    public void setCheckInDismissCallBack(CheckInDismissCallBack callBack) {
        dismissCallBack = callBack;
    }

    PopupWindow popupWindow;
    /**
     * Must be called before this view can close anything. It replaces any dismiss listener already
     * on the window.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallBack != null) {
                    dismissCallBack.onDismiss();
                }
            }
        });
    }

    private void initViews() {
        setBackgroundResource(R.color.full_screen_popupwin_bg);
        // Inflated without attaching, then added to fill this view, whose background is
        // full_screen_popupwin_bg.
        View view = LayoutInflater.from(activity).inflate(R.layout.checkin_success_view, null, false);
        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonSubject = (TextView)view.findViewById(R.id.button_subject);
        bottomLayout = view.findViewById(R.id.checkin_bottom_layout);
        cancelLayout = view.findViewById(R.id.cancel_layout);
        rootLayout = view.findViewById(R.id.root_layout);
        topLayout = view.findViewById(R.id.checkin_top_layout);
        coverIcon = (QDImageView)view.findViewById(R.id.cover_icon);
        checkInCountText = (TextView)view.findViewById(R.id.checkin_count);
        biText = (TextView)view.findViewById(R.id.text_bi);
        expText = (TextView)view.findViewById(R.id.text_ex);
        adImage = (QDImageView)view.findViewById(R.id.ad_img);
        adDescText = (TextView)view.findViewById(R.id.ad_desc);
        bookAdLeftLayout = view.findViewById(R.id.book_ad_left_layout);
        bookAdLayout = view.findViewById(R.id.book_ad_layout);
        bookTitle = (TextView)view.findViewById(R.id.book_title);
        bookDesc = (TextView)view.findViewById(R.id.book_desc);
        authorImage = (QDImageView)view.findViewById(R.id.author_img);
        authorName = (TextView)view.findViewById(R.id.author_name);
        readText = (TextView)view.findViewById(R.id.read_txt);
        zanIcon = (ImageView)view.findViewById(R.id.zan);
        zanValue = (TextView)view.findViewById(R.id.value_zan);
        readPointIcon = (ImageView)view.findViewById(R.id.read_point);
        readPointText = (TextView)view.findViewById(R.id.read_point_txt);
        recommendText = (TextView)view.findViewById(R.id.recommend_txt);
        coverImage = (QDImageView)view.findViewById(R.id.cover);
        bookName = (TextView)view.findViewById(R.id.book_name);
        rightAuthorNameView = (TextView)view.findViewById(R.id.right_author_name);
        lookDetailView = (TextView)view.findViewById(R.id.look_detail);

        // A null config hides the ad image, its text and the button in bindData, and makes clicks
        // on them open nothing.
        checkInConfig = CloudConfig.getInstance().getConfigObject("newcheckin");

        // bindData runs after every field is bound and the config is read, since it uses both.
        bindClicks();
        bindData();
        scheduleShow();

        rootLayout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the release of the back key; presses and other keys pass through.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			        dismissIfShowing();
			        return true;
			    }
				return false;
			}
		}); 
    }

    private void bindClicks() {
        buttonSubject.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        adImage.setOnClickListener(this);
    }
    public void bindData() {
        // Only the string "1" selects the gift banner. Any other value, including null, shows the
        // countdown text formatted with 7 - checkInDay.
        if ("1".equals(CheckInManager.getInstance().getSevenDayGiftFlag())) {
            topLayout.setBackgroundResource(R.drawable.newtask_red_bg);
            coverIcon.setImageResource(R.drawable.markgifticon);
            checkInCountText.setText(R.string.checkinsevenday);
         } else {
            topLayout.setBackgroundResource(R.drawable.checkin_success_top_white_bg);
            coverIcon.setImageResource(R.drawable.markicon);
            checkInCountText.setText(String.format(activity.getString(R.string.checkin_day), (7 - checkInDay)));
        }

        String qidianbi = activity.getString(R.string.qidianbi);
        // Html.fromHtml gives the label and the "+amount" part separate font colours; the amount
        // is always prefixed with "+".
        biText.setText(Html.fromHtml("<font color='#2a2a2a'>" + qidianbi + "</font><font color='#eed49e'>+" + biAmount + "</font>"));
        String exp = activity.getString(R.string.jingyanzhi);
        expText.setText(Html.fromHtml("<font color='#2a2a2a'>" + exp + "</font><font color='#eed49e'>+" + expAmount + "</font>"));

        // Status 0 shows the ad block and hides the book ad. Any other value shows the book ad
        // layouts, hides the ad block and resets the author image to the default user icon.
        if (checkInStatus == 0) {
            bookAdLeftLayout.setVisibility(View.GONE);
            bookAdLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
            adDescText.setVisibility(View.VISIBLE);
            buttonSubject.setVisibility(View.VISIBLE);
            bottomLayout.setBackgroundResource(R.drawable.checkin_success_bottom_bg);
            if (checkInConfig != null) {
                adImage.setVisibility(View.VISIBLE);
                adImage.setImageUrl(checkInConfig.optString("ADImage"));
                adDescText.setText(checkInConfig.optString("ADText"));
                buttonSubject.setVisibility(View.VISIBLE);
            } else {
            	buttonSubject.setVisibility(View.GONE);
            	adDescText.setVisibility(View.GONE);
            	adImage.setVisibility(View.GONE);
            }
        } else {
            bookAdLeftLayout.setVisibility(View.VISIBLE);
            bookAdLayout.setVisibility(View.VISIBLE);

            adImage.setVisibility(View.GONE);
            adDescText.setVisibility(View.GONE);
            buttonSubject.setVisibility(View.GONE);

            authorImage.resetImage();
            authorImage.setDefaultImages(R.drawable.user_default, R.drawable.user_default);
        }
    }

    private void scheduleShow() {
        // Deferred by 100 ms through the handler created with this view.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the key listener on the root only fires while it has focus
				rootLayout.setFocusableInTouchMode(true);
				rootLayout.requestFocus();
			}
		}, 100);
    }
 
    /**
     * Posts a check that runs after the current event. If the shake view is visible,
     * dismissRunnable is posted once more; otherwise dismissNow posts its own dismissal. A shake
     * view that is set but hidden therefore still closes through dismissNow.
     */
    final void postDismiss() {
    	handler.post(new Runnable() {
    		public void run() {
    			if (shakeView != null && shakeView.getVisibility() == View.VISIBLE) {
    	            handler.post(dismissRunnable);
    	        } else if (popupWindow != null){
    	        	dismissNow();
    	        }
    		}
    	});
    }
   
    public boolean isShowing() {
        // Reports false when no popup has been set.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * Does nothing when no popup is set or it is already hidden.
     */
    public void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
	        if (shakeView != null) {
	        	postDismiss();
	        } else {
	        	dismissNow();
	        }
        }
    }
    /**
     * Posting lets the current event finish before the window closes. isShowing is checked again
     * because the state can change before the runnable runs.
     */
    final void dismissNow() {
    	handler.post(new Runnable() {
    		public void run() {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
    		}
		});
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The ad image and the button share one action: the Extra object's actionUrl is opened
        // when it is non-empty. The analytics event is created only for status 0, with a null
        // actionUrl when nothing was opened.
        if (id == R.id.button_subject || id == R.id.ad_img) {
			String actionUrl = null;
			if (checkInConfig != null) {
				JSONObject extra = checkInConfig.optJSONObject("Extra");
				if (extra != null && !TextUtils.isEmpty(extra.optString("actionUrl"))) {
					actionUrl = extra.optString("actionUrl");
					activity.openUrl(extra.optString("actionUrl"));
				}
			}
			if (checkInStatus == 0) {
				new AnalyticsEvent(20161022, actionUrl);
			}
        } else if (id == R.id.cancel_layout) {
            dismissIfShowing();
        }
    }

}
