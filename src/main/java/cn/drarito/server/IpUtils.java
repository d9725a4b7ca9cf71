/*
 * Derives an IPv4 broadcast address from a dotted host address and netmask by ORing each host
 * octet with its inverted mask octet, passing through 8-bit binary strings.
 */
package cn.drarito.server;

/**
 * 获得IP到广播地址
 */
public class IpUtils {
	/**
	 * 10进制数转换成8位2进制数byte
	 */
	private static String toBinaryByte(int num) {
		String str = "";
		str += Integer.toBinaryString(num);
		int len = 8 - str.length();
		for (int i = 0; i < len; i++) {
			str = "0" + str;
		}
		// A negative value gives a 32-character binary string, so keeping the last eight
		// characters leaves its low byte; -1 gives 11111111.
		if (len < 0) {
			str = str.substring(24, 32);
		}
		return str;
	}

	private static String toBinaryIp(String mask) {
		String[] ips = mask.split("\\.");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ips.length; i++) {
			sb.append(binaryToInt(ips[i]));
			sb.append(".");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
	
	/**
	 * Weights each digit by its power of two counted from the right, so 00001010 gives 8 + 2 = 10.
	 */
	private static int binaryToInt(String binary) {
		int result=0;
		int count=0;
		for (int i = 0, len = binary.length();  i < binary.length(); i++) {
			String str = String.valueOf(binary.charAt(i));
			len--;
			count = (int) Math.pow(2, len);
			result += Integer.parseInt(str) * count;
		}
		return result;
	}
	
	/**
	 * 获得广播地址
	 * @param broadcast 本机IP
	 * @param mask 子网掩码
	 * @return 广播地址,出错时返回null
	 */
	public static String broadcastAddress(String broadcast, String mask) {
		try {
			// 生成广播地址
			// 子网掩码取反
			String[] ips2 = mask.split("\\.");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ips2.length; i++) {
				ips2[i] = String.valueOf(~Integer.parseInt(ips2[i]));
			}
			
			// IP或子网掩码取反
			String[] ips3 = broadcast.split("\\.");
			// Example: host octet 10 with mask octet 0 gives ~0 = -1 and 10 | -1 = -1, low byte
			// 255; with mask octet 255, ~255 = -256 and 10 | -256 keeps 10 in the low byte.
			for (int i = 0; i < ips2.length; i++) {
				ips2[i] = String.valueOf(Integer.parseInt(ips3[i]) | Integer.parseInt(ips2[i]));
			}
			
			// 合成子网地址
			for (int i = 0; i < ips2.length; i++) {
				sb.append(toBinaryByte(Integer.parseInt(ips2[i])));
				sb.append(".");
			}
			sb.deleteCharAt(sb.length() - 1);
			return toBinaryIp(sb.toString());
		} catch (Exception e) {
			// A malformed octet, or a host with fewer octets than the mask, ends here with null.
			return null;
		}
	}
	
}
