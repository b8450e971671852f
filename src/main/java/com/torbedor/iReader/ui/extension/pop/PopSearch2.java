/*
 * In-book search panel with an edit box, search, clear and back buttons, a result list with a
 * footer view, and a hint view used when the list is hidden. The listener classes in this package
 * read and change its package-level fields (keyword, hasMore, the buttons), so they share this
 * state with it. A search runs from the search button through SearchClickListener to the
 * SearchListener; results come back through showResults, resetResults and addResult, and
 * updateEmptyState turns an empty result into a message. initViews must run before any other
 * method, because it looks up every view and the input manager.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.search.SearchResultItem;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.SearchListener;
import com.torbedor.iReader.ui.extension.pop.menu.SearchResults;
import com.torbedor.iReader.ui.extension.view.SearchTextView;

import java.util.List;

public class PopSearch2 extends BasePop {
    
    ListView resultList;
    ImageButton searchButton;
    ImageButton clearButton;
    EditText searchEdit;
    ImageView backButton;
    
    /**
     * Last searched keyword; rows highlight it and updateEmptyState quotes it.
     */
    String keyword = "";
    /**
     * Set false when a search starts and true by updateEmptyState; showResults takes it from the
     * results and adds the footer when it is false.
     */
    public boolean hasMore;
    public SearchResultAdapter resultAdapter;
    /**
     * Also used by SearchResultAdapter to inflate result rows, so it must be set before the list
     * draws.
     */
    LayoutInflater inflater = null;
    SearchListener searchListener;
    
    private SearchTextView keywordsView;
    private View footerView;  // 列表底部试图
    private InputMethodManager inputManager;
    
    public PopSearch2(Context context) {
        super(context);
    }
    
    public PopSearch2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PopSearch2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 隐藏软键盘
     */
    final void hideKeyboard() {
        // Asks for the keyboard to close only while an input method is active.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }
    
    /**
     * The search button's path, also taken by the keyboard's search key.
     */
    final void startSearch() {
        clickListener.onClick(searchButton);
    }
    
    // 列表滚动监听器
    private AbsListView.OnScrollListener scrollListener = new PopSearch2ScrollListener(this);
    // 监听软键盘事件
    private TextView.OnEditorActionListener editorListener = new PopSearch2EditorListener(this);
    // 控件 点击监听器
    private View.OnClickListener clickListener = new SearchClickListener(this);
    // 搜索内容监听器
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    
    /**
     * 获取关键字
     * 
     * @return
     */
    public final String getKeyword() {
        return keyword;
    }
    
    /**
     * 视图初始化
     */
    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        // The panel's base layout becomes the content view BasePop works with.
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        resultList = (ListView) findViewById(R.id.reading__search_text_view__result);
        searchButton = (ImageButton) findViewById(R.id.reader_searchbtn);
        searchEdit = (EditText) findViewById(R.id.search_edit_id);
        clearButton = (ImageButton) findViewById(R.id.search_clear_btn);
        keywordsView = (SearchTextView) findViewById(R.id.search_keycode_start);
        // Starts with the opening hint, with no keyword to highlight.
        keywordsView.setSearchKeyWords(getResources().getString(R.string.search_keywords_start), "");
        keywordsView.setVisibility(View.VISIBLE);
        // Stays hidden until the edit box holds text; the focus, click and text listeners show it.
        clearButton.setVisibility(View.INVISIBLE);
        backButton = (ImageView) findViewById(R.id.back_search);
        
        // Inflated once and reused: added when a result set is complete and removed by
        // updateEmptyState.
        footerView = inflater.inflate(R.layout.pop_read_search_list_footer, null);
        // The hint stays visible in place of the list until results arrive.
        resultList.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(clickListener);
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        searchEdit.setOnEditorActionListener(editorListener);
        resultList.setOnScrollListener(scrollListener);
        
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEdit.setOnClickListener(clickListener);
        // The back button is wired only here; SearchClickListener hides the panel when it is
        // clicked.
        backButton.setOnClickListener(clickListener);
        
    }
    
    /**
     * 设置列表选项点击监听器
     * 
     * @param listener
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        resultList.setOnItemClickListener(listener);
    }
    
    /**
     * 设置搜索监听器
     * 
     * @param listener
     */
    public final void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }
    
    /**
     * 显示搜索结果
     * 
     * @param results
     */
    public final void showResults(SearchResults results) {
        // Null results give keyword "", no items, position 0 and hasMore false, so the list is
        // emptied and the footer is added.
        keyword = "";
        List resultList = null;
        int firstPosition = 0;
        if (results != null) {
            keyword = results.keyword;
            resultList = results.items;
            firstPosition = results.position;
        }
        
        resultAdapter = new SearchResultAdapter(this, resultList);
        searchEdit.setText(keyword);
        hasMore = results == null ? false : results.hasMore;
        // The footer is added only once and only when no more results are expected.
        if (!hasMore && this.resultList.getFooterViewsCount() == 0) {
            this.resultList.addFooterView(footerView, null, true);
        }
        
        // The footer is added before the adapter is set, as older list views require.
        this.resultList.setAdapter(resultAdapter);
        if (keyword != null && keyword.length() > 0) {
            // Moves the cursor to the end of the restored keyword.
            searchEdit.setSelection(keyword.length());
        }
        // The hint-to-list switch and scroll restore happen only on the first non-empty result
        // while the list is hidden; for 20 items and position 12 the list appears scrolled to item
        // 12.
        if (resultAdapter.getCount() > 0 && this.resultList.getVisibility() == View.INVISIBLE) {
            keywordsView.setVisibility(View.INVISIBLE);
            this.resultList.setVisibility(View.VISIBLE);
            this.resultList.setSelection(firstPosition);
        }
    }
    
    /**
     * 添加一条搜索关键字的结果
     * 
     * @param item
     * @return
     */
    public final synchronized boolean addResult(SearchResultItem item) {
        // A null item is rejected with false; otherwise resultAdapter must already exist, which
        // showResults or resetResults ensure.
        if (item == null) {
            return false;
        }
        resultAdapter.addItem(item);
        resultAdapter.notifyDataSetChanged();
        return true;
    }
    
    /**
     * 隐藏菜单
     */
    @Override
    public final synchronized void hide() {
        // The keyboard is closed before the view goes, so it does not stay open over a hidden
        // panel.
        hideKeyboard();
        super.hideView();
    }
    
    /**
     * 显示菜单
     */
    @Override
    public final synchronized void show() {
        super.showView();
    }
    
    /**
     * 清空搜索结果并显示结果列表
     */
    public final void resetResults() {
        // Prepares for a new search: hint hidden, adapter emptied or created empty, footer
        // present, list visible.
        if (keywordsView.getVisibility() == View.VISIBLE) {
            keywordsView.setVisibility(View.INVISIBLE);
        }
        if (resultAdapter != null) {
            resultAdapter.clearItems();
        } else {
            resultAdapter = new SearchResultAdapter(this, null);
        }
        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(footerView, null, true);
        }
        
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.VISIBLE);
        
    }
    
    public final List getResults() {
        // Null when no adapter exists yet, and also null after clearItems until a new item
        // arrives.
        return resultAdapter == null ? null : resultAdapter.getItems();
    }
    
    /**
     * 获取当前列表中最前面可见项的position值
     * 
     * @return
     */
    public final int getFirstVisiblePosition() {
        return resultList.getFirstVisiblePosition();
    }
    
    /**
     * 当搜索结果为空时，更新用户界面提示用户
     */
    public final synchronized void updateEmptyState() {
        // The message is shown only when there are no rows and a keyword is set; for keyword abc
        // the quoted text "abc" fills the format string and is highlighted.
        int resultChildrenCount = resultAdapter != null ? resultAdapter.getCount() : 0;
        if (resultChildrenCount == 0 && keyword != null && !keyword.equals("")) {
            resultList.setVisibility(View.INVISIBLE);
            keywordsView.setVisibility(View.VISIBLE);
            String quotedKeyword = "\"" + keyword + "\"";
            String string = String.format(AppUtil.getString(R.string.search_keywords_null), quotedKeyword);
            keywordsView.setSearchKeyWords(string, quotedKeyword);
        }
        // Done in every case, empty or not: the footer goes and hasMore becomes true.
        resultList.removeFooterView(footerView);
        hasMore = true;
    }
    
}
