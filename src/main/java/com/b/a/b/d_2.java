package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项 (UIL DisplayImageOptions)
 */
public final class d_2 {

	private final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** createSimple */
	public static d_2 t() {
		return new d_2(DisplayImageOptions.createSimple());
	}

	DisplayImageOptions unwrap() {
		return options;
	}
}
