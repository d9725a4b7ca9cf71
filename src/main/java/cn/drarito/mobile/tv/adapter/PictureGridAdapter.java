package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;

import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.PhotoModel;

import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter
{
 private int screenWidth = 0;
 private d_2 displayOptions = null;
 private ArrayList pictures = null;
 private Context context = null;
 private f_2 imageLoader = null;

 private int selectedPosition = -1;
 private View selectedView = null;

 public PictureGridAdapter(Context context, ArrayList pics){
  screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
  imageLoader = f_2.a();
  this.pictures = pics;
  this.context = context;
  displayOptions = new e_2().a(DrawableResources.push_bg_music).b(DrawableResources.push_bg_music).c(DrawableResources.push_bg_music).a(false).b(false).c(true).a(Bitmap.Config.RGB_565).a();
 }

 public void setSelection(int position, View view)
 {
  if (selectedView != null)
   selectedView.setBackgroundResource(ColorRes.list_bg);
  view.setBackgroundResource(ColorRes.push_pic_select_bg);
  selectedView = view;
  selectedPosition = position;
 }

 public int getCount(){
  return pictures.size();
 }

 public Object getItem(int position){
  return null;
 }

 public long getItemId(int position){
  return (long) position;
 }

 public View getView(int position, View convertView, ViewGroup parent){
  if (convertView == null){
   LayoutInflater mInflater = LayoutInflater.from(context);
   convertView = mInflater.inflate(LayoutRes.layout_push_gridview_item, null);
   convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
   ImageView iv = (ImageView) convertView.findViewById(ViewIds.imageViewGridViewPhoto);
   convertView.setTag(iv);

  }

  if (position == selectedPosition){
   convertView.setBackgroundResource(ColorRes.push_pic_select_bg);
   selectedView = convertView;
  }else
   convertView.setBackgroundResource(ColorRes.list_bg);

  ImageView iv = (ImageView) convertView.getTag();

  if (imageLoader != null && imageLoader.b())  //图片加载器已初始化时才加载
   imageLoader.a("file://" + ((PhotoModel) pictures.get(position)).getData(), iv, displayOptions);
  return convertView;
 }
}
