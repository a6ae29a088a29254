/*
 * Wraps one shared AsyncHttpClient behind a lazily created singleton and exposes GET and POST
 * overloads that forward to it, chosen by handler type and optional Context and RequestParams. A
 * few overloads first sign the request: createLinkString sorts the parameters into a key=value
 * string, that string plus the URL is MD5-hashed, a millisecond timestamp is appended, and the
 * result is RSA-encrypted with an embedded public key and added as the signData parameter. The
 * client, its timeouts, cookie store and proxy are static state, so any setting made here affects
 * every request. getIns cancels running requests on each call; getIns1 does not.
 */
package com.jalterix.share.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalterix.share.utils.MD5Util;
import com.jalterix.share.utils.RsaUtils;
import com.jalterix.share.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.params.HttpProtocolParams;

public class HttpManger {
    /**
     * Created on the first call to getIns or getIns1; whichever runs first decides which
     * constructor, and so which connect timeout, is applied. volatile makes the double-checked
     * creation visible to other threads.
     */
    private static volatile HttpManger instance;
    /**
     * Single client shared by every caller and built at class load, before either constructor
     * runs, so the constructors only adjust its settings.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    static {
        // The standard JVM proxy setting, where one is given, carries every request.
        String proxyHost = System.getProperty("http.proxyHost");
        // The port falls back to 80 when http.proxyPort is unset; a non-numeric value makes
        // parseInt throw during class initialization.
        if (proxyHost != null) {
            httpClient.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }

    private HttpManger() {
        // 6000 ms connect timeout, set on the static client, so it stays in force for all callers.
        httpClient.setConnectTimeout(6000);
    }

    private HttpManger(int a) {
        // The int argument is not read; it only selects this overload, which sets a 600000 ms
        // (ten-minute) connect timeout.
        httpClient.setConnectTimeout(600000);
    }

    public void setPersistentCookie(PersistentCookieStore cookie) {
        httpClient.setCookieStore(cookie);
        // Turns off the Expect: 100-continue handshake on the underlying Apache client parameters,
        // so request bodies are sent without waiting for an interim response.
        HttpProtocolParams.setUseExpectContinue(httpClient.getHttpClient().getParams(), false);
    }

    public void getPersistentCookie() {
    }

    public static HttpManger getIns() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (HttpManger.class) {
                if (instance == null) {
                    instance = new HttpManger();
                }
            }
        }
        // Runs on every call, so obtaining the manager through getIns interrupts any requests
        // still in flight on the shared client, including ones started elsewhere.
        instance.cancelAll();
        return instance;
    }
    /**
     * Returns the same shared instance as getIns; the longer timeout applies only if this is the
     * first accessor called, and pending requests are left running.
     */
    public static HttpManger getIns1() {
        if (instance == null) {
            synchronized (HttpManger.class) {
                if (instance == null) {
                    instance = new HttpManger(2);
                }
            }
        }
        return instance;
    }

    public RequestHandle get(String uString,
                             Context context,
                             AsyncHttpResponseHandler res) {
        return httpClient.get(context, uString, res);
    }
    
    public RequestHandle get(String uString, AsyncHttpResponseHandler res) {
        return httpClient.get(uString, res);
    }

    public RequestHandle get(String uString,
                             RequestParams params,
                             Context context,
                             AsyncHttpResponseHandler res) {
        return httpClient.get(context, uString, params, res);
    }
    public RequestHandle get(String uString, RequestParams params,AsyncHttpResponseHandler res) {
        return httpClient.get(uString, params, res);
    }
    public RequestHandle get(String uString,
                             Context context,
                             JsonHttpResponseHandler res) {
        return httpClient.get(context, uString, res);
    }
    public RequestHandle get(String uString,
                             JsonHttpResponseHandler res) {
    	// Starts empty, so whichever branch below is taken the hash covers only the URL, and the
    	// request carries signData as its sole parameter.
    	RequestParams params = new RequestParams();
        byte[] sign_endcode = null;
        String signData = null;
        try {
        	
            // When the parameter text is not valid per TextUtil, only the URL is hashed; otherwise
            // the sorted link string is prefixed. Example: params a=1&b=2 and URL u give
            // MD5("a=1&b=2-u") followed by "-" and the current time in milliseconds.
            if (TextUtil.isValidate(params.toString()) == false) {
            	sign_endcode = (MD5Util.MD5Encoder("-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            } else {
            	sign_endcode = (MD5Util.MD5Encoder(createLinkString(params)+"-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            }
            // The hash-plus-timestamp bytes are RSA-encrypted with the embedded public key; any
            // failure here is only printed, leaving signData null.
            signData = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"), sign_endcode); // 加密
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
			// signData is added after the hash was computed, so it is never part of the signed
			// text.
			params.put("signData", URLEncoder.encode(signData, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        return httpClient.get(uString, params, res);
    }
    public RequestHandle get(String uString,
                             RequestParams params,
                             Context context,
                             JsonHttpResponseHandler res) {
        byte[] sign_endcode = null;
        String signData = null;
        try {
            // Same signing as the parameterless JSON get, but over the caller's params; that
            // object gains a signData entry, so reusing it for another signed call would hash that
            // entry too.
            if (TextUtil.isValidate(params.toString()) == false) {
            	sign_endcode = (MD5Util.MD5Encoder("-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            } else {
            	sign_endcode = (MD5Util.MD5Encoder(createLinkString(params)+"-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            }
            signData = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"), sign_endcode); // 加密
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
			params.put("signData", URLEncoder.encode(signData, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // Passing the Context lets cancelRequests(context, ...) cancel this request later.
        return httpClient.get(context, uString, params, res);
    }
    public RequestHandle get(String uString,
                             RequestParams params,
                             JsonHttpResponseHandler res) {
        byte[] sign_endcode = null;
        String signData = null;
        try {
            // Signed like the Context variant above, then sent without a Context.
            if (TextUtil.isValidate(params.toString()) == false) {
            	sign_endcode = (MD5Util.MD5Encoder("-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            } else {
            	sign_endcode = (MD5Util.MD5Encoder(createLinkString(params)+"-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            }
            signData = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"), sign_endcode); // 加密
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
			params.put("signData", URLEncoder.encode(signData, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        return httpClient.get(uString, params, res);
    }
    public RequestHandle get(String uString,
                             Context context,
                             BinaryHttpResponseHandler bHandler) {
        return httpClient.get(context, uString, bHandler);
    }
    public RequestHandle get(String uString, BinaryHttpResponseHandler bHandler) {
        return httpClient.get(uString, bHandler);
    }
    public RequestHandle get(String uString, TextHttpResponseHandler tHandler) {
        return httpClient.get(uString, tHandler);
    }
    public RequestHandle get(String uString, FileAsyncHttpResponseHandler fHandler) {
       byte[] sign_endcode = null;
        String signData = null;
    	RequestParams params = new RequestParams();
        try {
            // The file download is signed the same way with a fresh, empty parameter set, so only
            // the URL enters the hash.
            if (TextUtil.isValidate(params.toString()) == false) {
            	sign_endcode = (MD5Util.MD5Encoder("-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            } else {
            	sign_endcode = (MD5Util.MD5Encoder(createLinkString(params)+"-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            }
            signData = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"), sign_endcode); // 加密
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
			params.put("signData", URLEncoder.encode(signData, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        return httpClient.get(uString, params, fHandler);
    }
    public RequestHandle get(String uString, Context context, FileAsyncHttpResponseHandler fHandler) {
    	return httpClient.get(context, uString, fHandler);
    }
    public RequestHandle get(String uString, Context context,TextHttpResponseHandler tHandler){
    	 return httpClient.get(context, uString, tHandler);
    }

    public RequestHandle get(String uString, RequestParams params,Context context, TextHttpResponseHandler tHandler) {
        return httpClient.get(context, uString, params ,tHandler);
    }

    public RequestHandle post(String uString,
                              RequestParams params,
                              Context context,
                              AsyncHttpResponseHandler res) {
        return httpClient.post(context, uString, params, res);
    }
    public RequestHandle post(String uString, 
    						RequestParams params, 
    						AsyncHttpResponseHandler res) {
        return httpClient.post(uString, params, res);
    }
    public RequestHandle post(String uString,
                              RequestParams params,
                              Context context,
                              JsonHttpResponseHandler res) {
        return httpClient.post(context, uString, params, res);
    }
    public RequestHandle post(String uString, RequestParams params,
                              JsonHttpResponseHandler res) {
        byte[] sign_endcode = null;
        String signData = null;
        try {
            // This is the only POST overload that signs; the parameters are hashed and then sent
            // together with signData.
            if (TextUtil.isValidate(params.toString()) == false) {
            	sign_endcode = (MD5Util.MD5Encoder("-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            } else {
            	sign_endcode = (MD5Util.MD5Encoder(createLinkString(params)+"-"+uString)+"-" + System.currentTimeMillis()).getBytes("UTF-8");
            }
            signData = RsaUtils.encrypt(RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoGMDxOgv/+50iNCsGfSfVqVvgGJh77ymyxpfzKFmQPEYgKfugt9tGFjjw7tGp5BkXykOOndkNSl/nRs3wSF7ia3Scx7TeuXscx3YplHo7YJ9ho+DzAT7Zfn8vGVv9nW6oCzyExLgg5C8Fm2CQ7WMBduuGBnRhlcApRf7H1EQAgwIDAQAB"), sign_endcode); // 加密
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
			params.put("signData", URLEncoder.encode(signData, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        return httpClient.post(uString, params, res);
    }
    /**
     * 按键名排序拼接参数（跳过值为 FILE 的参数）。
     */
    public static String createLinkString(RequestParams lrequestparams) {
    	// Returned unchanged when params is null, when the single pair is a file, or when nothing
    	// parses.
    	String prestr = "";
    	Map<String,String> params = new HashMap<String, String>();
	  if(lrequestparams!=null){
		  // Parses RequestParams.toString(), treated as key=value pairs joined by '&', with file
		  // entries shown as the value FILE.
		  if(lrequestparams.toString().indexOf("&")!=-1){
	        	for(int i =0 ; i<lrequestparams.toString().split("&").length;i++){
	        		// A pair that does not split into exactly two parts, such as "a", "a=" or
	        		// "a=1=2", is stored with an empty value; file pairs are dropped entirely.
	        		if(lrequestparams.toString().split("&")[i].split("=").length==2){
	        			 if(lrequestparams.toString().split("&")[i].split("=")[1].equals("FILE")){
	        				 continue;
	        			 }
	        			if(lrequestparams.toString().split("&")[i].split("=").length==2){
	        				params.put(lrequestparams.toString().split("&")[i].split("=")[0], lrequestparams.toString().split("&")[i].split("=")[1]);//有等号后有值  a=1
	        			}else{
	        				params.put(lrequestparams.toString().split("&")[i].split("=")[0], "");//有等号后没值 a=
	        			}
	        		}else{
	        			params.put(lrequestparams.toString().split("&")[i].split("=")[0], "");//没有等号  a
	        		}
	        	}
	        }else{
	        	// Single-pair case: pieces after a second '=' are ignored here, and an empty
	        	// string adds no key.
	        	String[] pair = lrequestparams.toString().split("=");
	        	if(pair.length>=2){
				 if(pair[1].equals("FILE")){
					 return prestr;
				 }
	        	params.put(pair[0], pair[1]);
	        	}else if(pair[0].length()>0){
	        		params.put(pair[0], "");//没有值  a 或 a=
	        	}
	        }
		  
	        // HashMap keeps the last value for a repeated key, so duplicates collapse before
	        // sorting.
	        List<String> keys = new ArrayList<String>(params.keySet());
	
	        // Natural String order is case-sensitive, so uppercase keys sort before lowercase.
	        // Example: "b=2&a=1&c=FILE" yields "a=1&b=2".
	        Collections.sort(keys);
	        for (int i = 0; i < keys.size(); i++) {
	            String key = keys.get(i);
	            String value = params.get(key);
	            // No '&' follows the last pair, so the result has no trailing separator.
	            if (i == keys.size() - 1) {
	                prestr = prestr + key + "=" + value;
	            } else {
	                prestr = prestr + key + "=" + value + "&";
	            }
	        }
	        return prestr;
	  }else{
		  return prestr;
	  }
        
    }
    public RequestHandle post(String uString,
                              RequestParams params,
                              Context context,
                              TextHttpResponseHandler res) {
        return httpClient.post(context, uString, params, res);
    }
    public RequestHandle post(String uString, RequestParams params,
                              TextHttpResponseHandler res) {
        return httpClient.post(uString, params, res);
    }

    
    /**
     * Exposes the shared client itself; changes made through it reach every caller of this class.
     */
    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }
    
    public void setTimeout(int timeoutInMillis) {
        // Applies to the static client, so it changes timeouts for all later requests, not just
        // this instance's.
        httpClient.setTimeout(timeoutInMillis);
    }
    
    public void setMaxRetriesAndTimeout(int retry, int timeoutInMillis) {
        httpClient.setMaxRetriesAndTimeout(retry, timeoutInMillis);
    }

    public void cancelAll() {
        // true allows requests already running to be interrupted, not only queued ones.
        httpClient.cancelAllRequests(true);
    }
    public void cancelRequests(Context ctx, boolean isMayInterruptIfRunning) {
        // Cancels only requests started with this Context, that is through the overloads that take
        // one.
        httpClient.cancelRequests(ctx, isMayInterruptIfRunning);
    }
}
