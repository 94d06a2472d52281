/*
 * Models the backend ad configuration reply as Gson-mapped beans: a reply holds platform entries,
 * ad positions, operation positions, a shared context and load info. Each AdPositionBean lists
 * StrategyBean entries, and each entry has optional StrategyProperties and style rules. Open-ended
 * settings stay as JsonObject values and are read on demand, as getMaxSizeOfCache and
 * getRefreshInterval do. Strategy getters fall back to fixed defaults when properties are absent,
 * so price type and expected revenue can be read from any entry.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.google.gson.JsonObject;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.util.SysDeviceUtils;
import com.ixlefen.cooperate.adsdk.util.bid.RevenueUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 后台接口返回的数据结构<br/>
 */

public class AdConfigDataResponse extends ProguardKeeper {
    /**
     * Status code as returned by the backend; this class stores it without interpreting it.
     */
    private int code;
    private ContextBean context;
    private List<AdPlatformBean> platforms;
    private List<AdPositionBean> positions;
    private List<OperationPositionBean> operations;
    /**
     * Load info for the whole reply; each position can also carry its own AdLoad.
     */
    private AdLoad adLoad;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public List<AdPlatformBean> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<AdPlatformBean> platforms) {
        this.platforms = platforms;
    }

    public List<AdPositionBean> getPositions() {
        return positions;
    }

    public void setPositions(List<AdPositionBean> positions) {
        this.positions = positions;
    }

    public List<OperationPositionBean> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationPositionBean> operations) {
        this.operations = operations;
    }

    public AdLoad getAdLoad() {
        return adLoad;
    }

    public void setAdLoad(AdLoad adLoad) {
        this.adLoad = adLoad;
    }

    /**
     * Groups app and user context, each of which wraps a free-form ext JSON object.
     */
    public static class ContextBean extends ProguardKeeper  implements Serializable{
        private AppBean app;
        private UserBean user;

        public AppBean getApp() {
            return app;
        }

        public void setApp(AppBean app) {
            this.app = app;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    /**
     * Wraps a JSON object whose keys this class does not define or read.
     */
    public static class AppBean extends ProguardKeeper  implements Serializable{
        private JsonObject ext;

        public JsonObject getExt() {
            return ext;
        }

        public void setExt(JsonObject ext) {
            this.ext = ext;
        }
    }

    public static class UserBean extends ProguardKeeper  implements Serializable{
        private JsonObject ext;

        public JsonObject getExt() {
            return ext;
        }

        public void setExt(JsonObject ext) {
            this.ext = ext;
        }
    }

    /**
     * Operation position: an id paired with its raw JSON properties, which this class leaves
     * unparsed.
     */
    public static class OperationPositionBean extends ProguardKeeper  implements Serializable{
        private long id;
        private JsonObject properties;

        public OperationPositionBean(long id, JsonObject properties) {
            this.id = id;
            this.properties = properties;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public JsonObject getProperties() {
            return properties;
        }

        public void setProperties(JsonObject properties) {
            this.properties = properties;
        }
    }

    /**
     * Per-strategy tuning read from the reply. When the JSON omits a key and the instance is built
     * through the default constructor, the field initializers supply the defaults: price type 2, K
     * 1, C 0, price 0.
     */
    public static class StrategyProperties extends ProguardKeeper  {
        /**
         * Price type code as StrategyBean reads it: 1 is C2S bidding, 2 static floor waterfall, 3
         * dynamic floor waterfall; any other value matches none of those checks.
         */
        int priceType = 2;
        // 系数K
        float k = 1.0f;
        // 常数C
        float constantC = 0.0f;
        // 出价
        float price = 0.0f;
        /**
         * Per-strategy timeout; a value of 0 or less makes getGroupId substitute the global
         * timeout.
         */
        private long timeout;
        private int maxShowTimes;
        private String[] experimentId;
        private String[] ecpmLevel;
        /**
         * Identifiers checked by StrategyBean.isAvailable; null means the strategy has no install
         * requirement.
         */
        private String[] requireInstalledAppAny;
        private int experimentType;
        private int cacheAdCount;

        public int getPriceType() {
            return priceType;
        }

        public float getPrice() {
            return price;
        }

        public float getK() {
            return k;
        }

        public float getConstantC() {
            return constantC;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public int getMaxShowTimes() {
            return maxShowTimes;
        }

        public void setMaxShowTimes(int maxShowTimes) {
            this.maxShowTimes = maxShowTimes;
        }

        public String[] getExperimentId() {
            return experimentId;
        }

        public void setExperimentId(String[] experimentId) {
            this.experimentId = experimentId;
        }

        public int getExperimentType() {
            return experimentType;
        }

        public void setExperimentType(int experimentType) {
            this.experimentType = experimentType;
        }

        public String[] getEcpmLevel() {
            return ecpmLevel;
        }

        public void setEcpmLevel(String[] ecpmLevel) {
            this.ecpmLevel = ecpmLevel;
        }

        public String[] getRequireInstalledAppAny() {
            return requireInstalledAppAny;
        }

        public void setRequireInstalledAppAny(String[] requireInstalledAppAny) {
            this.requireInstalledAppAny = requireInstalledAppAny;
        }

        public int getCacheAdCount() {
            return cacheAdCount;
        }

        public void setCacheAdCount(int cacheAdCount) {
            this.cacheAdCount = cacheAdCount;
        }
    }

  /**
   * 广告加载信息
   */
  public static class AdLoad extends ProguardKeeper  implements Serializable {

    private String logid;
    private String statParams;
    public AdLoad(String logid) {
      this.logid = logid;
    }

    public String getLogid() {
      return logid;
    }

    public void setLogid(String logid) {
      this.logid = logid;
    }

    public String getStatParams() {
      return statParams;
    }

    public void setStatParams(String statParams) {
      this.statParams = statParams;
    }
  }

  /**
   * 广告位信息
   */
  public static class AdPositionBean extends ProguardKeeper  implements Serializable {
        private long id;
        /**
         * Strategy code for the position; only 2 makes tryBid return true.
         */
        private int strategy;
        private JsonObject ext;//额外的字段，用来扩展
        /**
         * Free-form settings; maxSizeOfCache and refreshInterval are read from here, with defaults
         * when missing.
         */
        private JsonObject properties;

        private List<StrategyBean> platforms;
        private long expire;//广告位缓存时间，单位：秒
        /**
         * Wall-clock millis set in the constructor or by setLoadTimeStamp; together with expire it
         * decides isExpired.
         */
        private long loadTimeStamp;
        private AdLoad adLoad;
        /**
         * Stamps the load time here, so expiry counts from when this object was made.
         */
        public AdPositionBean(long id, int strategy, List<StrategyBean> platforms) {
            this.id = id;
            this.strategy = strategy;
            this.platforms = platforms;
        this.loadTimeStamp = System.currentTimeMillis();
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * True only for strategy code 2; any other code, including the default 0, returns false.
         */
        public boolean tryBid() {
            return strategy == 2;
        }

      public AdLoad getAdLoad() {
        return adLoad;
      }

      public void setAdLoad(AdLoad adLoad) {
        this.adLoad = adLoad;
      }

      /**
       * Builds a key from each strategy's position and effective timeout, joined by a vertical
       * bar. A strategy's own timeout wins when positive, otherwise globalTimeOut is used.
       * Example: p1 with timeout 3000 and p2 with no properties, globalTimeOut 5000, give
       * p1-3000|p2-5000. A null list gives an empty string; a null entry adds no text but still
       * gets its separator, so p1 followed by null gives p1-3000|.
       */
      public String getGroupId(long globalTimeOut) {
            String groupId = "";
            if (platforms != null) {
                StringBuilder ids = new StringBuilder();
                int platformSize = platforms.size();
                for (int i = 0; i < platformSize; i++) {
                    StrategyBean strategyBean = platforms.get(i);
                    if (strategyBean != null){
                        ids.append(strategyBean.getPosition()).append("-");

                        StrategyProperties strategyProperties = strategyBean.getProperties();
                        if(strategyProperties != null && strategyProperties.getTimeout() > 0) {
                            ids.append(strategyProperties.getTimeout());
                        } else {
                            ids.append(globalTimeOut);
                        }
                    }

                    // The separator follows every entry except the last, whether or not the entry
                    // was null.
                    if (i < (platformSize - 1)) {
                        ids.append("|");
                    }
                }
                groupId = ids.toString();
            }
            return groupId;
        }

        /**
         * Cache size from properties.maxSizeOfCache, or 5 when properties or the key is missing.
         */
        public int getMaxSizeOfCache() {
            if (properties != null && properties.has("maxSizeOfCache")) {
                return properties.get("maxSizeOfCache").getAsInt();
            }
            return 5;
        }

        public long getRefreshInterval() {
            if (properties != null && properties.has("refreshInterval")) {
                // The configured value is in seconds and is converted to millis: 30 becomes 30000.
                return properties.get("refreshInterval").getAsLong() * 1000l;
            }
            // Default refresh interval is 60 seconds, returned in millis.
            return 60 * 1000L;
        }

        public List<StrategyBean> getPlatforms() {
            return platforms;
        }

        public void setPlatforms(List<StrategyBean> platforms) {
            this.platforms = platforms;
        }

        public long getExpireTime() {
            return expire;
        }

        public void setExpireTime(long expireTime) {
            this.expire = expireTime;
        }

        public long getLoadTimeStamp() {
            return loadTimeStamp;
        }

        public void setLoadTimeStamp(long loadTimeStamp) {
            this.loadTimeStamp = loadTimeStamp;
        }

        /**
         * Expired once now passes loadTimeStamp plus expire seconds: loaded at 1,000,000 ms with
         * expire 60, it expires after 1,060,000 ms. With expire 0 it counts as expired as soon as
         * the clock moves past the load time.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > (loadTimeStamp + expire * 1000L);
        }

        public int getStrategy() {
            return strategy;
        }

        public void setStrategy(int strategy) {
            this.strategy = strategy;
        }

        public JsonObject getExt() {
            return ext;
        }

        public void setExt(JsonObject ext) {
            this.ext = ext;
        }

      public JsonObject getProperties() {
        return properties;
      }

      public void setProperties(JsonObject properties) {
        this.properties = properties;
      }

      /**
       * One platform entry for a position: platform code, position string, grouping index, styles
       * and optional properties. The price type, K, C and price getters read properties when
       * present and otherwise return the class defaults.
       */
      public static class StrategyBean extends ProguardKeeper   implements Serializable {
            public static final float K_DEFAULT = 1.0f;
            public static final float C_DEFAULT = 0.0f;
            public static final float PRICE_DEFAULT = 0.0f;
            int platform;
            private String position;
            private long id;
            private int groupIndex;
            private JsonObject ext;
            private List<StyleBean> styles;
            private StrategyProperties properties;
            /**
             * Raw score as received; getScore clamps negatives to 0.
             */
            private int score;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getGroupIndex() {
                return groupIndex;
            }

            public void setGroupIndex(int groupIndex) {
                this.groupIndex = groupIndex;
            }

            public JsonObject getExt() {
                return ext;
            }

            public void setExt(JsonObject ext) {
                this.ext = ext;
            }

        /**
         * 当前广告位的竞价类型是否是S2S竞价类型（服务器到服务器），已屏蔽
         * @return false
         */
            public boolean isS2SBiddingType() {
                return false;
            }

            /**
             * Price type 1; like the other type checks it goes through getPriceType, so its
             * fallback applies.
             */
            public boolean isC2SBiddingType() {
                return getPriceType() == 1;
            }

            public boolean isDynamicFloorPriceWaterfallType() {
                return getPriceType() == 3;
            }

            public boolean isStaticFloorPriceWaterfallType() {
                return getPriceType() == 2;
            }

            /**
             * Falls back to 2 when properties is absent, matching StrategyProperties' own default,
             * so a bare strategy counts as a static floor waterfall and not as C2S bidding.
             */
            public int getPriceType() {
                 return Preconditions.checkNotNull(properties) ? properties.getPriceType() : 2;
            }

            /**
             * Passes K, C and price to RevenueUtils; each falls back to its default of 1, 0 and 0
             * when properties is absent.
             */
            public float getExpectedRevenue() {
                return RevenueUtils.calculateExpectedRevenue(getK(), getConstantC(), getPrice());
            }

            public float getPrice() {
                return Preconditions.checkNotNull(properties) ? properties.getPrice() : PRICE_DEFAULT;
            }

            public float getK() {
                return Preconditions.checkNotNull(properties) ? properties.getK() : K_DEFAULT;
            }

            public float getConstantC() {
                return Preconditions.checkNotNull(properties) ? properties.getConstantC() : C_DEFAULT;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            /**
             * True only when the other strategy has the same platform code and an equal, non-null
             * position. A null position on this side never matches, and id, groupIndex and
             * properties are not compared.
             */
            public boolean consumeSame(StrategyBean newStrategy) {
                return newStrategy != null && newStrategy.getPlatform() == platform
                        && (position != null && position.equals(newStrategy.getPosition()));
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public List<StyleBean> getStyles() {
                return styles;
            }

            public void setStyles(List<StyleBean> styles) {
                this.styles = styles;
            }

            /**
             * Negative scores read as 0: a stored -3 returns 0, while 7 returns 7.
             */
            public int getScore() {
                return score < 0 ? 0 : score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public StrategyProperties getProperties() {
                return properties;
            }

            public void setProperties(StrategyProperties properties) {
                this.properties = properties;
            }

            /**
             * 判断请求策略是否可用，目前可用的标准是：
             * 如果设置了 requireInstalledAppAny 需要检测应用是否已安装
             * @return true 则表示可用
             */
            public boolean isAvailable() {
                // Starts as available: with no properties or no requirement list, the strategy is
                // usable without any install check.
                boolean available = true;
                if (properties != null) {
                    String[] requireInstalledAppAny = properties.getRequireInstalledAppAny();
                    if (requireInstalledAppAny != null) {
                        available = SysDeviceUtils.checkAppListInstalled(AdApplication.getApplication(), requireInstalledAppAny, false);
                    }
                }
                return available;
            }

            /**
             * Style rule for a strategy: a style id and a match value.
             */
            public static class StyleBean extends ProguardKeeper  implements Serializable {
                public static final String STYLE_ID = "id";
                public static final String STYLE_MATCH = "match";
                private int style;
                /**
                 * Stays -1 unless the reply or setMatch supplies a value.
                 */
                private int match = -1;

                public int getStyle() {
                    return style;
                }

                public void setStyle(int style) {
                    this.style = style;
                }

                public int getMatch() {
                    return match;
                }

                public void setMatch(int match) {
                    this.match = match;
                }
            }
        }
    }
}
