/*
 * Click listener that holds a BookInfoAssemble, an id, a flag and a BookDetailBean, and on each
 * click passes them, with the clicked view, to _lambda$bindClickActions$3$BookInfoAssemble.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.view.View;

import com.daltetix.http.model.bookdetail.BookDetailBean;

public final class _$$Lambda$BookInfoAssemble$Pl25HScQJGWye_fxYhFB5dAGTL8 implements View.OnClickListener {
   private final BookInfoAssemble assemble;
   private final long id;
   private final boolean flag;
   private final BookDetailBean bean;

   public _$$Lambda$BookInfoAssemble$Pl25HScQJGWye_fxYhFB5dAGTL8(BookInfoAssemble assemble, long id, boolean flag, BookDetailBean bean) {
      this.assemble = assemble;
      this.id = id;
      this.flag = flag;
      this.bean = bean;
   }

   @Override
   public final void onClick(View view) {
      // Values are fixed at construction, so every click passes the same id, flag and bean.
      this.assemble._lambda$bindClickActions$3$BookInfoAssemble(this.id, this.flag, this.bean, view);
   }
}
