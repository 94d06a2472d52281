/*
 * Four int counters held in BookDetailBean.ticketInfo: red beans, month tickets, gifts and fans.
 */
package com.daltetix.http.model.bookdetail;

public class TicketInfo {
    public int redBean;
    public int monthTicket;
    public int gift;
    public int fans;
}
