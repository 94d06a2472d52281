/*
 * Lets a logged-in user pick one of eight reward amounts for item mBid and send it, while showing
 * the user's coin balance. The constructor loads the uid and the cached User and runs initView
 * only when a uid exists; initView wires the buttons and fetches the balance online or reads it
 * from the cache. The chosen amount is marked by disabling its view, and position holds its index.
 * On commit, the text of that view is sent as the cost together with uid, mBid and username, and
 * userRewardlistener reports the result. show() swaps in a LoginDialog when there is no uid.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Reward;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏对话框
 */

public class RewardDialog extends Dialog implements View.OnClickListener {

	private Activity ctx;// 声明上下文
	private String uid;// 声明用户的uid
	private String username;
	private String mBid;// 文章id
	private User mUserInfo;// 声明用户实体
	private TextView user_cobie;
	/**
	 * Holds the eight amount views t1..t8, so list index equals position; setOnSelect, onClick and
	 * initView all assume exactly eight entries.
	 */
	List<View> mViewList = new ArrayList<View>();
	/**
	 * Defaults to 2, matching the third view that initView disables as the initial selection.
	 */
	int position = 2;
	private String cost;
	Button mButton;

	/**
	 * construction 构造函数,已登录时在该函数中初始化各个控件
	 * 
	 * @param context
	 */
	public RewardDialog(Activity context, String bid) {
		super(context, R.style.xs8_news_fullsreen_dialog);// 弹出式
		setContentView(R.layout.xs8_news_dialog_reward);// 设置布局
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 大小
		this.mBid = bid;
		this.ctx = context;
		uid = GeneralUtil.getUid(context);
		// Without a uid, no listeners are wired and mViewList stays empty; show() then cancels
		// this dialog in favour of the LoginDialog.
		if (uid != null) {
			mUserInfo = DataCenterHelper.getUserInfo(context, uid);// 根据用户id获取用户信息
			// username stays null when no cached user exists, and commit then sends nothing.
			if (mUserInfo != null)
				this.username = mUserInfo.getUsername();
			initView();
		}
	}

	private void initView() {
		if (findViewById(R.id.xs8_news_dialog_content_other) != null)
			findViewById(R.id.xs8_news_dialog_content_other)
					.setOnClickListener(this);// 设置点击监听器
		if (findViewById(R.id.xs8_news_user_lijicongzhi) != null)
			findViewById(R.id.xs8_news_user_lijicongzhi).setOnClickListener(
					this);// 设置点击监听器
		if (findViewById(R.id.xs8_news_dialog_commit) != null)
			findViewById(R.id.xs8_news_dialog_commit).setOnClickListener(this);// 设置点击监听器

		mViewList.clear();
		mViewList.add(findViewById(R.id.inner_re_t1));
		mViewList.add(findViewById(R.id.inner_re_t2));
		mViewList.add(findViewById(R.id.inner_re_t3));
		mViewList.add(findViewById(R.id.inner_re_t4));
		mViewList.add(findViewById(R.id.inner_re_t5));
		mViewList.add(findViewById(R.id.inner_re_t6));
		mViewList.add(findViewById(R.id.inner_re_t7));
		mViewList.add(findViewById(R.id.inner_re_t8));

		// A disabled view is the selected state; index 2 is disabled here to match the default
		// position.
		mViewList.get(2).setEnabled(false);
		for (int i = 0; i < 8; i++) {
			View v = mViewList.get(i);
			v.setOnClickListener(this);
		}

		user_cobie = (TextView) findViewById(R.id.xs8_news_user_cobie);
		// 判断用户信息是否为空
		if (mUserInfo != null) {
			// Online, the label is filled in asynchronously by mUserCoinListener; offline, the
			// cached coin is shown and the label's compound drawables are cleared.
			if (Network.IsHaveInternet(ctx)) {
				new HttpInterfaceTask(ctx, mUserCoinListener).execute(new String[] {
						HttpInterface.TASK_USER_COIN_STRING, uid });
			} else {
				User userinfo = DataCenterHelper.getUserInfo(ctx, uid);
				if (userinfo != null) {
					user_cobie.setText(String.valueOf(userinfo.getCoin()));
				} else {
					user_cobie.setText("");
				}
				user_cobie.setCompoundDrawables(null, null, null, null);
			}
			user_cobie.setText(mUserInfo.getUsername());
		} else {
			ToastUtil.showToast("账户信息未获取到请重新登录!");
		}
	}

	/**
	 * Enables all eight views and then disables only the one at position, e.g. setOnSelect(5)
	 * leaves only t6 disabled; a position outside 0..7 leaves them all enabled.
	 */
	public void setOnSelect(int position) {
		for (int i = 0; i < 8; i++) {
			if (mViewList != null) {
				View v = mViewList.get(i);
				v.setEnabled(true);
				if (i == position) {
					v.setEnabled(false);
				}
			}
		}
	}

	/**
	 * 该方法用于显示对话框
	 */
	@Override
	public void show() {
		// Skips showing while the activity is finishing, because adding a dialog window over a
		// finishing activity can fail with a bad window token.
		if (ctx != null && !ctx.isFinishing()) {
			super.show();// 显示对话框
			if (uid == null) {// 判断用户是否登陆
				this.cancel();// 取消当前操作
				LoginDialog ld = new LoginDialog(ctx, LoginDialog.REWARD_DIALOG, mBid);
				ld.setCanceledOnTouchOutside(true);// 设置点击外面可取消
				ld.show();// 显示对话框
			}
		}
	}

	/**
	 * 该方法主要实现点击控件的功能
	 */
	@Override
	public void onClick(View v) {
		// dismiss() is used here rather than cancel(), so a cancel listener does not fire.
		if (v.getId() == R.id.xs8_news_dialog_content_other) {
			this.dismiss();// 隐藏对话框
		} else if (v.getId() == R.id.inner_re_t1) {
			setOnSelect(0);// 选中状态
			position = 0;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t2) {
			setOnSelect(1);// 选中状态
			position = 1;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t3) {
			setOnSelect(2);// 选中状态
			position = 2;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t4) {
			setOnSelect(3);// 选中状态
			position = 3;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t5) {
			setOnSelect(4);// 选中状态
			position = 4;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t6) {
			setOnSelect(5);// 选中状态
			position = 5;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t7) {
			setOnSelect(6);// 选中状态
			position = 6;// 记录选中的位置
		} else if (v.getId() == R.id.inner_re_t8) {
			setOnSelect(7);// 选中状态
			position = 7;// 记录选中的位置
		} else if (v.getId() == R.id.xs8_news_user_lijicongzhi) {
			Intent intent = new Intent();// 声明意图实体
			intent.setClass(ctx, Xs8_News_UserInfo_Pay.class);// 设置跳转的类
			ctx.startActivity(intent);// 启动activity
			this.cancel();
		} else if (v.getId() == R.id.xs8_news_dialog_commit) {
			// Utils.isFastClick() throttles repeated commits so that a double tap does not send
			// two rewards.
			if (Utils.isFastClick()) {
				Toast.makeText(getContext(), "点击过于频繁，请稍候再试",
						Toast.LENGTH_SHORT).show();
			} else {
				// The cost is the displayed text of the selected view, sent unparsed, so each
				// amount view must be a TextView whose text is the amount.
				TextView textView = (TextView) mViewList.get(position);
				cost = textView.getText().toString();
				if (Network.IsHaveInternet(ctx)) {
					try {
						// The request is sent only with a non-empty username; any exception while
						// starting the task is reported with the "no such reward amount" toast.
						if (username != null && !"".equals(username)) {
							new HttpInterfaceTask(ctx, userRewardlistener)
									.execute(new String[] {
											HttpInterface.TASK_USER_REWARD_STRING,
											uid, mBid, cost, username });
						}
					} catch (Exception e) {
						ToastUtil.showToast("无此打赏金额");
					}

				} else {
					ToastUtil.showToast(ctx.getString(R.string.toast_please_opennet));
				}

			}
		}
	}

	/**
	 * An err_code of -1 or CODE_TIMEOUT_ONSER gives the timeout toast. On success the label
	 * becomes COBIN_NAME + " : " + the coin styled at 18sp (converted to px), parsed as HTML.
	 */
	HttpInterfaceListener mUserCoinListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				int err_code = user.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				int px = PpUtils.sp2px(getContext(), 18f);
				user_cobie.setText(Html.fromHtml(AppConfig.COBIN_NAME+" : "
						+ Custom_Ui_Control.getOringString(
								String.valueOf(user.getCoin()), px) + " "));
			}
		}
	};

	/**
	 * Error codes map to timeout, low-balance, deduction-failure or server-message toasts. On
	 * success the label is set to the raw coin string returned by the server and the dialog is
	 * dismissed.
	 */
	HttpInterfaceListener userRewardlistener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			Reward reward = (Reward) bean;
			if (reward.isErr()) {
				int err_code = reward.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				} else if (err_code == AppConfig.CODE_COIN_LESS) {
					ToastUtil.showToast("余额不足,快到用户中心充值吧!");
				} else if (err_code == AppConfig.CODE_COIN_DEDUCT_FAIL) {
					ToastUtil.showToast("扣除小说币失败");
				} else {
					ToastUtil.showToast(reward.getErr_msg());
				}
			} else {
				String coin = reward.getCoin();
				user_cobie.setText(coin);
				ToastUtil.showToast("打赏成功！");
				dismiss();// 隐藏对话框

			}
		}

	};

}
