/*
 * Stand-in for the sea_monster network library's BaseApi (the HTTP library bundled with RongCloud's
 * demo; not served here). The base of an app's API class: it holds the network manager and context.
 */
package com.sea_monster.network;

import android.content.Context;

public class BaseApi {
    protected final NetworkManager mNetworkManager;
    protected final Context mContext;

    public BaseApi(NetworkManager networkManager, Context context) {
        mNetworkManager = networkManager;
        mContext = context;
    }
}
