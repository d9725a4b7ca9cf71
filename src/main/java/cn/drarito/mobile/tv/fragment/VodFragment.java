/*
 * Shows the VOD catalog as a state machine over the static vodLevel and currentLevel. onCreateView
 * reads the configured depth, starts at that level and loads the root node. VodListCallback fills
 * the list (three levels) or the grid (two levels), ItemClickListener steps deeper, and goBack
 * steps back up; each step refreshes the title through updateTitle. At level 1 the radio tabs and
 * the ViewPager mirror each other: a page change checks the matching tab and scrolls to it, and a
 * checked tab moves the pager and records the category id.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.ProgramCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

import java.util.List;

/**
 * 点播分类和节目列表。
 *
 */
public class VodFragment extends Fragment implements OnPageChangeListener, OnCheckedChangeListener {
	/**
	 * These package-private fields are read and written directly by the listener and callback
	 * classes in this package.
	 */
	ViewPager pager;
	ItvPlayerLoadingView loadingView;
	HorizontalScrollView scrollView;
	RadioGroup tabGroup;
	ListView listView;
	GridView gridView;
	Button rootButton;
	View retryView;
    private TextView titleText;
	private Animation fadeOutAnimation, fadeInAnimation;
	Context context = null;
	/**
	 * Holds the child nodes shown as pager pages and tabs. onCheckedChanged indexes it by tab id,
	 * so it must be filled before any tab is checked.
	 */
	List channelList;
	// vodLevel is the configured depth of the catalog; currentLevel is the level being shown
	static int vodLevel = 2, currentLevel = vodLevel;
	String categoryName = "", itemName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.vod, container, false);
		context = getActivity();
		initViews(view);
		vodLevel = ConfigCache.getIntValue("cn.drarito.api.config.parm.VOD_LEVEL", 2);
        Log.d("moon", "vodLevel=" + vodLevel);
		// Levels count down from the depth to 1, so the top level is numbered vodLevel.
		currentLevel = vodLevel;
		loadRootData();
		return view;
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	}

	private void initViews(View v) {
	  tabGroup = (RadioGroup) v.findViewById(ViewIds.group);
      tabGroup.setOnCheckedChangeListener(this);
	  pager = (ViewPager) v.findViewById(ViewIds.pager);
	  listView = (ListView) v.findViewById(ViewIds.list_view_second_level);
	  gridView = (GridView) v.findViewById(ViewIds.gridViewVodSecondLevel);
      pager.setOnPageChangeListener(this);
      scrollView = (HorizontalScrollView) v.findViewById(ViewIds.horizontial_scroll);
      titleText = (TextView) v.findViewById(ViewIds.titleText);
      rootButton = (Button) v.findViewById(ViewIds.root_classification);
      rootButton.setOnClickListener(new BackClickListener(this));
      rootButton.setVisibility(View.INVISIBLE);
      
		fadeInAnimation = AnimationUtils.loadAnimation(this.getActivity(),
				AnimRes.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(),
				AnimRes.fade_out);

		fadeInAnimation.setAnimationListener(new FadeInListener(this));
		fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
		ImageView searchButton = (ImageView) v.findViewById(ViewIds.btn_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		loadingView = (ItvPlayerLoadingView) v.findViewById(ViewIds.loading);
		retryView = v.findViewById(ViewIds.retry);
		retryView.setOnClickListener(new RetryClickListener(this));
	}
	
	/**
	 * At level 1 of a three-level catalog, this reloads the node last chosen in the list
	 * (AppConfig.currentVodId). In every other state it loads the configured ROOT_VOD_ID node.
	 */
	final void loadRootData() {
		String rootId;
		if (VodFragment.vodLevel == 3 && currentLevel == 1) {
			rootId = AppConfig.currentVodId;
		} else {
			rootId = ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_VOD_ID");
		}
		Log.d("moon", rootId);
		ProgramCache.loadProgram(rootId, new VodListCallback(this));
	}
	
	/**
	 * At the top level the title is the VOD tab name. At level 2 of three it is the category, at
	 * level 1 of three it is "category-item", and at level 1 of two it is the item name. Any other
	 * pair leaves the text unchanged.
	 */
	final void updateTitle() {
      if (currentLevel == 3 && vodLevel == 3) {
            titleText.setText(getResources().getString(StringResources.main_tab_vod));
        } else if (vodLevel == 3 && currentLevel == 2) {
            titleText.setText(categoryName);
        } else if (vodLevel == 3 && currentLevel == 1) {
          titleText.setText(categoryName + "-" + itemName);
        } else if (vodLevel == 2 && currentLevel == 2) {
          titleText.setText(getResources().getString(StringResources.main_tab_vod));
        } else if (vodLevel == 2 && currentLevel == 1) {
          titleText.setText(itemName);
        }
	}
	
	/**
	 * Returns true after stepping up a level, and false at the top, where only the title is
	 * refreshed. From level 1 of three it just shows the grid again, without reloading.
	 */
	public boolean goBack() {
		if (vodLevel == 3) { 
			if (currentLevel == 2) {
		        // This runs while currentLevel is still 2, so it loads ROOT_VOD_ID rather than
		        // currentVodId.
		        loadRootData();
		        currentLevel = 3;
		        updateTitle();
		        rootButton.setVisibility(View.INVISIBLE);
				return true;
			} else if (currentLevel == 1) {
			    gridView.setVisibility(View.VISIBLE);
			    listView.setVisibility(View.GONE);
			    currentLevel = 2;
			    updateTitle();
				return true;
			}
		} else {
			if (currentLevel == 1) {
                loadRootData();
                gridView.setVisibility(View.VISIBLE);
                currentLevel = 2;
                updateTitle();
                rootButton.setVisibility(View.INVISIBLE);
                return true;
			}
		}
		updateTitle();
		return false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.d("moon", "onPageSelected");
		tabGroup.check(arg0);
		// The tag holds the selected index for ScrollToSelectedRunnable. Posting the runnable to
		// the main looper delays it until the current message is done.
		tabGroup.setTag(arg0);
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new ScrollToSelectedRunnable(this));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                Log.d("moon", "onCheckedChanged");
      pager.setCurrentItem(arg1);
      // arg1 is a tab id, which equals the index in channelList because ItemClickListener numbers
      // ids from 0.
      AppConfig.currentCategoryId = ((CatalogNode) channelList.get(arg1)).getNodeId();
    }
	
}
