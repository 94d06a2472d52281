/*
 * A custom RelativeLayout that shows eight fixed tag slots from one layout, fills them with server
 * tag data, and pre-checks the tags already in the user's id list. It lets the user toggle at most
 * three tags. setDataList stores both lists and calls resetItemData, which binds slot i to list
 * item i. Each tap passes through onChildClickListener, which enforces the limit, records a
 * statistic and notifies the registered callback. receiveTags reads the checked slots, reports
 * their ids and posts them to the save-preference service, which on success may open a follow-up
 * dialog.
 */
package com.daltetix.preference;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.preference.PreferenceTagInfoBean;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceTagsView extends RelativeLayout {
    /**
     * Tag data from the server, bound by index to the slots. Only the first eight entries are ever
     * shown, and it stays null until setDataList is called.
     */
    private List<PreferenceTagInfoBean> mDataList;


    private PreferenceTagItemView preferenceTagItemView1;
    private PreferenceTagItemView preferenceTagItemView2;
    private PreferenceTagItemView preferenceTagItemView3;
    private PreferenceTagItemView preferenceTagItemView4;
    private PreferenceTagItemView preferenceTagItemView5;
    private PreferenceTagItemView preferenceTagItemView6;
    private PreferenceTagItemView preferenceTagItemView7;
    private PreferenceTagItemView preferenceTagItemView8;

    /**
     * The eight slots in tag1 to tag8 order. The order matters because resetItemData binds data by
     * index and getCheckedCount walks this list.
     */
    private List<PreferenceTagItemView> mItemList = new ArrayList<>();
    private static final String TAG = "PreferenceTagsView";
    /**
     * Resolved from the context once, at construction. It can be null, so the success callback
     * checks it before opening the dialog.
     */
    private Activity activity;
    /**
     * Ids of tags the user already picked. setDataList replaces this reference with the caller's
     * list.
     */
    private List<Long> mUserList = new ArrayList<>();



    public PreferenceTagsView(Context context) {
        super(context);
        initView();
    }

    public PreferenceTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * The layout must be inflated before the findViewById calls can find the slots. Each checkbox
     * is disabled and the listener sits on the item view, so every state change goes through
     * onChildClickListener and its three-tag limit.
     */
    private void initView() {
        activity = ReactUtils.getActivity(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.preference_tags, this, true);
        preferenceTagItemView1 = findViewById(R.id.tag1);
        preferenceTagItemView2 = findViewById(R.id.tag2);
        preferenceTagItemView3 = findViewById(R.id.tag3);
        preferenceTagItemView4 = findViewById(R.id.tag4);
        preferenceTagItemView5 = findViewById(R.id.tag5);
        preferenceTagItemView6 = findViewById(R.id.tag6);
        preferenceTagItemView7 = findViewById(R.id.tag7);
        preferenceTagItemView8 = findViewById(R.id.tag8);
        mItemList.add(preferenceTagItemView1);mItemList.add(preferenceTagItemView2);
        mItemList.add(preferenceTagItemView3);mItemList.add(preferenceTagItemView4);
        mItemList.add(preferenceTagItemView5);mItemList.add(preferenceTagItemView6);
        mItemList.add(preferenceTagItemView7);mItemList.add(preferenceTagItemView8);
        for (PreferenceTagItemView preferenceTagItemView : mItemList) {
            preferenceTagItemView.getTagCheckBox().setEnabled(false);
            preferenceTagItemView.setOnClickListener(onChildClickListener);
        }

    }

    /**
     * Both lists are stored as given, not copied, and the slots are rebound at once. Later changes
     * the caller makes to these lists show up only on the next resetItemData.
     */
    public void setDataList(List<PreferenceTagInfoBean> mDataList,List<Long> mUserList) {
         this.mDataList = mDataList;
         this.mUserList = mUserList;
         resetItemData();
    }

    /**
     * A null or empty data list leaves the slots untouched. The slot count is capped at eight.
     * With 5 tags, slots 1 to 5 are bound and 6 to 8 keep their old state. With 12 tags, only the
     * first 8 are shown. A slot is only ever set to checked here, never unchecked.
     */
    public void resetItemData() {
        if(mDataList != null && mDataList.size() > 0) {
            int dataSize = 8;
            if(mDataList.size() < 8) { //如果后台数据不到8个
                dataSize = mDataList.size();
            }
            for (int i = 0; i < dataSize; i++) {
                mItemList.get(i).setData(mDataList.get(i));
                if(mUserList != null && mUserList.size() > 0) {
                    // The null check guards the tagId read on entries the server sent as null.
                    if(mDataList.get(i) != null
                            && mUserList.contains(mDataList.get(i).tagId)) {
                        mItemList.get(i).getTagCheckBox().setCheck(true);
                    }
                }
            }
        }


    }

    /**
     * Unchecking is always allowed. Checking is refused when three slots are already checked. For
     * example, with tags 1, 4 and 6 checked, tapping tag 2 shows the toast and changes nothing.
     * Statistic type 1 with the tag id is sent only when a tag is being checked and its slot has
     * data.
     */
    View.OnClickListener onChildClickListener = view -> {
        if (view instanceof PreferenceTagItemView) {
            PreferenceTagItemView preferenceTagItemView = (PreferenceTagItemView) view;
            boolean isCheck = preferenceTagItemView.getTagCheckBox().isCheck();
            if (isCheck) {
                preferenceTagItemView.getTagCheckBox().setCheck(false);
            } else {
                if(getCheckedCount()>=3){
                    HXToast.showShortToast("最多选择3个标签");
                    // Returning here also skips the callback, so listeners hear only about toggles
                    // that were accepted.
                    return;
                }else{
                    if(preferenceTagItemView.getData() != null) {
                        TogetherStatistic.statisticPreferenceDialog(1, String.valueOf(preferenceTagItemView.getData().tagId));
                    }
                    preferenceTagItemView.getTagCheckBox().setCheck(true);
                }
            }
            // This is re-counted after the toggle, so it logs the new total.
            Log.d(TAG, "getCheckedCount: " + getCheckedCount());
            // The callback fires after every accepted check or uncheck, with no arguments.
            if(this.mCallback != null) {
                this.mCallback.onchange();
            }
        }
    };

    /**
     * Ids are gathered in slot order, 1 to 8. A slot is skipped if its view or checkbox is null,
     * if it is unchecked, or if it has no data. When nothing is checked, neither the statistic nor
     * the request is sent.
     */
    public void receiveTags(boolean isFirstInstall,boolean abIsPreference) {
        if(mItemList!=null){
            List<Long> tagIds = new ArrayList<>();
            if(preferenceTagItemView1 != null &&preferenceTagItemView1.getTagCheckBox()!=null&&preferenceTagItemView1.getTagCheckBox().isCheck()&&preferenceTagItemView1.getData()!=null){
                tagIds.add(preferenceTagItemView1.getData().tagId);
            }
            if(preferenceTagItemView2 != null &&preferenceTagItemView2.getTagCheckBox()!=null&&preferenceTagItemView2.getTagCheckBox().isCheck()&&preferenceTagItemView2.getData()!=null){
                tagIds.add(preferenceTagItemView2.getData().tagId);
            }
            if(preferenceTagItemView3 != null &&preferenceTagItemView3.getTagCheckBox()!=null&&preferenceTagItemView3.getTagCheckBox().isCheck()&&preferenceTagItemView3.getData()!=null){
                tagIds.add(preferenceTagItemView3.getData().tagId);
            }
            if(preferenceTagItemView4 != null &&preferenceTagItemView4.getTagCheckBox()!=null&&preferenceTagItemView4.getTagCheckBox().isCheck()&&preferenceTagItemView4.getData()!=null){
                tagIds.add(preferenceTagItemView4.getData().tagId);
            }
            if(preferenceTagItemView5 != null &&preferenceTagItemView5.getTagCheckBox()!=null&&preferenceTagItemView5.getTagCheckBox().isCheck()&&preferenceTagItemView5.getData()!=null){
                tagIds.add(preferenceTagItemView5.getData().tagId);
            }
            if(preferenceTagItemView6 != null &&preferenceTagItemView6.getTagCheckBox()!=null&&preferenceTagItemView6.getTagCheckBox().isCheck()&&preferenceTagItemView6.getData()!=null){
                tagIds.add(preferenceTagItemView6.getData().tagId);
            }
            if(preferenceTagItemView7 != null &&preferenceTagItemView7.getTagCheckBox()!=null&&preferenceTagItemView7.getTagCheckBox().isCheck()&&preferenceTagItemView7.getData()!=null){
                tagIds.add(preferenceTagItemView7.getData().tagId);
            }
            if(preferenceTagItemView8 != null &&preferenceTagItemView8.getTagCheckBox()!=null&&preferenceTagItemView8.getTagCheckBox().isCheck()&&preferenceTagItemView8.getData()!=null){
                tagIds.add(preferenceTagItemView8.getData().tagId);
            }


            // Ids are joined with commas for statistic type 2. For example, ids 12 and 7 give
            // "12". The first id starts the string and each later one adds "," before its value.
            if(tagIds.size()>0){
                String tagIdStr = "";
                for (int i = 0; i < tagIds.size(); i++) {
                    if(TextUtils.isEmpty(tagIdStr)) {
                        tagIdStr = String.valueOf(tagIds.get(i));
                    } else {
                        tagIdStr = tagIdStr + "," + tagIds.get(i);
                    }
                }
                TogetherStatistic.statisticPreferenceDialog(2,tagIdStr);
                Map<String, Object> param = new HashMap<>();
                // The request body holds the list of Long ids itself, not the joined string.
                param.put("tagIds", tagIds);
                RetrofitManager.getInstance().getService(HomeService.class)
                        .savePreference(param)
                        .subscribe(new ReadxSubscriber<Object>() {
                            @Override
                            protected void onSuccess(Object data) {
                                //首次安装并且实验未命中时才弹
                                if(isFirstInstall&&activity!=null&&activity instanceof BaseActivity&&!abIsPreference) {
                                    ReadXDialogManager.createPreferenceBookDialog((BaseActivity) activity);
                                }
                            }

                            @Override
                            protected void onBizError(HttpResult<Object> bizError) {
                                // Business errors go straight to the base subscriber's handling,
                                // and no dialog is shown.
                                super.onBizError(bizError);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        }

    }

    /**
     * Counts over all eight slots using the item view's isChecked. The click listener uses this
     * count to enforce the three-tag limit.
     */
    public int getCheckedCount() {
        int count = 0;
        for(int i = 0; i < mItemList.size();i++){
            PreferenceTagItemView itemView = mItemList.get(i);
            boolean checked = itemView.isChecked();
            if (checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lets a host react to changes in the selection. The host can read the current total through
     * getCheckedCount.
     */
    public interface PreferenceTagsViewCallback{
        void onchange();
    }

    /**
     * Stays null until setCallback is called, and the click listener checks for null before using
     * it.
     */
    private PreferenceTagsViewCallback mCallback;

    /**
     * A later call replaces the earlier callback, since only one is kept.
     */
    public void setCallback(PreferenceTagsViewCallback callback) {
        this.mCallback = callback;
    }

}
