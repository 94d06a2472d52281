/*
 * Wraps a list adapter so that each row's check box follows one shared selection map. Subclasses
 * build rows in getViewYouDo and handle clicks in onItemClickYouDo. getView then shows or hides
 * the check box by the current mode, and onItemClick toggles the clicked row before passing the
 * click on. The mode, set through setChoseMode, controls both reading and toggling, and each mode
 * change or bulk change rewrites the map and invalidates the list so rows are redrawn.
 */
package cn.xs8.app.ui.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

/***
 * 在列表上加多选框的适配器
 * @see #setChoseMode 设置列表是否可选mode
 * @see #getCheckStates getCheckStates().get(position) true 为选中了,false 为没选中
 * */
public abstract class CheckListAdapter extends BaseAdapter implements
		OnItemClickListener{
	/**
	 * 多选
	 * 
	 * @see #setChoseMode
	 * */
	public static final int CHOICE_MODE_MULTIPLE = 251658241;
	/**
	 * 无选中
	 * 
	 * @see #setChoseMode
	 * */
	public static final int CHOICE_MODE_NONE = 251658242;
	/**
	 * Selection keyed by data position, not list position; keys never written read as false.
	 */
	SparseBooleanArray mCheckStates;
	ListView mListView;
	int checkBoxId;
	protected int current_mode = CHOICE_MODE_NONE;
	/**
	 * 
	 * @param lst 列表, 适配器会注册为它的点击监听
	 * 
	 * @param CheckBoxId 每一项中多选框的id
	 */
	public CheckListAdapter(ListView lst, int CheckBoxId) {
		this.mListView = lst;
		// The adapter registers itself as the click listener, so it serves one ListView and
		// replaces any listener set on it earlier.
		this.mListView.setOnItemClickListener(this);
		mCheckStates = new SparseBooleanArray();
		checkBoxId = CheckBoxId;
	}

	public SparseBooleanArray getCheckStates() {
		return mCheckStates;
	}

	/**
	 * 全选
	 */
	public void allCheck() {
		// Marks rows 0 to getCount()-1; invalidating afterwards makes the visible rows rebind
		// their check boxes.
		for (int i = 0; i < getCount(); i++) {
			mCheckStates.put(i, true);
		}
		this.notifyDataSetInvalidated();
	}

	/**
	 * 清空选中
	 */
	public void clearCheck() {
		for (int i = 0; i < getCount(); i++) {
			mCheckStates.put(i, false);
		}
		this.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getViewYouDo(position, convertView, parent);
		// Runs after the subclass has built the view, so the row returned by getViewYouDo must
		// contain a CheckBox with checkBoxId.
		publicCheckState(position, v);
		return v;
	}

	private void publicCheckState(int position, View convertView) {
		// Hidden boxes are also unchecked so a recycled row carries no old tick; for a mode other
		// than the two constants the box is left as it was.
		if (current_mode == CHOICE_MODE_NONE) {
		    CheckBox checkBox = ((CheckBox) convertView
					.findViewById(checkBoxId));
			((CheckBox) checkBox).setVisibility(View.GONE);
			((CheckBox) checkBox).setChecked(false);
		}
		if (current_mode == CHOICE_MODE_MULTIPLE) {
			CheckBox checkBox=((CheckBox) convertView.findViewById(checkBoxId)) ;
			((CheckBox) checkBox).setVisibility(View.VISIBLE);
			((CheckBox) checkBox).setChecked(getCheck(position));
		}

	
	}

	public abstract View getViewYouDo(int position, View convertView,
			ViewGroup parent) ;
	/**
	 * 设置列表是否可选
	 * 
	 * @param mode
	 */
	public void setChoseMode(int mode) {
		current_mode = mode;
		// Either constant clears every entry, so switching modes never keeps an earlier selection;
		// any other value changes only the mode.
		if (current_mode == CHOICE_MODE_MULTIPLE) {
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, false);
			}
		}

		if (current_mode == CHOICE_MODE_NONE) {
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, false);
			}
		}
		notifyDataSetInvalidated();

	}

	/**
	 * 选中
	 * 
	 * @param position
	 * @param isChecked
	 */
	public void setChecked(int position, boolean isChecked) {
		mCheckStates.put(position, isChecked);
	}

	/**
	 * 是否已经选中
	 * 
	 * @param position
	 * @return
	 */
	public boolean getCheck(int position) {
		boolean returns = false;
		// Outside multiple mode the answer is false whatever the map holds.
		if (current_mode == CHOICE_MODE_MULTIPLE) {
			returns = mCheckStates.get(position);
		}
		if (current_mode == CHOICE_MODE_NONE) {
			returns = false;
		}
		return returns;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (current_mode == CHOICE_MODE_MULTIPLE) {
			// Subtracts the header count to turn the list position into a data position: with one
			// header, a click at list position 3 toggles entry 2.
			setChecked(position - mListView.getHeaderViewsCount(), !getCheck(position
					- mListView.getHeaderViewsCount()));
		}
		if (current_mode == CHOICE_MODE_NONE) {

		}
		// The subclass callback gets the raw list position and runs after the toggle, so it can
		// read the new state.
		onItemClickYouDo(parent, view, position, id) ;
		notifyDataSetInvalidated();
	}

	public abstract void onItemClickYouDo(AdapterView<?> parent, View view, int position,
			long id) ;
}
