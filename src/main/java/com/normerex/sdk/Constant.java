/*
 * Shared constants for the SDK: preference file names, endpoints for the user, payment, playtime
 * and logging services and for WeChat OAuth, result codes with their messages, real-name and
 * minor-playtime tip texts, platform ids, preference keys and web page type codes.
 */
package com.normerex.sdk;

public interface Constant {
    /**
     * Names of separate preference files, one per stored area, such as device info, user and
     * one-key account.
     */
    String PRE_FILE_CHECK_VER = "P_F_C_V";
    String PRE_FILE_AD_CONFIG = "P_F_AD_C";
    String PRE_FILE_DEVICE_INFO = "P_F_D_I";
    String PRE_FILE_USER = "P_F_U";
    String PRE_FILE_ONE_KEY = "P_F_O_K";
    String PRE_FILE_ONE_KEY_ACCOUNT = "P_F_ONE_KEY_ACCOUNT";

    /**
     * The help, user-center and customer-service pages live on a separate web host from the API
     * endpoints; URL_HELP_CUSTOM_SERVICE and URL_WEB_HELPER hold the same address.
     */
    String URL_LOGIN_VERIFY = "https://api.gamesdk.example/user/api/info";//验证登录是否过期
    String URL_LOGIN = "https://api.gamesdk.example/user/api/login";
    String URL_VISITOR_LOGIN = "https://api.gamesdk.example/user/api/guest";//游客登录
    String URL_REGISTER = "https://api.gamesdk.example/user/api/reg";
    String URL_CHECK_TOKEN = "https://api.gamesdk.example/user/api/check_token";
    String URL_CHECK_REAL_NAME = "https://api.gamesdk.example/user/api/check_real";//是否实名验证接口
    String URL_BIND_ID_CARD = "https://api.gamesdk.example/user/api/bind_id_card";//实名认证
    String URL_LOGOUT = "https://api.gamesdk.example/user/api/logout";
    String URL_LOGIN_CONFIG = "https://api.gamesdk.example/user/api/sdk_config";
    String URL_HELP_FINDPASS = "https://my.gamesdk.example/service/pwd_wap";//找回密码
    String URL_HELP_USERCENTER = "https://my.gamesdk.example/login/mobile_index";//个人中心
    String URL_HELP_CUSTOM_SERVICE = "https://my.gamesdk.example/Helper/service/game_id";//客服
    String URL_WEB_HELPER = "https://my.gamesdk.example/Helper/service/game_id";
    String URL_UPLOAD_USER_USED_TIME = "https://api.gamesdk.example/user/api/upload_user_used_time";//上报游戏时间
    String URL_CREATE_ORDER = "https://api.gamesdk.example/pay/api/order";//创建订单
    String URL_QUERY_ORDER = "https://api.gamesdk.example/pay/api/pay_status";//订单查询
    String URL_PAY_CONFIG = "https://api.gamesdk.example/pay/api/sdk_config";//支付信息配置
    String URL_UPLOAD_DEVICE = "https://api.gamesdk.example/user/device/android";//设备信息上报
    String URL_SDK_LOG = "https://api.gamesdk.example/user/helper/sdk_log";//SDK信息上报
    String URL_WX_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";//微信登录
    String URL_WX_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";//微信刷新token
    String URL_FCM_ONLINE = "https://fcm.gamesdk.example/fcm/api/online";//上报在线时长
    String URL_FCM_LOGIN = "https://fcm.gamesdk.example/fcm/api/login";//上报登录数据
    /**
     * Each success code pairs with the MSG_ string of the same name.
     */
    int CODE_LOGIN_SUCCESS = 102;//登录成功
    int CODE_REGISTER_SUCCESS = 104;//注册成功
    int CODE_WEIXIN_LOGIN_SUCCESS = 350;//微信登录成功
    String MSG_LOGIN_SUCCESS = "登录成功";
    String MSG_REGISTER_SUCCESS = "注册成功";
    String MSG_WEIXIN_LOGIN_SUCCESS = "微信登录成功";
    int W_TYPE_CUSTOMER_SERVICE = 5;//客服
    //支付相关
    int CODE_PAY_SUCCESS = 2000;       //支付完成
    /**
     * The pay result codes run from 2000 to 2002, apart from the login codes.
     */
    int CODE_PAY_ON_PROCESS = 2001;    //正在处理中
    int CODE_PAY_FAILED = 2002;        //支付失败
    String MSG_PAY_SUCCESS = "支付成功";
    String MSG_PAY_ON_PROCESS = "支付处理中";
    String MSG_PAY_FAILED = "支付失败";
    String RN_TIP_1 = "对不起，未实名登记用户不能进入游戏";
    String RN_TIP_2 = "温馨提示：\n您还未成年，今日游戏时长已达上限，请注意休息，明天再来";
    String RN_TIP_3 = "温馨提示：\n您还未成年，今日游戏时长已达上限，10秒后游戏将自动关闭";
    /**
     * The format takes two %d values: minutes already played today first, then minutes left today.
     */
    String RN_TIP_4 = "温馨提示：\n您还未成年，今日已玩游戏时长  %d 分钟，今日剩余游戏时长  %d 分钟";
    String PLATFORM_VXINYOU = "vxinyou";
    String PLATFORM_WEIXIN = "weixin";
    /**
     * Short key strings used for stored flags; their values are kept as they stand.
     */
    String KEY_IS_LOGINED = "kil";
    String KEY_ONLY_FIRST = "kof";
    String KEY_EVERY_DAY = "ked";
    String KEY_HAS_ONE_KEY = "khok";
    String KEY_ONE_KEY_ACCOUNT = "koka";
    String KEY_HAS_ACTIVE = "kha";
    String KEY_HAS_UPLOAD = "khu";
    /**
     * The web page type codes form the set 1 to 4, with customer service as 5 further up.
     */
    int W_TYPE_FINDPASS = 1;//找回密码
    int W_TYPE_USERCENTER = 2;//个人中心
    int W_TYPE_GIFT = 3;//领取礼包
    int W_TYPE_BBS = 4;//进入论坛游戏工具箱

}
