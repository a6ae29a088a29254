/*
 * Keeps four separate lists of activities in a lazily created singleton so groups of screens can
 * be closed together. Callers register an activity with one add method and later call the matching
 * exit method, which finishes every non-null entry in that one list only.
 */
package com.jalterix.share;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application
{

    private List<Activity> exitactivity = new LinkedList<Activity>();
    private List<Activity> mList = new LinkedList<Activity>();
    private List<Activity> mListPic=new LinkedList<Activity>();
    private List<Activity> daoHang=new LinkedList<Activity>();
    private static SysApplication instance;
    private SysApplication() {
    }
    // 单例模式中获取唯一的SysApplication实例
    public static synchronized SysApplication getInstance() {
        if (null == instance) {
            instance = new SysApplication();
        }
        return instance;
    }
    // 添加Activity到容器中
    public void addexitActivity(Activity activity) {
        exitactivity.add(activity);
    }

    /**
     * The try wraps the whole loop, so an exception from one finish stops the remaining activities
     * from being finished; the list keeps its entries afterward.
     */
    public void exitexitactivity() {
        try {
            for (Activity activity : exitactivity) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }
    /**
     * This overload adds to mListPic, which exitPic closes, rather than to mList.
     */
    public void addActivity(Activity activity,String s) {
        mListPic.add(activity);
    }

    /**
     * Feeds the daoHang list that exitDaohang closes.
     */
    public void addAdhangctivity(Activity activity){
        daoHang.add(activity);
    }
    
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void exitPic() {
        try {
            for (Activity activity : mListPic) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void exitDaohang() {
        try {
            for (Activity activity : daoHang) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
	@Override
	public void onLowMemory()
	{
        super.onLowMemory();
        // Asks the JVM for a garbage collection after the usual low-memory handling.
        System.gc();
}
}
