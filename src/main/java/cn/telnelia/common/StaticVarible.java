/*
 * Central store of constants for an Android client of a mobile help-service backend, plus two
 * mutable static counters. Integer HTTP_KEY_* codes tag each request so its callback can tell
 * which call a response belongs to. Relative URL_* paths name the endpoints, and URL_START is the
 * prefix they are joined to. EXTRA_*, SP_KEY_*, KEY_*, I_CPT_* and PAY_WECHAT_* strings are the
 * names used for request parameters, stored preferences, intent data and WeChat Pay fields. There
 * are no methods, and the only work done on class load is building APP_DOWNLOAD_PATH.
 */
package cn.telnelia.common;

import android.os.Environment;

/**
 * Every member is static, so any code in the process reads and writes the same values. Only
 * unreadMsgNo, sdkNo and the UserType array can change at run time, and the two ints start at 0.
 * URL_START ends with a slash and the relative paths do not start with one. So joining URL_START
 * with URL_LOGIN yields the prefix followed by "personal/login", with a single separator. The five
 * absolute URLs here are complete on their own and need no prefix.
 */
public class StaticVarible {
    /**
     * 消息未读数量
     */
    public static int unreadMsgNo = 0;
    /**
     * android sdk
     */
    public static int sdkNo =0;
    /**
     * 网络提示消息
     */
    public static  final String NETMSG_COMMON_OK="OK";
    /**
     * Labels indexed from 0 to 3, and the order lines up with the status digits in the
     * HTTP_KEY_CHECKIDSTATUS0..3 comments: 0 under review, 1 passed, 2 failed, 3 not yet verified.
     * For example, a status of 2 gives UserType[2], "未通过". Any index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException. The field is not final, so both the reference and its
     * elements can be replaced by any caller.
     */
    public static String [] UserType = new String[]{"验证中","能人","未通过","未验证"};
    /**
     * The value equals the HTTP "Not Found" status number, but here it sits in the same int space
     * as the request keys. No HTTP_KEY_* request code in this class is 404, so a handler switching
     * on the key can tell a network failure apart from every listed request.
     */
    public static final  int HTTP_KEY_NETWORK_ERROR =404;
    /**
     * A SharedPreferences key whose value is its own name, as with the other SP_KEY_* strings.
     * Changing the string leaves any value already saved under the old key unreachable by code
     * that uses the new one.
     */
    public static final String SP_KEY_USERLOGINID ="SP_KEY_USERLOGINID";
    /**
     * 注册验证码回调
     */
    public static final int HTTP_KEY_SENDVERYFYCODE = 103;
    /**
     * 注册回调
     */
    public static final int HTTP_KEY_REGISTER = 102;
    /**
     * 登录回调
     */
    public static final int HTTP_KEY_LOGIN = 101;
    /**
     * 求助发布回调
     */
    public static final int HTTP_KEY_FORHELPRELEASE=106;
    /**
     *能力项回调
     */
    public static final int HTTP_KEY_SCENESLIST = 105;
    /**
     * 能力项删除回调
     */
    public static final int HTTP_KEY_SCENESDELETE = 1051;
    /**
     * 能力项添加回调
     */
    public static final int HTTP_KEY_SCENESADD = 1052;
    /**
     * 全部能力项回调
     */
    public static final int HTTP_KEY_SCENESALL = 1053;
    /**
     *代助列表回调
     */
    public static final int HTTP_KEY_TOHELPLISTINFO = 104;
    /**
     *社区生活列表回调
     */
    public static final int HTTP_KEY_LIFELISTINFO = 914;
    /**
     * 待助详情回调
     */
    public  static  final int HTTP_KEY_TOHELPDETAIL=107;
    /**
     * 接受订单回调
     */
    public  static  final int HTTP_KEY_TOHELPORDER=108;

    /**
     * 创建吧务圈
     */
    public  static  final int HTTP_KEY_CREATE_LIFE=913;
   /**
    * 创建吧务圈评论
    */
    public  static  final int HTTP_KEY_CREATE_COMMENT=915;
    /**
     * 吧务圈参数
     */
    public  static  final int HTTP_KEY_GET_LIFE_PARAM=912;
    /**
     * 身份证正面识别
     */
    public  static  final int HTTP_KEY_SCANIDFRONT=911;
    /**
     * 统一下单
     */
    public  static  final int HTTP_KEY_PAYMENT_PREPAREORDER=907;
    /**
     * 查询订单
     */
    public  static  final int HTTP_KEY_PAYMENT_QUERYORDER=909;
    /**
     * 关闭订单
     */
    public  static  final int HTTP_KEY_PAYMENT_CLOSEORDER=910;

    /**
     * 用户中心信息回调
     */
    public  static  final int HTTP_KEY_USERCENTERINFO=113;
    /**
     * 用户基本信息回调
     */
    public  static  final int HTTP_KEY_USERINFO=112;

    /**
     * 用户修复密码
     */
    public  static  final int HTTP_KEY_FORGETPW=111;
    /**
     * 区域编码与地址获取
     */
    public  static  final int HTTP_KEY_AREABYLOCATION=110;
    /**
     * 能力项字典表
     */
    public  static  final int HTTP_KEY_ABILITIES_QUERYPROFESSION =1106;
    /**
     * 专业技能、能力项
     */
    public  static  final int HTTP_KEY_ABILITIES_QUERYPRO_ABILITIES =1107;
    /**
     * 能力列表
     */
    public  static  final int HTTP_KEY_ABILITIES_QUERYALLABILITIES =1108;
    /**
     *求助任务修改回执
     */
    public static final int HTTP_KEY_UPDATEHELPRELEASE =141;
    /**
     *意见反馈
     */
    public static final int HTTP_KEY_ADD_SUGGESTION =142;
    /**
     * 修改手机号码
     */
    public static final int HTTP_KEY_CHANGEPHONE =143;
    /**
     *修改密码
     */
    public static final int HTTP_KEY_CHANGEPSD =144;
    /**
     *赠送金豆
     */
    public static final int HTTP_KEY_GIVE_BEAN =145;
    /**
     * 首页广告
     */
    public static final int HTTP_KEY_GET_ADVERTISINGS =146;
    /**
     * 原始评价列表
     */
    public static final int HTTP_KEY_ALL_HISTORY_DEMAND_ORIGINEVALUATE =147;
    /**
     * 删除我的求助
     */
    public static final int HTTP_KEY_HISTORY_MYDEMAND_DELETE =148;
    /**
     * 设备注册
     */
    public static final int HTTP_KEY_REGISTER_DEVICE =149;
    /**
     * 获取全部新闻
     */
    public static final int HTTP_KEY_GET_NEWS_ALL =150;
    /**
     * 获取全部消息
     */
    public static final int HTTP_KEY_GET_MSG_ALL =151;
    /**
     * 获取推荐码
     */
    public static final int HTTP_KEY_GET_INVITER =152;
    /**
     * 获取未读消息数
     */
    public static final int HTTP_KEY_GET_UNREAD_MSG =153;
    /**
     * 验证码登录
     */
    public static final int HTTP_KEY_CODE_LOGIN =154;
    /**
     * 重置密码
     */
    public static final int HTTP_KEY_INIT_PSD =155;
    /**
     * 检查用户是否注册过
     */
    public static final int HTTP_KEY_CHECK_PHONE =156;
    /**
     * 获取服务器配置信息
     */
    public static final int HTTP_KEY_GETCONFIG =157;




    /**
     * Built once, when the class is first initialized, from the external storage root. The File is
     * concatenated through its string form, so the result is that absolute path followed by
     * "/NRB/download". Because the path is fixed at class load, a storage state that changes later
     * is not picked up. Touching any constant in this class triggers this call to Environment.
     */
    public static final String APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/NRB/download";

    /**
     * 身份证验证
     */
    public static final int HTTP_KEY_USERIDCERTIFY = 1101;
    /**
     * 判断是否通过身份证验证
     */
    public static final int HTTP_KEY_CHECKIDSTATUS = 1102;
    /**
     * 判断是否通过身份证验证-其他状态（审核中）
     */
    public static final int HTTP_KEY_CHECKIDSTATUS0 = 11020;
    /**
     * 判断是否通过身份证验证-状态1（已通过实名认证）
     */
    public static final int HTTP_KEY_CHECKIDSTATUS1 = 11021;
    /**
     * 判断是否通过身份证验证-状态2（未通过实名认证）
     */
    public static final int HTTP_KEY_CHECKIDSTATUS2 = 11022;
    /**
     * 判断是否通过身份证验证-状态3（尚未实名认证）
     */
    public static final int HTTP_KEY_CHECKIDSTATUS3 = 11023;
    /**
     * 用户专业能力添加
     */
    public static final int HTTP_KEY_ABILITIES_ADD = 1104;
    /**
     * 用户能力删除
     */
    public static final int HTTP_KEY_ABILITIES_DELETE = 1105;
    /**
     * 个人能力集
     */
    public static final int HTTP_KEY_PERSONAL_ABILITIES = 1103;
    /**
     *上传身份证
     */
    public static final int HTTP_KEY_ID_UPLOAD =308;

    /**
     *上传图片
     */
    public static final int HTTP_KEY_IMAGE_UPLOAD=307;




    /**
     * 城市信息列表
     */
    public static final int HTTP_KEY_CITY_LIST = 1092;
    /**
     * 社区信息列表
     */
    public static final int HTTP_KEY_DISTRICT_LIST = 1093;

    /**
     * 省份信息列表
     */
    public static final int HTTP_KEY_PROVINCE_LIST = 1091;

    /**
     * 我的求助-提交求助列表
     */
    public static final int HTTP_KEY_HISTORY_MYDEMAND_LIST = 115;
    /**
     * 我的求助-进行中的求助
     */
    public static final int HTTP_KEY_HISTORY_MYDEMAND_LIST_1 = 116;
    /**
     * 我的求助-评价列表
     */
    public static final int HTTP_KEY_HISTORY_MYDEMAND_LIST_2 = 117;
    /**
     * 我的助人列表
     */
    public static final int HTTP_KEY_HIDTORY_MYSUPPLY_LIST = 118;
    /**
     * 我的助人列表(已取消同已完成)
     */
    public static final int HTTP_KEY_HIDTORY_MYSUPPLY_LIST_1 = 119;
    /**
     * 获取所有金豆
     */
    public static final int HTTP_KEY_GET_ALL_BEANS = 120;
    /**
     * 获取金豆取值规则
     */
    public static final int HTTP_KEY_GET_BEANS_BY_TYPE = 121;
    /**
     * 获取每日金豆
     */
    public static final int HTTP_KEY_GET_DAYLY_BEAN = 122;
    /**
     * 获取金豆详情
     */
    public static final int HTTP_KEY_GET_BEANS_BY_TYPE2 = 123;
    /**
     *撤回求助任务
     */
    public static final int HTTP_KEY_HISTORY_MYDEMAND_REVOKE = 124;
    /**
     * 获取app版本
     */
    public static final int HTTP_KEY_GET_APP_VERSION= 125;
    /**
     * APP下载完成
     */
    public static final int HTTP_KEY_APP_DOWNLOADED = 126;
    /**
     * 求助详情回调
     */
    public static final int HTTP_KEY_SCENE_DETAIL =127;
    /**
     * 我的求助-获取评价数量
     */
    public static final int HTTP_KEY_HISTORY_DEMAND_EVALUATE = 128;
    /**
     * 我的求助-获取原始评价
     */
    public static final int HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE = 129;
    /**
     * 获取所有信用分
     */
    public static final int HTTP_KEY_GET_ALL_CREDIT =130;
    /**
     *信用分取值规则
     */
    public static final int HTTP_KEY_GET_CREDIT_BY_TYPE =131;
    /**
     * 信用分取值规则
     */
    public static final int HTTP_KEY_GET_CREDIT_BY_TYPE2 =132;
    /**
     * 获取新闻
     */
    public static final int HTTP_KEY_GET_NEWS =133;
    /**
     * 获取消息
     */
    public static final int HTTP_KEY_GET_MSG =134;
    /**
     * 更新新闻状态
     */
    public static final int HTTP_KEY_MODIFY_NEWS =135;
    /**
     *更新消息状态
     */
    public static final int HTTP_KEY_MODIFY_MSG =136;
    /**
     *查询状态
     */
    public static final int HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE1 =137;
    /**
     *本次用户状态
     */
    public static final int HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE2 =138;
    /**
     * APP版本
     */
    public static final int HTTP_KEY_GET_APP_VERSION_NO =139;
    /**
     * 服务器最新版本信息
     */
    public static final int HTTP_KEY_GET_NEWEST_VERSION =140;

    /**
     * 修改头像
     */
    public  static  final int HTTP_KEY_USERUPDATEUSERPHOTO=1141;
    /**
     * 修改用户昵称
     */
    public  static  final int HTTP_KEY_USERUPDATEUSERNICKNAME=1142;

    /**
     * 登录
     */
    public static final String URL_LOGIN = "personal/login";
    /**
     * 注册
     */
    public static final String URL_REGISTER = "personal/register";
    /**
     * 验证码发送
     */
    public static final String URL_VERIFYCODE = "system/verifycode";
    /**
     *求助列表信息
     */
    public static final String URL_TOHELPLISTINFO ="supplies/list";
    /**
     *求助发布
     */
    public static final String URL_FORHELPRELEASE ="demands/requirement/release";
    /**
     *能力项列表
     */
    public static final String URL_SCENESLIST ="demands/scenes/list";
    /**
     *能力项删除
     */
    public static final String URL_SCENESDELETE ="demands/scenes/delete";
    /**
     *能力项添加
     */
    public static final String URL_SCENESADD ="demands/scenes/add";
    /**
     *全部能力项
     */
    public static final String URL_SCENESALL ="demands/scenes/all";
    /**
     *社区生活列表信息
     */
    public static final String URL_LIFELISTINFO ="nearlife/listlife";
    /**
     *创建社区
     */
    public static final String URL_CREATE_LIFE="nearlife/createlife";
    /**
     *回复
     */
    public static final String URL_CREATE_COMMENT="nearlife/createcomments";

     /**
     *待助详情信息
     */
    public static final String URL_TOHELPDETAIL ="supplies/detail";
    /**
     * 订单接受
     */
    public static  final  String URL_TOHELPORDER ="supplies/accept";


    /**
     * 用户个人信息
     */
    public static final String URL_USERCENTERINFO ="profile/centerinfo";
    /**
     * 用户个人基本信息
     */
    public static final String URL_USERINFO ="profile/info";

    /**
     * 昵称编辑
     */
    public static final String URL_UPDATEUSERINFO ="profile/updateinfo";

    /**
     * 用户修复密码
     */
    public static final String URL_FORGETPW ="personal/updatepassword";

    /**
     * 区域编码与地址获取
     */
    public static final String URL_AREABYLOCATION ="system/getarea";

    /**
     * 能力项字典表
     */
    public static final String URL_ABILITY_QUERYPROFESSION ="abilities/professionlist";

    /**
     * 属性-专业能力集合
     */
    public static final String URL_ABILITY_QUERYPRO_ABILITIES ="abilities/abilitylist";
    /**
     * The path is the same as URL_ABILITY_QUERYPROFESSION, so both constants address one endpoint
     * even though they are paired with different request keys (1108 and 1106). Editing either
     * string changes only the requests that use that constant.
     */
    public static final String URL_ABILITY_QUERYALLABILITIES ="abilities/professionlist";
    /**
     * 个人能力集
     */
    public static final String URL_ABILITY_PERSONAL ="abilities/abilities";

    /**
     * 能力添加
     */
    public static final String URL_ABILITY_ADD ="abilities/abilityadd";

    /**
     * 能力删除
     */
    public static final String URL_ABILITY_DELETE ="abilities/abilitydel";

    /**
     * 身份认证
     */
    public static final String URL_USERIDCERTIFY ="abilities/idcertify";

    /**
     * 区域列表
     */
    public static final String URL_AREALIST ="system/arealist";

    /**
     * 能力认证状态判断
     */
    public static final String URL_CHECKID_STATUS ="abilities/idcheck";

    /**
     *意见反馈
     */
    public static final String URL_ADD_SUGGESTION ="settings/feedback/add";

    /**
     *需求任务修改回调
     */
    public static final String URL_UPDATEHELPRELEASE ="demands/requirement/modify";

    /**
     * 更改手机号
     */
    public static final String URL_CHNAGEPHONE = "personal/modifyphone";

    /**
     * 修改密码
     */
    public static final String URL_CHNAGEPSD = "personal/modifypassword";

    /**
     * 赠送金豆
     */
    public static final String URL_GIVE_BEAN = "assets/beangive";

    /**
     * 首页广告图
     */
    public static final String URL_GET_ADVERTISINGS = "demands/advertisings";

    /**
     * 获取所有的金豆信息
     */
    public static final String URL_ALL_BEANS = "assets/beansee";

    /**
     * 获取每日金豆任务信息
     */
    public static final String URL_DAYLY_BEAN = "assets/beandaily";

    /**
     * 获取金豆流水
     */
    public static final String URL_BEANS_DETAIL = "assets/beanflow";

    /**
     * 获取信用分流水
     */
    public static final String URL_CREDIT_DETAIL = "assets/creditflow";

    /**
     * 我的求助-提交求助列表
     */
    public static final String URL_HISTORY_MYDEMAND_LIST = "history/demands";

    /**
     * 我的助人列表
     */
    public static final String URL_HISTORY_MYSUPPLY_LIST = "history/helpslist";

    /**
     * 我的求助-获取评价数量
     */
    public static final String URL_HISTORY_MYDEMAND_EVALUATE = "history/demands/evaluate";

    /**
     * 我的求助-获取原始评价
     */
    public static final String URL_HISTORY_MYDEMAND_ORIGINEVALUATE = "history/demands/originevaluate";

    /**
     * 删除任务
     */
    public static final String URL_HISTORY_MYDEMAND_DELETE = "history/demands/deletetask";

    /**
     *撤回任务
     */
    public static final String URL_HISTORY_MYDEMAND_REVOKE ="history/demands/revoke";

    /**
     *吧务圈参数
     */
    public static final String URL_LIFE_PARAM ="nearlife/params";

    /**
     * 验证码登录
     */
    public static final String URL_CODE_LOGIN = "personal/codelogin";

    /**
     * 上传图片
     */
    public static final String URL_UPLOADIMAGE ="system/imageupload";

    /**
     * 上传身份证识别
     */
    public static final String URL_UPLOADID ="ocr/idscan";

    /**
     * 设备注册
     */
    public static final String URL_REGISTERDEVICE = "personal/registerdevice";

    /**
     * 获取推荐码
     */
    public static final String URL_GET_INVITER = "system/getinviter";

    /**
     * 获取未读消息数
     */
    public static final String URL_UNREAD_MSG = "control/count";

    /**
     * URL
     */
    public static final String URL_QRCODE_URL = "https://manage.helpservice.example/HelpService/mobile/system/qrlink?userid=";

    /**
     * 检查手机号码是否已经注册过
     */
    public static final String URL_CHECK_PHONE = "personal/checkphone";

    /**
     * 初始化密码
     */
    public static final String URL_INIT_PSD = "personal/initpassword";

    /**
     * 获取服务器配置信息
     */
    public static final String URL_GETCONFIG = "settings/sconfig/query";

    /**
     * 消息信息
     */
    public static final String URL_MSG_DETAIL = "control/messages";

    /**
     * 消息修改状态
     */
    public static final String URL_MSG_MODIFY = "control/messages/modify";

    /**
     * 获取新闻
     */
    public static final String URL_NEWS_DETAIL = "control/news";

    /**
     * 修改新闻状态
     */
    public static final String URL_NEWS_MODIFY = "control/news/modify";

    /**
     * 注册协议
     */
    public static final String URL_REGISTER_PROTOCAL_URL = "https://manage.helpservice.example/docs/register/agreement.html";


    /**
     * 求助详情
     */
    public static final String URL_SCENES_DETAIL = "demands/scenes/detail";

    /**
     * 使用帮助列表
     */
    public static final String URL_HELP_URL = "https://manage.helpservice.example/docs/help/index.html";

    /**
     * 接口地址前缀
     */
    public static final String URL_START = "https://manage.helpservice.example/HelpService/mobile/";
    /**
     * 统一下单
     */
    public static final String URL_PAYMENT_PREPAREORDER = "assets/trade/prepay";
    /**
     * 关闭订单
     */
    public static final String URL_PAYMENT_CLOSEORDER = "assets/trade/closeorder";
    /**
     *更新APP
     */
    public static final String URL_UPDATE_VERSION = "system/appversion";
    /**
     * 查询订单
     */
    public static final String URL_PAYMENT_QUERYORDER = "assets/trade/queryorder";

    /****input parameters**/
    /**
     * 求助信息
     */
    public static final String EXTRA_FORHELP_SCENE_DESCRIPTION = "sceneDescription";
    /**
     * 经纬度
     */
    public static final String EXTRA_FORHELP_LATITUDE = "latitude";
    /**
     * 经纬度
     */
    public static final String EXTRA_FORHELP_LONGITUDE = "longitude";
    /**
     * 任务能力ID
     */
    public static final String EXTRA_FORHELP_SCENEID = "sceneid";
    /**
     * 求助信息ID
     */
    public static final String EXTRA_FORHELP_ID = "id";
    /**
     * 求助金豆
     */
    public static final String EXTRA_FORHELP_REWARD = "reward";
    /**
     * 详细地址
     */
    public static final String EXTRA_FORHELP_USERADDRESS = "useraddress";
    /**
     * 求助时间
     */
    public static final String EXTRA_FORHELP_DEADLINE = "deadline";
    /**
     * 用户名
     */
    public static final String EXTRA_FORHELP_USERNAME = "username";

    /**
     * 备注
     */
    public static final String EXTRA_FORHELP_REMARK = "remark";

    /**
     * 电话
     */
    public static final String EXTRA_FORHELP_USERPHONE= "userphone";
    /**
     * 求助类型
     */
    public static final String EXTRA_FORHELP_TYPE = "type";

    /**
     * 求助图片
     */
    public static final String EXTRA_FORHELP_PICURLS ="picUrls";

    /**
     * 求助图片
     */
    public static final String EXTRA_FORHELP_PICIDS ="picIds";

    /**
     * sharepreference参数
     */
    /**
     * 用户账号
     */
    public static final String SP_KEY_USER_PHONE = "SP_KEY_USER_PHONE";
    /**
     * 用户密码
     */
    public static final String SP_KEY_USER_PASSWORD = "SP_KEY_USER_PASSWORD";
    /**
     * USER-ID
     */
    public static final String SP_KEY_USER_TOKENID = "SP_KEY_USER_TOKENID";

    /**
     * SP能力集合
     */
    public static final String SP_KEY_ALL_ABILITY = "SP_KEY_ALL_ABILITY";
    /**
     * SP时间获取
     */
    public static final String SP_KEY_GETTIME = "SP_KEY_GETTIME";
    /**
     * CAL能力时间获取
     */
    public static final String SP_KEY_ABILITY_GETTIME = "SP_KEY_ABILITY_GETTIME";
    /**
     * SP能力集合
     */
    public static final String SP_KEY_SCENSE_LIST = "SP_KEY_SCENSE_LIST";
    /**
     * 原始评价
     */
    public static final String SP_KEY_DEMAND_ORIGINEVALUATE0 = "SP_KEY_DEMAND_ORIGINEVALUATE0";
    /**
     * 原始评价
     */
    public static final String SP_KEY_DEMAND_ORIGINEVALUATE1 = "SP_KEY_DEMAND_ORIGINEVALUATE1";
    /**
     * 原始评价
     */
    public static final String SP_KEY_DEMAND_ORIGINEVALUATE2 = "SP_KEY_DEMAND_ORIGINEVALUATE2";

    /**
     * Stored preference key whose value is its own name. Renaming it stops earlier saved user
     * names from being read back under the new key.
     */
    public static final String SP_KEY_USER_NAME = "SP_KEY_USER_NAME";

    /**
     * 常用参数
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * Grouped with KEY_MESSAGE under the common-parameter heading, and it is a lowercase field
     * name rather than a prefixed key. Its value must match exactly the name used where the data
     * is written or read.
     */
    public static final String KEY_TITLE = "title";
    /**
     * Same group as KEY_TITLE. The lookup is by exact string, so a change in case or spelling
     * makes the lookup miss.
     */
    public static final String KEY_EXTRAS = "extras";

    /**
     * 广播
     */
    public static final String MESSAGE_RECEIVED_ACTION = "cn.telnelia.MESSAGE_RECEIVED_ACTION";

    /**
     * *获取相册图片*
     */
    public static final String INTENT_CHOOSE_PHOTO ="nrb_choose_photo";
    /**
     * message
     */
    public static final String  I_CPT_MSG ="msg";
    /**
     * 类型
     */
    public static final String  I_CPT_TYPE ="type";
    /**
     * id认证
     */
    public static final String I_CPT_TYPE_IDCERTIFY ="idcertify";
    /**
     * android 类型固定值
     */
    public static final int ANDROID_TYPE =0;


    /**
     * 微信参数
     */
    public static final String PAY_WECHAT_APPID ="YOUR_WECHAT_APP_ID";
    /**
     * The merchant (partner) identifier sent alongside PAY_WECHAT_APPID when a WeChat Pay request
     * is built. Both values must belong to the same registered account for a payment request to be
     * accepted.
     */
    public static final String PAY_WECHAT_PARTNERID ="YOUR_WECHAT_PARTNER_ID";
    /**
     * The fixed value that WeChat Pay's app payment request expects in its package field. It is
     * the same on every order, unlike the per-order fields returned by the prepay endpoint.
     */
    public static final String PAY_WECHAT_PACKAGEV ="Sign=WXPay";
    /**
     * An extra data string attached to WeChat Pay requests. It is constant, so every payment
     * carries the same value.
     */
    public static final String PAY_WECHAT_EXTRA ="TELNELIA";
}
