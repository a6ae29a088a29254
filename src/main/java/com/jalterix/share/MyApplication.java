/*
 * Sets up app-wide services once at process start and keeps static handles to the application, its
 * context, a display helper, a WeChat API object and the last location. onCreate stores the
 * instance first, then initializes preferences, image loading, HTTP cookies, maps, WeChat, Rong
 * chat and JPush. getLoginUser and saveUser read and write the same preference keys, so a saved
 * user comes back field for field.
 */
package com.jalterix.share;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalterix.share.activity.chat.utils.DemoContext;
import com.jalterix.share.activity.chat.utils.RongCloudEvent;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.DensityUtil;
import com.jalterix.share.utils.ImageLoaderUtils;
import com.jalterix.share.utils.SharePreHelper;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {


    /**
     * Null until onCreate runs, so any class that reads it earlier gets null.
     */
    public static Context mContext;
    public static DensityUtil denSityutil ;
    private PersistentCookieStore cookieStore;
    public static IWXAPI api ;


    public static BDLocation getLocation() {
        return location;
    }
    public static void setLocation(BDLocation location) {
        MyApplication.location = location;
    }

    /**
     * Last known location, set and read through the static accessors above; null until something
     * calls setLocation.
     */
    public static BDLocation location;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Must be set before the next line, which passes the instance to SharePreHelper.
        mInstance=this;
        SharePreHelper.getIns().initialize(mInstance, null);
        ImageLoaderUtils.initImageLoader(mInstance);
        cookieStore = new PersistentCookieStore(mContext);
        // HttpManger gets the same store created here, so its requests use the cookies this store
        // keeps across launches.
        HttpManger.getIns().setPersistentCookie(cookieStore);
        denSityutil=new DensityUtil(mContext);
        SDKInitializer.initialize(getApplicationContext());
        api=WXAPIFactory.createWXAPI(mContext,"", true);
        api.registerApp("");
        RongIM.init(this);
        RongCloudEvent.init(this);
        DemoContext.init(this);
        // Debug logging is switched off before JPush is initialized on the next line.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);     //初始化JPush
    }



    private static MyApplication mInstance;
    private static ModelUser mUser;

    public static MyApplication getInst()
    {
        return mInstance;
    }

    @Override
    public void onLowMemory() {
        // Both memory callbacks drop only the in-memory image cache, and onTrimMemory does so at
        // every level.
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();

    }


    @Override
    public void onTrimMemory(int level) {
        ImageLoader.getInstance().clearMemoryCache();
        super.onTrimMemory(level);

    }


    public static ModelUser getLoginUser(){
        // Builds a fresh ModelUser on every call and replaces the static mUser; any key never
        // saved yields null for that field.
        mUser=new ModelUser();
        String phone = SharePreHelper.getIns().getShrepreValue("phone", null);
        String pwd = SharePreHelper.getIns().getShrepreValue("", null);
        String token = SharePreHelper.getIns().getShrepreValue("token", null);
        String rongtoken = SharePreHelper.getIns().getShrepreValue("rong_token", null);
        String userid = SharePreHelper.getIns().getShrepreValue("userid", null);
        String avder = SharePreHelper.getIns().getShrepreValue("headimage", null);
        String uname = SharePreHelper.getIns().getShrepreValue("uname", null);
        mUser.setPhone(phone);
        mUser.setPwd(pwd);
        mUser.setToken(token);
        mUser.setRongtoken(rongtoken);
        mUser.setUserId(userid);
        mUser.setHead(avder);
        mUser.setUname(uname);
        return mUser;
    }

    public void saveUser(ModelUser user) {
        // Keys match those read in getLoginUser, so changing one here without the other loses that
        // field.
        SharePreHelper.getIns().saveShrepreValue("phone", user.getPhone());
        SharePreHelper.getIns().saveShrepreValue("", user.getPwd());
        SharePreHelper.getIns().saveShrepreValue("token", user.getToken());
        SharePreHelper.getIns().saveShrepreValue("rong_token", user.getRongtoken());
        SharePreHelper.getIns().saveShrepreValue("userid", user.getUserId());
        SharePreHelper.getIns().saveShrepreValue("headimage", user.getHead());
        SharePreHelper.getIns().saveShrepreValue("uname", user.getUname());

    }
    public static Context getAppContext()
    {
        // Returns the application itself, which is null before onCreate.
        return mInstance;
    }



}
