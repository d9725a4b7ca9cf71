/*
 * Shows one TV channel's detail screen: its name, image, favorite state, parental-restriction
 * badge and a pager of daily schedules under a row of date tabs. initViews builds the tabs and the
 * pager from one date list, and buildDateList sets todayIndex as it builds that list. Tab ids
 * equal their positions, so a checked id maps straight to a page index, and a page change checks
 * the matching tab. The favorite button hides while a request is pending and comes back in
 * onBoolean, the BooleanListener callback registered for the activity's lifetime. onResume closes
 * the screen when the EPG domain or node id stored in onCreate has changed.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.player.manager.CollectionManager;
import cn.drarito.player.listener.BooleanListener;
import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.adapter.SchedulePagerAdapter;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, BooleanListener {
    /**
     * Holds one tab per date; each child's id is its position, which onCheckedChanged passes to
     * the pager as a page index.
     */
    RadioGroup radioTabGroup;
    HorizontalScrollView horizontialScrollView;
    private ViewPager viewPager;
    /**
     * Stays 0 until initViews reads the display width; tab widths and scroll rectangles are thirds
     * of it.
     */
    int screenWidth = 0;
    
    private String oldToken;
    private String oldNodeId;

    // Refreshes the date tabs at the next midnight of the server time
    final void scheduleDayRefresh() {
        // Takes the server date, resets hour, minute and second, then adds a day. The delay is
        // that next midnight minus the server's current millis, so the runnable fires when the
        // server date rolls over.
        Calendar c = Calendar.getInstance();
        c.setTime(ServerClock.getServerDate());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, 1);

        Handler handler = new Handler();

        handler.postDelayed(new ChannelDetailRefreshRunnable(this), c.getTimeInMillis() - ServerClock.getServerTimeMillis());
    }

    // Moves the today tab one position to the right once the day has changed
    final void swapTodayTab() {
        // Needs a tab at todayIndex + 1. With todayIndex 3, tab 4 takes today's label and id 3,
        // the today view is removed from 3 and reinserted at 4, then todayIndex becomes 4 and the
        // view takes tab 4's old label and id 4.
        View todayView = radioTabGroup.getChildAt(todayIndex);
        TextView todayTextView = (TextView) todayView
                .findViewById(ViewIds.today);

        String temp = todayTextView.getText().toString();
        RadioButton tmmorrowView = (RadioButton) radioTabGroup
                .getChildAt(todayIndex + 1);

        String tmmorrow = tmmorrowView.getText().toString();
        tmmorrowView.setText(temp);
        tmmorrowView.setId(todayIndex);

        radioTabGroup.removeViewAt(todayIndex);

        radioTabGroup.addView(todayView, todayIndex + 1);

        ++todayIndex;
        todayTextView.setText(tmmorrow);
        todayView.setId(todayIndex);

        // Checking the new index fires onCheckedChanged, which moves the pager to the same page.
        radioTabGroup.check(todayIndex);
    }

    final void showLoginDialog() {
        DialogFactory.createLoginDialog(this, new ChannelDetailCallback(this), false).show();
    }

    private ImageView favoriteButton;
    private ImageView parentalImage;
    private ProgressBar favoriteLoading;

    /**
     * Reads the current state from the tag that onBoolean stored. The button stays hidden behind
     * the spinner until onBoolean runs again.
     */
    final void toggleFavorite() {

        favoriteButton.setVisibility(View.GONE);
        favoriteLoading.setVisibility(View.VISIBLE);
        if ((Boolean) favoriteButton.getTag()) {
            CollectionManager.getInstance().removeFavorite(channelInfo);
        } else {
            CollectionManager.getInstance().addFavorite(channelInfo);
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Keeps the tab row in step when the user swipes the pager.
        radioTabGroup.check(pageIndex);

        // Asks the scroll view to show the selected tab and both of its neighbours. With a width
        // of 1080, tabWidth is 360, and page 4 gives the span 1080 to 2160, which covers tabs 3 to
        // 5.
        int tabWidth = screenWidth / 3;

        Rect r = new Rect((pageIndex - 1) * tabWidth, 0,
                tabWidth * (pageIndex + 2), 90);

        horizontialScrollView.requestChildRectangleOnScreen(radioTabGroup, r,
                false);

        // The today tab is a custom layout, not a plain RadioButton, so its checked or normal look
        // is set here by hand.
        View todayView = radioTabGroup.getChildAt(todayIndex);
        TextView todayTextView = (TextView) todayView
                .findViewById(ViewIds.today);
        TextView todayTxtView = (TextView) todayView
                .findViewById(ViewIds.today_txt);

        if (pageIndex == todayIndex) {
            todayView.setBackgroundDrawable(getResources().getDrawable(
                    DrawableResources.caterory_bg_checked));
            todayTextView.setTextColor(getResources().getColor(ColorRes.sky_blue));
            todayTxtView.setTextColor(getResources().getColor(ColorRes.white));
        } else {
            todayView.setBackgroundDrawable(getResources().getDrawable(
                    DrawableResources.caterory_bg_normal));
            todayTextView.setTextColor(getResources()
                    .getColor(ColorRes.sky_blue_gray));
            todayTxtView.setTextColor(getResources()
                    .getColor(ColorRes.sky_blue_gray));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void finish() {
        // Needs the null check because initViews can call finish before the pager is assigned,
        // when the intent carries no channel.
        if (this.viewPager != null) {
            SchedulePagerAdapter adapter = (SchedulePagerAdapter) this.viewPager.getAdapter();
            adapter.releaseAll();
        }

        super.finish();
        overridePendingTransition(AnimRes.sliding_right_in,
                AnimRes.sliding_right_out);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Relies on tab ids equalling page indices.
        viewPager.setCurrentItem(checkId);
    }

    private Folder channelInfo;

    private void initViews() {
        setContentView(LayoutRes.channel_detail);
        DisplayMetrics display = new DisplayMetrics();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(display);
        screenWidth = display.widthPixels;

        ((ImageView) findViewById(ViewIds.btn_play)).setOnClickListener(this);
        ((ImageView) findViewById(ViewIds.btn_back)).setOnClickListener(this);
        favoriteButton = (ImageView) findViewById(ViewIds.btn_favorite);
        favoriteButton.setOnClickListener(this);
        favoriteLoading = (ProgressBar) findViewById(ViewIds.favorite_loading);

        // Registers before the null-channel check, so onDestroy always has a listener to remove.
        CollectionManager.getInstance().addListener(this);

        channelInfo = (Folder) getIntent().getSerializableExtra(
                "channelInfo");
        if (channelInfo == null) {
            finish();
            return;
        }
        TextView channelName = (TextView) findViewById(ViewIds.detail_name);
        channelName.setText(channelInfo.getName());

        parentalImage = (ImageView) findViewById(ViewIds.parental_img);

        ImageView imgView = (ImageView) findViewById(ViewIds.detail_img);
        String imgifdate = channelInfo.getUrl();
        if (!StringUtils.isEmpty(imgifdate)) {
            Glide.with(this).load(imgifdate).into(imgView);
        }

        // Asks for the starting favorite state, which arrives through onBoolean and sets the
        // button's tag.
        CollectionManager.getInstance().queryFavorite(channelInfo);

        horizontialScrollView = (HorizontalScrollView) findViewById(ViewIds.horizontial_scroll);

        radioTabGroup = (RadioGroup) findViewById(ViewIds.tabs_group);
        radioTabGroup.setOnCheckedChangeListener(this);
        // Must run before the pager is built: buildDateList inside it sets todayIndex, and the
        // next line uses that value as the starting page.
        populateDateTabs();

        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new SchedulePagerAdapter(this, channelInfo,
                this.buildDateList()));
        viewPager.setCurrentItem(todayIndex);

        // Posted 50 ms later, so it runs after this method has returned.
        new Handler().postDelayed(new ChannelScrollRunnable(this), 50);
    }

    /**
     * Starts at 3 but is overwritten by each buildDateList call with the configured count of days
     * before today.
     */
    int todayIndex = 3;

    private List buildDateList() {
        List<Date> result = new ArrayList<Date>();

        // Both counts come from config and default to 3.
        int beforeDaysCount = ConfigCache.getIntValue(
                "cn.drarito.api.config.parm.SCHEDULE_BEFORE_DAYSCOUNT", 3);
        int afterDaysCount = ConfigCache.getIntValue(
                "cn.drarito.api.config.parm.SCHEDULE_AFTER_DAYSCOUNT", 3);

        todayIndex = beforeDaysCount;

        Calendar c = Calendar.getInstance();
        c.setTime(ServerClock.getServerDate());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Starts the list at midnight beforeDaysCount days back. With 3 and 3, it builds seven
        // dates and today sits at index 3.
        c.add(Calendar.DAY_OF_YEAR, 0 - beforeDaysCount);

        for (int i = 0; i < beforeDaysCount + afterDaysCount + 1; i++) {
            result.add(c.getTime());
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        return result;
    }

    private void populateDateTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each tab takes a third of the screen width, so three tabs fit across it.
        int widthSize = screenWidth / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthSize,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        List<Date> dates = buildDateList();
        // Clears old tabs so rebuilding never duplicates them.
        radioTabGroup.removeAllViews();
        for (int i = 0; i < dates.size(); i++) {
            Date date = dates.get(i);

            String month = DateFormats.monthName().format(date);
            String day = DateFormats.monthDay().format(date);

            if (i == todayIndex) {
                View todayView = inflater.inflate(
                        LayoutRes.button_today, null);
                TextView todayText = (TextView) todayView
                        .findViewById(ViewIds.today);

                // In Chinese the tab shows only the day text. In other languages it shows the
                // first three characters of the month name, then the day text from its third
                // character on, so both strings must be long enough.
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    todayText.setText(day);
                } else {
                    todayText.setText(new StringBuilder(month.substring(0, 3)).append(day.substring(2))
                            .toString());
                }
                todayView
                        .setOnClickListener(new ChannelCheckClickListener(
                                this));
                // Sets the id to the position, which tab checks map to page indices.
                todayView.setId(i);
                todayView.setLayoutParams(params);
                radioTabGroup.addView(todayView);
            } else {
                RadioButton rb = (RadioButton) inflater.inflate(
                        LayoutRes.radio_button, null);
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    rb.setText(day);
                } else {
                    rb.setText(new StringBuilder(month.substring(0, 3)).append(day.substring(2))
                            .toString());
                }
                rb.setId(i);
                rb.setLayoutParams(params);
                radioTabGroup.addView(rb);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btn_play) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("PARM_VEDIO", channelInfo);
            startActivity(intent);
        } else if (viewId == ViewIds.btn_favorite) {
            // Favorites need a signed-in user; without a stored user id, the login dialog opens
            // instead.
            if (ConfigCache.hasUserId()) {
                toggleFavorite();
            } else {
                showLoginDialog();
            }
        } else if (viewId == ViewIds.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        
        scheduleDayRefresh();
        
        // Records the EPG domain and node id current at creation, so onResume can spot a change.
        oldToken = ConfigCache.getEpgDomain();
        oldNodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
    }

    @Override
    public void onBoolean(boolean arg) {
        favoriteLoading.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.VISIBLE);
        // Stores the state as a Boolean tag, which toggleFavorite reads to choose between add and
        // remove.
        favoriteButton.setTag(arg);
        if (arg) {
            favoriteButton.setBackgroundResource(DrawableResources.detail_favorite_btn);
        } else {
            favoriteButton
                    .setBackgroundResource(DrawableResources.detail_nofavorite_btn);
        }
    }

    @Override
    protected void onResume() {
        // Closes the screen if the EPG domain or the node id differs from the values recorded in
        // onCreate.
        if(!(oldToken.equals(ConfigCache.getEpgDomain()) && oldNodeId.equals(ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID")))){
            finish();
        }
        
        // Checks the parental restriction on each resume, so a change made on another screen shows
        // on return.
        if (ParentalStore.getInstance(this).isRestricted(channelInfo)) {
            parentalImage.setVisibility(View.VISIBLE);
        } else {
            parentalImage.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the addListener call in initViews.
        CollectionManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
