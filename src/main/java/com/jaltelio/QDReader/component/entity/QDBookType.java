/*
 * Lists book kinds, each with a numeric id, a display name and a site tag. TEXT, PUBLICATION,
 * TEXT_BOY and TEXT_GIRL share the tag "qd", so a tag does not identify a single kind.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

public enum QDBookType {

	/**
	 * Names are read from string resources once, when the enum class is initialized, so the
	 * application context must be ready by first use.
	 */
	TEXT(1, ApplicationContext.getInstance().getString(R.string.booktype_wangwen), "qd"),
	AUDIO(2, ApplicationContext.getInstance().getString(R.string.booktype_audio), "audio"),
	COMIC(3, ApplicationContext.getInstance().getString(R.string.booktype_comic), "comic"),
	PUBLICATION(4, ApplicationContext.getInstance().getString(R.string.booktype_chuban), "qd"),
	TEXT_BOY(11, ApplicationContext.getInstance().getString(R.string.booktype_nansheng), "qd"),
	TEXT_GIRL(12, ApplicationContext.getInstance().getString(R.string.booktype_nvsheng), "qd");

	private int siteId;
	private String siteName;
	private String siteTag;

	private QDBookType(int siteId, String siteName,String siteTag) {
		this.siteId = siteId;
		this.siteName = siteName;
		this.siteTag = siteTag;
	}

	public int getValue() {
		return this.siteId;
	}

	public String getName() {
		return this.siteName;
	}

	public String getSiteTag(){
		return this.siteTag;
	}
}
