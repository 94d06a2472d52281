/*
 * Dialog that lists the user's book lists so a book can be added to one, or a new list created for
 * it. showDialog shows the window and fetches the lists on a pool thread. The result goes to the
 * handler, which stores it in mSimpleBookList and rebuilds the rows. Tapping a row either calls
 * the caller's listener or opens the add-book route. The create button passes login and
 * phone-binding checks before opening the create route. When binding starts here, the host's later
 * onResume call finishes the creation if the bind succeeded.
 */
package com.daltetix.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.SimpleBookList;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.belveren.user.BindPhoneDelegate;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.List;

import org.json.JSONObject;

public class BookListDialog extends QDBaseDialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mContainer;
    private ImageView mCancelBtn;
    private ImageView mAddIv;
    private TextView mAddTv;
    private TextView mTipTv;
    private long mBookId;
    private SimpleBookList mSimpleBookList;
    /**
     * Bound to the looper of the thread that builds the dialog, and loadData's result runs there,
     * so the dialog has to be built on the main thread for the UI updates to be valid.
     */
    private Handler mHandler = new Handler();
    private OnItemClickListener mListener;
    /**
     * Records whether a phone bind started from this dialog succeeded. listen is called before
     * leaving for the bind page, and onResume consumes the result.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();

    public BookListDialog(Context context, long bookId) {
        super(context);
        mBookId = bookId;
        mContext = context;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_book_list, null);
        mContainer = mView.findViewById(R.id.container);
        mAddIv = mView.findViewById(R.id.bottom_left_iv);
        mAddTv = mView.findViewById(R.id.bottom_left_tv);
        mTipTv = mView.findViewById(R.id.bottom_right_tv);
        mCancelBtn = mView.findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        mAddTv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        return mView;
    }

    public void showDialog() {
        // A destroyed host activity cannot show a window, so nothing is shown or loaded.
        if (ActivityUtil.checkActivityDestroyed(mContext)){
            return;
        }
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        setTransparent(true);
        show();
        loadData();
    }

    private void initList(SimpleBookList simpleBookList) {
        List<SimpleBookList.DataBean.ListBean.RecordsBean> records = simpleBookList.getData().getList().getRecords();
        int maxNum = simpleBookList.getData().getList().getMaxNum();
        // The create button fades to 0.3 once the count reaches the limit, for example at total 5
        // and maxNum 5. Taps still arrive, and createBookList then shows the limit toast.
        setBottomBtnState(simpleBookList.getData().getList().getTotal() < maxNum);
        // Rows from an earlier load are removed first so a reload does not duplicate them; a null
        // records list leaves the container empty.
        mContainer.removeAllViews();
        for (int i = 0; records != null && i < records.size(); i++) {
            mContainer.addView(getItemView(records.get(i), mContainer));
        }

        mTipTv.setText(String.format(mTipTv.getResources().getString(R.string.create_book_list_max), maxNum));
    }


    private void setBottomBtnState(boolean enabled) {
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        // Disabled is 0.3 in both modes; enabled is 1.0 by day and 0.5 at night.
        mAddIv.setAlpha(enabled ? isNightMode ? 0.5f : 1.0f : 0.3f);

        mAddTv.setAlpha(enabled ? isNightMode ? 0.5f : 1.0f : 0.3f);
    }

    @SuppressLint("SetTextI18n")
    private View getItemView(SimpleBookList.DataBean.ListBean.RecordsBean itemInfo, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_book_list, parent, false);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(itemInfo.getBookListName());
        TextView tvNum = view.findViewById(R.id.num);
        tvNum.setText(itemInfo.getBookCount() + tvNum.getResources().getString(R.string.ben));
        // The record travels in the tag and is read back by the item_root case of onClick.
        view.setTag(itemInfo);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bottom_left_iv:
                onCreateBookListClick();
                break;
            case R.id.bottom_left_tv:
                onCreateBookListClick();
                break;
            case R.id.item_root:
                SimpleBookList.DataBean.ListBean.RecordsBean itemInfo = (SimpleBookList.DataBean.ListBean.RecordsBean) v.getTag();
                // A caller's listener replaces the built-in add behaviour, including the per-list
                // limit check.
                if (mListener != null) {
                    mListener.onClick(itemInfo);
                } else {
                    // A list already at its book limit is refused with a toast, and the dialog
                    // stays open. Otherwise the route carries the list id and the book id: list 12
                    // and book 345 give /booklist/12/book/345/add.
                    if (itemInfo.getBookCount() >= itemInfo.getMaxBookCount()) {
                        QDToast.showAtCenter(mContext, String.format(mContext.getResources().getString(R.string.book_list_max), itemInfo.getMaxBookCount()), Toast.LENGTH_SHORT);
                        return;
                    }
                    Navigator.to(mContext, String.format("/booklist/%1$s/book/%2$s/add", itemInfo.getId(), mBookId));
                    dismiss();
                }
                break;
        }
    }

    private void onCreateBookListClick() {
        // Until loadData succeeds there is no count to check, so taps do nothing.
        if (mSimpleBookList == null) {
            return;
        }
        // Only a user with no lists goes through the login and phone-bind checks first. With one
        // or more lists, the limit check runs directly.
        if (mSimpleBookList.getData().getList().getTotal() == 0) {
            checkLogin();
        } else {
            createBookList();
        }
    }

    private void checkLogin(){
        // Without a login the quick login screen opens and this dialog closes, so the create flow
        // does not resume here.
        if(!QDUserManager.getInstance().isLogin()){
            Navigator.quickLogin(mContext,0);
            dismiss();
            return;
        }
        checkBindPhone();
    }

    private void createBookList(){
        int total = mSimpleBookList.getData().getList().getTotal();
        int maxNum = mSimpleBookList.getData().getList().getMaxNum();
        // Below the limit, the create route opens with the book id, for example
        // /booklist/create?bookId=345. At or above maxNum, a toast shows the limit instead.
        if (total < maxNum) {
            Navigator.to(mContext, String.format("/booklist/create?bookId=%1$s", mBookId + ""));
            dismiss();
        } else {
            QDToast.showAtCenter(mContext, String.format(mContext.getResources().getString(R.string.max_book_list), maxNum), Toast.LENGTH_SHORT);
        }
    }

    private void checkBindPhone() {
        UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Creation proceeds only when the transport succeeds, the body code is 0 and the
                // data's isBind flag is true. A nonzero code shows the server's msg, and a
                // transport failure or onError shows the network-problem text.
                if (resp.isSuccess()) {
                    JSONObject jsonObject = resp.getJson();
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("msg");
                    if (code == 0) {
                        boolean isBind = resp.getJson().optJSONObject("data").optBoolean("isBind");
                        if (!isBind) {
                            new CenterDialog(mContext).setTitle(mContext.getString(R.string.binding_phone_tips))
                                    .setNegative(mContext.getString(R.string.quxiao))
                                    .setPositive(mContext.getString(R.string.bind_phone))
                                    .setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            if (which == DialogInterface.BUTTON_POSITIVE){
                                                // Listening starts before navigation so the bind
                                                // result is kept for onResume; the negative button
                                                // only closes the prompt.
                                                mBindPhoneDelegate.listen();
                                                Navigator.to(mContext,UserApi.getBindPhoneUrl());
                                            }else if (which == DialogInterface.BUTTON_NEGATIVE){}
                                        }
                                    }).show();
                        } else {
                            createBookList();
                        }
                    } else {
                        QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                QDToast.showAtCenter(mContext, mContext.getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
            }
        });
    }

    public BookListDialog setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    private void loadData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final SimpleBookList simpleBookList = BookListApi.getMyBookList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or a nonzero code leaves mSimpleBookList as it was, so the
                        // create button keeps using any earlier data.
                        if (simpleBookList == null || simpleBookList.getCode() != 0) {
                            QDToast.showAtCenter(mContext, mContext.getResources().getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
                            return;
                        }
                        mSimpleBookList = simpleBookList;
                        initList(simpleBookList);
                    }
                });
            }
        });
    }

    /**
     * Meant to be called from the host's resume. A bind that succeeded since listen starts
     * creation, and listening then stops either way. The result is consumed before unListen
     * releases it.
     */
    public void onResume() {
        if(mBindPhoneDelegate.consumeBindPhoneSucc()){
            createBookList();
        }
        mBindPhoneDelegate.unListen();
    }

    public interface OnItemClickListener {
        void onClick(SimpleBookList.DataBean.ListBean.RecordsBean item);
    }
}
