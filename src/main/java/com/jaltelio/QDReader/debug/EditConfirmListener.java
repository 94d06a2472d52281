/*
 * Saves the dialog's edited text as the new value for the item's key in QDReaderUserSetting. It
 * then has the list fragment reload, so the row shows the saved value.
 */
package com.jaltelio.QDReader.debug;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

/** Stores the typed value under the setting's key and reloads the list. */
class EditConfirmListener implements DialogInterface.OnClickListener {
    private final DebugSettingListFragment fragment;
    private final EditText editText;
    private final SettingItem item;

    EditConfirmListener(DebugSettingListFragment fragment, EditText editText, SettingItem item) {
        this.fragment = fragment;
        this.editText = editText;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is saved as typed, even when empty or unchanged, and which button was pressed
        // is not checked.
        QDReaderUserSetting.getInstance().setSetting(item.key, editText.getText().toString());
        fragment.reloadData();
    }
}
