/*
 * Screen showing pictures in a grid: onCreate inflates the layout, binds the grid and a clickable
 * progress layout, starts a background loader that receives this activity, then wires grid clicks.
 * The fields are package-private, so helper classes in this package that get the activity can
 * reach them.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.adapter.PictureGridAdapter;
import cn.drarito.mobile.tv.fragment.PushFragment;

import java.util.ArrayList;

public class PushPictureActivity extends BaseActivity {
    PictureGridAdapter pictureAdapter = null;
    Handler handler = new PictureHandler(this);
    GridView pictureGrid;
    ArrayList pictureItems = null;
    LinearLayout progressBar = null;
    private View loadingMarker = null;
    Context context;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_push_picture);
        this.context = this;
        pictureGrid = (GridView) findViewById(ViewIds.gridViewPhotoGrid);
        progressBar = (LinearLayout) findViewById(ViewIds.progressBar);
        this.progressBar.setOnClickListener(new PictureClickListener(this));
        // The grid's item listener is attached after this start, so the loader may already be
        // running before grid clicks are wired.
        new Thread(new PictureLoadRunnable(this)).start();
        pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Stops pushing through the manager PushFragment exposes, before the base teardown runs,
        // so closing this screen ends the push.
        PushFragment.getPushManager().stopPush();
        super.onDestroy();
    }
}
