/*
 * Stand-in for the sea_monster network library's AuthType (the HTTP library bundled with
 * RongCloud's demo; not served here). Signs a request before it is sent, e.g. adds a cookie header.
 */
package com.sea_monster.network;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

public abstract class AuthType {
    public abstract void signRequest(HttpRequest httpRequest, List<NameValuePair> list)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException;
}
