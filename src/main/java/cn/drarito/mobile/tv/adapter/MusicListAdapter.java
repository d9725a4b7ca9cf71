/*
 * Shows a list as single-line rows, each with the title of the PhotoModel at that position. Rows
 * are inflated once and then recycled; the row's TextView is stored as the view's tag, so later
 * calls skip the lookup and only rewrite the text.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.PhotoModel;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter   
{
 /**
  * Elements must be PhotoModel instances, because getView casts each one; getCount reads its size,
  * so the list must not be null.
  */
 private ArrayList musicList = null;   //歌曲名字列表
 private Context context = null;

 public MusicListAdapter(Context context, ArrayList list){
  musicList = list;
  this.context = context;
 }

 public int getCount(){
  return musicList.size();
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
   convertView = mInflater.inflate(LayoutRes.layout_push_music_item, null);
   TextView txt = (TextView) convertView.findViewById(ViewIds.txtPushMusicItem);
   // Every new row fills the parent's width and gets a fixed height of 195 pixels.
   AbsListView.LayoutParams param = new AbsListView.LayoutParams(
     AbsListView.LayoutParams.MATCH_PARENT, 195);
    convertView.setLayoutParams(param);
    convertView.setTag(txt);//相当于把txt绑定到convertView上了。
   }
   TextView tf = (TextView) convertView.getTag();
   tf.setText(((PhotoModel) musicList.get(position)).getTitle());  //根据position获取music名称
   return convertView;
 }
}
