package com.ixlefen.cooperate.adsdk.config.interf;

import java.util.Map;

/** Values the host sends along with a config request, passed on to the server unchanged. */
public interface IPassThroughInfo {
    Map<?, ?> getPassThroughInfo();
}
