/*
 * Fetches the user's profile by posting a GetUserInfo XML command with the user token to the user
 * account service, with the common parameters in the URL. UserInfoResponseHandler parses the reply
 * into userInfo, which getUserInfo returns. It is null before a reply, a new profile after a
 * parsed one, and null again after a parse error.
 */
package cn.drarito.api.request2;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.UserProfile;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 获取用户信息
 */
public class UserInfoRequest extends BaseRequest {

    private Context context;

    UserProfile userInfo;

    /**
     * @param context
     */
    public UserInfoRequest(final Context context) {
        this.context = context;
    }

    public String getPath() {
        return "UserAccountServices.ashx";
    }

    @Override
    protected void execute() {
        String path = getBasePath() + getPath();
        RequestParams paramMap = new RequestParams(getCommonParams());
        String url = QueryBuilder.build(path, paramMap);

        StringBuffer entity = new StringBuffer();
        entity.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n");
        entity.append("<Request> \n");
        entity.append("<UserToken>").append(ConfigCache.getUserToken()).append("</UserToken> \n");
        entity.append("<Cmd>GetUserInfo</Cmd> \n");
        entity.append("</Request>");

        byte[] body = null;
        try {
            // UTF-8 support is required of every Java platform, so this catch is not expected to
            // run.
            body = entity.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        getHttpClient().post(context, url, new ByteArrayEntity(body), "multipart/form-data", new UserInfoResponseHandler(this));
    }

    public UserProfile getUserInfo() {
        return userInfo;
    }

}
