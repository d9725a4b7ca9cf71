package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器配置 (UIL ImageLoaderConfiguration)
 */
public final class g_2 {

	private final ImageLoaderConfiguration configuration;

	g_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	ImageLoaderConfiguration unwrap() {
		return configuration;
	}
}
