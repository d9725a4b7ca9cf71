/*
 * Picks a model string for the box. A fixed value from the loaded properties comes first, then a
 * system property named there, then Build.MODEL. Spaces become underscores on every path that had
 * properties, so "AB 12" becomes "AB_12". When no properties load at all, Build.MODEL is returned
 * as is.
 */
package cn.drarito.device.status;

import android.os.Build;
import android.util.Log;

import java.util.Properties;

import cn.drarito.config.StbConfig;
import cn.drarito.reflect.ReflectUtils;
import cn.drarito.util.StringUtils;

public class DeviceModel {

    public static String getDeviceModel() {

        Properties stbProps = StbConfig.loadStbProperties();

        if (stbProps != null) {
            try {

                // 获取默认配置的机顶盒标识
                String dm = (String) stbProps.get("device_model");
                // A non-empty fixed model wins and the property lookup is skipped.
                if (!StringUtils.isEmpty(dm)) {
                    return dm.replace(" ", "_");
                }

                // 读取设置文件的机顶盒标识
                String propname = (String) stbProps.get("propname");
                if (!StringUtils.isEmpty(propname)) {
                    String model = ReflectUtils.getSystemProperty(propname);
                    Log.i("itvapp", "mp-->device model(get from etc config) : " + propname + ":" + model);

                    if (!StringUtils.isEmpty(model))
                        model = model.replace(" ", "_");
                    Log.i("itvapp", "mp-->device model(format) : " + propname + ":" + model);

                    // If the system property comes back null, this replace throws and the catch
                    // falls through to Build.MODEL.
                    return model.replace(" ", "_");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("itvapp", "mp-->device model error(get from etc config) : " + e.getMessage());
            }
            // 未配置或获取发生异常时， 直接返回系统返回值
            return Build.MODEL.replace(" ", "_");
        } else {
            // Unlike the branch above, spaces are kept here.
            return Build.MODEL;
        }
    }
}
