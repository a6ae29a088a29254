/*
 * Stand-in for the sea_monster network library's AbstractHttpRequest (the HTTP library bundled
 * with RongCloud's demo; not served here). One request, sent with HttpURLConnection: GET puts the
 * parameters in the query, POST sends them as a form. The parsed body goes to the callback's
 * onComplete; an error status or any exception to its onFailure.
 */
package com.sea_monster.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHttpRequest;

public abstract class AbstractHttpRequest<T> {
    private final String method;
    private final URI uri;
    private final List<NameValuePair> params;
    private final IEntityParser<T> parser;
    private final ApiCallback<T> callback;

    protected AbstractHttpRequest(String method, URI uri, List<NameValuePair> params,
            IEntityParser<T> parser, ApiCallback<T> callback) {
        this.method = method;
        this.uri = uri;
        this.params = params;
        this.parser = parser;
        this.callback = callback;
    }

    /** 发出前加请求头、签名 */
    protected abstract void prepare(HttpRequest request) throws Exception;

    public URI getUri() {
        return uri;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    /** 发出请求并回调，在调用者的线程上 */
    void perform() {
        T result;
        try {
            result = send();
        } catch (Exception e) {
            callback.onFailure(this, e);
            return;
        }
        callback.onComplete(this, result);
    }

    private T send() throws Exception {
        String form = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
        boolean post = "POST".equals(method);
        String url = uri.toString();
        if (!post && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpRequest request = new BasicHttpRequest(method, url);
        prepare(request);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            for (Header header : request.getAllHeaders()) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return parser.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
