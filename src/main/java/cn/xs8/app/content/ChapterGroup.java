/*
 * Models a named group of ChapterBuy items whose checked state flows both ways. changeChecked
 * flips the group's state and pushes it to registered observers. update pulls the state back by
 * recomputing it from the children.
 */
package cn.xs8.app.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 章节分组
 * 
 * 
 */
public class ChapterGroup extends Observable implements Observer {

	private String name;
	private List<ChapterBuy> chapterList = new ArrayList<ChapterBuy>();
	private boolean isChecked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Unlike changeChecked, this sets the flag without notifying observers.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<ChapterBuy> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<ChapterBuy> cityList) {
		this.chapterList = cityList;
	}

	// 选中或取消选中整个分组的子元素
	public void changeChecked() {
		isChecked = !isChecked;
		// java.util.Observable ignores notifyObservers unless setChanged ran first; the new state
		// is passed on as a Boolean.
		setChanged();
		notifyObservers(isChecked);
	}

	// 子元素是否全部选中或没有选中，只要有一个子元素没选中，那么分组不选中
	@Override
	public void update(Observable observable, Object data) {
		// Starts true, so an empty chapter list leaves the group checked; both update arguments
		// are ignored.
		boolean allChecked = true;
		for (ChapterBuy chapterBuy : chapterList) {
			if (!chapterBuy.isChecked()) {
				allChecked = false;
			}
		}
		isChecked = allChecked;
	}

}
