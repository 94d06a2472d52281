/*
 * Response payload of getBookUnlockInfo, holding a nested strategy with an id and an unlock type.
 */
package com.daltetix.http.model.bi;

public class UnlockStrategyInfo {

    public StrategyInfo strategyInfo;

    public static class StrategyInfo {
        public String strategyId;
        public int unlockType;
    }
}
