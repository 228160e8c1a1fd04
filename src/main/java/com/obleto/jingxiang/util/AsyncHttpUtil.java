/*
 * Sends API requests through one shared AsyncHttpClient with a 30-second timeout. Each get or post
 * first loads the stored tokens into UserInfo. It then wraps the caller's JsonGeted in an
 * AHRHDefault handler and sends to ConstsObject._url_api with parameters from addParameter.
 * addParameter adds random, device, name and time fields and then signs the whole map with
 * getSign, so checktoken covers every field added before it.
 */
package com.obleto.jingxiang.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obleto.jingxiang.asynchttp.AHRHDefault;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.DeviceInfo;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.value.ConstsObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AsyncHttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * The replacement is used by every later call; it does not get the timeout set in the static
	 * block.
	 */
	public static void setClient(AsyncHttpClient client) {
		AsyncHttpUtil.client = client;
	}

	static {
		// This runs once when the class loads and applies only to the client created above.
		client.setTimeout(30 * 1000);
	}

	/**
	 * Sends the params exactly as given: no added fields, no signature and no token loading.
	 */
	public static synchronized void postAli(String url, RequestParams param,
			AsyncHttpResponseHandler jsonHandle) {
		client.post(url, param, jsonHandle);
	}

	public static String _devid = "NNHAND";
	/**
	 * Read by getSign and addParameter on every signed request; it is appended to the hash inputs,
	 * so changing it changes every signature.
	 */
	public static String _nnh_key = "YOUR_NNH_KEY";

	/**
	 * The class-wide lock covers only building the parameters and handing the request to the
	 * client, not the response.
	 */
	public static synchronized void post(Context con, int dialogStyle, String dialogText,
			String apiName,Map<String, String> paramsMap, JsonGeted fr) {
		userInfoInit(con);
		AHRHDefault jsonHandle = new AHRHDefault(con, dialogStyle, dialogText, apiName,
				paramsMap, fr);
		// The dialog text only reaches the handler; the request itself always goes to
		// ConstsObject._url_api.
		client.post(ConstsObject._url_api, addParameter(paramsMap, apiName), jsonHandle);
	}

	public static synchronized void post(Context con, int dialogStyle,
			String apiName, Map<String, String> paramsMap, JsonGeted fr) {
		userInfoInit(con);
		AHRHDefault jsonHandle = new AHRHDefault(con, dialogStyle, apiName,
				paramsMap, fr);
		client.post(ConstsObject._url_api, addParameter(paramsMap, apiName), jsonHandle);
	}

	public static synchronized void post(Context con, String apiName,
			Map<String, String> paramsMap, JsonGeted fr) {
		userInfoInit(con);
		AHRHDefault jsonHandle = new AHRHDefault(con, apiName, paramsMap,
				fr);
		client.post(ConstsObject._url_api, addParameter(paramsMap, apiName), jsonHandle);
	}

	public static synchronized void get(Context con, int dialogStyle, String dialogText,
			String apiName,Map<String, String> paramsMap, JsonGeted fr) {
		userInfoInit(con);
		AHRHDefault jsonHandle = new AHRHDefault(con, dialogStyle, dialogText, apiName,
				paramsMap, fr);
		client.get(ConstsObject._url_api, addParameter(paramsMap, apiName), jsonHandle);
	}

	public static synchronized void get(Context con, String apiName,
			Map<String, String> paramsMap, JsonGeted fr) {
		userInfoInit(con);
		AHRHDefault jsonHandle = new AHRHDefault(con, apiName, paramsMap,
				fr);
		client.get(ConstsObject._url_api, addParameter(paramsMap, apiName), jsonHandle);
	}

	/**
	 * 获取签名值，按照参数和nnh密钥值，加密生成签名
	 *
	 * @param params
	 * @return
	 */
	public static String getSign(Map<String, String> params) {
		// Each non-null entry becomes "key=value&". The whole strings are sorted, so "a=1&" sorts
		// before "ab=1&" because '=' is below letters. They are joined, the trailing & is dropped,
		// _nnh_key is appended, and the result is MD5-hashed. Example: {b=2, a=1, c=null} hashes
		// "a=1&b=2" followed by the key.
		List<String> paramsList = new ArrayList<String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				paramsList.add(entry.getKey() + "=" + entry.getValue() + "&");
			}
		}
		Collections.sort(paramsList);
		Iterator<String> params_it = paramsList.iterator();
		String params_ts = "";
		while (params_it.hasNext()) {
			String pobj = params_it.next();
			params_ts = params_ts + pobj;
		}
		// A null or all-null map leaves the string empty, so only the key itself is hashed.
		params_ts = params_ts.length() > 0 ? params_ts.substring(0,
				params_ts.length() - 1) : params_ts;
		params_ts += _nnh_key;
		return MD5Util.getMD5Str(params_ts);
	}

	/**
	 * 添加预定义的几个参数( _cc 随机数 ， _env:设备基本体参数,_devid：终端码 _ck:随机码,_apiname:调用的接口名称,
	 * _network:网络类型,_time:当前时间)，添加checktoken签名值并返回RequestParams
	 *
	 * @param params
	 * @param apiName
	 * @return
	 */
	public static RequestParams addParameter(
			Map<String, String> params, String apiName) {
		// _cc is the current milliseconds followed by a four-digit random number from 1000 to
		// 9999.
		String _cc = "" + System.currentTimeMillis()
				+ (new Random().nextInt(9000) + 1000);
		String _ckstr = MD5Util.getMD5Str(_cc + _nnh_key)
				+ MD5Util.getMD5Str(_cc + _nnh_key + apiName);
		// The last digit of _cc, 0 to 9, sets the start offset, so _ck is 51 characters taken from
		// _ckstr starting at that offset. This needs _ckstr to be at least 60 characters long.
		int startidx_x = Integer.parseInt(_cc.substring(_cc.length() - 1,
				_cc.length()));
		String _ck = _ckstr.substring(startidx_x, startidx_x + 51);
		// Writes into the caller's map, so the map must be mutable. The caller's map keeps these
		// fields afterward, and any caller values under these keys are overwritten.
		params.put("_cc", _cc);
		params.put("_ck", _ck);
		params.put("_apiname", apiName);
		params.put("_devid", _devid);
		params.put("_env", DeviceInfo.getInstance().getInfo());
		params.put("_network", DeviceInfo.getInstance().getNetType());
		// This is a second clock read, so it can differ slightly from the milliseconds inside _cc.
		params.put("_time", "" + System.currentTimeMillis());
		// 为所有参数添加签名值
		params.put("checktoken", AsyncHttpUtil.getSign(params));
		RequestParams reqParams = new RequestParams(params);
		LogUtils.showLog(ConstsObject._url_api + "?" + reqParams.toString());
		return reqParams;
	}

	/**
	 * 返回一个随机的UUID
	 *
	 * @return
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 初始化用户的基本信息
	 * @param activity
	 */
	public static void userInfoInit(Context activity) {
		// A null context skips token loading, and the request still goes out.
		if(activity == null){
			return;
		}
		// Preferences are read only while the in-memory mtoken is empty, and getMtoken must return
		// a non-null value here.
		if (!UserInfo.getInstance().getMtoken().isEmpty()) {
			return;
		}
		UserInfo.getInstance().setMtoken(PreferencesUtils.getString(activity, PreferencesUtils.mtoken,""));
		UserInfo.getInstance().setRtoken(PreferencesUtils.getString(activity, PreferencesUtils.rtoken,""));
	}
}
