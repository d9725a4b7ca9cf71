/*
 * Checks which programs a user token may play by calling ProgramAuthenticate.ashx with the token
 * and its 3DES encryption under the default key. The JSON reply is flattened into the results map:
 * AllChannelAuthResult goes under its own key and, when that value is false, one entry is added
 * per program id. Callers read that map through getResults after onSuccess.
 */
package cn.drarito.api.request2;

import android.util.Log;

import cn.drarito.crypto.TripleDes;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.SimpleRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证相关请求
 */
public class ProgramAuthenticateRequest extends SimpleRequest {
	private String userToken = null;
	private Map results = new HashMap();

	public ProgramAuthenticateRequest(String userToken) {
		super();
		this.userToken = userToken;
	}

	@Override
	public void execute(RequestListener callback) {
		Log.i("itvapp","ProgramAuthenticate request---");
		super.execute(callback);
	}

	@Override
	@Deprecated
	public void onFailure(Throwable t) {
		super.onFailure(t);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
	}

	@Override
	public void onJsonResult(JSONObject result) {
		super.onJsonResult(result);
		Object authResult = "";
		try {
			if (result != null) {
				// A missing or non-boolean value counts as false.
				authResult = result.optBoolean("AllChannelAuthResult", false);
				results.put("AllChannelAuthResult", authResult);
				// When all channels pass, no per-program entries are added.
				if (!(Boolean) authResult) {
					JSONArray array = result.optJSONArray("AuthResultList");
					int count = array.length();
					for (int i = 0; i < count; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						// Each value is Result|PlayStatus|EndTimeStamp; e.g. a playable program
						// with status 2 and no EndTimeStamp gives "true|2|null".
						results.put(obj.optString("programId"),
								obj.optBoolean("Result", false) + "|" + obj.optInt("PlayStatus", 0) + "|" + obj.optString(
										"EndTimeStamp", null));
					}
				}
				this.getListener().onSuccess(this);
			} else {
				// A null reply clears earlier results, and no listener method is called.
				if(!results.isEmpty()) results.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPath() {
		return super.getPath();
	}

	@Override
	public Map getParams() {
		Map params = super.getParams();
		params.put("UserToken", userToken);
		params.put("AuthToken", TripleDes.encrypt(TripleDes.DEFAULT_KEY, userToken));
		return params;
	}

	@Override
	public String getEndpoint() {
		return "ProgramAuthenticate.ashx";
	}
	
	public Map getResults(){
		return this.results;
	}
}
