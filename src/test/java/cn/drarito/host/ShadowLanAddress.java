package cn.drarito.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.drarito.device.status.NetworkUtils;

/** The phone's LAN address: the JDK lists this machine's interfaces, not a phone's wlan0; tests give the phone 127.0.0.1. */
@Implements(NetworkUtils.class)
public class ShadowLanAddress {

    @Implementation
    public static String getLocalIp() {
        // A fixed loopback address, so tests do not depend on the host's network interfaces.
        return "127.0.0.1";
    }
}
