/*
 * Wraps two GET calls through the sea_monster network library. Each method builds a request to
 * HOST plus a path and attaches a Gson parser for the result type along with mAuthType. It then
 * queues the request asynchronously on the NetworkManager singleton and returns it. mAuthType
 * copies a DEMO_COOKIE value stored in DemoContext's shared preferences into a cookie header
 * whenever one exists.
 */
package com.jalterix.share.activity.chat.utils;

import android.content.Context;

import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;
import com.sea_monster.network.ApiReqeust;
import com.sea_monster.network.AuthType;
import com.sea_monster.network.BaseApi;
import com.sea_monster.network.NetworkManager;
import com.jalterix.share.activity.chat.utils.bean.Friends;
import com.jalterix.share.activity.chat.utils.bean.User;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DemoApi extends BaseApi {
	private static String HOST = "http://webim.demo.rong.io/";

	public DemoApi(Context app) {
		super(NetworkManager.getInstance(), app);
	}

	private static final String DEMO_FRIENDS = "get_friend";
	private static final String DEMO_PROFILE = "profile";

	/**
	 * Without a stored cookie the request goes out with no cookie header, and nothing else is
	 * added to the request here.
	 */
	AuthType mAuthType = new AuthType() {

		@Override
		public void signRequest(HttpRequest httpRequest, List<NameValuePair> list) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

			String cookie = DemoContext.getInstance().getSharedPreferences().getString("DEMO_COOKIE", null);

			if (cookie != null) {
				httpRequest.addHeader("cookie", DemoContext.getInstance().getSharedPreferences().getString("DEMO_COOKIE", null));
			}

		}
	};

	/**
	 * Returns the already queued request so the caller keeps a handle to it; the parsed Friends
	 * result arrives through callback.
	 */
	public AbstractHttpRequest<Friends> getFriends(ApiCallback<Friends> callback) {
		ApiReqeust<Friends> request = new DefaultApiReqeust<Friends>(ApiReqeust.GET_METHOD, URI.create(HOST + DEMO_FRIENDS), callback);

		AbstractHttpRequest<Friends> friendsRequest = request.obtainRequest(new GsonParser<Friends>(Friends.class), mAuthType);

		NetworkManager.getInstance().requestAsync(friendsRequest);
		return friendsRequest;
	}

	public AbstractHttpRequest<User> getUserInfoByUserId(String userId, ApiCallback<User> callback) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Concatenating with an empty string turns a null userId into the text null, so the id
		// parameter is always present.
		valuePairs.add(new BasicNameValuePair("id", userId + ""));
		ApiReqeust<User> qrequest = new DefaultApiReqeust<User>(ApiReqeust.GET_METHOD, URI.create(HOST + DEMO_PROFILE), valuePairs, callback);
		AbstractHttpRequest<User> userRequest = qrequest.obtainRequest(new GsonParser<User>(User.class), mAuthType);
		NetworkManager.getInstance().requestAsync(userRequest);
		return userRequest;
	}
}
