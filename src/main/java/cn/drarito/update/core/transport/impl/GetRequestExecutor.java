/*
 * Sends a GET request whose query string is built by the formatter, checks the HTTP status and
 * hands the response to the parser. A null formatter or parser, an empty URL, a transport error
 * and any status other than 200 each end in a StatusException, and the network failures carry
 * ErrorCode.ExcNet.
 */
package cn.drarito.update.core.transport.impl;

import android.text.TextUtils;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.codec.RequestFormatter;
import cn.drarito.update.core.codec.ResponseParser;
import cn.drarito.update.core.transport.RequestExecutor;
import cn.drarito.update.exception.StatusException;
import cn.drarito.update.messages.ErrorCode;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

//GET请求执行器

public class GetRequestExecutor implements RequestExecutor {

	@Override
	public Object execute2(RequestFormatter formatter, ResponseParser parser, String requestUrl, Map params) {
		if(formatter != null && parser != null) {
			
			if(TextUtils.isEmpty(requestUrl))
				throw new StatusException("Unknown Host");
			
			String sbParams = formatter.encodeParams(params);
			
			StringBuilder sbURL = new StringBuilder(requestUrl);
			sbURL.append("?");
			sbURL.append(sbParams);
			
			UpgradeLog.logInfo("itv.upgrade.HttpGetConnect", "request url : " + sbURL);
			
			HttpGet httpGet = new HttpGet(sbURL.toString());
			// A new client is created for each request from the factory held in AppConfig.
			HttpClient httpClient = AppConfig.httpClientFactory.createHttpClient();
			HttpResponse httpResponse;
			int statusCode = -1;
			try{
				httpResponse = httpClient.execute(httpGet);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				UpgradeLog.logInfo("itv.upgrade.HttpGetConnect", "http response status code : " + String.valueOf(statusCode));
			} catch (Exception e) {
				e.printStackTrace();
				throw new StatusException(ErrorCode.ExcNet, "package_info_request_fail");
			}
			
			// statusCode stays -1 only if execute failed, and that path has already thrown, so
			// here it holds the real response code.
			if(statusCode != 200)
				throw new StatusException(ErrorCode.ExcNet, "package_info_request_fail");
			return parser.parse(httpResponse);
		} else {
			throw new StatusException("Format Of JsonRequest Or JsonResponse Is Null");
		}
	}
}
