/*
 * Shows three book covers as an overlapping stack: two side covers cropped to their outer edges,
 * with a full middle cover drawn over them. The three QDImageViews are created once and positioned
 * by hand in onLayout from this view's own size, so their WRAP_CONTENT params play no part in
 * placement. Array slot 0 is the left cover, 1 the right and 2 the middle; the middle is added
 * last, so it draws on top. Public setters take book ids and fall back to a default cover for ids
 * of zero or less.
 */
package com.jaltelio.QDReader.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;

public class QDTripleOverloppedImageView extends RelativeLayout
{
	private QDImageView[] coverViews;
	/**
	 * Always 2 in the shown code. It divides the side covers' top inset and, at 2, gives them the
	 * same inset at the bottom.
	 */
	private int stackCount = 2;
	private Context context;
	public QDTripleOverloppedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initDefaultCovers();
		applyShadows();
	}

	public QDTripleOverloppedImageView(Context context)
	{
		super(context);
		this.context = context;
		initDefaultCovers();
		applyShadows();
	}

	/**
	 * Builds the views only when the array is missing or not three long, so every public entry
	 * point can call it to ensure the slots exist without adding duplicates.
	 */
	private void createCoverViews()
	{
		if (coverViews == null || coverViews.length !=3)
		{
			coverViews = new QDImageView[3];
			for (int i = 0; i < 3; i++)
			{
				coverViews[i] = new QDImageView(getContext());
				LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				switch (i)
				{ 
				case 0:
					// FOCUS_CROP with focus (0,0) keeps the image's top-left part, so the left
					// cover shows its left edge. The right cover uses (1,0) to keep its right
					// edge, and the middle stretches with FIT_XY.
					coverViews[0].getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
					coverViews[0].getHierarchy().setActualImageFocusPoint(new PointF(0, 0));
					break;
				case 1:
					coverViews[1].getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
					coverViews[1].getHierarchy().setActualImageFocusPoint(new PointF(1, 0));
					break;
				case 2:
					coverViews[2].getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
					break;
				}
				addView(coverViews[i], contentLayoutParams);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		createCoverViews();
		// The l, t, r and b arguments are ignored; positions come from getWidth and getHeight.
		// These are zero before the first size pass, in which case each layout helper does
		// nothing.
		int width = this.getWidth();
		int height = this.getHeight();
		layoutLeftCover(coverViews[0], width, height);
		layoutRightCover(coverViews[1], width, height);
		layoutMiddleCover(coverViews[2], width, height);
	}

	private void layoutLeftCover(QDImageView coverView, int width, int height)
	{
		if (coverView != null && width > 0 && height > 0)
		{
			// For a 340 by 160 view, top = 160 / 8 / 2 = 10, so the left cover spans x 0 to 100
			// (340 * 5 / 17) and y 10 to 150.
			int top = height / 8 / ( stackCount > 0 ? stackCount : 1);
			coverView.layout(0, top, width * 5 / 17,
					stackCount == 2 ? height - top : height);
		}
	}

	private void layoutRightCover(QDImageView coverView, int width, int height)
	{
		if (coverView != null && width > 0 && height > 0)
		{
			// With width 340, the right cover starts at 240 (340 * 12 / 17), mirroring the left
			// cover's 100-wide strip.
			int left = width * 12 / 17;
			int top = height / 8 / ( stackCount > 0 ? stackCount : 1);
			coverView.layout(left, top, width,
					stackCount == 2 ? height - top : height);
		}
	}

	private void layoutMiddleCover(QDImageView coverView, int width, int height)
	{
		if (coverView != null && width > 0 && height > 0)
		{
			// Spans 5/34 to 29/34 of the width, which is 50 to 290 for width 340, so it covers the
			// inner 50 pixels of each side cover at full height.
			coverView.layout(width * 5 / 34, 0, width * 29 / 34, height);
		}
	}

	private void initDefaultCovers()
	{
		createCoverViews();
		setLeftDefaultCover();
		setMiddleDefaultCover();
		setRightDefaultCover();
	}

	private void setLeftDefaultCover()
	{
		coverViews[0].setDefaultImage(R.drawable.booklist_defaultcover, R.drawable.booklist_defaultcover);
	}

	private void setMiddleDefaultCover()
	{
		coverViews[2].setDefaultImage(R.drawable.booklist_defaultcover, R.drawable.booklist_defaultcover);
	}

	private void setRightDefaultCover()
	{
		coverViews[1].setDefaultImage(R.drawable.booklist_defaultcover, R.drawable.booklist_defaultcover);
	}

	/**
	 * The argument order follows screen position, not array index: middle goes to slot 2 and right
	 * to slot 1.
	 */
	public void setBookCovers(long left, long middle, long right)
	{
		createCoverViews();
		setLeftBookCover(left);
		setMiddleBookCover(middle);
		setRightBookCover(right);
	}

	public void setLeftBookCover(long left)
	{
		createCoverViews();
		// Ids above zero are handed to the image view; zero or negative ids restore the default
		// cover and clear the image URL.
		if (left > 0)
		{
			coverViews[0].setBookid(left);
		} else
		{
			setLeftDefaultCover();
			coverViews[0].setImageUrl(null);
		}
	}

	public void setMiddleBookCover(long middle)
	{
		createCoverViews();
		if (middle > 0)
		{
			coverViews[2].setBookid(middle);
		} else
		{
			setMiddleDefaultCover();
			coverViews[2].setImageUrl(null);
		}
	}

	public void setRightBookCover(long right)
	{
		createCoverViews();
		if (right > 0)
		{
			coverViews[1].setBookid(right);
		} else
		{
			setRightDefaultCover();
			coverViews[1].setImageUrl(null);
		}
	}

	/**
	 * Called from each constructor; every cover gets the same shadow background.
	 */
	public void applyShadows()
	{
		createCoverViews();
		setLeftShadow();
		setMiddleShadow();
		setRightShadow();
	}

	private void setLeftShadow()
	{
		coverViews[0].setBackgroundResource(R.drawable.book_cover_shandow_fen);
	}

	private void setMiddleShadow()
	{
		coverViews[2].setBackgroundResource(R.drawable.book_cover_shandow_fen);
	}

	private void setRightShadow()
	{
		coverViews[1].setBackgroundResource(R.drawable.book_cover_shandow_fen);
	}
	
}
