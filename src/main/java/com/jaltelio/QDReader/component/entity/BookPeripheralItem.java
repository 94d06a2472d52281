/*
 * Describes one entry with a title, description, icon and action URL, filled either by Gson
 * through the SerializedName keys or by one of the two constructors. Code can also give it a local
 * drawable id in place of an icon URL.
 */
package com.jaltelio.QDReader.component.entity;

import com.google.gson.annotations.SerializedName;

public class BookPeripheralItem {
    @SerializedName("Id")
    public String Id;
	@SerializedName("Title")
	public String Title;
	@SerializedName("IconUrl")
	public String IconUrl;
	@SerializedName("ActionUrl")
	public String ActionUrl;
	@SerializedName("Desc")
	public String Description;
    @SerializedName("Name")
    public String Name;
	/**
	 * Has no SerializedName, so Gson maps it only under its own field name; the three-argument
	 * constructor leaves it at 0.
	 */
	public int IconDrawableId;

	public BookPeripheralItem(String title, String desc, String actionUrl) {
		Title = title;
		Description = desc;
		ActionUrl = actionUrl;
	}

	/**
	 * Delegates to the three-argument constructor, then adds the drawable id.
	 */
	public BookPeripheralItem(String title, String desc,int iconDrawableId, String actionUrl){
		this(title, desc, actionUrl);
		this.IconDrawableId = iconDrawableId;
	}	
}
