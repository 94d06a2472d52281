package com.ixlefen.cooperate.adsdk.model.bid;

/** A server-side bid result that the waterfall is built around (none are made by this client). */
public class BidPrerequisite {
}
