package com.belveren.inject;

import java.util.Map;

/**
 * The host's statistics: reports a code with its numbered parameters, optionally once until reset.
 */
public interface IStatistic {
    void statistic(String code, Map<Integer, String> params, boolean onlyOnce);

    void reset();
}
