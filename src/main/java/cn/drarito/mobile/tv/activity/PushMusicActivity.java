/*
 * Screen listing music: onCreate inflates the layout, binds the list and its item-click listener,
 * then starts a background thread whose runnable receives this activity. The handler is built from
 * the activity when the object is constructed.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.ArrayList;

public class PushMusicActivity extends BaseActivity {
    ListView musicList;
    Context context;
    ArrayList musicItems;
    Handler handler = new MusicHandler(this);

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_push_music);
        this.context = this;
        musicList = ((ListView) findViewById(ViewIds.listVewPushMusic));
        musicList.setOnItemClickListener(new MusicItemClickListener(this));

        // Started last, so the list view and its click listener already exist when the loader
        // begins.
        new Thread(new MusicLoadRunnable(this)).start();
    }
}
