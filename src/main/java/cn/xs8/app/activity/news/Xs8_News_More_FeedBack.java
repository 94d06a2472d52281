/*
 * Collects a suggestion and a contact, the contact prefilled with the phone number from
 * AppConstant, and submits them as a feedback task. commint rejects the form unless both fields
 * are non-empty and the network is reachable, prefixes the text with a bracketed
 * brand:model:release string, and sends the user id, or an empty string when there is none.
 * getUserFeedBackListener receives the result: errors are shown as a toast, while success thanks
 * the user and closes the screen.
 */
package cn.xs8.app.activity.news;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Feedback;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.AppConstant;
import cn.xs8.app.utils.GeneralUtil;

public class Xs8_News_More_FeedBack extends Xs8_News_BaseOtherActivity implements View.OnClickListener
{
	private EditText mFeedBack;
	private EditText mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setNavTitle("" + getString(R.string.suggest_feedback));
		init();
	}

	private void init()
	{
		mFeedBack = (EditText) findViewById(R.id.feedback_content);
		mContact = (EditText) findViewById(R.id.feedback_call_content);
		mContact.setText(AppConstant.getPhoneNumber(Xs8_News_More_FeedBack.this));
		// The commit button is wired only if the layout has one.
		if (findViewById(R.id.btn_commit) != null)
		{
			findViewById(R.id.btn_commit).setOnClickListener(Xs8_News_More_FeedBack.this);
		}
	}

	@Override
	protected int getLayout()
	{
		return R.layout.xs8_news_more_feedback;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.btn_commit)
		{
			commint();
		}
	}

	private void commint()
	{
		String uid = GeneralUtil.getUid(Xs8_News_More_FeedBack.this);
		String contact = mContact.getText().toString();
		String content = mFeedBack.getText().toString();
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(contact))
		{
			// Example: brand X, model Y and release 9 put "[X:Y:9] " before the user's text.
			String device = Build.BRAND + ":" + Build.MODEL + ":" + Build.VERSION.RELEASE;
			device = "[" + device + "]";
			content = device + " " + content;
			// Both branches send the same task; a missing uid is sent as an empty string.
			if (uid == null)
			{
				if (Network.IsHaveInternet(getApplicationContext()))
				{
					new HttpInterfaceTask(Xs8_News_More_FeedBack.this, getUserFeedBackListener, true).setMessage("正提交建议...")
							.execute(HttpInterface.TASK_USER_FEEDBACK_STRING, "", content, contact);
				} else
				{
					ToastUtil.showToast(getApplicationContext(), "请联网再试！", Toast.LENGTH_LONG);
				}
			} else
			{
				if (Network.IsHaveInternet(getApplicationContext()))
				{
					new HttpInterfaceTask(Xs8_News_More_FeedBack.this, getUserFeedBackListener, true).setMessage("正提交建议...")
							.execute(HttpInterface.TASK_USER_FEEDBACK_STRING, uid, content, contact);
				} else
				{
					ToastUtil.showToast(getApplicationContext(), "请联网再试！", Toast.LENGTH_LONG);
				}
			}
		} else
		{
			ToastUtil.showToast(getApplicationContext(), "请认真填写联系方式与建议再提交！", Toast.LENGTH_LONG);
		}
	}

	HttpInterfaceListener getUserFeedBackListener = new HttpInterfaceListener()
	{
		@Override
		public void onResult(BeanParent result)
		{
			// The result is cast to Feedback, so the task behind this listener must return that
			// type.
			Feedback feedback = (Feedback) result;
			if (feedback.isErr())
			{
				int getErr_code = feedback.getErr_code();
				// -1 and CODE_TIMEOUT_ONSER both show the timeout message; any other error shows
				// the server's own msg, and the screen stays open.
				if (getErr_code == -1 || getErr_code == AppConfig.CODE_TIMEOUT_ONSER)
				{
					ToastUtil.showToast("数据请求超时");
				} else
				{
					ToastUtil.showToast(feedback.getMsg());
				}
				return;
			}
			ToastUtil.showToast("感谢您的反馈，我们会尽快处理，谢谢。");
			finish();
			ActivityAnimation.defaultAnimation(Xs8_News_More_FeedBack.this);
		}
	};

	/**
	 * Back closes the screen with the slide animation rather than the default one used after a
	 * successful submit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			ActivityAnimation.animation_SlideInLeft(Xs8_News_More_FeedBack.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
