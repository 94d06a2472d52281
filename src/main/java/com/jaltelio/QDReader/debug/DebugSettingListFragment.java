/*
 * Lists every key and value from the QDReaderUserSetting setting map in a ListView and lets each
 * entry be edited through a dialog. onCreateView inflates the list and gives its click listener
 * this fragment. onResume calls reloadData, which rebuilds the items from the map and then creates
 * or refreshes the adapter, so the list follows the map each time the fragment resumes.
 * showEditDialog uses the inflater saved in onCreateView, so it can only run after the view
 * exists.
 */
package com.jaltelio.QDReader.debug;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;

import java.util.ArrayList;
import java.util.Map;

public class DebugSettingListFragment extends Fragment {

	/**
	 * Kept from onCreateView so showEditDialog can inflate the dialog layout later; it is null
	 * until the view is created.
	 */
	LayoutInflater inflater;
	private ListView listView;
	private Map<String, String> settings;
	/**
	 * Cleared and refilled in place by loadSettings rather than replaced, so any holder of this
	 * reference sees the new entries.
	 */
	ArrayList<SettingItem> items = new ArrayList<SettingItem>();
	private SettingListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.debug_setting_listview_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.debug_setting_list);
		listView.setOnItemClickListener(new SettingItemClickListener(this));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	/**
	 * Order matters: items must be refilled before the adapter is notified, or it would redraw the
	 * previous entries.
	 */
	final void reloadData() {
		loadSettings();
		updateAdapter();
	}

	private void loadSettings() {
		items.clear();
		// Row order follows the key-set iteration order of whatever map is returned here.
		settings = QDReaderUserSetting.getInstance().getSettingSet();
		for (String key : settings.keySet()) {
			SettingItem item = new SettingItem(this);
			item.key = key;
			item.value = settings.get(key);
			items.add(item);
		}
	}

	private void updateAdapter() {
		// The adapter is created and attached once, on the first reload after the view exists;
		// later reloads only notify it.
		if (adapter == null) {
			adapter = new SettingListAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示修改dialog
	 */
	void showEditDialog(SettingItem item) {
		ChargeAlertDialog alert = new ChargeAlertDialog(getActivity());
		View contentView = inflater.inflate(R.layout.debug_list_dialog, null);
		TextView titleTv = (TextView) contentView.findViewById(R.id.debug_dialog_tip);
		EditText contentEt = (EditText) contentView.findViewById(R.id.debug_dialog_edit);
		titleTv.setText("Key:" + item.key + "\n" + "Value:" + item.value);
		alert.setView(contentView);
		// The confirm listener gets the EditText and the item so it can read the typed text on
		// press; the cancel listener gets only this fragment.
		alert.setPositiveButton(getString(R.string.queren), new EditConfirmListener(this, contentEt, item));
		alert.setNegativeButton(getString(R.string.quxiao), new EditCancelListener(this));
		alert.create().show();
	}

}
