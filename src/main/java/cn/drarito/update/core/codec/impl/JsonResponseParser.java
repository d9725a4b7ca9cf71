/*
 * Reads the whole response body as UTF-8 text, Base64-decodes it, parses it as a JSONObject and
 * rejects it if the server's status field signals failure. Any failure along this path, including
 * a rejection by checkStatus, ends in a DetailedUpgradeException carrying ErrorCode.ExcBis and
 * "package_info_request_fail". The reader is closed in every case.
 */
package cn.drarito.update.core.codec.impl;

import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.codec.ResponseParser;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.util.CloseUtil;
import cn.drarito.update.util.CryptoUtil;

import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

//响应数据格式转换器，将网络请求返回的HttpResponse转换成JSONObject
//1. 从HttpResponse中读取数据流， 2. 服务器返回的数据经过BASE64编码， 需进行解码

public class JsonResponseParser implements ResponseParser {
	
	@Override
	public Object parse(HttpResponse data) {
		InputStreamReader reader = null;
		try {
			char[] buff = new char[1024];   
	        int length = 0;  
	        StringBuffer sb = new StringBuffer();
	        HttpEntity httpEntity = data.getEntity();
	        reader = new InputStreamReader(httpEntity.getContent(), "UTF-8");
	        // Reads in 1024-character chunks until read reports the end of the stream, appending
	        // only the characters actually read each time.
	        while ((length = reader.read(buff)) > 0) {  
	            sb.append(buff, 0, length);  
	        }
	        String dataB64 = sb.toString();
	        
	        UpgradeLog.logDebug("itv.upgrade.ResponseFormat", "response data on base64 : " + dataB64);
			String dataPlain = CryptoUtil.decodeBase64(dataB64);
			UpgradeLog.logDebug("itv.upgrade.ResponseFormat", "response data : " + dataPlain);
			
			// The decoded text must be a JSON object; an array or malformed text throws here and
			// is turned into the common failure below.
			JSONObject jObj = new JSONObject(dataPlain);
			checkStatus(jObj);
			return jObj;
		} catch (Exception e) {
			UpgradeLog.logError("itv.upgrade.ResponseFormat", e.getMessage());
			e.printStackTrace();
			throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
		} finally {
			CloseUtil.closeQuietly("itv.upgrade.ResponseFormat", reader);
		}
	}
	/**
	 * An empty object such as {} fails, and status -1, -2 or -3 fails; every other value passes,
	 * including a missing status, which optInt reads as 0. For example {"status":1} passes and
	 * {"status":-3} throws.
	 */
	public void checkStatus(JSONObject jObj) throws DetailedUpgradeException{
		if (jObj == null || jObj.length() <= 0){
			UpgradeLog.logWarn("itv.upgrade.ResponseFormat", "JSONObject Is Null");
			throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
		}
		int status = jObj.optInt("status");
		switch (status)
		{
			case -2://没检测到升级的包
				UpgradeLog.logWarn("itv.upgrade.ResponseFormat", "status : " + String.valueOf(status) + "------ package_not_found");
				throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
			case -1://参数为空
				UpgradeLog.logWarn("itv.upgrade.ResponseFormat", "status : " + String.valueOf(status) + "------ params_null");
				throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
			case -3:
				UpgradeLog.logWarn("itv.upgrade.ResponseFormat", "status : " + String.valueOf(status) + "------ package_not_found");
				throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
		}
		UpgradeLog.logDebug("itv.upgrade.ResponseFormat", "get status from server is : " + String.valueOf(status));
	}
}
