/*
 * Shares an item to QQ or Qzone through the Tencent SDK. doShare validates the image, builds a
 * parameter Bundle for the chosen target and hands it to the SDK, whose listener maps cancel,
 * success and error to shareCompleted. A ShareTarget other than the QQ and QZONE codes sends
 * nothing and reports nothing.
 */
package com.daltetix.login.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.login.QQLoginAndShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareQQ extends ShareBase {
	Tencent mTencent;

	final static int mExtarFlag =0;
	/**
	 * Sets ctx early; startShare sets it again before doShare runs.
	 */
	public ShareQQ(Activity context) {
		ctx = context;
	}

	@Override
	public void doShare() {
		// checkShareType has already reported the failure.
		if(!checkShareType())return;
		mTencent = QQLoginAndShare.getInstance().getTencent(ctx);
	
		Bundle params = new Bundle();
		if(mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_QQ){
			//qq分享
			
			if(!isAppInstalled())
			{
				shareCompleted(false,"分享失败，请安装QQ客户端后重试",mShareItem);
				return;
			}
		   
			// A local image is sent as imageLocalUrl with req_type 5 and no title, link or
			// summary. A remote one goes with the text fields under req_type 1.
			if(mIsShareLocalImg)
			{
				params.putString("imageLocalUrl", new File(
						mShareImgUrl).getAbsolutePath());
				params.putString("appName", "红袖添香");
				params.putInt("req_type", 5);
				params.putInt("cflag", mExtarFlag);

			}
			else
			{
				params.putInt("req_type", 1);			
				params.putString("title", mShareItem.Title);
				params.putString("targetUrl",
						mShareItem.Url);
				params.putString("summary", mShareItem.Description);
				params.putString("imageUrl",
						mShareImgUrl);
				params.putString("appName", "红袖添香");
				params.putInt("cflag", mExtarFlag);
			}
			// If mTencent is null, nothing is sent and no callback runs. Otherwise the listener
			// reports the result.
			if(mTencent!=null){
				mTencent.shareToQQ(ctx, params, listener);
			}

		}else if(mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_QZONE){
			//空间分享

			if(mIsShareLocalImg)
			{
				File mImag=new File(mShareImgUrl);
				ArrayList<String> imageUrls=new ArrayList<String>();
				imageUrls.add(mImag.getAbsolutePath());

				params.putStringArrayList("imageUrl", imageUrls);
				params.putString("targetUrl", mShareItem.Url);
				params.putString("title", "红袖");
				params.putString("summary", mShareItem.Description);
				params.putString("appName", "红袖");
				params.putInt("req_type", 1);
			}
			else
			{
				ArrayList<String> imageUrls=new ArrayList<String>();
				imageUrls.add( mShareImgUrl);
				params.putString("title", mShareItem.Title);
				params.putString("targetUrl",
						mShareItem.Url);
				params.putInt("req_type",
						1);
				params.putString("summary", mShareItem.Description);
				params.putStringArrayList("imageUrl", imageUrls);
				params.putString("appName", "红袖");
		
			}

			if(mTencent!=null){
				mTencent.shareToQzone(ctx, params, listener);
			}
			
			
		}
	}

	@Override
	public boolean isAppInstalled(){
		// Scans every installed package for the QQ package name, using the application context
		// rather than ctx.
		PackageManager manager = ApplicationContext.getInstance().getPackageManager();
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	private IUiListener listener = new IUiListener() {
		@Override
		public void onCancel() {

			// A cancel counts as a failure with an empty message.
			shareCompleted(false,"",mShareItem);
		}

		@Override
		public void onComplete(Object response) {

			shareCompleted(true,"分享成功",mShareItem);
		}

		@Override
		public void onError(UiError error) {
			String errorString=error.errorMessage;

			// Error code -6 gets the same install-QQ message as the missing-client check. Other
			// errors pass the SDK's message through.
			if(error.errorCode==-6){
				errorString="分享失败，请安装QQ客户端后重试";
			}
			shareCompleted(false,errorString,mShareItem);
		}

		@Override
		public void onWarning(int warning) {

		}

	};
}
