/*
 * Shows a pull-to-refresh list of phone country codes inside RegisterCountryCodeActivity and
 * returns the picked entry to that activity. init sets up the side letter bar, item clicks and
 * refresh, then starts a load. YWLogin.getPhoneArea answers through ywCallBack, whose
 * onGetPhoneArea converts the JSON with QDLoginManager.handleData2, reorders it with sortList and
 * hands it to a fresh adapter in displayView. dateList is the state these steps pass along. The
 * hosting Context must be a RegisterCountryCodeActivity, because each constructor casts it.
 */
package com.daltetix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.CountryCodeItem;
import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;
import com.daltetix.login.registercountry.RegisterCountryCodeAdapter;
import com.daltetix.login.RegisterCountryCodeActivity;
import com.daltetix.util.PinyinComparator;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * The type Register country code view.
 * 国家地区码
 */
public class RegisterCountryCodeView extends QDRefreshRecyclerView implements View.OnClickListener {

    /**
     * Host activity that receives the result and is finished when a row is tapped.
     */
    private RegisterCountryCodeActivity ctx;
    /**
     * Inflated once by getChildView and reused; init reads its child views, so it must already be
     * set when init runs.
     */
    private View mainView;

    private ListView mListView;
    private TextView mDialogTextView;
    private SideBar sideBar;
    private PinyinComparator pinyinComparator;
    /**
     * Rows currently shown; onGetPhoneArea and sortList replace it with a new list rather than
     * changing it in place.
     */
    private List<CountryCodeItem> dateList = new ArrayList<>();
    /**
     * Null until the first successful load; the letter bar and item clicks depend on it.
     */
    private RegisterCountryCodeAdapter adapter;

    public RegisterCountryCodeView(Context context) {
        super(context);
        // The cast throws ClassCastException if this view is placed in any other kind of Context.
        ctx = (RegisterCountryCodeActivity) context;
        init();
    }

    public RegisterCountryCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = (RegisterCountryCodeActivity) context;
        init();
    }

    public RegisterCountryCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = (RegisterCountryCodeActivity) context;
        init();
    }


    @Override
    protected View getScrollView() {
        return mListView;
    }

    @Override
    protected View getChildView(Context context) {
        // Later calls return the same view, so the layout is inflated at most once per instance.
        if (mainView == null) {
            mainView = LayoutInflater.from(context).inflate(R.layout.register_countrycode_view, null);
        }
        return mainView;
    }

    private void init() {
        pinyinComparator = new PinyinComparator();
        mListView = mainView.findViewById(R.id.mListView);
        mDialogTextView = mainView.findViewById(R.id.dialog);
        sideBar = mainView.findViewById(R.id.sidrbar);
        sideBar.setTextView(mDialogTextView);
        // Side bar letters are 12dp, converted to pixels for the screen density.
        sideBar.setTextSize(CommonUtil.dip2px(getContext(), 12));
        //设置右侧触摸监听
        mListView.setDivider(new ColorDrawable(SkinCompatResources.getInstance().getColor(R.color.color_bg2)));
        // setDividerHeight takes pixels, so dividers are one pixel high at any density.
        mListView.setDividerHeight(1);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Before the first load there is no adapter, and touches are ignored.
                if (adapter == null) {
                    return;
                }
                // Only the first character of the touched label is used to find its section; -1
                // means no row starts with that letter, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the adapter built from the sorted dateList, so the item matches
                // the tapped row.
                CountryCodeItem item = (CountryCodeItem) adapter.getItem(position);
                // The result is written into the intent that started the activity, as the extras
                // CountryCode and CountryName, and returned with RESULT_OK before finishing.
                Intent intent = ctx.getIntent();
                intent.putExtra("CountryCode", item.getCode());
                intent.putExtra("CountryName", item.getCountryName());
                ctx.setResult(Activity.RESULT_OK, intent);
                ctx.finish();
            }
        });

        this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        // The first load shows the refresh spinner without the user pulling.
        loadData(false);
    }

    private void loadData(boolean restart) {
        // The spinner is turned off in onGetPhoneArea.
        setRefreshing(true);
        YWLogin.getPhoneArea(ywCallBack);
    }

    /**
     * Only onGetPhoneArea and onError act here; the other login callbacks are left empty.
     */
    YWCallBack ywCallBack = new YWCallBack() {
        @Override
        public void onCheckAccount(boolean isSupportYwLogin) {

        }

        @Override
        public void onSendPhoneCheckCode(String mobileNumber, String password) {

        }

        @Override
        public void onReSendEmail(String email) {

        }

        @Override
        public void onGetValidateCode(String data, String x, boolean isReturnImgUrl) {

        }

        @Override
        public void onAutoCheckLoginStatus(int errorCode, String msg, JSONObject json) {

        }

        @Override
        public void onVerifyCodeLogin(String ywGuid, String ywKeyst) {

        }

        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String url, String url2) {

        }

        @Override
        public void onSuccess(JSONObject data) {
        }

        @Override
        public void onGetPhoneArea(JSONArray data) {
            setRefreshing(false);
            // A null or empty response keeps the previous dateList, which is still sorted and
            // shown again, so a failed refresh leaves the old rows in place.
            if (data != null && data.length() > 0) {
                dateList = QDLoginManager.handleData2(data);
            }
            sortList();
            //根据a-z进行排序源数据

            displayView();
        }

        @Override
        public void onError(int errorCode, String msg) {
            // The code is appended to the message; for example, msg "Network error" with code 500
            // shows "Network error(500)".
            setLoadingError(msg + "(" + errorCode + ")");
        }
    };




    private void displayView() {//设置ListView

        // The adapter is rebuilt each time data is displayed, so it holds the current dateList.
        adapter = new RegisterCountryCodeAdapter(ctx, dateList);
        mListView.setAdapter(adapter);

    }


    /**
     * Keeps the first nine entries in the order received, sorts only the rest with
     * PinyinComparator and appends them. For 20 entries, indices 0–8 stay where they are and
     * indices 9–19 are sorted and follow them. With nine or fewer entries nothing is sorted.
     */
    private void sortList() {
        ArrayList list1 = new ArrayList();
        ArrayList list2 = new ArrayList();
        for (int i = 0; i < dateList.size(); i++) {
            if (i >= 0 && i < 9) {
                list1.add(dateList.get(i));
            } else {
                list2.add(dateList.get(i));
            }
        }


        Collections.sort(list2, pinyinComparator);
        list1.addAll(list2);

        // dateList now refers to the new combined list; the earlier list object is not modified.
        dateList = (ArrayList) list1;
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        // Only reports the click to the analytics agent; no view is handled here.
        VdsAgent.onClick(this, view);
    }
}
