/*
 * Builds the Apache HttpClient and the request executors used for update traffic. createHttpClient
 * assembles fresh connection parameters on each call and returns a new DefaultHttpClient. Those
 * parameters include a pipe-separated user agent built from the device model and the configured
 * service and client IDs. createAdapter picks a GET or POST executor from a server code.
 */
package cn.drarito.update.core.cache;

import android.os.Build;
import android.text.TextUtils;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.transport.RequestExecutor;
import cn.drarito.update.core.transport.impl.GetRequestExecutor;
import cn.drarito.update.core.transport.impl.PostRequestExecutor;
import cn.drarito.device.status.DeviceModel;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
	private HttpParams createParams(){
		HttpParams params = new BasicHttpParams();
		
		// Waits at most 30 s for a pooled connection; the pool allows 30 connections per route and
		// 30 in total, so a single host can use the whole pool.
		ConnManagerParams.setTimeout(params, 30000);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(30));
		ConnManagerParams.setMaxTotalConnections(params, 30);
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setUserAgent(params, buildUserAgent());
		
		HttpConnectionParams.setTcpNoDelay(params, true);
		// The socket buffer is 20 KB (20480 bytes); connecting may take 60 s and each read may
		// block for up to 120 s.
		HttpConnectionParams.setSocketBufferSize(params, 1024*20);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params,120*1000);
		
		HttpClientParams.setCookiePolicy(params, "compatibility");
		
		return params;
	}

	private String buildUserAgent(){
		StringBuffer sb = new StringBuffer();
		String model = DeviceModel.getDeviceModel();
		// Falls back to the platform model when DeviceModel gives a null or empty value.
		if(TextUtils.isEmpty(model)){
			model = Build.MODEL;
		}
		String serviceCode = AppConfig.DirConfig.serviceCode;
		
		// Yields "itv|android|<model>|<serviceCode>|<clientId>|stb_update|<model>.20"; with model
		// "X1" the last field is "X1.20".
		String userAgent = sb.append("itv")
				.append("|")
				.append("android")
				.append("|")
				.append(model)
				.append("|")
				.append(serviceCode)
				.append("|")
				.append(AppConfig.DirConfig.clientId)
				.append("|")
				.append("stb_update")
				.append("|")
				.append(model+".20").toString();
		UpgradeLog.logDebug("itv.upgrade.NetManager", "UserAgent : "+userAgent);
		return userAgent;
	}

	public RequestExecutor createPrimaryAdapter() {
		return new PostRequestExecutor();
	}
	public RequestExecutor createAdapter(int server) {
		// Only 10 selects the GET executor; 20 and every other value get POST.
		switch (server) {
		case 10:
			return createSecondaryAdapter();
		case 20:
			return createPrimaryAdapter();
		default:
			return createPrimaryAdapter();
		}
	}
	public RequestExecutor createSecondaryAdapter() {
		return new GetRequestExecutor();
	}

	public HttpClient createHttpClient(){
		HttpParams params = createParams();

		HttpClient client = new DefaultHttpClient(params);
		return client;
	}
	
}
