/*
 * Fetches an ad list over HTTP, parses it as JSON or XML, and hands the result back through a
 * Handler message. The constructor builds the request URL and the cache key from AdManager
 * settings. run does the blocking download and parse, stamps each AdInfo with the cache time, and
 * then posts message 0. handleMessage runs on the looper of the thread that built the task and
 * passes ads to the listener and to AdManager.cacheAds. The ads field is shared between run and
 * handleMessage; because the message is posted only after run's work ends, handleMessage sees the
 * final list.
 */
package cn.drarito.ad.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import cn.drarito.url.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 广告加载 支持xml和json类型
 * */
public class AdLoadTask extends Handler implements Runnable {
	
    // 加载完成后回调的listener
	protected AdLoadCallback listener;
	// 请求的url
	protected String url;
	/**
	 * Result list: checkParams creates it empty, run replaces it with the parser's list, and
	 * handleMessage reads it.
	 */
	protected List ads;
	/**
	 * Cache key passed to AdManager.cacheAds.
	 */
	protected String key;
	//缺省为0，表示分钟级
	private int cacheTime = 0;
	// 请求时的返回格式(extraParams 之后可能被替换)
	private String contentType;

    /**
     * Appends mid, dtype, uid and u to the URL, then CtId when it is given, then each extra
     * parameter whose key and value are both non-blank. If the app URL is blank it returns early
     * and leaves url, listener and ads null; run then returns without posting any message.
     * Otherwise checkParams throws NullPointerException when the listener is null.
     */
    public AdLoadTask(Context context, AdLoadCallback listener, int type,
                      String mid, String CtIds) {
        /* 获取配置服务器的地址 */
        String contactUrl = AdManager.getInstance().getAppUrl();
        // 如果获取的地址为空，则直接退出操作
        if (UrlUtils.isBlank(contactUrl))
            return;

        contactUrl = UrlUtils.appendQuery(contactUrl, "mid", mid);
        contactUrl = UrlUtils.appendQuery(contactUrl, "dtype", String.valueOf(type));
        contactUrl = UrlUtils.appendQuery(contactUrl, "uid", AdManager.getInstance().getDeviceId(context));
        contactUrl = UrlUtils.appendQuery(contactUrl, "u", AdManager.getInstance().getUserName());
        if (!UrlUtils.isBlank(CtIds)) {
            contactUrl = UrlUtils.appendQuery(contactUrl, "CtId", CtIds);
            // Example: mid "7" and CtIds "3,4" give the key "7|3,4".
            this.key = mid + "|" + CtIds;
        } else {
            this.key = mid;
        }
        //接收应用方可定制参数设置
        Map params = AdManager.getInstance().getExtraParams();

        //设置默认参数 与 回调其它参数设置
        if(params != null && !params.containsKey("contenttype")) {
            // Default to json when the caller gave no contenttype, so run picks parseJson; the
            // loop below also sends this default as a query parameter.
            params.put("contenttype", "json");
        }
        // With no params map, contentType stays null and run falls through to parseXml.
        contentType = params != null ? (String) params.get("contenttype") : null;
        if(params != null){
            for(Object key : params.keySet()){
                String k = (String)key;
                String v = (String)params.get(k);
                if(!UrlUtils.isBlank(k) && !UrlUtils.isBlank(v)) {
                    contactUrl = UrlUtils.appendQuery(contactUrl, k, v);
                }
            }
        }

        this.url = contactUrl;
        this.listener = listener;
        checkParams();
    }

    /**
     * Copies the stream into memory one byte at a time and decodes it with charSet. Returns null
     * if reading throws IOException. The caller still owns is and must close it.
     */
    private String readStream(InputStream is, String charSet) {
        String data = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int hasRead = 0;
            while ((hasRead = is.read()) != -1) {
                baos.write(hasRead);
            }
            data = baos.toString(charSet);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
	
	/**
	 * Needs a listener and a non-blank URL, or throws NullPointerException. Creates the empty ads
	 * list that run clears later.
	 */
	private void checkParams(){
		if(listener == null || UrlUtils.isBlank(url))
			throw new NullPointerException();
		ads = new ArrayList();
	}
	
	/**
	 * Stamps each parsed ad with the current time and with cacheTime minutes, the values isExpired
	 * checks. Only parseXml sets cacheTime; JSON ads get the field's current value, and isExpired
	 * treats 0 as 60 minutes.
	 */
	private void applyCacheTime() {
		if(ads != null && ads.size()>0) {
			for(Object o : ads) {
				((AdInfo)o).setCacheMinutes(cacheTime);
                ((AdInfo)o).setLoadTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Opens a GET connection with a 5 s connect timeout, a 10 s read timeout and the AdManager
	 * user agent, and returns its input stream. A status other than 200 is thrown inside the try.
	 * The catch then closes whatever was opened and logs the error.
	 */
	protected InputStream openStream(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("user-agent", AdManager.getInstance().getUserAgent());
            
            conn.connect();
            in = conn.getInputStream();

            int code = conn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK) {
            } else {
                //TODO 连接返回不成功
                throw new RuntimeException(String.valueOf(code));
            }

        } catch (Exception e) {
            if(in != null) {
                try{
                    in.close();
                } catch(Exception e2) {
                    // empty
                }
            }
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch(Exception e2) {
                    // empty
                }
            }
			Log.d("itvapp", e.toString());
        }
		return in;
	}

	/**
	 * Downloads url and parses the body as a single JSON object. Any failure, such as a null
	 * stream or malformed text, is printed and yields null. The stream is closed here in every
	 * case.
	 */
	protected JSONObject fetchJson(String url, String charSet) {
        InputStream in = null;
		JSONObject obj = null;
        try {

            in = openStream(url);
		    obj = new JSONObject(readStream(in, charSet));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //
                }
            }
        }
		return obj;
	}

    /**
     * Returns null for a blank URL. The top-level Lid, LogUrl, Width and Height are copied into
     * every ad built from the Ads array. Item fields are read with optInt and optString, so a
     * missing number becomes 0 and a missing string becomes empty. Exceptions are logged and
     * rethrown to run, including the one raised when fetchJson returns null.
     */
    protected List parseJson(String url) throws JSONException {

        List ads = null;
        if (UrlUtils.isBlank(url))
            return ads;

        ads = new ArrayList();
        try {
			JSONObject obj =  fetchJson(url, "UTF-8");

            int lid = obj.optInt("Lid");
            String logUrl = obj.optString("LogUrl");
			int width = obj.optInt("Width");
			int height = obj.optInt("Height");

			JSONArray items = obj.optJSONArray("Ads");

			for(int i=0; i<items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AdInfo ad = new AdInfo();
                // Each ad records the request URL its list came from.
                ad.setUrl(url);
                ad.setLid(lid);
                ad.setLogUrl(logUrl);
                ad.setWidth(width);
                ad.setHeight(height);

				ad.setAdType(item.optInt("AdType"));
				ad.setAid(item.optInt("Aid"));
				ad.setLinkUrl(item.optString("LinkUrl"));
				ad.setContent(item.optString("Content"));
				ad.setMaterialPath(item.optString("MaterialPath"));
				ad.setMaterialTime(item.optInt("MaterialTime"));                

				if (ad != null) {
					ads.add(ad);
				}
			}

			return ads;
        } catch (Exception e) {
            Log.w("itvapp", "AdLoadTask exception");
            throw e;
        }
		
    }

	/**
	 * Reads the XML with a pull parser. Lid, LogUrl, AdTagWidth and AdTagHeight only update
	 * locals, which are copied into an ad when its MediaPlayerData start tag is seen; they must
	 * therefore come before the ads they describe, and a later Lid changes only later ads. Per-ad
	 * tags are ignored until the first MediaPlayerData opens. CacheTime sets the field that
	 * applyCacheTime uses. Number-parsing and parser errors are logged and rethrown.
	 */
	protected List parseXml(String url) throws IOException, XmlPullParserException {
        List ads = null;
        if (UrlUtils.isBlank(url))
            return ads;

        XmlPullParser parser = Xml.newPullParser();
        AdInfo ad = null;
        ads = new ArrayList();
		
		InputStream in = null;
        try {
			in = openStream(url);
            parser.setInput(in, "UTF-8");
            
            int eventType = parser.getEventType();

            int lid = 0;
            int width = 0;
            int height = 0;
            String logUrl = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("MediaPlayerData".equals(parser.getName())) {
                        ad = new AdInfo();
						ad.setUrl(url);
                        ad.setLid(lid);
                        ad.setLogUrl(logUrl);
                        ad.setWidth(width);
                        ad.setHeight(height);
                    } else if ("AdType".equals(parser.getName())) {
                        if (ad != null) {
                            ad.setAdType(Integer.parseInt(parser.nextText()));
                        }
                    } else if ("Lid".equals(parser.getName())) {
                        lid = Integer.parseInt(parser.nextText());
                    } else if ("Aid".equals(parser.getName())) {
                        if (ad != null) {
                            ad.setAid(Integer.parseInt(parser.nextText()));
                        }
                    } else if ("LogUrl".equals(parser.getName())) {
                        logUrl = parser.nextText();
                    } else if ("LinkUrl".equals(parser.getName())) {
                        if (ad != null) {
                            ad.setLinkUrl(parser.nextText());
                        }
                    } else if ("Content".equals(parser.getName())) {
                        if (ad != null) {
                            ad.setContent(parser.nextText());
                        }
                    } else if ("MaterialPath".equals(parser.getName())) {
                        if (ad != null) {
                            ad.setMaterialPath(parser.nextText());
                        }
                    } else if ("AdTagWidth".equals(parser.getName())) {
                        width = Integer.valueOf(parser.nextText());
                    } else if ("AdTagHeight".equals(parser.getName())) {
                        height = Integer.valueOf(parser.nextText());
					} else if ("MaterialTime".equals(parser.getName())) {
						if(ad != null) {
							ad.setMaterialTime(Integer.valueOf(parser.nextText()));
						}
					} else if ("CacheTime".equals(parser.getName())) {
                        cacheTime = Integer.valueOf(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // An ad joins the list only when its MediaPlayerData element closes.
                    if ("MediaPlayerData".equals(parser.getName())) {
                        if (ad != null && ad != null) {
                            ads.add(ad);
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch(Exception e1) {
            Log.w("itvapp", "AdLoadTask exception");
            throw e1;
        } finally {
			if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {
					// empty
                }
            }
		}
        return ads;
    }

    /**
     * Handles message 0 posted by run: gives ads to the listener and caches the same list under
     * key.
     */
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.onAdsLoaded(ads);
			AdManager.getInstance().cacheAds(key, ads);
        }
    }

    /**
     * Blocks on network I/O while it downloads and parses.
     */
    public void run() {
        try {
			if (UrlUtils.isBlank(url))
				return;

            // Cleared first so that, if parsing throws, the callback gets an empty list and not an
            // earlier result; a successful parse replaces the list object.
            ads.clear();
            String s = contentType;
			// Only the exact value json selects JSON; any other value, or null, is parsed as XML.
			if("json".equals(s)) {
                ads = parseJson(url);
            }else  {
               ads = parseXml(url);
            }

			applyCacheTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after a successful parse and after a caught exception alike; only the blank-URL
        // return skips it.
        sendEmptyMessage(0);
    }
}
