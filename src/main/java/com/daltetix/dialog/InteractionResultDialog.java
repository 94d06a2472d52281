/*
 * A dialog that reports the outcome of an interaction, built from a result JSON and a type code
 * chosen by the caller. The constructors only store the context, type, ids and JSON, and getView
 * reads them later, so everything must be set before the dialog inflates its view. getView applies
 * night colours when the theme code is 1 and picks the icon and counts by mType. It shows the
 * share button only when the JSON has a non-empty "ActionUrl", and a tap on it hands that URL to
 * ActionUrlProcess.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.util.InteractionUtil;

import org.json.JSONObject;

public class InteractionResultDialog extends QDBaseDialog {

    private RelativeLayout bottomLayout;
    private RelativeLayout topLayout;
    private ImageView typeIcon;
    private TextView showInfo;
    private TextView expUserGet;
    private TextView okTxt;
    /**
     * Headline count in the first text line: "DonateValue" for type 1 and "MonthTicket" for type
     * 2.
     */
    private int successNum;
    /**
     * Type 1 and type 2 each fill the texts from their own JSON keys, and type 0 hides the icon
     * and the fan line. Any other value leaves the layout's own texts and icon in place.
     */
    private int mType;
    private int rewardMonthTicker;
    private int rewardFansValue;
    private TextView shareIcon;
    private JSONObject resultJson;
    /**
     * Set in getView from "ActionUrl" and read later by the share button's click handler.
     */
    private String actionUrl;
    private Context mContext;

    private long bookid;
    private long booklistid;
    private int price;

    /**
     * A null resultJson leaves the field null, so getView skips all JSON-driven text and the share
     * button stays hidden.
     */
    public InteractionResultDialog(final Context context, int type, JSONObject resultJson, long bookid) {
        super(context);
        this.mContext = context;
        this.mType = type;
        this.bookid = bookid;
        if (resultJson != null) this.resultJson = resultJson;
    }

    public InteractionResultDialog(final Context context, int type, JSONObject resultJson, long booklistid, int price) {
        super(context);
        this.mContext = context;
        this.mType = type;
        this.booklistid = booklistid;
        this.price = price;
        if (resultJson != null) this.resultJson = resultJson;

    }

    @Override
    protected View getView() {
        this.setTransparent(true);
        mView = mInflater.inflate(R.layout.interaction_result_dialog_layout, null);
        this.bottomLayout = (RelativeLayout) mView.findViewById(R.id.bottom);
        this.topLayout = (RelativeLayout) mView.findViewById(R.id.top);
        this.okTxt = (TextView) mView.findViewById(R.id.okTxt);
        this.typeIcon = (ImageView) mView.findViewById(R.id.titileIconImg);
        this.showInfo = (TextView) mView.findViewById(R.id.ticketNumText);
        this.expUserGet = (TextView) mView.findViewById(R.id.expText);
        this.shareIcon = (TextView) mView.findViewById(R.id.shareIconImg);
        // Hidden first so that it stays hidden when resultJson is null or parsing throws before
        // visibility is decided.
        this.shareIcon.setVisibility(View.GONE);

        Resources res = mContext.getResources();
        int qdTheme = QDThemeManager.getQDTheme();
        // Highlight colour for the "+N" fan-value suffix, replaced by a dimmer colour in night
        // theme.
        int colorFFBF4C = res.getColor(R.color.color_ffbf4c);
        // Theme code 1 is handled as the night palette, here and again when the type icon is
        // chosen.
        if (qdTheme == 1) {
            this.bottomLayout.setBackgroundResource(R.drawable.interaction_result_dialog_bottom_bg_night);
            this.topLayout.setBackgroundResource(R.drawable.interaction_result_dialog_top_bg_night);
            this.showInfo.setTextColor(res.getColor(R.color.discuss_color_999999));
            this.expUserGet.setTextColor(res.getColor(R.color.discuss_color_999999));
            this.okTxt.setTextColor(res.getColor(R.color.color_3a587d));
            this.okTxt.setBackgroundResource(R.drawable.v6_main_white_icon_selector_night);
            this.shareIcon.setTextColor(res.getColor(R.color.color_3a587d));
            this.shareIcon.setBackgroundResource(R.drawable.v6_main_white_icon_selector_night);
            colorFFBF4C = res.getColor(R.color.color_998528);
        }

        this.okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The instrumentation agent is told about the click before the dialog is
                // dismissed.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });


        this.shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    if (InteractionResultDialog.this.resultJson != null) {
                        // A blank URL just dismisses. A non-blank one is opened through
                        // ActionUrlProcess and the dialog stays open.
                        String action = actionUrl;
                        if (!StringUtil.isBlank(action)) {
                            ActionUrlProcess.process(mContext, Uri.parse(action));
                        } else dismiss();

                    } else dismiss();

                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }
        });


        try {
            if (resultJson != null) {
                // optString returns an empty string for a missing key, which hides the share
                // button.
                this.actionUrl = resultJson.optString("ActionUrl");
                if (TextUtils.isEmpty(actionUrl)) this.shareIcon.setVisibility(View.GONE);
                else this.shareIcon.setVisibility(View.VISIBLE);
                if (mType == 1) {
                    if (qdTheme == 1) {
                        this.typeIcon.setImageResource(R.drawable.interaction_result_ds_icon_night);
                    } else {
                        this.typeIcon.setImageResource(R.drawable.interaction_result_ds_icon);
                    }
                    // optInt yields 0 for missing keys, and a 0 suppresses the matching extra line
                    // below.
                    this.rewardMonthTicker = this.resultJson.optInt("MonthTicket");
                    this.rewardFansValue = this.resultJson.optInt("FanValue");
                    this.successNum = this.resultJson.optInt("DonateValue");

                    // Example: DonateValue 100, MonthTicket 0 and FanValue 5 format the success
                    // text with fixDSNumCount(100), add no ticket suffix, and show the fan line
                    // ending in "+" and fixDSNumCount(5).
                    this.showInfo.setText(String.format(this.mContext.getString(R.string.interaction_success_ds_txt), InteractionUtil.fixDSNumCount(this.successNum, this.mContext)));
                    if (this.rewardMonthTicker != 0) {
                        showInfo.append(String.format(this.mContext.getString(R.string.interaction_success_ds_reward_ticket_txt), InteractionUtil.fixDSNumCount(this.rewardMonthTicker, this.mContext)));
                    }
                    if (rewardFansValue != 0) {
                        this.expUserGet.setVisibility(View.VISIBLE);
                        this.expUserGet.setText(this.mContext.getString(R.string.fans_value));
                        // Appends the "+N" suffix in the highlight colour after the plain
                        // fan-value label.
                        StringUtil.setColorSpanTextAppend("+" + InteractionUtil.fixDSNumCount(rewardFansValue, this.mContext), colorFFBF4C, this.expUserGet);
                    } else {
                        this.expUserGet.setVisibility(View.GONE);
                    }
                } else if (mType == 2) {
                    if (qdTheme == 1) {
                        this.typeIcon.setImageResource(R.drawable.interaction_result_yp_icon_night);
                    } else {
                        this.typeIcon.setImageResource(R.drawable.interaction_result_yp_icon);
                    }
                    this.rewardFansValue = this.resultJson.optInt("FanValue");
                    this.successNum = this.resultJson.optInt("MonthTicket");

                    if (rewardFansValue != 0) {
                        this.expUserGet.setVisibility(View.VISIBLE);
                        this.expUserGet.setText(this.mContext.getString(R.string.fans_value));
                        // Unlike type 1, the fan value is appended as the raw integer without
                        // fixDSNumCount.
                        StringUtil.setColorSpanTextAppend("+" + this.rewardFansValue, colorFFBF4C, this.expUserGet);
                    } else {
                        this.expUserGet.setVisibility(View.GONE);
                    }


                    // The month-ticket count is passed to the format string as a plain int.
                    this.showInfo.setText(String.format(this.mContext.getString(R.string.interaction_success_yp_txt), this.successNum));
                }
            }
        } catch (Exception e) {
            // On an exception the views keep whatever state was set before the failing step.
            QDLog.exception(e);
        }

        // Runs after the JSON block whether or not resultJson was present, so type 0 always hides
        // the icon and the fan line.
        if (mType == 0) {
            this.typeIcon.setVisibility(View.GONE);
            this.expUserGet.setVisibility(View.GONE);
        }

        return mView;
    }

}
