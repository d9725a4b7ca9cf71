// Stand-in for the Umeng share SDK (U-Share 6.x), which can't be had here:
// only the constructors the app calls. It keeps the image it is given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private Bitmap bitmap;
	private String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
