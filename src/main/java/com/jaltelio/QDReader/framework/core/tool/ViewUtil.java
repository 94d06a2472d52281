/*
 * Null-tolerant dismissal helpers for dialogs and popups, plus the same recursive alpha walk found
 * in TintColorUtil. The walk recurses into nested groups. It fades every ImageView, every TextView
 * (text, icons and background), and the backgrounds of other views tagged "readmenu_line".
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.log.Logger;

public class ViewUtil {
	
	 public static void setViewGroupAllViewAlpha(ViewGroup viewGroup, int alpha){
		  for (int i = 0; i < viewGroup.getChildCount(); i++) {
		   /*
		    * 如果是 ViewGroup 进行递归
		    */
		   if (viewGroup.getChildAt(i)  instanceof  ViewGroup) {
		    setViewGroupAllViewAlpha((ViewGroup)viewGroup.getChildAt(i),alpha);
		    continue;
		   }
		   /*
		    *  如果是 ImageView 设置其透明度
		    */
		   if (viewGroup.getChildAt(i)  instanceof  ImageView) {
		    ImageView imageView = (ImageView)viewGroup.getChildAt(i);
		    setAlpha(imageView,alpha);
		    continue;
		   }
		   /*
		    *  如果是 TextView 设置其文本及图标的透明度
		    */
		   if (viewGroup.getChildAt(i)  instanceof  TextView) {
			   TextView textView = (TextView)viewGroup.getChildAt(i);
				if (textView.getCompoundDrawables() != null
						&& textView.getCompoundDrawables().length > 0) {
					for (Drawable drawable : textView.getCompoundDrawables()) {
						if (drawable != null) {
							setAlpha(drawable, alpha);
						}
					}
				}
				setAlpha(textView, alpha);
		    continue;
		   }
		   /*
		    *  如果是 View 且 tag 为 readmenu_line，设置其背景透明度
		    */
		   if (viewGroup.getChildAt(i)  instanceof  View) {
		    View viewTemp = viewGroup.getChildAt(i);
		    if (viewTemp.getTag() != null) {
		     if (viewTemp.getTag().equals("readmenu_line")) {
		    	 viewTemp.getBackground().setAlpha(alpha);
		     }
		    }
		    continue;
		   }
		  }
		 }

	
	private static void setAlpha(ImageView imageView, int alpha) {
		imageView.setAlpha(alpha);
	}
	
	private static void setAlpha(Drawable drawable, int alpha) {
		drawable.setAlpha(alpha);
	}
	
	/**
	 * Alpha is on the 0–255 scale: withAlpha gives every state color the same alpha, and a
	 * non-null background is faded too.
	 */
	private static void setAlpha(TextView textView, int alpha) {
		textView.setTextColor(textView.getTextColors().withAlpha(alpha));
		Drawable background = textView.getBackground();
		if (background != null) {
			background.setAlpha(alpha);
		}
	}
	
	/**
	 * A null argument is ignored, and any exception thrown by dismiss is logged rather than passed
	 * to the caller.
	 */
	public static void dismissDialog(DialogInterface dialogInterface) {
		if (dialogInterface != null) {
			try {
				dialogInterface.dismiss();
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}
	/**
	 * Same rules as dismissDialog: null is ignored, and exceptions are logged, not rethrown.
	 */
	public static void dismissPopWindow(PopupWindow popupWindow) {
		if (popupWindow != null) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}
}
