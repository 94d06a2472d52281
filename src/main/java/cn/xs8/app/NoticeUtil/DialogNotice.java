/*
 * Checks the server for a newer app version and, when one exists, shows an upgrade dialog whose
 * confirm button starts UpdateService with the app name and the download link. update() calls
 * getUpdateVersion, which runs an HttpInterfaceTask only on Honeycomb or later and only with a
 * network connection. The result reaches getSysVersionListener, which compares the server version
 * with the local one. For optional updates it shows a cancellable two-button dialog, and only when
 * isShowNormal is set. For forced updates it uses the static showDialog with a single button that
 * cannot be cancelled.
 */
package cn.xs8.app.NoticeUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Xs8_News_NoticeDialog;
import cn.xs8.app.content.AppVersion;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.UpdateService;

public class DialogNotice {
	/*
	 * 
	 *&&&&&&&&&&& app Version updata&&&&&&&&&&&&&&&
	 * 
	 */
	String title = "版本升级公告";
	String content = "尊敬的用户,为了给您提供更好的服务,请下载最新版本,体验极速畅读!";
	private Activity context;
	private boolean isShowNormal;

	/**
	 * isShow affects only optional updates (force == 0); forced updates are shown whatever its
	 * value.
	 */
	public DialogNotice(Activity cx, boolean isShow) {
		this.context = cx;
		this.isShowNormal = isShow;
	}

	public void update() {
		getUpdateVersion();
	}

	private void getUpdateVersion() {
		// Below Honeycomb nothing happens at all, not even the no-network toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Network.IsHaveInternet(context)) {
				new HttpInterfaceTask(context, getSysVersionListener, false)
						.execute(HttpInterface.TASK_SYS_VERSION_STRING);
			} else {
				ToastUtil.showToast(context
						.getString(R.string.toast_please_opennet));
			}
		}

	}

	HttpInterfaceListener getSysVersionListener = new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent bean) {
			// The cast is unchecked, so the task must deliver an AppVersion for the version
			// request or a ClassCastException follows.
			final AppVersion appVersion = (AppVersion) bean;
			DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent updateService = new Intent(context,
							UpdateService.class);
					updateService.putExtra("Key_App_Name",
							AppConfig.APP_NAME);
					updateService.putExtra("Key_Down_Url",
							appVersion.getLink());
					context.startService(updateService);
				}
			};
			DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
			// Both listeners are built first, but an error bean returns here before any dialog is
			// shown.
			if (appVersion.isErr())
				return;
			String version = appVersion.getVersion();
			int force = appVersion.getForce();
			// The server version is parsed as a float, so "2.5" against a local 2.4 shows a
			// dialog, while an equal or lower version shows nothing; a non-numeric string makes
			// Float.valueOf throw NumberFormatException.
			if (AppConfig.getSysVersion() < Float.valueOf(version)) {
				if (force == 0) {
					if (DialogNotice.this.isShowNormal) {
						DialogUtil.showDialog(context, title, content, "立即升级",
								posListener, "稍后再说", negListener, true);
					}
				} else {
					// Any force value other than 0 lands here: the dialog cannot be cancelled and
					// has no "later" button, so dismissing it means starting the download.
					DialogNotice.showDialog(context, title, content, "立即升级",
							posListener, false);
				}
			}
		}
	};

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param message
	 * @param positive
	 * @param posListener
	 */
	public static void showDialog(Activity context, String title,
			String message, String positive,
			DialogInterface.OnClickListener posListener, boolean cancelable) {
		Xs8_News_NoticeDialog tDialog = new Xs8_News_NoticeDialog(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		if (positive != null)
			tDialog.setPositiveButton(positive, posListener);
		tDialog.setCancelable(cancelable);
		// The dialog is always configured but shown only while the activity is not finishing.
		if (context != null && !context.isFinishing())
			tDialog.showDialog();
	}
}
