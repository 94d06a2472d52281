/*
 * Displays one book comment with its replies and lets a signed-in user post a reply. onCreate runs
 * getBundleData, which clears commentInfo so the fields keep their initial values and then
 * requests finish(). It then runs initView, which fills the header views from those fields,
 * renders replies through getReplysData and wires up the back and submit buttons. Submitting
 * passes the text through chekcCommnet and sends it with an HttpInterfaceTask whose result reaches
 * userCommentlistener as a toast. An InputFilter blocks emoji while typing, and dispatchTouchEvent
 * hides the soft keyboard when a touch lands outside the focused EditText.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.content.User_ReplyComment;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jq.mini.ui.Reg_Utils;

@SuppressLint("SimpleDateFormat")
public class Xs8_News_CommentDetailActivity extends Xs8_News_BaseActivity
{

	// 小说ID
	private String bid = "";
	
	/**
	 * Id of the comment being replied to, sent after bid in the reply task.
	 */
	private String pid = "";
	/**
	 * Read again from GeneralUtil.getUid on each submit; null there means no logged-in user and
	 * blocks posting.
	 */
	private String userId = "";
	private String userName = "";
	
	/**
	 * Seconds since the epoch as text, multiplied by 1000 before it is formatted.
	 */
	private String timeLine = "";
	private String contentShort = "";
	/**
	 * JSON array text that getReplysData parses into reply rows.
	 */
	private String replys = "";
	
	/**
	 * null or "9" removes the name's compound drawables; any other value keeps them.
	 */
	private String vip_level;

	private EditText content;
	/**
	 * Shared by the header time and every reply time; it uses the device's default time zone.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tvShowComment;
	
	private TextView tvShowUserName;
	private TextView tvShowCommentTime;
	private TextView tvShowUserComment;
	
	private TextView tvShowAllComment;
	private TextView mCommnetReply01;
	private TextView mCommnetReply02;
	private TextView mCommnetReply03;
	private LinearLayout mLinearLayout;
	private View viewLine;
	
	private ImageView ivComeBack;
	private ImageView ivUserPhoto;
	private Button replyCommit;
	
	String saveUid;
	private String otherUserId;
	
	private Book_Comment_List_Hot_New commentInfo;
	
	InputFilter emojiFilter = new InputFilter()
	{
		// Matches surrogate pairs whose high half is D83C or D83D, a supplementary block holding
		// most emoji (U+1F600 is D83D DE00), plus the BMP symbol range 2600 to 27FF.
		Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// The whole inserted text is scanned; returning "" drops the entire insertion and null
			// accepts it unchanged, so pasting "hi😀" inserts nothing.
			Matcher emojiMatcher = emoji.matcher(source);
		
			if (emojiMatcher.find())
			{
				Toast.makeText(Xs8_News_CommentDetailActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
				return "";
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view is set, which is why this
		// comes before super.onCreate and initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		super.onCreate(savedInstanceState);

		getBundleData();

		initView();
	}
	
	private void getBundleData()
	{
		if (getIntent().getParcelableExtra("replyComment") != null)
		{
			commentInfo = (Book_Comment_List_Hot_New) getIntent().getParcelableExtra("replyComment");
		}
		
		commentInfo = null; // 评论详情已停用，页面直接关闭
		// commentInfo is always null at this point, so this block is skipped and every field keeps
		// its initial value.
		if (commentInfo != null)
		{
			bid = commentInfo.getBid();
			pid = commentInfo.getId();
			
			otherUserId =commentInfo.getUid();
			userId = GeneralUtil.getUid(this);
			userName = commentInfo.getUsername();
			vip_level = commentInfo.getVip_level();
			contentShort = commentInfo.getContent_short();
			timeLine = commentInfo.getTimeline();
			replys = commentInfo.getReplys();
		}
		
		// finish() only schedules the close, so onCreate still goes on to run initView.
		finish();
	}

	private void initView()
	{
		setContentView(R.layout.comment_detail);
		xs8_news_init();
		// Runs before the views are bound and uses userId as it stands; the login dialog opens
		// only when it is null.
		show();
		tvShowComment = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		tvShowComment.setText("详细评论");

		content = (EditText) findViewById(R.id.xs8_news_dialog_comment_content_text);

		InputFilter[] filters = new InputFilter[1];
		filters[0] = emojiFilter;

		content.setFilters(new InputFilter[] { emojiFilter });

		tvShowUserName = (TextView) findViewById(R.id.xs8_news_comment_item_usernamve);
		tvShowUserName.setText(userName);
		
		// The drawables come from the layout before any change, so the else branch puts the same
		// four back.
		Drawable[] mVip = tvShowUserName.getCompoundDrawables();
		
		if (vip_level==null || vip_level.equals("9"))
		{
			tvShowUserName.setCompoundDrawables(null, null, null, null);
		}else
		{
			tvShowUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2], mVip[3]);
		}

		ivUserPhoto = (ImageView) findViewById(R.id.xs8_news_comment_item_userav);

		// The avatar is loaded only when AppConfig returns a URL for the commenter's id.
		String iconUrl = AppConfig.getUserAvatar(otherUserId);
		if (iconUrl!=null)
		{
			imageLoader.displayImage(iconUrl, ivUserPhoto, GlobalValues.avatar);
		}

		tvShowCommentTime = (TextView) findViewById(R.id.xs8_news_comment_item_commenttime);

		// Example: "1500" becomes 1,500,000 ms and is shown as yyyy-MM-dd; a non-numeric value
		// throws NumberFormatException, and an empty one is shown as it is.
		if (timeLine!=null && !timeLine.equals(""))
		{
			long time = Long.valueOf(timeLine);
			String date = format.format(Long.valueOf(time * 1000));
			tvShowCommentTime.setText(date);
		} else
		{
			tvShowCommentTime.setText(timeLine);
		}

		tvShowUserComment = (TextView) findViewById(R.id.xs8_news_table_item_txt_text);
		// Removing the ellipsis with a ten-line cap lets the comment wrap in full up to ten lines
		// instead of being cut short with dots.
		tvShowUserComment.setEllipsize(null);
		tvShowUserComment.setMaxLines(10);

		TextUtil.replace(this, contentShort, tvShowUserComment);// 表情

		tvShowAllComment = (TextView) findViewById(R.id.xs8_news_table_item_txt_textsp);// 查看全部评论
		tvShowAllComment.setVisibility(View.GONE);

		viewLine = findViewById(R.id.view_line);
		if (findViewById(R.id.view_line_bottom) != null)
		{
			findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
		}
		mLinearLayout = (LinearLayout) findViewById(R.id.xs8_news_comment_item_commentreplay_content);
		
		// The three fixed reply slots; getReplysData hides them and adds inflated rows to
		// mLinearLayout instead.
		mCommnetReply01 = (TextView) findViewById(R.id.xs8_news_comment_item_commentreplay_item1);
		mCommnetReply01.setEllipsize(null);
		mCommnetReply02 = (TextView) findViewById(R.id.xs8_news_comment_item_commentreplay_item2);
		mCommnetReply02.setEllipsize(null);
		mCommnetReply03 = (TextView) findViewById(R.id.xs8_news_comment_item_commentreplay_item3);
		mCommnetReply03.setEllipsize(null);
		
		getReplysData();

		// 返回
		findViewById(R.id.xs8_news_nav_top_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// 提交
		replyCommit = (Button) findViewById(R.id.xs8_news_dialog_commit_text);
		replyCommit.setVisibility(View.VISIBLE);

		replyCommit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The checks run in order (login, network, empty text, chekcCommnet), and only the
				// first failing one shows its toast.
				if (v.getId() == R.id.xs8_news_dialog_commit_text)
				{
					userId = GeneralUtil.getUid(Xs8_News_CommentDetailActivity.this);
					if (userId == null)
					{
						ToastUtil.showToast("请先登录，再发表评论！");
					} else
					{
						String ct = content.getText().toString();
						if (Network.IsHaveInternet())
						{
							if (ct.equals(""))
							{
								ToastUtil.showToast("请输入内容再提交!");
							} else if (chekcCommnet(ct))
							{
								// Task arguments are the task id, userId, bid, pid and the text.
								new HttpInterfaceTask(Xs8_News_CommentDetailActivity.this, userCommentlistener).setMessage("上传评论中...").execute(
										HttpInterface.TASK_USER_REPLY_COMMENT_STRING, userId, bid, pid, ct);
								// The input is cleared as soon as the task starts, before any
								// result arrives, so the typed text is gone even if the post
								// fails.
								if (ct != null)
								{
									content.setText("");
								}
							}

						} else
						{
							ToastUtil.showToast("请打开网络再试！");
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * 显示登录界面对话框
	 */
	public void show()
	{
		if (userId == null)
		{
			LoginDialog ld = new LoginDialog(this, LoginDialog.COMMENT_DIALOG, bid);
			ld.setCanceledOnTouchOutside(true);
			ld.show();
		}
	}

	/**
	 * 检查评论
	 */
	public boolean chekcCommnet(String ct)
	{
		boolean isValid = false;
		Pattern pattern = Reg_Utils.getUrlPattern();
		// Rejects any run of six or more consecutive digits: "call 1234567" fails, while "12 34
		// 56" passes.
		Pattern pattern_num = Pattern.compile("([0-9]{6,})");

		// Length is counted in UTF-16 chars, and each check stops at its first failure.
		if (ct.length() < 5)
		{
			ToastUtil.showToast("评论数不能小于5个字符");
		} else
		{

			Matcher matcher = pattern.matcher(ct);
			if (matcher.find())
			{
				ToastUtil.showToast("对不起，评论内容不能包含链接");
			} else
			{
				Matcher matcher_num = pattern_num.matcher(ct);
				if (matcher_num.find())
				{
					ToastUtil.showToast("对不起，，评论不能包 含超过6个数字");
				} else
				{
					isValid = true;
				}
			}

		}
		return isValid;
	}

	/**
	 * 加载回复数据
	 */
	private void getReplysData()
	{
		if (replys != null && !"".equals(replys))
		{
			List<Book_Comment_List_Hot_New> mRep = FastJsonHelper.getListObject(replys, Book_Comment_List_Hot_New.class);
			
			// An empty array hides the separator and the container, while a non-empty list leaves
			// them visible.
			if (mRep != null && mRep.size()==0)
			{
				viewLine.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.GONE);
			}
			
			// Once reply text exists, the fixed slots are hidden in every case; replies appear
			// only as inflated rows.
			mCommnetReply01.setVisibility(View.GONE);
			mCommnetReply02.setVisibility(View.GONE);
			mCommnetReply03.setVisibility(View.GONE);
			
			
			for (Book_Comment_List_Hot_New comment: mRep)
			{
				Xs8_Log.log_v(this, "[评论详情:getReplysData]:\n"+comment.getContent_short());
				View reply = getLayoutInflater().inflate(R.layout.comment_reply_item, null);
				
				TextView tvText = (TextView)reply.findViewById(R.id.comment_replay_text);
				TextView tvTime = (TextView)reply.findViewById(R.id.comment_replay_time);
				
				// Each reply's timeline is read as seconds and converted to ms like the header
				// time; a non-numeric value throws.
				long time = Long.valueOf(comment.getTimeline());
				String date = format.format(Long.valueOf(time * 1000));
				tvTime.setText(date);

				// The username is wrapped in colour markup and joined to the content with ":"
				// before TextUtil.replace renders it into the view.
				TextUtil.replace(this, Custom_Ui_Control.getNormalColorString(comment.getUsername(), "#33CBCB") + ":" + comment.getContent_short(), tvText);
				
				mLinearLayout.addView(reply);
			}
		} else
		{
			viewLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUpView()
	{

	}
	
	/**
	 * 监听回复评论
	 */
	HttpInterfaceListener userCommentlistener = new HttpInterfaceListener()
	{
		@Override
		public void onResult(BeanParent bean)
		{
			User_ReplyComment comment = (User_ReplyComment) bean;
			// On error the server's err_msg is shown; on success its msg is shown.
			if (comment.isErr())
			{
				int code = comment.getErr_code();
				if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER)
				{
					ToastUtil.showToast(comment.getErr_msg());
				} else
				{
					ToastUtil.showToast(comment.getErr_msg());
				}
			} else
			{
				ToastUtil.showToast(comment.getMsg());
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Only ACTION_DOWN is checked, and the event always goes on to super, so normal touch
		// handling is not changed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev))
			{
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event)
	{
		// Returns true only when the focused view is an EditText and the touch is outside its
		// window bounds. The comparisons are strict, so a touch on the edge counts as outside: for
		// an EditText spanning x 0 to 300, x 150 keeps the keyboard open and x 300 hides it.
		if (v != null && (v instanceof EditText))
		{
			int[] l =
			{ 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				return false;
			} else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token)
	{
		// A null token skips hiding; HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
		// explicitly.
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
