/*
 * Sets up process-wide services when the Android application starts. It keeps itself as a static
 * singleton, configures the Universal Image Loader, sizes the background thread pool, initializes
 * DeviceInfo and registers social sharing keys with Umeng. getInstance returns null until onCreate
 * has run.
 */
package cn.drarito.mobile.tv;

import android.content.Context;

import cn.drarito.mobile.tv.download.DeviceInfo;
import cn.drarito.threadpool.BackgroundTask;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.PlatformConfig;

public class Application extends android.app.Application {

    /**
     * Assigned once in onCreate and read through getInstance.
     */
    private static Application instance;
    public static boolean debugEnabled = false;

    public static synchronized Application getInstance() {
        return instance;
    }

    private void initImageLoader(Context context) {
        // Memory-cached bitmaps are limited to 240x320 pixels, and the LRU cache is built with
        // 1048576 bytes, which is 1 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCacheExtraOptions(240, 320)
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1048576))
                .memoryCacheSize(2097152)
                .memoryCacheSizePercentage(13)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // The loader must be initialized before any image is displayed, which is why this runs at
        // startup.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the code below, including the package-name check, can use it.
        instance = this;

        initImageLoader(getApplicationContext());
        // BackgroundTask work shares a pool of 8 threads, set at startup.
        BackgroundTask.setPoolSize(8);
        //初始化DeviceInfo
        DeviceInfo.init(this);

        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        // Each build is told apart by its package name. For the dt and linfen builds, registering
        // a platform again replaces the WeChat keys, and for linfen also the QQ keys. Weibo keeps
        // the shared values.
        if ("cn.drarito.mobile.dt".equals(instance.getPackageName())) {
            //微信
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID_2", "YOUR_WEIXIN_APP_SECRET_2");
        } else if ("cn.drarito.mobile.linfen".equals(instance.getPackageName())) {
            //微信
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID_3", "YOUR_WEIXIN_APP_SECRET_3");
            //QQ
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID_3", "YOUR_QQ_APP_KEY_3");
        }
    }
}
