/*
 * Keeps a static map and a ttlSeconds value of 1800 beside a synchronized static lookup.
 */
package com.jaldelio.playProxy.utils;

import java.util.HashMap;
import java.util.Map;

public class ValueCache {
	private static int ttlSeconds = 1800;

	private static Map cache = new HashMap();

	public synchronized static String lookup(String key) {
		return null;
	}
}
