/*
 * In-memory string map of configuration shared by the whole process, with each read and write
 * guarded by the class lock. Named getters read fixed keys under cn.drarito.api.config, and the
 * login checks combine the user id and token entries.
 */
package cn.drarito.sdk.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.drarito.util.StringUtils;

/**
 * 登录后得到的配置数据(域名, 用户认证信息, 参数), 以 cn.drarito.api.config.* 为键保存在内存中
 */
public class ConfigCache {

    private static final Map<String, String> values = new HashMap<String, String>();

    public static synchronized String getValue(String key) {
        return values.get(key);
    }

    public static int getIntValue(String key, int defaultValue) {
        // A missing key reaches StringUtils.parseIntOr as null, along with defaultValue.
        return StringUtils.parseIntOr(getValue(key), defaultValue);
    }

    public static synchronized void putValue(String key, String value) {
        values.put(key, value);
    }

    public static synchronized void putAllValues(Map config) {
        Iterator it = config.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values pass through String.valueOf, but a null value stays null instead of
            // becoming "null"; existing keys are overwritten.
            values.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /**
     * 只补充内存中还没有的值(离线时使用上次保存的配置)
     */
    public static synchronized void putFallbackValues(Map<String, String> config) {
        for (Map.Entry<String, String> entry : config.entrySet()) {
            // Writes only where the current value counts as empty to StringUtils.isEmpty, so
            // values already loaded win over saved ones.
            if (StringUtils.isEmpty(values.get(entry.getKey()))) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static synchronized Map<String, String> snapshot() {
        // A copy, so callers can iterate without holding the lock or seeing later changes.
        return new HashMap<String, String>(values);
    }

    public static synchronized void clearMemory() {
        values.clear();
    }

    /** 匿名用户(游客)不算已登录的用户 */
    public static boolean hasUserId() {
        String userId = getValue("cn.drarito.api.config.auth.USER_ID");
        // equalsIgnoreCase also rejects "Anonymous" or "ANONYMOUS".
        return !StringUtils.isEmpty(userId) && !"anonymous".equalsIgnoreCase(userId);
    }

    public static boolean isLoggedIn() {
        return hasUserId() && !StringUtils.isEmpty(getUserToken());
    }

    public static String getUserToken() {
        return getValue("cn.drarito.api.config.auth.USER_TOKEN");
    }

    public static String getTerminalId() {
        // Same key as the user id, so terminal id and user id are one value.
        return getValue("cn.drarito.api.config.auth.USER_ID");
    }

    public static String getAaaDomain() {
        return getValue("cn.drarito.api.config.domain.AAA");
    }

    public static String getEpgDomain() {
        return getValue("cn.drarito.api.config.domain.EPG");
    }

    public static String getSelfDomain() {
        return getValue("cn.drarito.api.config.domain.SELF");
    }

    public static String getRegisterDomain() {
        return getValue("cn.drarito.api.config.domain.REGISTER");
    }

    public static String getReportDomain() {
        return getValue("cn.drarito.api.config.domain.REPORT");
    }

    public static String getOrderUrl() {
        return getValue("cn.drarito.api.config.domain.ORDER");
    }
}
