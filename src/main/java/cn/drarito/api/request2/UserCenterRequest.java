/*
 * Calls the user center endpoint under the encrypted id path to fetch the server list, node
 * parameters and account data for a box. getParams adds the encrypted session token, device
 * version and action to the common parameters, and it records the signed query in the shared
 * config. onJsonResult then writes the returned domains, parameters and account fields into that
 * same map before signalling the listener. The map is the StbLogin config, so later login steps
 * read what is stored here.
 */
package cn.drarito.api.request2;

import static cn.drarito.util.StringUtils.isEmpty;
import static cn.drarito.util.UrlUtils.normalizeUrl;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.api.request.SimpleRequest;
import cn.drarito.crypto.TripleDes;
import cn.drarito.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserCenterRequest extends SimpleRequest {

    private String userToken = null;
    private String version = null;
    private boolean anonymous = false;
    private Map config = null;

    /**
     * 用户中心和AAA二合一接口
     *
     * @param userToken
     * @param version
     * @param login
     */
    public UserCenterRequest(final Map config, final String userToken, final String version, final boolean login) {
        this.config = config;
        this.userToken = userToken;
        this.version = version;
        this.anonymous = login;
    }

    @Override
    public String getPath() {
        return ItvSdk.getEncryptedId();
    }

    @Override
    public String getEndpoint() {
        return "HUserCenterController.ashx";
    }

    @Override
    public Map getParams() {
        Map commonParams = super.getParams();

        // The session id is encrypted with the default TripleDes key before it is sent.
        commonParams.put("token", TripleDes.encrypt(TripleDes.DEFAULT_KEY, this.userToken));
        commonParams.put("version", this.version);
        commonParams.put("AppVersion", ItvSdk.getAppVersion());

        // Captured before Action is added, so the stored query lacks it; every "?" is removed from
        // the signed URL built on an empty base.
        this.config.put("cn.drarito.api.config.auth.STBSELF_DATA", buildSignedUrl("", commonParams).replaceAll("\\?", ""));

        if (this.anonymous) {
            commonParams.put("Action", "GetAAAServerByAnonymous");
        } else {
            commonParams.put("Action", "GetAAAServer");
        }

        return commonParams;
    }

    @Override
    public void onJsonResult(JSONObject json) {

        JSONObject errorInfo = json.optJSONObject("ErrorInfo");

        // optInt gives 0 for a missing or non-numeric ErrorCode, so such replies are treated as
        // success.
        if (errorInfo != null && errorInfo.optInt("ErrorCode") != 0) {
            String errorCode = errorInfo.optString("ErrorCode");

            boolean anonymous = this.anonymous;
            boolean anonymous_ok = "2039".equals(errorCode);

            // Only an anonymous request may continue past code 2039. An anonymous request with
            // 2039 goes on, while a non-anonymous 2039 or any other non-zero code fails with
            // IllegalAccessException(code).
            if (!anonymous || !anonymous_ok) {
                getListener().onError2(this, new IllegalAccessException(errorCode));
                return;
            }
        }

        // A successful reply must contain all three objects, or the lookups below throw
        // NullPointerException.
        JSONObject server = json.optJSONObject("ServerList");
        JSONObject param = json.optJSONObject("ParaList");
        JSONObject userAccount = json.optJSONObject("UserAccount");

        // Web domains go through normalizeUrl; the NTP, backup NTP and upgrade values below are
        // stored as received.
        config.put("cn.drarito.api.config.domain.AAA", normalizeUrl(server.optString("AAADomain")));
        config.put("cn.drarito.api.config.domain.EPG", normalizeUrl(server.optString("EpgDomain")));
        config.put("cn.drarito.api.config.domain.ADM", normalizeUrl(server.optString("AdmDomain")));
        config.put("cn.drarito.api.config.domain.APPSTORE", normalizeUrl(server.optString("AppStoreDomain")));
        config.put("cn.drarito.api.config.domain.NEWAPPSTORE", normalizeUrl(server.optString("NewAppStoreDomain")));
        config.put("cn.drarito.api.config.domain.REPORT", normalizeUrl(server.optString("LogReportDomain")));
        config.put("cn.drarito.api.config.domain.REPORT_30", normalizeUrl(server.optString("NewLogReportDomain")));
        config.put("cn.drarito.api.config.domain.SELF", normalizeUrl(server.optString("SelfDomain")));
        config.put("cn.drarito.api.config.domain.REGISTER", normalizeUrl(server.optString("RegisterUrl")));
        config.put("cn.drarito.api.config.domain.LAUNCHER", normalizeUrl(server.optString("LauncherUrl")));
        config.put("cn.drarito.api.config.domain.NTP", server.optString("NtpDomain"));
        config.put("cn.drarito.api.config.domain.UPGRADE", server.optString("UpdateUrl"));
        config.put("cn.drarito.api.config.domain.NTPBACKUP", server.optString("NTPDomainBackup"));

        config.put("cn.drarito.api.config.parm.TIMEZONE", StringUtils.nullIfLiteral(param.optString("Timezone")));
        config.put("cn.drarito.api.config.parm.TIMEZONE_ID", StringUtils.nullIfLiteral(param.optString("TimezoneId")));
        config.put("cn.drarito.api.config.parm.NODE_ID", StringUtils.nullIfLiteral(param.optString("NodeId")));
        config.put("cn.drarito.api.config.parm.LOGO_URL", StringUtils.nullIfLiteral(server.optString("NodeLogo")));

        config.put("cn.drarito.api.config.parm.CLIENT_IP", StringUtils.nullIfLiteral(json.optString("ClientIp")));
        config.put("cn.drarito.api.config.parm.OPEN_MOBILE_REMOTE_CONTROL", StringUtils.nullIfLiteral(userAccount.optString("OpenMobileRemoteControl")));

        // The TimeSpan parameter is stored as the token key that loginWithPassword passes to
        // authentication.
        config.put("cn.drarito.api.config.auth.ENCRY_TOKEN_KEY", StringUtils.nullIfLiteral(param.optString("TimeSpan")));
        config.put("cn.drarito.api.config.auth.CHECK_KEY", StringUtils.nullIfLiteral(json.optString("CheckKey")));

        config.put("cn.drarito.api.config.auth.USER_LEVEL", StringUtils.nullIfLiteral(userAccount.optString("UserLevel")));
        config.put("cn.drarito.api.config.auth.USER_TYPE", StringUtils.nullIfLiteral(userAccount.optString("UserType")));
        config.put("cn.drarito.api.config.auth.CITY_ID", StringUtils.nullIfLiteral(userAccount.optString("CityId")));

        // Stored as "true" only when the reply says true in any letter case; anything else,
        // including a missing value, gives "false".
        config.put("cn.drarito.api.config.auth.OPEN_BUFFERREPORT", String.valueOf(Boolean.parseBoolean(userAccount.optString("OpenBufferReport"))));

        // A missing or empty UserId keeps the user id already in the config.
        if (!isEmpty(userAccount.optString("UserId")))
            config.put("cn.drarito.api.config.auth.USER_ID", StringUtils.nullIfLiteral(userAccount.optString("UserId")));

        // 本地没有密码时采用服务端下发的
        String pwd = userAccount.optString("Password");
        // Decrypted with the same default key used to encrypt the token.
        if (!isEmpty(pwd) && isEmpty((String) config.get("cn.drarito.api.config.auth.USER_PWD"))) {
            pwd = TripleDes.decryptWithKey(TripleDes.DEFAULT_KEY, pwd);
            config.put("cn.drarito.api.config.auth.USER_PWD", pwd);
        }

        getListener().onSuccess(this);
    }

}
