/*
 * Contract for the membership coupon plugin, which answers its coupon-card popup query through a
 * success/failure callback.
 */
package com.rentevia.plugin;

import com.rentevia.Plugin;

public abstract class AbstractMemberShipPlugin extends Plugin {

    public abstract void hasCouponCardPoppedUp(MemberShipCouponCallback callback);

    public interface MemberShipCouponCallback {
        void onSuccess();

        void onFailed();
    }
}
