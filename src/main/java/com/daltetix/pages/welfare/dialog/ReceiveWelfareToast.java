/*
 * Shows a short centered toast from login access info. A nonzero free-day count always produces a
 * custom toast with that count and the toast text. Otherwise a toast appears only while the
 * current activity is the reader or the main activity on its "welfare" fragment, and only if there
 * is text. With a link URL the text is tappable and opens that link; without one, the plain
 * QDToast is used.
 */
package com.daltetix.pages.welfare.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.util.Navigator;

public class ReceiveWelfareToast {
    public static void showToast(LoginAccessInfo loginAccessInfo){
        // Only zero takes the text-only branch; any other value, negative included, gets the
        // custom free-day toast.
        if(loginAccessInfo.freeDay != 0){
            Toast toast = null;
            // The application context is used, so the toast does not depend on any activity being
            // alive.
            toast = new Toast(MainApplication.getInstance().getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            View layout =(LayoutInflater.from(MainApplication.getInstance())).inflate(R.layout.toast_receive_welfare, null);
            TextView freeDay =  layout.findViewById(R.id.toast_welfare_day);
            freeDay.setText(String.valueOf(loginAccessInfo.freeDay));
            TextView freeDesc = layout.findViewById(R.id.toast_welfare_desc);
            freeDesc.setText(loginAccessInfo.toastText);
            toast.setView(layout);
            toast.show();
        }else{
            Activity activity = MainApplication.getInstance().getActivity();
            // A null or any other activity fails both instanceof checks, so this branch then shows
            // nothing.
            if (activity instanceof QDReaderActivity || (activity instanceof MainActivity && ((MainActivity) activity).getNowFragmentTag().equals("welfare"))) {
                // Empty or null text shows nothing, even when a link URL is present.
                if(TextUtils.isEmpty(loginAccessInfo.toastText)) {
                    return;
                }
                if(!TextUtils.isEmpty(loginAccessInfo.linkUrl)){
                    Toast toast = new Toast(MainApplication.getInstance().getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    View layout = (LayoutInflater.from(MainApplication.getInstance())).inflate(R.layout.toast_link_url, null);
                    TextView freeDesc = layout.findViewById(R.id.toast_link_url);
                    freeDesc.setText(loginAccessInfo.toastText);
                    // The listener reads loginAccessInfo.linkUrl when tapped and navigates from
                    // the application instance.
                    freeDesc.setOnClickListener(view -> Navigator.to(MainApplication.getInstance(), loginAccessInfo.linkUrl));
                    toast.setView(layout);
                    toast.show();
                }else{
                    QDToast.showAtCenter(MainApplication.getInstance().getApplicationContext(), loginAccessInfo.toastText, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
