/*
 * Lets the user create a new recommended book list or edit an existing one, with the mode taken
 * from the listType extra of the launching intent. onCreate reads the extras, binds views, sets
 * the title and button text for the mode, attaches listeners, and then asks the server whether a
 * phone is bound; a status of 0 shows a confirm dialog. validateInput and submit are
 * package-visible so listener classes can drive them. submit hands the API results to callback
 * objects. onCreateSuccess marks the list saved before finishing, and finish uses the saved and
 * addBookStarted flags to decide whether a refresh event goes on the bus.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

public class CreateRecomBookListActivity extends BaseActivity {

    private TextView backBtn;
    private TextView titleView;
    TextView doneBtn;

    private ScrollView basicInfoLayout;
    private TextView nameView;
    private EditText nameInput;
    private TextView nameLimitView;

    private TextView briefView;
    private EditText briefInput;
    private TextView briefLimitView;

    /**
     * Only 2 switches initTitle to edit mode, and submit sends a request only for 0 or 2.
     */
    private int listType = 0;// 添加书单类型 0. 新书单 2. 修改书单
    private String bookListName;
    private String recommendation;

    /**
     * These limits are shared by validateInput and updateLengthHint: a name must be 1 to 25
     * characters and a brief 10 to 250. The hint uses a name minimum of 0, so an empty name is not
     * shown in red but validateInput still rejects it.
     */
    private int nameMaxLength = 25;
    private int briefMaxLength = 250;
    private int briefMinLength = 10;

    /**
     * When this is greater than 0, a successful create goes on to add this book to the list
     * instead of returning RESULT_OK.
     */
    private long bookId = 0;
    /**
     * Id of the list being edited, sent with editBookList and passed on in onCreateSuccess; it
     * stays 0 when the intent has no BooklistId.
     */
    long bookListId = 0;

    /**
     * Set to true only in onCreateSuccess; while addBookStarted is false, this makes finish post
     * the refresh event.
     */
    private boolean saved = false;

    /**
     * Set only when onCreateSuccess hands off to adding a book, which stops finish from posting
     * the refresh event.
     */
    private boolean addBookStarted = false;

    // 供回调类调用私有方法
    static void callShowRealNameDialog(CreateRecomBookListActivity activity, int realNameStatus) {
        activity.showRealNameDialog(realNameStatus);
    }

    static void callUpdateLengthHint(CreateRecomBookListActivity activity, TextView textView, int length) {
        activity.updateLengthHint(textView, length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_recom_book_list_activity_layout);

        // Must run first, because initTitle, fillEditFields and the tracker call below all read
        // the fields it fills.
        readIntentExtras();
        findViews();
        initTitle();
        setListeners();

        CmfuTracker.CmfuTracker("hx_P_creatbooklist", false, new CmfuTrackerArgsItem(20161023, Long
                .toString(bookListId)), new CmfuTrackerArgsItem(20161017, Long.toString
                (bookId)));

        // The check runs asynchronously; its result goes to RealNameCheckCallback, which holds
        // this activity.
        checkRealName();
    }

    private void checkRealName() {
        UserApi.getIsUserBindPhone(this, new RealNameCheckCallback(this));
    }

    private void showRealNameDialog(int realNameStatus) {
        // Only status 0 opens the dialog; any other value leaves the screen unchanged.
        if (realNameStatus == 0) {
            ConfirmDialog.showWithColor(CreateRecomBookListActivity.this, false, getString(R.string.shiming_renzheng), getAttrColor(R.attr.top_nav_background),
                    getString(R.string.confirm_to_shiming), getString(R.string.quxiao_text), new RealNameCancelListener(this), getString(R.string.queding),
                    new RealNameConfirmListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        // An edit or a cancelled screen posts nothing, because saved is set only in
        // onCreateSuccess; a create that went on to add a book also skips the event.
        super.finish();

        if (!addBookStarted) {// 没有添加书
            if (saved) {
                postRefreshEvent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 or null, so a bare launch opens in create mode with no
        // book attached.
        if (null != intent) {
            listType = intent.getIntExtra("recomBookListType", 0);
            bookId = intent.getLongExtra("QDBookID", 0);
            bookListId = intent.getLongExtra("BooklistId", 0);
            bookListName = intent.getStringExtra("BookListName");
            recommendation = intent.getStringExtra("recommendation");
        }
    }

    private void findViews() {
        backBtn = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        doneBtn = (TextView) findViewById(R.id.tvDone);

        basicInfoLayout = (ScrollView) findViewById(R.id.layoutBasicInfo);
        nameView = (TextView) findViewById(R.id.tvName);
        nameInput = (EditText) findViewById(R.id.etInputName);
        nameLimitView = (TextView) findViewById(R.id.tvNameWordLimit);
        briefView = (TextView) findViewById(R.id.tvBrief);
        briefInput = (EditText) findViewById(R.id.etInputBrief);
        briefLimitView = (TextView) findViewById(R.id.tvBriefWordLimit);
    }

    private void initTitle() {
        // Any value other than 2, including 0, gets the create title and button text.
        switch (listType) {
            case 2:// 修改书单
                titleView.setText(getString(R.string.recombooklist_edit_text));
                doneBtn.setText(R.string.baocun);

                fillEditFields();
                break;
            default:// 创建书单
                titleView.setText(getString(R.string.recombooklist_create_text));
                doneBtn.setText(R.string.create);
                break;
        }

    }

    private void fillEditFields() {
        nameInput.setText(bookListName);
        // Moves the cursor to the end of the prefilled name; a null name gives position 0.
        nameInput.setSelection(bookListName == null ? 0 : bookListName.length());

        briefInput.setText(recommendation);
    }

    private void showToast(String message) {
        QDToast.show(this, message, 1);
    }

    private void setListeners() {
        backBtn.setOnClickListener(new BackClickListener2(this));

        doneBtn.setEnabled(true);
        doneBtn.setOnClickListener(new DoneClickListener(this));

        watchLength(nameInput, nameLimitView);
        watchLength(briefInput, briefLimitView);
    }

    private void postRefreshEvent() {
        BookListEvent event = new BookListEvent(502);
        BusProvider.getInstance().post(event);
    }

    /**
     * Trims both fields and writes the trimmed text back, so submit later reads trimmed text.
     * Returns true when a check fails and a toast was shown, and false when both fields pass.
     * Example: a brief of "  short  " trims to 5 characters, which is below 10, so the brief
     * notice is shown and the method returns true.
     */
    final boolean validateInput() {
        nameInput.setText(nameInput.getText().toString().trim());
        briefInput.setText(briefInput.getText().toString().trim());
        // The name is checked first, so when both fields are wrong only the name notice appears.
        if (nameInput.getText().toString().length() > nameMaxLength || nameInput.getText().toString().length() <= 0) {// 长度限制
            showToast(getString(R.string.recombooklist_name_long_notice));
        } else if (briefInput.getText().toString().length() > briefMaxLength || briefInput
                .getText().toString().length() < briefMinLength) {
            showToast(getString(R.string.recombooklist_tuijian_long_notice));
        } else {
            return false;
        }
        return true;
    }

    final void submit() {
        // Disabled before the request is sent, so repeated taps cannot send it twice; nothing in
        // this class enables it again.
        doneBtn.setEnabled(false);
        switch (listType) {
            case 0:
                BookListApi.createBookList(this, nameInput.getText().toString(), briefInput.getText().toString(),
                        new CreateBookListCallback(this)
                );
                break;
            case 2:
                BookListApi.editBookList(this, bookListId, nameInput.getText().toString(), briefInput
                        .getText().toString(), new EditBookListCallback(this)
                );
                break;
        }
    }

    /**
     * saved is set before either branch, so finish can see it in both paths.
     */
    final void onCreateSuccess() {
        saved = true;

        if (bookId > 0) {// 创建列表时添加书籍
            addBookStarted = true;
            showBooklistAddBookFromShowBookActivity(bookId, bookListId, saved);
            finish();
        } else {// 正常保存返回
            setResult(RESULT_OK);
            finish();
        }
    }

    final void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 监听EditText的输入长度
     */
    private void watchLength(EditText editText, TextView limitText) {
        if (null == editText || null == limitText) {
            return;
        }

        // The limit view passed in here is what updateLengthHint later compares by identity to
        // choose which limits apply.
        editText.addTextChangedListener(new NameLengthWatcher(this, limitText));
        editText.setOnFocusChangeListener(new NameFocusListener(this, limitText, editText));
    }

    private void updateLengthHint(TextView textView, int length) {
        if (null == textView) {
            return;
        }
        int maxLength = 0;
        int minLength = 0;
        // Identity comparison chooses the limits. A view that is neither limit label keeps max 0
        // and min 0, so any positive length turns it red. Example: a brief of 8 characters formats
        // 8 and 250 into the hint and turns red because 8 is below 10, while 12 gets the normal
        // color.
        if (textView == nameLimitView) {
            maxLength = nameMaxLength;
            minLength = 0;
        } else if (textView == briefLimitView) {
            maxLength = briefMaxLength;
            minLength = briefMinLength;
        }

        textView.setText(String.format(getString(R.string.recombooklist_input_length), length,
                maxLength));

        if (length > maxLength || length < minLength) {// 长度限制 红色
            textView.setTextColor(getResources().getColor(R.color.color_ff3655));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_77000000));
        }
    }
}
