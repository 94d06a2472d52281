/*
 * Mirrors a JSON answer as nested beans. The top level has a code and a message; data adds a
 * status and its text, an action text and URL, an account count, a convert pair and a list of
 * items. Each item carries a book id, a role id, a type, a name and a popularity count with its
 * unit. Gson fills the fields by name, so data, convert, items or itemPopularity is null when its
 * key is absent, and int fields default to 0.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * Red-bean state of a book and its roles, read by Gson from /api/v1/redBean/getRedBeanInfo.
 */
public class RedBeanInfo {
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
        private int status;
        private String statusMsg;
        private String actionText;
        private String actionUrl;
        private int account;
        private ConvertBean convert;
        private List<ItemsBean> items;

        public int getStatus() {
            return status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public String getActionText() {
            return actionText;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public int getAccount() {
            return account;
        }

        /**
         * The account is the only data field with a setter, so it can be changed after parsing
         * while the other fields keep what Gson read.
         */
        public void setAccount(int account) {
            this.account = account;
        }

        public ConvertBean getConvert() {
            return convert;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ConvertBean {
            private int redbeanCnt;
            private int popularity;

            public int getRedbeanCnt() {
                return redbeanCnt;
            }

            public int getPopularity() {
                return popularity;
            }
        }

        public static class ItemsBean {
            private String bookId;
            private String roleId;
            private int type;
            private String name;
            private ItemPopularityBean itemPopularity;

            public String getBookId() {
                return bookId;
            }

            public String getRoleId() {
                return roleId;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public ItemPopularityBean getItemPopularity() {
                return itemPopularity;
            }

            public static class ItemPopularityBean {
                /**
                 * The count is a string and is read together with unit; setCount lets it be
                 * replaced after parsing, while unit has no setter.
                 */
                private String count;
                private String unit;

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getUnit() {
                    return unit;
                }
            }

        }
    }
}
