/*
 * A full-width dialog anchored to the bottom of the screen, used to write and submit a comment for
 * the bid passed in. The constructor installs an input filter that blocks characters in the emoji
 * pattern, reads the user id once and wires the commit and close views. show() switches to a login
 * dialog when there is no user id. onClick runs its checks in order: login, network, non-empty
 * text, chekcCommnet and then phone binding. Only after all of them pass does it start the upload
 * task, whose listener shows the server's message and closes the dialog on success.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Comment;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jq.mini.ui.Reg_Utils;

public class CommentDialog extends Dialog implements android.view.View.OnClickListener {
    private EditText content;
    /**
     * Read once in the constructor. Null means no logged-in user, and both show() and onClick test
     * it, so a login made while this dialog exists is not picked up.
     */
    private String uid;
    private String mBid;
    private Activity ctx;

    /**
     * Rejects the whole inserted chunk, not just the matching characters. If any character of
     * source matches, it shows a toast and returns "" so nothing is inserted. Returning null keeps
     * the input unchanged. Example: pasting three characters where one matches inserts none of
     * them.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // The matcher scans all of source, not only the start..end range the filter was given.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(ctx, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;

        }
    };

    public CommentDialog(Activity context, String bid) {
        super(context, R.style.xs8_news_fullsreen_dialog);
        this.setContentView(R.layout.xs8_news_dialog_mycomment);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Window window = this.getWindow();
        window.getAttributes();

        window.setGravity(Gravity.BOTTOM);// 设置对话框位置

        this.content = (EditText) findViewById(R.id.xs8_news_dialog_comment_content_text);
        // setFilters replaces every filter already on the EditText, including any set from the
        // layout.
        content.setFilters(new InputFilter[] { emojiFilter });

        uid = GeneralUtil.getUid(context);
        mBid = bid;
        ctx = context;

        // The commit and quit views are optional in the layout, so they are null-checked.
        // inner_close is not checked, so the layout must contain it or the constructor throws.
        if (this.findViewById(R.id.xs8_news_dialog_commit_text) != null) {
            this.findViewById(R.id.xs8_news_dialog_commit_text).setOnClickListener(this);
        }

        if (this.findViewById(R.id.xs8_news_dialog_quit) != null) {
            this.findViewById(R.id.xs8_news_dialog_quit).setOnClickListener(this);
        }
        findViewById(R.id.inner_close).setOnClickListener(this);

    }

    @Override
    public void show() {
        // The dialog is shown first even without a login. cancel() then closes it at once, and a
        // LoginDialog opens with COMMENT_DIALOG and this bid.
        super.show();
        if (uid == null) {
            this.cancel();
            LoginDialog ld = new LoginDialog(ctx, LoginDialog.COMMENT_DIALOG, mBid);
            ld.setCanceledOnTouchOutside(true);
            ld.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xs8_news_dialog_commit_text) {
            if (uid == null) {
                ToastUtil.showToast("请先登录，再发表评论！");
            } else {
                String ct = content.getText().toString();
                if (!Network.IsHaveInternet()) {
                    ToastUtil.showToast("请打开网络再试！");
                } else {
                    // Only the exact empty string is caught here, so text made only of spaces goes
                    // on to chekcCommnet, which still needs at least 5 characters.
                    if (ct.equals("")) {
                        ToastUtil.showToast("请输入内容再提交!");
                    } else {
                        if (chekcCommnet(ct)) {
                            // The two branches differ only in the second VIP level that triggers
                            // phone verification (10 here, 9 below). A bound phone that is an
                            // empty string at level 0 or that level opens PhoneVerifyDialog and
                            // stops the submit. A null level or phone skips the check, and a
                            // non-numeric level makes Integer.valueOf throw NumberFormatException.
                            if (AppConfig.TAG == 16711682) {
                                String vip_level = DataCenterHelper.getUserInfo(getContext(), uid).getVip_level();
                                String bind_phone = DataCenterHelper.getUserInfo(getContext(), uid).getBind_phone();
                                if (vip_level != null && bind_phone != null
                                        && bind_phone.isEmpty() && (Integer.valueOf(vip_level) == 0
                                        || Integer.valueOf(vip_level) == 10)) {
                                    PhoneVerifyDialog pvDialog = new PhoneVerifyDialog(getContext());
                                    pvDialog.show();
                                    return;
                                }
                            } else {
                                String vip_level = DataCenterHelper.getUserInfo(getContext(), uid).getVip_level();
                                String bind_phone = DataCenterHelper.getUserInfo(getContext(), uid).getBind_phone();
                                if (vip_level != null && bind_phone != null
                                        && bind_phone.isEmpty() && (Integer.valueOf(vip_level) == 0
                                        || Integer.valueOf(vip_level) == 9)) {
                                    PhoneVerifyDialog pvDialog = new PhoneVerifyDialog(getContext());
                                    pvDialog.show();
                                    return;
                                }
                            }
                            // The arguments go in the order task code, uid, bid, text. The result
                            // arrives in userCommentlistener.onResult.
                            new HttpInterfaceTask(ctx, userCommentlistener)
                                    .setMessage("上传评论中...")
                                    .execute(HttpInterface.TASK_USER_COMMENT_STRING, uid, mBid, ct);
                        }

                    }
                }
            }
        } else if (v.getId() == R.id.xs8_news_dialog_quit) {
            this.cancel();
        } else if (v.getId() == R.id.inner_close) {
            this.cancel();
        }
    }




    /**
     * Runs three checks in order, and the first one that fails shows its toast and returns false:
     * length under 5, a match for the link pattern, then a run of 6 or more digits. Example:
     * "12345" passes all three, while "abc123456" fails only the digit check.
     */
    public boolean chekcCommnet(String ct) {
        boolean valid = false;

        Pattern pattern = Reg_Utils.getUrlPattern();    //匹配是否包含链接
        Pattern pattern_num = Pattern.compile("([0-9]{6,})");		//匹配6个及以上连续数字
        if(ct.length()<5){
            ToastUtil.showToast("评论数不能小于5个字符");
        }else{
            Matcher matcher = pattern.matcher(ct);
            if(matcher.find()){
                ToastUtil.showToast("对不起，评论内容不能包含链接");
            }else{
                Matcher matcher_num = pattern_num.matcher(ct);
                if(matcher_num.find()){
                    ToastUtil.showToast("对不起，，评论不能包 含超过6个数字");
                }else{
                    valid=true;
                }
            }
        }
        return valid;
    }

    /**
     * Casts the bean to Comment without checking its type. On error it shows err_msg. On success
     * it shows msg and cancels the dialog, so the text typed is dropped.
     */
    HttpInterfaceListener userCommentlistener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {

            Comment comment = (Comment) bean;
            if (comment.isErr()) {

                int err_code = comment.getErr_code();
                if (err_code != -1 && err_code != AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast(comment.getErr_msg());
                } else {
                    ToastUtil.showToast(comment.getErr_msg());
                }
            } else {
                ToastUtil.showToast(comment.getMsg());
                cancel();
            }
        }
    };

}
