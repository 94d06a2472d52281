/*
 * Feeds an expandable list of chapter groups and their chapters. Each group row has a checkbox
 * that flips the group's checked state, and each chapter row shows its title, a VIP marker, and
 * either a checkbox or an "exists" label. The context must be an
 * Xs8_ChapterBatchDownLoadListActivity: the adapter asks it whether a group is already downloaded
 * and calls its refreshCheckedList on every group bind and on every group toggle. Whether a
 * chapter exists is decided at bind time by looking for its file on disk, and the result is stored
 * on the ChapterBuy object.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_ChapterBatchDownLoadListActivity;
import cn.xs8.app.content.ChapterBuy;
import cn.xs8.app.content.ChapterGroup;
import cn.xs8.app.reader.util.PathUtils;

import java.io.File;
import java.util.List;

// Xs8_ChapterBatchDownLoadListActivity 相关的适配器
public class ChapterBuyListAdapter extends BaseExpandableListAdapter {
	private List<ChapterBuy> downloadList = null;// 存用户选中的章节列表
	private List<ChapterGroup> groupList;
	private Context ctx;
	LayoutInflater inflater;
	String mBookId;

	/**
	 * ctx is cast to Xs8_ChapterBatchDownLoadListActivity in getGroupView, so any other Context
	 * fails with ClassCastException when the first group row binds.
	 */
	public ChapterBuyListAdapter(Context ctx, List<ChapterGroup> groupList, String bookId) {
		this.ctx = ctx;
		this.groupList = groupList;
		this.inflater = LayoutInflater.from(this.ctx);
		mBookId = bookId;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChapterList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChapterList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are positions within their group only, so child 0 of every group has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final ChapterGroup group = (ChapterGroup) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.groupText);
		CheckBox groupCheckBox = (CheckBox) convertView.findViewById(R.id.groupCheckBox);
		TextView group_exist = (TextView) convertView.findViewById(R.id.group_exist);
		text.setText(group.getName());
		groupCheckBox.setChecked(group.isChecked());
		// A new listener is set on every bind, replacing the one left on a recycled row, so the
		// captured group is always the one currently shown.
		groupCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.changeChecked();
				downloadList = null;// 重置 downloadList 属性，以便重新生成
				notifyDataSetChanged();
				// 加入要下载的章节列表
				((Xs8_ChapterBatchDownLoadListActivity) ctx).refreshCheckedList();
			}
		});
		// A downloaded group shows the exists label and hides (GONE) its checkbox. Both branches
		// call refreshCheckedList, so each group row bind refreshes the activity's checked list,
		// not just a toggle.
		if (((Xs8_ChapterBatchDownLoadListActivity) ctx).isGroupDownLoad(groupPosition)) {
			group_exist.setVisibility(View.VISIBLE);
			groupCheckBox.setVisibility(View.GONE);
			((Xs8_ChapterBatchDownLoadListActivity) ctx).refreshCheckedList();
		} else {
			group_exist.setVisibility(View.GONE);
			groupCheckBox.setVisibility(View.VISIBLE);
			((Xs8_ChapterBatchDownLoadListActivity) ctx).refreshCheckedList();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChapterBuy chapter = (ChapterBuy) getChild(groupPosition, childPosition);
		// The file path is built from the book id and the chapter tid, and is checked again on
		// every bind of the row.
		File exiFile = new File(PathUtils.getSingleChapterPath(mBookId, chapter.getTid()));

		// The flag is only ever set to true here, never cleared, so a chapter once found on disk
		// stays marked as existing for the life of the object.
		if (exiFile.exists()) {
			chapter.setExsit(true);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_item, null);
		}
		// INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not a
		// chapter is VIP.
		if (chapter.isVip()) {
			convertView.findViewById(R.id.vip_imageview).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.vip_imageview).setVisibility(View.INVISIBLE);
		}
		TextView childText = (TextView) convertView.findViewById(R.id.childText);
		TextView exit = (TextView) convertView.findViewById(R.id.chapter_exist);
		CheckBox childCheckBox = (CheckBox) convertView.findViewById(R.id.childCheckBox);
		// Existing chapters hide the checkbox with INVISIBLE, keeping its space, whereas
		// downloaded groups use GONE.
		if (chapter.isExsit()) {
			exit.setVisibility(View.VISIBLE);
			childCheckBox.setVisibility(View.INVISIBLE);
		} else {
			exit.setVisibility(View.GONE);
			childCheckBox.setVisibility(View.VISIBLE);
		}
		childText.setText(chapter.getTitle());
		// The checked state is applied even when the checkbox is hidden, so it stays in step with
		// the ChapterBuy object.
		childCheckBox.setChecked(chapter.isChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
