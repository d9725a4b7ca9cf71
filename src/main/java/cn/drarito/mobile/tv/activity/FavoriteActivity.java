/*
 * Shows the favorites screen by inflating its layout in onCreate and placing a new
 * FavoriteFragment, created with no arguments, into the favorite_content container.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.fragment.FavoriteFragment;

public class FavoriteActivity extends BaseActivity {
    private Fragment favoriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_favorite);
        favoriteFragment = Fragment.instantiate(this,
                FavoriteFragment.class.getName(), null);
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // setContentView must run first, so that favorite_content exists when the transaction
        // executes.
        transaction.replace(ViewIds.favorite_content, favoriteFragment);
        transaction.commit();
    }

}
