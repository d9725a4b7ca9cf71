package com.image.loader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载器 (UIL ImageLoader), 与 UIL 共用同一个单例
 */
public class BitmapLoader {

	private static volatile BitmapLoader instance;

	private final ImageLoader loader;

	private BitmapLoader(ImageLoader loader) {
		this.loader = loader;
	}

	public static BitmapLoader getInstance() {
		if (instance == null) {
			synchronized (BitmapLoader.class) {
				if (instance == null) {
					instance = new BitmapLoader(ImageLoader.getInstance());
				}
			}
		}
		return instance;
	}

	public boolean isInitialized() {
		return loader.isInited();
	}

	public void displayImage(String uri, ImageView imageView, DisplayOptions options) {
		loader.displayImage(uri, imageView, options.unwrap());
	}
}
