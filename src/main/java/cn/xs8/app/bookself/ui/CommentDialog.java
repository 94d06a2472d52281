/*
 * Bottom-anchored dialog that lets a signed-in user post a comment on one book. The constructor
 * reads the uid and binds the two buttons. onClick checks login, connectivity and empty text
 * before starting an HttpInterfaceTask. userCommentlistener then receives the parsed Comment,
 * shows its message and closes the dialog on success. Both closing paths first check that the
 * hosting activity is alive.
 */
package cn.xs8.app.bookself.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Comment;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

/**
 * 类 评论
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    private String  mBid;
    private String  uid;
    /**
     * The upload task runs against this activity, and its finishing state guards both cancel
     * calls.
     */
    private Activity mActivity;

    public CommentDialog(Activity mActivity, Context context,String bid) {
        super(context, R.style.xs8_news_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.xs8_news_dialog_mycomment);

        content = (EditText) findViewById(R.id.xs8_news_dialog_comment_content);
        // The uid is read only once, so signing in while the dialog is open does not enable
        // posting.
        uid = GeneralUtil.getUid(context);
        mBid = bid;
        this.mActivity = mActivity;

        View commit = findViewById(R.id.xs8_news_dialog_commit);
        if (commit != null)
            commit.setOnClickListener(this);
        View quit = findViewById(R.id.xs8_news_dialog_quit);
        if (quit != null)
            quit.setOnClickListener(this);
    }

    private EditText content;

    @Override
    public void onClick(View v) {
        // R.id values of a library module are not constants, so no switch here
        if (v.getId() == R.id.xs8_news_dialog_commit) {
            // Login is checked before connectivity, so a signed-out user sees the login prompt
            // even when offline.
            if (uid == null) {
                ToastUtil.showToast("请先登录，再发表评论！");
                return;
            }
            String ct = content.getText().toString();
            if (Network.IsHaveInternet()) {

                // Empty text shows a toast and sends nothing; whitespace-only text passes this
                // check.
                if (ct.equals("")) {
                    ToastUtil.showToast("请先登录，再发表评论！");
                } else {
                    // Arguments are positional: task name, uid, book id, text. The listener passed
                    // here receives the result.
                    new HttpInterfaceTask(mActivity, userCommentlistener).setMessage("上传评论中...").execute(new String[] {
                            HttpInterface.TASK_USER_COMMENT_STRING, uid, mBid, ct });
                }
            } else {
                ToastUtil.showToast("请打开网络再试！");
            }
        } else if (v.getId() == R.id.xs8_news_dialog_quit) {
            if (mActivity != null && !mActivity.isFinishing()) {
                cancel();
            }
        }
    }

    /**
     * @field:comment
     */
    HttpInterfaceListener userCommentlistener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bp) {
            Comment c = (Comment) bp;
            if (c.isErr()) {
                int code = c.getErr_code();
                // Both -1 and the server timeout code show the same timeout toast; any other error
                // shows the server's message.
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(c.getMsg());
                }
            } else {
                ToastUtil.showToast(c.getMsg());

                if (mActivity != null && !mActivity.isFinishing()) {
                    cancel();
                }
            }
        }
    };
}
