/*
 * Holds the base address of one HTTP service and the full URL of each of its endpoints as string
 * constants. Each endpoint is built by joining PUBLIC_URL with a fixed path, so every request the
 * app makes goes to the same host and context path. Most paths end with a slash, so text a caller
 * appends after them starts a new path segment. The login, register, version check, save and
 * payment notify paths have no trailing slash, so anything appended there would run straight onto
 * the last word. The class has no methods and no state that changes while the app runs.
 */
package com.jalterix.share.net;

/**
 * Every field is a static final String set from string literals and other such constants, which
 * makes each one a compile-time constant. Java copies the value of such a constant into each class
 * that refers to it when that class is built. After editing any value here, rebuild the classes
 * that use it, or they keep the old URL.
 */
public class Apiconfig {
    /**
     * Root of every endpoint in this class, through PUBLIC_URL. It holds the scheme, host, port
     * and context path, and it has no trailing slash, since each endpoint path below begins with
     * its own slash.
     */
    public static final String _SERVICE = "http://203.0.113.1:8080/xiyoApp";
    /**
     * No other constant in this class is built from this field, so its value has no effect on any
     * endpoint URL below.
     */
    public static final String TEST_URL = "";
    /**
     * Like TEST_URL2, this is a complete base address that no endpoint here is built from. Sending
     * requests to it would mean pointing PUBLIC_URL at it.
     */
    public static final String TEST_URL1 = "http://192.168.0.188:8080/app";
    /**
     * It has the same form as TEST_URL1, scheme, host, port and a context path, and likewise feeds
     * no endpoint here.
     */
    public static final String TEST_URL2 = "http://192.168.0.199:8080/app";
    /**
     * This is the one switch that picks the server for every endpoint, because each URL below
     * joins this value with its path. Pointing it at another base constant, for example TEST_URL1,
     * moves all of them at once. It must stay above every endpoint field. Java rejects a static
     * initializer that names, by its simple name, a static field declared further down in the same
     * class.
     */
    public static final String PUBLIC_URL = _SERVICE;
    //登陆
    public static final String LONGING = PUBLIC_URL + "/verify/login";
    //注册
    public static final String REGIST = PUBLIC_URL + "/verify/register";
    //注册获取验证码
    public static final String REGISTGETCHECKNUM = PUBLIC_URL + "/verify/sendRegisterCode/";
    //忘记密码获取验证码
    public static final String FINDPASWORDCHECKNUM = PUBLIC_URL + "/verify/findPassword/";
    //检查版本更新
    public static final String CHECKVERSION = PUBLIC_URL + "/baseConfigure/update";
    /**
     * This endpoint is built the same way as the rest, PUBLIC_URL followed by "/user/getUser/".
     * The trailing slash means a value appended by a caller becomes the final path segment. For
     * example, appending 42 gives the base followed by /user/getUser/42, and nothing is doubled or
     * merged.
     */
    public static final String GETUSER = PUBLIC_URL+ "/user/getUser/";
    //钱包
    public static final String GETWALLTE = PUBLIC_URL + "/user/wallet/";
    //积分账单
    public static final String GETZHANGDAN = PUBLIC_URL +"/user/bill/";
    //积分详情
    public static final String GETJIFENDETAIL = PUBLIC_URL + "/user/integralDetail/";
    //积分排行榜
    public static final String GETJIFEN = PUBLIC_URL + "/user/integral/";
    //用户信息
    public static final String GETINFO = PUBLIC_URL + "/user/getUserInfo/";
    //修改用户信息
    public static final String CHANGEINFO = PUBLIC_URL + "/user/saveUserInfo/";
    //修改用户设置
    public static final String CHANGEMYSETTING = PUBLIC_URL + "/user/saveUserSet/";
    //反馈
    public static final String FEEDBACK = PUBLIC_URL + "/user/feedback/";
    //通知列表
    public static final String NOTIFICATION = PUBLIC_URL + "/user/noticeList/";
    //通知列表改为已读
    public static final String READNOTIFICATION = PUBLIC_URL + "/user/checkNotice/";
    //通知列表全部改为已读
    public static final String READALLINFO = PUBLIC_URL + "/user/checkAllNotices/";
    //待处理列表
    public static final String DAICHULI = PUBLIC_URL + "/user/pendingTaskList/";
    //待处理改为已读
    public static final String READDAICHULI = PUBLIC_URL + "/user/checkTask/";
    //代处理全部改为已读
    public static final String READALLINFODCL = PUBLIC_URL + "/user/checkAllTasks/";
    //我要争议/被分享
    public static final String BESHARE = PUBLIC_URL + "/user/beShared/";
    //他分享我
    public static final String OHTERSHARE = PUBLIC_URL + "/user/taShare/";
    //我分享他
    public static final String MYSHARE = PUBLIC_URL + "/user/share/";
    //我的好友列表
    public static final String MYFRIENDSLIST = PUBLIC_URL + "/friends/myFriends/";
    //他的好友列表
    public static final String FRIENDSCIRCLELIAN = PUBLIC_URL + "/friends/list/";
    //好友圈子链
    public static final String CIRCLEFRIENDS = PUBLIC_URL + "/friends/chain/";
    //搜索好友
    public static final String SEARCHFRIEND =PUBLIC_URL + "/friends/serch/";
    //添加好友
    public static final String ADDFRIENDS = PUBLIC_URL + "/friends/agree/";
    //删除好友
    public static final String DELATEFRIEND = PUBLIC_URL + "/friends/del/";
    //和好友的评论
    public static final String HECOMMENT = PUBLIC_URL + "/friends/getFriendsComment/";
    //获取好友资料
    public static final String GETFRIENDINFO = PUBLIC_URL + "/friends/getFriendsDetail/";
    //我所在的商家
    public static final String MERCHANTSLIST = PUBLIC_URL + "/shop/list/";
    //商家详情
    public static final String STOREDETAIL = PUBLIC_URL + "/shop/getShop/";
    //商家信息
    public static final String STOREINFO = PUBLIC_URL + "/shop/getShopInfo/";
    //商家商品推荐
    public static final String STOREGETSHOP = PUBLIC_URL + "/shopProduct/getProductList/";
    //商家商品所有分类
    public static final String GETALLSORT = PUBLIC_URL + "/user/collectionAllType/";
    //我的收藏
    public static final String GETMYCOLLECTION = PUBLIC_URL + "/user/collectionShop/";

    //商品收藏
    public static final String COLLECTION = PUBLIC_URL + "/shop/collection/";
    //删除商家商品
    public static final String DELATESHOP = PUBLIC_URL + "/shopProduct/del/";
    //商家添加一分类
    public static final String SHOPADD = PUBLIC_URL + "/shop/add/";
    //商家文章删除
    public static final String DELATEWENZ = PUBLIC_URL + "/shopArticle/del/";
    //商家删除活动
    public static final String DELATEHUOD = PUBLIC_URL + "/shopActivity/del/";
    //商家修改信息
    public static final String STOREEDIT = PUBLIC_URL + "/shop/saveShopInfo/";
    //商家上传Logo
    public static final String STOREPIC = PUBLIC_URL + "/shop/saveShopLogo/";
    //商品详情
    public static final String SHOPDETAIL = PUBLIC_URL + "/shopProduct/getProductInfo/";
    //获取分类
    public static final String GETSORT = PUBLIC_URL + "/user/collectionType/";
    //保存分类
    public static final String SAVESORT = PUBLIC_URL + "/user/saveCollectionType/";
    //我收藏的该分类的商品
    public static final String MYCOLLECTION_TYPE = PUBLIC_URL + "/user/collectionShopByTypeId/";
    //货币详情
    public static final String JIFENSORT = PUBLIC_URL + "/shop/integralList/";
    //商家的评论
    public static final String GETSHOPCOMMENT = PUBLIC_URL + "/shop/proComment/";
    //商家商品购买
    public static final String BUYTIPS = PUBLIC_URL + "/shopTips/buyTips/";
    //绑定手机通讯录
    public static final String INVITPHONE = PUBLIC_URL + "/friends/inviteByBook/";
    //申请接口
    public static final String SQGSQURE = PUBLIC_URL + "/shop/applyJury/";
    //是否是审核人
    public static final String SQGSQUREORNO = PUBLIC_URL + "/shop/jury/";
    //用户待审核列表
    public static final String PARTPEISHEN = PUBLIC_URL + "/user/myJuryList/";
    //商家积分排行榜
    public static final String MERVHANTSSET = PUBLIC_URL + "/shop/getShopIntegral/";
    //商家积分账单
    public static final String CHANGEMERVHANTSSET = PUBLIC_URL + "/shop/initShopIntegral/";
    //商家出售积分获取价格
    public static final String STOREUSERMONEY = PUBLIC_URL + "/shopProduct/imgGold/";
    //商家文章列表
    public static final String STOREWENZHANG = PUBLIC_URL + "/shopArticle/getList/";
    //商家保存文章
    public static final String STORESAVEWENZHANG = PUBLIC_URL + "/shopArticle/save";
    //商家保存商品
    public static final String SAVESTORE = PUBLIC_URL + "/shopProduct/save";
    //删除商家
    public static final String DELATESTORE = PUBLIC_URL + "/shop/del/";
    //获取商家活动分类
    public static final String HUODONGTYPE = PUBLIC_URL + "/shopActivity/getActivityType";
    //获取商家活动列表
    public static final String STOREHUODONG = PUBLIC_URL + "/shopActivity/getActivityList/";
    //商家保存活动
    public static final String SENDHUODONG = PUBLIC_URL + "/shopActivity/saveShopActivity";
    //商家活动详情
    public static final String HUODONGDETAIL = PUBLIC_URL + "/shopActivity/getActiveDetail/";
    //商家更新WiFi信息
    public static final String UPWIFIINFO = PUBLIC_URL + "/shop/saveShopWif/";
    //我的友圈
    public static final String CIRCLELIST = PUBLIC_URL + "/friendsCircle/list/";
    //我发评论
    public static final String CIRCLECOMMENT = PUBLIC_URL + "/friendsCircle/comment/";
    //发送代言活动
    public static final String SENDCIRCLEMESSAGE = PUBLIC_URL + "/friendsCircle/addByBase/";
    //别人详情
    public static final String CIRCLEFRIENDDETAIL = PUBLIC_URL + "/friendsCircle/detail/";
    //商家资源代言
    public static final String SHAREADSTORE = PUBLIC_URL + "/friendsCircle/addByShop/";
    //商品代言
    public static final String SHARESHOP = PUBLIC_URL + "/friendsCircle/addByPro/";
    //删除我的友圈
    public static final String DELATESHARECIRCLE = PUBLIC_URL + "/friendsCircle/del/";
    //服务协议
    public static final String SERIVCEXY = PUBLIC_URL + "/agreement/";
    //积分商家宣传信息
    public static final String SHOPTIPS = PUBLIC_URL + "/shopTips/list/";
    //详情文章
    public static final String TIPSDETAIL = PUBLIC_URL + "/shopTips/getTips/";

    //下单支付宝
    public static final String SENQORDER = PUBLIC_URL + "/pay/ailApply/";
    //下单微信
    public static final String WXSENQORDER= PUBLIC_URL + "/pay/weixinApply/";
    //支付宝回调
    public static final String APLAYNOTIFY = PUBLIC_URL + "/pay/ail/serverPaySuccess";
    //添加好友
    public static final String ADDHEIYOFRIEND = PUBLIC_URL +"/friends/apply/";
    //导入
    public static final String IMPORT =PUBLIC_URL + "/user/getUserMessage/";

}
