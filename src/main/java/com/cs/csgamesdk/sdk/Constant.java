/*
 * Holds the server base addresses, endpoint paths, local file names and flags shared by the SDK.
 * Most paths are relative and are joined to a base, as pay does with BASE_URL and PAY_URL; a few
 * entries are full addresses. The non-final statics LOGIN_CHECK, GET_USER_INFO, ORDERID,
 * REGISTER_TAG and SDK_ORDER_REPORT can be reassigned at run time.
 */
package com.cs.csgamesdk.sdk;

public class Constant {
	public static final String BASE_URL = "https://wvw.gameportal.example";

	public static final String BASE_URL_1 = "https://api.sdk-mirror-one.example";
	public static final String BASE_URL_2 = "https://api.sdk-mirror-two.example";
	public static final String BASE_URL_3 = "https://api.sdk-mirror-three.example";

	/**
	 * Groups the three mirror bases in a fixed order, first to third.
	 */
	public static final String[] BASE_ULRS={BASE_URL_1,BASE_URL_2,BASE_URL_3};

	public static final String GAME_BOX_ULR_SCHEME_FILE = "csgamebox";
	public static final String NEWS_ULR = "https://www.gameportal.example/newsdk/m/news";
	public static final String ACTIVITY_URL = "https://www.gameportal.example/newsdk/m/active";
	public static final String GAME_RECOMMEND_URL = "https://www.gameportal.example/newsdk/m/hotgame";
	public static final String GET_TT_CONFIGINFO = "https://www.gameportal.example/api/jrtt_config.php?";

	public static final String SAVE_DIR = "CSh5SDK1.0";

	public static final String REGISTER_FILE = "csregister";
	/**
	 * Name passed to CommonUtil.getLastLoginAccount to load the saved account used for auto login.
	 */
	public static final String LOGIN_FILE = "cslogin";
	public static final String LOGIN_HISTORY_FILE = "csloginhistory";

	public static final String SDK_VER = "v4.0.0";
	public static final String PAGE_URL = "/h5/";

	public static final String SUCCESS = "0"; // 返回正确的标志
	public static final String ALIPAYURL = "/h5/pay.php";
	public static final String REGISTER = "/h5/register.php";//后台加密接口
	public static final String LOGIN = "/h5/login.php";//后台加密接口
	public static final String REGISTER_ENCRYPT = "/h5/encrypt_api/register.php";//前端加密接口
	public static final String LOGIN_ENCRYPT = "/h5/encrypt_api/login.php";//前端加密接口
	public static final String MOBILE_LOGIN = "/h5/cellphone_auto_login.php";
	public static final String PHONE_LOGIN = "/h5/register.php";
	public static final String BULLETIN = "/h5/api/sdk.php";
	/**
	 * Already carries do=logout in its query, while logout also posts the same "do" parameter in
	 * its body.
	 */
	public static final String URL_LOGOUT = "/h5/login.php?do=logout";
	/**
	 * The trailing "?" lets callers append an encoded parameter string without adding a separator.
	 */
	public static final String PAY_URL = "/h5/pay.php?";
	public static final String REALNAME_CERTIFICATION = "/users/users_do.php";
	public static final String GET_NEW_ACCOUNT = "/api/get_new_account.php";
	public static final String GET_HEAD_PORTRAIT = "http://bbs.gameportal.example/api/get_portal_avatar.php";
	public static final String CHANGE_HEAD_PORTRAIT = "/h5/api/wap/users_do.php";
	public static final String MODIFY_PASSWORD = "/h5/users/users_do.php";
	public static final String FIND_PASSWORD = "/h5/getpass.php";
	public static final String BIND_PHONE = "/h5/users/users_do.php";
	public static final String CHECK_IDCARD = "/api/idcard_check_interface.php";
	public static final String CHECK_REALNAME_URL = "/h5/api/wap/sdk_idcard_check.php";
	public static final String SWITCH_POPUP = "/h5/api/wap/setupItem.php";
	/**
	 * Shares its path with ENTER_DATA. Requests to it are told apart by their "do" parameter,
	 * device_data or enter_data.
	 */
	public static final String DATA_ACTIVE = "/h5/api/tj.php";
	/**
	 * Used by CSGameSDK.active, which posts RSA-encrypted device data here.
	 */
	public static final String DATA_ACTIVE_ENCRYPT = "/h5/encrypt_api/tj.php";
	public static final String ENTER_DATA = "/h5/api/tj.php";
	public static final String CHECK_REALNAME_CERTIFICATION = "/h5/api/wap/dialog_switch.php";//游戏内实名认证状态查询接口，
	public static final String FLOAT_ITEM_SETTINGLIST = "/h5/api/wap/itemSettingList.php";//获取浮标菜单列表接口，
	public static final String GET_GIFT = "/h5/api/wap/getGift.php";//领取礼包接口，
	public static final String GIFT_LIST = "/h5/api/wap/giftList.php";//礼包列表接口，


	/**
	 * Queried with GET by loginCheck, with the encoded session_id as a parameter.
	 */
	public static String LOGIN_CHECK = "/h5/api/user_info_jsonp.php";
	public static String GET_USER_INFO = "/api/user_info_jsonp.php";

	/**
	 * Starts empty; being non-final, it can be set at run time.
	 */
	public static String ORDERID = "";

	public static final boolean IS_ENCRYPT_REQUEST = true;//是否全局接口加密：true=加密，false=不加密

	public static int REGISTER_TAG = 1;

	// 定点-渠道商上报第三方接口
	public  static String SDK_ORDER_REPORT = "https://www.gameportal.example/api/sdk_order_report.php";


}
