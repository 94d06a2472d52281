/*
 * Models the book-end page answer as a tree of read-only holders: the top level has one field per
 * section, each nested class models one section, and some sections nest further, such as comments
 * inside CommentInfoBean and the platform ad inside AdInfoBean. Gson fills the tree through
 * reflection. Apart from the like count and like state of a comment, nothing has a setter, so
 * those two fields are the only ones that can change after parsing. Missing numbers read as 0.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * What a book's last page shows (the book end API's data): the book, its fans, roles, comments,
 * the author's other books, similar books, book lists and an ad. Every part may be missing.
 */
public class LastInfo {
    private BookInfoBean bookInfo;
    private FansInfoBean fansInfo;
    private RoleInfoBean roleInfo;
    private CommentInfoBean commentInfo;
    private AuthorInfoBean authorInfo;
    /**
     * Unlike the other sections, similar books come as a bare JSON array rather than an object
     * with a total and items, so the only count available is the list size.
     */
    private List<SimilarRecommendInfoBean> similarRecommendInfo;
    /**
     * BookListInfo takes its items as BookListInfoBean from this package, so changing that class's
     * fields changes what is read here.
     */
    private BookListInfo bookListInfo;
    private AdInfoBean adInfo;

    public BookInfoBean getBookInfo() {
        return bookInfo;
    }

    public FansInfoBean getFansInfo() {
        return fansInfo;
    }

    public RoleInfoBean getRoleInfo() {
        return roleInfo;
    }

    public CommentInfoBean getCommentInfo() {
        return commentInfo;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public List<SimilarRecommendInfoBean> getSimilarRecommendInfo() {
        return similarRecommendInfo;
    }

    public BookListInfo getBookListInfo() {
        return bookListInfo;
    }

    public AdInfoBean getAdInfo() {
        return adInfo;
    }

    /**
     * The book: id, name, status, form (1 is a publication) and whether it is offline (1).
     */
    public static class BookInfoBean {
        private String bookId;
        private String bookName;
        private String bookStatus;
        /**
         * form and isOffline are ints, not booleans, and a missing key reads as 0, a value the
         * class comment does not name.
         */
        private int form;
        private int isOffline;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public int getForm() {
            return form;
        }

        public int getIsOffline() {
            return isOffline;
        }
    }

    /**
     * The book's fans: their number and the top ones.
     */
    public static class FansInfoBean {
        /**
         * total is a long kept apart from items, which holds only the listed top fans, so total
         * can exceed items.size().
         */
        private long total;
        private List<FansItemBean> items;

        public long getTotal() {
            return total;
        }

        public List<FansItemBean> getItems() {
            return items;
        }
    }

    /**
     * One top fan: rank and avatar.
     */
    public static class FansItemBean {
        /**
         * The fans are not sorted here; items keep the JSON order whatever their rank values.
         */
        private int rank;
        private String avatar;

        public int getRank() {
            return rank;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * The book's comments: their number, the first ones and the gift square (recent gifts).
     */
    public static class CommentInfoBean {
        /**
         * totalCount is an int, while FansInfoBean and BookListInfo use long totals; items holds
         * only the comments sent with the page, so totalCount can exceed its size.
         */
        private int totalCount;
        private List<ItemsBean> items;
        private List<GiftSquareBean> giftSquare;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public List<GiftSquareBean> getGiftSquare() {
            return giftSquare;
        }

        /**
         * One comment, with its writer.
         */
        public static class ItemsBean {
            /**
             * commentId is a String while userId is a long, so code that compares or stores these
             * ids must use the matching type.
             */
            private String commentId;
            private long userId;
            private String nickName;
            private String avatar;
            private String pendantUrl;
            private String membershipImg;
            /**
             * membershipImgRatio is a float, so a decimal in the JSON keeps its fraction; it reads
             * 0 when absent.
             */
            private float membershipImgRatio;
            private int isAuthor;
            private String authorId;
            private int fansLevel;
            private BadgeInfoBean badgeInfo;
            private int better;
            private String content;
            private int type;
            private String chapterName;
            /**
             * createTime is a long here, unlike the String createTime of
             * EssenceChapterEndExtraInfoEntry; no conversion or unit handling happens in this
             * class.
             */
            private long createTime;
            private int replyCount;
            private int likeCount;
            private int isLike;

            public String getCommentId() {
                return commentId;
            }

            public long getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPendantUrl() {
                return pendantUrl;
            }

            public String getMembershipImg() {
                return membershipImg;
            }

            public float getMembershipImgRatio() {
                return membershipImgRatio;
            }

            public int getIsAuthor() {
                return isAuthor;
            }

            public String getAuthorId() {
                return authorId;
            }

            public int getFansLevel() {
                return fansLevel;
            }

            public BadgeInfoBean getBadgeInfo() {
                return badgeInfo;
            }

            public int getBetter() {
                return better;
            }

            public String getContent() {
                return content;
            }

            public int getType() {
                return type;
            }

            public String getChapterName() {
                return chapterName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            /**
             * setLikeCount and setIsLike are the only setters in the whole tree, and nothing ties
             * them together: changing isLike does not adjust likeCount, so a caller that toggles a
             * like must update both.
             */
            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public int getIsLike() {
                return isLike;
            }

            public void setIsLike(int isLike) {
                this.isLike = isLike;
            }

            /**
             * The writer's badge image.
             */
            public static class BadgeInfoBean {
                /**
                 * A badge object can exist with image null when the JSON gives badgeInfo without
                 * that key.
                 */
                private String image;

                public String getImage() {
                    return image;
                }
            }
        }

        /**
         * A recent gift: who sent it and what they said.
         */
        public static class GiftSquareBean {
            /**
             * All three gift fields are Strings and each may be null on its own.
             */
            private String nickName;
            private String avatar;
            private String comment;

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getComment() {
                return comment;
            }
        }
    }

    /**
     * The author and their other books.
     */
    public static class AuthorInfoBean {
        private String authorId;
        private String authorName;
        private String intro;
        private String avatar;
        /**
         * total and fans are numbers kept apart from items, which holds only the books sent with
         * the page, so neither needs to match items.size().
         */
        private int total;
        private long fans;
        private List<ItemsBeanX> items;

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getIntro() {
            return intro;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getTotal() {
            return total;
        }

        public long getFans() {
            return fans;
        }

        public List<ItemsBeanX> getItems() {
            return items;
        }

        /**
         * One other book of the author.
         */
        public static class ItemsBeanX {
            /**
             * Distinct from CommentInfoBean.ItemsBean, this class holds only an id and a name for
             * each book.
             */
            private String bookId;
            private String bookName;

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }
        }
    }

    /**
     * A book that readers of this one also read.
     */
    public static class SimilarRecommendInfoBean {
        /**
         * Each similar book carries an author name but no author id, unlike the items of
         * OrderList.
         */
        private String bookId;
        private String bookName;
        private String authorName;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getAuthorName() {
            return authorName;
        }
    }

    /**
     * The book lists that hold the book: their number and the first ones.
     */
    public static class BookListInfo {
        /**
         * total is a long kept apart from items, which lists only the book lists sent with the
         * page.
         */
        private long total;
        private List<BookListInfoBean> items;

        public long getTotal() {
            return total;
        }

        public List<BookListInfoBean> getItems() {
            return items;
        }
    }

    /**
     * The ad of the last page.
     */
    public static class AdInfoBean {
        /**
         * Only an android object is modelled under the ad, so keys for any other platform are
         * skipped, since Gson ignores JSON keys that have no matching field.
         */
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        /**
         * The ad for Android: image, link and ad id.
         */
        public static class AndroidBean {
            private String img;
            private String url;
            /**
             * adId sits beside img and url, and any of the three may be null.
             */
            private String adId;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public String getAdId() {
                return adId;
            }
        }
    }
}
