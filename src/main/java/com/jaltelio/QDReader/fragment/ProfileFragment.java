/*
 * Shows the user centre screen: a UserCenterView plus a settings icon that opens MoreActivity. The
 * fragment forwards permission results and activity results to that view. It also registers the
 * view's message receiver on resume and unregisters it on pause, and each forward is skipped while
 * the view does not exist. A callback stored through setCheckInCallback is attached to the view
 * only when onCreateView runs.
 */
package com.jaltelio.QDReader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.CheckInCallback;
import com.jaltelio.QDReader.MainGroupActivity;
import com.jaltelio.QDReader.MoreActivity;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.view.UserCenterView;

public class ProfileFragment extends MainGroupFragment implements View.OnClickListener {

	private View rootView;
	private UserCenterView userCenter;
	private RelativeLayout layout;
	private MainGroupActivity activity;
	private View settingIcon;
	private CheckInCallback checkInCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainGroupActivity; the tracking and beacon reports fire
		// once per fragment creation.
		activity = (MainGroupActivity) getActivity();
		activity.CmfuTracker("hx_P_usercenter", false);
		BeaconReportManager.getInstance().onBeaconReport("hx_P_usercenter_BeaconReport", true, null, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.profile_fragment, container, false);
		userCenter = (UserCenterView) rootView.findViewById(R.id.mUserCenterView);
		layout = (RelativeLayout) rootView.findViewById(R.id.mLayout);
		settingIcon = rootView.findViewById(R.id.mSettingIcon);
		bindListeners();
		if (checkInCallback != null) {
			userCenter.setmUpdateCheckInStatusCallBack(checkInCallback);
		}
		
		return rootView;
	}

	private void bindListeners() {
		settingIcon.setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		QDLog.d("----------onRequestPermissionsResult----------------requestCode : " + requestCode);
		if (userCenter!=null) {
            userCenter.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The settings icon opens MoreActivity; other ids are ignored.
		case R.id.mSettingIcon:
			Intent intent = new Intent();
			intent.setClass(activity, MoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the user centre's refreshing indicator when the view exists.
	 */
	public void reload(){
        if (userCenter !=null) {
        	userCenter.setRefreshingSuper(false);
        	QDLog.d("ProfileFragment"+"  onReload  ");
		}
	}
	
    /**
     * Re-runs UserCenterView.initViews when the view exists.
     */
    public void refreshData(){
        if (userCenter !=null) {
            userCenter.initViews();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (userCenter != null) {
			userCenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setCheckInCallback(CheckInCallback cb){
		checkInCallback = cb;
	}
	
	
	@Override
	public void onPause() {
		// Unregistered before super.onPause, pairing with the registration in onResume.
		if (userCenter != null) {
			userCenter.unregisterMessageReceiver();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registered on each resume and unregistered on each pause, so registrations do not pile
		// up across resumes.
		if (userCenter != null) {
			userCenter.registerMessageReceiver();
		}
		super.onResume();
	}

	public void clearState(){
		if(userCenter != null){
		}
	}
}
