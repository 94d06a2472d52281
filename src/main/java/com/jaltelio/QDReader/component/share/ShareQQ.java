/*
 * Sends the item to QQ or Qzone through the Tencent SDK. doShare validates the image with
 * checkShareType, fetches the Tencent instance from QQLoginAndShare and fills a Bundle whose keys
 * depend on the target and on whether the image is local. The shared listener turns the SDK's
 * error, complete and cancel callbacks into shareCompleted calls. Targets other than
 * SHARE_SOURCE_QQ and SHARE_SOURCE_QZONE fall through without any callback.
 */
package com.jaltelio.QDReader.component.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaltelio.QDReader.component.QQLoginAndShare;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareQQ extends ShareBase {

	/**
	 * Fetched again on each doShare; when it is null no SDK call is made and no result is
	 * reported.
	 */
	Tencent mTencent;
	static final int mExtarFlag = 0;

	/**
	 * The ctx set here is replaced by whatever activity startShare later receives.
	 */
	public ShareQQ(Activity ctx)
	{
		this.ctx = ctx;
	}

	@Override
	public void doShare()
	{
		if(!checkShareType())
			return;

		mTencent = QQLoginAndShare.getInstance().getTencent(ctx);
		Bundle arg = new Bundle();
		if (mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_QQ) {
			// Only the QQ target checks for the installed client; the Qzone branch goes straight
			// to the SDK.
			if (isAppInstalled()) {
				// A local image goes as an image-only request with its absolute path; a remote one
				// goes as a link share with title, summary and image URL.
				if(mIsShareLocalImg)
				{
					File fileImg = new File(mShareImgUrl);
					arg.putString("imageLocalUrl", fileImg.getAbsolutePath());
					arg.putString("appName", "示例阅读");
					arg.putInt("req_type", 5);
					arg.putInt("cflag", mExtarFlag);
				}
				else
				{
					arg.putInt("req_type", 1);
					arg.putString("title", mShareItem.Title);
					arg.putString("targetUrl", mShareItem.Url);
					arg.putString("summary", mShareItem.Description);
					arg.putString("imageUrl", mShareImgUrl);
					arg.putString("appName", "示例阅读");
					arg.putInt("cflag", mExtarFlag);
				}
				if (mTencent != null) {
					mTencent.shareToQQ(ctx, arg,listener);
				}
			}
			else
			{
				String msg = "分享失败，请安装QQ客户端后重试";
				shareCompleted(false, msg, mShareItem);
			}
		} else if (mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_QZONE) {
			// Qzone takes images as a list even for one image, and a local share uses a fixed app
			// title instead of the item's title.
			if(mIsShareLocalImg)
			{
				File fileImg = new File(mShareImgUrl);
				ArrayList<String> imageUrls=new ArrayList<String>();
				imageUrls.add(fileImg.getAbsolutePath());
				arg.putStringArrayList("imageUrl", imageUrls);
				arg.putString("targetUrl", mShareItem.Url);
				arg.putString("title", "示例阅读");
				arg.putString("summary", mShareItem.Description);
				arg.putString("appName", "示例阅读");
				arg.putInt("req_type", 1);
			}
			else
			{
				ArrayList<String> imageUrls=new ArrayList<String>();
				imageUrls.add(mShareImgUrl);
				arg.putString("title", mShareItem.Title);
				arg.putString("targetUrl", mShareItem.Url);
				arg.putInt("req_type", 1);
				arg.putString("summary", mShareItem.Description);
				arg.putStringArrayList("imageUrl", imageUrls);
				arg.putString("appName", "示例阅读");
			}
			if (mTencent != null) {
				mTencent.shareToQzone(ctx, arg,listener);
			}
		}
	}

	/**
	 * Linear scan of all installed packages for an exact package name match; a null list counts as
	 * not installed.
	 */
	@Override
	public boolean isAppInstalled()
	{
		PackageManager pageManager = ApplicationContext.getInstance().getPackageManager();
		List<PackageInfo> pinfo = pageManager.getInstalledPackages(0);
		if(pinfo != null)
			for (int i = 0; i < pinfo.size(); i++) {
				String pkName = pinfo.get(i).packageName;
				if (pkName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Created once per instance as a field initialiser, so the same listener serves both shareToQQ
	 * and shareToQzone and reports against the current static item.
	 */
	private IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError uiError) {

			String msg = uiError.errorMessage;
			// This error code gets the same install-QQ message as the missing-client branch
			// instead of the SDK's own text.
			if(uiError.errorCode == -6)
			{
				msg = "分享失败，请安装QQ客户端后重试";
			}
			shareCompleted(false, msg, mShareItem);
		}

		@Override
		public void onComplete(Object response) {
			shareCompleted(true, "分享成功", mShareItem);
		}

		@Override
		public void onCancel(){
			// Cancel counts as a failure with an empty message.
			shareCompleted(false, "", mShareItem);
		}
	};


}
