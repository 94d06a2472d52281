package com.jaltelio.QDReader.view;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;

import java.util.ArrayList;

/** Off the main thread: the picked books stop buying by themselves, then the list is read again. */
class AutoBuyCancelTask implements Runnable {
    private final AutoBuyView view;
    private final ArrayList<Long> ids;

    AutoBuyCancelTask(AutoBuyView view) {
        this.view = view;
        this.ids = new ArrayList<>(view.autoBuyAdapter.selectedIds);
    }

    @Override
    public void run() {
        QDBookManager.getInstance().updateAutoBuyBooks(ids, false);
        new AutoBuyLoadTask(view).run();
    }
}
