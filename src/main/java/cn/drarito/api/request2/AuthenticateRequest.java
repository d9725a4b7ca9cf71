/*
 * Sends an authentication call to HAuthenticate.ashx at the AAA domain read from the caller's
 * store map, and writes the returned user token, its lifetime and its heartbeat interval back into
 * that same map. The same object also serves as a logout call once enableLogout has run: it then
 * adds logout parameters, and any reply counts as success. Both getParams and onJsonResult read
 * loggingOut, so enableLogout must be called before the request is sent.
 */
package cn.drarito.api.request2;

import android.util.Log;

import cn.drarito.crypto.Digest;
import cn.drarito.crypto.TripleDes;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.api.request.SimpleRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 认证相关请求
 */
public class AuthenticateRequest extends SimpleRequest {
	private String userId = null;
	private String key = null;
	private String password = null;
	private String userToken;
	private Map store = null;
	private boolean loggingOut = false;

	public AuthenticateRequest(Map store, String password, String userId, String domain) {
		this.store = store;
		this.userId = userId;
		this.key = domain;
		this.password = password;
	}

	@Override
	public void onJsonResult(JSONObject result) {
		// In logout mode the reply body is not inspected at all.
		if (loggingOut) {
			getListener().onSuccess(this);
			return;
		}

		//check error info
		JSONObject errorInfo = result.optJSONObject("ErrorInfo");
		// A missing ErrorInfo, or an ErrorCode of 0, lets the reply through; any other code string
		// becomes the exception message.
		if (errorInfo != null && errorInfo.optInt("ErrorCode") != 0) {
			getListener().onError2(this, new IllegalAccessException(errorInfo.optString("ErrorCode")));
			return;
		}

		JSONObject tokenList = result.optJSONObject("TokenList");

		if (tokenList == null) {
			getListener().onError2(this, new NullPointerException("TokenList is null"));
			return;
		}
		Log.i("itvapp","HAuthenticate tokenList="+tokenList.toString());
		// The three values land in the shared store under fixed keys, where other code can pick up
		// the token and its timing.
		store.put("cn.drarito.api.config.auth.USER_TOKEN", StringUtils.nullIfLiteral(tokenList.optString("UserToken")));
		store.put("cn.drarito.api.config.auth.USER_TOKEN_SECONDS",
				StringUtils.nullIfLiteral(tokenList.optString("ExpireAfterSeconds")));
		store.put("cn.drarito.api.config.parm.USERTOKEN_HEART_INTERVAL", StringUtils.nullIfLiteral(tokenList.optString("HeartInterval")));

		getListener().onSuccess(this);
	}

	/**
	 * Builds userId$stbFlag$password$mac$userId and 3DES-encrypts it with the first 24 characters
	 * of the digest of the constructor's domain; e.g. user "u1", flag "1", password "p" and MAC
	 * "m" give "u1$1$p$m$u1".
	 */
	private String buildAuthenticator() {
		String src = userId + "$" + ItvSdk.getStbFlag() + "$" + password + "$"
				+ NetworkUtils.getMacAddress() + "$" + userId;
		String securityKey = Digest.digest(key).substring(0, 24);
		return TripleDes.encrypt(securityKey, src);
	}

	/**
	 * 将用户的状态改为离线状态
	 * @param userToken
	 */
	public void enableLogout(String userToken) {
		this.loggingOut = true;
		this.userToken = userToken;
	}

	@Override
	public String getPath() {
		// The URL base is taken from the store map rather than from ConfigCache, so the caller
		// must have put the AAA domain there first.
		return (String) store.get("cn.drarito.api.config.domain.AAA");
	}

	@Override
	public Map getParams() {
		Map params = super.getParams();
		params.put("userid", userId);
		params.put("Authenticator", buildAuthenticator());

		if (loggingOut) {
			params.put("Action", "Logout");
			params.put("UserToken", userToken);
		}
		return params;
	}

	@Override
	public String getEndpoint() {
		return "HAuthenticate.ashx";
	}
}
