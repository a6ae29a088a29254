/*
 * Stand-in for the sea_monster network library's ApiReqeust (sic; the HTTP library bundled with
 * RongCloud's demo; not served here). Describes a call (method, address, parameters, callback);
 * obtainRequest turns it into a request that NetworkManager can send.
 */
package com.sea_monster.network;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

public abstract class ApiReqeust<T> {
    public static final int GET_METHOD = 1;
    public static final int POST_METHOD = 2;

    private final int method;
    private final URI uri;
    private final List<NameValuePair> params;
    private final ApiCallback<T> callback;

    public ApiReqeust(int method, URI uri, ApiCallback<T> callback) {
        this(method, uri, null, callback);
    }

    public ApiReqeust(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback) {
        this.method = method;
        this.uri = uri;
        this.params = params;
        this.callback = callback;
    }

    /** 请求发出前，子类可在此加请求头 */
    public abstract void processReadyRequest(HttpRequest request);

    public AbstractHttpRequest<T> obtainRequest(IEntityParser<T> parser, final AuthType authType) {
        return new AbstractHttpRequest<T>(method == POST_METHOD ? "POST" : "GET", uri, params, parser, callback) {
            @Override
            protected void prepare(HttpRequest request) throws Exception {
                processReadyRequest(request);
                if (authType != null) {
                    authType.signRequest(request, getParams());
                }
            }
        };
    }
}
