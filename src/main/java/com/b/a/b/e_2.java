package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项的构造器 (UIL DisplayImageOptions.Builder)
 */
public class e_2 extends DisplayImageOptions.Builder {

	/** showImageOnLoading */
	public e_2 a(int imageRes) {
		showImageOnLoading(imageRes);
		return this;
	}

	/** showImageForEmptyUri */
	public e_2 b(int imageRes) {
		showImageForEmptyUri(imageRes);
		return this;
	}

	/** showImageOnFail */
	public e_2 c(int imageRes) {
		showImageOnFail(imageRes);
		return this;
	}

	/** cacheInMemory */
	public e_2 a(boolean cacheInMemory) {
		cacheInMemory(cacheInMemory);
		return this;
	}

	/** cacheOnDisk */
	public e_2 b(boolean cacheOnDisk) {
		cacheOnDisk(cacheOnDisk);
		return this;
	}

	/** considerExifParams */
	public e_2 c(boolean considerExifParams) {
		considerExifParams(considerExifParams);
		return this;
	}

	/** bitmapConfig */
	public e_2 a(Bitmap.Config bitmapConfig) {
		bitmapConfig(bitmapConfig);
		return this;
	}

	/** build */
	public d_2 a() {
		return new d_2(build());
	}
}
