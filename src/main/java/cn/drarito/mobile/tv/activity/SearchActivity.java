/*
 * Runs a keyword search screen. onCreate looks up the views, attaches listener objects that each
 * receive this activity, and starts loading a hot catalog group from a configured node id. search
 * hides the soft keyboard, puts the screen into a loading state and issues a paged SearchRequest
 * whose callback also receives this activity. Soft keyboard hiding is repeated in onPause, and
 * finish plays a slide-out animation.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.api.request3.SearchRequest;

public class SearchActivity extends BaseActivity {
    ListView resultList;
    EditText keywordInput;
    ItvPlayerLoadingView loadingView;
    View retryView, noDataView;
    String lastKeyword;
    Context context = this;
    /**
     * Paging starts at 1.
     */
    int currentPage = 1;
    AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

    /**
     * key must not be null, because trim is called on it. The keyboard is hidden only when a view
     * has focus, since the window token comes from that view. The old adapter is cleared and the
     * list hidden, so earlier results never show while a new page loads.
     */
    final void search(String key, int pageNo) {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        String keyword = key.trim();

        retryView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        resultList.setAdapter(null);
        resultList.setVisibility(View.GONE);
        new SearchRequest(keyword, 50, 0, pageNo).execute(new SearchResultCallback(this));
    }

    private void bindListeners() {
        ((ImageButton) findViewById(ViewIds.search_action)).setOnClickListener(new SearchButtonClickListener(this));
        retryView.setOnClickListener(new SearchRetryClickListener(this));
        keywordInput.addTextChangedListener(new SearchTextWatcher(this));
        keywordInput.setOnTouchListener(new SearchTouchListener(this));
        keywordInput.setOnKeyListener(new SearchKeyListener(this));
        ((ImageView) findViewById(ViewIds.btn_back)).setOnClickListener(new SearchCloseClickListener(this));
    }

    

    private void findViews() {
        retryView = findViewById(ViewIds.retry);
        noDataView = findViewById(ViewIds.no_data);
        keywordInput = (EditText) findViewById(ViewIds.input_keyword);

        resultList = (ListView) findViewById(ViewIds.list_view);
        loadingView = (ItvPlayerLoadingView) findViewById(ViewIds.loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.search);
        // findViews must run before bindListeners, which uses retryView and keywordInput and would
        // hit null fields otherwise.
        findViews();
        bindListeners();
        loadHotCatalog();
    }

    final void loadHotCatalog() {
        CatalogNode hot = new CatalogNode();
        // The node id comes from a config cache key, and the node's name is set to a fixed label.
        hot.setNodeId(ConfigCache.getValue("cn.drarito.api.config.parm.HOT_CATALOG_ID"));
        hot.setName("HOT_CATALOG_ID");
        GroupCache.loadGroup(hot, new SearchVodCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the input service and the focused view are checked for null before hiding, since
        // pausing may happen with nothing focused.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this transition replaces the default exit animation.
        overridePendingTransition(AnimRes.sliding_right_in, AnimRes.sliding_right_out);
    }
}
