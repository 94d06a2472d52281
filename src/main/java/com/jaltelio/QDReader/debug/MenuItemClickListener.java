package com.jaltelio.QDReader.debug;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.welvitec.app.R;

/**
 * The drawer menu: position 0 shows the debug settings and 2 the list of stored settings; the
 * CPU and action-url entries have no page, so they keep the page shown. The drawer then closes.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final DebugActivity activity;

    MenuItemClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = null;
        if (position == 0) {
            if (activity.settingFragment == null) {
                activity.settingFragment = new DebugSettingFragment();
            }
            fragment = activity.settingFragment;
        } else if (position == 2) {
            if (activity.configFragment == null) {
                activity.configFragment = new DebugSettingListFragment();
            }
            fragment = activity.configFragment;
        }
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        }
        activity.drawerLayout.closeDrawer(activity.menuLayout);
    }
}
