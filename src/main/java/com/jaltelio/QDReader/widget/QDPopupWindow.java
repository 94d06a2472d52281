/*
 * Wraps a popup's content in an inflated container that carries a translucent night-mode mask, and
 * makes showing and dismissing log failures instead of throwing. setContentView does the main
 * work. The first non-null, untagged view is moved into the container's popup slot and the mask
 * background is chosen. The method then re-enters with the container, which goes to the platform
 * and has its mask shown or hidden from the reader's night setting. Views tagged "Reader" skip the
 * wrapper, and dismissal is deferred through a Handler post rather than run inline.
 */
package com.jaltelio.QDReader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;

public class QDPopupWindow extends PopupWindow
{
	/**
	 * Inflated on the first wrapped setContentView and kept for the window's life; while it is
	 * null, the next untagged view gets wrapped.
	 */
	private View containerView;
	private boolean useCustomBackground;
	private int strokeWidth;
	private int cornerRadius;
	private View nightMask;

	public QDPopupWindow(Context context)
	{
		super(context, null);
	}

	public QDPopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public QDPopupWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Does not go through a Context constructor. The three values only affect the mask background
	 * chosen when setContentView first builds the container, so they must be in place before
	 * content is set.
	 */
	public QDPopupWindow(boolean useCustomBackground,int strokeWidth,int cornerRadius){
		this.useCustomBackground = useCustomBackground;
		this.strokeWidth = strokeWidth;
		this.cornerRadius = cornerRadius;
	}

	/**
	 * The platform constructor already routes contentView through the overridden setContentView,
	 * so containerView is set here for any non-null untagged view. The wrapped view is then given
	 * the requested size inside the popup slot.
	 */
	public QDPopupWindow(View contentView, int width, int height)
	{
		super(contentView, width, height);
		if (containerView != null)
		{
			RelativeLayout rlContainer = (RelativeLayout) containerView.findViewById(R.id.popup);
			if (rlContainer.getChildAt(0) != null)
			{
				rlContainer.getChildAt(0).setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			}
		}
	}

	@Override
	public void showAsDropDown(View anchor)
	{
		try
		{
			super.showAsDropDown(anchor);
		} catch (Exception e)
		{
			QDLog.exception(e);
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff)
	{
		try
		{
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Exception e)
		{
			QDLog.exception(e);
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		try
		{
		super.showAtLocation(parent, gravity, x, y);
		}catch (Exception e)
		{
			QDLog.exception(e);
		}
	}

	@Override
	public void setContentView(View contentView)
	{
		
		if(contentView!=null){
			// A view whose tag reads "Reader" goes to the platform as is, with no container or
			// mask.
			if(contentView.getTag()!=null&&"Reader".equals(String.valueOf(contentView.getTag()))){
				super.setContentView(contentView);
				return;
			}
		}else{
			return;
		}
		if (containerView == null)
		{
			// A view can have only one parent, so it is detached before being added to the
			// container; addView would throw otherwise.
			if (contentView.getParent() != null)
			{
				ViewGroup vp = (ViewGroup) contentView.getParent();
				vp.removeView(contentView);
			}
			containerView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.qdpopupwindow_layout, null);
			RelativeLayout rlContainer = (RelativeLayout) containerView.findViewById(R.id.popup);
			rlContainer.addView(contentView);
			nightMask = this.containerView.findViewById(R.id.night);
			// The rounded drawable needs all three values. With a zero stroke or radius, the mask
			// falls back to a plain fill of the same translucent black.
			if(useCustomBackground&&strokeWidth!=0&&cornerRadius!=0){
				
				nightMask.setBackgroundDrawable(createBackground(cornerRadius,strokeWidth));
			}else{
				nightMask.setBackgroundColor(0xB6000000);
			}
			// Re-enters with the container set, which also applies the night mask visibility
			setContentView(containerView);
		}
		else
		{
			// Once the container exists, later views reach this branch and are set without
			// wrapping. The existing mask's visibility still follows the night setting: 1 shows
			// it, and any other value hides it.
			super.setContentView(contentView);
			if(QDReaderUserSetting.getInstance().getSettingIsNight()==1){
				nightMask.setVisibility(View.VISIBLE);
			}else{
				nightMask.setVisibility(View.GONE);
			}
		}
	}
	private GradientDrawable createBackground(int cornerRadius,int strokeWidth){
		int colorShape = Color.parseColor("#b6000000");
		GradientDrawable m_gradientShape = new GradientDrawable();
		m_gradientShape.setColor(colorShape);
		m_gradientShape.setCornerRadius(cornerRadius);
		// A stroke colour of 0 is fully transparent, so the stroke adds no visible border.
		m_gradientShape.setStroke(strokeWidth, 0);
		return m_gradientShape;
	}

	@Override
	public void dismiss()
	{
		try
		{
			// new Handler() binds to the calling thread's Looper and throws on a thread without
			// one, which the catch logs. The DismissTask runs on a later pass of that loop, not
			// inside this call.
			Handler handler = new Handler();
			handler.post(new DismissTask(this));
		}catch (Exception e)
		{
			QDLog.exception(e);
		}
	}
	/**
	 * Direct path to the platform dismiss; failures here are printed rather than sent to QDLog.
	 */
	void dismissWindow()
	{
		try
		{
			super.dismiss();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
