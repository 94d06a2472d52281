/*
 * Single no-argument callback, onDialogClose, for an implementer to react to.
 */
package cn.xs8.app.activity.news.Iinterface;

public interface OffersWallDialogListener {
    public void onDialogClose();
}
