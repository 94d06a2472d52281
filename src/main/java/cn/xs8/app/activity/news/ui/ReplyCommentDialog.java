/*
 * Shows a reply box anchored to the bottom of the screen and posts the typed text as a reply to
 * comment pid on item mBid through HttpInterfaceTask. The uid is read once in the constructor;
 * show() replaces the dialog with a LoginDialog when it is null. On commit, onClick checks login,
 * network, empty text, chekcCommnet and then a phone-binding gate, and stops at the first that
 * fails. userCommentlistener toasts the server's answer and closes the dialog only on success,
 * while emojiFilter rejects emoji as they are typed or pasted.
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
import cn.xs8.app.content.User_ReplyComment;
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

/**
 * 回复评论对话框
 */
public class ReplyCommentDialog extends Dialog implements View.OnClickListener {

	private Activity ctx;
	private EditText content;
	/**
	 * Read once at construction, so a login that happens after the dialog is built is not seen
	 * here; null means not logged in.
	 */
	private String uid;
	private String mBid;
	private String pid;

	/**
	 * 自定义Dialog，未登录时在show()中跳转登录
	 * 
	 * @param context
	 */
	public ReplyCommentDialog(Activity context, String bid, String pid,
			String userName) {
		super(context, R.style.xs8_news_fullsreen_dialog);
		setContentView(R.layout.xs8_news_dialog_mycomment);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		content = (EditText) findViewById(R.id.xs8_news_dialog_comment_content_text);
		// setFilters replaces the whole filter array, so any filter declared on this EditText in
		// the layout is dropped in favour of emojiFilter alone.
		InputFilter[] emojiFilters = { emojiFilter };
		content.setFilters(emojiFilters);
		uid = GeneralUtil.getUid(context);
		this.mBid = bid;
		this.pid = pid;
		this.ctx = context;

		content.setHint("回复：" + userName);

		// The commit and quit views are null-checked, but inner_close is not, so the layout must
		// contain inner_close or construction fails.
		if (findViewById(R.id.xs8_news_dialog_commit_text) != null)
			findViewById(R.id.xs8_news_dialog_commit_text)
					.setOnClickListener(this);
		if (findViewById(R.id.xs8_news_dialog_quit) != null)
			findViewById(R.id.xs8_news_dialog_quit).setOnClickListener(this);
		findViewById(R.id.inner_close).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// The dialog is shown first and then cancelled right away, so a logged-out user sees only
		// the LoginDialog, which is given mBid.
		if (uid == null) {
			this.cancel();
			LoginDialog ld = new LoginDialog(ctx, LoginDialog.COMMENT_DIALOG,
					mBid);
			ld.setCanceledOnTouchOutside(true);
			ld.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xs8_news_dialog_commit_text) {
			if (uid == null) {
				ToastUtil.showToast("请先登录，再发表回复评论！");
			} else {
				String ct = content.getText().toString();
				if (Network.IsHaveInternet()) {
					// Only the exact empty string is caught here; whitespace-only text goes on to
					// chekcCommnet and must still be at least 5 characters long.
					if (ct.equals("")) {
						ToastUtil.showToast("请输入内容再提交!");

					} else {
						if (chekcCommnet(ct)) {
							// Both branches check the same thing and differ only in which
							// vip_level other than 0 triggers phone verification: 10 in this
							// branch, 9 in the other.
							if (AppConfig.TAG == 16711682) {
								String vip_level = DataCenterHelper
										.getUserInfo(getContext(), uid)
										.getVip_level();
								String bind_phone = DataCenterHelper
										.getUserInfo(getContext(), uid)
										.getBind_phone();
								// The gate needs a known level and a bind_phone that is present
								// but empty; for example, vip_level "0" with bind_phone "" opens
								// PhoneVerifyDialog and returns without sending, while a null
								// bind_phone skips the gate.
								if (vip_level != null && bind_phone != null
										&& bind_phone.isEmpty()) {
									if (Integer.valueOf(vip_level) == 0
											|| Integer.valueOf(vip_level) == 10) {
										PhoneVerifyDialog pvDialog = new PhoneVerifyDialog(
												getContext());
										pvDialog.show();
										return;
									}
								}

							} else {
								String vip_level = DataCenterHelper
										.getUserInfo(getContext(), uid)
										.getVip_level();
								String bind_phone = DataCenterHelper
										.getUserInfo(getContext(), uid)
										.getBind_phone();
								if (vip_level != null && bind_phone != null
										&& bind_phone.isEmpty()) {
									if (Integer.valueOf(vip_level) == 0
											|| Integer.valueOf(vip_level) == 9) {
										PhoneVerifyDialog pvDialog = new PhoneVerifyDialog(
												getContext());
										pvDialog.show();
										return;
									}
								}

							}
							// The task receives, in this order, the task key, uid, mBid, pid and
							// the reply text; the box is emptied as soon as the task starts,
							// before any result arrives.
							new HttpInterfaceTask(ctx, userCommentlistener)
									.setMessage("上传评论中...")
									.execute(
											new String[] {
													HttpInterface.TASK_USER_REPLY_COMMENT_STRING,
													uid, mBid, pid, ct });
							if (ct != null) {
								content.setText("");
							}
						}

					}
				} else {
					ToastUtil.showToast("请打开网络再试！");
				}
			}
		} else if (v.getId() == R.id.xs8_news_dialog_quit) {
			cancel();
		} else if (v.getId() == R.id.inner_close) {
			cancel();
		}
	}

	/**
	 * Both error branches show the server's err_msg; on success the server's msg is shown and the
	 * dialog is cancelled.
	 */
	HttpInterfaceListener userCommentlistener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User_ReplyComment comment = (User_ReplyComment) bean;
			if (comment.isErr()) {
				int err_code = comment.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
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

	/**
	 * Runs three checks in order and stops at the first failure, which shows its own toast and
	 * returns false. "1234567 ok" has no link but contains a run of seven digits, so it fails;
	 * "12345 abcde" has only a five-digit run and passes.
	 */
	public boolean chekcCommnet(String ct) {
		boolean flag = false;
		Pattern pattern = Reg_Utils.getUrlPattern(); // 匹配链接正则
		Pattern pattern_num = Pattern.compile("([0-9]{6,})"); // 匹配数字正则

		// length() counts UTF-16 chars, so five Chinese characters meet the minimum.
		if (ct.length() < 5) {
			ToastUtil.showToast("评论数不能小于5个字符");
		} else {
			Matcher matcher = pattern.matcher(ct);
			if (matcher.find()) {
				ToastUtil.showToast("对不起，评论内容不能包含链接");
			} else {
				Matcher matcher_num = pattern_num.matcher(ct);
				if (matcher_num.find()) {
					ToastUtil.showToast("对不起，，评论不能包 含超过6个数字");
				} else {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * 禁止输入系统自带的表情
	 */
	InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// The pattern is searched over the whole source rather than just start..end. Any match
			// makes the filter return "", which drops the entire inserted chunk, so pasting text
			// that contains one emoji discards all of it; returning null keeps the input
			// unchanged.
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				Toast.makeText(ctx, "不支持输入表情", Toast.LENGTH_SHORT).show();
				return "";
			}
			return null;
		}
	};

}
