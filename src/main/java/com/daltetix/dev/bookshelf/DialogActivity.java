/*
 * Gallery screen that opens one sample of each of many app dialogs, toasts and routes from its own
 * button, to check how they look and behave. Every button shares the activity as its click
 * listener. onClick maps the view id to a private method that builds the target with fixed sample
 * values and shows it. Where a callback is set here, it only echoes the choice in a Toast or is
 * left empty.
 */
package com.daltetix.dev.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.daltetix.R;
import com.daltetix.bizdialog.DonateDialog;
import com.daltetix.bizdialog.LoginFundToast;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.bizdialog.MonthResultDialog;
import com.daltetix.bizdialog.ReportDialog;
import com.daltetix.pages.bookdetail.BookListDialog;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.tts.dialog.NetChangeDialog;
import com.daltetix.tts.dialog.TTSListenDialog;
import com.daltetix.tts.dialog.TTSSubscribeDialogNew;
import com.daltetix.tts.dialog.TimerCloseDialog;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.widget.dialog.CenterDialog3;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class DialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // Each id registered here needs a matching case in onClick, or its button does nothing.
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.bind_phone).setOnClickListener(this);
        findViewById(R.id.progress_sync).setOnClickListener(this);
        findViewById(R.id.read_global_config).setOnClickListener(this);
        findViewById(R.id.book_list_config).setOnClickListener(this);
        findViewById(R.id.red_bean).setOnClickListener(this);
        findViewById(R.id.donate).setOnClickListener(this);
        findViewById(R.id.delete_record).setOnClickListener(this);
        findViewById(R.id.tts_dialog).setOnClickListener(this);
        findViewById(R.id.tts_timer_dialog).setOnClickListener(this);
        findViewById(R.id.month_dialog).setOnClickListener(this);
        findViewById(R.id.month_dialog_result).setOnClickListener(this);
        findViewById(R.id.net_state_dialog).setOnClickListener(this);
        findViewById(R.id.download_dialog).setOnClickListener(this);
        findViewById(R.id.member_dialog).setOnClickListener(this);
        findViewById(R.id.tts_subscribe_dialog_new).setOnClickListener(this);
        findViewById(R.id.login_fund_toast).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // 点击物理键直接退出流程
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report:
                onReportClick();
                break;
            case R.id.bind_phone:
                onBindPhoneClick();
                break;
            case R.id.progress_sync:
                onProgressSyncClick();
                break;
            case R.id.read_global_config:
                onReadGlobalConfigClick();
                break;
            case R.id.book_list_config:
                onBookListClick();
                break;
            case R.id.red_bean:
                onRedBeanClick();
                break;
            case R.id.donate:
                onDonateClick();
                break;
            case R.id.delete_record:
                onDeleteRecord();
                break;
            case R.id.tts_dialog:
                onshowtts();
                break;
            case R.id.tts_timer_dialog:
                onshowttsTimer();
                break;
            case R.id.month_dialog:
                onMonthDialogClick();
                break;
            case R.id.month_dialog_result:
                onMonthResultDialogClick();
                break;
            case R.id.net_state_dialog:
                onshowNetStateDialog();
                break;
            case R.id.download_dialog:
                onDownloadDialogClick();
                break;
            case R.id.member_dialog:
                onMemberDialogClick();
                break;
            case R.id.tts_subscribe_dialog_new:
                onTtsSubscribeDialogNewClick();
                break;
            case R.id.login_fund_toast:
                onLoginFundToastClick();
            // The login_fund_toast case has no break of its own and reaches this case, which does
            // nothing further.
            default:
                break;
        }
    }

    private void onLoginFundToastClick() {
        // Uses the shared LoginFundToast instance rather than a new object and runs its task right
        // away.
        LoginFundToast loginFundToast = LoginFundToast.getInstance();
        loginFundToast.executeTask();
    }

    private void onTtsSubscribeDialogNewClick() {
        // Built with -10000L as its long argument and null as its third argument, then shown at
        // once.
        TTSSubscribeDialogNew subscribeDialog = new TTSSubscribeDialogNew(this, -10000L, null);
        subscribeDialog.show();
    }

    private void onReportClick() {
        // Type 2 is set before the listener and showDialog. The listener only toasts the chosen
        // entry, for example typeId 3 with message "spam" gives "id = 3name = spam", because no
        // separator is added.
        ReportDialog reportDialog = new ReportDialog(DialogActivity.this);
        reportDialog.setType(2);
        reportDialog.setOnItemClickListener(new ReportDialog.OnItemClickListener() {
            @Override
            public void onClick(int typeId, String message, int position) {
                Toast.makeText(DialogActivity.this, "id = " + typeId + "name = " + message, Toast.LENGTH_SHORT).show();
            }
        });
        reportDialog.showDialog();
    }

    private void onBindPhoneClick() {
        CenterDialog centerDialog = new CenterDialog(DialogActivity.this);
        // The chained calls set the title, the negative label and the positive label from string
        // resources before show.
        centerDialog.setTitle(getResources().getString(R.string.binding_phone_tips)).setNegative(getResources().getString(R.string.quxiao)).setPositive(getResources().getString(R.string.bind_phone)).show();
    }

    private void onReadGlobalConfigClick() {
        // Fixed sample values: pager style 1 and skin id 1 are passed to setCurrent before the
        // dialog is shown.
        int currentPagerStyle = 1;
        int currentSkinId = 1;
        ReadGlobalConfigDialog configDialog = new ReadGlobalConfigDialog(DialogActivity.this);
        configDialog.setCurrent(currentPagerStyle, currentSkinId);
        configDialog.showDialog();
    }

    private void onBookListClick() {
        // Opened with 0L as its long argument.
        BookListDialog listDialog = new BookListDialog(DialogActivity.this, 0L);
        listDialog.showDialog();
    }

    private void onRedBeanClick() {
        // Routes through Navigator instead of opening a dialog. String.format fills bookId with 0,
        // which gives the path /modal/redbean/readingSheet?bookId=0.
        Navigator.to(DialogActivity.this, String.format("/modal/redbean/readingSheet?bookId=%s", 0));
    }

    private void onDonateClick() {
        // Opened with 0L as its long argument, like the book-list sample.
        DonateDialog donateDialog = new DonateDialog(DialogActivity.this, 0L);
        donateDialog.showDialog();
    }

    private void onDeleteRecord() {
        // The tip and both button texts come from string resources. The attached click listener is
        // empty, so the choice has no effect here beyond what ActionDialog itself does.
        ActionDialog actionDialog = new ActionDialog(DialogActivity.this);
        actionDialog.setTipsText(getString(R.string.quedingyaoshanchu));
        actionDialog.setPositiveText(getString(R.string.shanchu));
        actionDialog.setNegativeText(getString(R.string.quxiao));
        actionDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        actionDialog.show();
    }

    private void onshowtts() {
        TTSListenDialog ttsListenDialog = new TTSListenDialog(DialogActivity.this);
        ttsListenDialog.show();
    }

    private void onshowttsTimer() {
        TimerCloseDialog timerCloseDialog = new TimerCloseDialog(DialogActivity.this);
        timerCloseDialog.show();
    }

    private void onMonthDialogClick() {
        // Opened with a fixed long sample argument.
        MonthDialog monthDialog = new MonthDialog(DialogActivity.this, 2873067001254103L);
        monthDialog.showDialog();
    }

    private void onMonthResultDialogClick() {
        // Both result lines are fixed text, set before show.
        MonthResultDialog monthResultDialog = new MonthResultDialog(DialogActivity.this);
        monthResultDialog.setResultTv1("成功投1张");
        monthResultDialog.setResultTv2("获取300经验值");
        monthResultDialog.show();
    }

    private void onshowNetStateDialog() {
        // The choice listener is attached after show. Type 0 and type 1 each toast a different
        // string resource, and any other type is ignored.
        NetChangeDialog ttsListenDialog = new NetChangeDialog(DialogActivity.this);
        ttsListenDialog.show();
        ttsListenDialog.setOnTypeChooseListener(new NetChangeDialog.OnTypeChooseListener() {
            @Override
            public void onChooseType(int type) {
                switch (type) {
                    case 0:
                        Toast.makeText(DialogActivity.this, R.string.play_continue, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(DialogActivity.this, R.string.play_continue_not_show_again, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void onDownloadDialogClick() {
        // Passes a fixed long, an auto-buy chapter id of 0 and an empty string.
        long autoBuyChapterId=0;
        BatchOrderDialog orderDialog = new BatchOrderDialog(DialogActivity.this, 7100000004700101L,autoBuyChapterId,"");
        orderDialog.show();
    }

    private void onProgressSyncClick() {
        // Same title and buttons as the bind-phone sample, plus the sync_read_progress_tip text
        // set through setDesc.
        CenterDialog2 centerDialog = new CenterDialog2(DialogActivity.this);
        centerDialog.setTitle(getResources().getString(R.string.binding_phone_tips)).setNegative(getResources().getString(R.string.quxiao)).setPositive(getResources().getString(R.string.bind_phone)).setDesc(getResources().getString(R.string.sync_read_progress_tip)).show();
    }

    private void onMemberDialogClick() {
        // All four texts come from the member_expire_* string resources and are chained before
        // show.
        CenterDialog3 centerDialog3 = new CenterDialog3(DialogActivity.this);
        centerDialog3.setTitle(getResources().getString(R.string.member_expire_title)).setNegative(getResources().getString(R.string.member_expire_negative)).setPositive(getResources().getString(R.string.member_expire_positive)).setDesc(getResources().getString(R.string.member_expire_desc)).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports focus changes to the Matrix tracer, as the other activities do.
        AppMethodBeat.at(this, hasFocus);
    }

}
