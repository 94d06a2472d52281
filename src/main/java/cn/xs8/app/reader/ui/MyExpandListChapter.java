/*
 * Groups a flat chapter catalogue into blocks of 30 for an ExpandableListView and opens the tapped
 * chapter. Group g covers list indices g*30 to g*30+29, and the last group holds the remainder.
 * Each child row highlights the chapter whose tid equals mTid and marks it as downloaded or not.
 * When the stored limit book id equals mBid, VIP chapters are always marked not downloaded. A tap
 * that passes an 800 ms debounce sends the chapter's tid to the activity's jumpToChapter.
 */
package cn.xs8.app.reader.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentChapterResultInfo;
import cn.xs8.app.utils.GeneralUtil;

import java.util.List;

public class MyExpandListChapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener {
	List<BookCatalogue> infos;
	/**
	 * Chapters per group; getChild, getChildView and onChildClick all map a group and child to a
	 * list index as group * 30 + child.
	 */
	private final static int GroupConunt = 30;
	/**
	 * Parsed from chapterId in the constructor, so a non-numeric id throws NumberFormatException
	 * there.
	 */
	public long mTid = 0;
	/**
	 * Static, so the debounce window is shared by every adapter instance.
	 */
	private static long lastClickTime;
	public String mBid;
	BookReaderActivity activity;

	public MyExpandListChapter(List<BookCatalogue> infos, String mId,
			String chapterId, BookReaderActivity activity) {
		this.infos = infos;
		this.mBid = mId;
		this.activity = activity;
		this.mTid = Long.parseLong(chapterId);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Example: group 2, child 5 maps to list index 65.
		return infos.get(groupPosition * GroupConunt + childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example with 65 chapters: there are 3 groups, groups 0 and 1 hold 30 each and group 2
		// holds 65 - 60 = 5.
		if (groupPosition + 1 < getGroupCount()) {
			return GroupConunt;
		} else {
			return infos.size() - GroupConunt * groupPosition;
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged on every call; convertView is not used here.
		ItemTag tag = new ItemTag();
		View view = activity.getLayoutInflater().inflate(
				R.layout.reader_chapter_layout, null);
		tag.chapter = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_text);
		tag.arraw = (TextView) view.findViewById(R.id.inner_right);
		tag.vip = view.findViewById(R.id.inner_left);
		tag.rl = (RelativeLayout) view.findViewById(R.id.inner_rl);
		view.setTag(tag);
		BookCatalogue catalogue = infos.get(groupPosition * GroupConunt + childPosition);
		// Only the row whose tid matches the current chapter gets the selected text colour.
		if (catalogue.getTid() == mTid) {
			tag.chapter.setTextColor(activity.getResources().getColor(
					R.color.expand_itemtextselect));
			// 不同书下载情况
			String bookId = GeneralUtil.getLimitBookId(activity);
			if (bookId != null && mBid.equals(bookId)) {
				if (catalogue.isVip()) {
					tag.arraw.setTextColor(activity.getResources().getColor(
							R.color.expand_line_color));
				} else {
					tag.arraw.setTextColor(activity.getResources().getColor(
							R.color.expand_itemtextselect));
				}
			} else {
				tag.arraw.setTextColor(activity.getResources().getColor(
						R.color.expand_itemtextselect));
			}
		}
		if (catalogue.isVip()) {
			tag.vip.setVisibility(View.VISIBLE);
		} else {
			tag.vip.setVisibility(View.INVISIBLE);
		}
		String bookId = GeneralUtil.getLimitBookId(activity);
		// For the limit book a VIP chapter shows not downloaded even when it exists locally, and
		// its label keeps whatever colour was set above.
		if (bookId != null && mBid.equals(bookId)) {
			if (catalogue.isExsit() && !catalogue.isVip()) {
				tag.arraw.setTextColor(activity.getResources().getColor(
						R.color.expand_itemtextselect));
				tag.arraw.setText("已下载");
			} else {
				tag.arraw.setText("未下载");
			}
		} else {
			if (catalogue.isExsit()) {
				tag.arraw.setTextColor(activity.getResources().getColor(
						R.color.expand_itemtextselect));
				tag.arraw.setText("已下载");
			} else {
				tag.arraw.setText("未下载");
			}
		}
		tag.chapter.setText(catalogue.getTitle());
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		if (TextUtils.isEmpty(GroupConunt + "")
				|| TextUtils.isEmpty(infos + "")) {
			return 0;
		}
		// Example: 65 / 30f = 2.17, which rounds up to 3 groups, and an empty list gives 0.
		return (int) Math.ceil((infos.size() / (float) GroupConunt));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupTag tag;
		if (convertView == null) {
			tag = new GroupTag();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.reader_chaptergroup_layout, null);
			tag.chapter = (TextView) convertView
					.findViewById(R.id.xs8_news_table_item_txt_text);
			tag.arraw = convertView.findViewById(R.id.inner_right);
			convertView.setTag(tag);
		}
		tag = (GroupTag) convertView.getTag();
		// Example: group 0 reads 第1章---第 30章, and the last group of a 65-chapter list uses its
		// child count to end at 65.
		String exsit = "第" + (GroupConunt * groupPosition + 1) + "章---第 "
				+ (GroupConunt * groupPosition + getChildrenCount(groupPosition))
				+ "章";
		tag.chapter.setText(exsit);
		// A collapsed group shows the up arrow and an expanded one the down arrow.
		if (!isExpanded) {
			tag.arraw.setBackgroundResource(R.drawable.reader_chapter_arrow_up);
		} else {
			tag.arraw.setBackgroundResource(R.drawable.reader_chapter_arrow_down);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Empties the list the caller passed in, because the adapter keeps that same list rather than
	 * a copy.
	 */
	public void clear() {
		infos.clear();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 防抖动
		if (isFastDoubleClick()) {
			return false;
		}

		// 从新载入章节
		BookCatalogue catalogue = infos.get(groupPosition * GroupConunt + childPosition);
		IntentChapterResultInfo info = new IntentChapterResultInfo(catalogue.getTid());
		activity.jumpToChapter(info.getTid());
		return true;
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click counts as a double click only if it comes 1 to 799 ms after the last accepted
		// one, and lastClickTime moves only on accepted clicks, so a burst of taps opens one
		// chapter.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	class ItemTag {
		TextView chapter;
		TextView arraw;
		View vip;
		RelativeLayout rl;
	}

	class GroupTag {
		TextView chapter;
		View arraw;
	}
}
