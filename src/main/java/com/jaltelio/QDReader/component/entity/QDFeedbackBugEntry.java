/*
 * Collects the fields of one feedback report through a single constructor.
 */
package com.jaltelio.QDReader.component.entity;

public class QDFeedbackBugEntry {

	public String userTitle;
	public String userRecordId = "0";
	public String userRefId = "-1";
	public String userRefKindID = "-1";
	public String userModelId;//模块ID
	public String userChildId;//子模块ID
	public String userPhoneSetting;
	/**
	 * userExpValue is static and is shared by every instance; UserContent belongs to each entry.
	 */
	public String UserContent;
	public static int userExpValue;
	public String userQQ;
	public String userImei;
	public String userUrls;
	public String versionName;
	public QDFeedbackBugEntry(String title,String content,String modelId,
			String childId,String refId,String RecordId,String refKindID,
			String phoneSettings,String qQ,String imei,String urls,String version){
		// A null title leaves userTitle null, while null record, ref and ref-kind ids fall back to
		// "0", "-1" and "-1". The remaining arguments are stored as given, nulls included.
		if(title != null){
			this.userTitle = title;
		}
		if(RecordId != null){
			userRecordId = RecordId;
		}else{
			userRecordId = "0";
		}
		if(refId != null){
			userRefId = refId;
		}else{
			userRefId = "-1";
		}
		if(refKindID != null){
			userRefKindID = refKindID;
		}else{
			userRefKindID = "-1";
		}
		UserContent = content;
		userModelId = modelId;
		userChildId = childId;
		userPhoneSetting = phoneSettings;
		userQQ = qQ;
		userImei = imei;
		userUrls = urls;
		versionName = version;
	}
}
