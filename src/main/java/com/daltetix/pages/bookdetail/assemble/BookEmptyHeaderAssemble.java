/*
 * Header section whose binding does nothing: assembleData ignores both the container and the bean.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.widget.LinearLayout;

import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;

public class BookEmptyHeaderAssemble extends BaseViewAssemble {
    BookEmptyHeaderAssemble(Context context) {
        super(context);
    }

    @Override
    public void assembleData(LinearLayout view, BookDetailBean bookDetailBean) {
    }
}
