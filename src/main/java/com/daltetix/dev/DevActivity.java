/*
 * Entry screen for the developer tools: a grid of cells, each naming one test screen. initData
 * fills mData with a title, an icon and a target class for each entry. initView connects the
 * RecyclerView to a DevAdapter, and onCreate passes the finished list to the adapter after both
 * have run.
 */
package com.daltetix.dev;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.dev.bookshelf.DialogActivity;
import com.daltetix.dev.host.HostActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.debug.activity.DebugCleanLocalDbActivity;
import com.daltetix.pages.pay.HXPayActivity;
import com.daltetix.util.FastBootUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class DevActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DevAdapter mAdapter;

    /**
     * Filled by initData and passed whole to the adapter. Each call to initData appends to it and
     * does not replace it.
     */
    List<DevModel> mData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);

        // initView must run before the setData call below, because it creates mAdapter; initData
        // only fills mData.
        initView();
        initData();

        // MainNativeActivity makes the same FastBootUtil font call before it builds its views.
        FastBootUtil.getInstance(this).initFontType();

        // The adapter gets the list only after all entries are added, so items are not added to it
        // one at a time.
        mAdapter.setData(mData);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mAdapter = new DevAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A span count of 3 puts three cells in each row. The 26 entries from initData make 9
        // rows, with two cells in the last.
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Protected, so a subclass can override it to supply a different set of entries.
     */
    protected void initData() {
        addData(R.string.activity_skin, R.drawable.ic_launcher, MainNativeActivity.class);
        addData(R.string.choose_host, R.drawable.ic_launcher, HostActivity.class);
        addData(R.string.showBookView, R.drawable.ic_launcher, BookDetailActivity.class);
        addData(R.string.dialog, R.drawable.ic_launcher, DialogActivity.class);
        addData(R.string.jssdk, R.drawable.ic_launcher, JssdkActivity.class);
        addData(R.string.multiple_tv, R.drawable.ic_launcher, MultipleTextActivity.class);
        addData(R.string.activity_push, R.drawable.ic_launcher, PushTestActivity.class);
        addData(R.string.activity_api_test, R.drawable.ic_launcher, ApiTestActivity.class);
        addData(R.string.test_ad_player, R.drawable.ic_launcher, ADPlayerDevActivity.class);
        addData(R.string.choose_pay_channel, R.drawable.ic_launcher, YWPayTestMonthPayActivity.class);
        addData(R.string.test_webview, R.drawable.ic_launcher, OpenWebviewActivity.class);
        addData(R.string.fall_animation, R.drawable.ic_launcher, FallAnimationActivity.class);
        addData(R.string.theme, R.drawable.ic_launcher, TopicPluginTestActivity.class);
        addData(R.string.weblog, R.drawable.ic_launcher, WebLogActivity.class);
        addData(R.string.flutter_test, R.drawable.ic_launcher, TestFlutterActivity.class);
        addData(R.string.gloable_loading, R.drawable.ic_launcher, GloableLoadingActivity.class);
        addData(R.string.book_detail_pull, R.drawable.ic_launcher, ShowBookPullActivity.class);
        addData(R.string.clean_up_local_db, R.drawable.ic_launcher, DebugCleanLocalDbActivity.class);
        addData(R.string.gdt_ad_demo, R.drawable.ic_launcher, GdtAdActivity.class);
        addData(R.string.clear_login_fund_data, R.drawable.ic_launcher, ClearLoginFundDataActivity.class);
        addData(R.string.photo_picker_dev, R.drawable.ic_launcher, PhotoPickerDevActivity.class);
        addData(R.string.video_record, R.drawable.ic_launcher, Mp3RecordDevActivity.class);
        addData(R.string.media_test, R.drawable.ic_launcher, MediaActivity.class);
        addData(R.string.delete_readerBg, R.drawable.ic_launcher, DeleteReaderBgActivity.class);
        addData(R.string.dev_pay, R.drawable.ic_launcher, HXPayActivity.class);
        addData(R.string.dev_dump_test, R.drawable.ic_launcher, DumpTestActivity.class);
    }

    /**
     * The raw Class parameter means the type of the target class is not checked at compile time.
     */
    private void addData(int titleResId, int imageResId, Class clazz) {
        mData.add(new DevModel(titleResId, imageResId, clazz));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
