/*
 * Tells whether a payment channel's SDK is present by loading one class per channel and caching
 * the answer. getInstance() gives one shared instance. isSupport(int) maps a PayType to its class
 * name, and isSupport(String) checks that name once and stores the result in configHashMap. The
 * stored entries are PayCheckUtil objects used only for their isSupport flag.
 */
package com.ixlefen.pay.core.process;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 用于检测当前支付方式的三方jar是否存在
 */

public class PayCheckUtil {

    /**
     * Keyed by class name, and negative results are cached too, so each name is loaded at most
     * once per map.
     */
    private HashMap<String,PayCheckUtil> configHashMap = new HashMap<>();
    private boolean isSupport;

    public static final String PROCESS_ALIPAY = "com.alipay.sdk.app.PayTask";
    public static final String PROCESS_WXPAY = "com.tencent.mm.opensdk.openapi.IWXAPI";
    public static final String PROCESS_UNIONPAY = "com.unionpay.UPPayAssistEx";
    public static final String PROCESS_QQPAY = "com.tencent.mobileqq.openpay.data.pay.PayApi";

    private PayCheckUtil() {
    }

    private static class SingletonHolder{
        private static final PayCheckUtil INSTANCE = new PayCheckUtil();
    }
    public static PayCheckUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Example: PAY_TYPE_UNIONPAY gives false without any check, while a type not listed here, such
     * as 3, gives true.
     */
    public boolean isSupport(int payType){
        boolean isSupported = true;
        if(payType == PayType.PAY_TYPE_ALI){
            isSupported = isSupport(PROCESS_ALIPAY);
        }
        else if(payType == PayType.PAY_TYPE_WX){
            isSupported = isSupport(PROCESS_WXPAY);
        }
        else if(payType == PayType.PAY_TYPE_UNIONPAY){
            isSupported = false;
        }
        else if(payType == PayType.PAY_TYPE_QQ){
            isSupported = isSupport(PROCESS_QQPAY);
        }
        return isSupported;
    }

    /**
     * 判断对应的jar包是否存在
     * @param className  支付方式对应的标识(类似唯一的class path)
     * @return 支付是否有效
     */
    public boolean isSupport(String className){
        // Example: the first call for PROCESS_WXPAY runs Class.forName and stores the flag, and
        // later calls return it from the map.
        PayCheckUtil config = configHashMap.get(className);
        if(config == null){
            config = new PayCheckUtil();
            config.isSupport = checkClassExist(className);
            configHashMap.put(className,config);
        }
        return config.isSupport;
    }

    /**
     * Class.forName also initializes the class; any Exception, such as ClassNotFoundException,
     * yields false.
     */
    private boolean checkClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SOURCE retention drops the annotation at compile time, leaving the ints as plain constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public  @interface PayType {

        /**
         * 支付宝支付
         */
        int PAY_TYPE_ALI = 1;

        /**
         * 微信支付
         */
        int PAY_TYPE_WX = 2;

        /**
         * 银联，不做校验，直接视为不支持
         */
        int PAY_TYPE_UNIONPAY = 11;

        /**
         * QQ Pay
         */
        int PAY_TYPE_QQ = 4;
    }
}
