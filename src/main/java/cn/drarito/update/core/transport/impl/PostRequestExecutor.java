/*
 * Sends a POST request to requestUrl with a User-Agent of "android" and, when params are given,
 * the formatter's stream body as the entity, then returns what the parser makes of the response.
 * Every failure inside the request, including a null parse result, is rethrown as a
 * StatusException carrying only the original message.
 */
package cn.drarito.update.core.transport.impl;

import android.text.TextUtils;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.codec.RequestFormatter;
import cn.drarito.update.core.codec.ResponseParser;
import cn.drarito.update.core.codec.StreamBody;
import cn.drarito.update.core.transport.RequestExecutor;
import cn.drarito.update.exception.StatusException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;

public class PostRequestExecutor implements RequestExecutor {

	@Override
	public Object execute2(RequestFormatter format, ResponseParser parser,
			String requestUrl, Map params) {
		if(format != null && parser != null) {
			if(TextUtils.isEmpty(requestUrl))
				throw new StatusException("Unknown Host");
			HttpPost httpPost;
			try {
				httpPost = new HttpPost(requestUrl);
				httpPost.setHeader("User-Agent","android");
				HttpResponse httpResponse;
				if (params != null) {
					StreamBody streamBody = format.toStreamBody(params);
					// The entity is attached only when the body has a stream and a positive
					// length; otherwise the POST is sent with no body.
					if (streamBody != null && streamBody.content != null && streamBody.contentLength > 0){

						InputStreamEntity reqEntity = new InputStreamEntity(streamBody.content,streamBody.contentLength);
						httpPost.setEntity(reqEntity);
					}
				}
				HttpClient httpClient = AppConfig.httpClientFactory.createHttpClient();
				httpResponse = httpClient.execute(httpPost);

				Object result = parser.parse(httpResponse);
				if (result == null) throw new StatusException("网络请求失败");
				return result;
			} catch (Exception e) {
				throw new StatusException(e.getMessage());
			}
			
		} else {
			throw new StatusException("Format Of JsonRequest Or JsonResponse Is Null");
		}
	}

}
