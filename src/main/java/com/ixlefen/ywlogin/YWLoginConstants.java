package com.ixlefen.ywlogin;

/**
 * 常量配置信息
 */
public class YWLoginConstants {

    //错误码
    //取消一键登录的错误码
    public static final int ERROR_PHONE_AUTO_LOGIN_CANCEL = 21000;

    //取消一键绑定的错误码
    public static final int ERROR_PHONE_AUTO_BIND_CANCEL = 21001;

    //跳过一键绑定的错误码
    public static final int ERROR_PHONE_AUTO_BIND_SKIP = 21002;

    //当前手机号已经绑定阅文帐号
    public static final int ERROR_PHONE_IS_BIND = 21003;

    //当前用户名已存在
    public static final int ERR_ACCOUNT_EXIST = -11006;

    //已绑定过其他账号
    public static final int ERR_EXCEED_LIMIT_BIND = -11047;

    //一键登录参数常量
    //application.package.name
    public static final String EXTRA_KEY_APP_PACKAGE_NAME = "extra_key_appPackageName";

    //AppLogo 图片资源 ID
    public static final String EXTRA_KEY_APP_LOGO_RES_ID = "extra_key_app_logo_res_id";

    //AppLogo 图片文件名
    public static final String EXTRA_KEY_APP_LOGO_RES_FILE_NAME = "extra_key_app_logo_res_file_name";

    //ywguid
    public static final String EXTRA_KEY_YWGUID = "ywguid";

    //ywkey
    public static final String EXTRA_KEY_YWKEY = "ywkey";

    //是否横屏
    public static final String EXTRA_KEY_IS_LANDSCAPE = "extra_key_is_landscape";

    //是否远程连接登录
    public static final String EXTRA_KEY_REMOTE_ENABLE = "extra_key_remote_enable";

    //是否把状态栏覆盖在授权页上面
    public static final String EXTRA_KEY_IMMERSIVE_STATUS_BAR = "extra_key_immersiveStatusBar";

    //黑暗模式
    public static final String EXTRA_KEY_DARK_MODE = "darkMode";

    //整体风格色
    public static final String EXTRA_KEY_THEME_NORMAL_COLOR = "extra_key_themeNormalColor";

    //全局对话框按钮圆角变量的值
    public static final String EXTRA_KEY_CORNERS_RADIUS = "extra_key_cornersRadius";

    //不可点击状态字体颜色
    public static final String EXTRA_KEY_THEME_DISABLE_COLOR = "extra_key_disableColor";

    //用户协议1名称
    public static final String EXTRA_KEY_AGREEMENT_ONE_NAME = "extra_key_agreement_one_name";

    //用户协议1地址
    public static final String EXTRA_KEY_AGREEMENT_ONE_URL = "extra_key_agreement_one_url";

    //用户协议2名称
    public static final String EXTRA_KEY_AGREEMENT_TWO_NAME = "extra_key_agreement_two_name";

    //用户协议2地址
    public static final String EXTRA_KEY_AGREEMENT_TWO_URL = "extra_key_agreement_two_url";

    //复选框是否选中
    public static final String EXTRA_KEY_CHECKBOX_SELECT = "extra_key_checkbox_select";

    //用户协议项字体颜色
    public static final String EXTRA_KEY_AGREEMENT_NAME_COLOR = "extra_key_agreement_name_color";

    //复选框：正常状态
    public static final String EXTRA_KEY_CHECKBOX_DRAWABLE_NORMAL = "extra_key_checkbox_drawable_normal";

    //复选框：选中状态
    public static final String EXTRA_KEY_CHECKBOX_DRAWABLE_SELECTED = "extra_key_checkbox_drawable_selected";

    //授权页按钮背景
    public static final String EXTRA_KEY_LOGIN_BTN_DRAWABLE = "extra_key_auth_page_login_btn_drawable_file_name";

    //切换按钮字体颜色
    public static final String EXTRA_KEY_CHANGE_BTN_TEXT_COLOR = "extra_key_change_btn_text_color";

    //是否是对话框样式
    public static final String EXTRA_KEY_IS_DIALOG_THEME = "extra_key_is_dialog_theme";

}
