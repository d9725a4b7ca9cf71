/*
 * Groups the thumbnail and title views of one grid cell together with a reference to a
 * VideoGridAdapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VideoItemHolder
{
 final VideoGridAdapter adapter;
 ImageView thumbnail;
 TextView title;

 public VideoItemHolder(VideoGridAdapter videogridadapter, ImageView imageview, TextView textview){
  this.adapter = videogridadapter;
  thumbnail = imageview;
  title = textview;
 }
}
