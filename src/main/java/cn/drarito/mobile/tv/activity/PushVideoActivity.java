/*
 * Shows a grid of videos and loads their list off the main thread. onCreate inflates the layout,
 * attaches a click listener to the grid and starts a PushVideoLoader thread; the handler and
 * listener both receive this activity.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.ArrayList;

public class PushVideoActivity extends BaseActivity {

    GridView gridView;
    /**
     * Null until loading fills it in.
     */
    ArrayList videoList = null;
    Context activityContext;
    Handler handler = new PushVideoHandler(this);

    public void onBackClick(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_push_video);
        activityContext = this;
        gridView = (GridView) findViewById(ViewIds.gridViewVideoGrid);
        gridView.setOnItemClickListener(new PushVideoItemClickListener(this));
        // Started after the listener is attached, so the grid already handles taps once its items
        // appear.
        new Thread(new PushVideoLoader(this)).start();
    }

}
