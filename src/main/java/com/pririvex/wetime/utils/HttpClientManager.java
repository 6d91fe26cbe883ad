/*
 * Runs one HTTP GET or multipart POST per thread and delivers the response text to a Handler. A
 * static sendHttpRequest builds a HttpClientManager and starts it. run picks GET or POST from
 * reqType and adds an "Account" header that comes from a Guid kept in shared preferences. A
 * ResponseHandler posts the body under "response" with what=msgType, arg1=position and obj=holder,
 * so list rows can match the reply to their view.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientManager extends Thread {

	private String url;
	private HashMap<String, Object> paramsMap;
	private int reqType;
	private Handler resultHandler;
	private int msgType;
	private Context context;
	private ViewHolderForNet holder;
	/**
	 * These are set only by the eight-argument constructor. Otherwise position stays 0 and holder
	 * stays null in every reply message.
	 */
	private int position;

	public HttpClientManager(String url, HashMap<String, Object> paramsMap,
			int reqType, Handler resultHandler, int msgType, Context context) {
		this.url = url;
		this.paramsMap = paramsMap;
		this.reqType = reqType;
		this.resultHandler = resultHandler;
		this.msgType = msgType;
		this.context = context;
	}

	public HttpClientManager(String url, HashMap<String, Object> paramsMap,
			int reqType, Handler resultHandler, int msgType, Context context,
			int position, ViewHolderForNet holder) {
		this.url = url;
		this.paramsMap = paramsMap;
		this.reqType = reqType;
		this.resultHandler = resultHandler;
		this.msgType = msgType;
		this.context = context;
		this.position = position;
		this.holder = holder;
	}

	/**
	 * Each call starts a new thread, so replies come back in whatever order the requests finish.
	 */
	public static void sendHttpRequest(String url,
			HashMap<String, Object> paramsMap, int reqType,
			Handler resultHandler, int msgType, Context context) {
		Log.i("CNSHANGQUAN", "Send Http Request");
		new HttpClientManager(url, paramsMap, reqType, resultHandler, msgType,
				context).start();
	}

	public static void sendHttpRequest(String url,
			HashMap<String, Object> paramsMap, int reqType,
			Handler resultHandler, int msgType, Context context, int position,
			ViewHolderForNet holder) {
		Log.i("CNSHANGQUAN", "Send Http Request");
		new HttpClientManager(url, paramsMap, reqType, resultHandler, msgType,
				context, position, holder).start();
	}

	private static DefaultHttpClient getHttpClient() {
		Log.i("CNSHANGQUAN", "Create HttpClient");
		// Sets up HTTP/1.1, UTF-8 content, expect-continue, a fixed user agent, and connect and
		// read timeouts taken from Constants.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
								+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		HttpConnectionParams.setConnectionTimeout(params, Constants.HTTP_CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, Constants.HTTP_SO_TIME_OUT);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				443));
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
				80));
		return new DefaultHttpClient(params);
	}

	public void run() {
		super.run();
		HttpGet getMethod = null;
		HttpPost postMethod = null;

		ResponseHandler<String> resHandler = new ResponseHandler<String>() {
			// Runs once execute has a response. A 200 status has its body read line by line, with
			// "\n" after every line. Any other status only logs the code. Either way a message is
			// posted, so a failed status arrives as an empty "response" string rather than an
			// error.
			public String handleResponse(HttpResponse response) {
				StringBuilder strbuilder = new StringBuilder();
				try {
					if (HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent(), "UTF-8"));
						String str;
						while ((str = reader.readLine()) != null) {
							strbuilder = strbuilder.append(str).append("\n");
						}
					} else {
						Log.i("CNSHANGQUAN", String.valueOf(response
								.getStatusLine().getStatusCode()));
					}
				} catch (UnsupportedEncodingException e) {
					if(e.getMessage() != null)
						Log.e("CNSHANGQUAN", e.getMessage());
				} catch (IllegalStateException e) {
					if(e.getMessage() != null)
						Log.e("CNSHANGQUAN", e.getMessage());
				} catch (IOException e) {
					if(e.getMessage() != null)
						Log.e("CNSHANGQUAN", e.getMessage());
				}
				// A read error caught above still reaches this point, so the receiver gets
				// whatever text was read before the failure.
				Message msg = resultHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("response", strbuilder.toString());
				msg.setData(b);
				msg.what = msgType;
				msg.arg1 = position;
				msg.obj = holder;
				resultHandler.sendMessage(msg);
				Log.i("CNSHANGQUAN",
						"Response String:" + strbuilder.toString());
				return strbuilder.toString();
			}
		};

		DefaultHttpClient httpClient = getHttpClient();
		try {
			// A reqType that matches neither constant returns at once. No request is sent and no
			// message reaches the Handler.
			if (reqType == Constants.HTTP_SEND_TYPE_GET) {
				getMethod = new HttpGet(url);
			} else if (Constants.HTTP_SEND_TYPE_POST == reqType) {
				postMethod = new HttpPost(url);
			} else {
				return;
			}

			if (getMethod != null) {
				// GET sends an empty "AccessToken" header and the stored Guid under "Account". The
				// Guid is created on first use by getGUID.
				getMethod.setHeader("AccessToken", "");
				getGUID().toString();
				getMethod.addHeader("Account",getGUID().toStringN());
				httpClient.execute(getMethod, resHandler);
			} else {
				MultipartEntity mtenMultipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				if (paramsMap != null) {
					for (Map.Entry<String, Object> entity : paramsMap
							.entrySet()) {
						// String values become trimmed UTF-8 text parts. Every other value must be
						// a ByteArrayOutputStream: any other type throws ClassCastException, which
						// the catches below do not handle.
						if (entity.getValue() instanceof java.lang.String) {
							mtenMultipartEntity.addPart(entity.getKey(),
									new StringBody(entity.getValue()
											.toString().trim(), Charset
											.forName("UTF-8")));
						} else {
							byte[] barr = ((ByteArrayOutputStream) entity
									.getValue()).toByteArray();
							// Byte parts are sent with an empty file name.
							mtenMultipartEntity.addPart(entity.getKey(),
									new ByteArrayBody(barr, ""));
						}
					}
				}
				postMethod.setEntity(mtenMultipartEntity);
				httpClient.execute(postMethod, resHandler);
			}
		} catch (ClientProtocolException e) {
			if(e.getMessage() != null)
				Log.e("CNSHANGQUAN", e.getMessage());
			// When execute throws, a message with the same what, arg1 and obj is sent but with no
			// Bundle, so receivers must allow "response" to be missing.
			resultHandler.sendMessage(resultHandler.obtainMessage(msgType, position, 0, holder));
		} catch (IOException e) {
			if(e.getMessage() != null)
				Log.e("CNSHANGQUAN", e.getMessage());
			resultHandler.sendMessage(resultHandler.obtainMessage(msgType, position, 0, holder));
		} finally {
			// Aborting releases the connection, whether the request succeeded or failed.
			if (getMethod != null) {
				getMethod.abort();
			} else if (postMethod != null) {
				postMethod.abort();
			}
		}
	}
	
	/**
	 * Reads the "guid" preference. When it is empty, the empty Guid's string is saved and used, so
	 * later calls read the same value back. A stored value with fewer than 32 hex digits makes
	 * parse throw IllegalArgumentException, which run does not catch.
	 */
	public Guid getGUID(){
		String GUIDStr=SharedPreferencesManager.getSharedPreferences("guid", context);
		if(TextUtils.isEmpty(GUIDStr)){
			GUIDStr=Guid.empty.toStringN();
			SharedPreferencesManager.setSharedPreferences("guid", GUIDStr,context);
		}
		return Guid.parse(GUIDStr);
	}

}
