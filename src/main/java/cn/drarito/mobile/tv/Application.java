package cn.drarito.mobile.tv;

import android.content.Context;

import cn.drarito.mobile.tv.download.DeviceInfo;
import cn.drarito.threadpool.BackgroundTask;

import com.b.a.a.a.b.c;
import com.b.a.a.b.a.b;
import com.b.a.b.g_2;
import com.umeng.socialize.PlatformConfig;

public class Application extends android.app.Application {

    private static Application instance;
    public static boolean debugEnabled = false;

    public static synchronized Application getInstance() {
        return instance;
    }

    private void initImageLoader(Context context) {
        g_2 config = new com.b.a.b.h(context)
                .a()
                .a(new c())
                .a(com.b.a.b.a.h.LIFO)
                .b()
                .a(240, 320)
                .a(3)
                .b(4)
                .a(com.b.a.b.a.h.FIFO)
                .a()
                .a(new b(1048576))
                .c(2097152)
                .d(13)
                .a(com.b.a.b.d_2.t())
                .c();
        com.b.a.b.f_2.a().a(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        initImageLoader(getApplicationContext());
        BackgroundTask.setPoolSize(8);
        //初始化DeviceInfo
        DeviceInfo.init(this);

        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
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
