/*
 * Static helpers for an Android device to report its connection type, local IPv4 and MAC address,
 * and to run a rough HTTP latency probe. Connection state comes from ConnectivityManager, either
 * by checking ethernet and then Wi-Fi, or by mapping the active network. speedTest chains the
 * private URL helpers: extractDomain and resolveIp give the DNS time, getHost and parsePort open a
 * raw socket, buildRequest writes a hand-built GET, and the wait for the first response bytes is
 * stored in a SpeedResult. The only shared state is the compiled IP_PATTERN, so the methods can be
 * called in any order.
 */
package cn.drarito.device.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

    private static final Pattern IP_PATTERN = Pattern
            .compile( "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b" ); 

    // 检查port 如果存在，从url中解析出来，如果不存在取defaultPort
    private static int parsePort( String url, int defaultPort ) {
        String port = url == null ? null : url.toLowerCase().replace( "http://", "" ).split( "/" )[0];
        int pos = -1;
        if ( port != null && ((pos = port.indexOf( ":" )) >= 0) ) {
            port = port.substring( pos + 1 );
        }
        if ( port == null || port.trim().length() == 0 )
            return defaultPort;
        try {
            return Integer.parseInt( port.trim() );
        } catch ( Exception e ) {
            return defaultPort;
        }
    }

    /**
     * 获取当前网络链接类型
     */
    public static NetworkType getNetworkType( Context context, boolean isOfflineMulti ) {
        ConnectivityManager mConnectivityManager = null;
        NetworkInfo lineNetInfo = null;
        NetworkInfo mobNetInfo = null;

        mConnectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        lineNetInfo = mConnectivityManager.getNetworkInfo( ConnectivityManager.TYPE_ETHERNET );

        mobNetInfo = mConnectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        // Ethernet is checked before Wi-Fi, so a device connected on both reports LINECONNECTED.
        // With isOfflineMulti set, either connection reports OFFLINEMULTI.
        if ( lineNetInfo != null && lineNetInfo.isConnected() ) {
            return isOfflineMulti ? NetworkType.OFFLINEMULTI : NetworkType.LINECONNECTED;
        } else if ( mobNetInfo != null && mobNetInfo.isConnected() ) {
            return isOfflineMulti ? NetworkType.OFFLINEMULTI : NetworkType.WIFICONNECTED;
        }

        // UNKNOWN is never returned here.
        return NetworkType.DISCONNECTED;
    }

    public static SpeedResult speedTest( String urlStr ) {
        SpeedResult ret = null;

        // Null is returned only for a null URL. After this point a SpeedResult always comes back,
        // even if a later step fails.
        if ( urlStr == null ) {
            Log.d( "itvapp", "url == null" );
            return ret;
        }

        Socket socket = null;
        OutputStream os = null;
        InputStream is = null;

        try {
            ret = new SpeedResult();
            long startTime = System.currentTimeMillis();

            String domain = extractDomain( urlStr );
            Log.d( "itvapp", "domain = " + domain );

            // The DNS time covers domain extraction and name resolution. A failed lookup is
            // logged, and the socket still connects using the host name.
            String serverIp = resolveIp( domain );
            if ( serverIp != null )
                Log.d( "itvapp", "ip = " + serverIp );
            else
                Log.d( "itvapp", "ip == null" );

            long endConnectTime = System.currentTimeMillis();
            ret.setDnsTime( endConnectTime - startTime );

            // The clock restarts here and is not reset before the first read, so the first-byte
            // time includes connect and request-write time.
            startTime = System.currentTimeMillis();
            int port = parsePort( urlStr, 80 );

            socket = new Socket( getHost( urlStr ), port );

            // The read timeout is Integer.MAX_VALUE milliseconds, so the first read blocks until
            // data, end of stream or a socket error.
            socket.setSoTimeout( Integer.MAX_VALUE );

            os = socket.getOutputStream();
            is = socket.getInputStream();

            os.write( buildRequest( urlStr ) );
            os.flush();

            long endResWriteTime = System.currentTimeMillis();
            ret.setConnectTime( endResWriteTime - startTime );

            int readsize;
            // n stays -1, so the loop breaks on the first chunk that holds bytes. If the stream
            // ends at once, no first-byte time is set.
            long n = -1;
            byte[] buffer = new byte[64];
            Log.d( "cn.drarito.net.speed.moon", "downloading ... start.........." );

            // only the time until the first bytes arrive is measured
            while ( (readsize = is.read( buffer )) > 0 ) {
                if ( n < 0 ) {

                    long endFirstByteTime = System.currentTimeMillis();
                    ret.setFirstByteTime( (endFirstByteTime - startTime) );
                    break;
                }
            }

        } catch ( Exception e ) {
            // Any failure leaves the result with only the fields set before it.
            e.printStackTrace();
            Log.d( "itvapp", "Exception = " + e.getMessage() );
        } finally {
            try {

                // Closing the socket also closes the streams it handed out, so the later close
                // calls act on streams that are already closed.
                if ( socket != null )
                    socket.close();
                if ( os != null )
                    os.close();
                if ( is != null )
                    is.close();

            } catch ( IOException e1 ) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    public static String getLocalIp() {
       String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while ( en.hasMoreElements() ) {
                NetworkInterface nif = en.nextElement();

                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while ( inet.hasMoreElements() ) {
                    InetAddress ip2 = inet.nextElement();
                    // An address qualifies when its text contains the interface name, as the scope
                    // suffix of an IPv6 link-local address does. The address that follows it in
                    // the same enumeration is then tested as the IPv4 candidate.
                    if ( ip2.getHostAddress().contains("eth0") ) {
                        if ( inet.hasMoreElements() ) {   
                            ip2 = inet.nextElement();
                            if ( !ip2.isLoopbackAddress() ) {
                                String ethIp = ip2.getHostAddress();
                                Matcher matcher = IP_PATTERN.matcher( ethIp );
                                if ( matcher.find() ) {
                                    // An eth0 match returns at once, so it takes priority over any
                                    // wlan0 address found earlier.
                                    return ethIp;
                                }
                            }
                        }
                    } else if ( ip2.getHostAddress().contains("wlan0") ) {

                        if ( inet.hasMoreElements() ) {
                            ip2 = inet.nextElement();
                            if ( !ip2.isLoopbackAddress() ) {
                                String wlanIp = ip2.getHostAddress();
                                Matcher matcher = IP_PATTERN.matcher( wlanIp );
                                if ( matcher.find() ) {
                                    // A wlan0 match is only remembered, and a later one overwrites
                                    // it. It is returned only if no eth0 match is found.
                                    ipaddress = wlanIp;
                                }
                            }
                        }

                    }
                }
            }
        } catch ( Exception ex ) {
        }
        // Null if nothing matched. An exception ends the scan and keeps whatever wlan0 address was
        // found before it.
        return ipaddress;
    }

    public static boolean isMobileConnected( Context context ) {
        NetworkInfo mobNetInfo = ((ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ))
                .getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        NetworkInfo.State mobile = mobNetInfo == null ? null : mobNetInfo.getState();
        // CONNECTING counts as connected here, and missing mobile info gives false.
        return mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING;
    }

    public static String getMacAddress() {
        String str = null;
        String macSerial = null;
        InputStreamReader ins = null;
        try {
            // This depends on a busybox binary on the device. If the command cannot run, the
            // IOException is caught and null is returned.
            Process pp = Runtime.getRuntime().exec( "busybox ifconfig" );
            ins = new InputStreamReader( pp.getInputStream() );
            BufferedReader input = new BufferedReader( ins );
            // stops at the first line without a hardware address
            for ( ; ; ) {
                str = input.readLine();
                if ( str == null || !str.contains( "HWaddr" ) ) {
                    break;
                }
                // Takes the text after "HWaddr" and drops the line's last character. "eth0 Link
                // encap:Ethernet HWaddr AA:BB:CC:DD:EE:FF " gives " AA:BB:CC:DD:EE:FF", which
                // trim() reduces to the address.
                macSerial = str.substring( str.indexOf( "HWaddr" ) + 6, str.length() - 1 );
                macSerial = macSerial.trim();
            }
        } catch ( IOException ex ) {
            ex.printStackTrace();
        } finally {
            if ( ins != null ) {
                try {
                    ins.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return macSerial;
    }

    public static boolean isWifiConnected( Context context ) {
        boolean result = false;
        try {
            // Unlike isMobileConnected, only CONNECTED counts. Any exception, including missing
            // Wi-Fi info, yields false.
            result = ((ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ))
                    .getNetworkInfo( ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED;
            return result;
        } catch ( Exception e ) {

        }
        return result;
    }

    public static boolean isNetworkAvailable( Context context ) {
        // getActiveNetworkType returns only three values, so an active mobile network counts as
        // unavailable.
        return getActiveNetworkType( context ) != NetworkType.DISCONNECTED;
    }

    // 查询网络连接状态
    public static NetworkType getActiveNetworkType( Context c ) {

        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );

        NetworkInfo mobNetInfo = connectivity.getActiveNetworkInfo();

        // Only the type of the active network is checked, not its connected state. Active networks
        // of other types fall through to DISCONNECTED.
        if ( mobNetInfo != null ) {
            if ( ConnectivityManager.TYPE_ETHERNET == mobNetInfo.getType() )
                return NetworkType.LINECONNECTED;

            if ( ConnectivityManager.TYPE_WIFI == mobNetInfo.getType() )
                return NetworkType.WIFICONNECTED;
        }
        return NetworkType.DISCONNECTED;
    }

    // 链接Request
    private static byte[] buildRequest( String urlStr ) {
        StringBuffer request = new StringBuffer();
        // The request line carries the whole URL rather than just the path. Each header ends in
        // "\n", and the final blank line ends the headers.
        request.append( "GET" ).append( " " ).append( urlStr ).append( " HTTP/1.1" ).append( "\n" );
        // Host is sent without the port, while Referer comes from extractDomain, which keeps
        // ":port" when the URL has no path.
        request.append( "Host:" ).append( " " ).append( getHost( urlStr ) ).append( "\n" );
        request.append( "Accept:" ).append( " " ).append( "*/*" ).append( "\n" );
        request.append( "Pragma:" ).append( " " ).append( "no-cache" ).append( "\n" );
        request.append( "Cache-Control:" ).append( " " ).append( "no-cache" ).append( "\n" );
        request.append( "Referer:" ).append( " " ).append( extractDomain( urlStr ) ).append( "\n" );
        request.append( "User-Agent:" ).append( " " ).append( "Mozilla/4.04[en](Win95;I;Nav) Android Net Speed" ).append( "\n\n" );
        try {
            // If the encoding is unsupported the result is null, and the write in speedTest then
            // fails and is caught there.
            return request.toString().getBytes( "ISO-8859-1" );
        } catch ( Exception e ) {
            return null;
        }
    }

    private static String getHost( String url ) {
        String host = extractDomain( url );
        if ( host == null )
            return null;

        int pos = -1;
        // Removes any ":port" that extractDomain left, e.g. "a.b:8080" becomes "a.b".
        if ( (pos = host.indexOf( ":" )) >= 0 )
            host = host.substring( 0, pos );
        return host;
    }

    private static String resolveIp( String url ) {
        try {
            // Accepts a full URL or a bare domain. A bare domain passes through extractDomain
            // lowercased and otherwise unchanged, and any lookup failure yields null.
            InetAddress a = InetAddress.getByName( extractDomain( url ) );
            return a.getHostAddress();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    private static String extractDomain( String url ) {
        String host = null;
        if ( url == null || url.trim().length() == 0 )
            return host;

        host = url.toLowerCase().replace( "http://", "" );
        int pos = 0;
        if ( (pos = host.indexOf( "/" )) >= 0 ) {
            host = host.substring( 0, pos );
            if ( (pos = host.indexOf( ":" )) > 0 )
                host = host.substring( 0, pos );
        }

        return host;
    }

}
