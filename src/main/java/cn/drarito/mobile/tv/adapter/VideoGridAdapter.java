/*
 * Fills a grid with video entries, each showing a title and a thumbnail loaded from a local file
 * path. Cells are squares one third of the screen width. Each inflated cell gets a VideoItemHolder
 * that caches its image and text views. Recycled cells reuse that holder through the view tag.
 * Thumbnails load through Universal Image Loader with memory caching on. An entry with no
 * thumbnail path shows the default video drawable directly.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.PhotoModel;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter
{
 /**
  * Screen width in pixels, read once; each cell side is screenWidth / 3, e.g. 720 gives 240.
  */
 private int screenWidth = 0;
 private DisplayImageOptions displayOptions = null;
 private ArrayList videos = null;
 private Context context = null;
 private ImageLoader imageLoader = null;
 private BitmapFactory.Options decodeOptions = null;
 private ContentResolver contentResolver;

 public VideoGridAdapter(Context context, ArrayList videos){
  screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
  imageLoader = ImageLoader.getInstance();

  this.videos = videos;
  this.context = context;

  // Memory caching is on and decoding uses full ARGB_8888 color. One drawable covers loading,
  // empty URI and failure.
  displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(DrawableResources.push_bg_video).showImageForEmptyUri(DrawableResources.push_bg_video).showImageOnFail(DrawableResources.push_bg_video).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

  decodeOptions = new BitmapFactory.Options();
  decodeOptions.inDither = false;
  decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
  contentResolver = context.getContentResolver();
 }

 @Override
 public int getCount(){
  // Assumes videos was given non-null.
  return videos.size();
 }

 @Override
 public Object getItem(int position){
  // No item object is exposed; entries are read directly from videos by position.
  return null;
 }

 @Override
 public long getItemId(int position){
  return (long) position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent){
  if (convertView == null){
   LayoutInflater mInflater = LayoutInflater.from(context);
   convertView = mInflater.inflate(LayoutRes.layout_push_gridview_video_item, null);
   // Both sides are screenWidth / 3, giving square cells.
   convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
   ImageView iv = (ImageView) convertView.findViewById(ViewIds.imageViewGridViewPhoto);
   TextView tv = (TextView) convertView.findViewById(ViewIds.textViewVideoTitle);
   // The holder is created only when a view is first inflated; recycled views get it back from the
   // tag below.
   VideoItemHolder holder = new VideoItemHolder(this,iv,tv);
   convertView.setTag(holder);
  }

  VideoItemHolder holder = (VideoItemHolder)convertView.getTag();
  ImageView iv = holder.thumbnail;

  // The title is set on every bind because a recycled view still shows the previous entry's title.
  holder.title.setText(((PhotoModel) videos.get(position)).getTitle());
  String url = ((PhotoModel) videos.get(position)).getThumId();
  if(null != url){
   Log.d("dev",url);
   if (imageLoader != null && imageLoader.isInited()){
    imageLoader.displayImage("file://" + url, iv, displayOptions);
   }
  }else
   iv.setImageResource(DrawableResources.push_bg_video);

  return convertView;
 }

}
