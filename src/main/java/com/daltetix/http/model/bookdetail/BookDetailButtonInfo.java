/*
 * Button described by the server: text and icon parts, each with its own int isShow flag, plus an
 * actionType code for how a tap is handled.
 */
package com.daltetix.http.model.bookdetail;

public class BookDetailButtonInfo {
    public TextInfo text;
    public IconInfo icon;
    public int actionType;//0-无动作;1-内部跳转;2-外部跳转;3-应用商店

    public static class IconInfo {
        public int isShow;
        public String showContent;
    }
    public static class TextInfo {
        public int isShow;
        public String showContent;// 当VoiceInfo or MemberInfo为null时
        public String extend;//actionType==1,需要开通V会员时提示文案(更多免费听书)
        //        actionType==1,拼接VoiceInfo时组合(开通V会员，更多免费听书)
        //        actionType==1,拼接MemberInfo时组合(开通M计划，限时抢四折￥X立即收听)
    }



}
