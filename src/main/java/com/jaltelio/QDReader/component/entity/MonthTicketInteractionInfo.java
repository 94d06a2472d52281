/*
 * Turns a month-ticket JSON object into an interaction record, filling the fields inherited from
 * BaseInteractionInfo along with the ticket, user and book-ranking values declared here. The
 * static canVoteMonthTicket checks and enable() all decide from availableTicketCount, which is
 * read from the "enableCnt" key, so changing that mapping changes every voting decision.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class MonthTicketInteractionInfo extends BaseInteractionInfo {

    public int availableTicketCount;
    public String nickName;
    public int totalTicketCount;
    public long userId;
    public int userType;
    public int limitCnt;
    public int status;
    // 本月获得月票数
    public long monthCnt;
    // 月票榜单名次
    public long rank;

    private MonthTicketInteractionInfo() {
        super();
    }

    public MonthTicketInteractionInfo(JSONObject object) {
        super();
        type = 2;
        actionText = object.optString("actionText");
        actionUrl = object.optString("actionUrl");
        // optString gives "" for a missing key, and Long.parseLong throws NumberFormatException on
        // that or on any non-numeric text, so the constructor fails instead of defaulting
        // authorId, bookId or userId to 0.
        authorId = Long.parseLong(object.optString("authorId"));
        authorName = object.optString("authorName");

        availableTicketCount = object.optInt("enableCnt");
        bookId = Long.parseLong(object.optString("bookId"));
        bookName = object.optString("bookName");
        helpUrl = object.optString("helpUrl");
        message = object.optString("statusMsg");
        nickName = object.optString("nickName");
        totalTicketCount = object.optInt("monthTicketCnt");
        userId = Long.parseLong(object.optString("userId"));
        userType = object.optInt("userType");
        limitCnt = object.optInt("limitCnt");
        status = object.optInt("status");
        JSONObject bookMonthTicket = object.optJSONObject("bookMonthTicket");
        // Without a bookMonthTicket object, monthCnt and rank stay 0.
        if (bookMonthTicket != null) {
            monthCnt = bookMonthTicket.optLong("monthCnt");
            rank = bookMonthTicket.optLong("rank");
        }
    }

    @Override
    public boolean enable() {
        return availableTicketCount > 0;
    }

    /**
     * A null record gives false; otherwise the result is true exactly when availableTicketCount is
     * positive.
     */
    public static boolean canVoteMonthTicket(MonthTicketInteractionInfo monthTicketInfo) {
        if (monthTicketInfo == null) {
            return false;
        }
        // 是否有发月票权限
        if (!monthTicketInfo.enable()) {
            return false;
        }
        // 剩余月票是否至少1张
        return monthTicketInfo.availableTicketCount >= 1;
    }

    /**
     * Needs both at least one ticket and at least count tickets: with 3 available, count 2 gives
     * true and count 5 gives false, and a count of 0 still needs one ticket.
     */
    public static boolean canVoteMonthTicket(MonthTicketInteractionInfo monthTicketInfo, int count) {
        // 是否有发月票权限且剩余月票至少1张
        if (canVoteMonthTicket(monthTicketInfo)) {
            // 剩余月票是否不少于count
            return monthTicketInfo.availableTicketCount >= count;
        }
        return false;
    }
}
