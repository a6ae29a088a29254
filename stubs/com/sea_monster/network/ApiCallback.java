/*
 * Stand-in for the sea_monster network library's ApiCallback (the HTTP library bundled with
 * RongCloud's demo; not served here). Hears a request's parsed result or its failure, on the
 * request's thread.
 */
package com.sea_monster.network;

public interface ApiCallback<T> {
    void onComplete(AbstractHttpRequest<T> request, T result);

    void onFailure(AbstractHttpRequest<T> request, Exception e);
}
