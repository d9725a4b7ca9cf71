/*
 * Keeps the splash advert for the launcher. initAdvertSdk configures AdManager from stored device
 * values and requests ads, with this object as the callback. onAdsLoaded either deletes the cached
 * file and the stored record when the list is empty, or downloads the first ad's material through
 * DownloadCache with an AdvertDownloadCallback. saveAdvertInfo writes an AdInfo as JSON under
 * "Advert_Info_Key" in ParentalStore, and getAdvertInfo reads it back once and keeps it.
 * showSplash shows either the splash drawable or, through DownloadCache and onFileReady, the
 * stored ad image, and records in shownTime how long that image is meant to show.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import cn.drarito.ad.request.AdEventType;
import cn.drarito.ad.request.AdInfo;
import cn.drarito.ad.request.AdLoadCallback;
import cn.drarito.ad.request.AdManager;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertManager implements AdLoadCallback, FileCallback {
    
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AdvertManager instance = null;
    
    /**
     * Parsed copy of the stored record; after the first non-empty read, getAdvertInfo returns it
     * without reading the store again.
     */
    private AdInfo advertInfo = null;
    
    private ImageView imageView;
    
    /**
     * Splash drawable loaded by showSplash and used whenever the ad can't be shown; until
     * showSplash has run it is null and showDefaultImage does nothing.
     */
    private Drawable defaultDrawable = null;

    /** 显示出来的开机广告的时长(秒), 没有显示广告时为0 */
    private int shownTime = 0;
    
    private AdvertManager() {
        
    }
    
    /**
     * AdvertManager实例
     * @return instance
     */
    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }
    
    /**
     * 保存广告位信息
     */
    void saveAdvertInfo(AdInfo ad) {
        Log.i("itvlauncher", "save OpenAdvert Info");
        // Each field goes in its own try, so one failing put still leaves the others in the
        // object. The keys must match those getAdvertInfo reads: the material path is kept as
        // imageUrl and the material time as animTime.
        JSONObject object = new JSONObject();
        
        try {
            object.put("url", ad.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("logUrl", ad.getLogUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("type", ad.getAdType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("lid", ad.getLid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("aid", ad.getAid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("imageUrl", ad.getMaterialPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("text", ad.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("linkUrl", ad.getLinkUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("animTime", ad.getMaterialTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("picHeight", ad.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            object.put("picWidth", ad.getWidth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            // Stored with the ad so getAdvertInfo can give AdManager the pid extra parameter again
            // later.
            object.put("operateID", DeviceInfo.getInstance().getStoredValue("cn.drarito.api.config.parm.NODE_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Replaces any earlier record under the same key.
        ParentalStore.getInstance(DeviceInfo.getInstance().getContext())
            .setString("Advert_Info_Key", object.toString());
    }
    
    /**
     * 当广告获取有问题时,显示default图片
     */
    private void showDefaultImage() {
        // Needs both fields set by showSplash; called before that, it changes nothing.
        if (defaultDrawable != null && imageView != null) {
            imageView.setImageDrawable(defaultDrawable);
        }
    }
    
    /**
     * 显示开机广告
     */
    public void showSplash(Activity activity, ImageView iv) {
        this.imageView = iv;
        // Reset so that getShownTime reports 0 unless onFileReady actually displays an image.
        shownTime = 0;
        defaultDrawable = activity.getResources().getDrawable(DrawableResources.splash);
        AdInfo splashInfo = getAdvertInfo();
        // No stored record, or an empty material path, falls back to the default image without any
        // download.
        if (splashInfo == null || StringUtils.isEmpty(splashInfo.getMaterialPath())) {
            Log.i("itvlauncher", "show default advert info == null");
            showDefaultImage();
        } else {
            // Types 12 and 20 both report a start event and fetch the file, but onFileReady
            // renders only type 12, so a type 20 ad ends on the default image; any other type goes
            // straight to the default image.
            if (splashInfo.getAdType() == 12 || splashInfo.getAdType() == 20) {
                AdManager.getInstance().reportEvent(activity, splashInfo, AdEventType.start);
                DownloadCache.getInstance().loadFile(activity, splashInfo.getMaterialPath(), this);
            } else {
                Log.i("itvlauncher", "show default advert info != null");
                showDefaultImage();
            }
        }
    }
    
    /**
     * 广告图片文件准备好后调用此方法
     */
    @Override
    public void onFileReady(File file) {
        // A missing, unreadable or zero-length file falls back to the default image.
        if (file.exists() && file.canRead() && file.length() > 0) {
            int type = getAdvertInfo().getAdType();
            if (type == 12) {
                ImageView iv = imageView;
                if (iv != null) {
                    Log.i("itvlauncher", "show picture advert");
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    iv.setImageBitmap(bitmap);
                    // Material time is in seconds; for example, 5 makes getShownTime return 5000.
                    shownTime = getAdvertInfo().getMaterialTime();
                }
            } else {
                Log.i("itvlauncher", "show default advert,type unknown");
                showDefaultImage();
            }
        } else {
            Log.i("itvlauncher", "show default advert,get file error");
            showDefaultImage();
        }
    }
    
    /**
     * 广告信息加载成功时调用此方法
     */
    @Override
    public void onAdsLoaded(List ads) {
        Log.i("itvlauncher", "advert info load success");
        // A null or empty list means no ad is scheduled. If a record is stored, its file is
        // removed from the cache and the record is deleted.
        if (ads == null || ads.size() <= 0) {
            AdInfo adToDelete = getAdvertInfo();
            if (adToDelete != null) {
                Log.i("itvlauncher", "no advert,advert delete rubbish file");
                DownloadCache.getInstance().removeFile(DeviceInfo.getInstance().getContext(),
                    adToDelete.getMaterialPath());
                ParentalStore.getInstance(DeviceInfo.getInstance().getContext()).remove("Advert_Info_Key");
            }
        } else {
            // Only the first ad is used; the download callback receives both this manager and that
            // ad.
            AdInfo ad = (AdInfo) ads.get(0);
            DownloadCache.getInstance().loadFile(DeviceInfo.getInstance().getContext(), ad.getMaterialPath(),
                new AdvertDownloadCallback(this, ad));
        }
    }
    
    /**
     * 初始化广告SDK并获取广告位信息
     */
    public void initAdvertSdk() {
        // Any exception during setup is printed, and no request is made.
        try {
            String host = DeviceInfo.getInstance().getStoredValue("cn.drarito.api.config.domain.ADM");
            // Without a stored ad server host, the SDK is left unconfigured and no ads are
            // requested.
            if (!StringUtils.isEmpty(host)) {
                AdManager.setEnabled(false);
                AdManager.getInstance().setServerUrl(host);
                AdManager.getInstance().setUserName(
                    DeviceInfo.getInstance().getStoredValue("cn.drarito.api.config.auth.USER_TOKEN"));
                AdManager.getInstance().setUserAgent(DeviceInfo.getInstance().getUserAgent());
                // Extra values sent with the ad request: pid is the stored node id, and the rest
                // are fixed values.
                Map extraParams = new HashMap();
                extraParams.put("pid", DeviceInfo.getInstance().getStoredValue("cn.drarito.api.config.parm.NODE_ID"));
                extraParams.put("dt", "3");
                extraParams.put("PlatformId", "2");
                extraParams.put("ModelName", ScreenUtils.getModelName());
                AdManager.getInstance().setExtraParams(extraParams);
                // Results come back through onAdsLoaded on this instance.
                AdManager.getInstance().loadAds(DeviceInfo.getInstance().getContext(), "32", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示出来的开机广告的时长(毫秒)
     */
    public long getShownTime() {
        // Multiplies by a long, so the seconds-to-milliseconds conversion is done in 64-bit
        // arithmetic; 15 seconds gives 15000.
        return shownTime * 1000L;
    }

    /**
     * 获取广告位信息
     * @return 广告位信息，没有保存时返回null
     */
    public AdInfo getAdvertInfo() {
        if (this.advertInfo != null) {
            return this.advertInfo;
        }
        
        String advertInfoString = ParentalStore.getInstance(DeviceInfo.getInstance().getContext()).getString(
            "Advert_Info_Key", "");
        // Nothing is cached on this path, so a later call reads the store again.
        if (StringUtils.isEmpty(advertInfoString)) {
            return null;
        }
        
        AdInfo advertInfo = new AdInfo();
        
        // Missing keys become 0 or an empty string through optInt and optString. If the string is
        // not valid JSON, the constructor throws, and the AdInfo with no fields set is still
        // cached and returned.
        try {
            JSONObject object = new JSONObject(advertInfoString);
            advertInfo.setUrl(object.optString("url"));
            advertInfo.setLogUrl(object.optString("logUrl"));
            advertInfo.setAdType(object.optInt("type"));
            advertInfo.setLid(object.optInt("lid"));
            advertInfo.setAid(object.optInt("aid"));
            advertInfo.setMaterialPath(object.optString("imageUrl"));
            advertInfo.setContent(object.optString("text"));
            advertInfo.setLinkUrl(object.optString("linkUrl"));
            advertInfo.setMaterialTime(object.optInt("animTime"));
            advertInfo.setHeight(object.optInt("picHeight"));
            advertInfo.setWidth(object.optInt("picWidth"));
            // 恢复保存的运营商ID参数
            String operateId = object.optString("operateID");
            // Passes AdManager a new map that holds only pid.
            Map extraParams = new HashMap();
            extraParams.put("pid", operateId);
            AdManager.getInstance().setExtraParams(extraParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        this.advertInfo = advertInfo;
        
        return this.advertInfo;
    }
}
