/*
 * Plain serializable carrier of share data, filled by the caller and read by the share handlers.
 * ImageUrl goes through checkShareType, ShareTarget picks the destination, and Title, Description
 * and Url form the shared text or link. The rest are extra details about the book, the user and
 * the mini program.
 */
package com.daltetix.login.share;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareItem implements Serializable {

    private final static long serialVersionUID = 124847472827L;

    public String ImageUrl;
    public String Url;
    public String Title;
    public String Description;
    public int ShareTarget;
    public int ShareType;
	public String BookType;
	public String AuthorName;
	public String BookInfo;
	public String BookName;
	public long BookId;
	public String Time;
	public String Avatar;
	public String UserName;
	public String MedalName;
	public long ChapterId;

    public boolean appHandleResult = true;
    public int ShareShowType;

	public String WxMiniProgramPath;//微信小程序path
	public String WxMiniProgramImageUrl;//微信小程序image
    public String WxMiniProgramUserName;//微信小程序userName

	public long BookListId;
    public ArrayList<String> BookListUrls;
	public String shareOption;
}
