/*
 * Builds parameter maps from the global AppConfig.config and posts them to the update server, one
 * call fetching update information and the other reporting an upgrade result. Both pick the base
 * URL the same way, upgradeDomain when the update type is "2" and serverUrl otherwise, append an
 * ApiPath entry, and go through doRequest, which sends the map with the JSON request formatter and
 * response parser over an adapter from AppConfig.httpClientFactory.
 */
package cn.drarito.update.core.api;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.codec.impl.JsonRequestFormatter;
import cn.drarito.update.core.codec.impl.JsonResponseParser;
import cn.drarito.update.messages.ApiPath;
import cn.drarito.update.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateApi {

    private Map buildCommonParams() {

        Map params = new HashMap();

        params.put("mcid", AppConfig.config.mcid);
        params.put("user_token", AppConfig.config.userToken);
        params.put("chip_type", AppConfig.config.chipType);
        params.put("img", AppConfig.config.img);
        // The MAC address is passed through StringUtil.stripAndUpper with ":" as its second
        // argument.
        params.put("mac_addr", StringUtil.stripAndUpper(AppConfig.config.macAddress, ":"));
        params.put("product_model", AppConfig.config.productModel);
        params.put("encrypt", AppConfig.config.encrypt);
        params.put("update_type", AppConfig.config.updateType);
        // ctid is sent as an empty string rather than null.
        params.put("ctid", StringUtil.isNullOrEmpty(AppConfig.config.ctid) ? "" : AppConfig.config.ctid);
        String versionLocal = AppConfig.config.currentVersion;
        if (!StringUtil.isNullOrEmpty(versionLocal)) {
            // One trailing letter is dropped from the current version, so "3.2.1t" is sent as
            // "3.2.1" and "3.2ab" as "3.2a"; this value is used only outside factory mode.
            char lastChar = versionLocal.charAt(versionLocal.length() - 1);
            if (Character.isLetter(lastChar)) {
                versionLocal = versionLocal.substring(0, versionLocal.length() - 1);
            }
        }

        // 升级更新方式 3：厂商
        if ("3".equals(AppConfig.config.updateType)) {
            // 厂商profile version
            params.put("local_version", AppConfig.config.factoryVersion);
            // manufacture_id is added only when configured.
            if (!StringUtil.isNullOrEmpty(AppConfig.config.manufactureId)) {
                params.put("manufacture_id", AppConfig.config.manufactureId);
            }
        } else {
            // 用户自定义profile version
            params.put("appname", AppConfig.config.appName);
            params.put("local_version", versionLocal);
        }
        return params;
    }

    private JSONObject doRequest(String url, Map params, int connectTimeOut) {
        JsonRequestFormatter formatter = new JsonRequestFormatter();
        JsonResponseParser parser = new JsonResponseParser();
        // A fresh formatter, parser and adapter are made per request; the adapter's result is cast
        // to JSONObject, and a null result passes through.
        JSONObject json = (JSONObject) AppConfig.httpClientFactory.createAdapter(connectTimeOut).execute2(formatter, parser, url, params);
        return json;
    }

    /**
     * 获取更新信息
     * 
     * @param updateMode 更新方式
     * @return 服务器应答
     */
    public JSONObject fetchUpdateInfo(String updateMode) {
        // Preset requestParams replace the built map, and the put below writes update_mode into
        // that shared map itself, so it stays there for later calls.
        Map params = AppConfig.config.requestParams;
        if (params == null) {
            params = buildCommonParams();
        }
        params.put("update_mode", updateMode);

        String url = "";
        if ("2".equals(AppConfig.config.updateType)) {
            url = AppConfig.config.upgradeDomain;
        } else {
            url = AppConfig.config.serverUrl;
        }

        // The connect timeout passed to the adapter is fixed at 10.
        return doRequest(url + ApiPath.UPDATE.path, params, 10);
    }

    /**
     * 上报状态
     *
     * @param action 上报动作
     * @param beforeVersion 升级前版本
     * @param afterVersion 升级后版本
     * @param beginTime 升级开始时间
     * @param endTime 升级结束时间
     * @param MethodStatus 状态
     */
    public JSONObject reportUpgrade(String action, String beforeVersion, String afterVersion,
            String beginTime, String endTime, String MethodStatus, String detailMsg, String tag,
            String methodLog, String downloadURL) {
        String chipType = AppConfig.config.chipType;
        String productModel = AppConfig.config.productModel;

        String url = "";
        if ("2".equals(AppConfig.config.updateType)) {
            url = AppConfig.config.upgradeDomain;
        } else {
            url = AppConfig.config.serverUrl;
        }

        // The configured userId fills the userName argument and is sent as username.
        return postUpgradeReport(url, action, AppConfig.config.mcid, AppConfig.config.userId, chipType, productModel,
                beforeVersion, afterVersion, AppConfig.config.userToken, beginTime, endTime, MethodStatus,
                detailMsg, tag, methodLog, downloadURL);
    }

    /**
     * 向服务端推送升级信息
     * 
     * @param serviceUrl 后台服务地址
     * @param action 上报动作
     * @param uuid mcid
     * @param userName 用户名
     * @param chipType 芯片型号
     * @param productModel 产品型号
     * @param beforeVersion 升级前版本
     * @param afterVersion 升级后版本
     * @param beginTime 升级开始时间
     * @param endTime 升级结束时间
     * @param methodStatus 状态
     * @return 服务器应答
     */
    public JSONObject postUpgradeReport(String serviceUrl, String action, String uuid,
            String userName, String chipType, String productModel, String beforeVersion,
            String afterVersion, String userToken, String beginTime, String endTime,
            String methodStatus, String detailMsg, String tag, String methodLog,
            String downloadURL) {
        // Several keys differ from the argument names: detailMsg is sent as file_size, tag as
        // update_time, methodLog as description and downloadURL as u_type.
        Map params = new HashMap();
        params.put("action", action);
        params.put("mcid", uuid);
        params.put("extra", AppConfig.config.extra);
        // platform_id is always "2"; extra comes from AppConfig.config rather than from an
        // argument.
        params.put("platform_id", "2");
        params.put("username", userName);
        params.put("chip_type", chipType);
        params.put("product_model", productModel);
        params.put("before_version", beforeVersion);
        params.put("after_version", afterVersion);
        params.put("user_token", userToken);
        params.put("begin_time", beginTime);
        params.put("end_time", endTime);
        params.put("status", methodStatus);
        params.put("file_size", detailMsg);
        params.put("update_time", tag);
        params.put("description", methodLog);
        params.put("u_type", downloadURL);

        UpgradeLog.logInfo("itvUpgrade", "==========================Upgrade Reporting Begin : "
                + action + "==========================");

        return doRequest(serviceUrl + ApiPath.REPORT.path, params, 10);

    }
}
