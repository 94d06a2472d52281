package com.daltetix.http.model.home.sign;

public class SignResultBean {

    /**
     * tip : 体验vip可以获得额外红豆部分奖励：<br/>会员开通之后赠送一个<B style="color:red">「七日会员卡」</B>和<B>「起点币」</B>
     * 签到之后领取<B>「起点币」</B>和<B>「会员卡」</B>
     */

    /***
     * //是否是会员: 0 不是 1 是
     */
    public int isMember;
    /**
     * As the sample above shows, tip can carry HTML tags, so it should be rendered as HTML.
     */
    public String tip;
    public String wordsUrl;
}
