/*
 * Shares the item to a WeChat chat or the timeline. For a web image, doShare downloads the bitmap,
 * shrinks it to a JPEG thumbnail of at most 18432 bytes and sends a webpage message via
 * internalShare; for a local image, shareSDCardBitmap sends the picture itself. If the local image
 * can't be decoded or the SDK rejects the request, shareToLocalWeixin opens WeChat's share screen
 * directly with the file. Before each SDK send the client's supported API level is checked: zero
 * means not installed, and below TIMELINE_SUPPORTED_VERSION means too old.
 */
package com.jaltelio.QDReader.component.share;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShareWX extends ShareBase {

	/**
	 * Recreated and registered again on every send path.
	 */
	private IWXAPI wxApi;
	private boolean isRegisterApp = false;

	/**
	 * Lowest getWXAppSupportAPI value accepted before an SDK send.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public ShareWX() {
	}

	@Override
	public void doShare() {
		if(!checkShareType())
			return;
		if (!mIsShareLocalImg) {
			QDHttpClient httpClient = new QDHttpClient.Builder().build();
			final QDHttpCallBack qdHttpCallBack = new QDHttpCallBack(){

				@Override
				public void onSuccess(QDHttpResp response) {

					// A failed response or a null or recycled bitmap reports failure.
					if (response.isSuccess()) {
						if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
							Bitmap bitmap = response.getBitmap();
							if (bitmap == null || bitmap.isRecycled()) {
								shareCompleted(false, "获取图片失败", mShareItem);
								return;
							}
							// Thumbnail budget is 18432 bytes (18 KiB); needRecycle is false, so
							// the downloaded bitmap is not recycled here.
							internalShare(compassBitmapToByteArray(bitmap, 18432L, false));
						} else {
							shareCompleted(false, "获取图片失败", mShareItem);
						}
					} else {
						shareCompleted(false, "获取图片失败", mShareItem);
					}
				}

				@Override
				public void onError(QDHttpResp response) {
					shareCompleted(false, response.getErrorMessage(), mShareItem);
				}
			};
			// Asynchronous: doShare returns at once and the outcome is reported later from
			// qdHttpCallBack.
			httpClient.getBitmap(ctx.toString(), mShareImgUrl, qdHttpCallBack);
		} else {
			shareSDCardBitmap();
		}

	}
	/**
	 * bytes is the compressed thumbnail or null; null sends the webpage with no thumbnail.
	 */
	private void internalShare(byte[] bytes){
		wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(),false);
		isRegisterApp = this.wxApi.registerApp(getAppId());

		if(null != wxApi) {
			int wxSdkVersion = wxApi.getWXAppSupportAPI();
			if (wxSdkVersion == 0) {
				shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
				return;
			} else if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				shareCompleted(false, "请安装高版本微信客户端", mShareItem);
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();


			WXMediaMessage msg = new WXMediaMessage(webpage);
			SendMessageToWX.Req req = new SendMessageToWX.Req();

			webpage.webpageUrl = mShareItem.Url;
			msg.title = mShareItem.Title;
			msg.description = mShareItem.Description;

			if (bytes != null) {
				msg.thumbData = bytes;
			}

			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Only SHARE_SOURCE_WERIXINH goes to a chat; every other target, SHARE_SOURCE_WERIXINP
			// included, goes to the timeline.
			if (mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_WERIXINH) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			// Success is reported as soon as sendReq returns true, without waiting for any later
			// response from WeChat.
			boolean sent = this.wxApi.sendReq(req);
			shareCompleted(sent, sent ? "分享成功" : "分享失败", mShareItem);
		}
	}


	/**
	 * largeImg is recycled at the end whether or not the send succeeds, after the SDK image object
	 * has been built from it.
	 */
	private void shareSDCardBitmap(){
		Bitmap largeImg=getSDCardBitmap();
		// An undecodable file falls back to the direct intent, which still requires the file to
		// exist.
		if(largeImg==null||largeImg.isRecycled())
		{
			shareToLocalWeixin();
			return;
		}
		wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(),false);
		isRegisterApp = this.wxApi.registerApp(getAppId());
		if(null != wxApi) {
			int wxSdkVersion = wxApi.getWXAppSupportAPI();
			if (wxSdkVersion == 0) {
				shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
				return;
			} else if(wxSdkVersion < TIMELINE_SUPPORTED_VERSION){
				shareCompleted(false, "请安装高版本微信客户端", mShareItem);
				return;
			}

			WXImageObject imgObj = new WXImageObject(largeImg);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is one fifth of each side, so 1000x800 becomes 200x160; it is then
			// compressed to at most 18432 bytes and recycled by compassBitmapToByteArray because
			// needRecycle is true.
			Bitmap thumb = Bitmap.createScaledBitmap(largeImg, largeImg.getWidth() / 5, largeImg.getHeight() / 5, true);
			if(thumb!=null&&!thumb.isRecycled())
			{
				msg.thumbData=compassBitmapToByteArray(thumb,18432L,true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			if (mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_WERIXINH) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			boolean sent=wxApi.sendReq(req);
			if (sent) {
				shareCompleted(true, "分享成功", mShareItem);
			}
			else{
				// A rejected request is retried through WeChat's share screen instead of failing
				// outright.
				shareToLocalWeixin();
			}
			// When a thumbnail was built it is already recycled by then; this check keeps recycle
			// from running twice.
			if(!thumb.isRecycled())
			{
				thumb.recycle();
			}
		}

		if(!largeImg.isRecycled())
		{
			largeImg.recycle();
		}

	}
	/**
	 * Targets a WeChat activity by explicit component: the image share screen for
	 * SHARE_SOURCE_WERIXINH, otherwise the timeline screen. Success is reported once startActivity
	 * returns; any exception, such as the activity not being found, is logged and reported as
	 * failure.
	 */
	private void shareToLocalWeixin(){
		try{
			Intent intent = new Intent();
			if (mShareItem.ShareTarget == ShareBase.SHARE_SOURCE_WERIXINH) {
				ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
			} else {
				ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
			}
			intent.setType("image/*");
			Uri uri = null;
			File file = new File(mShareImgUrl);
			if (file.exists()) {
				// From API 24, file URIs can't be passed to other apps, so a FileProvider content
				// URI is used instead; the authority packageName + ".provider" must match a
				// provider declared in the manifest.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					String authority = ctx.getApplicationInfo().packageName + ".provider";
					uri = FileProvider.getUriForFile(ctx.getApplicationContext(), authority, file);
				} else {
					uri = Uri.fromFile(file);
				}
			} else {
				shareCompleted(false, "分享失败", mShareItem);
				return;
			}
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// Grants WeChat read access to the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			ctx.startActivity(intent);
			shareCompleted(true, "分享成功", mShareItem);
		}
		catch(Exception ex)
		{
			Logger.exception(ex);
			shareCompleted(false, "分享失败", mShareItem);
		}
	}
	/**
	 * Transaction id is the type followed by the current time in milliseconds; for example, "img"
	 * at 1234 gives "img1234", and a null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Crops the top-left square whose side is the shorter edge (a 300x500 bitmap gives its top
	 * 300x300) and encodes it as JPEG at quality 100 in RGB_565, with no alpha; the source is
	 * recycled only when needRecycle is true.
	 */
	private static byte[] netBmpToByteArray(Bitmap bmp, boolean needRecycle) {

		int realW=0,realH=0;
		if((null!=bmp)&&!bmp.isRecycled())
		{
			if(bmp.getHeight()>bmp.getWidth())
			{
				realW=bmp.getWidth();
				realH=bmp.getWidth();
			}
			else
			{
				realW=bmp.getHeight();
				realH=bmp.getHeight();
			}
		}
		Bitmap result=Bitmap.createBitmap(realW, realH, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(result);
		if((null!=bmp)&&!bmp.isRecycled())
		{
			c.drawBitmap(bmp, new Rect(0, 0,realW,realH), new Rect(0, 0,realW,realH),null);
			if(needRecycle)
			{
				bmp.recycle();
			}
		}


		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if( null != result && (!result.isRecycled())){
			result.compress(Bitmap.CompressFormat.JPEG, 100, output);
			result.recycle();
			result = null;
		}

		byte[] result2 =  output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			bmp.getHeight();

		}
		return result2;
	}
	/**
	 * Encodes as PNG, where the quality argument has no effect; a null or recycled bitmap yields
	 * an empty array.
	 */
	private static byte[] localBmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		if((null!=bmp)&&!bmp.isRecycled())
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			if (needRecycle) {
				bmp.recycle();
			}
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private	String getAppId() {
		return "YOUR_WX_APP_ID";
	}

	/**
	 * 以JPEG格式逐步降低质量压缩Bitmap，直到不超过maxSize或质量降到0
	 */
	private byte[] compassBitmapToByteArray(Bitmap bmp, long maxSize,boolean needRecycle) {
		// Trace: the first loop pass re-encodes at quality 100, then quality steps through 90, 80
		// and so on to 10, then 8, 6, 4, 3, 2, 1; after the pass at 1 it reaches 0 and the loop
		// stops, so the result can still exceed maxSize. An out-of-memory error is logged and
		// returns null. The finally block closes the stream and recycles bmp when needRecycle is
		// set, even on success, so callers must not use bmp afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] result = null;
			int quality = 100;
			while (baos.toByteArray().length > maxSize && quality > 0) { // 超过maxSize则降低质量重新压缩
				baos.reset();// 重置baos（清空）
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;
				} else if (quality > 5) {
					quality -= 2;
				} else {
					quality -= 1;
				}
			}
			result = baos.toByteArray();
			return result;
		} catch (OutOfMemoryError e) {
			Logger.exception(e);
		}
		finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(needRecycle)
			{
				if (bmp != null) {
					bmp.recycle();
				}
			}
		}
		return null;
	}

}
