/*
 * Fills a grid with photo thumbnails from local files and highlights one cell. Each cell is a
 * square one third of the screen width, and its image is loaded by Universal Image Loader with no
 * memory or disk cache. setSelection and getView share selectedPosition and selectedView.
 * setSelection repaints the old and new cells. getView repaints every cell it binds, so the
 * highlight follows the position while views are recycled.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.PhotoModel;

import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter
{
 /**
  * Read once from the display metrics; a 1080-pixel-wide screen gives cells 360 pixels on each
  * side.
  */
 private int screenWidth = 0;
 private DisplayImageOptions displayOptions = null;
 private ArrayList pictures = null;
 private Context context = null;
 private ImageLoader imageLoader = null;

 /**
  * -1 matches no position, so no cell starts highlighted.
  */
 private int selectedPosition = -1;
 /**
  * Last view painted with the highlight; it is reset to list_bg on the next selection.
  */
 private View selectedView = null;

 public PictureGridAdapter(Context context, ArrayList pics){
  screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
  imageLoader = ImageLoader.getInstance();
  this.pictures = pics;
  this.context = context;
  // One drawable covers loading, empty URI and failure. RGB_565 stores 2 bytes per pixel instead
  // of 4 for ARGB_8888.
  displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(DrawableResources.push_bg_music).showImageForEmptyUri(DrawableResources.push_bg_music).showImageOnFail(DrawableResources.push_bg_music).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
 }

 /**
  * view must be non-null; the old highlighted view, if any, is painted back to list_bg first.
  */
 public void setSelection(int position, View view)
 {
  if (selectedView != null)
   selectedView.setBackgroundResource(ColorRes.list_bg);
  view.setBackgroundResource(ColorRes.push_pic_select_bg);
  selectedView = view;
  selectedPosition = position;
 }

 public int getCount(){
  // Assumes pictures was given non-null.
  return pictures.size();
 }

 public Object getItem(int position){
  // Items are not returned here; callers look up the photo by position in their own list.
  return null;
 }

 public long getItemId(int position){
  return (long) position;
 }

 public View getView(int position, View convertView, ViewGroup parent){
  if (convertView == null){
   LayoutInflater mInflater = LayoutInflater.from(context);
   convertView = mInflater.inflate(LayoutRes.layout_push_gridview_item, null);
   // Width and height are both screenWidth / 3, so cells are square.
   convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
   ImageView iv = (ImageView) convertView.findViewById(ViewIds.imageViewGridViewPhoto);
   // The tag holds the ImageView itself, so later binds skip findViewById.
   convertView.setTag(iv);

  }

  // A recycled view may carry another position's background, so it is set on every bind.
  if (position == selectedPosition){
   convertView.setBackgroundResource(ColorRes.push_pic_select_bg);
   // Keeps selectedView pointing at the view that now shows the selected position.
   selectedView = convertView;
  }else
   convertView.setBackgroundResource(ColorRes.list_bg);

  ImageView iv = (ImageView) convertView.getTag();

  if (imageLoader != null && imageLoader.isInited())  //图片加载器已初始化时才加载
   imageLoader.displayImage("file://" + ((PhotoModel) pictures.get(position)).getData(), iv, displayOptions);
  return convertView;
 }
}
