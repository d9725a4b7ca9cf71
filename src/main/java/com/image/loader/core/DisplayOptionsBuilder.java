package com.image.loader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项的构造器 (UIL DisplayImageOptions.Builder)
 */
public class DisplayOptionsBuilder {

	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public DisplayOptionsBuilder imageOnLoading(int imageRes) {
		builder.showImageOnLoading(imageRes);
		return this;
	}

	public DisplayOptionsBuilder imageForEmptyUri(int imageRes) {
		builder.showImageForEmptyUri(imageRes);
		return this;
	}

	public DisplayOptionsBuilder imageOnFail(int imageRes) {
		builder.showImageOnFail(imageRes);
		return this;
	}

	public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
		builder.cacheInMemory(cacheInMemory);
		return this;
	}

	public DisplayOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}

	public DisplayOptionsBuilder considerExifParams(boolean considerExifParams) {
		builder.considerExifParams(considerExifParams);
		return this;
	}

	public DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
		builder.bitmapConfig(bitmapConfig);
		return this;
	}

	public DisplayOptions build() {
		return new DisplayOptions(builder.build());
	}
}
