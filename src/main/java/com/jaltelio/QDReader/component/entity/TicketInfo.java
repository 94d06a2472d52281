/*
 * Carries one book's interaction counts and switches, built in two ways: Gson fills the nested
 * beans from the server answer, and the Cursor constructor rebuilds them from a database row.
 * getContentValues writes the same column names the constructor reads. A row written and read
 * again therefore keeps the bookId, the two counts and the four enable flags. The total beans,
 * code and msg are never stored in the row, so an object built from a cursor has them null or 0.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * What a reader holds for a book (red beans, monthly tickets, gifts, red envelopes), read by Gson; a row of the interaction table keeps the counts and switches.
 */
public class TicketInfo {
    private int code;
    private String msg;
    private DataBean data;

    public TicketInfo() {
    }

    /**
     * Each bean is created new here, so an object built from a cursor never has a null redBean,
     * monthTicket, gift or hongBao, though their total fields stay null. Every column named below
     * must be in the cursor's row. The long QDBookId becomes text, so 123 is stored as "123".
     */
    public TicketInfo(Cursor cursor) {
        data = new DataBean();
        data.bookId = String.valueOf(cursor.getLong(cursor.getColumnIndex("QDBookId")));
        data.redBean = new DataBean.RedBeanBean();
        data.redBean.count = cursor.getInt(cursor.getColumnIndex("TJ"));
        data.redBean.enable = cursor.getInt(cursor.getColumnIndex("TJEnable"));
        data.monthTicket = new DataBean.MonthTicketBean();
        data.monthTicket.count = cursor.getLong(cursor.getColumnIndex("YP"));
        data.monthTicket.enable = cursor.getInt(cursor.getColumnIndex("YPEnable"));
        data.gift = new DataBean.GiftBean();
        data.gift.enable = cursor.getInt(cursor.getColumnIndex("DSEnable"));
        data.hongBao = new DataBean.HongBaoBean();
        data.hongBao.enable = cursor.getInt(cursor.getColumnIndex("HDEnable"));
    }

    /**
     * The interaction row of this book: counts and switches; what is missing stays out.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // A Gson answer without a data key ends here, and the result carries no columns at all.
        if (data == null) {
            return values;
        }
        // bookId must be numeric text: a null or a value like "abc" makes Long.parseLong throw
        // NumberFormatException.
        values.put("QDBookId", Long.parseLong(data.bookId));
        // Each block is skipped when its bean is null, so those columns are left out of the values
        // instead of being written as 0; an update with these values leaves such columns as they
        // were.
        if (data.redBean != null) {
            values.put("TJ", data.redBean.count);
            values.put("TJEnable", data.redBean.enable);
        }
        if (data.monthTicket != null) {
            values.put("YP", data.monthTicket.count);
            values.put("YPEnable", data.monthTicket.enable);
        }
        if (data.gift != null) {
            values.put("DSEnable", data.gift.enable);
        }
        if (data.hongBao != null) {
            values.put("HDEnable", data.hongBao.enable);
        }
        return values;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String bookId;
        RedBeanBean redBean;
        MonthTicketBean monthTicket;
        GiftBean gift;
        HongBaoBean hongBao;

        public String getBookId() {
            return bookId;
        }

        public RedBeanBean getRedBean() {
            return redBean;
        }

        public MonthTicketBean getMonthTicket() {
            return monthTicket;
        }

        public GiftBean getGift() {
            return gift;
        }

        public HongBaoBean getHongBao() {
            return hongBao;
        }

        public static class RedBeanBean {
            /**
             * enable is kept as an int, not a boolean, and is stored as it is; no range is checked
             * here.
             */
            int enable;
            int count;
            TotalBean total;

            public int getEnable() {
                return enable;
            }

            public int getCount() {
                return count;
            }

            public TotalBean getTotal() {
                return total;
            }
        }

        public static class MonthTicketBean {
            int enable;
            /**
             * This count is a long, unlike redBean's int count, matching the constructor's getLong
             * for YP and getInt for TJ.
             */
            long count;
            TotalBean total;

            public int getEnable() {
                return enable;
            }

            public long getCount() {
                return count;
            }

            public TotalBean getTotal() {
                return total;
            }
        }

        public static class GiftBean {
            int enable;
            TotalBean total;

            public int getEnable() {
                return enable;
            }

            public TotalBean getTotal() {
                return total;
            }
        }

        public static class HongBaoBean {
            int enable;
            HongBaoTotalBean total;

            public int getEnable() {
                return enable;
            }

            public HongBaoTotalBean getTotal() {
                return total;
            }

            public static class HongBaoTotalBean {
                private String count;
                private String unit;

                public String getCount() {
                    return count;
                }

                public String getUnit() {
                    return unit;
                }
            }

        }

        public static class TotalBean {
            String count;
            String unit;

            public String getCount() {
                return count;
            }

            public String getUnit() {
                return unit;
            }
        }

    }
}
