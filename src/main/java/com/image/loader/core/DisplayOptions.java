package com.image.loader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项 (UIL DisplayImageOptions)
 */
public final class DisplayOptions {

	private final DisplayImageOptions options;

	DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	DisplayImageOptions unwrap() {
		return options;
	}
}
