/*
 * Host-app features the reader engine can call: probation checks, phone binding, sharing, login,
 * book detail, book lists and URL navigation. The host supplies an implementation through
 * QdReaderPluginManager.
 */
package com.jaltelio.QDReader.readerengine.plugin;

import android.content.Context;

import com.jaltelio.QDReader.readerengine.callback.IProbationDialogCallBack;

public interface IQdReaderPlugin {

	public void validateProbation(Context context, IProbationDialogCallBack mProbationDialogCallBack);
	
	void showBindPhoneDialog(Context context);
	
	void showShareDialog(Context context, long bookId);
	
	void quickLogin(Context context, int qqLogin);
	
	void openBookDetail(Context context, long bookId);
	
	void openBookListActivity(Context context,long BookListId,long BookId);
	
	void navigatorTo(Context context,String inputURL);
	
}
