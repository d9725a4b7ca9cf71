/*
 * Sends one ad event report as a GET request to the ad's LogUrl. The constructor stores the ad and
 * the event. run appends Aid, Lid, a computed sign, the event code and AdManager's extra
 * parameters, then connects with caching turned off. The response status and any exception are
 * both ignored.
 */
package cn.drarito.ad.request;

import android.content.Context;

import cn.drarito.url.util.UrlUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 日志上报类
 * 
 * */
public class AdReportTask implements Runnable {

	private AdInfo ad;
	private AdEventType evt;
	
	/**
	 * A null evt throws NullPointerException; the ad goes to AdManager.validateAd before it is
	 * stored.
	 */
	public AdReportTask(Context context, AdInfo ad, AdEventType evt) {
		if(evt == null)
			throw new NullPointerException();
		
		AdManager.getInstance().validateAd(ad);
		
		this.ad = ad;
		this.evt = evt;
	}
	
	/**
	 * Example: aid 2 and lid 3 give 4 + 27 + 2 + 3 = 36, which is sent as the MD5 parameter.
	 */
	private String computeSign(int aid, int lid) {
		/* 算法示例: 验证码 =Lid * Lid * Lid + Aid * Aid+Lid+Aid */
	    int sign = aid*aid + lid*lid*lid + aid + lid;
	    return String.valueOf(sign);
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			int aid = ad.getAid();
			int lid = ad.getLid();
			
			String url = UrlUtils.appendQuery(ad.getLogUrl(), "Aid", String.valueOf(aid));
			url = UrlUtils.appendQuery(url, "Lid", String.valueOf(lid));
			url = UrlUtils.appendQuery(url, "MD5", computeSign(aid, lid));
			url = UrlUtils.appendQuery(url, "Type", String.valueOf(evt.code));
			
			Map params = AdManager.getInstance().getExtraParams();
			if(params != null){
				Set keys = params.keySet();
				Iterator i = keys.iterator();
				while(i.hasNext()){
					String k = (String)i.next();
					String v = (String) params.get(k);
					if(!UrlUtils.isBlank(k) && !UrlUtils.isBlank(v)) {
						url = UrlUtils.appendQuery(url, k, v);
					}
				}
			}
			
			// Only a connect timeout is set and the body is never read; connecting and reading the
			// status code is the whole request.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");

			conn.setDefaultUseCaches(false);
			conn.setUseCaches(false);

			conn.connect();
			int code = conn.getResponseCode();
			if(code != HttpURLConnection.HTTP_OK) {
				//TODO 连接返回不成功
			}
		} catch (Exception e) {
			//TODO 上报失败,暂不做处理
		} finally {
			if(conn != null) {
				try {
					conn.disconnect();
				} catch(Exception e2) {
					// empty
				}
			}
		}
		
	}
}
