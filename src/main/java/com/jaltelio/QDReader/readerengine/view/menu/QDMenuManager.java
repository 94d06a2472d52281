/*
 * Owns the reader's portrait menu, a QDSuperReaderMenu2 inside a QDReaderMenuPopupWin, and its
 * landscape menu, a QDReaderLandscapeMenu inside a QDPopupWindow. Each popup is built on first
 * show and reused afterwards. winList tracks the popups opened here, and both show methods call
 * closeAllWin first, so only one of them is up at a time. showReaderMenu does nothing until
 * initReaderMenu and setParentView have both been called. destroyMenu drops the portrait menu and
 * its popup, so initReaderMenu is needed again before the next showReaderMenu.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;

import java.util.ArrayList;

public class QDMenuManager {
    private Activity activity;
    private QDSuperReaderMenu2 readerMenu;
    private QDPopupWindow landscapeMenuWin;
    private QDReaderLandscapeMenu landscapeMenu;
    private QDReaderMenuPopupWin menuWin;
    private QDPopupWindow ttsPlayWin;
    private QDPopupWindow ttsDownWin;
    private View parentView;
    /**
     * Popups currently opened through this manager; it is emptied by closeAllWin.
     */
    private ArrayList<QDPopupWindow> winList;
    /**
     * Set by setCurrentPageType; a buy page turns off auto clicking in the landscape menu.
     */
    private QDRichPageType mCurrentPageType;

    public QDMenuManager(Activity activity) {
        this.activity = activity;
        winList = new ArrayList<>();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * Null entries and popups that are not showing are skipped, and the list is cleared afterwards
     * either way.
     */
    public void closeAllWin() {
        for (int i = 0; i < winList.size(); i++) {
            QDPopupWindow quickPopupWindow = winList.get(i);
            if (quickPopupWindow == null || !quickPopupWindow.isShowing()) {
                continue;
            }
            ViewUtil.dismissPopWindow(quickPopupWindow);
        }
        winList.clear();
    }

    /**
     * 初始化阅读页的菜单
     */
    public void initReaderMenu(QDReaderUserSetting userSetting, BookItem bookItem, IReaderMenuListener menuListener, View parent, QDSuperEngineView engineView) {
        // The menu is created here, but its popup only on the first showReaderMenu.
        readerMenu = new QDSuperReaderMenu2(activity, userSetting, bookItem, menuListener, engineView);
        readerMenu.setTag("Reader");
        readerMenu.setParent(parent);
    }

    /*
    显示阅读页的菜单栏
    **/
    public void showReaderMenu() {
        closeAllWin();
        if (readerMenu == null || parentView == null) {
            return;
        }
        if (menuWin != null) {
            winList.remove(menuWin);
        }
        // The popup is built once. Its dismiss listener resets the menu, and setPopupWin lets the
        // menu's own dismissMenu close this window.
        if (menuWin == null) {
            readerMenu.setTag("Reader");
            menuWin = new QDReaderMenuPopupWin(readerMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            menuWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (readerMenu != null)
                        readerMenu.resetAllMenu();
                }
            });
            readerMenu.setPopupWin(menuWin);
        }
        winList.add(menuWin);
        // Not focusable and not closed by outside touches, so the popup closes only through the
        // menu itself or the calls here.
        menuWin.setFocusable(false);
        menuWin.setOutsideTouchable(false);
        try {
            // Shown full size, anchored to the activity's decor view; a failure to show is logged,
            // not thrown.
            menuWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /*
    关闭阅读页的菜单栏
    **/
    public void closeReaderMenu() {
        // Hides only when the bottom bar is visible, but resets the menu in every case.
        if (readerMenu != null) {
            if (readerMenu.isMenuShow())
                readerMenu.hide();
            readerMenu.resetAllMenu();
        }
    }

    /*
    更换字体后，刷新菜单字体
    **/
    public void refreshMemuFontTypeface(String fontTypeFacePath) {
        if (readerMenu != null)
            readerMenu.refreshMenuFont(fontTypeFacePath);
    }

    public void showLandscapeMenu() {
        closeAllWin();
        // The landscape menu is built once and keeps its tag for later lookups.
        if (landscapeMenu == null) {
            landscapeMenu = new QDReaderLandscapeMenu(activity);
            landscapeMenu.setTag("Reader");
        }
        if (landscapeMenuWin != null)
            winList.remove(landscapeMenuWin);
        if (landscapeMenuWin == null) {
            landscapeMenuWin = new QDPopupWindow(landscapeMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landscapeMenu.setPopWin(landscapeMenuWin);
            landscapeMenuWin.setAnimationStyle(R.style.ReadMenu_Bottom_Anim_Style);
            landscapeMenuWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        landscapeMenuWin.setFocusable(false);
        landscapeMenuWin.setOutsideTouchable(false);
        winList.add(landscapeMenuWin);
        try {

            // On a buy page auto clicking is turned off; on any other or unknown page type it is
            // turned on.
            if (mCurrentPageType != null && mCurrentPageType==QDRichPageType.PAGE_TYPE_BUY) {
                landscapeMenu.setAutoClickable(false);
            }else {
                landscapeMenu.setAutoClickable(true);
            }
            landscapeMenuWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    public void closeLandscapeMenu() {
        // landscapeMenu and landscapeMenuWin are created together in showLandscapeMenu, so a
        // non-null menu means the window exists too.
        if (landscapeMenu != null && landscapeMenuWin.isShowing()) {
            landscapeMenuWin.dismiss();
        }
    }

    public QDReaderMenuPopupWin getMenuWin() {
        return menuWin;
    }

    public QDBaseReaderMenu getReaderMenu() {
        return readerMenu;
    }

    public QDPopupWindow getLandscapeMenuWin() {
        return landscapeMenuWin;
    }

    public QDReaderLandscapeMenu getLandscapeMenu() {
        return landscapeMenu;
    }

    /**
     * Only the portrait menu side is torn down; the landscape menu and its popup are kept.
     */
    public void destroyMenu() {
        if (readerMenu != null) {
            readerMenu.onDestroy();
            readerMenu = null;
        }
        menuWin = null;
        ttsPlayWin = null;
        ttsDownWin = null;
    }

    protected boolean isFullScreen() {
        return QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
    }

    public boolean isReaderMenuShow() {
        // Counts the menu as shown if its bottom bar or its second menu is visible.
        return readerMenu != null && (readerMenu.isMenuShow() || readerMenu.isSecondMenuShow());
    }

    public boolean isReaderLandscapeMenuShow() {
        return landscapeMenu != null && landscapeMenuWin.isShowing();
    }

    protected boolean isPortrait() {
        return QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
    }


    public void refreshMenuReadBg() {
        // The base implementation is empty, so any effect comes from QDSuperReaderMenu2.
        readerMenu.refreshReadBgLayout();
    }

    public void setCurrentPageType(QDRichPageType pageType) {
        mCurrentPageType = pageType;
    }
}
