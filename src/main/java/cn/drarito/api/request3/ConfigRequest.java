/*
 * Fetches client configuration from the Config endpoint and copies fields of its LoginResp object
 * and nested ParaList into the constructor's map under fixed string keys. That map also feeds the
 * request: getPath reads the EPG domain from it, and getParams reads the user token, node id and
 * check key. Numbers are stored as decimal strings, many with defaults. Success is reported only
 * after ParaList is copied, and a nonzero ResultCode, a missing LoginResp or a missing ParaList
 * each end in onError2. Copying ParaList also sets the OfflineCache offline switch and, when
 * ServerTime is positive, the ServerClock offset.
 */
package cn.drarito.api.request3;

import android.util.Log;

import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.StatsRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Get Configurations
 * 
 */
public class ConfigRequest extends StatsRequest {
	/**
	 * Caller-owned map that is both read (EPG domain, token, node id, check key) and written with
	 * every config value. The constructor keeps the reference, so results land in the caller's own
	 * map.
	 */
	private Map params = null;

	public ConfigRequest(Map params) {
		this.params = params;
	}

	@Override
	public void onJsonResult(JSONObject result) {
		// A missing ResultCode reads as 0 through optInt and counts as success. Any other code
		// becomes the message of an IllegalAccessException, e.g. 5 becomes "5".
		int resultCode = result.optInt("ResultCode");
		if (resultCode != 0) {
			getListener().onError2(this, new IllegalAccessException(String.valueOf(resultCode)));
		}else{
			// Everything below depends on LoginResp. Without it nothing is written and the error
			// branch at the end is taken.
			JSONObject object=result.optJSONObject("LoginResp");
			if(null!=object){
					// Catalog ids and the plain text settings that follow are copied as strings
					// after StringUtils.nullIfLiteral; for an absent key, optString's empty string
					// is what gets passed in.
					params.put("cn.drarito.api.config.parm.ROOT_VOD_ID",StringUtils.nullIfLiteral(object.optString("VODCatalogID")));
					params.put("cn.drarito.api.config.parm.ROOT_LIVE_ID",StringUtils.nullIfLiteral(object.optString("LiveCatalogID")));
					params.put("cn.drarito.api.config.parm.LOVE_CHANNEL_ID",StringUtils.nullIfLiteral(object.optString("LoveChannel")));
					params.put("cn.drarito.api.config.parm.HOT_CATALOG_ID",StringUtils.nullIfLiteral(object.optString("HotCatalogID")));
					params.put("cn.drarito.api.config.parm.HOME_CATALOG_GROUP_ID",StringUtils.nullIfLiteral(object.optString("HomeCatalogID")));
					
			
					params.put("cn.drarito.api.config.parm.SERVICE_PHONE",StringUtils.nullIfLiteral(object.optString("ServicePhone")));	
					params.put("cn.drarito.api.config.parm.STARTUP_CHANNEL",StringUtils.nullIfLiteral(object.optString("StartupChannel")));
					params.put("cn.drarito.api.config.parm.STARTUP_SWITCH",StringUtils.nullIfLiteral(object.optString("StartupSwitch")));				
					params.put("cn.drarito.api.config.parm.CDN_MODEL",StringUtils.nullIfLiteral(object.optString("CDNMode")));
					params.put("cn.drarito.api.config.parm.CDN_TEST_PERIOD",StringUtils.nullIfLiteral(object.optString("CDNPeriod")));
					params.put("cn.drarito.api.config.parm.CDN_SAMPLE_URL",StringUtils.nullIfLiteral(object.optString("CDNSamplePath")));
					params.put("cn.drarito.api.config.parm.PACKAGE_COUNTDOWN_DAYS",StringUtils.nullIfLiteral(object.optString("PackageCountdownDays")));
					params.put("cn.drarito.api.config.parm.PACKAGE_TIPS_CONDITION",StringUtils.nullIfLiteral(object.optString("PackageTipsCondition")));
					params.put("cn.drarito.api.config.parm.LICENSE_URL",StringUtils.nullIfLiteral(object.optString("LicenseUrl")));
					// Fingerprint timings go through parseIntOr and back to a string, with 2 and
					// 10 as the fallbacks handed to parseIntOr.
					params.put("cn.drarito.api.config.parm.FINGERPRINT_DURATION",String.valueOf(StringUtils.parseIntOr(object.optString("FingerprintDuration"),2)));
					params.put("cn.drarito.api.config.parm.FINGERPRINT_INTERVAL",String.valueOf(StringUtils.parseIntOr(object.optString("FingerprintInterval"),10)));
					
					params.put("cn.drarito.api.config.parm.COMMUNITY_DESKTOP",StringUtils.nullIfLiteral(object.optString("CommunityDesktop")));
					params.put("cn.drarito.api.config.parm.KEY_SERVICES",StringUtils.nullIfLiteral(object.optString("KeyServices")));
					params.put("cn.drarito.api.config.parm.LAUNCHER_RESIDENCE_TIME",StringUtils.nullIfLiteral(object.optString("LauncherResidenceTime")));
					
					params.put("cn.drarito.api.config.parm.SKIN_TYPE",StringUtils.nullIfLiteral(object.optString("SkinType")));
					
					// Logo, self domain and register URL are written only when non-empty, so a
					// value already in the map under those keys is kept when the server sends
					// none.
					String logoUrl=StringUtils.nullIfLiteral(object.optString("Logo"));
					if(!StringUtils.isEmpty(logoUrl)){
							params.put("cn.drarito.api.config.parm.LOGO_URL",logoUrl);
					}
					String selff=StringUtils.nullIfLiteral(object.optString("SelfDomain"));
					if(!StringUtils.isEmpty(selff)){
							params.put("cn.drarito.api.config.domain.SELF",selff);
					}
					String register = StringUtils.nullIfLiteral(object.optString("RegisterUrl"));
					if(!StringUtils.isEmpty(register)){
							params.put("cn.drarito.api.config.domain.REGISTER",register);
					}
					// Stored exactly as optString returns it, with no nullIfLiteral pass, so an
					// absent Order is written as an empty string.
					params.put("cn.drarito.api.config.domain.ORDER",object.optString("Order"));
					//多播超时报警
					params.put("cn.drarito.api.config.parm.MULTICAST_OVERTIME",String.valueOf(StringUtils.parseIntOr(object.optString("MulticastLengthOfOvertime"),3000) ));
					//多播丢包率报警
					params.put("cn.drarito.api.config.parm.MULTICAST_LOSS_RATE",String.valueOf(StringUtils.parseIntOr(object.optString("MulticastLossRate"),1) ));
					//mqtt服务地址
					params.put("cn.drarito.api.config.parm.MQTT_HOST_URL",object.optString("MQTT_HOST_URL") );
					params.put("cn.drarito.api.config.parm.MQTT_USERNAME",object.optString("MQTT_USERNAME") );
					params.put("cn.drarito.api.config.parm.MQTT_PWD",object.optString("MQTT_PWD") );
					params.put("cn.drarito.api.config.parm.MQTT_SUBJECT",object.optString("MQTT_SUBJECT") );
					// optInt with a default, so a missing VODLevel becomes "2".
					params.put("cn.drarito.api.config.parm.VOD_LEVEL",String.valueOf(object.optInt("VODLevel",2)) );
					params.put("cn.drarito.api.config.parm.SYS_TIME", String.valueOf( StringUtils.parseIntOr(object.optString("Systime"),30)));
					params.put("cn.drarito.api.config.parm.REMOTE_CONTROL_BY_USER_NAME",
							String.valueOf(StringUtils.parseIntOr(object.optString("RemoteControlByUserName"),0)));
				
					// HttpTimeout is also saved in the OfflineCache singleton when one exists, in
					// addition to the map entry below.
					if(OfflineCache.getInstance()!=null){
						Log.i("itvapp", "local cache put http time out " + object.optString("HttpTimeout"));
						OfflineCache.getInstance().put("cn.drarito.api.config.parm.HTTP_TIME_OUT",object.optString("HttpTimeout") );
					}
					params.put("cn.drarito.api.config.parm.HTTP_TIME_OUT",object.optString("HttpTimeout") );
					params.put("cn.drarito.api.config.parm.OFFLINE_AVAILABLE_TIME",object.optString("OfflineAvailableTime") );
					params.put("cn.drarito.api.config.parm.OFFLINE_PLAY_AVAILABLE_TIME",object.optString("OfflinePlayAvailableTime") );
					params.put("cn.drarito.api.config.parm.LOGIN_RANDOM_MAX_SEED",object.optString("LoginRandomMaxSeed") );
					
					//读取日期范围 3 3
					params.put("cn.drarito.api.config.parm.SCHEDULE_BEFORE_DAYSCOUNT",
							String.valueOf(object.optInt("ScheduleBeforeDaysCount",3)));
					params.put("cn.drarito.api.config.parm.SCHEDULE_AFTER_DAYSCOUNT",
							String.valueOf(object.optInt("ScheduleAfterDaysCount",3)));
							  
					//微分享可配置
					params.put("cn.drarito.api.config.parm.WE_SHARE_LOGO",object.optString("WeShare_Logo",null) );
					params.put("cn.drarito.api.config.parm.WE_SHARE_TITLE",object.optString("WeShare_Title",null) );
					params.put("cn.drarito.api.config.parm.WE_SHARE_DESC",object.optString("WeShare_Desc",null) );
					params.put("cn.drarito.api.config.parm.WE_SHARE_URL",object.optString("WeShare_Url",null) );
					params.put("cn.drarito.api.config.parm.SINGLE_PIONT_ORDER",object.optString("SinglePiontOrder") );
					params.put("cn.drarito.api.config.parm.MULTI_AUTO_HLS",String.valueOf(object.optInt("MultiAutoHls",0)) );
					params.put("cn.drarito.api.config.parm.SINGLE_ORDER_URL",object.optString("SingleOrderUrl") );//单次计费
					params.put("cn.drarito.api.config.parm.PACKAGE_ORDER_URL",object.optString("PackageOrderUrl") );//包月计费
					
					//浮动消失时间
					int ft=object.optInt("MenuFloatSurvivalTime",8);
					params.put("cn.drarito.api.config.parm.MENU_FLOAT_SURVIVAL_TIME",String.valueOf(ft<=0?8:ft));
					params.put("cn.drarito.api.config.parm.ORD_ADDR_OPEN_TYPE",String.valueOf(object.optInt("OrdAddrOpenType",0) ));
				params.put("cn.drarito.api.config.parm.SCAN_BARCODE_IS_SHOW", String.valueOf(object.optInt("ScanBarcodeIsShow",1)));
				params.put("cn.drarito.api.config.parm.PUBLIC_DOMAIN",object.optString("PublicDomain"));
				params.put("cn.drarito.api.config.domain.COMMUNITY",object.optString("CommunityUrl"));
				   params.put("cn.drarito.api.config.parm.REMOTE_CONTROL_FOR_MQTT",object.optString("RemoteControlForMqtt"));
					//视频播放参数
					JSONObject onj=object.optJSONObject("ParaList");
					if(null!=onj){
							params.put("cn.drarito.api.config.parm.NOTIPSBUFFER",String.valueOf(StringUtils.parseIntOr(onj.optString("NoTipsBuffer"),2)));
							params.put("cn.drarito.api.config.parm.CONTENTLISTCACHE",String.valueOf(StringUtils.parseIntOr(onj.optString("ContentListCache"),86400)));
							params.put("cn.drarito.api.config.parm.SCHEDULECACHE",String.valueOf(StringUtils.parseIntOr(onj.optString("ScheduleCache"),28800)));
							params.put("cn.drarito.api.config.parm.CHANNELDELAY",String.valueOf(StringUtils.parseIntOr(onj.optString("ChannelDelay"),120)));
							params.put("cn.drarito.api.config.parm.ZOMBIESTARTTIME",StringUtils.nullIfLiteral(onj.optString("ZombieStartTime")));
							params.put("cn.drarito.api.config.parm.ZOMBIEENDTIME",StringUtils.nullIfLiteral(onj.optString("ZombieEndTime")));
							params.put("cn.drarito.api.config.parm.CONTINUOUSPLAYTIME",String.valueOf(StringUtils.parseIntOr(onj.optString("ContinuousPlayTime"),72000)));
							params.put("cn.drarito.api.config.parm.COUNTDOWNTIME",String.valueOf(StringUtils.parseIntOr(onj.optString("CountdownTime"),30)));
							params.put("cn.drarito.api.config.parm.STARTPLAYBUFFER",String.valueOf(StringUtils.parseIntOr(onj.optString("StartPlayBuffer"),400)));
							params.put("cn.drarito.api.config.parm.AFTERPLAYINGBUFFER",String.valueOf(StringUtils.parseIntOr(onj.optString("AfterPlayingBuffer"),1024)));
							params.put("cn.drarito.api.config.parm.HEARTINTERVAL",String.valueOf(StringUtils.parseIntOr(onj.optString("HeartInterval"),1800)));
							params.put("cn.drarito.api.config.parm.PLAYTALKINTERVAL",String.valueOf(StringUtils.parseIntOr(onj.optString("PlayTalkInterval"),1800)));
							//下载速度
							params.put("cn.drarito.api.config.parm.MAXDOWNLOADSPEED",String.valueOf(StringUtils.parseIntOr(onj.optString("MaxSpeed"),3000)));
							
							//30分组播间隔参数
							params.put("cn.drarito.api.config.parm.HEARTINTERVAL_30",String.valueOf(StringUtils.parseIntOr(onj.optString("NewHeartInterval"),1800)));
							params.put("cn.drarito.api.config.parm.PLAYTALKINTERVAL_30",String.valueOf(StringUtils.parseIntOr(onj.optString("NewPlayTalkInterval"),1800)));
							//无操作进入浮动菜单和开机画面的时间
								params.put("cn.drarito.api.config.parm.NO_OPERATION_TIME",String.valueOf(onj.optInt("NoOperationTime")));
								//多播未锁台情况下缓冲大小判定
								params.put("cn.drarito.api.config.parm.MUL_START_PLAY_BUFFER",String.valueOf(onj.optInt("MulStartPlayBuffer")));
							// offlineflag drives the global OfflineCache switch: any nonzero
							// parsed value, e.g. "1", turns it on and 0 turns it off. The number
							// itself is also kept in the map.
							int ofl=StringUtils.parseIntOr(onj.optString("offlineflag"),0);
							Log.i("itvapp", "local cache set offline switch" + (0!=ofl));
							OfflineCache.setOfflineSwitch(0!=ofl);
							params.put("cn.drarito.api.config.parm.OFFLINE_FLAG",String.valueOf(ofl) );
							params.put("cn.drarito.api.config.parm.OFFLINE_TIMES", String.valueOf(  StringUtils.parseIntOr(onj.optString("offlinetimes"),0))) ;
							params.put("cn.drarito.api.config.parm.SCHEDULE_DAYS_COUNT", String.valueOf(  StringUtils.parseIntOr(onj.optString("ScheduleDaysCount"),3)));

							// ServerTime defaults to -1 when missing, and only a positive value
							// updates the ServerClock offset, so a missing or zero value leaves
							// the clock untouched.
							int serverTime = onj.optInt("ServerTime", -1);
							if (serverTime > 0) {
								ServerClock.setOffset(serverTime);
							}
							// Success is signalled only after all keys and the global updates
							// above are in place, so listeners can read the map at once.
							getListener().onSuccess(this);
					}else{
						getListener().onError2(this, new IllegalStateException("LoginResp.ParaList is null"));
					}
			}else{
				getListener().onError2(this, new IllegalStateException("LoginResp is null"));
			}
		}
	}

	/**
	 * The base URL comes from the EPG domain entry of the shared map, which is cast to String when
	 * the request needs its path.
	 */
	@Override
	public String getPath() {
		return (String) this.params.get("cn.drarito.api.config.domain.EPG");
	}

	/**
	 * Adds identity parameters to the base set: u is the stored user token, or "ANONYMOUS" when
	 * none is stored, and oid and checkkey are added only when non-empty.
	 */
	@Override
	public Map getParams() {
		Map map = super.getParams();
		String userToken = (String) this.params.get("cn.drarito.api.config.auth.USER_TOKEN");
		map.put("u", StringUtils.isEmpty(userToken) ? "ANONYMOUS" : userToken);

		String nodeId = (String) this.params.get("cn.drarito.api.config.parm.NODE_ID");
		if (!StringUtils.isEmpty(nodeId)) {
			map.put("oid", nodeId);
		}
		String checkKey = (String) this.params.get("cn.drarito.api.config.auth.CHECK_KEY");
		if (!StringUtils.isEmpty(checkKey)) {
			map.put("checkkey", checkKey);
		}

		return map;
	}

	@Override
	public String getEndpoint() {
		return "Config";
	}

}
