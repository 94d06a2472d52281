/*
 * Lists the reader fonts available to the user: a system entry followed by each asset font whose
 * file name starts with HY and ends with .ttf, shown through FontListAdapter. Leaving by the back
 * button or back key finishes at once when the downloads list is empty; otherwise it asks for
 * confirmation, and FontExitConfirmCallback handles the answer. pendingTask is a handler task that
 * onPause removes.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper.TypeFaceItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;

import java.util.ArrayList;

public class FontActivity extends BaseActivity implements View.OnClickListener {

    private QDRefreshRecyclerView fontList;
    FontListAdapter adapter;

    TypeFaceItem selectedFont;

    ArrayList<TypeFaceItem> fontItems = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * When this is not empty, leaving shows the confirm dialog instead of finishing.
     */
    ArrayList<QDHttp> downloads = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        QDReaderUserSetting.getInstance().getSettingFont();

        findViewById(R.id.btnBack).setOnClickListener(this);
        fontList = (QDRefreshRecyclerView) findViewById(R.id.listview);
        fontList.setRefreshEnable(false);
        adapter = new FontListAdapter(this, this);
        fontList.setAdapter(adapter);
        loadFontList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                exitOrConfirm();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitOrConfirm() {
        if (downloads.size() == 0) {
            finish();
        } else {
            ConfirmDialog.show(this, getResources().getString(R.string.tishi),
                    getResources().getString(R.string.dangqianweiwanchng),
                    getResources().getString(R.string.queding), getResources().getString(R.string
                            .quxiao), new FontExitConfirmCallback(this), null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any queued run of pendingTask so it does not fire while the screen is paused.
        handler.removeCallbacks(pendingTask);
    }


    private void loadFontList() {
        // Cleared first so that a reload does not duplicate entries.
        fontItems.clear();
        ArrayList<TypeFaceItem> items = new ArrayList<>();
        try {
            // If listing the assets fails, the error is logged and only the system entry remains.
            String[] fonts = getAssets().list("fonts");
            if (fonts != null) {
                for (String f : fonts) {
                    if (f.startsWith("HY") && f.endsWith(".ttf")) {
                        items.add(new TypeFaceItem(TypeFaceHelper.ID_HY, f));
                    }
                }
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
        // The system entry is always first, with an empty file name.
        fontItems.add(new TypeFaceItem(TypeFaceHelper.ID_SYSTEM, ""));
        fontItems.addAll(items);
        adapter.refresh();
    }


    /**
     * Created with the activity object, so onPause can remove it even if it was never posted.
     */
    Runnable pendingTask = new FontRefreshTask(this);

}
