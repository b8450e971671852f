/*
 * Displays an HTML book in a WebView-based BookView_Web, with popup menus for chapters, brightness
 * and zoom, plus a timed rest reminder. onCreate opens the book named by the "FilePath" extra and
 * configures the WebView, and onResume starts background opening, which reports back through
 * handler messages 400 to 403. Only after message 401 loads the page are the gesture detector and
 * key listener created, so touches and keys go straight to the framework until then. The
 * package-level static helpers let the separate listener classes change this activity's fields and
 * popups. onResume overrides the system screen-off timeout and window brightness, and onPause
 * writes the saved timeout back.
 */
package com.torbedor.iReader.read.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.NextOrderStore;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Book.AbstractBook;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookReader;
import com.torbedor.iReader.read.Book.HtmlBook;
import com.torbedor.iReader.read.Core.Class.PageLocation;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.ui.chap.ChapListController;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.PopZoom;
import com.torbedor.iReader.ui.extension.pop.menu.MenuList;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

import java.util.ArrayList;

public class Activity_BookBrowser_HTML extends ActivityBase
{
    private FrameLayout container;
    /**
     * Scroll coordinates passed with the last loadPage call; the static helpers can reset them to
     * 0.
     */
    float scrollX;

    float scrollY;
    AbstractBook book;
    BookView_Web bookView;
    ReadSettings helper;
    WebSettings webSettings;
    boolean fullScreen;
    private boolean resultSet;
    /**
     * System screen-off timeout read in onResume before it is overridden, and written back in
     * onPause.
     */
    private int savedScreenTimeout;
    ChapListController chapterMenu;
    /**
     * System brightness scaled to 0..1 by dividing the 0..255 setting value by 255; it is
     * refreshed on every onResume.
     */
    float screenBrightness;

    private BookWebViewClient webViewClient;
    private BookChromeClient webChromeClient;

    private GestureDetector gestureDetector;
    private View.OnKeyListener keyListener;

    /**
     * The menu is rebuilt on each call, but only when none is already showing, and the
     * forced-visible status bar stays on while it is open.
     */
    synchronized void showMenu()
    {
        if (menuPop == null || !menuPop.isShowing())
        {
            fullScreen = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            menuPop = (PopMenuSpecial)(
                ((LayoutInflater)getApplicationContext().getSystemService(
                        "layout_inflater"))
                        .inflate(R.layout.menu_head, null));

            if (!ConfigManager.getInstance().getReadConfig().showStatusBar)
            {
                menuPop.setPadding(0, PopupMenuFactory.spareIndex, 0, 0);
            }

            MenuList menuConfig = (MenuList)PopupMenuFactory.buildReadNavMenu(getApplicationContext());
            ((PopMenuSpecial)menuPop).setMenuList(menuConfig);
            menuPop.setPopListener(new MenuPopListener(this));
                
            BookInfo info = book.getBookItem();
            // The cloud-sync item stays visible only for book types 9 and 10 that have a nonzero
            // bookId.
            if ((info.type != 9 && info.type != 10) || info.bookId == 0L)
            {
                ((PopMenuSpecial)menuPop).hideItem(R.id.add_cloud_sync);
            }

            ((PopMenuSpecial)menuPop).setOnItemClickListener(new MenuItemClickListener(this));
            ((PopMenuSpecial)menuPop).setOnNavListener(new MenuNavListener(this));

            menuPop.bindActivity(this);
            ((PopMenuSpecial)menuPop).hideItem(R.id.menu_head_item_search);
            menuPop.show();

        }
    }

    final void loadPage(String url, float x, float y, int offset)
    {        
        scrollX = x;
        scrollY = y;
        BookInfo info = book.getBookItem();
        // Callers pass -1 when there is no saved position, so only a positive offset changes the
        // view's scroll offset.
        if (offset > 0)
        {
            bookView.setScrollOffset(offset);
        }

        if (info.charset != null)
        {
            webSettings.setDefaultTextEncodingName(info.charset);
        }

        bookView.loadUrl(url);
    }

    final void applyBrightness()
    {
        Window w = getWindow();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        float brightness = ConfigManager.getInstance().getReadConfig().followSystemBrightness ? screenBrightness
                                : ConfigManager
                                        .getInstance().getReadConfig().brightness;
        // Brightness is clamped below at 0.03; for example, a configured 0.01 becomes 0.03.
        p.screenBrightness = brightness < 0.03F ? 0.03F : brightness;
        w.setAttributes(p);
    }

    /**
     * Returns 0 if the setting cannot be read, which applyBrightness then raises to the 0.03
     * floor.
     */
    private int readSystemBrightness()
    {
        int l = 0;
        ContentResolver c = getContentResolver();

        try
        {
            l = Settings.System.getInt(c, Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return l;
    }

    /**
     * Loads a URL at the top of the page with no saved scroll offset.
     */
    static void openUrl(Activity_BookBrowser_HTML html, String url)
    {
        html.loadPage(url, 0.0F, 0.0F, -1);
    }

    static void resetScrollX(Activity_BookBrowser_HTML html)
    {
        html.scrollX = 0.0F;
    }

    static void resetScrollY(Activity_BookBrowser_HTML html)
    {
        html.scrollY = 0.0F;
    }

    static void clearMenuPop(Activity_BookBrowser_HTML html)
    {
        html.menuPop = null;
    }

    /**
     * Drops the forced-visible status bar flag when the menu closes, so the window can go back to
     * full screen.
     */
    static void clearForceNotFullScreen(Activity_BookBrowser_HTML html)
    {
        html.fullScreen = false;
        html.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    static void markFullScreen(Activity_BookBrowser_HTML html)
    {
        html.fullScreen = true;
    }

    /**
     * The controller is reused across calls, but its listener is replaced each time, and the
     * chapter list opens at the chapter the view is currently showing.
     */
    static void showChapterList(Activity_BookBrowser_HTML html)
    {
        if (html.chapterMenu == null)
        {
            html.chapterMenu = new ChapListController();
        }

        html.chapterMenu.setListener(new ChapterSelectListener(html));
        ChapterNode chapter = (ChapterNode)((HtmlBook)html.book).getCurrentChapter(html.bookView);
        html.chapterMenu.showWithBookmark(html.book, chapter);
        html.toolPop = html.chapterMenu.getChapListWindow();
        if (!ConfigManager.getInstance().getReadConfig().showStatusBar)
        {
            html.toolPop.setPadding(0, PopupMenuFactory.spareIndex, 0, 0);
        }

        html.toolPop.setPopListener(new ChapterPopListener(html));
    }

    static void showBrightnessPop(Activity_BookBrowser_HTML html)
    {
        html.toolPop = (PopBright)((LayoutInflater)html.getApplicationContext().getSystemService("layout_inflater"))
                .inflate(R.layout.pop_adjust_bright, null);
        int percent = (int)(ConfigManager.getInstance().getReadConfig().brightness * 100.0F);
        ((PopBright)html.toolPop).setBrightness(percent, ConfigManager.getInstance().getReadConfig().followSystemBrightness);
        ((PopBright)html.toolPop).setOnBrightnessChangeListener(new BrightnessChangeListener(html));
        ((PopBright)html.toolPop).setOnFollowSystemListener(new FollowSystemBrightnessListener(html));
        html.toolPop.bindActivity(html);
        ((PopBright)html.toolPop).refresh();
        html.toolPop.setPopListener(html.popListener);
        html.toolPop.show();
    }

    /**
     * The current orientation is saved first, and the request then goes through the
     * setRequestedOrientation override, which can replace the 0 with the configured orientation.
     */
    static void rotateScreen(Activity_BookBrowser_HTML html)
    {
        ReadSettings settings = html.helper;
        ReadSettings.saveOrientation(html.getRequestedOrientation());
        html.setRequestedOrientation(0);
    }

    static void showZoomPop(Activity_BookBrowser_HTML html)
    {
        html.toolPop = (PopZoom)((LayoutInflater)html.getApplicationContext().getSystemService("layout_inflater"))
                .inflate(R.layout.pop_zoom, null);
        html.toolPop.setPopListener(html.popListener);
        ((PopZoom)html.toolPop).setListener(new ZoomListener(html));
        ((PopZoom)html.toolPop).setZoomListener(new ZoomSwitchListener(html));
        html.toolPop.bindActivity(html);
        html.toolPop.show();
    }

    static void openNextChapter(Activity_BookBrowser_HTML html)
    {
        HtmlBook htmlBook = (HtmlBook)html.book;
        ChapterNode current = (ChapterNode)htmlBook.getCurrentChapter(html.bookView);
        ArrayList list = html.book.getChapterList();
        if (list != null)
        {
            int size = list.size();
            int index = list.indexOf(current);
            // Past the last chapter nothing is loaded; for example, with 5 chapters and the
            // current one at index 4, index becomes -1. A current chapter that is not in the list
            // gives indexOf -1, which becomes 0, so the first chapter loads.
            if (index + 1 >= size)
            {
                index = -1;
            }
            else
            {
                index++;
            }

            if (index >= 0)
            {
                html.loadPage(htmlBook.getChapterUrl(((ChapterNode)list.get(index)).getPath()), 0.0F, 0.0F, -1);
            }
        }
    }

    static void clearToolPop(Activity_BookBrowser_HTML html)
    {
        html.toolPop = null;
    }

    static void clearChapterMenu(Activity_BookBrowser_HTML html)
    {
        html.chapterMenu = null;
    }

    /**
     * Unlike applyBrightness, this clamps the stored screenBrightness field itself to the 0.03
     * floor before applying it.
     */
    static void applySystemBrightness(Activity_BookBrowser_HTML html)
    {
        Window window = html.getWindow();
        WindowManager.LayoutParams attributes = html.getWindow().getAttributes();
        if (html.screenBrightness < 0.03F)
        {
            html.screenBrightness = 0.03F;
        }

        attributes.screenBrightness = html.screenBrightness;
        window.setAttributes(attributes);
    }

    @Override
    protected final void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            // 400 to 403 come from openInBackground: 400 starts opening, 401 delivers the start
            // location, and 402 and 403 are failures that close the activity.
            case 400:
                showProgressDialog(getResources().getString(R.string.opening_tip), new OpenCancelListener(this), null);
                break;
            case 401:
                hideProgressDialog();
                {
                    PageLocation location = (PageLocation)msg.obj;
                    if (location != null)
                    {
                        // Resumes at the stored URL and coordinates, together with the book's last
                        // saved scroll offset.
                        loadPage(location.url, location.x, location.y, book.getBookItem().lastOffset);
                    }

                    // The gesture and key handlers exist only once the book is open; before that,
                    // dispatchTouchEvent and the key callbacks skip them.
                    gestureDetector = new BookGestureDetector(this, this, new BookGestureListener(this));
                    keyListener = new BookKeyListener(this);
                }
                break;
            case 402:
                hideProgressDialog();
                AppUtil.showToast(R.string.tip_openbook_fail);
                finish();
                break;
            case 403:
                hideProgressDialog();
                AppUtil.showToast(R.string.tip_openbook_fail_nosupport);
                finish();
                break;
            // 451 is the rest reminder: it opens the reminder screen and, if sleepDuration is
            // positive, schedules itself again.
            case 451:
                Intent i = new Intent();
                i.setClass(this, Activity_RestMinder.class);
                startActivity(i);
                handler.removeMessages(451);
                long breakTime = ConfigManager.getInstance().getReadConfig().sleepDuration;

                if (breakTime > 0L)
                {
                    // sleepDuration is in minutes and is multiplied as a long; for example, 30
                    // gives 1,800,000 ms.
                    handler.sendEmptyMessageDelayed(451, breakTime * 1 * 1000 * 60);
                }
                
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Because of the short-circuit, the tool popup sees the key only when the base class does
        // not intercept it.
        boolean intercept = interceptKeyEvent(event) || dispatchPopKeyEvent(toolPop, event);
        if (intercept)
        {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean interset = false;
        // While a popup is showing, touches skip the page gesture detector and go to normal view
        // dispatch.
        if ((toolPop != null && toolPop.isShowing()) || (menuPop != null && menuPop.isShowing()))
        {
            return super.dispatchTouchEvent(event);
        }
        else if (gestureDetector != null)
        {
            interset = this.gestureDetector.onTouchEvent(event);
        }
        
        return interset ? true : super.dispatchTouchEvent(event);
    }

    @Override
    public void finish()
    {
        if (book != null)
        {
            // The current scroll position is handed to the book before it is closed, so the last
            // reading point is recorded.
            book.onPointerUp(bookView, bookView.getPositionX(),
                    bookView.getPositionY());
            book.close();
        }

        if (!resultSet)
        {
            // Result code 4 is returned unless resultSet was set elsewhere.
            setResult(4);
            resultSet = false;
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title window feature has to be requested before setContentView, which Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_html);
        fullScreen = false;
        container = ((FrameLayout)findViewById(R.id.brower_txt_id));
           
        if (book == null)
        {
            String text = getIntent().getStringExtra("FilePath");

            if ((text == null) || ("".equals(text)))
            {
                finish();
            }

            book = (AbstractBook)BookReader.openBook(text);
        }
           
        // Goes through the override below, so the configured orientation decides the result.
        this.setRequestedOrientation(0);
        if (book == null)
        {
            AppUtil.showToast(R.string.tip_openbook_fail);
            finish();
        }

        helper = new ReadSettings();
        bookView = (BookView_Web) findViewById(R.id.bookview);
        bookView.setLongClickable(true);

        webViewClient = new BookWebViewClient(this);
        webChromeClient = new BookChromeClient(this);

        webSettings = bookView.getSettings();
        bookView.setWebViewClient(webViewClient);
        bookView.setWebChromeClient(webChromeClient);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // With caching disabled and the cache cleared, each chapter page is loaded fresh from its
        // URL.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        bookView.clearCache(true);
        bookView.setHapticFeedbackEnabled(false);

        resultSet = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adding a dummy item gives the options menu something to open, and onMenuOpened then
        // replaces it with the custom popup.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyListener != null)
        {
            // The listener gets a null view, so it has to decide from the key code and event
            // alone.
            boolean c = this.keyListener.onKey(null, keyCode, event);
            if (c)
            {
                return c;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyListener != null)
        {
            boolean c = keyListener.onKey(null, keyCode, event);
            if (c)
            {
                return c;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        showMenu();
        // Returning false stops the system options menu from showing, leaving only the custom
        // popup.
        return false;
    }

    @Override
    protected void onPause()
    {
        book.onPointerUp(bookView, bookView.getPositionX(),
                bookView.getPositionY());
        // Stops the rest reminder while the activity is in the background; onResume schedules it
        // again.
        handler.removeMessages(451);
        int minTime = 15000;
        if (savedScreenTimeout != -1)
        {
            // The restored timeout is at least 15000 ms, for example a saved 10000 becomes 15000,
            // while -1 is written back unchanged.
            savedScreenTimeout = savedScreenTimeout > minTime ? savedScreenTimeout
                            : minTime;
        }

        Settings.System.putInt(getContentResolver(),
                "screen_off_timeout", savedScreenTimeout);
        super.onPause();

        NextOrderStore orderStore = NextOrderStore.getInstance();
        orderStore.onBookClosed(UserAccount.getInstance().userName,
                book.getBookItem(), false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webSettings.setMinimumLogicalFontSize(16);
        // Read before applyBrightness runs at the end of this method, so following the system
        // brightness uses a current value.
        screenBrightness = readSystemBrightness() / 255.0F;
        if (!book.isOpened())
        {
            // Opening runs in the background and reports its progress to handleMessage.
            book.openInBackground(handler);
        }

        webSettings.setBuiltInZoomControls(ConfigManager.getInstance().getReadConfig().zoomEnabled);
        webSettings.setSupportZoom(ConfigManager.getInstance().getReadConfig().zoomEnabled);

        if (!ConfigManager.getInstance().getReadConfig().showStatusBar)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        handler.removeMessages(451);
        long doubleJump = ConfigManager.getInstance().getReadConfig().sleepDuration;
        if (doubleJump > 0L)
        {
            handler.sendEmptyMessageDelayed(451,
                        doubleJump * 1 * 1000 * 60);
        }

        try
        {
            // The current system timeout is saved before being replaced, so onPause can write it
            // back.
            savedScreenTimeout = Settings.System.getInt(getContentResolver(),"screen_off_timeout");
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        // lightDuration is in minutes and is raised to at least 15000 ms; for example, 5 gives
        // 300000 ms. A value of 0 leaves the system timeout unchanged.
        int mins = ConfigManager.getInstance().getReadConfig().lightDuration * 60 * 1000;
        if (mins != 0)
        {
            int t = mins > 15000 ? mins : 15000;
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", t);
        }

        // A popup left open across the pause keeps the status bar forced visible, matching the
        // state showMenu sets.
        if ((menuPop != null && menuPop.isShowing()) || (toolPop != null && toolPop.isShowing()))
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        applyBrightness();
        NextOrderStore.getInstance().onBookOpened(book.getBookItem());
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // A configured orientation of 0 requests Android's portrait constant (1), and 1 requests
        // landscape (0); any other value passes the caller's request through.
        switch (ConfigManager.getInstance().getReadConfig().orientation)
        {
            case 0:
                requestedOrientation = 1;
                break;
            case 1:
                requestedOrientation = 0;
                break;
        }

        super.setRequestedOrientation(requestedOrientation);
    }
}
