/*
 * Inflates the gift container layout into this FrameLayout and hands out one of its two message
 * containers, chosen by reward type, so callers know where to place a reward message view.
 */
package com.daltetix.pages.gifts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daltetix.R;
import com.daltetix.pages.gifts.assemble.WorldVastRewardMessageAssemble;

public class GiftContainer extends FrameLayout {

    private RelativeLayout mRlVastRewardsMessageContainer;
    private RelativeLayout mRlVastRewardsMessageContainer1;

    public GiftContainer(Context context) {
        this(context, null);
    }

    public GiftContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here; inflating with this as root attaches the layout's
     * children before the two containers are looked up by id.
     */
    public GiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_container, this);

        mRlVastRewardsMessageContainer = findViewById(R.id.rl_vast_rewards_message_container);
        mRlVastRewardsMessageContainer1 = findViewById(R.id.rl_vast_rewards_message_container1);
    }

    /**
     * Castle (2) gets the second container; any other value, CruiseShip (1) or an unknown code,
     * falls back to the first.
     */
    public View getRewardsMessageContainer(int vastRewardType) {
        if (vastRewardType == WorldVastRewardMessageAssemble.VastRewardType.Castle) {
            return mRlVastRewardsMessageContainer1;
        } else {
            return mRlVastRewardsMessageContainer;
        }
    }
}
