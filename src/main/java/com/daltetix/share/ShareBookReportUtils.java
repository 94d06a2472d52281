/*
 * Keeps one shared ShareItem in a lazily created single instance and derives share-report values
 * from it: a report type, a book id, a url and a share source. Each getter reads whatever item was
 * last passed to setShareItem. When no item has been set, each getter returns a default of 0, 0,
 * an empty string or -1.
 */
package com.daltetix.share;

import com.daltetix.login.share.ShareItem;

public class ShareBookReportUtils {
    private ShareItem mShareItem;

    public static ShareBookReportUtils getInstance() {
        if(mInstance == null) {
            mInstance = new ShareBookReportUtils();
        }
        return mInstance;
    }

    public ShareItem getShareItem() {
        return mShareItem;
    }

    public void setShareItem(ShareItem item) {
        mShareItem = item;
    }

    /**
     * Maps ShareType 0 to 1 when BookType is "comic" in any case and to 0 otherwise, 11 to 2 and 5
     * to 3; any other type gives 0. For example, ShareType 0 with BookType "Comic" returns 1.
     */
    public int getShareReportType() {
        if(mShareItem != null) {
            if (mShareItem.ShareType == 0) {
                if("comic".equalsIgnoreCase(mShareItem.BookType)) {
                    return 1;
                }
                return 0;
            } else if (mShareItem.ShareType == 11) {
                return 2;
            } else if (mShareItem.ShareType == 5) {
                return 3;
            }
        }
        return 0;
    }

    public long getShareReportId() {
        if(mShareItem != null && (mShareItem.ShareType == 0 || mShareItem.ShareType == 11)) {
            return mShareItem.BookId;
        }
        return 0;
    }

    public String getShareReportUrl() {
        if(mShareItem != null) {
            return mShareItem.Url;
        }
        return "";
    }

    public int getShareSource() {
        if(mShareItem != null) {
            return mShareItem.ShareTarget;
        }
        return -1;
    }

    private static ShareBookReportUtils mInstance;
}
