/*
 * Declares a single callback, onDialogClose, for notification when a dialog closes.
 */
package cn.xs8.app.activity.news;

public interface OffersWallDialogListener {
	public void onDialogClose();
}
