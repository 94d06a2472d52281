/*
 * Wraps reader-interaction endpoints on the API host: month tickets, ticket info, red beans and
 * gift donations. Blocking methods make a single request and parse the response data with Gson
 * into an entity, or return null when no response came back. Callback methods go through postVote
 * and infoCallBack. These call VoteCallBack.onStart first and let resolveResp vet each reply. They
 * then call onVoteSuccess, onGetInteractionInfoSuccess with a month or gift info entity, or
 * onError with an INTERACTION_* code.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.component.bll.callback.VoteCallBack;
import com.jaltelio.QDReader.component.entity.BaseInteractionInfo;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.GiftInteractionInfo;
import com.jaltelio.QDReader.component.entity.MonthTicketInteractionInfo;
import com.jaltelio.QDReader.component.entity.DonateResult;
import com.jaltelio.QDReader.component.entity.MonthInfo;
import com.jaltelio.QDReader.component.entity.MonthResult;
import com.jaltelio.QDReader.component.entity.RedBeanInfo;
import com.jaltelio.QDReader.component.entity.SendRedBeanResult;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionApi {
    /**
     * These codes go to VoteCallBack.onError. In this class INTERACTION_ERROR marks HTTP failures,
     * INTERACTION_EMPTY_CONTENT marks a reply without a data object, and INTERACTION_RESOLVE_ERROR
     * marks a NumberFormatException while building an info entity.
     */
    public static final int INTERACTION_ERROR = -1;
    public static final int INTERACTION_NOT_LOGIN = -2;
    public static final int INTERACTION_PARAM_ERROR = -3;
    public static final int INTERACTION_EMPTY_CONTENT = -4;
    public static final int INTERACTION_ALREADY_VOTED = -5;
    public static final int INTERACTION_RESOLVE_ERROR = -6;

    public static final boolean TEST = false;


    /**
     * URL_MONTH_INFO and MINI_CARD_INFO take bookId through String.format, while the paths ending
     * in "bookId=" get the id appended directly.
     */
    public static final String URL_MONTH_INFO = "/api/v1/ticket/getMonthTicket?bookId=%1$s";
    public static final String URL_VOTE_MONTH = "/api/v1/ticket/voteMonthTicket";
    public static final String URL_TICKET_INFO = "/api/v1/ticket/info?bookId=";

    public static final String MINI_CARD_INFO = "/api/v2/minicard/getTicketInfo?bookId=%1$s";

    public static final String URL_RED_BEAN_INFO = "/api/v1/redBean/getRedBeanInfo?bookId=";
    public static final String URL_SEND_RED_BEAN = "/api/v1/redBean/useRedBean";

    public static final String URL_DONATE_INFO = "/api/v1/donate/getDonateInfo?bookId=";
    public static final String URL_DONATE = "/api/v1/donate/donateGift";


    /**
     * 获取月票信息
     */
    public static MonthInfo getMonthInfo(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(Host.getApiHost() + String.format(URL_MONTH_INFO, bookId));
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), MonthInfo.class);
        }
    }

    /**
     * 投月票
     */
    public static MonthResult voteMonthTicket(long bookId, int monthNum) {
        // Only bookType 1 is sent. A bookId of 0 or below, or a negative count, returns null
        // before any request is made; a count of 0 is still posted.
        int monthType = 1;
        if (bookId <= 0 || monthNum < 0)
            return null;

        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId);
            obj.put("bookType", monthType);
            obj.put("cnt", monthNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Host.getApiHost() + URL_VOTE_MONTH;
        QDHttpResp resp = new QDHttpClient.Builder().build().postJson(url, obj.toString());

        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), MonthResult.class);
        }
    }

    /**
     * 获取票信息
     */
    public static void getTicketInfo(Context context, long bookId, QDHttpCallBack callback) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        // The reply goes to callback unparsed.
        String url = Host.getApiHost() + URL_TICKET_INFO + bookId;
        httpClient.get(context.toString(), url, callback);
    }

    /**
     * 获取红豆信息
     */
    public static RedBeanInfo getRedBeanInfo(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(Host.getApiHost() + URL_RED_BEAN_INFO + bookId);
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), RedBeanInfo.class);
        }
    }

    /**
     * 使用红豆
     */
    public static SendRedBeanResult sendRedBean(String bookId, String roleId,
                                                int redBeanType, int redBeanCount) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        String url = Host.getApiHost() + URL_SEND_RED_BEAN;

        JSONObject obj = new JSONObject();
        try {
            // bookId and roleId go out as JSON strings, while type and count go out as numbers.
            obj.put("bookId", bookId);
            obj.put("roleId", roleId);
            obj.put("type", redBeanType);
            obj.put("count", redBeanCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QDHttpResp resp = httpClient.postJson(url, obj.toString());
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), SendRedBeanResult.class);
        }
    }

    /**
     * 获取打赏信息
     */
    public static DonateInfo getDonateInfo(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(Host.getApiHost() + URL_DONATE_INFO + bookId);
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), DonateInfo.class);
        }
    }

    /**
     * 打赏
     */
    public static DonateResult donate(String bookId, int bookType, String roleId, String goodsId, int donateCount, int donateType) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        String url = Host.getApiHost() + URL_DONATE;

        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId);
            obj.put("bookType", bookType);
            obj.put("roleId", roleId);
            // goodsId is sent under the key giftId, donateCount under giftCount, and donateType
            // under type.
            obj.put("giftId", goodsId);
            obj.put("giftCount", donateCount);
            obj.put("type", donateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QDHttpResp resp = httpClient.postJson(url, obj.toString());
        if (resp == null) {
            return null;
        } else {
            return GsonWrap.buildGson().fromJson(resp.getData(), DonateResult.class);
        }
    }

    /**
     * The month ticket panel's data, handed to callBack as a MonthTicketInteractionInfo (type 2).
     */
    public static void getMonthTicketInfo(Context context, long bookId, VoteCallBack callBack) {
        // Uses the same URL as the blocking getMonthInfo.
        String url = Host.getApiHost() + String.format(URL_MONTH_INFO, bookId);
        new QDHttpClient.Builder().build().get(context.toString(), url, infoCallBack(BaseInteractionInfo.INTERACTION_TYPE_MONTH, callBack));
    }

    /**
     * The gift panel's data, handed to callBack as a GiftInteractionInfo (type 1).
     */
    public static void getGiftInfo(Context context, long bookId, String bookType, VoteCallBack callBack) {
        // bookType is appended as given; bookId 42 and bookType "1" give
        // getDonateInfo?bookId=42&bookType=1.
        String url = Host.getApiHost() + URL_DONATE_INFO + bookId + "&bookType=" + bookType;
        new QDHttpClient.Builder().build().get(context.toString(), url, infoCallBack(BaseInteractionInfo.INTERACTION_TYPE_GIFT, callBack));
    }

    /**
     * Votes count month tickets for the book; callBack hears onVoteSuccess when the server takes
     * them.
     */
    public static void voteMonthTicket(Context context, long bookId, int count, VoteCallBack callBack) {
        // Builds the same body as the blocking overload but without its bookId and count checks.
        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId);
            obj.put("bookType", 1);
            obj.put("cnt", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postVote(context, URL_VOTE_MONTH, obj, BaseInteractionInfo.INTERACTION_TYPE_MONTH, callBack);
    }

    /**
     * onStart fires before the request is sent. When resolveResp returns false, postVote does
     * nothing more, so any report for that reply is left to resolveResp. HTTP failures reach
     * onError with INTERACTION_ERROR.
     */
    private static void postVote(Context context, String path, JSONObject body, final int type, final VoteCallBack callBack) {
        callBack.onStart();
        new QDHttpClient.Builder().build().postJson(context.toString(), Host.getApiHost() + path, body.toString(), new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (callBack.resolveResp(type, resp)) {
                    callBack.onVoteSuccess(resp);
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                callBack.onError(INTERACTION_ERROR, type, resp);
            }
        });
    }

    /**
     * onStart runs when the callback is built, and that happens while the GET's arguments are
     * evaluated, so it still comes before the request.
     */
    private static QDHttpCallBack infoCallBack(final int type, final VoteCallBack callBack) {
        callBack.onStart();
        return new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (!callBack.resolveResp(type, resp)) {
                    return;
                }
                // Reached only after resolveResp accepts the reply; a missing or non-object data
                // field is reported as INTERACTION_EMPTY_CONTENT.
                JSONObject data = resp.getJson().optJSONObject("data");
                if (data == null) {
                    callBack.onError(INTERACTION_EMPTY_CONTENT, type, resp);
                    return;
                }
                try {
                    // The month type builds MonthTicketInteractionInfo and any other type builds
                    // GiftInteractionInfo. Only a NumberFormatException from these constructors
                    // becomes INTERACTION_RESOLVE_ERROR; other exceptions pass on to the caller.
                    callBack.onGetInteractionInfoSuccess(type == BaseInteractionInfo.INTERACTION_TYPE_MONTH
                            ? new MonthTicketInteractionInfo(data) : new GiftInteractionInfo(data));
                } catch (NumberFormatException e) {
                    callBack.onError(INTERACTION_RESOLVE_ERROR, type, resp);
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                callBack.onError(INTERACTION_ERROR, type, resp);
            }
        };
    }
}
