/*
 * Collects the server endpoint addresses the app calls, plus the local folder for downloaded
 * files. Most entries are built by appending a path to one of two base strings: BASE_URL paths
 * begin with a slash, while NEW_HTTP already ends in one, so its paths do not. BASE_URL, NEW_HTTP
 * and the entries built from them are compile-time constant strings, so their values are copied
 * into the classes that use them, and changing a base means rebuilding those callers.
 * FILE_SAVE_PATH and GET_BRANDS are not compile-time constants, so they are read from this class
 * at run time.
 */
package com.game.gamerebate.constant;

import android.os.Environment;

public class Constant {
	public final static String BASE_URL = "https://www.rebate-portal.example";
	public static final String NEW_HTTP = "https://api.rebate-service.example/";
	/**
	 * Computed once, when the class is first initialised, from the external storage root Android
	 * reports at that moment. It ends in a slash so a file name can be appended directly; nothing
	 * here creates the directory.
	 */
	public static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/GAMEREBATE/down/";
	public final static String APP_HOME = BASE_URL + "/Api.php/Home/Index/index";  // 首页
	public final static String APP_CONTENT = BASE_URL + "/Api.php/Home/Game/getGameInfo"; // 游戏详情
	public final static String SEARCHDEFAULT = BASE_URL + "/Api.php/Home/Game/searchDefault";//热门游戏
	/**
	 * Ends with a slash, so callers append a path segment rather than a query parameter.
	 */
	public final static String VIP_CONTENT = BASE_URL + "/Api.php/Home/Game/vip/aString/";//V文章列表
	public final static String TODAT_OPEN = BASE_URL + "/Api.php/Home/Game/openToday";//今日开服
	public final static String TOMMORW_OPEN = BASE_URL + "/Api.php/Home/Game/openTommory";//明日开服
	public final static String INTROD = BASE_URL + "/Api.php/Home/System/introduction";//介绍
	public final static String IS_SIGN = BASE_URL + "/Api.php/Home/User/is_sign";//判断用户是否签到
	public final static String USERSIGN = BASE_URL + "/Api.php/Home/User/sign";//用户签到
	public final static String SEARCHGAME = BASE_URL + "/Api.php/Home/Game/searchgame";//搜索游戏名字
	public final static String GAMEALL_LIST = BASE_URL + "/Api.php/Home/Game/getGameAllList";//全部游戏列表
	/**
	 * Already carries a query string, so any extra parameter must be joined with an ampersand, not
	 * a question mark.
	 */
	public final static String GAME_NEW = BASE_URL + "/Api.php/Home/Game/network?aString=1";//最新游戏
	public final static String NEWGAMES = BASE_URL + "/Api.php/Home/Game/newupdate";//最新游戏列表
	public final static String BTGAME = BASE_URL + "/Api.php/Home/Game/btgame";//变态游戏列表
	public final static String GAMEDOWN = BASE_URL + "/Api.php/Home/Game/gameDown";//游戏下载
	public final static String ALLPLAY = BASE_URL + "/Api.php/Home/Game/allplay";
	public final static String GOODGAME = BASE_URL + "/Api.php/Home/Game/goodgame";
	public final static String APPLY = BASE_URL + "/Api.php/Home/User/apply";//申请返利
	public final static String APPLY_LIST = BASE_URL + "/Api.php/Home/User/apply_list";//申请记录
	public final static String MY_GIFTS = BASE_URL + "/Api.php/Home/Game/mygift";//我的礼包
	public final static String RECEIVEGIFT = BASE_URL + "/Api.php/Home/Game/receivegift";//领取礼包
	public final static String OPENAD = BASE_URL + "/Api.php/Home/Index/start";//开屏广告
	public final static String INVITE_NUM = BASE_URL + "/Api.php/Home/User/invited_num";//邀请人数
	public final static String UPDATA = BASE_URL + "/Api.php/Home/System/update";//更新
	public final static String SEARCH = BASE_URL + "/Api.php/Home/Game/search";//搜索游戏名字
	public final static String GAMEGIFTS = BASE_URL + "/Api.php/Home/Game/getGameGift";//游戏礼包
	public final static String AC_LIST = BASE_URL + "/Api.php/Home/Article/ac_list";//攻略、活动文章列表
	/**
	 * Ends with an equals sign; the caller appends the parameter value directly to complete the
	 * query.
	 */
	public final static String ARTICLESHOW = BASE_URL + "/Api.php/Home/Article/articleshow?aString=";//文章详情
	public final static String KEFU = BASE_URL + "/Api.php/Home/System/custom_service";//客服
	public final static String KEFUTWO = BASE_URL + "/Api.php/Home/System/service";//客服
	public final static String SHARE_GOLDS = BASE_URL + "/Api.php/Home/User/share_golds";//分享得赏金币
	public final static String SHARE_URL = BASE_URL + "/Api.php/Home/User/share";//分享链接
	/**
	 * Built on NEW_HTTP rather than BASE_URL, so it follows that base if the two are pointed at
	 * different hosts.
	 */
	public final static String APP_INVITE = NEW_HTTP + "api/Invite/info";//邀请
	public final static String CATEGORY_ITEM = BASE_URL + "/Api.php/Home/Game/getListByStyle";//游戏类型子item
	public final static String APP_REGISTER = NEW_HTTP + "api/Applogin/register";//注册
	public final static String APP_REGISTER_MOBILE = NEW_HTTP + "api/Applogin/registerbymobile";//手机注册
	public final static String APP_LOGIN = NEW_HTTP + "api/Applogin/login";//登录
	public final static String URL_GET_DISCOUNT = BASE_URL + "/Api.php/Home/NowPay/getDiscount";//vip折扣
	public final static String INVITED_LOG = BASE_URL + "/Api.php/Home/User/invited_log";//邀请记录
	public final static String APP_RANK = BASE_URL + "/Api.php/Home/Rank/rank";//排行
	public final static String UPDATA_ACATAR = NEW_HTTP + "api/User/upload_avatar";//頭像
	public final static String UPDATANICKNAME = NEW_HTTP + "api/User/update_nickname";//昵称
	public final static String APPLY_REBATE = BASE_URL + "/Api.php/Home/Game/apply_rebate";//申请返利
	public final static String AWAED = NEW_HTTP + "api/Golds/award";//我的奖励
	public final static String RETABELIST = NEW_HTTP + "api/Golds/detail";//返利明细
	/**
	 * Sign-in has addresses under both bases: this one under NEW_HTTP, and IS_SIGN and USERSIGN
	 * under BASE_URL. They are separate endpoints.
	 */
	public final static String APP_SIGN = NEW_HTTP + "api/User/sign";//签到
	public final static String FIRST_CHECK = NEW_HTTP + "api/User/check_first";//检查第一次 
	public final static String OPEN_HISTORY = BASE_URL + "/Api.php/Home/Game/openYes";//历史开服
	public final static String UCENTER = NEW_HTTP + "api/User/ucenter";//个人中心
	/**
	 * From here down, entries append a bare path to NEW_HTTP with no api/ prefix, unlike the
	 * NEW_HTTP entries above.
	 */
	public final static String APP_SEND_MSG = NEW_HTTP + "sendmsg";//发送短信
	public final static String BIND_PHONE = NEW_HTTP + "bindingmobile";//绑定手机
	public final static String UNBIND_PHONE = NEW_HTTP + "unbindingmobile";//解绑
	public final static String LOGIN = NEW_HTTP + "login";//登录
	public final static String FORGET_PWD = NEW_HTTP + "forgetpwd";//忘记密码
	public final static String CHANGE_PWD = NEW_HTTP + "changepwd";//修改密码
	public final static String GET_KEFU = NEW_HTTP + "kefu";//客服
	public final static String UNBIND_PHONE_BY_ACCOUNT = NEW_HTTP + "unbindingmobilebyaccount";//通过账号解绑手机
	public final static String QQ_SERVER = NEW_HTTP + "qqserver";//qq
	/**
	 * Not final, so any code may reassign it. Its full address is written out here instead of
	 * being built from either base.
	 */
	public static String GET_BRANDS = "http://203.0.113.10:6666/index.php?m=vqsNew&c=task&a=vpn_mobile";// 获取支付品牌数据接口
	/**
	 * Written as a full literal rather than built from BASE_URL, so changing BASE_URL does not
	 * change this entry.
	 */
	public final static String GETORDERMESSAGE_URL = "https://www.rebate-portal.example/Api.php/Home/NowPay/Payinfo";//充值
}
