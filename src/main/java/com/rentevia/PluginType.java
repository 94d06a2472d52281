/*
 * Keys under which HibridgeManager stores and looks up plugins.
 */
package com.rentevia;

public enum PluginType {
    /**
     * bookshelf
     */
    BOOKSHELF,
    /**
     * MembershipCoupon
     */
    MEMBERSHIPCOUPON
}
