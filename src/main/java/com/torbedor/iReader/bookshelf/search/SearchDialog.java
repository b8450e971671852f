/*
 * Full-height search dialog over the bookshelf: the user types a query, matching local books
 * appear in a list, and a tapped book goes to a SearchItemListener. onCreate wires the views to
 * small listener classes that reach back into this dialog's package-private fields.
 * SearchTextWatcher runs the search through SearchManager and creates the adapter, and hasInput
 * and selectedView are state shared between those listeners. While the QuanPinUpdate preference is
 * false, show() runs PinyinUpdateThread behind a progress dialog and opens the keyboard later
 * through SearchHandler. dismiss() resets the query, the adapter and both listeners, so callers
 * must set the listeners again before each show.
 */
package com.torbedor.iReader.bookshelf.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.cover.BookItemState;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public final class SearchDialog extends Dialog implements PinyinUpdateListener {
    RelativeLayout noMatchLayout;
    ListView resultList;
    EditText searchInput;
    TextView promptText;
    ImageView scanIcon;
    Button dismissButton;
    View divider;
    /**
     * Receives chosen books; dismiss clears it, so it has to be set again before the dialog
     * reopens.
     */
    SearchItemListener listener;
    Context context;

    /**
     * True while the search box holds any character, spaces included; SearchTextWatcher sets it
     * and ScanClickListener reads it.
     */
    boolean hasInput;

    private ThemeRelativeLayout background;
    private ThemeLinearLayout titleBar;
    private ImageView_EX_TH backButton;
    private Button bookCityButton;

    private WindowManager windowManager;
    /**
     * show() calls this without a null check, so it must be set before every show, and dismiss
     * clears it.
     */
    private SearchShowListener showListener;
    /**
     * Kept after the update starts, so repeated show() calls don't start a second update.
     */
    private PinyinUpdateThread initTask;
    /**
     * SearchTextWatcher creates this on the first search of a session that finds books, and
     * dismiss sets it back to null.
     */
    SearchResultAdapter adapter;

    /**
     * Built in the field initializer, so it binds to the looper of the thread that constructs the
     * dialog, and the message from onPinyinUpdated is handled on that thread.
     */
    private Handler handler = new SearchHandler(this);

    private View contentView;

    /**
     * Stays null until showKeyboard runs, which is why CloseClickListener checks it.
     */
    InputMethodManager inputMethodManager;

    private TextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * One instance serves both the title-bar button and the list footer button.
     */
    private View.OnClickListener bookCityClick = new WebSearchClickListener(this);
    private View.OnClickListener scanClick = new ScanClickListener(this);
    private AdapterView.OnItemClickListener itemClick = new ItemClickListener(this);
    /**
     * The row tapped last, set by ItemClickListener; refreshItemView uses it when it is given no
     * view, and then clears it.
     */
    View selectedView;

    public SearchDialog(Context context) {
        super(context, R.style.search_Dialog);
        this.context = context;
        // Inflated in the constructor but only installed by onCreate, and the findViewById lookups
        // work only after that.
        contentView = LayoutInflater.from(context).inflate(R.layout.search_localbook_dialog, null);
    }

    // 弹出键盘
    final void showKeyboard() {
        // 设置可以获得焦点
        searchInput.setFocusableInTouchMode(true);
        // 请求获得焦点
        searchInput.requestFocus();
        // 调用系统输入法
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Fetched on every call and kept so CloseClickListener can hide the keyboard later.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    // 初始化拼音组件完成回调
    @Override
    public final void onPinyinUpdated() {
        // Posts to SearchHandler after 200 ms instead of touching the views here, so hiding the
        // progress dialog and showing the keyboard happen on the handler's thread.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * 刷新item
     */
    public void refreshItemView(View currentView, BookShelfItem book) {
        // Acts only when results exist. It reloads progress from the bookshelf record for
        // book.filePath, then rewrites the row's progress text using the same rules as
        // SearchResultAdapter.getView.
        if (adapter != null && adapter.getResults() != null && adapter.getResults().size() != 0) {
            BookInfo bookinfo = BookShelf.getInstance().queryBook(book.filePath);
            book.readPercent = bookinfo.readPercent + "";
            book.readPosition = bookinfo.readPosition;
            TextView percentView;
            // A null currentView means the row tapped last, as stored by ItemClickListener.
            if (currentView == null) {
                percentView = (TextView) ((LinearLayout) selectedView)
                        .findViewById(R.id.tv_book_readpercent);
            } else {
                percentView = (TextView) ((LinearLayout) currentView)
                        .findViewById(R.id.tv_book_readpercent);
            }
            // Status 1 shows the downloading text and status 2 the pausing text; any other status
            // uses the text chosen by book type.
            if (book != null && book.state.status == 1) {
                percentView.setText(AppUtil.getString(R.string.search_downloading));
            } else if (book != null && book.state.status == 2) {
                percentView.setText(AppUtil.getString(R.string.search_pausing));
            } else {
                switch (book.type) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        percentView.setText(AppUtil.getString(R.string.search_read)
                                + PinyinUtil.formatPercent(com.torbedor.iReader.account.ui.NumberParser.parse(book.readPercent))
                                + "%");
                        break;
                    case 3:
                        percentView.setText("");
                        break;
                    case 10:
                        // Chapter indexes start at 0, so a parsed chapter of 2 is shown as 3.
                        int chapterIndex = ChapterLocation.parse(book.readPosition).chapter;
                        percentView.setText(AppUtil.getString(R.string.search_read_to)
                                + String.valueOf(chapterIndex + 1)
                                + AppUtil.getString(R.string.search_chapter));
                        break;
                    case 12:
                        // 页码从0开始
                        percentView.setText(AppUtil.getString(R.string.search_read_to)
                                + PinyinUtil.formatInteger(com.torbedor.iReader.account.ui.NumberParser.parse(book.readPercent) + 1)
                                + AppUtil.getString(R.string.search_pager));
                        break;
                }
                // selectedView is cleared only on this branch, so a refresh that shows download
                // status keeps the tapped row.
                selectedView = null;
            }
        }

    }

    // 设置显示状态监听器
    public void setShowListener(SearchShowListener listener) {
        showListener = listener;
    }

    // 设置item单击监听器
    public void setItemListener(SearchItemListener listener) {
        this.listener = listener;
    }

    // 刷新item图书
    public void refreshBookItem(String bookPath) {
        // A null or empty path matches no row, so the method returns at once.
        if (bookPath == null || bookPath.equals("")) {
            return;
        }

        // Only rows currently on screen are children of the list, so only those are checked.
        int count = resultList.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = resultList.getChildAt(i);
            if (view != null) {
                BookShelfItem book = (BookShelfItem) view.getTag(R.id.search_book_holder_tag);
                // Matches the book that getView tagged on the row, copies the download state
                // re-read by path into that shared item, redraws it, and stops at the first match.
                if (book != null && book.filePath.equals(bookPath)) {
                    SearchManager.getInstance().getResultCursor();
                    BookItemState state = SearchResultCursor.getDownloadState(book.filePath);
                    book.state.progress = state.progress;
                    book.state.status = state.status;
                    if (TextUtils.isEmpty(book.coverPath)) {
                        AppPaths.getCoverPath(bookPath);
                    }
                    refreshItemView((LinearLayout) view, book);
                    break;
                }
            }
        }
    }

    public void refreshResults() {
        // Needs a non-null adapter, meaning a search with results has run this session; with no
        // rows left, the no-data prompt and the empty layout replace the list.
        if (adapter.getCount() != 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            promptText.setText(AppUtil.getString(R.string.search_no_data_prompt));
            resultList.setVisibility(View.GONE);
            noMatchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideResults() {
        resultList.setVisibility(View.GONE);
        noMatchLayout.setVisibility(View.GONE);
    }

    @Override
    public final void dismiss() {
        // Clearing the text fires SearchTextWatcher, which hides the results again; after that the
        // adapter and both listeners are dropped, so the next session starts empty and callers
        // must register again.
        hideResults();
        searchInput.setText("");
        resultList.setAdapter(null);
        adapter = null;
        listener = null;
        showListener = null;
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // 设置窗口大小
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes the full display width and the display height minus
        // PopupMenuFactory.spareIndex, and Gravity.TOP keeps it at the top of the screen.
        lp.width = windowManager.getDefaultDisplay().getWidth();
        lp.height = windowManager.getDefaultDisplay().getHeight() - PopupMenuFactory.spareIndex;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.TOP);
        resultList = (ListView) findViewById(R.id.lv_search_books);
        background = (ThemeRelativeLayout) findViewById(R.id.search_bg_ID);
        titleBar = (ThemeLinearLayout) findViewById(R.id.search_titlebar);
        searchInput = (EditText) findViewById(R.id.et_search);
        scanIcon = (ImageView) findViewById(R.id.ibtn_scan);
        dismissButton = (Button) findViewById(R.id.bt_dismiss);
        divider = findViewById(R.id.line);
        dismissButton.setBackgroundColor(AppUtil.getResources().getColor(
                R.color.search_harf_transparent_bg));
        // The dismiss area gets the full display height, so it stretches over the rest of the
        // window; the watcher hides it while a search is shown.
        dismissButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, windowManager.getDefaultDisplay()
                .getHeight()));
        noMatchLayout = (RelativeLayout) findViewById(R.id.rl_search_nomatch);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        backButton = (ImageView_EX_TH) findViewById(R.id.ibtn_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        bookCityButton = (Button) findViewById(R.id.bt_search_to_bookcity);
        resultList.setBackgroundColor(AppUtil.getResources().getColor(
                R.color.search_harf_transparent_bg));
        // 点击打开图书城
        bookCityButton.setOnClickListener(bookCityClick);

        // 点击扫描或输入
        scanIcon.setOnClickListener(scanClick);

        // 监听用户输入
        searchInput.addTextChangedListener(textWatcher);
        // 打开相应图书
        resultList.setOnItemClickListener(itemClick);

        // 关闭搜索框
        backButton.setOnClickListener(new CloseClickListener(this));

        // 点击背景，关闭
        dismissButton.setOnClickListener(new CancelClickListener(this));
        // 滚动时隐藏输入法
        resultList.setOnScrollListener(new ScrollKeyboardHider(this));
        // 添加底部控件
        RelativeLayout bottomView = (RelativeLayout) View.inflate(context,
                R.layout.search_localbook_foot, null);
        // 添加底部跳转书城
        Button book_city = (Button) bottomView.findViewById(R.id.bt_go_city);

        book_city.setOnClickListener(bookCityClick);

        // The footer is added here, before the watcher sets any adapter, which older platform
        // versions require for addFooterView.
        resultList.addFooterView(bottomView);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the QuanPinUpdate preference is true, every key, Back included, is consumed, so
        // the dialog can't be closed by key during the update.
        return !ExpPrefsStore.getInstance().getBoolean("QuanPinUpdate", false) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public final void show() {
        // super.show() runs first because it builds the views through onCreate on the first show,
        // and they must exist before they are themed.
        super.show();
        resultList.setBackgroundColor(AppUtil.getResources().getColor(
                R.color.search_harf_transparent_bg));
        background.setTheme();
        titleBar.setTheme();
        backButton.setTheme();
        showListener.onShown();
        // 第一次打开搜索提示
        if (!ExpPrefsStore.getInstance().getBoolean("QuanPinUpdate", false)) {
            // initTask is never reset, so the update starts at most once per dialog; a later show
            // while the preference is still false opens neither the progress dialog nor the
            // keyboard.
            if (initTask == null) {
                AppUtil.showProgressDialog(AppUtil.getString(R.string.search_quanpin_init), null, null);
                initTask = new PinyinUpdateThread();
                initTask.setCallback(this);
                initTask.startUpdate();
            }
        } else {
            // Once the preference is true, the keyboard opens directly.
            showKeyboard();
        }

    }
}
