/*
 * Runs the set-top box login as a chain of requests. login starts the user center lookup; its
 * callback moves on to the optional auth-code request, then to password authentication or a
 * locally built token, and the config request ends the run. Every step shares the config map,
 * which the requests fill and which is copied into ConfigCache on success. Callbacks record each
 * step with logStep and finish through notifySuccess or notifyFailure, which reach the listener
 * given to login and the static global listener.
 */
package cn.drarito.api.request2;

import static cn.drarito.util.StringUtils.isEmpty;

import android.os.Build;
import android.util.Log;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.CacheManager;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ConfigRequest;
import cn.drarito.device.DebugChecker;
import cn.drarito.config.StbConfig;
import cn.drarito.device.status.DeviceModel;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StbLogin implements RequestTag {

    /** 盒子节点Id **/
    protected String nodeId = null;

    /** 登陆日志开关 **/
    private boolean logEnabled = true;

    /** 登录流程日志 **/
    private JSONArray loginLogs = new JSONArray();

    /**
     * Appends one JSON entry to loginLogs. Level 0 marks the start of a step and any other value
     * its end; a cause adds its class name and message. A JSONException drops only that entry.
     */
    final void logStep(final boolean success, final int level, final String api, final Throwable cause) {
        try {
            JSONObject log = new JSONObject();
            log.put("ok", success ? 1 : 0);
            log.put("step", level == 0 ? "start" : "end");
            log.put("time", DateFormats.dateTime().format(ServerClock.getServerDate()));
            log.put("task", api);
            if (cause != null) {
                log.put("exception", cause.getClass().getName());
                log.put("exception.message", cause.getMessage());
            }
            if (DebugChecker.isDebuggable()) {
                Log.i(StbLogin.class.getSimpleName(), "Login " + log);
            }
            loginLogs.put(log);
        } catch (JSONException e) {
            // ignore
        }
    }

    /** 登录配置 **/
    protected Map config = new HashMap();

    /** 认证码 **/
    protected String authCode;

    /**
     * 请求结果回调
     */
    protected RequestListener listener = null;

    private static RequestListener globalListener = null;

    /**
     * First step: the session id and device name go out with the user center request, whose
     * callback continues with loginWithCode.
     */
    private void startUserCenter() {

        String userId = createSessionId();
        String version = getDeviceName();
        boolean anonymousLogin = isAnonymousLogin();

        logStep(true, 0, "UserCenter", null);

        new UserCenterRequest(config, userId, version, anonymousLogin)
        .execute(new UserCenterCallback(this));
    }

    /**
     * With an auth code, the authenticate request runs after enableLogout(authCode), and
     * RetryLoginCallback then calls loginWithPassword whatever the outcome. Without a code, login
     * goes straight to password login.
     */
    final void loginWithCode() {
        if (!isEmpty(authCode)) {
            String userId = (String) config.get("cn.drarito.api.config.auth.USER_ID");
            String userPass = (String) config.get("cn.drarito.api.config.auth.USER_PWD");
            String tokenKey = (String) config.get("cn.drarito.api.config.auth.ENCRY_TOKEN_KEY");
            AuthenticateRequest request0 = new AuthenticateRequest(config, tokenKey, userId, userPass);
            request0.enableLogout(authCode);
            request0.execute(new RetryLoginCallback(this));
        } else {
            loginWithPassword();
        }
    }

    final void loginWithPassword() {
        String userId = (String) config.get("cn.drarito.api.config.auth.USER_ID");
        String userPass = (String) config.get("cn.drarito.api.config.auth.USER_PWD");
        String tokenKey = (String) config.get("cn.drarito.api.config.auth.ENCRY_TOKEN_KEY");

        // isEmpty(userId) is tested first, so toUpperCase never sees a null id. Any letter case of
        // anonymous counts, e.g. "Anonymous" with no password takes the local token path.
        if (isEmpty(userId) || (isEmpty(userPass) && "ANONYMOUS".equals(userId.toUpperCase(Locale.getDefault())))) {
            // 没有用户名, 或匿名用户没有密码时, 本地生成token
            // 保存有NODEID，将NODEID覆盖config中的NODEID
            if(!isEmpty(nodeId)) {
                config.put("cn.drarito.api.config.parm.NODE_ID",nodeId);
            }
            // The token joins node id, box flag, user id, a random UUID and the compact server
            // date, e.g. node N, flag F and user U give NF_U_<uuid>_<date>. A missing node id or
            // user id appears as "null".
            String token  = "";
            token += "" + config.get("cn.drarito.api.config.parm.NODE_ID");
            token += "";
            token += ItvSdk.getStbFlag();
            token += "_";
            token += config.get("cn.drarito.api.config.auth.USER_ID");
            token += "_";
            token += UUID.randomUUID();
            token += "_";
            Date currentDate = ServerClock.getServerDate();
            token += DateFormats.compactDate().format(currentDate);

            config.put("cn.drarito.api.config.auth.USER_TOKEN",token);
            String time = String.valueOf(0);
            config.put("cn.drarito.api.config.auth.USER_TOKEN_SECONDS",time);
            // A locally built token skips authentication and goes straight to the config request,
            // with token seconds recorded as "0".
            requestConfig();
            return;
        }

        logStep(true, 0, "Auth", null);

        AuthenticateRequest request1 = new AuthenticateRequest(config, tokenKey, userId, userPass);
        request1.execute(new AuthCallback(this));
    }

    final void requestConfig() {

        logStep(true, 0, "Config", null);

        new ConfigRequest(config)
        .execute(new ConfigCallback(this));
    }

    /**
     * Throws NullPointerException when the encrypted id is empty, because UserCenterRequest uses
     * it as its path. The listener is kept for the whole run.
     */
    public void login(final RequestListener listener) {
        if (isEmpty(ItvSdk.getEncryptedId())) {
            throw new NullPointerException("Root Domain Is Null");
        }
        this.listener = listener;
        this.startUserCenter();
    }

    /**
     * Reports a failed run to the listener from login and then to the global listener, each only
     * when set. The logEnabled branch may also empty the config cache through syncContext(false).
     */
    protected void notifyFailure(final Throwable cause) {
        if (logEnabled) {
            Log.i("itvapp", "StbLogin loginFailure");
            if(!"2".equals(ItvSdk.getStbFlag())||!"3".equals(ItvSdk.getProductId())){
                syncContext(false);
            }
        }

        if (listener != null) {
            listener.onError2(this, cause);
        }
        if (globalListener != null) {
            globalListener.onError2(this, cause);
        }
    }

    /**
     * syncContext runs before the listeners, so ConfigCache already holds the new config when they
     * are called; the offline copy is saved last.
     */
    final void notifySuccess() {

        if (logEnabled) {
            Log.i("itvapp", "StbLogin loginSuccess");
            syncContext(true);
        }

        if (listener != null) {
            listener.onSuccess(this);
        }
        if (globalListener != null) {
            globalListener.onSuccess(this);
        }

        // 保存配置数据
        if (OfflineCache.getInstance() != null) {
            OfflineCache.getInstance().saveConfig();
        }
    }

    /**
     * Always clears the in-memory ConfigCache. Only true refills it from config and resets the
     * cache timers, so a failed run leaves it empty.
     */
    public void syncContext(boolean flag) {

        // 清理配置数据
        ConfigCache.clearMemory();

        if (flag) {
            // 登录成功, 加入更新缓存过程
            ConfigCache.putAllValues(config);

            // 重置缓存策略延迟时间.
            CacheManager.resetTimers();
            Log.i("itvapp", "StbLogin syncContext");
        }
    }

    protected boolean isAnonymousLogin() {
        return false;
    }

    protected String createSessionId() {
        StringBuffer buffer = new StringBuffer();
        buffer.append((int) (Math.random() * 99999999));
        buffer.append("$").append(ItvSdk.getAppChannel());
        buffer.append("$").append(NetworkUtils.getLocalIp());
        buffer.append("$").append("1");
        buffer.append("");
        return buffer.toString();
    }

    protected String getDeviceName() {
        String version = null;

        Properties customConfig = StbConfig.loadStbProperties();
        if (customConfig != null && !ItvSdk.isPhoneMode()) {
            version = String.valueOf((String) customConfig.get("device_model")) + "@" + Build.BRAND;
        } else {
            // 获取设备品牌,厂商等信息
            version = DeviceModel.getDeviceModel();
            if (isEmpty(version)) {
                version = Build.MODEL + "_" + Build.PRODUCT + "(" + Build.VERSION.RELEASE + ")@" + Build.BRAND;
            } else {
                version = version + "(" + Build.VERSION.RELEASE + ")@" + Build.BRAND;
            }
        }
        return version;
    }

    /**
     * Returns the array itself, so entries that logStep adds later appear in it.
     */
    public JSONArray getLogs() {
        return loginLogs;
    }

}
