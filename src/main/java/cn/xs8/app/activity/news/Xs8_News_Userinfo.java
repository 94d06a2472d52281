/*
 * Runs the signed-in user's account screen, which shows the balance, the username with its VIP
 * decoration and a red point for author news, and opens the log, setting, share and logout
 * screens. setUpView reads the uid and then calls setUserInfo, which starts two HttpInterfaceTask
 * requests; their listeners later update the coin text, the VIP status view and the red point. If
 * there is no uid or no local user record, the screen sends the user to login and finishes. A new
 * avatar goes from HeadImageDialog to a gallery or camera pick, then to the system crop activity,
 * then to getImageToView, which uploads it as Base64; the upload listener finally shows the image.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.HeadImageDialog;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.activity.news.ui.UserInfo_Setting_View;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserRed;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.utils.Base64Coder;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.xs8.app.listener.IHeadImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Implements IHeadImageListener so that HeadImageDialog can call back onfromNative or onfromPhto
 * once the user picks an avatar source.
 */
public class Xs8_News_Userinfo extends Xs8_News_BaseActivity implements IHeadImageListener {
	View mShare;
	TextView mCoinTextView;
	ProgressBar mCoinProgressBar;
	TextView mUserTextView;
	View mCharge;

	/**
	 * Compound drawables (left, top, right, bottom) of the username view as set by the layout,
	 * kept so they can be put back for some VIP levels after other paths clear them.
	 */
	Drawable[] mUserTextDrawable;
	private ImageView head;

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int RESULT_REQUEST_CODE = 2;
	/* 头像名称 */
	private static String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * Local user record from DataCenterHelper; when it is null the screen redirects to login.
	 */
	private User mUserInfo;
	private UserInfo_Setting_View mcareauthor;
	private UserInfo_Setting_View mcomment;
	private UserInfo_Setting_View mcommentbook;
	private UserInfo_Setting_View mUserinfoMore;
	/**
	 * Set after a successful avatar upload and stored through GeneralUtil.savetime.
	 */
	long avatarSaveTime;
	/**
	 * Time at which setUpView asked for the avatar image.
	 */
	long shownTime;
	/**
	 * Package name that isFromAliPay looks for among the installed packages.
	 */
	public String ALIPAYGPHONE = "com.eg.android.AlipayGphone";
	/**
	 * Stays null until setUpView reads it; a null uid sends setUpdateCoin to notLoging(true).
	 */
	String mUid = null;
	View mVipStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_userinfo);
		setUpTable(65537);
		initMyView();
		xs8_news_init();
	}

	private void initMyView() {
		mVipStatus = findViewById(R.id.xs8_news_userinfo_vip_status);
		// Hidden until the coin response decides the VIP state.
		mVipStatus.setVisibility(View.GONE);

		mcareauthor = (UserInfo_Setting_View) findViewById(R.id.xs8_news_user_mycare);
		mcomment = (UserInfo_Setting_View) findViewById(R.id.xs8_news_user_mycomment);
		mcommentbook = (UserInfo_Setting_View) findViewById(R.id.xs8_news_user_mycomment_book);
		mUserinfoMore = (UserInfo_Setting_View) findViewById(R.id.xs8_news_user_more);

		mcareauthor.setTextTitle("我关注的作者圈");
		mcomment.setTextTitle("我发表的评论");
		mcommentbook.setTextTitle("我评论过的小说");
		mUserinfoMore.setTextTitle("更多");

		mcareauthor.setTextAccount("");
		mcomment.setTextAccount("");
		mcommentbook.setTextAccount("");
		mUserinfoMore.setTextAccount("");

		// Kept off until the user-info response reports unread author messages.
		mcareauthor.setRedPointVisiable(false);

		mcareauthor.setIcon(R.drawable.xs8_news_userinfo_frindsicon);
		mcomment.setIcon(R.drawable.xs8_news_userinfo_commenticon);
		mcommentbook.setIcon(R.drawable.xs8_news_userinfo_bookicon);
		mUserinfoMore.setIcon(R.drawable.userinfo_more);

		
		// Only these three rows are wired here; the "more" row is registered in setUpView through
		// regThis.
		mcareauthor.setOnClickListener(this);
		mcomment.setOnClickListener(this);
		mcommentbook.setOnClickListener(this);
		
	}

	@Override
	protected void onRestart() {
		// Refreshes the balance and author count each time the user comes back to this screen, for
		// example after paying or logging in elsewhere.
		setUserInfo();
		super.onRestart();
	}

	@Override
	public void setUpView() {
		regThis(R.id.xs8_news_user_xiaofei);
		regThis(R.id.xs8_news_user_binder_phone);
		regThis(R.id.xs8_news_user_chongzhijilu);
		regThis(R.id.xs8_news_user_changepass);
		regThis(R.id.xs8_news_user_mydashang);
		regThis(R.id.xs8_news_user_mytoupiao);
		regThis(R.id.xs8_news_user_share);
		regThis(R.id.xs8_news_user_quit);
		regThis(R.id.xs8_news_user_username);
		regThis(R.id.xs8_news_user_cobie);
		regThis(R.id.xs8_news_user_lijicongzhi);
		regThis(R.id.xs8_news_user_more);
		// With this database authority the exchange row is hidden and its click is never
		// registered; any other authority registers it.
		if (AppConfig.getDbAuthority().equals(
				"cn.xs8.zonghe.authority.datacenter")) {
			findViewById(R.id.xs8_news_user_exchange_ll).setVisibility(
					View.GONE);
		} else {
			regThis(R.id.xs8_news_user_exchange);
		}

		mUserTextView = (TextView) findViewById(R.id.xs8_news_user_username);

		mCoinTextView = (TextView) findViewById(R.id.xs8_news_user_cobie);

		mCoinProgressBar = (ProgressBar) findViewById(R.id.xs8_news_user_cobie_progressbar);
		// Stays visible until a coin result or the offline fallback hides it.
		mCoinProgressBar.setVisibility(View.VISIBLE);

		// Must be captured before setUserInfo runs, because the offline path clears the username
		// drawables and the originals would otherwise be lost.
		mUserTextDrawable = mUserTextView.getCompoundDrawables();
		head = (ImageView) findViewById(R.id.inner_xs8_news_more_softupdata);

		mCharge = findViewById(R.id.xs8_news_user_lijicongzhi);
		mShare = findViewById(R.id.xs8_news_user_share);

		// Read before setUserInfo, since both requests and the login check depend on it.
		mUid = GeneralUtil.getUid(this);
		setUserInfo();

		shownTime = System.currentTimeMillis();
		// The random query string gives the URL a new value on each visit, so the image loader
		// fetches the avatar again rather than reusing an earlier copy.
		String iconUrl = AppConfig.getUserAvatar(mUid) + "?" + Math.random();
		if (iconUrl != null) {
			imageLoader.displayImage(iconUrl, head, GlobalValues.avatar);
		}
		head.setOnClickListener(this);
	}

	/**
	 * Shrinks the drawable by 30 px in each direction before placing it on the left; an 80x80
	 * drawable, for example, gets bounds of 50x50.
	 */
	public void setDrawbleLeft(int Rid, TextView btn) {
		int dp = 30;
		Drawable drawable = getResources().getDrawable(Rid);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - dp,
				drawable.getIntrinsicHeight() - dp);
		btn.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Loads the balance first (this may redirect to login), then the author-circle count.
	 */
	private void setUserInfo() {
		setUpdateCoin();
		setUpdateAuthorFridends();
	}

	private void setUpdateAuthorFridends() {
		// Offline, no request is made and the red point keeps its current state.
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mUserInfoListener).execute(
					HttpInterface.TASK_USER_INFO_STRING, mUid);
		}
	}

	/**
	 * Picks one of four outcomes. No uid means a login redirect with a toast. A uid without a
	 * local record means a silent redirect. Online, the coin request is sent and the username is
	 * shown from the local record. Offline, the cached coin is shown.
	 */
	private void setUpdateCoin() {
		if (mUid != null) {
			mUserInfo = DataCenterHelper.getUserInfo(this, mUid);
			if (mUserInfo != null) {
				if (Network.IsHaveInternet(this)) {
					new HttpInterfaceTask(this, mUserCoinListener).execute(
							HttpInterface.TASK_USER_COIN_STRING, mUid);
				} else {
					User userinfo = DataCenterHelper.getUserInfo(this, mUid);
					mCoinProgressBar.setVisibility(View.GONE);
					mCoinTextView.setVisibility(View.VISIBLE);
					if (userinfo != null) {
						// The offline text passes a size of 16 directly, while the online listener
						// converts 14sp to pixels.
						mCoinTextView
								.setText(Html.fromHtml(Custom_Ui_Control
										.getWhiteString(
												"余额 : "
														+ String.valueOf(userinfo.getCoin()),
												16) + " "));
					} else {
						mCoinTextView.setText("");
					}
					// Offline, the name always loses its drawables, so no VIP icon appears without
					// a server answer.
					mUserTextView.setCompoundDrawables(null, null, null, null);
				}
				mUserTextView.setText(mUserInfo.getUsername());
			} else {
				notLoging(false);
			}

		} else {
			notLoging(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取用户余额的监听器
	HttpInterfaceListener mUserCoinListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Assumes the coin task returns a User bean.
			User user = (User) bean;
			if (user.isErr()) {
				int err_code = user.getErr_code();
				// Codes -1 and CODE_TIMEOUT_ONSER count as a timeout; any other code shows the
				// server's message. On error the progress bar stays visible.
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast(Xs8_News_Userinfo.this, "连接超时", 0);
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				// The VIP level arrives as a string; a non-numeric value makes Integer.valueOf
				// throw NumberFormatException.
				int vip_level = Integer.valueOf(user.getVip_level());
				int px = PpUtils
						.sp2px(Xs8_News_Userinfo.this,
								14.0F);

				if (mCoinProgressBar != null) {
					mCoinProgressBar.setVisibility(View.GONE);
				}
				mCoinTextView.setVisibility(View.VISIBLE);
				mCoinTextView
						.setText(Html
								.fromHtml(Custom_Ui_Control
										.getWhiteString(
												"余额 : "
														+ String.valueOf(user
																.getCoin()), px)
										+ " "));

				// Under this TAG, levels 1, 2 and 10 get back the saved drawables, and 0 or any
				// other level clears them; the VIP view is shown in every case. Under other TAGs,
				// levels 0 to 3 clear the drawables and show the view, 9 restores them and hides
				// it, and any other level leaves both unchanged.
				if (AppConfig.TAG == 16711682) {
					switch (vip_level) {
					case 0:
						mUserTextView.setCompoundDrawables(null, null, null,
								null);

						mVipStatus.setVisibility(View.VISIBLE);
						break;
					case 1:
					case 2:
					case 10:
						mVipStatus.setVisibility(View.VISIBLE);
						mUserTextView.setCompoundDrawables(
								mUserTextDrawable[0], mUserTextDrawable[1],
								mUserTextDrawable[2], mUserTextDrawable[3]);
						break;
					default:
						mVipStatus.setVisibility(View.VISIBLE);
						mUserTextView.setCompoundDrawables(null, null,
								null, null);
						break;
					}
				} else {
					switch (vip_level) {
					case 0:
					case 1:
					case 2:
					case 3:
						mVipStatus.setVisibility(View.VISIBLE);
						mUserTextView.setCompoundDrawables(null, null, null,
								null);
						break;
					case 9:
						mVipStatus.setVisibility(View.GONE);
						mUserTextView.setCompoundDrawables(
								mUserTextDrawable[0], mUserTextDrawable[1],
								mUserTextDrawable[2], mUserTextDrawable[3]);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	HttpInterfaceListener mUserInfoListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Assumes the user-info task returns a UserRed bean.
			UserRed user = (UserRed) bean;
			if (user.isErr()) {
				int err_code = user.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast(Xs8_News_Userinfo.this, "连接超时", 0);
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				// 我关注的作者圈关注的数量
				String authornum = user.getAuthor_msg();
				// A null or empty count is treated as zero; a non-numeric value makes parseInt
				// throw.
				if (TextUtils.isEmpty(authornum)) {
					authornum = "0";
				}
				int num = Integer.parseInt(authornum);
				// A count of "3", for example, turns the red point on, and "0" turns it off.
				if (num > 0) {
					mcareauthor.setRedPointVisiable(true);
				} else {
					mcareauthor.setRedPointVisiable(false);
				}
			}
		}
	};

	/**
	 * Finishing after starting login keeps the back key from returning to a screen that has no
	 * account.
	 */
	public void notLoging(boolean showErr) {
		if (showErr)
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Xs8_News_Userinfo.this, Xs8_News_Login.class);
		startActivity(intent);
		finish();
		ActivityAnimation.defaultAnimation(this);
	}

	/**
	 * super.onClick handles the base activity's views first; one shared Intent serves most
	 * branches, and each branch only sets its target class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.xs8_news_user_xiaofei) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_Cost_Log.class);
			startActivity(intent);

		} else if (id == R.id.xs8_news_user_binder_phone) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_BindMobile.class);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_chongzhijilu) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_Pay_Log.class);
			startActivity(intent);
		}

		else if (id == R.id.xs8_news_user_changepass) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_ChangePW.class);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_mycomment) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_userinfo_MyComments.class);
			// CLEAR_TOP reuses an existing comments screen in the task instead of stacking another
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_mycomment_book) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_userinfo_MyCommentBook.class);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_mydashang) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_Reward_Log.class);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_mytoupiao) {
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_Ticket_Log.class);
			startActivity(intent);
		} else if (id == R.id.xs8_news_user_share) {
			ShareDialog dialog = new ShareDialog(this, null);
			dialog.show();

		} else if (id == R.id.xs8_news_user_quit) {
			showQuit();
		} else if (id == R.id.xs8_news_user_lijicongzhi) {
			intent.setClass(Xs8_News_Userinfo.this, Xs8_News_UserInfo_Pay.class);
			startActivity(intent);

		}
		else if (id == R.id.xs8_news_user_more) {
			// The "more" screen uses its own Intent with BROUGHT_TO_FRONT and the default
			// transition animation.
			Intent intent1 = new Intent(this, Xs8_News_More.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent1);
			ActivityAnimation.defaultAnimation(this);
		} else if (id == R.id.inner_xs8_news_more_softupdata) {
			// Passing this activity as the listener routes the user's choice back to onfromNative
			// or onfromPhto; the dialog is shown only while the activity is not finishing.
			HeadImageDialog dialog = new HeadImageDialog(this);
			dialog.setPhotoListener(this);
			if (this != null && !this.isFinishing()) {
				dialog.show();
			}

		} else if (id == R.id.xs8_news_user_mycare) {
			// Clears the red point locally on tap, before the next user-info response.
			mcareauthor.setRedPointVisiable(false);
			intent.setClass(Xs8_News_Userinfo.this,
					Xs8_News_UserInfo_MyConcernFridens.class);
			startActivity(intent);

		}
	}

	@Override
	public void onfromNative() {

		// Opens any app that can return an image; the result comes back under IMAGE_REQUEST_CODE.
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	@Override
	public void onfromPhto() {
		// The photo is written to the download path plus IMAGE_FILE_NAME only when a storage card
		// exists; without one no output file is set, and onActivityResult reports the missing
		// card.
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (FileUtil.hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(PathUtils.getDownloadPath()
							+ IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * Logout clears the stored uid and username, the WebView cookies and the Alipay login state,
	 * then goes to login without a toast.
	 */
	DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			GeneralUtil.saveUid(Xs8_News_Userinfo.this,null);
			GeneralUtil.saveUserName(Xs8_News_Userinfo.this,null);
			
			// The CookieSyncManager instance is created before CookieManager is used, as older
			// Android versions require.
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			
			// 清除支付宝登录状态
			GlobeSet.getInstance(Xs8_News_Userinfo.this).clearLogingAlipay();
			GlobeSet.getInstance(Xs8_News_Userinfo.this).clear_Alipay_UserInfo();

			notLoging(false);
		}
	};

	DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancels the dialog only while the activity is still running.
			if (!(Xs8_News_Userinfo.this == null || Xs8_News_Userinfo.this
					.isFinishing()))
				dialog.cancel();
		}
	};

	/**
	 * showDialog comes from the base activity; posListener handles confirm and negListener handles
	 * cancel.
	 */
	void showQuit() {
		showDialog(this, "提示",
				getString(R.string.xs8_news_dialog_hint_quitlogin), "确定",
				posListener, getString(R.string.cancel), negListener, true);
	}

	/**
	 * Scans every installed package and returns true if the Alipay package is among them; the loop
	 * does not stop at the first match.
	 */
	public boolean isFromAliPay() {
		boolean isTrue = false;
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals(ALIPAYGPHONE)) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 用户没有进行有效的设置操作时不处理结果
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// A gallery pick goes to cropping, a camera shot is cropped from its saved file, and a
			// finished crop goes to upload.
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:
				// Reads the same path that onfromPhto gave the camera as its output.
				if (FileUtil.hasSdcard()) {
					File tempFile = new File(PathUtils.getDownloadPath()
							+ IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					ToastUtil.showToast("未找到存储卡，无法存储照片！");
				}

				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			// Asks the system crop activity for a square 100x100 crop, returned as a bitmap in the
			// "data" extra (return-data) under RESULT_REQUEST_CODE. If starting it throws, the
			// stack trace is printed and no crop happens.
			Intent intent = new Intent("com.android.camera.action.CROP");
			Bitmap bitmap = intent.getParcelableExtra("data");
			if (bitmap != null) {
				intent.setType("image/*");
				intent.putExtra("data", bitmap);
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);

			intent.putExtra("return-data", true);

			startActivityForResult(intent, RESULT_REQUEST_CODE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the cropped image from the start of the upload until the listener shows it on success.
	 */
	Drawable avatarDrawable;

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// Compresses the cropped bitmap to JPEG at quality 60, Base64-encodes it and uploads it
		// with the uid while a progress message shows. Missing extras do nothing, and a null uid
		// skips the upload silently.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			avatarDrawable = new BitmapDrawable(photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] b = stream.toByteArray();
			String imageBase64 = new String(Base64Coder.encodeLines(b));

			if (Network.IsHaveInternet(getContext())) {
				if (mUid != null)
					new HttpInterfaceTask(this, getUserUploadAvatarlistener)
							.setMessage("上传头像中...").execute(
									HttpInterface.TASK_USER_UPLOAD_AVATAR, mUid,
									imageBase64);
			} else {
				// Offline, the crop is dropped and the user is asked to retry once connected.
				ToastUtil.showToast("上传头像失败，请联网重试！");
			}
		}

	}

	HttpInterfaceListener getUserUploadAvatarlistener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// Timeouts show a timeout message. Other upload errors show the server's message.
			if (bean.isErr()) {
				int err_code = bean.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("连接超时");
				} else {
					ToastUtil.showToast(bean.getErr_msg());
				}
			} else {
				ToastUtil.showToast("头像更新成功！");
				// Shows the locally cropped image rather than downloading it again, then records
				// the save time.
				head.setImageDrawable(avatarDrawable);
				avatarSaveTime = System.currentTimeMillis();
				GeneralUtil.savetime(getBaseContext(), avatarSaveTime);
			}
		}
	};

	@Override
	public Activity getContext() {
		return this;
	}
}
