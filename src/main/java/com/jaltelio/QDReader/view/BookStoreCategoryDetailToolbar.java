/*
 * Provides a three-tab toolbar (category, sort, filter) for a book store category list; each tab
 * opens a dropdown panel and places an arrow under the tapped tab. setCategoryId creates the three
 * panels and wires them to one shared listener, which forwards every selection as a key/value pair
 * to the CategoryToolbarChangedListener. setJsonObject then feeds the same JSON to all three
 * panels. setCategoryId has to come before setJsonObject, which uses the panels without null
 * checks. Tab clicks before it only move the arrow.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.view.dialog.CategoryPanel;
import com.jaltelio.QDReader.view.dialog.FilterPanel;
import com.jaltelio.QDReader.view.dialog.PanelSelectListener;
import com.jaltelio.QDReader.view.dialog.SortPanel;

import org.json.JSONObject;

public class BookStoreCategoryDetailToolbar extends LinearLayout implements View.OnClickListener
{
	BaseActivity activity;
	TextView categoryText;
	TextView sortText;
	TextView filterText;
	View categoryLayout;
	View sortLayout;
	View filterLayout;
	ImageView arrowImage;
	int categoryId;
	/**
	 * Passed to the category panel only inside setJsonObject, so it must be set before that call
	 * to take effect.
	 */
	private int categoryType = 0;
	CategoryPanel categoryPanel;
	SortPanel sortPanel;
	FilterPanel filterPanel;
	/**
	 * Shared by all three panels; selections are dropped while no changed listener is set.
	 */
	PanelSelectListener panelListener = new PanelSelectListener() {

		@Override
		public void onSelected(String key, String value)
		{
			if (onChangedListener!=null)
				onChangedListener.onChanged(key, value);
		}
	};
	CategoryToolbarChangedListener onChangedListener;
	
	
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public void setOnChangedListener(CategoryToolbarChangedListener onChangedListener)
	{
		this.onChangedListener = onChangedListener;
	}

	public BookStoreCategoryDetailToolbar(Context context)
	{
		super(context);
		activity = (BaseActivity) context;
		// Both constructors inflate the layout, so the widget fields are ready as soon as
		// construction returns.
		initViews();
	}

	public BookStoreCategoryDetailToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (BaseActivity) context;
		initViews();
	}

	private void initViews()
	{
		setOrientation(LinearLayout.VERTICAL);
		// Attaches the toolbar layout directly to this LinearLayout, so the findViewById calls
		// below search inside it.
		LayoutInflater.from(activity).inflate(R.layout.bookstore_category_detail_toobar, this, true);
		arrowImage = (ImageView) findViewById(R.id.filter_bottom_arrow);
		// The arrow stays hidden until the first tab click positions it.
		arrowImage.setVisibility(View.GONE);

		categoryText = (TextView) findViewById(R.id.filter_text_category);
		sortText = (TextView) findViewById(R.id.filter_text_sort);
		filterText = (TextView) findViewById(R.id.filter_text_filter);

		categoryLayout = findViewById(R.id.bookstore_category_detail_layout1);
		sortLayout = findViewById(R.id.bookstore_category_detail_layout2);
		filterLayout = findViewById(R.id.bookstore_category_detail_layout3);

		categoryLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
		// A negative id builds the category panel with no category passed in; a zero or positive
		// id is handed to the panel. Each call builds fresh sort and filter panels as well.
		if (this.categoryId < 0) {
			categoryPanel = new CategoryPanel(activity, this);
			
		}else {
			categoryPanel = new CategoryPanel(activity, this, this.categoryId);
		}
		sortPanel = new SortPanel(activity, this);
		filterPanel = new FilterPanel(activity, this);

		categoryPanel.setPanelSelectListener(panelListener);
		sortPanel.setPanelSelectListener(panelListener);
		filterPanel.setPanelSelectListener(panelListener);
	}

	public void setJsonObject(JSONObject json)
	{
		categoryPanel.setCategoryType(categoryType);
		categoryPanel.setJsonObject(json);
		
		sortPanel.setJsonObject(json);
		filterPanel.setJsonObject(json);
	}

	@Override
	public void onClick(View v)
	{
		// each tab opens its panel and moves the arrow under the tab's center
		if (v.getId() == R.id.bookstore_category_detail_layout1)
		{
			// Closing all panels first keeps at most one open when switching tabs.
			dismissPanels();
			if (categoryPanel != null)
			{
				categoryPanel.show();
			}

			// Centres the arrow under the tab as tab x plus half its width minus half the drawable
			// width, using integer halves. With tab x 0, width 360 and a 24-pixel arrow: 0 + 180 -
			// 12 = 168.
			float xPosition = com.nineoldandroids.view.ViewHelper.getX(categoryLayout) + categoryLayout.getWidth() / 2 - (arrowImage.getDrawable().getIntrinsicWidth() / 2);
			com.nineoldandroids.view.ViewHelper.setX(arrowImage, xPosition);
			arrowImage.setVisibility(View.VISIBLE);
		}
		else if (v.getId() == R.id.bookstore_category_detail_layout2)
		{
			dismissPanels();
			if (sortPanel != null)
			{
				sortPanel.show();
			}

			float xPosition = com.nineoldandroids.view.ViewHelper.getX(sortLayout) + sortLayout.getWidth() / 2 - (arrowImage.getDrawable().getIntrinsicWidth() / 2);
			com.nineoldandroids.view.ViewHelper.setX(arrowImage, xPosition);
			arrowImage.setVisibility(View.VISIBLE);
		}
		else if (v.getId() == R.id.bookstore_category_detail_layout3)
		{
			dismissPanels();
			if (filterPanel != null)
			{
				filterPanel.show();
			}

			float xPosition = com.nineoldandroids.view.ViewHelper.getX(filterLayout) + filterLayout.getWidth() / 2 - (arrowImage.getDrawable().getIntrinsicWidth() / 2);
			com.nineoldandroids.view.ViewHelper.setX(arrowImage, xPosition);
			arrowImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each panel is null-checked because the panels exist only after setCategoryId.
	 */
	private void dismissPanels()
	{
		if (categoryPanel != null)
			categoryPanel.dismiss();
		if (sortPanel != null)
			sortPanel.dismiss();
		if (filterPanel != null)
			filterPanel.dismiss();
	}
}
