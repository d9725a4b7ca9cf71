package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * 限定大小的内存缓存 (UIL LruMemoryCache)
 */
public class b extends LruMemoryCache {

	public b(int maxSize) {
		super(maxSize);
	}
}
