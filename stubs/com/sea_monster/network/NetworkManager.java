/*
 * Stand-in for the sea_monster network library's NetworkManager (the HTTP library bundled with
 * RongCloud's demo; not served here). requestAsync runs a request on a thread of its own.
 */
package com.sea_monster.network;

public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /** 在后台线程发出请求，结果交给请求的回调 */
    public void requestAsync(final AbstractHttpRequest<?> request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.perform();
            }
        }).start();
    }
}
