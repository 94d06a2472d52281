/*
 * Nests the user's book lists two levels deep: data holds list, and list holds a total, a maximum
 * number and the records. Each record has an id, a name, a book count and a maximum book count.
 * Gson fills fields by name, so any level absent from the JSON is null and the counts default to
 * 0.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The user's own book lists, read by Gson.
 */
public class SimpleBookList {
    private int code;
    private String msg;
    private DataBean data;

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
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            /**
             * total and maxNum belong to the whole set of lists, while bookCount and maxBookCount
             * below belong to each single list.
             */
            private int total;
            private int maxNum;
            private List<RecordsBean> records;

            public int getTotal() {
                return total;
            }

            public int getMaxNum() {
                return maxNum;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {
                private long id;
                private String bookListName;
                private int bookCount;
                private int maxBookCount;

                public long getId() {
                    return id;
                }

                public String getBookListName() {
                    return bookListName;
                }

                public int getBookCount() {
                    return bookCount;
                }

                public int getMaxBookCount() {
                    return maxBookCount;
                }
            }

        }
    }
}
