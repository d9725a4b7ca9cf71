package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载器 (UIL ImageLoader), 与 UIL 共用同一个单例
 */
public class f_2 {

	private static volatile f_2 instance;

	private final ImageLoader loader;

	private f_2(ImageLoader loader) {
		this.loader = loader;
	}

	/** getInstance */
	public static f_2 a() {
		if (instance == null) {
			synchronized (f_2.class) {
				if (instance == null) {
					instance = new f_2(ImageLoader.getInstance());
				}
			}
		}
		return instance;
	}

	/** init */
	public void a(g_2 configuration) {
		loader.init(configuration.unwrap());
	}

	/** isInited */
	public boolean b() {
		return loader.isInited();
	}

	/** displayImage */
	public void a(String uri, ImageView imageView, d_2 options) {
		loader.displayImage(uri, imageView, options.unwrap());
	}
}
