/*
 * Holds payment channel configuration, from area and app ids down to channels, their amount tiers
 * and activity settings, plus static helpers that turn an activity config string into display
 * text. A config string is a list of entries separated by ';', each entry a numeric type and a
 * value joined by '-'. getLevelText and getLevelTextBySuccesDialog turn one entry into text; the
 * two gear methods split a whole config, join entry texts with '+' and add a prefix. The helpers
 * differ in which entries they keep and in whether they catch exceptions.
 */
package com.daltetix.http.model;

import android.text.TextUtils;

import java.util.List;

public class HXPayInfoBean {

    public static final int PAY_HANNEL_ALIPAY = 1;

    public static final int PAY_HANNEL_WECHAT_PAY =2;

    public static final int PAY_CHANNEL_QQ_WALLET = 4;
    public int areaId;
    public int appId;
    public List<ChannelList> channelList;

    /**
     * One payment channel with its list of amount tiers, charge type and activity titles.
     */
    public static class ChannelList {


        public int channelId;
        public String channelName;
        public String clientCuryId;
        public List<AmountList> amountList;
        public int chargeType;

        public String activityTitle;
        public String activitySubTitle;
    }

    /**
     * One amount tier: ywAmount is an int and amount a float, and each tier may carry several
     * activity configs.
     */
    public static class AmountList {
        public String siftId;
        public int ywAmount;
        public float amount;
        public List<activityAmountConf> activityAmountConfList;
    }

    public static class activityAmountConf {
        public int siftType;
        public String activityText;
        public String activityText2;
    }

    /**
     * For type 3, shows only the free coin count from the first type-1 entry, so "1-50;2-3" gives
     * "首充赠50币". For other types, it keeps entries whose text contains 币 or 畅读券 and joins them, so
     * "1-50;2-3;3-1" gives "限时赠50币+3畅读券", since "1月票" is dropped. Any exception, including a null
     * config or a bad number in getFreeMoney, is caught, and the text built so far is returned,
     * often "".
     */
    public static String getGearActivityTextByMiniItem(int type, String activityAmountConf){
        String textString ="";
        try {
            if (type == 3){
                float freeMoney = getFreeMoney(activityAmountConf);
                // A result of 0 means no type-1 entry was found before the scan stopped, or its
                // value was 0; the text then stays empty.
                if (freeMoney != 0){
                    // The cast drops any fraction, so a value of 12.5 shows as 12.
                    textString = "首充赠"+(int)freeMoney+"币";
                }
            }else {
                String[] conf = activityAmountConf.split(";");
                for (String item:conf){
                    String text = getLevelText(item);
                    // Entries that getLevelText turns into "" fail this check and are skipped, and
                    // so are types 5 and 6, whose text has neither unit, so no empty part and no
                    // extra '+' is added.
                    if (text.indexOf("币") >-1 || text.indexOf("畅读券") >-1){
                        if (!TextUtils.isEmpty(textString)) {
                            textString += "+";
                        }
                        textString += text;
                    }
                }

                // The prefix is added only when at least one entry passed the filter.
                if (!TextUtils.isEmpty(textString)) {
                    textString = "限时赠" + textString;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return   textString;
    }

    /**
     * Returns the value of the first entry whose type is 1, else 0. A piece without '-' ends the
     * scan instead of being skipped, so "x;1-50" returns 0, and a non-numeric type or value throws
     * NumberFormatException to the caller.
     */
    public static float getFreeMoney(String text){
        String[] items =  text.split(";");
        for (String item:items){
            String [] result = item.split("-");
            if (result == null || result.length < 2){
                break;
            }
            int type = Integer.parseInt(result[0]);
            if (type == 1){
                //赠送虚拟币
                return Float.parseFloat(result[1]);
            }
        }
        return 0;
    }

    /**
     * Unlike the mini-item version, joins every entry's text without filtering or catching:
     * "1-50;3-1" gives "限时赠50币+1月票" for a type other than 3 and "首充赠50币+1月票" for type 3. An entry
     * that getLevelText turns into "" still adds a '+', so "1-50;x" gives "限时赠50币+". A null config
     * throws NullPointerException.
     */
    public static String getGearActivityText(int type, String activityAmountConf){
        String activityText = "";
        String[] conf = activityAmountConf.split(";");
        for (String item:conf){
            String text = getLevelText(item);
            if (!TextUtils.isEmpty(activityText)) {
                activityText += "+";
            }
            activityText += text;
        }

        // A prefix is always added, even when no entry produced text, so an empty config gives
        // just "限时赠".
        if(type == 3) {
            activityText = "首充赠" + activityText;
        }
        else{
            activityText = "限时赠"+ activityText;
        }

        return activityText;
    }

    /**
     * Maps one "type-value" entry to text: types 1 to 4 append a unit to the value, so "2-3" gives
     * "3畅读券"; types 5 and 6 return fixed text that ignores the value. A missing '-', a non-numeric
     * type, null input or any other type gives "". Parts after a second '-' are ignored, so
     * "1-5-6" gives "5币".
     */
    public static String getLevelText(String item){
        try {
            String[] amountConf = item.split("-");
            if (amountConf == null || amountConf.length < 2) {
                return "";
            }
            int siftType = Integer.parseInt(amountConf[0]);
            String giftNum = amountConf[1];
            // There is no default case; an unknown type leaves the switch and reaches the final
            // return of "".
            switch (siftType){
                case 1:
                    return giftNum+"币";
                case 2:
                    return giftNum+"畅读券";
                case 3:
                    return giftNum+"月票";
                case 4:
                    return giftNum+"红豆";
                case 5:
                    return "专属头像挂件";
                case 6:
                    return "专属阅读背景";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses an entry the same way as getLevelText, but types 5 and 6 put the value in double
     * quotes as a name, so "5-Star" gives the quoted word Star followed by 头像挂件.
     */
    public static String getLevelTextBySuccesDialog(String item){
        try {
            String[] amountConf = item.split("-");
            if (amountConf == null || amountConf.length < 2) {
                return "";
            }
            int siftType = Integer.parseInt(amountConf[0]);
            String giftNum = amountConf[1];
            switch (siftType){
                case 1:
                    return giftNum+"币";
                case 2:
                    return giftNum+"畅读券";
                case 3:
                    return giftNum+"月票";
                case 4:
                    return giftNum+"红豆";
                case 5:
                    return "\""+giftNum+"\""+"头像挂件";
                case 6:
                    return "\""+giftNum+"\""+"阅读背景";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
