package com.jaltelio.QDReader.component.report;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method sends one CmfuTracker event with a fixed event id and a fixed set of key/value
 * items. Ids mostly follow hx_<type>_<page>[_<ui>], where type matches the event_type item (P, A
 * or E) when one is sent.
 */
public class TogetherStatistic {
    /**
     * 隐私中心  START
     */
    public static void statisticPrivacytip(){
        String pageName = "privacytip";
        // Page exposure events carry only pagename and event_type "P". The allow and logout clicks
        // below add uiname.
        CmfuTracker.CmfuTracker("hx_P_privacytip",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticPolicyTipAllow(){
        String pageName = "privacytip";
        CmfuTracker.CmfuTracker("hx_A_privacytip_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticPolicyTipLogout(){
        String pageName = "privacytip";
        CmfuTracker.CmfuTracker("hx_A_privacytip_logout",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","logout"));
    }
    public static void statisticTryPolicy(){
        String pageName = "trypolicy";
        // Same pattern as the privacytip events, with pagename "trypolicy" and uiname allow, try
        // or back on the clicks.
        CmfuTracker.CmfuTracker("hx_P_trypolicy",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticTryPolicyAllow(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticTryPolicyTry(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_try",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","try"));
    }
    public static void statisticTryPolicyBack(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_back",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","back"));
    }
    public static void statisticPrivacyWindows(){
        // pagename and event id are the same "privacywinodws" string.
        String pageName = "privacywinodws";
        CmfuTracker.CmfuTracker("hx_P_privacywinodws",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticPrivacyWindowsAllow(){
        String pageName = "privacywinodws";
        // The event id uses "privacytipwindows" while pagename stays "privacywinodws". Both are
        // sent exactly as written, and the cancel event follows the same split.
        CmfuTracker.CmfuTracker("hx_A_privacytipwindows_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticPrivacyWindowsCancel(){
        String pageName = "privacywinodws";
        CmfuTracker.CmfuTracker("hx_A_privacytipwindows_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }
    /**
     *  隐私中心  END
     */

    /**
     *  授权引导页 START
     */
    public static void statisticLeadWindows(){
        String pageName = "leadwindows";
        // The lead window events follow the same exposure/click pattern, with uiname allow or
        // cancel on the clicks.
        CmfuTracker.CmfuTracker("hx_P_leadwindows",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticLeadWindowsAllow(){
        String pageName = "leadwindows";
        CmfuTracker.CmfuTracker("hx_A_leadwindows_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticLeadWindowsCancel(){
        String pageName = "leadwindows";
        CmfuTracker.CmfuTracker("hx_A_leadwindows_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }
    /**
     *  授权引导页 END
     */


    /**
     * Reader
     * readercopyright	阅读页	P
     * reader	阅读页	退出	A
     */
    public static void statisticReaderCopyRight(){
        String pageName = "readercopyright";
        CmfuTracker.CmfuTracker("hx_P_readercopyright",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"),
                new CmfuTrackerArgsItem("pdt","reader"));
    }
    /**
     * Reader exit, sent with pdt "reader" and the caller's dt passed through unchanged.
     */
    public static void statisticReaderOut(String dt){
        String pageName = "reader";
        CmfuTracker.CmfuTracker("hx_A_reader_out",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("pdt","reader"),
                new CmfuTrackerArgsItem("uiname","out"),
                new CmfuTrackerArgsItem("dt",dt));
    }

    /**
     * askaccess	弹窗页	展现	P
     * askaccess	弹窗页	允许	A
     * askaccess	弹窗页	拒绝	A
     */
    public static void statisticAskAccessExposure(){
        // The askaccess events send no event_type item. The exposure carries pagename only, and
        // the two clicks add uiname.
        String pageName = "askaccess";
        CmfuTracker.CmfuTracker("hx_P_askaccess",false,
                new CmfuTrackerArgsItem("pagename",pageName));
    }
    public static void statisticAskAccessAllowClick(){
        String pageName = "askaccess";
        CmfuTracker.CmfuTracker("hx_A_askaccess_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticAskAccessCancelClick(){
        String pageName = "askaccess";
        CmfuTracker.CmfuTracker("hx_A_askaccess_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }

    /**
     * deeplink	deeplink	deeplink曝光	P
     */
    public static void statisticDeepLinkExposure(String PDID, String adid, String pushid, String actionurl) {
        // Deep link exposure, sent with pdt "deeplinktype", the caller's PDID as pdid, and adid,
        // pushid and actionurl packed into extend1 as JSON.
        String pagename = "deeplink";
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", pagename);
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdt = new CmfuTrackerArgsItem("pdt", "deeplinktype");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        JSONObject jsonObject = new JSONObject();
        // Starting from "{}" means extend1 still carries an empty JSON object if a put throws and
        // toString is never reached.
        String str = "{}";
        try {
            // Empty or null adid, pushid and actionurl are left out of the JSON rather than sent
            // as empty keys, so extend1 holds only the fields that were supplied.
            if (!TextUtils.isEmpty(adid)) {
                jsonObject.put("adid", adid);
            }
            if (!TextUtils.isEmpty(pushid)) {
                jsonObject.put("pushid", pushid);
            }
            if (!TextUtils.isEmpty(actionurl)) {
                // The one-argument URLEncoder.encode uses the platform default charset and form
                // encoding, e.g. "a b/c?d=1" becomes "a+b%2Fc%3Fd%3D1".
                jsonObject.put("actionurl", URLEncoder.encode(actionurl));
            }
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CmfuTrackerArgsItem cmfuTrackerArgsItemEXT1 = new CmfuTrackerArgsItem("extend1", str);
        // Unlike the other events here, pagename is passed last and no event_type item is sent.
        CmfuTracker.CmfuTracker("hx_P_deeplink", false, cmfuTrackerArgsItemPdt, cmfuTrackerArgsItemPdid, cmfuTrackerArgsItemEXT1, cmfuTrackerArgsItemPage);

    }

    /**
     * 登录页 START
     * 登录、快速登录、新人登录
     * 方法直接填写上面页面名字 "login" "quicklogin" "freshmanLogin"
     */
    public static void statisticLogin(int loginType) {
        // loginType 1 is login, 2 is quicklogin, 3 is freshmanLogin. Any other value leaves
        // EventId empty.
        String EventId = "";
        String pageName = "";
        if (loginType == 1) {//登录
            EventId = "hx_P_login";
            pageName = "login";
        } else if (loginType == 2) {//快速登录
            EventId = "hx_P_quicklogin";
            pageName = "quicklogin";
        } else if (loginType == 3) {//新人登录
            EventId = "hx_P_freshmanLogin";
            pageName = "freshmanLogin";
        }
        // An unknown loginType reports nothing rather than an event with an empty id.
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", pageName);
        CmfuTrackerArgsItem cmfuTrackerArgsItem2 = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItem3 = new CmfuTrackerArgsItem("pdt", "login");
        CmfuTracker.CmfuTracker(EventId, false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem2,
                cmfuTrackerArgsItem3
        );
    }

    public static void statisticLoginClick(int loginType, String dtid) {
        String EventId = "";
        String pdid = "";
        String pdt = "";
        String pageName = "";

        // pdid "login" and uiname "account" are the same for every loginType. Only the event id
        // and pagename change.
        pdid = "login";
        pdt = "account";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_signin";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_signin";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_signin";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        // The caller's dtid is sent under the key "did", not "dt".
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", pdt),
                new CmfuTrackerArgsItem("did", dtid)
        );
    }
    public static void statisticLoginRegister(int loginType) {
        String EventId = "";
        String pdid = "";
        String pdt = "";
        String pageName = "";

        // Same fixed pdid and uiname as the sign-in click, but no did item is sent.
        pdid = "login";
        pdt = "account";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_account";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_account";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_account";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", pdt)
        );
    }
    public static void statisticLoginClose(int loginType) {
        String EventId = "";
        String pdt = "";
        String pageName = "";

        // The close event sends "login" as pdt rather than pdid, and uiname is always "close".
        pdt = "login";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_close";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_close";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_close";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", pdt),
                new CmfuTrackerArgsItem("uiname", "close")
        );
    }
    /**
     *  登录页 END
     */


    /**
     * 福利中心3天登录
     */
    public static void statisticWelfareLoginClick(String dtid) {
        // Here the caller's dtid is sent under "dt", whereas statisticLoginClick sends its dtid
        // under "did".
        CmfuTracker.CmfuTracker("hx_A_welfare3_signin", false,
                new CmfuTrackerArgsItem("pagename", "welfare3"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "signin"),
                new CmfuTrackerArgsItem("dt", dtid)
        );
    }

    /**
     * paypage	支付页	页面展现	P
     */
    public static void statisticMemberPayPageExposure() {
        // Pay page events send no event_type item. The click adds uiname "pay" with the caller's
        // dt and did.
        CmfuTracker.CmfuTracker("hx_P_paypage", false,
                new CmfuTrackerArgsItem("pagename", "paypage")
        );
    }

    /**
     * paypage	支付页	立即支付	立即支付	A
     */
    public static void statisticMemberPayClick(String dt,String did) {
        CmfuTracker.CmfuTracker("hx_A_paypage_pay", false,
                new CmfuTrackerArgsItem("pagename", "paypage"),
                new CmfuTrackerArgsItem("uiname", "pay"),
                new CmfuTrackerArgsItem("dt", dt),
                new CmfuTrackerArgsItem("did", did)
        );
    }

    /**
     * postdetailshare	分享弹窗页	拉起分享弹窗	P
     */
    public static void statisticPostDetailShare(String PDID) {
        // Share sheet exposure. The caller's PDID goes under "pdid", and pdt is always "share".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "postdetailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_postdetailshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * postdetailshare	分享弹窗页	提交分享	url	A
     */
    public static void statisticPostDetailShareSubmitshare(String PDID, String dtid) {

        // Same pagename and pdt as the exposure, plus uiname "submitshare" and the caller's dtid
        // as dt.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "postdetailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");//A
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_postdetailshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", dtid),
                cmfuTrackerArgsItemPdid
        );
    }
    /**
     * detail	书籍详情页	有效分享	A
     */
    public static void statistichDetaiShareClick(String PDID){
        // The share click on the book detail page uses pdt "bookdetail", unlike the share sheet
        // events, which use "share".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_detail_share", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "bookdetail"),
                new CmfuTrackerArgsItem("uiname", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * detail	书籍详情页-分享弹窗页	拉起分享弹窗	P
     */
    public static void statistichDetailShare(String PDID) {
        // The share sheet events use pagename "detailshare", while the share click on the detail
        // page itself uses "detail".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_detailshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * detail	书籍详情页-分享弹窗页	提交分享	url	A
     */
    public static void statistichDetailShareSubmitshare(String PDID, String dtid) {
        // Same shape as the post detail submit: uiname "submitshare", the caller's dtid as dt, and
        // PDID as pdid.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_detailshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", dtid),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * 阅读工具条二级页面数据上报
     * readertool	阅读工具条	分享	A
     */
    public static void statistichReaderToolShare() {
        // The toolbar share click carries no pdid. The share sheet it opens reports the book
        // through statistichReaderToolShare1.
        CmfuTracker.CmfuTracker("hx_A_readertool_share", false,
                new CmfuTrackerArgsItem("pagename", "readertool"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "share")
        );
    }

    /**
     * readertoolshare	阅读工具条分享页	拉起分享弹窗	P
     */
    public static void statistichReaderToolShare1(String PDID) {
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "readertoolshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_readertoolshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );

    }

    /**
     * readertoolshare	阅读工具条分享页	提交分享	url	A
     */
    public static void statistichReaderToolShareSubmitshare(String PDID, String url) {
        // The url argument is sent under the key "dt".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "readertoolshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_readertoolshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", url),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * 接口错误	接口错误	A
     */
    public static void statisticInterfaceError(String url,String errorCode) {
        // The request url is sent as dt and the error code as did.
        String pagename = "interface";
        CmfuTracker.CmfuTracker("hx_A_interface_error", false,
                new CmfuTrackerArgsItem("pagename", pagename),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "error"),
                new CmfuTrackerArgsItem("dt", url),
                new CmfuTrackerArgsItem("did", errorCode)
        );
    }

    public static void statisticGift() {
        CmfuTracker.CmfuTracker("hx_P_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticGiftGifTrank() {
        CmfuTracker.CmfuTracker("hx_A_gift_giftrank", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "giftrank")
        );
    }

    public static void statisticGiftOperations(String did, String url) {
        // extend1 is built by string concatenation with single quotes, not through JSONObject, so
        // url goes in exactly as given and a null url appears as the text null. dt is the literal
        // "adid", not a parameter.
        CmfuTracker.CmfuTracker("hx_E_gift_operations", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("dt", "adid"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", "{'url':'" + url + "'}")
        );
    }

    /**
     * The arguments shift down one key: did is sent as dt and cid as did, with url in the same
     * hand-built extend1 as the exposure event.
     */
    public static void statisticGiftOperationsClick(String did, String cid, String url) {
        CmfuTracker.CmfuTracker("hx_A_gift_operations", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("extend1", "{'url':'" + url + "'}")
        );
    }

    /**
     * did is sent as dt and cid as did, matching the other gift click events.
     */
    public static void statisticGiftCharacter(String did, String cid) {
        CmfuTracker.CmfuTracker("hx_A_gift_character", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "character"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid)
        );
    }

    /**
     * statisticGiftGift and statisticGiftSubmitgift send the same keys. Only the event id and
     * uiname differ. did is sent as dt, cid as did, and popularity_rank as rankid.
     */
    public static void statisticGiftGift(String PDT, String PDID, String popularity_rank, String did, String cid) {
        CmfuTracker.CmfuTracker("hx_A_gift_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "gift"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("pdt", PDT),
                new CmfuTrackerArgsItem("pdid", PDID),
                new CmfuTrackerArgsItem("rankid", popularity_rank)
        );
    }

    /**
     * gift	提交礼物页	页面展现	P
     * gift	提交礼物页	提交礼物	A
     */
    public static void statisticGiftSubmitgift(String PDT, String PDID, String popularity_rank, String did, String cid) {
        // Same key mapping as statisticGiftGift, with event id "hx_A_gift_submitgift" and uiname
        // "submitgift".
        CmfuTracker.CmfuTracker("hx_A_gift_submitgift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitgift"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("pdt", PDT),
                new CmfuTrackerArgsItem("pdid", PDID),
                new CmfuTrackerArgsItem("rankid", popularity_rank)
        );
    }


    /**
     * rewardcertification	礼物说明页	页面展现	P
     * rewardcertification	礼物说明页	确定	A
     * rewardcertification	礼物说明页	取消	A
     */
    public static void statisticRewardcertification() {
        // Exposure of the reward certification page. The confirm and cancel events below reuse
        // this pagename with their own uiname.
        CmfuTracker.CmfuTracker("hx_P_rewardcertification", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticRewardcertificationConfirm() {
        CmfuTracker.CmfuTracker("hx_A_rewardcertification_confirm", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "confirm")
        );
    }

    public static void statisticRewardcertificationCancel() {
        CmfuTracker.CmfuTracker("hx_A_rewardcertification_cancel", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "cancel")
        );
    }

    /**
     * rewardwords	打赏文字页	页面展现	P
     */
    public static void statisticRewardwords() {
        CmfuTracker.CmfuTracker("hx_P_rewardwords", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }



}
