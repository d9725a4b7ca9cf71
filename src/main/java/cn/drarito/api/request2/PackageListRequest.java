/*
 * Requests one page of the user's current packages by posting an XML command with the user token
 * to the user account service, with the common parameters in the URL query. The reply goes to
 * XmlCallback, which receives this request. getPackages returns the list as held, and
 * getActivePackages filters it to live entries. The constructor also fixes a reminder date from
 * the server clock.
 */
package cn.drarito.api.request2;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.ScheduleItem;
import cn.drarito.device.time.ServerClock;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 获取用户已经购买包月列表
 */
public class PackageListRequest extends BaseRequest {

    /**
     * Raw list read by getPackages and getActivePackages; getActivePackages expects every element
     * to be a ScheduleItem.
     */
    List packages = new ArrayList();

    /**
     * 服务器时间加上包月到期提醒天数
     */
    Calendar calendar;

    private Context context;

    private int pageSize = 0;

    private int pageNum = 1;

    /**
     * @param context
     * @param pageSize
     * @param pageNum
     */
    public PackageListRequest(final Context context, final int pageSize, final int pageNum) {
        this.context = context;
        this.pageSize = pageSize;
        this.pageNum = pageNum;

        // 计算包在多少天后到期
        calendar = Calendar.getInstance();
        calendar.setTime(ServerClock.getDate());
        // Shifts the date by the configured countdown days, default 0. For example, 7 days turns a
        // server date of the 10th into the 17th, and month ends roll over as Calendar.add does.
        calendar.add(Calendar.DAY_OF_MONTH, ConfigCache.getIntValue("cn.drarito.api.config.parm.PACKAGE_COUNTDOWN_DAYS", 0));

    }

    public String getPath() {
        return "UserAccountServices.ashx";
    }

    @Override
    protected void execute() {

        String path = getBasePath() + getPath();
        RequestParams paramMap = new RequestParams(getCommonParams());
        // The common parameters go into the query string, while the request data travels in the
        // XML body.
        String url = QueryBuilder.build(path, paramMap);

        StringBuffer entity = new StringBuffer();
        entity.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n");
        entity.append("<Request> \n");
        entity.append("<UserToken>").append(ConfigCache.getUserToken()).append("</UserToken> \n");
        entity.append("<PageSize>").append(this.pageSize).append("</PageSize> \n");
        entity.append("<PageNum>").append(this.pageNum).append("</PageNum> \n");
        entity.append("<Cmd>GetUserNowPackage</Cmd> \n");
        entity.append("</Request>");

        byte[] body = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            body = entity.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Results arrive through XmlCallback, not as a return value of execute.
        getHttpClient().post(context, url, new ByteArrayEntity(body), "multipart/form-data", new XmlCallback(this));
    }

    public List getPackages() {
        return packages;
    }

    /**
     * 获取所有存活的包
     * @return
     */
   public List getActivePackages() {
        // Returns a new list, which is empty when the list is empty or nothing is live; a
        // non-ScheduleItem element would throw ClassCastException in the loop.
        List ret = new ArrayList();
        if (packages.size() > 0) {
            for (ScheduleItem p : ((List<ScheduleItem>) packages)) {
                if (p.isLive()) {
                    ret.add(p);
                }
            }
        }

        return ret;
    }

}
