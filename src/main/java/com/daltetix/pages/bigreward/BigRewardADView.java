/*
 * Shows the first ad of a list as a banner. setData splits the ad's title into a heading and an
 * optional description and reports an impression. It also wires the go button to open the ad's
 * jump URL and report the click.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.http.model.bigreward.BigRewardBean;
import com.daltetix.util.Navigator;

import java.util.List;

public class BigRewardADView extends RelativeLayout {

    public BigRewardADView(Context context) {
        super(context);
        initView();
    }

    public BigRewardADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView title, desc;
    private TextView mBtGoto;
    private View mBg;

    /**
     * Both constructors call this, so the child views exist before setData is used.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_big_reward_ad, this, true);
        mBg = findViewById(R.id.bg);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(com.welvitec.app.R.id.desc);
        mBtGoto = (TextView) findViewById(R.id.bt_goto);
    }

    public void setData(final List<BigRewardBean.BigRewardAd> adList) {
        // A null or empty list hides the whole banner. Of a non-empty list, only element 0 is ever
        // shown.
        if (adList == null || adList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Title and description are separated by "|"
        String[] tmpStr = adList.get(0).adTitle.split("\\|");
        title.setText(tmpStr[0]);
        // For "Gift|Details" the heading is "Gift" and the description is "Details". A title with
        // no "|" hides the description, and any text after a second "|" is not shown.
        if (tmpStr.length > 1) {
            desc.setText(tmpStr[1]);
            desc.setVisibility(VISIBLE);
        } else {
            desc.setVisibility(GONE);
        }
        TogetherStatistic.statisticGiftOperations(adList.get(0).adId, adList.get(0).adJumpUrl);
        mBtGoto.setOnClickListener(view -> {
            Navigator.to(getContext(), adList.get(0).adJumpUrl);
            TogetherStatistic.statisticGiftOperationsClick("adid", adList.get(0).adId, adList.get(0).adJumpUrl);
        });
    }

}
