/*
 * Maps permission names to the description text for the second-level dialog. Calendar read and
 * write share one string, and external-storage read and write share another. The strings are read
 * from resources in a static initializer through PermissionsRuntime's context. setContext must
 * therefore run before this class is first touched. Otherwise getContext returns null and class
 * initialization throws.
 */
package com.daltetix.permissions.param;

import android.Manifest;

import com.daltetix.permissions.R;
import com.daltetix.permissions.inject.PermissionsRuntime;

import java.util.HashMap;
import java.util.Map;

public class SecondDescConstant {

    /**
     * 预约日历
     */
    public final static String SECOND_CALENDAR = "你缺少以下权限：";

    /**
     * 二级弹框描述(二级弹框存在就显示)
     */
    public final static Map<String, String> secondDescMap = new HashMap<>();

    static {
        secondDescMap.put(Manifest.permission.READ_CALENDAR, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_calendar));
        secondDescMap.put(Manifest.permission.WRITE_CALENDAR, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_calendar));
        secondDescMap.put(Manifest.permission.CAMERA, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_camera));
        secondDescMap.put(Manifest.permission.RECORD_AUDIO, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_audio));
        secondDescMap.put(Manifest.permission.READ_PHONE_STATE, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_phone));
        secondDescMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_external));
        secondDescMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionsRuntime.getInstance().getContext().getString(R.string.second_desc_external));
    }
}
