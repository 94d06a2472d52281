/*
 * A pull-to-refresh screen lists country phone codes with an alphabetical side bar and returns the
 * chosen country to the hosting activity. Construction calls init, which wires the side bar, row
 * clicks and refresh, then starts the first load. Every load asks YWLogin.getPhoneArea for the
 * area list, and the result comes back through ywCallBack. onGetPhoneArea converts the JSON with
 * QDLoginManager.handleData2, reorders it in sortList and builds a new adapter in displayView,
 * while onError shows the message as a loading error. A tapped row puts its code and name into the
 * activity's intent and finishes with RESULT_OK.
 */
package com.daltetix.login.registercountry;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.entity.CountryCodeItem;
import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;
import com.daltetix.login.RegisterCountryCodeActivity;
import com.daltetix.util.PinyinComparator;
import com.daltetix.view.SideBar;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 *选择国家代码界面
 */
public class RegisterCountryCodeView extends QDRefreshRecyclerView implements View.OnClickListener {

    /**
     * The host activity; every constructor casts the context to it, so a context of any other type
     * fails with a ClassCastException.
     */
    private RegisterCountryCodeActivity ctx;
    private TextView mDialogTextView;
    private RegisterCountryCodeAdapter adapter;
    private SideBar sideBar;
    /**
     * Current country list; it starts empty, is replaced by onGetPhoneArea and then reordered by
     * sortList.
     */
    private List<CountryCodeItem> dateList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private ListView mListView;
    /**
     * Inflated once by getChildView and returned again on later calls; init looks up the list,
     * dialog text and side bar inside it.
     */
    private View mainView;


    @Override
    protected View getScrollView() {
        // Gives the refresh container the list as its scrolling child.
        return mListView;
    }

    @Override
    protected View getChildView(Context context) {
        if(mainView==null) {
            mainView = LayoutInflater.from(context).inflate(R.layout.register_countrycode_view, null);
        }
        return mainView;
    }


    public RegisterCountryCodeView(Context context) {
        super(context);
        ctx = ((RegisterCountryCodeActivity) context);
        this.init();
    }


    public RegisterCountryCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = ((RegisterCountryCodeActivity) context);
        this.init();
    }

    public RegisterCountryCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = ((RegisterCountryCodeActivity) context);
        this.init();
    }

    /**
     * Requires mainView to be inflated already, because every findViewById here goes through it.
     */
    private void init() {
        pinyinComparator = new PinyinComparator();
        mListView = (ListView) mainView.findViewById(R.id.mListView);
        mDialogTextView = (TextView) mainView.findViewById(R.id.dialog);
        sideBar = (SideBar) mainView.findViewById(R.id.sidrbar);
        sideBar.setTextView(mDialogTextView);
        // Side-bar letters are 12dp converted to pixels for this device.
        sideBar.setTextSize(CommonUtil.dip2px(getContext(),12));
        mListView.setDivider(new ColorDrawable(SkinCompatResources.getInstance().getColor(com.daltetix.login.R.color.primaryBgColor2)));
        mListView.setDividerHeight(1);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                if (TextUtils.isEmpty(letter)) return;
                //该字母首次出现的位置
                if (adapter == null) return;
                // The touched letter's character code is the section, so touching "B" looks up
                // section 66; touches before the first load (adapter still null) or with no
                // matching row (-1) leave the list where it is.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryCodeItem contryItem = (CountryCodeItem) adapter.getItem(position);
                // Reuses the intent that started the activity as the result, so its original
                // extras go back together with CountryCode and CountryName.
                Intent intent = ctx.getIntent();
                intent.putExtra("CountryCode", contryItem.getCode());
                intent.putExtra("CountryName", contryItem.getCountryName());
                ctx.setResult(RegisterCountryCodeActivity.RESULT_OK, intent);
                ctx.finish();
            }
        });

        this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the same request as the first load.
                loadData(true);
            }
        });

        // Starts the first load as soon as the view is built.
        loadData(false);
    }

    private void loadData(boolean isRefresh){
        // The spinner stays on until onGetPhoneArea calls setRefreshing(false).
        this.setRefreshing(true);

        // The result is delivered to ywCallBack rather than returned here.
        YWLogin.getPhoneArea(ywCallBack);
    }

    private void displayView() {
        // The adapter is rebuilt each time data is displayed, so it holds the current dateList.
        adapter = new RegisterCountryCodeAdapter(ctx, dateList);
        mListView.setAdapter(adapter);

    }

    /**
     * Keeps the first nine items in their received order at the top and sorts the rest with
     * pinyinComparator after them. With 12 items, indexes 0 to 8 stay put and 9 to 11 are sorted
     * and appended; a list of nine or fewer items is left unchanged.
     */
    private void sortList() {
        List<CountryCodeItem> allItems = new ArrayList<>();
        List<CountryCodeItem> letterItems = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            if (i >= 0 && i < 9) {
                allItems.add(dateList.get(i));
            } else {
                letterItems.add(dateList.get(i));
            }
        }
        Collections.sort(letterItems, pinyinComparator);
        allItems.addAll(letterItems);
        // dateList now refers to a new list object, which displayView then hands to a new adapter.
        dateList = allItems;
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Only onError and onGetPhoneArea do any work; every other callback is left empty on this
     * screen.
     */
    YWCallBack ywCallBack = new YWCallBack() {
        @Override
        public void onOperatorPreLogin(IOperatorPreLogin ywOperatorPreLogin) {

        }

        @Override
        public void openWebPage(String url) {

        }

        @Override
        public void onOperatorLogin(IOperatorLogin ywOperatorLogin) {

        }

        @Override
        public void onAutoCheckLoginStatus(int errorCode, String errorMsg, JSONObject params) {

        }

        @Override
        public void onSetting(YWLoginSettingModel settings) {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Shows the message followed by the code in parentheses, so "timeout" with code 408
            // gives "timeout(408)".
            setLoadingError(errorMsg+"("+errorCode+")");
        }

        @Override
        public void onPhoneCanAutoLogin(IOperatorPreLogin ywOperatorPreLogin) {

        }

        @Override
        public void onPhoneCanAutoLogin() {

        }

        @Override
        public void onPhoneAutoLoginCancel(int errorCode, String errorMsg) {

        }

        @Override
        public void onPhoneAutoLogin(YWLoginUserModel userInfo) {

        }

        @Override
        public void onPhoneBind() {

        }

        @Override
        public void onVerifyCodeLogin(String phoneNumber, String authenToken) {

        }

        @Override
        public void onPhoneAutoBindCancel(int errorCode, String errorMsg) {

        }

        @Override
        public void onPhoneAutoBind() {

        }

        @Override
        public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {

        }

        @Override
        public void onPhoneIsBind(boolean isBind) {

        }

        @Override
        public void onSendPhoneCode(String msg) {

        }

        @Override
        public void onCheckAccount(boolean isAccountExist) {

        }

        @Override
        public void doValidate(ImgValidateInterface validate, String errorMsg, String url) {

        }

        @Override
        public void onReSendEmail(String message) {

        }

        @Override
        public void onSuccess(JSONObject jsonObject) {

        }

        @Override
        public void onGetPhoneArea(JSONArray areaJsonArray) {
            setRefreshing(false);
            // A null or empty answer keeps the previous list, so the screen redisplays what it
            // showed before.
            if(areaJsonArray!=null && areaJsonArray.length()>0){
                dateList = QDLoginManager.handleData2(areaJsonArray);
            }
            // Sorting and a fresh adapter run in both cases, even when the list was not replaced.
            sortList();
            displayView();
        }

        @Override
        public void onGetValidateCode(String someone, String json, boolean bool) {

        }
    };

}
