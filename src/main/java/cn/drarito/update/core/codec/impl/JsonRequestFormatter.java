/*
 * Encodes request parameters in two ways: toStreamBody serializes a JSONObject or JSONArray into
 * UTF-8 bytes wrapped in a StreamBody, and encodeParams joins a map into key=value pairs separated
 * by '&', Base64-encodes that text and prefixes it with "data=".
 */
package cn.drarito.update.core.codec.impl;

import android.text.TextUtils;

import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.codec.RequestFormatter;
import cn.drarito.update.core.codec.StreamBody;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.util.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

//请求参数转换器，主要负责参数编码
public class JsonRequestFormatter implements RequestFormatter {

	@Override
	public StreamBody toStreamBody(Object params) throws DetailedUpgradeException {
		String json = null;
		if(params instanceof JSONObject) {
			json = ((JSONObject)params).toString();
		} else if(params instanceof JSONArray) {
			json = ((JSONArray)params).toString();	
		}
		if(TextUtils.isEmpty(json)){
			try {
				throw new Exception("json format of request error!!!");
			} catch (Exception e) {
			}
		}

		try {
			json = json.replace("\\/", "/");
			byte[] bJson = json.getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(bJson);
			StreamBody streamBody = new StreamBody();
			streamBody.content = is;
			// The length comes from the byte array rather than the string, so multi-byte UTF-8
			// characters are counted correctly for the HTTP entity.
			streamBody.contentLength = bJson.length;
			return streamBody;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		throw new DetailedUpgradeException();
	}

	@Override
	public String encodeParams(Map params) {
		try {
			StringBuilder sbParams = new StringBuilder();
			Set keys = params.keySet();
			for(String key : (Set<String>)keys) {
				sbParams.append('&');
				sbParams.append(key);
				sbParams.append('=');
				sbParams.append((String)params.get(key));
			}
			
			// Drops the leading '&' added on the first loop pass; for example {a=1, b=2} gives
			// "a=1&b=2", in the order of the map's key set, so the map needs at least one entry.
			String dataPlain = sbParams.toString().substring(1);
			UpgradeLog.logDebug("itv.upgrade.JsonRequestFormat", "request params : " + dataPlain);
			
			String dataB64 = CryptoUtil.encodeBase64(dataPlain);	//base64数据
			UpgradeLog.logDebug("itv.upgrade.JsonRequestFormat", "request params on base64 : " + dataB64);
			
			return "data="  + dataB64;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
