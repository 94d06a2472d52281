/*
 * Shows a debug screen whose drawer lists MENU_ITEMS and passes clicks to MenuItemClickListener,
 * while the content area starts with a DebugSettingFragment. The drawer opens on creation, so the
 * menu is visible first.
 */
package com.jaltelio.QDReader.debug;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;

public class DebugActivity extends BaseActivity
{

    /**
     * Labels of the drawer list, shown in array order.
     */
    public static final String MENU_ITEMS[] = {
        "\u8C03\u8BD5\u8BBE\u7F6E", "CPU\u5185\u5B58\u60C5\u51B5", "\u914D\u7F6E\u7BA1\u7406", "actionurl"
    };
    Fragment settingFragment;
    Fragment cpuFragment;
    Fragment configFragment;
    DrawerLayout drawerLayout;
    RelativeLayout menuLayout;

    public DebugActivity()
    {
    }

    @Override
    protected boolean getFlingBackFeature()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.debug_activity);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        menuLayout = (RelativeLayout)findViewById(R.id.menu_layout);
        ListView listview = (ListView)menuLayout.findViewById(R.id.menu_listView);
        listview.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, MENU_ITEMS));
        listview.setOnItemClickListener(new MenuItemClickListener(this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The field is null on every new activity instance, including one the system recreates, so
        // a fresh fragment always replaces whatever is in fragment_layout.
        if(settingFragment == null)
            settingFragment = new DebugSettingFragment();
        transaction.replace(R.id.fragment_layout, settingFragment);
        transaction.commit();
        drawerLayout.openDrawer(menuLayout);
    }
}
