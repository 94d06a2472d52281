package com.ixlefen.cooperate.adsdk.interf;

public interface IAdRuleLoader {
    /** The position's business rule as JSON, or null/"" when there is none. */
    void onSuccess(String rule);
}
