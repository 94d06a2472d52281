/*
 * A dialog that lists the user's book lists so the current book can be added to one. showDialog()
 * shows the window and fetches the lists on a ThreadPool thread. The result is posted back through
 * mHandler and kept in mSimpleBookList, which both the item rows and the create button depend on.
 * Tapping a row either hands the record to an external listener or opens the add-book route after
 * a capacity check. The create button checks the count of lists against the maximum. When the user
 * has no lists yet, it first checks login and then phone binding over the network. The host must
 * forward onResume so a finished phone-binding flow can continue into createBookList.
 */
package com.daltetix.pages.bookdetail;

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

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.SimpleBookList;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.List;

import org.json.JSONObject;

public class BookListDialog extends QDBaseDialog implements View.OnClickListener {
    private LinearLayout mContainer;
    private TextView mAddTv;
    private HxSvgImageView mAddIv;
    private TextView mTipTv;
    private ImageView mCancelBtn;
    /**
     * Last successful fetch. It stays null until loadData succeeds, and until then the create
     * button does nothing.
     */
    private SimpleBookList mSimpleBookList;
    /**
     * Built with the no-arg constructor, so it posts to the looper of the thread that constructs
     * the dialog; loadData relies on this to return results to that thread.
     */
    private Handler mHandler = new Handler();
    private long mBookId;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Starts listening just before the bind-phone page opens; onResume consumes its result and
     * stops listening.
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
        mView = mInflater.inflate(R.layout.dialog_book_list,null);
        mContainer = (LinearLayout) mView.findViewById(R.id.container);
        mAddIv = (HxSvgImageView) mView.findViewById(R.id.bottom_left_iv);
        mAddTv = (TextView) mView.findViewById(R.id.bottom_left_tv);
        mTipTv = (TextView) mView.findViewById(R.id.bottom_right_tv);
        mCancelBtn = (ImageView) mView.findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        mAddIv.setSingleColor(primary1);
        mAddTv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        return mView;
    }

    public void showDialog() {
        // Does nothing if the host activity is already destroyed, so no window is shown for a dead
        // context.
        if (ActivityUtil.checkActivityDestroyed(mContext)) return;
        QDDialogUtil.setDimAmount(this.getBuilder().getDialog().getWindow());
        setTransparent(true);
        this.show();
        // Loading starts after show(), so the list fills in once the dialog is already visible;
        // calling show() alone never loads data.
        loadData();
    }

    private void initList(SimpleBookList result) {
        // records may be null; the loop guard then adds no rows, but the tip and button state are
        // still set.
        List<SimpleBookList.DataBean.ListBean.RecordsBean> recordsBeans = result.getData().getList().getRecords();
        int maxNum = result.getData().getList().getMaxNum();
        // The button looks enabled only while total < maxNum. For example, total 5 with maxNum 5
        // dims it to 0.3. It stays clickable, and createBookList then shows the limit toast.
        setBottomBtnState(result.getData().getList().getTotal() < maxNum);
        // Clears old rows first, so a repeated load does not duplicate them.
        mContainer.removeAllViews();
        for (int index = 0; recordsBeans != null && index < recordsBeans.size(); index++) {
            mContainer.addView(getItemView(recordsBeans.get(index), mContainer));
        }
        mTipTv.setText(String.format(mTipTv.getResources().getString(R.string.create_book_list_max), maxNum));
    }

    private void setBottomBtnState(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        // Enabled alpha is 1.0 by day and 0.5 at night; disabled is 0.3 in both modes.
        mAddIv.setAlpha(enable ? (isNight ? 0.5f : 1.0f) : 0.3f);
        mAddTv.setAlpha(enable ? (isNight ? 0.5f : 1.0f) : 0.3f);
    }

    private View getItemView(SimpleBookList.DataBean.ListBean.RecordsBean recordsBean, ViewGroup container) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_book_list,container,false);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(recordsBean.getBookListName());
        TextView numTv = (TextView) view.findViewById(R.id.num);
        numTv.setText(recordsBean.getBookCount() + numTv.getResources().getString(R.string.ben));
        // The record rides on the view's tag so onClick can recover it. onClick recognizes these
        // rows by the id item_root.
        view.setTag(recordsBean);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_root:
                SimpleBookList.DataBean.ListBean.RecordsBean recordsBeans1 = (SimpleBookList.DataBean.ListBean.RecordsBean) v.getTag();
                // With a listener set, the caller gets the record and handles everything itself;
                // there is no capacity check or navigation here.
                if (mListener != null) {
                    mListener.onClick(recordsBeans1);
                } else {
                    // A full list is refused with a toast. For example, a bookCount of 100 with a
                    // maxBookCount of 100 shows the limit message and leaves the dialog open.
                    if (recordsBeans1.getBookCount() >= recordsBeans1.getMaxBookCount()) {
                        QDToast.showAtCenter(mContext, String.format(mContext.getResources().getString(R.string.book_list_max), recordsBeans1.getMaxBookCount()), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The route carries the list id and the book id in that order.
                    String bookListUrl = String.format("/booklist/%1$s/book/%2$s/add", recordsBeans1.getId(), mBookId);
                    Navigator.to(mContext, bookListUrl);
                    dismiss();
                }
                break;
            case R.id.bottom_left_tv:
                onCreateBookListClick();
                break;
            case R.id.bottom_left_iv:
                onCreateBookListClick();
                break;
            default:
                break;
        }
    }

    private void onCreateBookListClick() {
        if (mSimpleBookList == null) return;
        // With one or more lists, login and binding are skipped and the capacity check runs
        // directly. Only a user with zero lists goes through checkLogin first.
        if (mSimpleBookList.getData().getList().getTotal() != 0) {
            createBookList();
        } else {
            checkLogin();
        }
    }

    private void checkLogin() {
        if (!QDUserManager.getInstance().isLogin()) {
            // A logged-out user is sent to quick login and the dialog closes, so the user must
            // reopen it afterwards.
            Navigator.quickLogin(mContext, 0);
            dismiss();
            return;
        } else {
            checkBindPhone();
        }
    }

    private void createBookList() {
        int total = mSimpleBookList.getData().getList().getTotal();
        int maxNum = mSimpleBookList.getData().getList().getMaxNum();
        // A new list is allowed only below the limit. For example, total 4 with maxNum 5 opens the
        // create page; total 5 shows the max_book_list toast.
        if (total < maxNum) {
            String url = String.format("/booklist/create?bookId=%1$s", mBookId + "");
            Navigator.to(mContext, url);
            dismiss();
        } else {
            QDToast.showAtCenter(mContext,String.format(mContext.getResources().getString(R.string.max_book_list),maxNum),Toast.LENGTH_SHORT);
        }
    }

    private void checkBindPhone() {
        // Asynchronous; each branch below ends in a toast, the bind prompt, or createBookList.
        UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack() {
            public void onSuccess(QDHttpResp result) {
                // A response that reports failure is treated the same as a network error.
                if (!result.isSuccess()) {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
                    return;
                }
                JSONObject jsonObject = result.getJson();
                // A missing code defaults to -1, so the server's msg, possibly empty, is shown as
                // a toast.
                int code = jsonObject.optInt("code", -1);
                String msg = jsonObject.optString("msg");
                if (code == 0) {
                    boolean isBind = result.getJson().optJSONObject("data").optBoolean("isBind");
                    if (!isBind) {
                        // For an unbound phone, a confirm dialog offers binding. Only the positive
                        // button acts: it starts the delegate listening before opening the bind
                        // URL, so onResume can detect success.
                        new CenterDialog(mContext)
                                .setTitle(mContext.getString(R.string.binding_phone_tips))
                                .setNegative(mContext.getString(R.string.quxiao))
                                .setPositive(mContext.getString(R.string.bind_phone))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            mBindPhoneDelegate.listen();
                                            Navigator.to(mContext, UserApi.getBindPhoneUrl());
                                        }
                                    }
                                })
                                .show();
                    } else {
                        createBookList();

                    }

                } else {
                    QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                }
            }

            public void onError(QDHttpResp error) {
                QDToast.showAtCenter(mContext, mContext.getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Returns this so it can be chained before showDialog().
     */
    public BookListDialog setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onClick(SimpleBookList.DataBean.ListBean.RecordsBean recordsBeans1);
    }

    private void loadData() {
        // The fetch runs off the calling thread; the result is posted back through mHandler, so
        // mSimpleBookList and the views change on the handler's thread.
        ThreadPool.getInstance(0).submit(new Runnable() {

            @Override
            public void run() {
                final SimpleBookList result = BookListApi.getMyBookList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null result with code 0 replaces mSimpleBookList. On failure
                        // the previous data, if any, stays in place and a toast is shown.
                        if (result != null && result.getCode() == 0) {
                            mSimpleBookList = result;
                            initList(result);
                        } else {
                            QDToast.showAtCenter(mContext, mContext.getResources().getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Meant to be called from the host's onResume. If binding succeeded while listening, creation
     * proceeds. The delegate stops listening either way.
     */
    public void onResume() {
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            createBookList();
        }
        mBindPhoneDelegate.unListen();
    }
}
