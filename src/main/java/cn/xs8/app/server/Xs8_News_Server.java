/*
 * Deletes the downloaded text files of a book's VIP chapters, then stops the running service.
 * startNext parses the book's catalogue file and, for each entry marked VIP, removes the file
 * named by its tid under the download directory. It reaches the service through the static
 * instance set in onCreate, so the service must be created before startNext is called.
 */
package cn.xs8.app.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;

import java.io.File;
import java.util.List;

/**
 * 删除VIP章节后台任务
 */
public class Xs8_News_Server extends Service{
	private static Xs8_News_Server instance;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate() {
		super.onCreate();
		instance = this;
	};
	
	public void onDestroy() {
		super.onDestroy();
	};
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	public static void startNext(String mBid) {
		File file = new File(PathUtils.getBookCataloguePath(mBid));
		if(file.exists()) {
			try {
				final List<BookCatalogue> list = CatalogueAnalysis.analysisInfos(file);
				// A null or empty catalogue returns here without stopping the service; a missing
				// catalogue file does the same.
				if(list == null || list.size() <= 0) {
					return;
				}
				
				for(BookCatalogue cata : list) {
					if(cata.isVip()) {
						String filePath = AppConfig.getDownloadAt() + mBid + "/" + cata.getTid() + ".txt";
						File vipFile = new File(filePath);
						if(vipFile.exists()) {
							vipFile.delete();
						}
					}
				}
				instance.stopSelf();
			} catch (Exception e) {
				e.printStackTrace();
				instance.stopSelf();
			}
		}
	}
	
}
