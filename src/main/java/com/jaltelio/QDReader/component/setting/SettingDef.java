/*
 * Gathers string constants that other code passes as keys to settings lookups, along with a
 * package-qualified action string and four short word values. The class has no state and no
 * methods, so it imposes no call order. What a lookup matches is the string value, not the
 * constant name, and many values differ from their names. UserPreloadConfig shows the usage
 * pattern: it passes SettingPreViewBookIds to QDConfig.GetSetting as is, and also with the
 * logged-in user's id appended to form a per-user key.
 */
package com.jaltelio.QDReader.component.setting;

public class SettingDef {
    /**
     * Names here mix three styles: Setting-prefixed camel case, UPPER_SNAKE and lower camel. The
     * style of a name says nothing about its value. For example, SettingTodayCheckIn is
     * "TodayCheckIn" and SettingCheckInTime is "CheckInTime", with no Setting prefix.
     */
    public static final String SettingScreenOrientation = "SettingScreenOrientation";
    public static final String SETTING_PULL_READ_TIPS = "PullReadTips";
    public static final String SETTING_LAST_OPEN_POP_WIN_DATE = "SettingLastOpenPopWinDate";
    public static final String SettingHasHongBao = "SettingHasHongBao";
    public static final String SettingTodayCheckIn = "TodayCheckIn";//签到标识
    public static final String SettingCheckInTime = "CheckInTime";//签到时间
    public static final String SettingAddCheckInEnable = "AddCheckInEnable";
    public static final String ENABLE_SIGN_CALENDAR_REMIND = "enable_sign_calendar_remind";//是否打开签到日历通知
    /**
     * The trailing underscore is part of the value. Any key built by appending to it therefore
     * begins with "last_reader_book_", underscore included.
     */
    public static final String LAST_READER_BOOK = "last_reader_book_";//上一次阅读的书籍
    public static final String SettingVersionCode = "SettingVersionCode";
    public static final String PREFERENCE_OPEN = "preferenceOpen";
    public static final String PREFERENCE_LIST = "preferenceList";
    public static final String SettingNoticeUpdate = "SettingNoticeUpdate";
    /**
     * The value is "CheckInWithoutBreak", which shares no words with the constant name. Code that
     * reads or writes this entry by its literal string must use the value.
     */
    public static final String SettingCheckInCounts = "CheckInWithoutBreak";
    public static final String SettingCheckInAchievement = "CheckInAchievement";
    public static final String SettingPageSwitch = "SettingPageSwitch";
    public static final String SettingVisitorLogin = "SettingVisitorLogin";
    public static final String SettingHasSwitchReview = "SettingHasSwitchReview";

    public static final String SettingLastUserId = "SettingLastUserId";
    public static final String SettingLastCharge1 = "SettingLastCharge1";
    public static final String SettingSelectedChargeWayName = "SettingSelectedChargeWayName";
    public static final String SettingSelectedChargeWayKey = "SettingSelectedChargeWayKey";
    public static final String SettingSelectedChargeWayUrl = "SettingSelectedChargeWayUrl";
    public static final String SettingIsPraise = "SettingIsPraise";
    public static final String SettingLastComment = "SettingLastComment";
    public static final String SettingGodNoticeDialog = "SettingGodNoticeDialog";
    public static final String SettingOpenAlipay = "SettingOpenAlipay";

    /**
     * These four values equal their lowercase names and have no Setting prefix. Code comparing
     * against them must match the exact lowercase text.
     */
    public static final String like = "like";
    public static final String unlike = "unlike";
    public static final String noshow = "noshow";
    public static final String nextsay = "nextsay";

    public static final String SettingLastChargeKey1 = "SettingLastChargeKey1";
    public static final String SettingLastChargeUrl1 = "SettingLastChargeUrl1";

    public static final String SettingPopMenu = "SettingPopMenu";
    public static final String SettingAutoScroll = "SettingAutoScroll";
    public static final String SettingFirstHongBao = "SettingFirstHongBao";
    public static final String SettingHongbaoNum = "SettingHongbaoNum";
    public static final String SettingHongbaoTotal = "SettingHongbaoTotal";
    public static final String SettingAutoGrabHourHongBaoTime = "SettingAutoGrabHourHongBaoTime";

    public static final String SettingNotePublic = "SettingNotePublic";
    @Deprecated
    public static final String SettingLastBuyChapter = "SettingLastBuyChapter";
    public static final String SettingAutoDownloadNextChapter = "SettingAutoDownloadNextChapter";
    public static final String SettingFont = "SettingFont";
    public static final String SettingLocalLabelPotentialGameUser = "SettingLocalLabelPotentialGameUser";//标签-本地潜在游戏老用户
    public static final String SettingDisplayType = "SettingDisplayType";//漫画显示方式
    public static final String SettingFontName = "SettingFontName";
    /**
     * The "_new" suffix belongs to the key. A lookup with plain "SettingFontSize" is a different
     * key from this one.
     */
    public static final String SettingFontSize = "SettingFontSize_new";
    public static final String SettingUpgradSetting = "SettingUpgradSetting";
    public static final String SettingUpgradBookShelf = "SettingUpgradBookShelf";

    /**
     * SettingBrightness2 and SettingBrightness (declared further down) are two separate keys.
     * Changing one has no effect on the entry read through the other.
     */
    public static final String SettingBrightness2 = "SettingBrightness2";
    public static final String SettingSystemBrightness = "SettingSystemBrightness";
    public static final String SettingBackImage = "SettingBackImage";
    public static final String SettingBackImagePath = "SettingBackImagePath";
    public static final String SettingIsNight = "SettingIsNight";
    public static final String SettingIsEyeProtection = "SettingIsEyeProtection";
    public static final String SettingFontColor = "SettingFontColor";
    public static final String SettingVolumeKeyPage = "SettingVolumeKeyPage";
    public static final String SettingBackColor = "SettingBackColor";
    public static final String SettingBookStoreRefreshTimeBoy = "SettingBookStoreRefreshTimeBoy";
    public static final String SettingBookStoreRefreshTimeGirl = "SettingBookStoreRefreshTimeGirl";
    public static final String SettingLineHeight = "SettingLineHeight";
    //阅读页背景上次保存位置
    public static final String SettingBackColorChangePos = "SettingBackColorChangePos";
    public static final String SettingListType = "SettingListType";
    public static final String SettingReadXListType = "SettingReadXListType";
    public static final String SettingFirstSwitchPage = "SettingFirstSwitchPage";
    public static final String SettingFreeRead = "SettingFreeRead";
    public static final String SettingWakeLock = "SettingWakeLock";
    /**
     * The value "ReadWakeSeconds" differs from the constant name, and it has no Setting prefix.
     */
    public static final String SettingReadWakeTime = "ReadWakeSeconds";
    public static final String SettingFullScreen = "SettingFullScreen";
    /**
     * UserPreloadConfig reads this key bare for the logged-out list. It also appends the logged-in
     * user's id to build a per-user key: user id 123 gives "SettingPreViewBookIds123". Renaming
     * the value changes both the bare key and every per-user key derived from it.
     */
    public static final String SettingPreViewBookIds = "SettingPreViewBookIds";
    /**
     * UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds appends the logged-in user's id to
     * this value, the same way as for SettingPreViewBookIds. When no user is logged in, it appends
     * nothing.
     */
    public static final String SettingPreViewLoadedBookIds = "SettingPreViewLoadedBookIds";

    /**
     * The value starts with "is" and drops the Setting prefix that the constant name carries.
     */
    public static final String SettingPreloadBookSetFirstTime = "isPreloadBookSetFirstTime";//设置首次预览书本时间
    public static final String SettingSortType = "SettingSortType";
    //阅读页字体上次保存位置
    public static final String SettingFontColorChangePos = "SettingColorChangePos";

    public static final String SettingOperationCheck = "SettingOperationCheck";//是否第一次同意免流量更新
    public static final String SettingLastReadTime = "SettingLastReadTime";
    /**
     * The value "LastCheckDate" has no Setting prefix.
     */
    public static final String SettingLastCheckDate = "LastCheckDate";
    public static final String SettingBrightness = "SettingBrightness";
    public static final String SettingReadPadding = "SettingReadPadding";//阅读页的边距
    public static final String SettingDisscussFirstShowWorning = "SettingDisscussFirstShowWorning";//阅读页的tips
    public static final String SettingSiteTypeId = "SettingSiteTypeId";

    public static final String SettingServerTime = "SettingServerTime";
    /**
     * The value "IsDirectoryDesc" has no Setting prefix.
     */
    public static final String SettingIsDirectoryDesc = "IsDirectoryDesc";
    /**
     * 阅读页 背景图片上一次的id，清楚最后一次使用背景图id
     */
    public static final String LastBackImageRecord = "LastBackImageRecord";
    public static final String SettingPachageInfoOldCode = "PachageInfoOldCode";
    public static final String SettingIsAddDeviceInfo = "IsAddDeviceInfo";
    public static final String SettingIsAddPackageInfo = "IsAddPackageInfo";

    public static final String SettingLastOpenAppTime = "SettingLastOpenAppTime";//上次打开的时间
    public static final String SettingLastOpenReadingTime = "SettingLastOpenReadingTime";//上次打开阅读的时间
    public static final String SettingClientTime = "SettingClientTime";
    /**
     * The value "SettingCofUpdateTime" is unrelated to the constant name SettingEveryDayDoTime.
     * Searches for the stored key must use the value.
     */
    public static final String SettingEveryDayDoTime = "SettingCofUpdateTime";
    public static final String openAppTime = "openAppTime";
    public static final String WEBLOG_SERVER = "WEBLOG_SERVER";
    public static final String WEBLOG_AUTO_OPEN = "WEBLOG_AUTO_OPEN";
    public static final String WEBLOG_STATISTIC_OPEN = "WEBLOG_STATISTIC_OPEN";

    //首页的按书籍排序用了多少邮币数
    public static final String SettingBuyBookCount = "SettingBuyBookCount";
    //书籍缺货通知
    public static final String BookShortageJson = "BookShortageJson";
    /**
     * BookShortageJson2 is a separate key from BookShortageJson. The two are independent entries
     * with no shared storage.
     */
    public static final String BookShortageJson2 = "BookShortageJson2";

    public static final String BookShortageGetTime = "BookShortageGetTime";
    /**
     * BookShortageGetTime2 is likewise a separate key from BookShortageGetTime.
     */
    public static final String BookShortageGetTime2 = "BookShortageGetTime2";
    public static final String NEVER_ENTER_BOOKSHORT = "NEVER_ENTER_BOOKSHORT";

    public static final String SettingBig5 = "SettingBig5";
    public static final String SettingIMEIList = "SettingIMEIList";

    public static final String SettingReadTextNoImage = "SettingReadTextNoImage";
    public static final String SettingReadAdShowCounts = "SettingReadAdShowCounts";
    //设置不显示无图模式提示
    public static final String SettingBookStoreNoImage = "SettingBookStoreNoImage";

    public static final String SettingUserCenterWelcomeTask = "SettingUserCenterWelcomeTask";
    public static final String SettingUserNewTask = "SettingUserNewTask";

    public static final String SettingSocialityMsgSwitchKey = "SettingSocialityMsgSwitchKey";
    public static final String SettingSystemMsgSwitchKey = "SettingSystemMsgSwitchKey";
    public static final String SettingSignMindMsgSwitchKey = "SettingSignMindMsgSwitchKey";
    public static final String FIRST_VOLUME_SWITCH_PAGE = "first_volume_switch_page";
    public static final String VOLUME_SWITCH_PAGE = "volume_switch_page";
    /**
     * 当前用户
     */
    public static final String UserAccount = "SettingUserAccounts";

    public static final String FirstPreloadBook = "FirstPreloadBook";
    public static final String BookListReportReason = "BookListReportReason";
    public static final String BookReportReason = "BookReportReason";
    public static final String ChapterReportReason = "ChapterReportReason";
    public static final String GetReportReasonTime = "GetReportReasonTime";

    //读者擦除提示阅读次数
    public static final String SettingShowHelpReader = "ShowHelpReader";
    public static final String UserFirstArrivalLoginTips = "UserFirstArrivalLoginTips";
    //自动购买当前购买的书籍，如果开启会把购买的书籍记录下来
    public static final String SettingMemberAutoBuyReset= "SettingMemberAutoBuyReset";
    //支持AlphaEyePro色温
    public static final String SettingEyeProAlphaValue= "SettingEyeProAlphaValue";
    public static final String SettingEyeProBlueValue= "SettingEyeProBlueValue";

    //朗读
    public static final String SettingTTSSpeed = "SettingTTSSpeed";// speed of voice reader
    public static final String SettingTTSVoicer = "SettingTTSVoicer";// voicer
    public static final String SettingTTSType = "SettingTTSType";
    public static final String SettingTTSUpdateTipShow = "SettingTTSUpdateTipShow";
    public static final String SettingTTSLowerVersion = "SettingTTSLowerVersion";

    public static final String SettingCloseUserQuestionTime = "SettingCloseUserQuestionTime";

    //listen
    public static final String SettingAudioDetailMenuDot = "SettingAudioDetailMenuDot";
    public static final String SettingAudioDetailClick = "SettingAudioDetailClick";
    public static final String SettingAudioBookAutoBuy = "SettingAudioBookAutoBuy";
    public static final String SettingAudioTimeType = "SettingAudioTimeType";
    public static final String SettingAudioStopTime = "SettingAudioStopTime";

    //悬浮窗口
    public static final String SettingNewTaskPopWindow = "SettingNewTaskPopWindow";
    //书籍书籍更新提醒
    public static final String BookExtraUpdateNoticeCount = "BookExtraUpdateNoticeCount";
    public static final String BookExtraStatisticDailyReading = "BookExtraStatisticDailyReading";

    //最后访问的RankingRank的位置
    public static final String RankingClickLocation = "RankingClickLocation";
    //上次更新的版本提醒时间
    public static final String SettingUpdateVersionNotifyTime = "SettingUpdateVersionNotifyTime";
    //非正常屏记录
    public static final String GetAbnormalScreenTime = "GetAbnormalScreenTime";
    public static final String IsAbnormalScreen = "IsAbnormalScreen";

    public static final String SettingDaemonServiceEnable = "SettingDaemonServiceEnable";
    public static final String SettingXGPushEnable = "SettingXGPushEnable";

    public static final String RESTORE_BOOK= "restore_book";
    public static final String RESTORE_AUTO_SCROLL = "restore_auto_scroll";
    //上次执行推送服务热更新的时间
    public static final String SettingLastGetPushHostRequestTime = "SettingLastGetPushHostRequestTime";
    public static final String SettingLastGetPushHostContent = "SettingLastGetPushHostContent";

    //广告相关
    public static final String SettingLastGdtADOpenTime = "SettingLastGdtADOpenTime";

    public static final String SettingFirstDailyReadingRequestToday = "SettingFirstDailyReadingRequestToday";
    //上次请求写入时间和书籍id
    public static final String SettingLastDailyReadingRequestTime = "SettingLastDailyReadingRequestTime";
    public static final String SettingLastDailyReadingRequestSid = "SettingLastDailyReadingRequestSid";
    //获得用户的uedas体系标记
    public static final String SettingUedasGlobalId = "SettingUedasGlobalId";
    public static final String SettingUedasTypeUID = "SettingUedasTypeUID";

    //刷新或加载更多的标记
    public static final String BookItemIsRefreshOrLoadMore = "BookItemIsRefreshOrLoadMore";
    public static final String BookLastIsRefreshOrLoadMore = "BookLastIsRefreshOrLoadMore";
    public static final String IsRefreshOrLoadMore = "IsRefreshOrLoadMore";
    public static final String IsClickRefresh = "IsClickRefresh";

    public static final String SettingMissBookWeekNotifyBookName = "SettingMissBookWeekNotifyBookName";
    public static final String SettingMissBookWeekNotifyBookNumber = "SettingMissBookWeekNotifyBookNumber";

    //书架免费弹框仅显示一次
    public static final String SettingShelfShowHongbaoPopup = "SettingBookShelfHongbaoPopup";
    public static final String SettingInstallTime = "SettingInstallTime";
    public static final String SettingReOpenApp = "SettingReOpenApp";
    public static final String SettingNewuserReadNotify = "SettingNewuserReadNotify";
    public static final String SettingNoReadNotify = "SettingNoReadNotify";
    public static final String SettingNewuserNoBalanceNotify = "SettingNewuserNoBalanceNotify";
    public static final String SettingInitReadAwardNotify = "SettingInitReadAwardNotify";
    public static final String SettingInitCheckInNotify = "SettingInitCheckInNotify";
    public static final String SettingInitAddCheckInNotify = "SettingInitAddCheckInNotify";
    public static final String SettingInitLimitFreeNotify = "SettingInitLimitFreeNotify";
    public static final String SettingInitMissBookNotify = "SettingInitMissBookNotify";

    /**
     * Unlike the other keys, this value is qualified with the app's package name. It is therefore
     * unique across that package's namespace, not just among these settings.
     */
    public static final String ACTION_LOGIN_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE";
    public static final String FreeBook = "FreeBook";

    public static final String SettingGetReadAward = "SettingGetReadAward";
    public static final String SettingGetReadAwardNoNetworkHint = "SettingGetReadAwardNoNetworkHint";

    public static final String SettingRecomBookListShare = "SettingRecomBookListShare";
    /**
     * 阅读页屏幕旋转，屏幕适配
     */
    public static final String SettingReaderIsNight = "SettingReaderIsNight";
    public static final String SettingReaderEngineViewWidth = "SettingReaderEngineViewWidth";
    public static final String SettingReaderEngineViewHeight = "SettingReaderEngineViewHeight";

    public static final String SettingSplashIndex = "SettingSplashIndex";
    public static final String SettingSplashId = "SettingSplashId";
    public static final String SettingIsFirstLoginByDialog = "SettingIsFirstLoginByDialog";
    public static final String SettingWholeMsgList = "SettingWholeMsgList";
    /**
     * The value "registState" is lower camel case and drops the Setting prefix.
     */
    public static final String SettingRegistState = "registState";
    public static final String SettingLoginOut = "SettingLoginOut";
    /**
     * The value "isActiveAdd" shares nothing with the constant name SettingSelectedSex. Anything
     * matching the stored key literally must use "isActiveAdd".
     */
    public static final String SettingSelectedSex = "isActiveAdd";
    //是否公布出版上传的
    public static final String SettingSiteTypeIdChuBan = "SettingSiteTypeIdChuBan";
    //书架筛选排序
    public static final String SettingBookShelfFilterIndex = "SettingBookShelfFilterIndex";
    public static final String FirstLoginedTips = "FirstLoginedTips";

    //单手模式
    public static final String SettingOpenSingleHandMode = "SettingOpenSingleHandMode";
    public static final String SettingSingleHandModeTipShow = "SettingSingleHandModeTipShow";

    public static final String SettingShowInteractionHelp = "SettingShowInteractionHelp";

    public static final String SettingLocalPluginUrl = "SettingLocalPluginUrl";
    public static final String SettingShowScrollFlipHelper = "SettingShowScrollFlipHelper";
    public static final String SettingShowDanMu = "SettingShowDanMu";

    //记录消息配置。
    public static final String SettingMessageConfig = "SettingMessageConfig";

    /**
     * The "V666" suffix is part of the key string. A lookup with plain "SettingShowChapterComment"
     * is a different key.
     */
    public static final String SettingShowChapterComment = "SettingShowChapterCommentV666";

    //本地保存，消息梳理时间到这里面。
    public static final String SettingMessageReadTime = "SettingMessageReadTime";

    //移动网络播放音频
    public static final String SettingMobilePlayAudio = "SettingMobilePlayAudio";

    //上次上传本地的配置时间
    public static final String SettingLastUploadUserSettingTime = "SettingLastUploadUserSettingTimeNew";
    public static final String SettingUpdateBookTimeStamp = "SettingUpdateBookTimeStamp";

    //记录用户搜索了什么。
    public static final String SettingSearchKeys = "SettingSearchKeys";
    public static final String settingSearchComicKeys = "settingSearchComicKeys";
    public static final String settingShowComicCouponDialog = "settingShowComicCouponDialog";
    public static final String settingShowAudioCouponDialog = "settingShowAudioCouponDialog";
    //更换皮肤
    public static final String THEME_ID = "theme_id";
    //上次请求上行请求时间
    public static final String SettingLastR1RequestTime = "SettingLastR1RequestTime";
    //上次请求系统配置时间
    public static final String SettingLastGetConfRequestTime = "SettingLastGetConfRequestTime";
    public static final String SettingLastCheckInRequestTime = "SettingLastCheckInRequestTime";
    public static final String SettingLastMessageConfigRequestTime= "SettingLastMessageConfigRequestTime";

    public static final String SettingGodNoticeBoyAuthor= "SettingGodNoticeBoyAuthor";
    public static final String SettingGodNoticeBoyHasShow= "SettingGodNoticeBoyHasShow";
    public static final String SettingGodNoticeGirlAuthor= "SettingGodNoticeGirlAuthor";
    public static final String SettingGodNoticeGirlHasShow= "SettingGodNoticeGirlHasShow";

    //绑定，激活
    public static final String WELFARE_BIND_ACTIVATE = "friendsbindAndActivate";

    //V515
    public static final String V515CurentDate = "V515CurentDate";
    public static final String V515EachDayShowNum = "V515EachDayShowNum";

    public static final String SettingSmsValidateSessionId = "SettingSmsValidateSessionId";

    //GA 定时 dialog
    public static final String BOOKSHELF_MUST_POPUP_TIME = "/bookshelf_popup_time";
    public static final String STORE_MUST_POPUP_TIME = "/store_popup_time";
    public static final String MY_MUST_POPUP_TIME = "/my_popup_time";
    public static final String WELFARE_MUST_POPUP_TIME = "/welfare_popup_time";
    public static final String COMMUNITY_MUST_POPUP_TIME = "/community_popup_time";

    public static final String MEMBER_RIGHT_REMIND = "member_right_remind";
    //一起来买会员
    public static final String MEMBER_RIGHT_TOGETHER = "member_right_together";
    //登录推荐
    public static final String LOGIN_RECOMMAND = "login_recommand";
    /**
     * The constant name ends with an underscore but the value does not. This is the reverse of
     * LAST_READER_BOOK and AD_GROUP_C_REPORTED, whose values keep the trailing underscore.
     */
    public static final String LOGIN_FUND_SHOWED_DATE_ = "login_fund_showed_date";

    /**
     * 记录上一次弹框推荐不喜欢某本书的日期
     */
    public static final String SHOWED_RECOMMEND_DIALOG_DATE = "showed_recommend_dialog_date";
    /**
     * 当前用户阅读中推荐弹框 已经弹过的书籍
     */
    public static final String SHOWED_RECOMMEND_ON_READ_TIME_BOOK_ID = "showed_recommend_on_read_time_book_id";
    /**
     * 当前用户阅读中推荐弹框 已经弹过的用户
     */
    public static final String SHOWED_RECOMMEND_ON_READ_TIME_USER_ID = "showed_recommend_on_read_time_user_id";
    /**
     * 当前用户阅读中推荐弹框 已经弹过的 开始阅读时间
     */
    public static final String RECOMMEND_DIALOG_ON_READ_TIME_START_DATE = "recommend_dialog_on_read_time_start_date";
    /**
     * 当前用户阅读中推荐弹框 已经弹过的 阅读时长
     */
    public static final String RECOMMEND_DIALOG_ON_READ_TIME_READ_TIME = "recommend_dialog_on_read_time_read_time";
    /**
     * 当前弹窗今天是否点过取消按钮
     */
    public static final String RECOMMEND_DIALOG_CANCEL_CLICK = "recommend_dialog_cancel_click";




    //用户是否已经显示过社区引导
    public static final String SHOWED_COMMUNITY_HINT = "showed_community_hint";

    //recycleview 速度控制
    public static final String RECYCLERVIEW_SETTING_SPEED_START = "recyceview_speed_start";
    /**
     * Both values spell "recyceview", while the names say RECYCLERVIEW. Lookups must use the value
     * exactly as written.
     */
    public static final String RECYCLERVIEW_SETTING_SPEED_SCROLL = "recyceview_speed_scroll";

    /**
     * The value carries a "2" that the constant name lacks.
     */
    public static final String FirstShowReadMenu = "FirstShowReadMenu2";

    public static final String AutoScrollMenuShowed = "AutoScrollMenuShowed";

    //评论表情记录
    public static final String ParagraphCommentRecord = "ParagraphCommentRecord";
    public static final String AuthorCommentRecordText = "AuthorCommentRecordText";

    public static final String PUSH_REMIND_INFO = "push_remind_info";

    //是否横屏提示
    public static final String LandscapeHintShowed = "LandscapeHintShowed";
    public static final String READ_BG_ARRAY = "read_bg_array";
    /**
     * The value orders its words "read_user_array_transfer", differing from the constant name
     * READ_BG_USER_TRANSFER.
     */
    public static final String READ_BG_USER_TRANSFER = "read_user_array_transfer";
    public static final String ORIENTATION_FOLLOW = "orientation_follow";

    public static final String SHOWED_FREE_RECHECK_IN_TOAST = "showed_free_recheck_in_toast";

    //广告标志位
    public static final String AD_GROUP_C_REPORTED = "AD_GROUP_C_REPORTED_";
    public static final String AD_REMIND_FIRST = "ad_remind_first";

    public static final String TTS_PLAY_TIMING_ITEM = "tts_play_timing_item";

    /**
     * 上次登录成功的状态
     */
    public static final String LAST_LOGIN_SUCCESS_STATUS = "lastLoginSuccessStatus";

    public static final String NewDevicePulledSuccess = "NewDevicePulledSuccess";

    /**
     * 是否显示过历史记录获取窗口
     */
    public static final String IS_SHOW_HISTORY_TIP = "isShowHistoryTip";

}
