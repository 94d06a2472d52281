/*
 * Shows past premium records by reusing the current-records fragment with its record mode set to
 * history.
 */
package cn.xs8.app.activity.news;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.utils.GeneralUtil;

public class Xs8_News_UserInfo_UserPremium_HistoryFrame extends
		Xs8_News_UserInfo_UserPremium_NowFrame {
	@Override
	public void loadDate() {
		// Setting the mode to "1" on every load makes the request ask for history and makes the
		// adapter show used or expired labels.
		isNow = "1";
		if (!isLoad) {
			isLoad = true;
			if (Xs8_Application.isHaveInternet()) {

				new HttpInterfaceTask(getActivity(), mGetPremiumListener)
						.execute(HttpInterface.TASK_USER_PREMIUM_LIST_STRING,
								GeneralUtil.getUid(getActivity()),
								String.valueOf(pageNum),isNow);
			} else {
				// Offline, the refresh is ended at once rather than after the base class's delay.
				onLoad();
				toast("请联网重试 ！");
			}
		}
	}

}
