/*
 * Plain data holder for one charging method, filled field by field; ChargeInfoSetManager sets only
 * Key, Name and Uri.
 */
package com.daltetix.charge.entity;

import org.json.JSONObject;

/**
 * 货币计费的方式
 */
@Deprecated
public class ChargeWayItem {
	public String ActionUrl;
	public String Description;
	public String Icon;
	public int ItemNo;
	public String Key;
	public Object Data;
	public JSONObject PromotionInfo;
	public String ActionText;
	public String Name;
	public String Uri;
}
