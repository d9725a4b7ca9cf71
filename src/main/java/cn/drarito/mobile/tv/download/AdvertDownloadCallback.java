/*
 * When an advert file finishes downloading, deletes the previously stored advert's material from
 * the download cache if its path differs, then stores the new advert info through the
 * AdvertManager.
 */
package cn.drarito.mobile.tv.download;

import android.util.Log;

import cn.drarito.ad.request.AdInfo;

import java.io.File;

class AdvertDownloadCallback implements FileCallback
{

    AdvertDownloadCallback(AdvertManager advertmanager, AdInfo advertinfo)
    {
        owner = advertmanager;
        file = advertinfo;
    }

    public void onFileReady(File file)
    {
        Log.i("itvlauncher", "advert file download success");
        AdInfo info = owner.getAdvertInfo();
        // With equal paths the old and new adverts share one cached file, so only a different path
        // is deleted.
        if(info != null && !info.getMaterialPath().equals(this.file.getMaterialPath()))
        {
            Log.i("itvlauncher", "advert delete rubbish file");
            DownloadCache.getInstance().removeFile(DeviceInfo.getInstance().getContext(), info.getMaterialPath());
        }
        owner.saveAdvertInfo(this.file);
    }

    final AdvertManager owner;
    private final AdInfo file;
}
