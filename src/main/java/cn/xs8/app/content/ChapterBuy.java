package cn.xs8.app.content;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * One chapter of the batch-download list: its id, title, price and whether it is VIP or already
 * downloaded, and whether it is checked. A chapter and its ChapterGroup observe each other: checking
 * the group checks its chapters, and a chapter's change lets the group recount. The fields are the
 * members of the stored catalogue (viptext "1" marks a VIP chapter); the observers are kept aside, out
 * of what is read from it and of what the download intent carries.
 */
public class ChapterBuy implements Observer, Serializable {
	private static final long serialVersionUID = 1L;

	private int tid;
	private String title;
	private int cost_coin;
	private String viptext;
	private boolean exsit;
	private boolean checked;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCost_coin() {
		return cost_coin;
	}

	public void setCost_coin(int cost_coin) {
		this.cost_coin = cost_coin;
	}

	public boolean isVip() {
		return "1".equals(viptext);
	}

	public boolean isExsit() {
		return exsit;
	}

	public void setExsit(boolean exsit) {
		this.exsit = exsit;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private transient Changes changes;

	private static class Changes extends Observable {
		void tell(Object data) {
			setChanged();
			notifyObservers(data);
		}
	}

	public void addObserver(Observer observer) {
		if (changes == null) {
			changes = new Changes();
		}
		changes.addObserver(observer);
	}

	/** Flips the check and tells the observing group. */
	public void changeChecked() {
		checked = !checked;
		if (changes != null) {
			changes.tell(checked);
		}
	}

	/** The group was checked or unchecked: this chapter follows it. */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Boolean) {
			checked = (Boolean) data;
		}
	}
}
