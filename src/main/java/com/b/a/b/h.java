package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载器配置的构造器 (UIL ImageLoaderConfiguration.Builder)
 */
public class h extends ImageLoaderConfiguration.Builder {

	public h(Context context) {
		super(context);
	}

	/** denyCacheImageMultipleSizesInMemory */
	public h a() {
		denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** writeDebugLogs */
	public h b() {
		writeDebugLogs();
		return this;
	}

	/** build */
	public g_2 c() {
		return new g_2(build());
	}

	/** memoryCacheExtraOptions */
	public h a(int maxImageWidth, int maxImageHeight) {
		memoryCacheExtraOptions(maxImageWidth, maxImageHeight);
		return this;
	}

	/** threadPoolSize */
	public h a(int threadPoolSize) {
		threadPoolSize(threadPoolSize);
		return this;
	}

	/** threadPriority */
	public h b(int threadPriority) {
		threadPriority(threadPriority);
		return this;
	}

	/** memoryCacheSize */
	public h c(int memoryCacheSize) {
		memoryCacheSize(memoryCacheSize);
		return this;
	}

	/** memoryCacheSizePercentage */
	public h d(int percentage) {
		memoryCacheSizePercentage(percentage);
		return this;
	}

	/** diskCacheFileNameGenerator */
	public h a(FileNameGenerator fileNameGenerator) {
		diskCacheFileNameGenerator(fileNameGenerator);
		return this;
	}

	/** tasksProcessingOrder */
	public h a(QueueProcessingType tasksProcessingType) {
		tasksProcessingOrder(tasksProcessingType);
		return this;
	}

	/** memoryCache */
	public h a(MemoryCache memoryCache) {
		memoryCache(memoryCache);
		return this;
	}

	/** defaultDisplayImageOptions */
	public h a(d_2 options) {
		defaultDisplayImageOptions(options.unwrap());
		return this;
	}
}
