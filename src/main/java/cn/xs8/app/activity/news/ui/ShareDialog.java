/*
 * Shows a bottom-anchored sharing sheet for one book and sends a WeChat or Weibo share when the
 * user taps a target. The constructor sets up both SDK handles and wires the buttons, and onClick
 * routes each tap to the WeChat or Weibo path. Each path builds the share text from AppConfig.TAG
 * and takes a thumbnail from one of two places: a cover file already in the app cache, or an
 * asynchronous ImageLoader download. The tString and is_toWechatFriend fields are shared scratch
 * state between these steps. Every share path ends by cancelling the dialog, and a pending
 * download callback still sends its share afterwards.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.Book;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.ui.ToastUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Handles its own button clicks, so no outside listener is needed; each instance is bound to one
 * Activity and one Book, which may be null.
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	private Activity ctx;
	private Book mBook;
	private IWXAPI api;
	/**
	 * Chooses the WeChat scene for the next send: true means a chat session and false means the
	 * timeline. onClick sets it just before each WeChat share, and shareTowechat resets it to true
	 * when it finishes.
	 */
	private boolean is_toWechatFriend = true;
	private IWeiboShareAPI mWeiboShareAPI;
	protected ImageLoader imageLoader;
	/**
	 * Makes the window full width and pinned to the bottom, registers the WeChat app id, and
	 * creates the Weibo handle. Weibo registration is deferred until a Weibo share is actually
	 * attempted.
	 */
	public ShareDialog(Activity context, Book book) {
		super(context, R.style.xs8_news_share_dialog);
		setContentView(R.layout.xs8_news_dialog_share);
		Window win = this.getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setGravity(Gravity.BOTTOM);
		this.ctx = context;
		this.mBook = book;

		api = WXAPIFactory.createWXAPI(context, AppConfig.getWechatID());
		api.registerApp(AppConfig.getWechatID());
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, AppConfig.getSinaID());
		initView();
	}

	/**
	 * Each lookup is null-checked, so a layout that lacks one of these buttons simply leaves that
	 * share option unwired instead of failing.
	 */
	private void initView() {
		if (findViewById(R.id.xs8_news_dialog_content_other) != null)
			findViewById(R.id.xs8_news_dialog_content_other).setOnClickListener(this);
		
		if (findViewById(R.id.xs8_news_dialog_wechat_fd) != null)
			findViewById(R.id.xs8_news_dialog_wechat_fd).setOnClickListener(this);
		
		if (findViewById(R.id.xs8_news_dialog_wechat_fds) != null)
			findViewById(R.id.xs8_news_dialog_wechat_fds).setOnClickListener(this);
		
		if (findViewById(R.id.xs8_news_dialog_sina) != null)
			findViewById(R.id.xs8_news_dialog_sina).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The area outside the buttons dismisses the sheet without sharing.
		if (v.getId() == R.id.xs8_news_dialog_content_other) {
			this.cancel();
		} else if (v.getId() == R.id.xs8_news_dialog_wechat_fd) {
			is_toWechatFriend = true;
			onClickShareToWechat();
		} else if (v.getId() == R.id.xs8_news_dialog_wechat_fds) {
			is_toWechatFriend = false;
			onClickShareToWechat();
		} else if (v.getId() == R.id.xs8_news_dialog_sina) {
			onClickShareToSina();
		}
	}
	/**
	 * Registers with Weibo only once the client is known to be installed. If the SDK throws, its
	 * message is shown to the user as a toast.
	 */
	private void onClickShareToSina() {
		try {
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				mWeiboShareAPI.registerApp();
				shareSingleSina();
			} else {
				ToastUtil.showToast("请安装微博客户端进行分享");
			}

		} catch (WeiboShareException e) {
			
			ToastUtil.showToast(e.getMessage());
		}
	}
	/**
	 * Scratch text shared by both share flows; each flow overwrites it before use, so whatever it
	 * held earlier is never read.
	 */
	private String tString="";
	private void shareSingleSina() {
		if (mBook != null) {
			
			// Looks for the cover in the cache directory under the MD5-based name of its URL; if
			// that file exists, no network request is made.
			File mulu = StorageUtils.getCacheDirectory(ctx);
			 String iconUrl = AppConfig.getCoverUrl(mBook.getBid());
			 String name = new Md5FileNameGenerator().generate(iconUrl);
			 String image = mulu.getAbsolutePath() + "/" + name;
			 File file = new File(image);
			 // Not cached, so the download runs asynchronously. The dialog is cancelled at the end
			 // of this method before the download finishes, and the completion callback still
			 // posts to Weibo; a failed load only shows a toast.
			 if (!file.exists()) {
				 imageLoader = ImageLoader.getInstance();
				 imageLoader.init(Xs8_Application.getImageDownloadConfig());
				 imageLoader.loadImage(iconUrl, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
						ToastUtil.showToast("获取书籍信息失败，请重试");
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Picks the share text variant according to AppConfig.TAG; any other value
						// falls through to the final else.
						if (AppConfig.TAG == 16711682) {
							tString = "hi,小伙伴们，我正在使用言情小说吧客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.novelhub.example/book/"+mBook.getBid()+"/index.html";
						}else if (AppConfig.TAG == 16711686) {
							tString = "hi,小伙伴们，我正在使用红书馆客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
						}else if (AppConfig.TAG == 16711687) {
							tString = "hi,小伙伴们，我正在使用芈月传客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
						}else {
							tString = "hi,小伙伴们，我正在使用红袖添香客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
						}
						share(loadedImage, tString);
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}else {
				// Cached cover is decoded synchronously and shared immediately.
				Bitmap bmp = BitmapFactory.decodeFile(image);
				if (AppConfig.TAG == 16711682) {
					tString = "hi,小伙伴们，我正在使用言情小说吧客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.novelhub.example/book/"+mBook.getBid()+"/index.html";
				}else if (AppConfig.TAG == 16711686) {
					tString = "hi,小伙伴们，我正在使用红书馆客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
				}else if (AppConfig.TAG == 16711687) {
					tString = "hi,小伙伴们，我正在使用芈月传客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
				}else {
					tString = "hi,小伙伴们，我正在使用红袖添香客户端看《"+mBook.getTitle()+"》,超级棒，一起来看吧! http://m.bookgarden.example/"+mBook.getBid()+"/index.html";
				}
				share(bmp, tString);
			}
				
			
			}else {
				// With no book, the app icon and a download-link message are shared instead of a
				// cover and book link.
				Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon);
				if (AppConfig.TAG == 16711682) {
					String t = "hi,小伙伴们，我正在使用言情小说吧客户端，里面有很多好书哦!下载链接【http://www.novelhub.example/mobile/apk/app_android.apk】，一起来看吧";
					share(bmp, t);
				}else if (AppConfig.TAG == 16711686) {
					String t = "hi,小伙伴们，我正在使用红书馆客户端，里面有很多好书哦!下载链接【http://m.bookgarden.example/download/redbook.apk】，一起来看吧";
					share(bmp, t);
				}else if (AppConfig.TAG == 16711687) {
					String t = "hi,小伙伴们，我正在使用芈月传客户端，里面有很多好书哦!下载链接【http://m.bookgarden.example/download/redbook.apk】，一起来看吧";
					share(bmp, t);
				}else {
					String t = "hi,小伙伴们，我正在使用红袖添香客户端，里面有很多好书哦!下载链接【http://m.bookgarden.example/download/clientv40.apk】，一起来看吧";
					share(bmp, t);
				}
			}
		// Runs on every path, including while an asynchronous cover download is still pending.
		this.cancel();
	}

	/**
	 * Sends text plus image as one Weibo message, using the current time in ms as the transaction.
	 * Any exception is printed and the user is told by a toast that the share failed.
	 */
	public void share(Bitmap bmp, String txt) {
		try {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
			TextObject mObject = new TextObject();
			ImageObject imgObject = new ImageObject();
			mObject.identify = Utility.generateGUID();
			mObject.text = txt;
			imgObject.setImageObject(bmp);
			weiboMessage.textObject = mObject;
			weiboMessage.imageObject = imgObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(ctx, request);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast("分享失败，请重试");
		}
	}

	/**
	 * Checks that the WeChat client is installed before building anything; otherwise it only shows
	 * a toast.
	 */
	private void onClickShareToWechat() {
		if (api.isWXAppInstalled()) {
			shareTowechat();
		} else {
			ToastUtil.showToast(this.ctx.getString(R.string.wechate_toast_noinstall));
		}
	}

	/**
	 * Shares a web page either for the app in general, when no titled book exists, or for this
	 * book, using the cover as the thumbnail.
	 */
	private void shareTowechat() {
		
		
		// A null book, a null title, or an empty title all fall back to the generic app page.
		if (mBook==null||mBook.getTitle()==null||mBook.getTitle().equals("")) {
			WXWebpageObject webpage = new WXWebpageObject();
			if (AppConfig.TAG==16711682) {
				webpage.webpageUrl = "http://www.novelhub.example/help/weixin/download.html";
			}else if (AppConfig.TAG==16711686) {
				webpage.webpageUrl = "http://m.bookgarden.example/download/redbook.apk";
			}else if (AppConfig.TAG==16711687) {
				webpage.webpageUrl = "http://m.bookgarden.example/download/miyue.apk";
			}else {
				webpage.webpageUrl ="http://sns.wap.bookgarden.example/iphone/clientdown.aspx";
				

			}
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (AppConfig.TAG==16711682) {
				tString = "言吧，言情粉丝的小幸福！";
			}else if (AppConfig.TAG==16711686) {
				tString= "红书旗帜——红书馆，一个新兴的时尚阅读APP";
			}else if (AppConfig.TAG==16711687) {
				tString= "红书旗帜——芈月传，一个新兴的时尚阅读APP";
			}else {
				tString= "下载量最大的专业女性小说阅读软件NO.1";

			}
			// tString is reused: it first holds the title, then is overwritten for the
			// description.
			msg.title = tString;
			if (AppConfig.TAG==16711682) {
				tString = "我正在使用言情小说吧客户端，里面有很多好书哦!";
			}else if (AppConfig.TAG==16711686) {
				tString= "我正在使用红书馆客户端，里面有很多好书哦!";
			}else if (AppConfig.TAG==16711687) {
				tString= "我正在使用芈月传客户端，里面有很多好书哦!";
			}else {
				tString= "我正在使用红袖添香客户端，里面有很多好书哦!";

			}
			msg.description = tString;
			Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);// 设置缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Reads the scene flag set by onClick just before this call.
			req.scene = is_toWechatFriend ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			
		} else {

		WXWebpageObject webpage = new WXWebpageObject();
		if (AppConfig.TAG==16711682) {
			// Here tString first holds the page URL; once webpageUrl has copied it, the field is
			// overwritten with the description text.
			this.tString = "http://w.novelhub.example/book/share/"+this.mBook.getBid() + "/index.html";
		}else {
			this.tString = "http://m.bookgarden.example/aspxnovel/share/WechatShare.aspx?aid="+this.mBook.getBid();
		}
		webpage.webpageUrl =tString;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title ="我正在看《"+mBook.getTitle()+"》,一起来看吧!";
		if (AppConfig.TAG==16711682) {
			tString = "言吧，言情粉丝的小幸福！";
		}else if (AppConfig.TAG==16711686) {
			tString= "红书旗帜——红书馆，一个新兴的时尚阅读APP";
		}else if (AppConfig.TAG==16711687) {
			tString= "红书旗帜——芈月传，一个新兴的时尚阅读APP";
		}else {
			tString= "下载量最大的专业女性小说阅读软件NO.1";

		}
		msg.description = tString;
		
		File mulu = StorageUtils.getCacheDirectory(ctx);
		 String iconUrl = AppConfig.getCoverUrl(mBook.getBid());
		 String name = new Md5FileNameGenerator().generate(iconUrl);
		 String image = mulu.getAbsolutePath() + "/" + name;
		 File file = new File(image);
		 // If the cover is not cached it is downloaded first, and the request is sent only from
		 // the completion callback.
		 if (!file.exists()) {
			 imageLoader = ImageLoader.getInstance();
			 imageLoader.init(Xs8_Application.getImageDownloadConfig());
			 final boolean toFriend = is_toWechatFriend;
			 imageLoader.loadImage(iconUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					ToastUtil.showToast("要分享的小说封面下载失败！");
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					msg.setThumbImage(loadedImage);// 设置缩略图
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else {
			Bitmap thumb = BitmapFactory.decodeFile(image);
			msg.setThumbImage(thumb);// 设置缩略图
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = is_toWechatFriend ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
		}
		// Restores the default scene so that a later share starts from chat-session mode.
		this.is_toWechatFriend = true;
		this.cancel();
	}

	/**
	 * Tags the request with the current time in milliseconds: type "webpage" at time 1234 gives
	 * "webpage1234", and a null type gives "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
