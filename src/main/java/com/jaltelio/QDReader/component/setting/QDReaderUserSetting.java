/*
 * Holds the reader's display, paging, text-to-speech and help-tip preferences in memory, backed by
 * the string key/value store from QDConfig. A single shared instance comes from getInstance, and
 * init then fills the fields by reading each key and parsing it into an int, boolean or string.
 * Getters return the cached fields. Most setters update a field and then write its text form
 * through setSetting, so the field and the store stay in step. Until init runs, getters return the
 * field initializers; a few values are held only in memory, are read live from the store, or are
 * delegated to QDThemeManager.
 */
package com.jaltelio.QDReader.component.setting;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.component.entity.topic.TopicUtil;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.login.user.QDUserManager;

import java.util.Map;

public class QDReaderUserSetting {
    /**
     * Bounds of the brightness scale, 0 to 100, for callers; the setters here store whatever value
     * they are given without clamping it.
     */
    public static final int BRIGHTNESS_MAX = 100;
    public static final int BRIGHTNESS_MIN = 0;
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static QDReaderUserSetting mInstance;
    private boolean settingAutoDownloadNextChapter;
    /**
     * This key and the font colour change-position string are stored as free text; a null passed
     * to their setters is saved as the text "null".
     */
    private String settingBackColorChangePos;
    private String settingBackImagePath;
    private String settingBig5;
    private String settingFont;
    private int settingFontColor;
    private String settingFontColorChangePos;
    private String settingFontName;
    private int settingIsDirectoryDesc;
    private int settingIsPraise;
    private String settingNoticeUpdate;
    private int settingOpenSingleHandMode;
    private String settingPopMenu;
    private int settingReadAdShowCounts;
    private int settingReaderEngineViewHeight;
    private int settingReaderEngineViewWidth;
    private int settingScreenOrientation;

    //全局屏幕亮度
    private int settingBrightness2 = 100;
    private int settingShowHelpReader;
    private int settingShowInteractionHelp;
    private int settingShowComicCouponDialog = 0;

    //章末评论
    private int settingShowChapterComment;

    //单手阅读
    private int settingSingleHandModeTipShow;

    //个性化推荐
    private boolean settingIndividualizeRecommend = true;

    //挖孔屏阅读器适配
    private boolean settingIsAbnormal;

    /**
     * These initializers are the values before init runs. For keys that init reads with
     * String.valueOf(field) as the default, they are also the fallback when nothing is stored.
     * Other keys use a literal default in init, which can differ: settingScreenOrientation is 0
     * before init but 1 after init when nothing is stored.
     */
    private int settingAutoScroll = 25;
    private int settingBackColor = -1;
    private int settingBackImage =0;
    private int mLastBackImageRecord = 0;
    private int settingBrightness = -1;
    private int settingFontSize = 18;

    private int settingFullScreen = 1;
    private int settingLineHeight = 3;
    private int settingPageSwitch = 2;
    private int settingReadTextNoImage = 1;
    private int settingReadPadding = 0;
    private int settingSystemBrightness = 1;
    private int settingVolumeKeyPage = 1;
    private int settingWakeLock = 2;
    private int settingFirstSwitchPage = -1;
    /**
     * Taken once when the instance is built; setSetting fetches it again if it is null, but the
     * getters and readers below use it directly.
     */
    private QDConfig mConfig = QDConfig.getInstance();

    /**
     * The private constructor loads nothing, so callers must also call init for the stored values
     * to replace the defaults.
     */
    public static synchronized QDReaderUserSetting getInstance()
    {
        if (mInstance == null)
            mInstance = new QDReaderUserSetting();
        return mInstance;
    }

    private QDReaderUserSetting()
    {
    }

    //TTS听书
    private int settingTTSSpeed = 50;
    private int settingTTSType = 0;
    private int settingTTSUpdateTipShow = 0;
    private String settingTTSVoicer = "xiaoyan";
    private String settingTTSLowerVersion = "0";

    /**
     * Held only in memory: it starts as true in each process and is never written to the store.
     */
    private boolean isFirstPay = true;

    /**
     * Every read sits in one try block. The first key whose stored text fails to parse, say "abc"
     * under SettingLineHeight, stops init there. Fields read earlier keep their loaded values, and
     * the fields after it keep whatever they held before. The exception is logged and not
     * rethrown.
     */
    public void init()
    {
        try{
            // Runs before any key is read; an exception here skips all the loading below.
            TopicUtil.checkTransfer();
            // The default is the parsed colour int written as decimal text and then parsed back by
            // Integer.valueOf.
            settingFontColor = Integer.valueOf(mConfig.GetSetting("SettingFontColor", String.valueOf(Color.parseColor("#111111"))));
            settingBackColor = Integer.valueOf(mConfig.GetSetting("SettingBackColor", String.valueOf(settingBackColor)));
            settingBrightness = Integer.valueOf(mConfig.GetSetting("SettingBrightness", String.valueOf(settingBrightness)));

            //全局屏幕亮度
            settingBrightness2 = Integer.valueOf(mConfig.GetSetting("SettingBrightness2", String.valueOf(settingBrightness2)));

            settingSystemBrightness = Integer.valueOf(mConfig.GetSetting("SettingSystemBrightness", String.valueOf(settingSystemBrightness)));

            // The three background-image keys are prefixed with the current user's getYWGuid
            // value, so each account keeps its own value. These cached fields keep the previous
            // account's values until init runs again.
            settingBackImage = Integer.valueOf(mConfig.GetSetting(QDUserManager.getInstance().getYWGuid() + "SettingBackImage", "0"));
            mLastBackImageRecord = Integer.valueOf(mConfig.GetSetting(QDUserManager.getInstance().getYWGuid() + "LastBackImageRecord", "0"));
            // The tablet check only changes the default used below; a stored font size still wins.
            if (QDAppInfo.isTablet(ApplicationContext.getInstance()))
            {
                settingFontSize = 22;
            }
            // The stored value, or the default above (22 on tablets, otherwise 18) when no value is
            // stored, decides the font size that is kept.
            settingFontSize = Integer.valueOf(mConfig.GetSetting("SettingFontSize_new", String.valueOf(settingFontSize)));
            settingLineHeight = Integer.valueOf(mConfig.GetSetting("SettingLineHeight", String.valueOf(settingLineHeight)));
            settingPageSwitch = Integer.valueOf(mConfig.GetSetting("SettingPageSwitch", String.valueOf(settingPageSwitch)));
            settingAutoScroll = Integer.valueOf(mConfig.GetSetting("SettingAutoScroll", String.valueOf(settingAutoScroll)));
            settingBig5 = mConfig.GetSetting("SettingBig5", "");
            // The literal default "1" replaces the field's implicit 0 whenever no value is stored.
            settingScreenOrientation = Integer.valueOf(mConfig.GetSetting("SettingScreenOrientation", "1"));
            settingFullScreen = Integer.valueOf(mConfig.GetSetting("SettingFullScreen", "1"));
            settingBackImagePath = mConfig.GetSetting(QDUserManager.getInstance().getYWGuid() + "SettingBackImagePath", "");
            settingVolumeKeyPage = Integer.valueOf(mConfig.GetSetting("SettingVolumeKeyPage", "1"));
            // Only "1", in any case, reads as true and any other text reads as false;
            // setSettingAutoDownloadNextChapter writes "1" or "0" to match.
            settingAutoDownloadNextChapter = mConfig.GetSetting("SettingAutoDownloadNextChapter", "0").equalsIgnoreCase("1");
            settingFontColorChangePos = mConfig.GetSetting("SettingColorChangePos", "");
            settingBackColorChangePos = mConfig.GetSetting("SettingBackColorChangePos", "");
            settingReadAdShowCounts = Integer.valueOf(mConfig.GetSetting("SettingReadAdShowCounts", "0"));
            settingWakeLock = Integer.valueOf(mConfig.GetSetting("SettingWakeLock", "2"));

            settingTTSSpeed =  Integer.valueOf(mConfig.GetSetting("SettingTTSSpeed", "50"));
            // The default is the current field, so with no stored voicer the initializer value, or
            // the value from an earlier init, is kept.
            settingTTSVoicer = mConfig.GetSetting("SettingTTSVoicer", settingTTSVoicer);

            settingTTSLowerVersion = mConfig.GetSetting("SettingTTSLowerVersion", "0");
            settingTTSType = Integer.valueOf(mConfig.GetSetting("SettingTTSType", "0"));
            settingTTSUpdateTipShow = Integer.valueOf(mConfig.GetSetting("SettingTTSUpdateTipShow", "0"));
            settingPopMenu = mConfig.GetSetting("SettingPopMenu", "");
            settingReadPadding = Integer.valueOf(mConfig.GetSetting("SettingReadPadding", String.valueOf(settingReadPadding)));
            settingFont = mConfig.GetSetting("SettingFont", "");
            settingFontName = mConfig.GetSetting("SettingFontName", "");

            settingShowInteractionHelp = Integer.valueOf(mConfig.GetSetting("SettingShowInteractionHelp", "0"));
            settingShowHelpReader = Integer.valueOf(mConfig.GetSetting("ShowHelpReader", "0"));
            // A missing key loads as -1, the same as the field initializer.
            settingFirstSwitchPage = Integer.valueOf(mConfig.GetSetting("SettingFirstSwitchPage", "-1"));
            settingIsPraise = Integer.valueOf(mConfig.GetSetting("SettingIsPraise", "0"));
            settingReadTextNoImage = Integer.valueOf(mConfig.GetSetting("SettingReadTextNoImage", "1"));
            settingIsDirectoryDesc = Integer.valueOf(mConfig.GetSetting("IsDirectoryDesc", "0"));
            settingReaderEngineViewHeight = Integer.valueOf(mConfig.GetSetting("SettingReaderEngineViewHeight", "0"));
            settingReaderEngineViewWidth = Integer.valueOf(mConfig.GetSetting("SettingReaderEngineViewWidth", "0"));

            //章末评论
            settingShowChapterComment = Integer.valueOf(mConfig.GetSetting("SettingShowChapterCommentV666", "1"));

            //单手阅读
            settingOpenSingleHandMode = Integer.valueOf(mConfig.GetSetting("SettingOpenSingleHandMode", "0"));
            settingSingleHandModeTipShow = Integer.valueOf(mConfig.GetSetting("SettingSingleHandModeTipShow", "1"));

            // The key starts with a lowercase letter, unlike most keys here; the setter writes the
            // same spelling.
            settingShowComicCouponDialog = Integer.valueOf(mConfig.GetSetting("settingShowComicCouponDialog", "0"));

            //挖孔屏阅读器适配
            settingIsAbnormal = Boolean.valueOf(mConfig.GetSetting("IsAbnormalScreen", "false"));
        }catch (Exception e){
            // The exception is swallowed, so callers can't tell a partial load from a full one.
            Logger.exception(e);
        }
    }

    /**
     * Every setter below writes through here. Callers can also pass any key directly, but then no
     * cached field changes until init reads that key again.
     */
    public void setSetting(String key, final String value) {
        if (mConfig == null) {
            mConfig = QDConfig.getInstance();
        }
        mConfig.SetSetting(key, value);
    }

    /**
     * This empties the store only; the cached fields keep their values until init runs and falls
     * back to the defaults.
     */
    public void clearSetting() {
        mConfig.clearSetting();
    }

    /**
     * The map comes straight from the config object and is not cached here.
     */
    public Map<String, String> getSettingSet() {
        return mConfig.GetSettingSet();
    }

    public int getSettingFontSize()
    {
        return settingFontSize;
    }

    public int getSettingBrightness()
    {
        return settingBrightness;
    }

    //全局屏幕亮度
    public int getSettingBrightness2() { return settingBrightness2; }

    public int getSettingSystemBrightness()
    {
        return settingSystemBrightness;
    }

    public int getSettingFontColor()
    {
        return settingFontColor;
    }

    public int getSettingBackColor()
    {
        return settingBackColor;
    }

    public int getSettingBackImage()
    {
        return settingBackImage;
    }
    public int getLastBackImageRecord(){ return mLastBackImageRecord;}

    public int getSettingPageSwitch() {
        return settingPageSwitch;
    }

    public int getSettingAutoScroll() {
        return settingAutoScroll;
    }

    public int getSettingWakeLock() {
        return settingWakeLock;
    }

    /**
     * The value is not cached in this class; each call asks QDThemeManager for the reader theme.
     */
    public int getSettingIsNight() {
        return QDThemeManager.getReaderTheme();
    }

    public int getSettingFullScreen() {
        return settingFullScreen;
    }

    public int getSettingVolumeKeyPage() {
        return settingVolumeKeyPage;
    }

    public int getSettingLineHeight() {
        return settingLineHeight;
    }
    public int getSettingReadAdShowCounts() {
        return settingReadAdShowCounts;
    }

    public int getSettingScreenOrientation() {
        return settingScreenOrientation;
    }
    /**
     * init never reads this value, so it is null until setSettingNoticeUpdate is called in the
     * current process.
     */
    public String getSettingNoticeUpdate() {
        return settingNoticeUpdate;
    }

    public String getSettingFontColorChangePos()
    {
        return this.settingFontColorChangePos;
    }

    public String getSettingBackColorChangePos()
    {
        return this.settingBackColorChangePos;
    }

    public String getSettingBackImagePath()
    {
        return this.settingBackImagePath;
    }

    /**
     * An empty or null stored value falls back to the device language: "tw" gives "1" and any
     * other language gives "0". The fallback is not saved. A stored "null" string is not empty, so
     * it is returned as is.
     */
    public String getSettingBig5() {
        String result = settingBig5;
        if (TextUtils.isEmpty(settingBig5)) {
            if (DeviceUtil.getLanguage().equals("tw"))
                result = "1";
            else {
                result = "0";
            }
        }
        return result;
    }

    public int getSettingReaderEngineViewHeight() {
        return settingReaderEngineViewHeight;
    }

    public int getSettingReaderEngineViewWidth() {
        return settingReaderEngineViewWidth;
    }
    /**
     * Before init, a null font counts as empty. The result is true for an empty font, for "-2", or
     * for any value beginning with "-3", such as "-31"; for "5" it is false.
     */
    public boolean canUseBig()
    {
        String isFo = getSettingFont();
        return (TextUtils.isEmpty(isFo) || "-2".equals(isFo) || isFo.startsWith("-3"));
    }

    public int getSettingTTSSpeed() {
        return this.settingTTSSpeed;
    }
    /**
     * The value comes from init, or from the field default if no voicer is stored.
     */
    public String getSettingTTSVoicer() { return this.settingTTSVoicer; }
    public String getSettingTTSLowerVersion(){
        return this.settingTTSLowerVersion;
    }
    public int getSettingTTSType(){
        return this.settingTTSType;
    }
    public int getSettingTTSUpdateTipShow() {
        return this.settingTTSUpdateTipShow;
    }

    public String getSettingPopMenu()
    {
        return this.settingPopMenu;
    }

    public int getSettingReadPadding()
    {
        return this.settingReadPadding;
    }

    public String getSettingFont() {
        return this.settingFont;
    }

    public String getSettingFontName() {
        return this.settingFontName;
    }

    public int getSettingShowInteractionHelp() {
        return this.settingShowInteractionHelp;
    }

    public int getSettingShowHelpReader() {    return  this.settingShowHelpReader;    }

    public int getSettingFirstSwitchPage() {
        return this.settingFirstSwitchPage;
    }

    public int getSettingIsPraise(){
        return settingIsPraise;
    }

    public int getSettingReadTextNoImage(){
        return settingReadTextNoImage;
    }

    public int getSettingIsDirectoryDesc(){
        return settingIsDirectoryDesc;
    }

    public boolean isSettingAutoDownloadNextChapter() {
        return this.settingAutoDownloadNextChapter;
    }

    //章末评论
    public int getSettingShowChapterComment(){
        return settingShowChapterComment;
    }

    //单手阅读
    public int getSettingOpenSingleHandMode(){
        return settingOpenSingleHandMode;
    }
    public int getSettingSingleHandModeTipShow(){
        return settingSingleHandModeTipShow;
    }

    //个性化推荐
    public boolean getSettingIndividualizeRecommend(){
        // Neither loaded nor saved, so this is true at each process start until the setter changes
        // it.
        return settingIndividualizeRecommend;
    }

    /**
     * Like the setters that follow, this updates the cached field before writing the store, so
     * getters see the new size at once. The key must match the one init reads,
     * "SettingFontSize_new".
     */
    public void setSettingFontSize(int fontsize)
    {
        settingFontSize = fontsize;
        setSetting("SettingFontSize_new", String.valueOf(fontsize));
    }

    public void setSettingBrightness(int brightness)
    {
        settingBrightness = brightness;
        setSetting("SettingBrightness", String.valueOf(brightness));

    }

    //全局屏幕亮度
    public void setSettingBrightness2(int brightness) {
        // The global brightness is saved under its own key, separate from the reader brightness in
        // setSettingBrightness.
        settingBrightness2 = brightness;
        setSetting("SettingBrightness2", String.valueOf(brightness));
    }

    public void setSettingSystemBrightness(int systemBrightness)
    {
        settingSystemBrightness = systemBrightness;
        setSetting("SettingSystemBrightness", String.valueOf(systemBrightness));
    }

    public void setSettingFontColor(int color)
    {
        settingFontColor = color;
        setSetting("SettingFontColor", String.valueOf(color));
    }

    public void setSettingBackColor(int color)
    {
        settingBackColor = color;
        setSetting("SettingBackColor", String.valueOf(color));

    }

    /**
     * The key prefix is computed at call time, so after an account switch the write goes to the
     * new account's key while the shared field is simply overwritten.
     */
    public void setSettingBackImage(int id)
    {
        settingBackImage = id;
        setSetting(QDUserManager.getInstance().getYWGuid() + "SettingBackImage", String.valueOf(id));
    }
    /**
     * This record uses the same per-account prefix as the background image.
     */
    public void setLastBackImageRecord(int id)
    {
        mLastBackImageRecord = id;
        setSetting(QDUserManager.getInstance().getYWGuid() + "LastBackImageRecord", String.valueOf(id));
    }

    public void setSettingPageSwitch(int pageSwitch)
    {
        settingPageSwitch = pageSwitch;
        setSetting("SettingPageSwitch", String.valueOf(pageSwitch));
    }

    public void setSettingAutoScroll(int autoScroll)
    {
        settingAutoScroll = autoScroll;
        setSetting("SettingAutoScroll", String.valueOf(autoScroll));
    }

    public void setSettingWakeLock(int wakeLock)
    {
        settingWakeLock = wakeLock;
        setSetting("SettingWakeLock", String.valueOf(wakeLock));
    }

    /**
     * Nothing is saved through setSetting; the value goes to QDThemeManager, which
     * getSettingIsNight also reads.
     */
    public void setSettingIsNight(int isNight)
    {
        QDThemeManager.setReaderTheme(isNight);
    }

    public void setSettingFullScreen(int fullScreen)
    {
        settingFullScreen = fullScreen;
        setSetting("SettingFullScreen", String.valueOf(fullScreen));
    }

    public void setSettingVolumeKeyPage(int volumeKeyPage)
    {
        settingVolumeKeyPage = volumeKeyPage;
        setSetting("SettingVolumeKeyPage", String.valueOf(volumeKeyPage));
    }

    public void setSettingLineHeight(int lineHeight)
    {
        settingLineHeight = lineHeight;
        setSetting("SettingLineHeight", String.valueOf(lineHeight));
    }

    public void setSettingReadAdShowCounts(int readAdShowCounts){
        settingReadAdShowCounts = readAdShowCounts;
        setSetting("SettingReadAdShowCounts", String.valueOf(readAdShowCounts));
    }

    public void setSettingScreenOrientation(int screenOrientation)
    {
        settingScreenOrientation = screenOrientation;
        setSetting("SettingScreenOrientation", String.valueOf(screenOrientation));
    }
    public void setSettingNoticeUpdate(String noticeUpdate){
        settingNoticeUpdate = noticeUpdate;
        // String.valueOf on a null String gives the text "null", and that is what gets saved.
        setSetting("SettingNoticeUpdate", String.valueOf(noticeUpdate));
    }

    public void setSettingFontColorChangePos(String pos)
    {
        this.settingFontColorChangePos = pos;
        // A null pos is saved as "null", and init later loads it back as that four-letter string
        // rather than as an empty one.
        setSetting("SettingColorChangePos", String.valueOf(pos));
    }

    public void setSettingBackColorChangePos(String pos)
    {
        this.settingBackColorChangePos = pos;
        setSetting("SettingBackColorChangePos", String.valueOf(pos));
    }

    public void setSettingBackImagePath(String pos)
    {
        this.settingBackImagePath = pos;
        // This uses the same per-account prefix that init reads for the image path.
        setSetting(QDUserManager.getInstance().getYWGuid() + "SettingBackImagePath", String.valueOf(pos));
    }

    public void setSettingBig5(String big5){
        settingBig5 = big5;
        // Saving null writes "null". getSettingBig5 then sees a non-empty value and returns "null"
        // instead of the language fallback.
        setSetting("SettingBig5", String.valueOf(big5));
    }

    public void setSettingAutoDownloadNextChapter(boolean autoDownloadNextChapter)
    {
        this.settingAutoDownloadNextChapter = autoDownloadNextChapter;
        // The boolean is saved as "1" or "0", the form the init read expects.
        setSetting("SettingAutoDownloadNextChapter", autoDownloadNextChapter ? "1" : "0");
    }

    public void setSettingTTSSpeed(int speed){
        this.settingTTSSpeed = speed;
        setSetting("SettingTTSSpeed", String.valueOf(speed));
    }

    public void setSettingTTSVoicer(String voicer){
        this.settingTTSVoicer = voicer;
        // Unlike most setters, the string is passed through unchanged, so no "null" text is
        // produced here.
        setSetting("SettingTTSVoicer", voicer);
    }

    public void setSettingTTSLowerVersion(String lowerVersion){
        this.settingTTSLowerVersion = lowerVersion;
        // The string is saved unchanged under the same key that init reads, with "0" as the
        // default.
        setSetting("SettingTTSLowerVersion", lowerVersion);
    }

    public void setSettingTTSType(int type){
        this.settingTTSType = type;
        setSetting("SettingTTSType", String.valueOf(type));
    }

    public void setSettingTTSUpdateTipShow(int show){
        this.settingTTSUpdateTipShow = show;
        setSetting("SettingTTSUpdateTipShow", String.valueOf(show));
    }

    public  void setSettingPopMenu(String popMenu){
        this.settingPopMenu = popMenu;
        // The string is passed through unchanged.
        setSetting("SettingPopMenu",popMenu);
    }

    public  void setSettingReadPadding(int readPadding){
        this.settingReadPadding = readPadding;
        setSetting("SettingReadPadding",String.valueOf(readPadding));
    }

    public  void setSettingFont(String font){
        this.settingFont = font;
        // canUseBig reads this same field, so changing the font can change its result at once.
        setSetting("SettingFont",font);
    }

    public  void setSettingFontName(String fontname){
        this.settingFontName = fontname;
        setSetting("SettingFontName",fontname);
    }

    public  void setSettingShowInteractionHelp(int showHelp){
        this.settingShowInteractionHelp = showHelp;
        setSetting("SettingShowInteractionHelp",String.valueOf(showHelp));
    }

    public  void setSettingShowHelpReader(int showHelp){
        this.settingShowHelpReader = showHelp;
        // The key has no "Setting" prefix; init reads "ShowHelpReader" to match.
        setSetting("ShowHelpReader",String.valueOf(showHelp));
    }

    public  void setSettingFirstSwitchPage(int switchPage){
        this.settingFirstSwitchPage = switchPage;
        setSetting("SettingFirstSwitchPage",String.valueOf(switchPage));
    }

    public void setSettingIsPraise(int isPraise){
        this.settingIsPraise = isPraise;
        setSetting("SettingIsPraise",String.valueOf(isPraise));
    }

    public void setSettingReadTextNoImage(int read) {
        this.settingReadTextNoImage = read;
        setSetting("SettingReadTextNoImage",String.valueOf(read));
    }
    public void setSettingIsDirectoryDesc(int isDirectory) {
        this.settingIsDirectoryDesc = isDirectory;
        // The key "IsDirectoryDesc" also has no prefix, matching init.
        setSetting("IsDirectoryDesc",String.valueOf(isDirectory));
    }
    public void setSettingReaderEngineViewHeight(int height){
        this.settingReaderEngineViewHeight = height;
        // The height and width are saved as separate keys, and each defaults to 0 when init finds
        // nothing stored.
        setSetting("SettingReaderEngineViewHeight",String.valueOf(height));
    }
    public void setSettingReaderEngineViewWidth(int width){
        this.settingReaderEngineViewWidth = width;
        setSetting("SettingReaderEngineViewWidth",String.valueOf(width));
    }

    //章末评论
    public void setSettingShowChapterComment(int show) {
        // This writes the suffixed key that init reads, "SettingShowChapterCommentV666".
        this.settingShowChapterComment = show;
        setSetting("SettingShowChapterCommentV666",String.valueOf(show));
    }

    public void setSettingIsFirstPay(boolean firstPay) {
        // This changes memory only, so a new process starts again at true.
        this.isFirstPay = firstPay;
    }

    public boolean getSettingIsFristPay() {
        return isFirstPay;
    }
    public int getSettingAuthorColor(){
        // This reads the store on every call, using the font colour key with a default of "0"
        // rather than the init default. Text that won't parse throws NumberFormatException to the
        // caller, because there is no try block here.
        String auth = mConfig.GetSetting("SettingFontColor","0");
      return   Integer.valueOf(auth);
    }

    //夜间护眼模式
    public int getSettingIsEyeProtection() {
        // This is read from the store on each call rather than cached, so it reflects the latest
        // write to the key. A missing key gives 0, and non-numeric text throws.
        String isEyeProtection = mConfig.GetSetting("SettingIsEyeProtection","0");
        return Integer.valueOf(isEyeProtection);
    }


    //单手阅读
    public void setSettingOpenSingleHandMode(int open){
        this.settingOpenSingleHandMode = open;
        // Both single-hand keys are read in init; this one defaults to 0 and the tip flag defaults
        // to 1.
        setSetting("SettingOpenSingleHandMode",String.valueOf(open));
    }
    public void setSettingSingleHandModeTipShow(int open){
        this.settingSingleHandModeTipShow = open;
        setSetting("SettingSingleHandModeTipShow",String.valueOf(open));
    }

    //个性化推荐
    public void setSettingIndividualizeRecommend(boolean open){
        // This updates the field only; nothing is written to the store.
        this.settingIndividualizeRecommend = open;
    }

    public void setSettingShowComicCouponDialog(int show){
        this.settingShowComicCouponDialog = show;
        // This writes the lowercase key spelling that init reads.
        setSetting("settingShowComicCouponDialog",String.valueOf(show));
    }
    public int getSettingShowComicCouponDialog() {
        return this.settingShowComicCouponDialog;
    }

    //挖孔屏阅读器适配
    public boolean getIsAbnormal(){
        return settingIsAbnormal;
    }
    public void setIsAbnormal(boolean isAbnormal){
        this.settingIsAbnormal = isAbnormal;
        // Concatenating with the empty string writes "true" or "false", which init parses back
        // with Boolean.valueOf.
        setSetting("IsAbnormalScreen", ""+isAbnormal);
    }

}
