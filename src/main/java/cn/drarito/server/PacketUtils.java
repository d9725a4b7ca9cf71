/*
 * Converts between ints and 4-byte big-endian arrays. It also frames JSON as a 4-byte length
 * prefix followed by the UTF-8 text, using intToBytes for the prefix.
 */
package cn.drarito.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PacketUtils {

	/**
	 * Reads the most significant byte first. Masking with 0xFF stops sign extension, so
	 * {0,0,1,0x80} gives 256+128=384. An array that is null or not exactly 4 long yields 0.
	 */
	public static int bytesToInt(byte b[]) {
		int v = 0;
		if (b != null && b.length == 4) {
			for (int i = 0; i < 4; i++) {
				int shift = (4 - 1 - i) * 8;
				v += (b[i] & 0xFF) << shift;
			}
		}
		return v;
	}

	public static String currentTime() {
		SimpleDateFormat format = new SimpleDateFormat("MMdd HH:mm:ss",
				Locale.CHINA);
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		String time = format.format(date);
		return time;
	}

	public static byte[] intToBytes(int v) {
		byte[] b = new byte[4];
		b[0] = (byte) (v >> 24 & 0xFF);
		b[1] = (byte) (v >> 16 & 0xFF);
		b[2] = (byte) (v >> 8 & 0xFF);
		b[3] = (byte) (v & 0xFF);
		return b;
	}

	/**
	 * Adds "v" to the caller's object before serializing. Returns null for null input or if any
	 * step throws.
	 */
	public static byte[] packJson(JSONObject json) {
		byte[] result = null;
		if (json != null) {
			try {
				json.put("v", "1.0");
				byte[] jsonBytes = json.toString().getBytes("UTF-8");
				byte[] lengthBytes = intToBytes(jsonBytes.length);
				int marginLength = lengthBytes.length;

				result = new byte[lengthBytes.length + jsonBytes.length];
				System.arraycopy(lengthBytes, 0, result, 0, marginLength);
				System.arraycopy(jsonBytes, 0, result, marginLength,
						jsonBytes.length);
			} catch (Exception e) {
			}
		}
		return result;
	}
}
