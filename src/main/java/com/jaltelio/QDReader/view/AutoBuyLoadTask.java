package com.jaltelio.QDReader.view;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;

import java.util.List;

/** Off the main thread: reads the shelf's auto-buy books, then has the view show them (its message 0). */
class AutoBuyLoadTask implements Runnable {
    private final AutoBuyView view;

    AutoBuyLoadTask(AutoBuyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final List<BookItem> books = QDBookManager.getInstance().getAutoBuyBooks();
        view.loader.post(new Runnable() {
            @Override
            public void run() {
                view.items.clear();
                view.items.addAll(books);
                view.loader.sendEmptyMessage(0);
            }
        });
    }
}
