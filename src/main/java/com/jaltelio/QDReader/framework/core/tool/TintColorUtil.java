/*
 * Applies color tints and alpha to Android views, either to one view or drawable at a time or by
 * walking a ViewGroup tree recursively. The tree walkers test each child by type in a fixed order
 * (ViewGroup, then ImageView, then TextView, then any other View), and each branch ends in
 * continue, so only the first matching branch acts. setViewGroupTintColorByTag and
 * setViewGroupAlpha change only children whose tag equals the given string.
 * setViewGroupAllViewAlpha ignores tags, except for other views, where only those tagged
 * "readmenu_line" are changed.
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class TintColorUtil {

	/**
	 * MULTIPLY scales each color channel of the image by the tint, so white pixels take the tint
	 * color and black pixels stay black.
	 */
	public static void setColorFilter(ImageView imageView, int color) {
		imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	public static void setColorFilter(Drawable drawable, int color) {
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
	
	public static void setTextTintColor(TextView textView, int color) {
		textView.setTextColor(color);
	}

	/**
	 * Replaces the background with a plain color, then sets that background's alpha to 240 of 255
	 * (about 94 percent opaque).
	 */
	public static void setTintColor(View view, int color) {
		view.setBackgroundColor(color);
		view.getBackground().setAlpha(240);
	}

	private static void setAlpha(SeekBar seekBar, int alpha) {
	}

	/**
	 * The int overload works on the 0–255 scale and fades the drawn image.
	 */
	private static void setAlpha(ImageView imageView, int alpha) {
		imageView.setAlpha(alpha);
	}

	private static void setAlpha(Drawable drawable, int alpha) {
		drawable.setAlpha(alpha);
	}

	/**
	 * withAlpha puts the same alpha on every state color (pressed, disabled and so on) of the text
	 * color list; a background, if present, is faded as well.
	 */
	private static void setAlpha(TextView textView, int alpha) {
		textView.setTextColor(textView.getTextColors().withAlpha(alpha));
		Drawable background = textView.getBackground();
		if (background != null) {
			background.setAlpha(alpha);
		}
	}

	/**
	 * Requires that an image drawable is set on the ImageView.
	 */
	public static void clearColorFilter(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		clearColorFilter(drawable);
	}

	public static void clearColorFilter(Drawable drawable) {
		drawable.clearColorFilter();
	}

	public static void setViewGroupTintColorByTag(ViewGroup viewGroup,
			String tag, int filterColor) {
		// Nested ViewGroups are only recursed into and are never tinted themselves, even when they
		// carry the tag.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			/*
			 * 如果是 ViewGroup 进行递归
			 */
			if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				setViewGroupTintColorByTag((ViewGroup) viewGroup
						.getChildAt(i), tag, filterColor);
				continue;
			}
			/*
			 * 如果是 ImageView 设置其 drawable 的颜色值，需要有tag的时候，在执行操作
			 */
			if (viewGroup.getChildAt(i) instanceof ImageView) {
				ImageView imageView = (ImageView) viewGroup.getChildAt(i);
				if (imageView.getTag() != null) {
					// Tags are matched with equals, so only a tag equal to this String matches; a
					// tag of another type, such as an Integer, never does.
					if (imageView.getTag().equals(tag)) {
						setColorFilter(imageView, filterColor);
					}
				}
				continue;
			}
			/*
			 * 如果是 TextView 设置其文本颜色，需要有tag的时候，在执行操作
			 */
			if (viewGroup.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView) viewGroup.getChildAt(i);
				if (textView.getTag() != null) {
					if (textView.getTag().equals(tag)) {
						// The compound drawable array holds the left, top, right and bottom slots,
						// and empty slots are null; each icon present is tinted, and then the text
						// color is set.
						if (textView.getCompoundDrawables() != null
								&& textView.getCompoundDrawables().length > 0) {
							for (Drawable drawable : textView
									.getCompoundDrawables()) {
								if (drawable != null) {
									setColorFilter(drawable, filterColor);
								}
							}
						}
						setTextTintColor(textView, filterColor);
					}
				}
				continue;
			}
			/*
			 * 其他 View 目前不做处理
			 */
			if (viewGroup.getChildAt(i) instanceof View) {
				View viewTemp = viewGroup.getChildAt(i);
				if (viewTemp.getTag() != null) {
					if (viewTemp.getTag().equals(tag)) {
					}
				}
				continue;
			}
		}
	}

	public static void setViewGroupAlpha(ViewGroup viewGroup, String tag,
			int alpha) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			/*
			 * 如果是 ViewGroup 进行递归
			 */
			if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				// Same traversal and tag rule as the tint walk, but it changes alpha instead of
				// color.
				setViewGroupAlpha(
						(ViewGroup) viewGroup.getChildAt(i), tag, alpha);
				continue;
			}
			/*
			 * 如果是 ImageView 设置其透明度，需要有tag的时候，在执行操作
			 */
			if (viewGroup.getChildAt(i) instanceof ImageView) {
				ImageView imageView = (ImageView) viewGroup.getChildAt(i);
				if (imageView.getTag() != null) {
					if (imageView.getTag().equals(tag)) {
						setAlpha(imageView, alpha);
					}
				}
				continue;
			}
			/*
			 * 如果是 TextView 设置其文本及图标的透明度，需要有tag的时候，在执行操作
			 */
			if (viewGroup.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView) viewGroup.getChildAt(i);
				if (textView.getTag() != null) {
					if (textView.getTag().equals(tag)) {
						if (textView.getCompoundDrawables() != null
								&& textView.getCompoundDrawables().length > 0) {
							for (Drawable drawable : textView
									.getCompoundDrawables()) {
								if (drawable != null) {
									setAlpha(drawable, alpha);
								}
							}
						}
						// Also fades the TextView's background, not only its text.
						setAlpha(textView, alpha);
					}
				}
				continue;
			}
			/*
			 * SeekBar 不做处理
			 */
			if (viewGroup.getChildAt(i) instanceof SeekBar) {
				continue;
			}
			/*
			 * 其他 View 目前不做处理
			 */
			if (viewGroup.getChildAt(i) instanceof View) {
				continue;
			}
		}
	}

	/**
	 * Every ImageView and TextView in the tree is faded, whatever its tag.
	 */
	public static void setViewGroupAllViewAlpha(ViewGroup viewGroup,
			int alpha) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			/*
			 * 如果是 ViewGroup 进行递归
			 */
			if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				setViewGroupAllViewAlpha(
						(ViewGroup) viewGroup.getChildAt(i), alpha);
				continue;
			}
			/*
			 * 如果是 ImageView 设置其透明度
			 */
			if (viewGroup.getChildAt(i) instanceof ImageView) {
				ImageView imageView = (ImageView) viewGroup.getChildAt(i);
				setAlpha(imageView, alpha);
				continue;
			}
			/*
			 * 如果是 TextView 设置其文本及图标的透明度
			 */
			if (viewGroup.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView) viewGroup.getChildAt(i);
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
			 * 如果是 View 且 tag 为 readmenu_line，设置其背景透明度
			 */
			if (viewGroup.getChildAt(i) instanceof View) {
				View viewTemp = viewGroup.getChildAt(i);
				if (viewTemp.getTag() != null) {
					// Requires that views tagged "readmenu_line" have a background drawable.
					if (viewTemp.getTag().equals("readmenu_line")) {
						viewTemp.getBackground().setAlpha(alpha);
					}
				}
				continue;
			}
		}
	}
}
