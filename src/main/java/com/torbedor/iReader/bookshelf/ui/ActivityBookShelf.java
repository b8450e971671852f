/*
 * Runs the main bookshelf screen. It queries the BookShelf database into a grid adapter, opens
 * books in the matching reader activity (optionally behind a cover-opening animation), and
 * supports an edit mode with multi-select, deletion, class filtering, search and a side menu. Much
 * of the work reaches the screen through handleMessage: background tasks and helpers post numbered
 * messages that become list reloads, loading dialogs, single-item refreshes or the next step of a
 * sequence. The shared flags suspended and busy block key and touch input while an animation or
 * the search slide runs. onCreate turns the launch intent into an action; onResume builds the
 * views the first time listView is null and, on every resume, reloads the list and reapplies the
 * theme.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.bookshelf.Class.ClassLayout;
import com.torbedor.iReader.bookshelf.Class.ClassPopup;
import com.torbedor.iReader.bookshelf.SideLeft.OnSlideItemClickListener;
import com.torbedor.iReader.bookshelf.SideLeft.OnSlideStateListener;
import com.torbedor.iReader.bookshelf.SideLeft.SlideMenu_EX;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.bookshelf.chapter.ChapterUpdater;
import com.torbedor.iReader.bookshelf.chapter.DeleteBooksThread;
import com.torbedor.iReader.bookshelf.chapter.IntentMessageFactory;
import com.torbedor.iReader.bookshelf.chapter.OpVersionManager;
import com.torbedor.iReader.bookshelf.chapter.ShelfInitHelper;
import com.torbedor.iReader.bookshelf.chapter.SlideConfig;
import com.torbedor.iReader.bookshelf.chapter.ServerActionHandler;
import com.torbedor.iReader.bookshelf.chapter.TagBooksThread;
import com.torbedor.iReader.bookshelf.cover.BookItemState;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.cover.CoverCacheManager;
import com.torbedor.iReader.bookshelf.head.HeadMsgListener;
import com.torbedor.iReader.bookshelf.head.HeadMsgView;
import com.torbedor.iReader.bookshelf.search.SearchManager;
import com.torbedor.iReader.bookshelf.search.PinyinUtil;
import com.torbedor.iReader.bookshelf.search.SearchDialog;
import com.torbedor.iReader.bookshelf.search.SearchItemListener;
import com.torbedor.iReader.bookshelf.search.SearchShowListener;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.lbs.LbsLocationManager;
import com.torbedor.iReader.lbs.ui.LBSWelcomeActivity;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.market.MarketActivity;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.online.download.BookTaskManager;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWebView;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.AppService;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.thirdplatform.push.PushBookList;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.ui.animation.BookOpenAnimator;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;
import com.torbedor.iReader.ui.extension.dialog.BookDetailDialog;
import com.torbedor.iReader.ui.extension.dialog.DeleteSourceDialog;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.dialog.ListDialog;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.pop.BottomMenuPop;
import com.torbedor.iReader.ui.extension.pop.PopMenu;
import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;
import com.torbedor.iReader.ui.extension.pop.menu.PopManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReaderFree15.Recommend.RecommendDialog;
import com.torbedor.iReaderFree15.Recommend.RecommendManager;

import java.io.File;
import java.util.Set;

public class ActivityBookShelf extends ActivityApplyBase implements DialogCallback, SearchShowListener, SearchItemListener, BackupCallback {
    /**
     * Identity token: onConfirm cancels the running DeleteBooksThread only when it is handed this
     * exact object, so any other argument just drops the syncTask reference.
     */
    private static final Object coverLock = new Object();
    private ImageView_TH iconDown;
    /**
     * Identity token for the exit confirmation: message 10 passes it to onResult, and only a
     * successful result carrying it saves the scroll position and exits the app.
     */
    private static final Object classSelectionToken = new Object();
    ReadSettings readConfig;
    /**
     * Holds the two image views that carry the open and close animation; it is shown only while
     * that animation runs and hidden again by onOpenBookFinished or onActivityResult.
     */
    private AbsoluteLayout animContainer; 
    ImageView coverAnimView; 
    private ImageView contentAnimView; 
    BookOpenAnimator openAnimator; 
    SearchDialog actionDialog; 
    BookShelf_EX bookShelfView; 
    ThemeRelativeLayout headLayout; 
    ImageView_EX_TH searchButton; 
    /**
     * Set while the search slide runs. dispatchKeyEvent, dispatchTouchEvent, onKeyDown and
     * doAnimation ignore input while it is true; onShown, message 211 and onResume clear it.
     */
    boolean busy; 
    private LoadingDialog alertDialog; 
    BookShelfAdapter bookAdapter; 
    View_BookShelfList listView; 
    /**
     * Row count of the latest shelf query, kept for the edit bar's select-all button and its
     * selected/total counts.
     */
    int bookCount; 
    private HeadMsgView headerView; 
    ImageView_TH headCenterView; 
    TitleTextView titleText;
    ImageView_EX_TH headLeftButton, headRightButton; 
    /**
     * True while a book-open or book-close animation is playing. It blocks input like busy and is
     * cleared by onOpenBookFinished, onResume, or onActivityResult when no close animation
     * follows.
     */
    boolean suspended = false; 
    /**
     * Pixel offset of the first visible row's top edge, which is zero or negative when that row is
     * partly scrolled off. It is paired with firstVisiblePosition for setSelectionFromTop.
     */
    int savedScrollTop; 
    /**
     * Adapter position of the first visible row; onResult stores it under BookShelfSelection when
     * the app exits, and onResume reads it back on first setup.
     */
    int firstVisiblePosition; 
    /**
     * Counts back presses for the press-twice-to-exit rule in onKeyDown; onPause resets it to
     * zero.
     */
    int backPressCount; 
    BookShelfMode shelfMode; 
    ClassPopup classWindow; 
    
    /**
     * Copied from the read settings each time getShelfOrderSql runs; 1 (pinyin order) changes
     * where the open animation starts and makes onResume restore the scroll position.
     */
    private int sortType = 0; 
    /**
     * The book last passed to checkBookOpenable; openBookBrowser, deleteCurrentBook,
     * showBookDetail, message 203 and the animation all read it.
     */
    BookShelfItem currentBook = null; 
    
    /**
     * First-run guide overlay, non-null only when onResume loaded it; while it is not GONE,
     * isSideMenuShowing reports true, which suppresses the back key and the startup dialogs.
     */
    ViewGroup guideView;
    
    private OnSlideStateListener slideListener = new BookShelfSideListener(this);
    private OnSlideItemClickListener menuListener = new SideMenuItemListener(this);
    private View.OnClickListener clickListener = new ShelfToolbarClickListener(this);
    private HeadMsgListener headerListener = new ShelfCloudCallback(this);
    /**
     * Posted 3 s after the first back press and removed on the second press or on pause.
     */
    private Runnable backRunnable = new ShelfRefreshTask(this);
    private PopItemListener popMenuListener = new PopMenuListener(this);
    private SlideMenu_EX slideMenu;
    
    TagBooksThread bookTask;
    DeleteBooksThread syncTask;
    /**
     * True while the search button is showing; toggleEditMode slides the button away once and
     * flips it to false, and message 209 slides it back and flips it to true.
     */
    boolean editAnimPending = true; 
    /**
     * Book list taken from the launch intent (message case 7); onResume posts message 3005 to
     * process it, which then sets it back to null.
     */
    private PushBookList pushInfo;
    private Point centerPoint;
    private boolean isReady;
    private RecommendDialog recommendDialog;
    /**
     * Set to 9 when a request-code-9 activity returns, so the next onResume restores the scroll
     * position; onPause and onResume set it back to 0.
     */
    private int resultCode;
    
    /**
     * Called from onPause to turn off the drawing caches that the animation and the class window
     * turn on.
     */
    final void clearDrawingCaches() {
        listView.setDrawingCacheEnabled(false);
        slideMenu.setDrawingCacheEnabled(false);
        coverAnimView.setDrawingCacheEnabled(false);
        contentAnimView.setDrawingCacheEnabled(false);
    }

    /**
     * 删除文件已不存在的书籍记录
     */
    void removeMissingBooks() {
        // Walks every visible (non-hidden) book, in the current sort order, and drops each one
        // whose file no longer exists: search index entry, database row, cover, data directory and
        // book files. The list is reloaded afterwards.
        Cursor cursor = BookShelf.getInstance().query("shelfhide<>1", getShelfOrderSql(), null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            // The Net_Book_Path row is a placeholder with no file behind it, so it is excluded
            // here or it would be deleted on every pass.
            if (!FileUtil.exists(path) && !path.equals("Net_Book_Path")) {
                SearchManager.getInstance().removeBook(path);
                String coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
                int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                BookShelf.getInstance().deleteBook(path);
                FileUtil.delete(path);
                FileUtil.delete(coverPath);
                FileUtil.delete(AppPaths.getBookDataDir(bookId));
                FileUtil.deleteBookFiles(bookId);
            }
        }
        reloadBookList();
    }

    /**
     * 关闭引导层
     */
    void closeGuide() {
        guideView.setVisibility(View.GONE);
        guideView.removeAllViews();
        // Storing this version string stops onResume from loading the guide again on later
        // launches and lets onCreate start the recommendation check.
        ConfigManager.getInstance().putString("iReader_version", "6700");
        if (TextUtils.isEmpty(ConfigManager.getInstance().getString("AT", "")) && Device.getNetType() != -1) {
            ActivityWebView.open("http://ah2.bookapp.example/book/u/p/api.php?Act=safe26Entry", true);
        }
        // Must run after the guide is hidden: isSideMenuShowing reports true while guideView is
        // visible, so the startup dialog would otherwise be skipped.
        checkStartupDialogs();
        ServerActionHandler.getInstance().checkRemoteConfig("http://sys.bookapp.example/book/u/p/api.php?Act=sysini2");
    }

    /**
     * 书架下移，等滚动结束后显示搜索框
     */
    void slideShelfForSearch() {
        // Gives the shelf a negative bottom margin of twice the header height so it has room to
        // move down, then scrolls it by one header height; with a 60 px header the margin is -120
        // and the scroll 60. Message 210 then polls every 50 ms until the scroller finishes and
        // shows the search dialog; message 211 later resets the margin to zero.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bookShelfView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, -(headLayout.getMeasuredHeight() << 1));
        bookShelfView.setLayoutParams(layoutParams);
        bookShelfView.scrollVerticalBy(0, headLayout.getMeasuredHeight());
        handler.sendEmptyMessageDelayed(210, 50L);
    }

    /**
     * 打开书架搜索：书架下移后显示搜索框，动画期间锁住输入
     */
    void openSearch() {
        // busy stays true from here until onShown fires, so taps during the slide cannot open a
        // book or start a second search.
        createSearchDialog();
        busy = true;
        slideShelfForSearch();
    }

    /**
     * 打开/关闭书籍的动画结束
     */
    void onOpenBookFinished() {
        // Clears the input lock and hides the animation layer, then drops the cover drawable from
        // the animation view.
        suspended = false;
        animContainer.setVisibility(View.GONE);
        clearCoverImage();
    }

    /**
     * The dialog is created once and reused; its dismiss listener is attached only at creation,
     * while the item and show listeners are set again on every call.
     */
    void createSearchDialog() {
        if (actionDialog == null) {
            actionDialog = new SearchDialog(this);
            actionDialog.setOnDismissListener(new ShelfRefreshDismissListener(this));
        }
        // dismiss() drops both listeners: set them on every opening.
        actionDialog.setItemListener(this);
        actionDialog.setShowListener(this);
    }
    
    /**
     * 获取书籍封面的x轴位置
     */
    private int getBookCoverX(View awards) {
        // Sums the left offsets from the list, through the row and the item, down to the cover
        // view; for example list 0, row 10, item 120 and cover 8 give x = 138. The result places
        // the animation views over the cover. Item views must sit directly inside a row view.
        ImageView bookCover = (ImageView) awards.findViewById(R.id.book_cover_id);
        View glyph = (View) awards.getParent();
        return listView.getLeft() + awards.getLeft() + glyph.getLeft() + bookCover.getLeft();
    }
    
    /**
     * 获取书籍封面的y轴位置
     */
    private int getBookCoverY(View awards) {
        // Same chain as getBookCoverX but with top offsets, so the animation view lines up
        // vertically with the tapped cover.
        ImageView bookCover = (ImageView) awards.findViewById(R.id.book_cover_id);
        View glyph = (View) awards.getParent();
        return listView.getTop() + awards.getTop() + glyph.getTop() + bookCover.getTop();
    }
    
    /**
     * 图书封面打开动画
     */
    private void doAnimation(View view) {
        /**
         * 动画没结束不执行
         */
        if (suspended || busy)
            return;
       
        // Drawing caches stay on for the length of the animation; clearDrawingCaches turns them
        // off again in onPause.
        coverAnimView.setDrawingCacheEnabled(true);
        contentAnimView.setDrawingCacheEnabled(true);
        
        animContainer.setVisibility(View.VISIBLE);
        
        final BookShelfItemView abspath = (BookShelfItemView) view;
        /**
         * 计算动画初始位置
         */
        int left = getBookCoverX(view);
        final int top = getBookCoverY(view);
        
        AbsoluteLayout.LayoutParams coverLayout = (AbsoluteLayout.LayoutParams) coverAnimView.getLayoutParams();
        AbsoluteLayout.LayoutParams contentLayout = (AbsoluteLayout.LayoutParams) contentAnimView.getLayoutParams();
        coverLayout.x = left;
        contentLayout.x = left;
        coverLayout.y = top;
        contentLayout.y = top;
        
        int width = abspath.coverView.getWidth();
        int height = abspath.coverView.getHeight();

        coverLayout.width = width;
        coverLayout.height = height;
        contentLayout.width = width;
        contentLayout.height = height;
        coverAnimView.setLayoutParams(coverLayout);
        contentAnimView.setLayoutParams(contentLayout);

        // Requires the current book's cover drawable to be a BitmapDrawable at this point; the
        // animator reuses that bitmap as the cover face, with a shared open-book background behind
        // it.
        BitmapDrawable coverBitmap = (BitmapDrawable) currentBook.coverView.getDrawable();
        coverAnimView.setImageDrawable(coverBitmap);
        Bitmap contentBitmap = ImageCache.getInstance().getBitmap(R.drawable.open_book_bg, null);
        contentAnimView.setImageBitmap(contentBitmap);
        
        if (openAnimator == null) {
            openAnimator = new BookOpenAnimator(handler, getApplicationContext());
        }
        openAnimator = new BookOpenAnimator(handler, getApplicationContext());
        
        openAnimator.animListener = new ShelfAnimationListener(this);
        openAnimator.container = animContainer;
        openAnimator.coverDrawable = coverBitmap;
        openAnimator.contentImage = contentAnimView;
        openAnimator.coverImage = coverAnimView;

        /**
         * 初始化结束点位置(以第一个显示电子书的位置为封面结束点)
         */
        centerPoint = new Point();
        // The header message view, when present, shifts every row down by its height, so that
        // height is added into the target y below.
        int headNo = 0;
        if (headerView != null) {
            headNo = headerView.getHeight();
        }
        
        if (listView != null){
            if(listView.getChildCount() > 0) {
                ViewGroup glass = (ViewGroup) listView.getChildAt(0);
                ViewGroup menuItem = (ViewGroup) listView.getChildAt(1);
                View accelerator  = null;
                // When child 0 is the HeadMsgView header, the first book row is child 1. The x of
                // that row's first cover becomes the animator's start point, so all books open
                // from the column of the first book.
                if (glass instanceof HeadMsgView) {
                    accelerator = menuItem.getChildAt(0);
                }
                else {
                    accelerator = glass.getChildAt(0);
                }
                centerPoint.x = getBookCoverX(accelerator);  
                
                // y uses the tapped cover's top inside its own item view, placed under the header
                // at the top of the list, rather than the tapped row's scrolled position.
                int tmp = abspath.coverView.getTop();
                centerPoint.y = listView.getTop() + headNo + tmp;
                openAnimator.startPoint.x = centerPoint.x;
                openAnimator.startPoint.y = centerPoint.y;
            }
        }

        // With pinyin order (sortType 1) the computed point is overridden, and the animation runs
        // from the tapped cover's own position.
        if (sortType == 1) {
            openAnimator.startPoint.x = left;
            openAnimator.startPoint.y = top;
        }
        listView.setDrawingCacheEnabled(true);         
      
        openAnimator.start();
    
    }
   
    /**
     * Types 9 and 10 whose book directory already exists get a repair prompt first; any other
     * type, or a 9 or 10 with no directory, opens straight away. For example, type 9 with an
     * existing directory shows the alert, while type 9 without one calls handleBookOpen.
     */
    void openBookWithCheck(BookShelfItem book,View view, ItemAnimationType anim) {
        if (book.type != 9 && book.type != 10
                || !FileUtil.exists(AppPaths.getBookDirPath(book.filePath))) { 
            handleBookOpen(view, anim);
            
        } else {
            
            String title = getString(R.string.title_fix_lastopen);
            String message = getString(R.string.tips_lastopen_fail);
            AlertDialog alert = new AlertDialog(this, (byte) 0);
            alert.prepare();
            alert.showMessage(message);
            alert.setButtons(R.array.alert_btn_fix_openfail, new Boolean[] { true, false });
            alert.setTitle(title);
            alert.setButtonListener(new BookOpenFixListener(this, alert, book, view, anim));
        }
    }
    
    /**
     * Animation mode plays the cover animation only when openBookEffect is on; when it is off,
     * message 203 opens the book, which rechecks the PDF plugin. NONE calls openBookBrowser
     * directly, so callers such as onSearchItemSelected run checkBookOpenable first.
     */
    void handleBookOpen(View view,ItemAnimationType anim) {

        switch (anim) {
        case Animation:
            if (!ReadManager.getInstance().getSettings().openBookEffect) {
                handler.sendEmptyMessage(203);
                break;
            }
            doAnimation(view);
            break;
        case NONE:
            openBookBrowser();
            break;
        }
    }

    void openOnline(String url) {
        // Leaving for the online store drops edit mode by hiding the bottom bar and setting Pub
        // directly; the url extra is added only when non-empty.
        if (shelfMode == BookShelfMode.Edit && toolPop != null) {
            toolPop.hide();
        }
        shelfMode = BookShelfMode.Pub;
        Intent intent = new Intent(this, ActivityOnline.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * deleteFiles and the detail callback are passed through to the confirm listener, which
     * decides whether files go along with the shelf rows.
     */
    void showDeleteBooksDialog(boolean deleteFiles, BookDetailCallback detail) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DeleteSourceDialog alert = new DeleteSourceDialog(this);
        alert.setBodyView(inflater.inflate(R.layout.alert_delete_base, null));
        alert.showWithTip(R.string.public_remove, R.string.bookshelf_dialog_delete_book);
        alert.setButtonListener(new ShelfDeleteConfirmListener(this, alert, deleteFiles, detail));
    }

    void onBookCoverChanged(boolean changed, BookInfo bookInfo) {
        if (changed) {
            // coverPath is the cover file. The new path is written back into bookInfo and the
            // database before the list reloads at the saved scroll position.
            currentBook.coverPath = AppPaths.getCoverPath(bookInfo.filePath);
            currentBook.setCoverPath(currentBook.coverPath);
            bookInfo.coverPath = currentBook.coverPath;
            currentBook.coverUpdated = true;
            BookShelf.getInstance().updateBook(bookInfo);
            listView.setSelectionFromTop(firstVisiblePosition, savedScrollTop);
            reloadBookList();
        } else {
            // A file path never equals coverLock, so when the cover did not change this call only
            // sets syncTask to null.
            onConfirm(currentBook.filePath);
        }
    }
    
    /**
     * The ClassWindow id lookup keeps a second popup from being added while one is already in the
     * window. The list's drawing cache stays on until hideClassWindow turns it off.
     */
    synchronized void showClassWindow(Set classNames) {
        listView.setDrawingCacheEnabled(true); 
        if (getWindow().findViewById(R.id.ClassWindow) == null) {
            classWindow = new ClassPopup(getApplicationContext());
            classWindow.show(headLayout.getHeight(), classNames);
            addContentView(classWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

            classWindow.setListener(new ShelfClassListener(this));
        }
    }
    
    /**
     * Enables only the child at index and disables all others; an index outside the child range
     * disables every child. onResume uses it for the guide's page indicator.
     */
    static void setOnlyChildEnabled(LinearLayout guide, int index) {
        for (int i = 0; i < guide.getChildCount(); i++) {
            View child = guide.getChildAt(i);
            if (i == index) {
                child.setEnabled(true);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * The default class name, compared case-insensitively, shows the header's centre group instead
     * of a text title; any other class name hides that group and shows the name as text.
     */
    void selectClass(String className) {
        ReadManager.getInstance().getSettings().setCurrentClass(className);
        titleText.setText(className);
        ViewGroup group = (ViewGroup) headCenterView.getParent();
        if (className.equalsIgnoreCase(AppUtil.getString(R.string.bookshelf_class_default_name))) {
            titleText.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        }
    }

    void deleteSelectedBooks(boolean deleteFiles) {
        // With no SD card, a delete that would remove files is refused with a message and nothing
        // is deleted; a shelf-only delete still runs.
        if (!Device.hasSdcard() && deleteFiles) {
            showMessage(AppUtil.getString(R.string.tip_sdcard_file_not_can));
        } else {
            // Pending downloads are paused before the delete thread starts; the thread is given
            // the activity handler.
            PendingDownloadManager.getInstance().pauseAll();
            syncTask = new DeleteBooksThread(handler, deleteFiles);
            syncTask.startTask();
        }
    }
    
    /**
     * Updates one book's visible item in place instead of reloading the whole list. It scans only
     * the rows currently attached to the list (skipping the header), stops at the first item whose
     * tag path matches, and does nothing for a null or empty path or for a book that is off
     * screen.
     */
    private void refreshBookItem(String book, boolean updateCover) {
        if (book == null || book.equals(""))
            return;
        
        int k = listView.getChildCount();
        for (int i = 0; i < k; i++) {
            View child = listView.getChildAt(i);
            if (child == null || child instanceof HeadMsgView) {
                continue;
            }
            LinearLayout grid = (LinearLayout) child;
            int n = grid.getChildCount();
            for (int j = 0; j < n; j++) {
                BookShelfItemView view = (BookShelfItemView) grid.getChildAt(j);
                if (view == null) {
                    continue;
                }
                BookShelfItem item = (BookShelfItem) view.getTag();
                if (item == null) {
                    continue;
                }
                if (item.filePath.equals(book)) {
                    BookCursorCache cache = bookAdapter.cursorCache;
                    // Download progress text and the online flag are copied from the shared
                    // download state, so in-progress downloads show without a database reload.
                    BookItemState state = BookCursorCache.getDownloadState(item.filePath);
                    item.state.progressText = state.progressText;
                    item.state.onlineFlag = state.onlineFlag;
                    
                    BookCoverDrawable d = (BookCoverDrawable) item.coverView.getDrawable();
                    // The cover is loaded only when the caller asks for it (message 116) and the
                    // drawable has not loaded yet.
                    if (updateCover && !d.isLoaded()) {
                        d.load();
                    }
                    if (shelfMode == BookShelfMode.Edit) {
                        int selectState = BookshelfClassStore.getInstance().getState(book);
                        item.setSelectState(selectState);
                    }
                    String label = item.coverPath;
                    // An item without a stored cover path falls back to the path AppPaths derives
                    // from the book file.
                    if (TextUtils.isEmpty(label)) {
                        label = AppPaths.getCoverPath(book);
                    }
                    item.setCoverPath(label);
                    item.coverView.invalidate();
                    return;
                }
            }
        }
    }
    
    /**
     * Sets currentBook and returns true only when the book can go straight to a reader. An
     * online-flagged book resumes its download and its item is refreshed; a missing file brings up
     * the clear-book dialog; a PDF (type 12) without the plugin brings up the download prompt.
     * Each of these returns false.
     */
    boolean checkBookOpenable(BookShelfItem item) {
        currentBook = item;
        
        if (currentBook != null && currentBook.state.onlineFlag != 0) {
            PendingDownloadManager.getInstance().openOnlineBook(currentBook.filePath);

            refreshBookItem(currentBook.filePath, false);
            
            // The same book may be showing in the search dialog's results, so its row there is
            // refreshed too.
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.refreshBookItem(currentBook.filePath);
            }
            return false;
        }
        
        if (currentBook != null && !new File(currentBook.filePath).exists()) {
            String path = currentBook.filePath;
            String bookName = currentBook.name;
            int coverId = currentBook.bookId;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DeleteSourceDialog alert = new DeleteSourceDialog(this);
            alert.setBodyView(inflater.inflate(R.layout.alert_delete_base, null));
            alert.showWithTip(R.string.clear_book_byBookshelf, R.string.clear_other_book);
            alert.setButtonListener(new ShelfSyncOptionListener(this, alert, path));
            return false;
        }
        
        if(currentBook.type == 12 && !Pdf.isPluginAvaliable()) {
            showPdfDownloadDialog();
            return false;
        }
        
        return true;
    }

    void clearCoverImage() {
        // Releases the cover drawable so the hidden animation view does not keep the cover bitmap.
        coverAnimView.setImageDrawable(null);
        coverAnimView.setImageDrawable(null);
    }

    void deleteCurrentBook(boolean deleteFile) {
        if (currentBook != null) {
            if (!Device.hasSdcard() && deleteFile) {
                showMessage(AppUtil.getString(R.string.tip_sdcard_file_not_can));
            } else {
                // Online-flagged books live in the pending download queue, so they are removed
                // there and the queue is saved; other books are removed from the database by row
                // id.
                if (currentBook.state.onlineFlag != 0) {
                    PendingDownloadManager.getInstance().removeTask(currentBook.filePath);
                    PendingDownloadManager.getInstance().saveTasks();
                }
                if (currentBook.state.onlineFlag == 0) {
                    BookShelf.getInstance().deleteBookById(currentBook.id);
                }
                // The reading cache is always removed. The book file, the cover (coverPath is its
                // path) and the data files go only when deleteFile is set.
                FileUtil.delete(AppPaths.getCachePath(currentBook.filePath) + ".cache");
                if (deleteFile) {
                    FileUtil.delete(currentBook.filePath);
                    FileUtil.delete(currentBook.coverPath);
                    FileUtil.delete(AppPaths.getBookDataDir(currentBook.bookId));
                    FileUtil.deleteBookFiles(currentBook.bookId);
                }
                reloadBookList();
            }
        }
    }
    
    /**
     * Returns true when the item is the Net_Book_Path placeholder, after starting the matching
     * screen, so the caller skips the normal open. With launch info, the action goLocal or
     * goMarket (case-insensitive) picks the screen, and anything else opens the online url; with
     * none, the plain online activity starts.
     */
    boolean handleNetBook(BookShelfItem item) {
        if (item.filePath.equals("Net_Book_Path")) {
            if (AppUtil.launchInfo != null) {
                if (AppUtil.launchInfo.action.equalsIgnoreCase("goLocal")) {
                    openLocalBook();
                }
                else if(AppUtil.launchInfo.action.equalsIgnoreCase("goMarket")) {
                    Intent intent=new Intent(this, MarketActivity.class);
                    intent.putExtra("URL", AppUtil.launchInfo.url);
                    startActivityForResult(intent, 7);
                }
                else {
                    ActivityOnline.open(AppUtil.launchInfo.url, 0);
                }
            }
            else {
                startActivity(new Intent(this, ActivityOnline.class));
            }
            ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        return false;
    }

    /** 书籍排序方式 */
    final String getShelfOrderSql() {
        sortType = ReadManager.getInstance().getSettings().sortOrder;
        String order = "";
        switch (sortType) {
            case 0:
                order += " shelfweight desc ,readlasttime desc ";
                break;
            case 1:
                order += " shelfweight desc ,pinyin asc";
                break;
            default:
                break;
        }
        return order;
    }

    void openLbs() {
        // The GPS prompt appears only when location is off but a position is already stored. With
        // a stored position the book page opens; with no position the welcome screen opens, even
        // while location is off.
        if (!LbsLocationManager.getInstance().isLocationEnabled() && !TextUtils.isEmpty(LbsLocationManager.getInstance().getPosition())) {
            AlertDialog alert = new AlertDialog(this, (byte) 0);
            alert.setButtons(R.array.gps_setting_btn_d, new Boolean[] { true, false });
            alert.setTitle(getString(R.string.gps_settings));
            alert.setButtonListener(new LocationSettingsListener(this));
            alert.setCanceledOnTouchOutside(false);
            alert.showMessage(AppUtil.getString(R.string.gps_open_setting));
        } else {
            if (!TextUtils.isEmpty(LbsLocationManager.getInstance().getPosition())) {
                startActivity(new Intent(getApplicationContext(), LBS_BookPage_Activity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), LBSWelcomeActivity.class));
            }
            ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    
    private void openTxtBook(String path) {
        EventStat.onEvent("AE100"); 
        Intent i = new Intent(this, Activity_BookBrowser_TXT.class);
        i.putExtra("FilePath", path);
        // Request code 4 matches openBookBrowser, so onActivityResult handles the return the same
        // way.
        startActivityForResult(i, 4);
    }
    
    /**
     * Switching into Edit disables clicks on the search button, slides it out once if
     * editAnimPending, and resets the popup's selected count to 0. Both directions then rebuild
     * the list and the bottom bar for the new mode.
     */
    final void toggleEditMode() {
        switch (shelfMode) {
        case Edit:
            shelfMode = BookShelfMode.Pub;
            break;
        case Pub:
            shelfMode = BookShelfMode.Edit;
            searchButton.setClickable(false); 
            if (editAnimPending) {
                PinyinUtil.slideAndShow(searchButton, 0.0F, 1.0F, View.GONE);
                editAnimPending = !editAnimPending;
            }
            PopManager.getInstance().updateCount(Integer.valueOf(0));
            break;
        }
        refreshShelfAfterMode();
        updateBottomMenu();
    }
    
    final void showMessage(String msg) {
        // Any loading dialog is closed first so the message does not sit behind it.
        dismissAlert();
        AppUtil.showDialogMessage(msg);
    }
    
    final void saveScrollPosition() {
        View view = listView.getChildAt(0);
        ViewGroup child = (ViewGroup) view;
        // With no children, only the position is updated and savedScrollTop keeps its old value.
        if (child != null) {
            savedScrollTop = child.getTop();
        }
        
        firstVisiblePosition = listView.getFirstVisiblePosition();
    }
    
    private void showLoadingDialog(String msg) {
        // A showing dialog is reused with the new text, otherwise a new one is created; the
        // dismiss listener is set again either way.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(msg);
        } else {
            alertDialog = new LoadingDialog(this);
            alertDialog.setMessage(msg);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } 
        alertDialog.setOnDismissListener(new ShelfDismissListener(this));
    }
    
    final void refreshShelfAfterMode() {
        saveScrollPosition();
        // Clearing the selection states means every mode switch starts with nothing selected.
        BookshelfClassStore.getInstance().clearStates();
        bookAdapter.setShowCovers(shelfMode == BookShelfMode.Edit);
        int position = listView.getFirstVisiblePosition();
        // Uses the position read here, not the saved field, together with the offset
        // saveScrollPosition just stored.
        listView.setSelectionFromTop(position, savedScrollTop);
        reloadBookList();
    }
    
    private void updateEditMenu() {
        AliquotLinearLayout_EX layout = ((BottomMenuPop) toolPop).getContentLayout();
        // Menu item 3 (select all) is enabled while there are books.
        if (bookCount == 0) {
            layout.disableItem(3);
        } else {
            layout.enableItem(3);
        }
        
        if (toolPop != null) {
            // updateButtons receives the total and selected counts, which drive the bar's button
            // states.
            int selectedCount = BookshelfClassStore.getInstance().getStateCount();
            int bookCount = this.bookCount;
            ((BottomMenuPop) toolPop).updateButtons(bookCount, selectedCount);
        }
        
        PopManager.getInstance().updateCount(Integer.valueOf(BookshelfClassStore.getInstance().getStateCount()));
    }
    
    /** 编辑模式底栏设置 */
    private synchronized void updateBottomMenu() {
        switch (shelfMode) {
        case Edit:
            toolPop = new BottomMenuPop(getApplicationContext());
            toolPop.bindActivity(this);
            toolPop.show();
            toolPop.setPopListener(new PopFinishListener(this));
            ((BottomMenuPop) toolPop).setItemsListener(new ShelfActionListener(this));
            updateEditMenu();
            break;
        case Pub:
            if (toolPop != null) {
                toolPop.hide();
            }
            break;
        default:
        }
    }

    /**
     * Collapses the class popup vertically over 300 ms, keeping the final frame, and hands its
     * grandparent group to the animation listener. It returns true only when an animation started,
     * so dispatchKeyEvent consumes the key; the list's drawing cache is turned off either way.
     */
    final synchronized boolean hideClassWindow() {
        ClassLayout window = (ClassLayout) getWindow().findViewById(R.id.ClassWindow);
        boolean hidden = false;
        if (window != null) {
            ViewGroup group = (ViewGroup) window.getParent().getParent();
            if (group != null) {
                ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f);
                anim.setDuration(300);
                anim.setFillAfter(true);
                window.startAnimation(anim);
                anim.setAnimationListener(new ClassHideAnimationListener(this, group));
                hidden = true;
            }
        }
        listView.setDrawingCacheEnabled(false); 
        return hidden;
    }
    
    final void reloadBookList() {
        // Closes the adapter's previous cursor before querying again.
        try {
            Cursor cursor = null;
            if (bookAdapter != null && bookAdapter.cursorCache != null) {
                Cursor cur = bookAdapter.cursorCache.getCursor();
                if (cur != null) {
                    cur.close();
                }
            }
            String where = null;
            String[] pars = null;

            StringBuilder sql = new StringBuilder();
            String className = ReadManager.getInstance().getSettings().currentClass;
            if (!TextUtils.isEmpty(className) && !className.equals(AppUtil.getString(R.string.bookshelf_class_default_name))) {
                // A class filter is added only for a named class other than the default, with the
                // name bound as a query argument.
                sql.append("class== ? and ");

                pars = new String[] { className };
            }
            // Edit mode lists only visible books and excludes rows weighted -1000. In Pub mode AND
            // binds tighter than OR, so the clause reads (class filter and shelfhide<>1) or
            // shelfweight = -1000, and rows weighted -1000 appear in every class.
            if (shelfMode == BookShelfMode.Edit) { 
                sql.append("shelfhide<>1 and shelfweight<> -1000");
            } else {
                sql.append("shelfhide<>1 or shelfweight== -1000");
            }
            
            where = sql.toString();
            
            String order = getShelfOrderSql();
            cursor = BookShelf.getInstance().query(where,order,pars);
            /** 重刷数据 */
            if (bookAdapter == null) {
                // The grid size is computed only when the adapter is first built. Rows come from
                // the usable height divided by the item height: a 1280 px display with 80 px top
                // padding and 300 px items gives 1200/300 = 4 rows.
                Display display = getWindowManager().getDefaultDisplay();
                int topPadding = ((View) listView.getParent()).getPaddingTop();
                int height = display.getHeight() - topPadding;
                
                int itemHeight = listView.getEdgeHeight();
                int rowCount = height / itemHeight;
                Context context = AppUtil.getAppContext();
                int columnCount = 0;
                int itemWidth = ScreenUtil.getCellWidth(getApplicationContext());
                int edgeWidth = listView.getEdgeWidth();
                int width = 0;
                width = display.getWidth();
                // The width is the shorter display side unless the orientation setting is 1, when
                // it is the longer side, so the column count follows the reading orientation
                // rather than the current rotation.
                if (ReadManager.getInstance().getSettings().orientation != 1) {
                    if (width > display.getHeight()) {
                        width = display.getHeight();
                    }
                } else {
                    if (width < display.getHeight()) {
                        width = display.getHeight();
                    }
                }
                // Columns equal (width minus both edges) divided by the cell width, with a minimum
                // of 3; for example (720 - 2*20)/160 = 4 columns.
                int padding = edgeWidth << 1;
                columnCount = (width - padding) / itemWidth;

                if (columnCount < 3) columnCount = 3;
                
                bookAdapter = new BookShelfAdapter(context, cursor, columnCount, rowCount);
                
                listView.setAdapter(bookAdapter);

            } else {
                // Later reloads swap in the new cursor and keep the existing adapter and grid
                // size.
                bookAdapter.swapCursor(cursor);
            }
            bookCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** 重刷封界面面图片 */
        bookAdapter.setShowCovers(shelfMode == BookShelfMode.Edit);
    }

    void showSortDialog() {
        ListDialog dialog = new ListDialog(this);
        dialog.showMenu(AppUtil.getString(R.string.book_menu_sort), PopupMenuFactory.sortItems(), 19,
                new SortSelectListener(this, dialog));
    }

    void openSettings() {
        // Request code 7 falls into the default branch of onActivityResult.
        startActivityForResult(new Intent(this, ActivitySettingDefault.class), 7);
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    void showFeedbackDialog() {
        FeedbackDialog dialog = new FeedbackDialog(this);
        String title = getResources().getString(R.string.dialog_menu_feed);
        String message = getResources().getString(R.string.feedbackmessage);
        AppUtil.getString(R.string.feedback_response);
        dialog.setTitleAndHint(title, message);
        dialog.show();
        dialog.setButtonListener(new FeedbackSubmitListener(this, dialog));
        dialog.setRightIcon(R.drawable.my_feedback);
        dialog.showItems(new Integer[] { Integer.valueOf(1) });
        dialog.setConfirmListener(new FeedbackLinkListener(this, dialog));
    }

    void openAbout() {
        startActivity(new Intent(this, ActivityAbout.class));
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    void showCloudLoginDialog() {
        AlertDialog alert = new AlertDialog(this, (byte) 0);
        alert.prepare();
        alert.showMessage(AppUtil.getResources().getString(R.string.cloud_bind_phone_msg));
        alert.setButtons(R.array.alert_cloud_login, new Boolean[] { true, false });
        alert.setTitle(AppUtil.getString(R.string.tanks_tip));
        alert.setButtonListener(new WebViewOpenListener(this, alert));
    }

    /**
     * Uses a bottom-to-top transition instead of the side slide the other screens use.
     */
    final void openLocalBook() {
        startActivity(new Intent(this, ActivityLocalBook.class));
        ScreenUtil.overrideTransition(this, R.anim.slide_in_bottom_500, R.anim.slide_out_top_ac);
    }

    final void openBookBrowser() {
        // The reading experience upload check runs for the current user before the reader opens.
        ReadExpManager.getInstance().checkAutoUpload(UserAccount.getInstance().userName);
        
        String path = currentBook.filePath;
        Intent i = null;
        // Types 3 and 4 open in the HTML reader, 12 in the PDF reader, and every other type in the
        // text reader; request code 4 lets onActivityResult play the closing animation.
        switch (currentBook.type) {
            case 3:
            case 4:
                i = new Intent(this, Activity_BookBrowser_HTML.class);
                break;
            case 12:
                i = new Intent(this, ActivityPDF.class);
                break;
            default:
                i = new Intent(this, Activity_BookBrowser_TXT.class);
        }
        i.putExtra("FilePath", path); 
        startActivityForResult(i, 4);
    }
    
    private void showPdfDownloadDialog() {
        // confirm alert.
        String title1 = AppUtil.getString(R.string.ask_tital);
        String message1 = getResources().getString(R.string.tanks_tip_confirm_download_pdf);
        // When the plugin library failed to load, the prompt shows the plugin error text instead
        // of the download question.
        if(Pdf.isPlugLibError) {
            message1 = getResources().getString(R.string.tanks_tip_pluginerr);
        }

        AlertDialog alert = new AlertDialog(this, (byte) 0);
        alert.prepare();
        alert.showMessage(message1);
        alert.setButtons(R.array.alert_btn_d, new Boolean[] { true, false });
        alert.setTitle(title1);
        alert.setButtonListener(new PluginOpenListener(this, alert));
    }

    /**
     * 全选/取消全选当前分类下的书籍
     */
    void toggleSelectAll() {
        // Uses the same class and edit-mode filter as reloadBookList so the count matches the
        // grid.
        StringBuilder sql = new StringBuilder();
        String[] pars = null;
        String className = ReadManager.getInstance().getSettings().currentClass;
        if (!TextUtils.isEmpty(className) && !className.equals(AppUtil.getString(R.string.bookshelf_class_default_name))) {
            sql.append("class== ? and ");
            pars = new String[] { className };
        }
        sql.append("shelfhide<>1 and shelfweight<> -1000");
        Cursor cursor = BookShelf.getInstance().query(sql.toString(), getShelfOrderSql(), pars);
        bookCount = cursor.getCount();
        // When the selected count differs from the book count, every book except the Net_Book_Path
        // placeholder is selected and its visible item refreshed; when they are equal, all
        // selections are cleared. For example, 10 books with 3 selected becomes 10 selected, and
        // 10 of 10 becomes none.
        boolean selectAll = bookCount != BookshelfClassStore.getInstance().getStateCount();
        if (bookCount != BookshelfClassStore.getInstance().getStateCount()) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                if (selectAll) {
                    if (path.equals("Net_Book_Path")) {
                        continue;
                    }
                    BookshelfClassStore.getInstance().setState(path, Integer.valueOf(1));
                }
                refreshBookItem(path, false);
            }
            cursor.close();
        } else {
            BookshelfClassStore.getInstance().clearStates();
            bookAdapter.notifyDataSetInvalidated();
        }
        if (toolPop != null) {
            ((BottomMenuPop) toolPop).updateButtons(bookCount, BookshelfClassStore.getInstance().getStateCount());
        }
        PopManager.getInstance().updateCount(Integer.valueOf(BookshelfClassStore.getInstance().getStateCount()));
    }
    
    private void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Nulling the field makes the next showLoadingDialog build a new dialog.
        alertDialog = null;
    }
    
    private boolean isSideMenuShowing() {
        // Reports true while the guide overlay exists and is not GONE.
        if (guideView != null) {
            if (guideView.getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }
    
    final void checkStartupDialogs() {
        // isStartupDialogShown and showStartupDialog come from the base activity; the dialog is
        // held back while the guide is visible, and closeGuide calls this again once it is hidden.
        if (!isStartupDialogShown() && !isSideMenuShowing()) {
            showStartupDialog();
        }
    }
    
    @Override
    public final void onCancel() {
    }
    
    /**
     * 获取到MSG 并处理
     */
    @Override
    protected final void handleMessage(Message msg) {
        // Message 10 continues the exit path through onResult with the class selection
        // token.
        switch (msg.what) {
        case 10:
            onResult(true, classSelectionToken);
            break;
        // Clears the cover cache before refreshing, so the book's cover is loaded again from disk.
        case 116:
            CoverCacheManager.clearCache();
            refreshBookItem((String) msg.obj, true);
            break;
        // Download progress arrives as a serialized UpdateRequest in the message data; only the
        // matching visible item is refreshed.
        case 121:
            UpdateRequest request = (UpdateRequest) msg.getData().getSerializable("downloadInfo");
            refreshBookItem(request.filePath, false);
            listView.invalidate();
            break;
        // Download finished: a toast with the file name, then the item is refreshed in the grid
        // and, when open, in the search dialog.
        case 122:
            String stat = getResources().getString(R.string.download_complete);
            AppUtil.showToast(FileUtil.getFileName((String) msg.obj) + stat);
            refreshBookItem((String) msg.obj, false);
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.refreshBookItem((String) msg.obj);
            }
            break;
        case 124:
            refreshBookItem((String) msg.obj, false);
            break;
        case 140:
            refreshBookItem((String) msg.obj, false);
            break;
        // Shows the loading dialog with the remove-all text; message 202 later reloads the list,
        // updates the edit bar and closes it.
        case 201:
            int msgId = R.string.tip_bookshelf_removeAll_book;
            String msgStr = AppUtil.getString(msgId);
            showLoadingDialog(msgStr);
            break;
        case 202:
            reloadBookList();
            updateEditMenu();
            dismissAlert();
            break;
        // Opens currentBook in a reader; handleBookOpen posts this when the open effect is off,
        // and it rechecks the PDF plugin first.
        case 203:
            if (currentBook.type == 12 && !Pdf.isPluginAvaliable()) {
                showPdfDownloadDialog();
                break;
            }
            openBookBrowser();
            break;
        case 204:
            reloadBookList();
            break;
        case 205:
            showLoadingDialog(AppUtil.getString(R.string.tip__book_2_shelf));
            break;
        // Records that SD card books have been added to the shelf, then reloads and closes the
        // loading dialog.
        case 206:
            ConfigManager.getInstance().putBoolean("sdcard_book_2_shelf", true);
            reloadBookList();
            dismissAlert();
            break;
        // Leaves edit mode first when it is active, so the list reload below runs with the Pub
        // filter.
        case 207:
            if (shelfMode == BookShelfMode.Edit) {
                toggleEditMode();
            }
            reloadBookList();
            dismissAlert();
            break;
        case 208:
            showLoadingDialog((String) msg.obj);
            break;
        // Slides the search button back in if edit mode hid it, and flips editAnimPending so it is
        // not shown twice.
        case 209:{
            if (!editAnimPending) {
                PinyinUtil.slideAndShow(searchButton, 1.0F, 0.0F, View.VISIBLE);
                editAnimPending = !editAnimPending;
            }
        }
            break;
        // Polls every 50 ms until the shelf scroller settles, then shows the search dialog opened
        // by openSearch.
        case 210: {
            if (bookShelfView.scroller.isFinished()) {
                actionDialog.show();
            } else {
                handler.sendEmptyMessageDelayed(210, 50); 
            }
        }
            break;
        // Once scrolling stops, the shelf margin goes back to zero, the search button is restored
        // through message 209 and input is unlocked; while it still scrolls, this message posts
        // itself again every 50 ms.
        case 211: {
            if (bookShelfView.scroller.isFinished()) {
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) bookShelfView.getLayoutParams();
                layout.setMargins(0, 0, 0, 0);
                bookShelfView.setLayoutParams(layout);
                handler.sendEmptyMessage(209);
                busy = false;
            } else {
                handler.sendEmptyMessageDelayed(211, 50);
            }
        }
            break;
        case 600:
            BookTaskManager.getInstance().finishPendingTask();
            break;
        case 3002:
            reloadBookList();
            break;
        case 3003:
            // Only one recommendation dialog is shown at a time.
            if(recommendDialog == null || !recommendDialog.isShowing()) {
                recommendDialog = new RecommendDialog(this, (byte) 0);
                recommendDialog.show();
            }
            break;
        case 3004:
            reloadBookList();
            break;
        case 3005:
            try {

                // pushInfo is cleared in finally, so the push list is handled at most once even if
                // processing throws.
                PushManager.getInstance().processBookList(pushInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                pushInfo = null;
            }
            
            break;    
        default:
            break;
        }
    }

    @Override
    public final void onSearchItemSelected(BookShelfItem item) {

        // The placeholder item opens its own screen; any other book must pass checkBookOpenable,
        // then opens with no animation because there is no grid view to animate from.
        if (handleNetBook(item)) {
            return;
        }

        boolean openable = checkBookOpenable(item);
        if (openable) {
            openBookWithCheck(item, null, ItemAnimationType.NONE);
        }
    }

    @Override
    public final void onConfirm(Object arg0) {
        // Only the coverLock token cancels the running delete task; in every case the task
        // reference is dropped.
        if(arg0.equals(coverLock) && syncTask != null) {
            syncTask.cancel();
        }
        syncTask = null;
    }

    @Override
    public final void onResult(boolean success, Object arg1) {
        if (classSelectionToken.equals(arg1)) {
            if (success) {
                // The position saved here is read back by onResume the next time the shelf is
                // built.
                ConfigManager.getInstance().putInt("BookShelfSelection", firstVisiblePosition);
                AppUtil.exitApp();
            }
        }
    }
    
    @Override
    public final void onShown() {
        // Called once the search dialog is showing; it releases the input lock set by openSearch.
        busy = false;
    }

    protected final void showBookDetail() {
        if(currentBook != null){
            // Reloads the book row from the database by id so the dialog shows current data. Types
            // 9 and 10 with a non-zero downStatus get the longer menu, and every other book gets
            // the short one.
            int bookId = currentBook.id;
            BookInfo bookInfo = BookShelf.getInstance().queryBookById(bookId); 
            BookDetailDialog dialog = new BookDetailDialog(this, bookInfo);
            dialog.setMenuListener(new ShelfBookOptionListener(this,dialog,bookInfo));
            if((bookInfo.type == 9 || bookInfo.type == 10) && bookInfo.downStatus != 0){
                dialog.setMenuItems(PopupMenuFactory.bookDetailItems());
            }else{
                dialog.setMenuItems(PopupMenuFactory.bookDetailShortItems());
            }
            dialog.setCallback(new ShelfCoverListener(this,dialog,bookInfo));
            dialog.init();
            dialog.show();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        
        // All keys are swallowed while an animation or the search slide is running.
        if (suspended || busy) {
            return true;
        }
        
        if (classWindow != null) {
            // While the class popup exists, a key-down of back, menu or search closes it and is
            // consumed; the switch falls through to default, so nothing else happens on other
            // actions.
            switch (evt.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (evt.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MENU:
                        case KeyEvent.KEYCODE_SEARCH:
                            if (hideClassWindow()) {
                                return true;
                            }
                            break;
                    }
                default:
            }

        }
        if (headerView != null) {
            // The header message view is locked while the shelf is shifted aside.
            headerView.setLocked(bookShelfView.isScrolled());
        }
        
        // Keys go first to the base activity's interceptor and then to the edit bar popup; only
        // when neither takes the key does the normal dispatch run.
        if (interceptKeyEvent(evt)) {
        } else if (dispatchPopKeyEvent(toolPop, evt)) { 
        } else {
            return super.dispatchKeyEvent(evt);
        }
        return true;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        if (suspended || busy) {
            return true;
        }
        
        if (headerView != null) {
            headerView.setLocked(bookShelfView.isScrolled());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // The field is reset here, and request 9 below sets it again; the resultCode parameter
        // shadows the field.
        this.resultCode = 0;

        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (animContainer.getVisibility() == View.VISIBLE) {
                animContainer.setVisibility(View.GONE);
            }
            switch (requestCode) {
                case 4:
                    // Returning from a reader (request 4) with result 4 and the open effect on
                    // plays the closing animation while input stays suspended; in every other case
                    // suspended is cleared at once.
                    if (openAnimator != null) {
                        int textAnim = ReadManager.getInstance().getSettings().openBookEffect ? 1 : 0;
                        if (textAnim == 1 && resultCode == 4) {
                            animContainer.setVisibility(View.VISIBLE);
                            suspended = true;
                            openAnimator.finish();
                        } else {
                            suspended = false;
                        }

                    }
                    // Refreshes the book's row in an open search dialog, since reading may have
                    // changed its state.
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.refreshItemView(null, currentBook);
                    }
                    break;
                case 9: 
                    this.resultCode = 9;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            suspended = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The is_full_feature string resource chooses between the full shelf and a single-book
        // mode that goes straight to a reader.
        if (Boolean.parseBoolean(getString(R.string.is_full_feature))) {
            getWindow().clearFlags(1024);
            readConfig = new ReadSettings();
            EventStat.onEvent("AE100");
            IntentMessageFactory.getInstance();
            Message message = IntentMessageFactory.parseIntent(getIntent());
            // IntentMessageFactory turns the launch intent into a message code, and each case
            // starts the matching action before the shelf is shown.
            switch (message.what) {
                case 1:
                    ChapterUpdater.getInstance().checkOnlineUpdates(false);
                    break;
                case 2:
                    UpdateManager.getInstance().requestUpdate();
                    break;
                // Opens a file passed in from outside: CHM and PDB open in the HTML reader, PDF in
                // the PDF reader (or the plugin prompt when the plugin is missing), everything
                // else in the text reader. Request code 6 falls into the default branch of
                // onActivityResult.
                case 3: {
                    BookFileInfo info = (BookFileInfo) message.obj;
                    Class<?> browserClass;
                    if (!info.isChm() && !info.isPdb()) {
                        if (info.isPdf()) {
                            if (!Pdf.isPluginAvaliable()) {
                                showPdfDownloadDialog();
                                break;
                            }
                            browserClass = ActivityPDF.class;
                        } else {
                            browserClass = Activity_BookBrowser_TXT.class;
                        }
                    } else {
                        browserClass = Activity_BookBrowser_HTML.class;
                    }
                    Intent intent = new Intent(this, browserClass);
                    intent.putExtra("FilePath", info.getAbsolutePath());
                    startActivityForResult(intent, 6);
                    break;
                }
                case 4:
                    ActivityOnline.open((String) message.obj, message.arg1);
                    break;
                case 5:
                    finish();
                    break;
                case 6:
                    switch (message.arg1) {
                        case 6:
                            openDownloadUrl((String) message.obj);
                            break;
                        case 7: {
                            AppDownloadTask task = (AppDownloadTask) message.obj;
                            if (task == null) {
                                AppUtil.showToast(R.string.apk_download_fail);
                                break;
                            }
                            startAppDownload(task);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 7:
                    // The push list is only stored here; onResume posts message 3005 to process it
                    // once the shelf is built.
                    pushInfo = (PushBookList) message.obj;
                    break;
                case 8:
                    startActivityForResult(new Intent(this, ActivityPlugin.class), 7);
                    ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
                    break;
                default:
                    break;
            }
            ShelfInitHelper.getInstance();
            // The home-screen shortcut is requested once, and the HasAddShorCut flag stops later
            // launches from sending it again.
            if (!ConfigManager.getInstance().getBoolean("HasAddShorCut", false)) {
                // 创建桌面快捷方式
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(R.string.app_name));
                intent.putExtra("duplicate", false);
                ComponentName name = new ComponentName(getPackageName(), "com.chaozh.iReader.ui.activity.WelcomeActivity");
                Intent launchIntent = new Intent("android.intent.action.MAIN").setComponent(name);
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                launchIntent.addFlags(268435456);
                launchIntent.addFlags(2097152);
                intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
                intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                sendBroadcast(intent);
                ConfigManager.getInstance().putBoolean("HasAddShorCut", true);
            }
            ChapterUpdater.getInstance().checkOnlineUpdates(true);
            // Recommendations are checked only when the guide-completion version string is already
            // stored, which rules out the first launch.
            if (ConfigManager.getInstance().getString("iReader_version", "").equals("6700")) {
                RecommendManager.getInstance().checkInBackground();
            }
        } else {
            super.onCreate(bundle);
            isReady = false;
            ConfigManager.getInstance().putString("iReader_version", "6700");
            ConfigManager.getInstance().putBoolean("lealterms", true);
            try {
                // Single-book mode: the book id comes from a string resource, where 999 opens the
                // first book in shelf order and any other value opens the book with that id. A
                // parse or query failure is printed and ignored.
                int bookId = Integer.parseInt(getString(R.string.zz_opendbook));
                if (bookId == 999) {
                    Cursor cursor = BookShelf.getInstance().query("shelfhide<>1", getShelfOrderSql(), null);
                    BookShelf.getInstance();
                    cursor.moveToFirst();
                    openTxtBook(cursor.getString(cursor.getColumnIndex("path")));
                } else {
                    openTxtBook(BookShelf.getInstance().queryBook(bookId).filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // One placeholder item lets the menu key reach onMenuOpened, which shows the custom
        // PopMenu instead.
        menu.add("menu");
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppService host = AppService.getInstance();
        AppUtil.getAppContext();
        // Stops the app service when the shelf activity is destroyed.
        host.stop();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (suspended || busy)
            return true; 
            
        // While the shelf is shifted aside, any key first snaps it back to its edge and is
        // consumed.
        if (bookShelfView != null && bookShelfView.isScrolled()) {
            bookShelfView.snapToEdge();
            return true;
        }
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            
            // The first back press shows a toast and posts backRunnable after 3 s; a second press
            // while the count is above 1 removes that runnable and exits. For example, presses 1
            // and 2 in quick succession give a toast and then exit. Back is always consumed, even
            // while the guide shows.
            if (!isSideMenuShowing() && !suspended && !busy) {
                backPressCount++;
                if (backPressCount == 1) {   
                    AppUtil.showToast(R.string.app_exist);
                    handler.postDelayed(backRunnable, 3000);
                } else {
                    handler.removeCallbacks(backRunnable);
                    AppUtil.exitApp();
                }
            }
            return true;
        default:
            
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        
        // Returning false stops the system menu; the custom popup is built on each open and not
        // shown while the guide is visible or the shelf is shifted aside.
        if (isSideMenuShowing() || bookShelfView.isScrolled()) {
            return false;
        }
        
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
        menuPop = (PopMenu) inflater.inflate(R.layout.menu, null);
        PopMenu menuItem = (PopMenu) menuPop;
        menuItem.setItems(PopupMenuFactory.buildBookshelfMenu(getApplicationContext()));
        
        menuPop.bindActivity(this);
        menuPop.setPopListener(popListener);
        ((PopMenu) menuPop).setItemListener(popMenuListener);
        menuPop.show();
        
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resultCode = 0;
        // Popups are closed and the back counter reset so returning to the shelf starts clean.
        dismissPops();
        backPressCount = 0;
        handler.removeCallbacks(backRunnable);
        clearDrawingCaches();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * 每次进入Activity都会被调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        /** 初始化bookshelf_main界面 */
        if (listView == null) {
            setContentView(R.layout.bookshelf_main);
            // The guide overlay loads until closeGuide stores the version string; its second child
            // is the page indicator, and only its first dot starts enabled.
            if (!ConfigManager.getInstance().getString("iReader_version", "").equals("6700")) { // 首次进入
                // 加载引导层
                guideView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bookshelf_gui, null);
                addContentView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                ScrollerFullScreenHorizontal scroller = (ScrollerFullScreenHorizontal) guideView.findViewById(R.id.h_scroller);
                LinearLayout guide = (LinearLayout) guideView.getChildAt(1);
                guideView.setDrawingCacheEnabled(true);

                setOnlyChildEnabled(guide, 0);
                scroller.setScrollListener(new ShelfSlideAnimatorCallback(this, guide));
            }

            /** 初始化首页书架 */
            bookShelfView = (BookShelf_EX) findViewById(R.id.main_bookshelf);
            slideMenu = (SlideMenu_EX) findViewById(R.id.slide_left_Id);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            slideMenu.setWidthByPercent(width);
            

            bookShelfView.setSideListener(slideListener);
            headLayout = (ThemeRelativeLayout) findViewById(R.id.bookShelf_head_ID);
            animContainer = (AbsoluteLayout) findViewById(R.id.bookshelf_container);
            coverAnimView = (ImageView) findViewById(R.id.display_cover);
            contentAnimView = (ImageView) findViewById(R.id.display_content);
            
            listView = (View_BookShelfList) findViewById(R.id.bookShelf_GridShelf_ID);
            HeadMsgView.getInstance();
            headerView = HeadMsgView.create(getApplicationContext());
            listView.addHeaderView(headerView);
            headerView.loadMessages();
            headerView.setListener(headerListener);
            headLeftButton = (ImageView_EX_TH) findViewById(R.id.bookShelf_head_left_ID);
            headRightButton = (ImageView_EX_TH) findViewById(R.id.bookShelf_head_Right_ID);
            headCenterView = (ImageView_TH) findViewById(R.id.bookShelf_head_Center_ID);
            iconDown = (ImageView_TH) findViewById(R.id.bookShelf_icon_down);
            
            headLeftButton.setOnClickListener(clickListener);
            headRightButton.setOnClickListener(clickListener);
            ((ViewGroup)headCenterView.getParent()).setOnClickListener(clickListener);
            registerForContextMenu(listView);
            
            // Restores the position saved when the app last exited; the shelf always starts in Pub
            // mode.
            firstVisiblePosition = ConfigManager.getInstance().getInt("BookShelfSelection", 0);
            shelfMode = BookShelfMode.Pub; 
            titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        }
        
        listView.setDrawingCacheEnabled(false);
        
        // The book store is reloaded before the list so changes made by other screens are shown.
        BookShelf.getInstance().reloadAll();
        
        reloadBookList();

        /** 初始化搜索书架按钮 */
        if(searchButton==null){
            searchButton = (ImageView_EX_TH) findViewById(R.id.ibt_search);
            searchButton.setOnClickListener(new ToggleBarClickListener(this));
        }
        // Item listeners are set again on every resume and the adapter is reattached, because
        // reloadBookList may have just created it.
        bookAdapter.setOnItemClickListener(new BookShelfItemClickListener(this)); //单击，长按响应
        bookAdapter.setOnItemLongClickListener(new BookShelfItemSelectListener(this));
        listView.setAdapter(bookAdapter);
        // The scroll position is restored only for pinyin order or when a request-code-9 activity
        // has just returned.
        if (sortType == 1 || resultCode == 9) {
            listView.setSelectionFromTop(firstVisiblePosition, savedScrollTop);
        }
        this.resultCode = 0;

        slideMenu.bindData(SlideConfig.getInstance().getSlideLines(), menuListener);

        if(OpVersionManager.getInstance().isOpVersionEnabled()){
            findViewById(R.id.new_icon_ID).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.new_icon_ID).setVisibility(View.GONE);
        }
        
        String className = ReadManager.getInstance().getSettings().currentClass;
        ViewGroup group = (ViewGroup)headCenterView.getParent();
        // With no class stored, the title text falls back to the app name but stays hidden behind
        // the centre group, as it does for the default class.
        if (TextUtils.isEmpty(className)) {
            className = AppUtil.getString(R.string.app_name);
            titleText.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
        } else {
            if (className.equalsIgnoreCase(AppUtil.getString(R.string.bookshelf_class_default_name))) {
                titleText.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
            }
        }
        titleText.setText(className);
        titleText.setTextColor();
        titleText.setOnClickListener(clickListener);
        
     
        listView.loadBitmaps(true);
        headLayout.setTheme();
        headLeftButton.setTheme();
        headRightButton.setTheme();
        headCenterView.setTheme();
        headerView.applyTheme();
        searchButton.setTheme();
        // Push processing is posted 500 ms later rather than run during resume.
        if (pushInfo != null) {
            AppUtil.sendMessageDelayed(3005, null, 500L);
        }
        
        suspended = false;
        busy = false;
        
        // Remote config is skipped while the guide is showing, because closeGuide runs the same
        // check when the guide is dismissed.
        if (guideView == null || guideView.getVisibility() != View.VISIBLE) {
            ServerActionHandler.getInstance().checkRemoteConfig("http://sys.bookapp.example/book/u/p/api.php?Act=sysini2");
        }
        
        HeadMsgView.getInstance();
        headerView.startRotation(); 
        
        UpdateManager.getInstance().checkAutoUpdate();
        
        checkStartupDialogs();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
       
        super.onStop();
        try {
            if (listView != null) {
                listView.setDrawingCacheEnabled(false);
            }
            HeadMsgView.getInstance();
            // Hands any pending message to the header view on stop; exceptions here are ignored so
            // stopping never fails.
            headerView.dispatchMsg(getPendingMessage());
        } catch (Exception e) {
           
        }
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }
}
