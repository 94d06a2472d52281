/*
 * A panel of three buttons (left, centre and right) built from one inflated layout and added as
 * this view's only child. Each button is a TextView inside a FrameLayout, and the panel keeps each
 * pair in step. Visibility and enabled state are set on both views together, while clicks are
 * wired to the FrameLayouts through listener objects that receive this panel. Callers fill text
 * and icons with setButtonContent and register one OnSuspendPanelClickListener.
 */
package com.jaltelio.QDReader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QDSuspendPanel extends LinearLayout
{

	private View panelView;
	/**
	 * Public so callers can reach the centre and right labels directly; the left one is
	 * package-visible.
	 */
	public TextView centerButton,rightButton;
	TextView leftButton;
	private Context context;
	private FrameLayout leftLayout,centerLayout,rightLayout;
	public QDSuspendPanel(Context context)
	{
		super(context);
		this.context = context;
        initViews();
	}

	public QDSuspendPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
        initViews();
	}
	
	@SuppressLint("NewApi")
	public QDSuspendPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        initViews();
	}

	/**
	 * Runs from each constructor, so the child views exist before any setter can be called.
	 */
	private void initViews()
	{
		
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the layout's own root layout_ attributes are not applied;
        // addView then gives it default LinearLayout params.
        panelView = inflater.inflate(R.layout.suspend_panel_layout, null);
        leftButton = (TextView) panelView.findViewById(R.id.btnLeft);
        centerButton = (TextView) panelView.findViewById(R.id.btnCenter);
        rightButton = (TextView) panelView.findViewById(R.id.btnRight);
        leftLayout=(FrameLayout) panelView.findViewById(R.id.btnLeftLayout);
        centerLayout=(FrameLayout) panelView.findViewById(R.id.btnCenterLayout);
        rightLayout=(FrameLayout) panelView.findViewById(R.id.btnRightLayout);
        
        this.addView(panelView);
        // Clicks go to the FrameLayout wrappers, so the whole cell, not just the text, is the
        // touch target.
        leftLayout.setOnClickListener(new LeftButtonClickListener(this));
        centerLayout.setOnClickListener(new CenterButtonClickListener(this));
        rightLayout.setOnClickListener(new RightButtonClickListener(this));
		
	}
	

	public void setButtonContent(Spanned leftText, Drawable leftDrawable, Spanned centerText, Drawable centerDrawable, Spanned rightText, Drawable rightDrawable)
	{
	
		leftButton.setText(leftText);
		centerButton.setText(centerText);
		rightButton.setText(rightText);

		// All three cells get the same selector on every call, replacing any background set
		// earlier.
		leftLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
		centerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
		rightLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
		
		// A null drawable skips the call, so an icon set by an earlier call stays in place; only
		// the left compound position is used.
		if(leftDrawable!=null)
			leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		
		if(centerDrawable!=null)
			centerButton.setCompoundDrawablesWithIntrinsicBounds(centerDrawable, null, null, null);
		
		if(rightDrawable!=null)
			rightButton.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
	}
	
	/**
	 * Only one listener is held; setting another replaces it.
	 */
	OnSuspendPanelClickListener clickListener;
	public void setOnQDSuspendPanelClickListener(OnSuspendPanelClickListener listener)
	{
		clickListener = listener;
	}
	
	/**
	 * Hiding uses GONE on both the cell and its label, so the cell takes no space.
	 */
	public void setBtnLeftVisible(boolean isShow){
		if(isShow){
			leftButton.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
		}else{
			leftButton.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
		}
	}
	
	public void setBtnCenterVisible(boolean isShow){
		if(isShow){
			centerButton.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.VISIBLE);
		}else{
			centerButton.setVisibility(View.GONE);
			centerLayout.setVisibility(View.GONE);
		}
	}
	
	public void setBtnRightVisible(boolean isShow){
		if(isShow){
			rightButton.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
		}else{
			rightButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Enabled state is applied to the label and the cell together, so the label's look and the
	 * cell's clickability stay matched.
	 */
	public void setBtnLeftEnable(boolean isenable){
		leftButton.setEnabled(isenable);
		leftLayout.setEnabled(isenable);
	}
	
	public void setBtnCenterEnable(boolean isenable){
		centerButton.setEnabled(isenable);
		centerLayout.setEnabled(isenable);
	}
	
	public void setBtnRightEnable(boolean isenable){
		rightButton.setEnabled(isenable);
		rightLayout.setEnabled(isenable);
	}
}
