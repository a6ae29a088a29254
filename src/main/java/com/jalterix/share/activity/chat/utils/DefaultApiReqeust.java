/*
 * Works as a sea_monster API request whose constructors pass straight to the parent. The only
 * change is that every outgoing HTTP request gets an Accept header of application/json before it
 * is sent.
 */
package com.jalterix.share.activity.chat.utils;

import com.sea_monster.network.ApiCallback;
import com.sea_monster.network.ApiReqeust;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

/**
 * 聊天 Demo 接口的请求：要 JSON 回复
 */
public class DefaultApiReqeust<T> extends ApiReqeust<T> {

    public DefaultApiReqeust(int method, URI uri, ApiCallback<T> callback) {
        super(method, uri, callback);
    }

    public DefaultApiReqeust(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback) {
        super(method, uri, params, callback);
    }

    @Override
    public void processReadyRequest(HttpRequest request) {
        request.addHeader("Accept", "application/json");
    }
}
