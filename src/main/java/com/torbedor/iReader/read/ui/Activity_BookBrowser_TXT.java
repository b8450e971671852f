/*
 * Runs the reading screen for a ReflowBook: onCreate opens the book and gives it a single-page
 * layout, onResume opens it in the background, and handler messages 400 to 403 report the outcome,
 * after which applyStyle lays out and draws the page. drawPage renders the primary line into the
 * front bitmap, and refresh posts that bitmap, or the turn under way, to the surface. Taps, drags,
 * volume keys and auto-scroll all share the turn field and handler messages 453 (turn animation)
 * and 452 (auto-scroll tick). Pops, the menu, the selection overlay and search each get listener
 * objects that call back into this activity.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.NextOrderStore;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.read.Book.BookReader;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.ReflowBook;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.PageStyle;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.Class.Selection;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.TextPiece;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.decor.BookPageView;
import com.torbedor.iReader.read.decor.PageTurn;
import com.torbedor.iReader.read.font.FontParser;
import com.torbedor.iReader.read.highlight.SelectionOverlay;
import com.torbedor.iReader.read.highlight.SelectionPainter;
import com.torbedor.iReader.read.search.SearchResult;
import com.torbedor.iReader.read.search.SearchResultItem;
import com.torbedor.iReader.read.ui.chap.ChapListController;
import com.torbedor.iReader.read.ui.view.PageView;
import com.torbedor.iReader.share.ShareUtils;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.PopAutoScroll;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopFont;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.PopReadCustom;
import com.torbedor.iReader.ui.extension.pop.PopReadProgress;
import com.torbedor.iReader.ui.extension.pop.PopReadStyle;
import com.torbedor.iReader.ui.extension.pop.PopSearch2;
import com.torbedor.iReader.ui.extension.pop.PopZoom;
import com.torbedor.iReader.ui.extension.pop.menu.MenuList;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.pop.menu.SearchResults;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reader of TXT, EPUB, UMD and EBK books: the engine draws each page on the BookView surface; a
 * tap on the left third turns back, on the right third on, in the middle opens the menu; a drag
 * and the volume keys turn too. Leaving saves the reading position in the library and answers
 * result 4 to the shelf.
 */
public class Activity_BookBrowser_TXT extends ActivityBase implements SurfaceSizeListener, PageView
{
    ReflowBook book;
    BookView bookView;
    /**
     * The shared settings instance, so its fields follow every saved change; it stays null when
     * onCreate fails to open the book, which is why the key handlers check it.
     */
    ReadSettings helper;
    ChapListController chapterMenu;
    /**
     * True from startAutoScroll until stopAutoScroll; while it is set, a tap only stops the
     * scroll.
     */
    boolean autoScroll;
    /** The page turn or auto-scroll step under way, drawn instead of the page; null: none. */
    PageTurn turn;
    /**
     * Uptime at which the current scroll step began; message 452 measures the step's progress from
     * it.
     */
    private long scrollStart;
    /** Read menu 4: the next tap selects the paragraph under it. */
    boolean selecting;
    SelectionPainter painter;
    /**
     * Non-null only while a selection is open; closeSelection clears it.
     */
    SelectionOverlay overlay;
    PopSearch2 searchPop;
    /**
     * Makes sure setResult(4) runs only once, even if finish is called twice.
     */
    private boolean resultSet;

    /** The reading settings as the engine's page style. */
    private PageStyle buildStyle()
    {
        // Reads the shared settings rather than helper, so this also works before onCreate assigns
        // helper.
        ReadSettings s = ConfigManager.getInstance().getReadConfig();
        PageStyle style = new PageStyle();
        style.paddingLeft = style.paddingRight = ScreenUtil.dipToPixel(this, 16);
        style.paddingTop = style.paddingBottom = ScreenUtil.dipToPixel(this, 8);
        style.headerFooterHeight = ScreenUtil.dipToPixel(this, 24);
        style.header = s.showTopInfoBar;
        style.footer = s.showBottomInfoBar;
        style.border = s.showBookSide;
        // The side margins take the width of the border images so the text clears them.
        style.marginLeft = getResources().getDrawable(R.drawable.left_side).getIntrinsicWidth();
        style.marginRight = getResources().getDrawable(R.drawable.right_side).getIntrinsicWidth();
        // fontSize is stored in dp and converted to pixels here.
        style.textSize = ScreenUtil.dipToPixel(this, s.fontSize);
        style.textColor = s.fontColor;
        style.backgroundColor = s.bgColor;
        style.fontName = s.fontName;
        style.indentScale = s.firstLineIndent ? 2 : 0;
        return style;
    }

    /** Takes up the changed reading settings and lays out the page again. */
    final void applyStyle()
    {
        // Does nothing until the background open has finished.
        if (book.isOpened())
        {
            // landscape with the two-page setting: the spread of two pages side by side
            PageRenderer r = book.core.layout;
            // A page wider than it is tall, with the two-page setting on, gets the spread layout.
            boolean twoPages = r.pageWidth > r.pageHeight && helper.showCoverFlower;
            // instanceof binds tighter than !=, so the layout object is replaced only when its
            // kind differs from what is wanted.
            if (twoPages != r instanceof BookPageView)
            {
                book.core.layout = twoPages ? new BookPageView() : new com.torbedor.iReader.read.decor.PageRenderer();
                // The new layout takes the old one's size; without this it would lay out with no
                // page size.
                book.core.layout.resize((int) r.pageWidth, (int) r.pageHeight, false);
            }
            book.core.layout.setPageStyle(buildStyle());
            try
            {
                // Going to the page's own start location lays the page out again in the new style
                // while keeping the reading place.
                book.gotoLocation(book.core.getPrimaryLine().cursor.getLocation(true));
            }
            catch (IOException e)
            {
                // On failure the book stays where it was, and the page is still redrawn below.
                e.printStackTrace();
            }
            drawPage();
        }
    }

    /** Draws the laid-out page into the page bitmap, which sets its end, and shows it. */
    final void drawPage()
    {
        if (book.isOpened())
        {
            drawPage(PageRenderer.getFrontBitmap());
            refresh();
        }
    }

    /**
     * Clears the bitmap to transparent first so nothing of the previous page shows through.
     */
    private void drawPage(Bitmap page)
    {
        page.eraseColor(0);
        Canvas canvas = new Canvas(page);
        book.core.renderLine(book.core.getPrimaryLine(), canvas, true);
        // Notes are drawn after the text, but they composite beneath it.
        drawNotes(canvas);
    }

    /** The book's stored highlights (notes underlined) go under the drawn text of the page. */
    private void drawNotes(Canvas canvas)
    {
        ArrayList notes = book.getNoteList();
        PageLine page = book.core.getPrimaryLine();
        PageRenderer r = book.core.layout;
        Paint under = new Paint();
        // The layer is composited with DST_OVER when it is restored, so the highlights land under
        // text already drawn in the bitmap.
        under.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.saveLayer(null, under);
        // A null note list just means there is nothing to draw.
        for (int n = 0; notes != null && n < notes.size(); n++)
        {
            BookNote note = (BookNote) notes.get(n);
            LineBounds bounds = new LineBounds();
            bounds.start = ChapterLocation.parse(note.positionStart);
            bounds.end = ChapterLocation.parse(note.positionEnd);
            // Only the page's own lines, capped at the number of laid-out lines.
            for (int i = page.start; i <= page.end && i < r.lineBuilder.lines.size(); i++)
            {
                Line line = (Line) r.lineBuilder.lines.get(i);
                // A note with no remark is highlighted; one with a remark is underlined.
                if (note.remark == null || note.remark.length() == 0)
                    r.highlightBounds(canvas, line, bounds, book.core.textSource);
                else
                    r.underlineBounds(canvas, line, bounds, book.core.textSource, PageRenderer.highlightPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public final void refresh()
    {
        // lockCanvas returns null while the surface is not ready, and then nothing is drawn.
        SurfaceHolder holder = bookView.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null)
        {
            drawOverlay(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas)
    {
        if (turn != null)
        {
            turn.draw(canvas, book.core.layout);
        }
        else
        {
            book.core.layout.drawPage(PageRenderer.getFrontBitmap(), canvas);
        }
        // The renderer's picture is drawn over both the still page and a turn.
        canvas.drawPicture(PageRenderer.getPicture());
    }

    /** The page turns with the drag, in the turn effect (no effect: it stays). */
    final void dragPage(float dx)
    {
        // With turn effect 0 a drag does nothing, and the page changes only on release or tap.
        if (book.isOpened() && helper.pageTurnEffect != 0)
        {
            stopAutoScroll();
            // Begins a fresh turn when there is none, or when a tap's animation is still pending,
            // which this drag then cancels.
            if (turn == null || handler.hasMessages(453))
            {
                handler.removeMessages(453);
                // Dragging left (dx below 0) peeks at the next page.
                turn = peekPage(dx < 0);
            }
            if (turn != null)
            {
                // The share of the view width dragged in the turn's direction, clamped to 0..1:
                // with a width of 1080, dx of -270 on a forward turn gives 0.25, and dragging the
                // other way gives 0.
                turn.done = Math.max(0, Math.min(1, (turn.forward ? -dx : dx) / bookView.getWidth()));
                refresh();
            }
        }
    }

    /**
     * A turn to the next (or previous) page, drawn into the back bitmap while the book stays at its
     * page; null at the book's end (start).
     */
    private PageTurn peekPage(boolean forward)
    {
        PageTurn peek = null;
        // The location is copied by encoding and parsing it, so moving the book cannot change it.
        ChapterLocation at = ChapterLocation.parse(book.core.getPrimaryLine().cursor.getLocation(true).encode());
        try
        {
            // At the book's end (or start) the move fails, no turn is made and null is returned.
            if (forward ? book.nextPage() : book.previousPage())
            {
                drawPage(PageRenderer.getBackBitmap());
                // The turn runs from the current page in the front bitmap to the neighbour just
                // drawn into the back bitmap.
                peek = new PageTurn(helper.pageTurnEffect, forward, PageRenderer.getFrontBitmap(), PageRenderer.getBackBitmap());
                peek.in3D = helper.use3DPageTurn;
            }
            // The book goes back to its page whether or not the peek succeeded.
            book.gotoLocation(at);
            // drawing sets the page's end
            drawPage(PageRenderer.getFrontBitmap());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return peek;
    }

    /** Turns a page; at the book's start or end it says so. */
    final boolean turnPage(boolean forward)
    {
        boolean turned = false;
        if (book.isOpened())
        {
            // A drag's turn goes on; the page left stays in the back bitmap for the turn effect.
            turn = autoScroll || helper.pageTurnEffect == 0 ? null
                    : turn != null && turn.forward == forward && !handler.hasMessages(453) ? turn
                    : new PageTurn(helper.pageTurnEffect, forward, null, null);
            if (turn != null)
            {
                // The current page is copied into the back bitmap, because drawPage below
                // overwrites the front bitmap with the new page; the turn then runs from back to
                // front.
                Bitmap back = PageRenderer.getBackBitmap();
                back.eraseColor(0);
                new Canvas(back).drawBitmap(PageRenderer.getFrontBitmap(), 0, 0, null);
                turn.from = back;
                turn.to = PageRenderer.getFrontBitmap();
                turn.in3D = helper.use3DPageTurn;
            }
            PageLayoutController.cacheKey = null;
            try
            {
                turned = forward ? book.nextPage() : book.previousPage();
            }
            catch (IOException e)
            {
                // a chapter that a store book doesn't hold yet is fetched (message 110 shows it)
                PageLine page = book.core.getPrimaryLine();
                // The neighbouring chapter index comes from the page's cursor; only an Ebk3Book
                // can fetch it, and every other book type yields false.
                turned = fetchChapter(forward ? book.core.layoutSource.getNextIndex(page.cursor.getChapter(false))
                        : book.core.layoutSource.getPreviousIndex(page.cursor.getChapter(true)));
                if (!turned)
                {
                    e.printStackTrace();
                }
            }
            // The turn is dropped so the unchanged page is shown without animation.
            if (!turned)
            {
                AppUtil.showToast(forward ? R.string.tip_already_last_page : R.string.tip_already_first_page);
                turn = null;
            }
            drawPage();
            // Restarts the animation from the turn's current share: a tap's turn from 0 takes
            // about ten steps 30 ms apart, while a drag released at 0.6 takes about four.
            handler.removeMessages(453);
            if (turn != null)
            {
                handler.sendEmptyMessage(453);
            }
        }
        return turned;
    }

    /** A tap: left third back (on, with full-screen page turning), right third on, middle the menu. */
    final void tapPage(float x)
    {
        // Integer thirds: with a width of 1080, x = 360 turns back (or on, with full-screen
        // turning), x = 500 opens the menu and x = 720 turns on.
        int third = bookView.getWidth() / 3;
        // While auto-scrolling, any tap only stops the scroll.
        if (autoScroll)
        {
            stopAutoScroll();
        }
        else if (x > third && x < 2 * third)
        {
            showMenu(false);
        }
        else
        {
            turnPage(x >= 2 * third || helper.fullscreenClickNextPage);
        }
    }

    /** Jumps to a chapter, bookmark or note of the chapter window. */
    final void jumpTo(Object item)
    {
        // The item's class chooses where its position comes from; anything other than these four
        // fails the final BookNote cast.
        String position = item instanceof ChapterNode ? ((ChapterNode) item).location.encode()
                : item instanceof SearchResult ? ((SearchResult) item).location.encode()
                : item instanceof BookMark ? ((BookMark) item).position : ((BookNote) item).positionStart;
        try
        {
            book.gotoLocation(ChapterLocation.parse(position));
        }
        catch (IOException e)
        {
            // A position in a chapter that is not held yet triggers a fetch; message 110 later
            // shows it.
            if (!fetchChapter(ChapterLocation.parse(position).chapter))
            {
                e.printStackTrace();
            }
        }
        drawPage();
    }

    /**
     * True only when the book is an Ebk3Book and it accepted the fetch.
     */
    final boolean fetchChapter(int chapter)
    {
        return book instanceof Ebk3Book && ((Ebk3Book) book).fetchChapter(chapter);
    }

    /** A fetched chapter of this book (message 110) is added to it and shown. */
    private void showChapter(Bundle data)
    {
        hideProgressDialog();
        String path = data.getString("BookPathName");
        // Acts only for an online read of this very book, matched by the id in the path.
        if (book instanceof Ebk3Book && data.getBoolean("OnlineRead") && AppPaths.getBookIdFromPath(path) == book.bookInfo.bookId)
        {
            // The other fields keep their defaults, so the jump lands at the chapter's start.
            ChapterLocation start = new ChapterLocation();
            start.chapter = data.getInt("ChapID");
            try
            {
                ((Ebk3Book) book).addChapter(path);
                book.gotoLocation(start);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            drawPage();
        }
    }

    final void jumpToPercent(int percent)
    {
        try
        {
            // Converts the percentage 0..100 into the fraction gotoPercent takes.
            book.gotoPercent(percent / 100.0F);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        drawPage();
    }

    /** The text of the page, line by line. */
    final String pageText()
    {
        StringBuilder text = new StringBuilder();
        PageLine page = book.core.getPrimaryLine();
        for (int i = page.start; i <= page.end && i < book.core.layout.lineBuilder.lines.size(); i++)
        {
            for (Object piece : ((Line) book.core.layout.lineBuilder.lines.get(i)).children)
            {
                // A null link adds nothing; every line still ends with a newline.
                String s = ((TextPiece) piece).getLink();
                text.append(s == null ? "" : s);
            }
            text.append('\n');
        }
        return text.toString();
    }

    final void addBookmark()
    {
        // An id of -1 means the book has no library record yet; the save that leaving also makes
        // runs first, so the id read below comes after it.
        if (book.bookInfo.id == -1)
        {
            book.onPageDrag(0, 0);
        }
        PageLine page = book.core.getPrimaryLine();
        BookMark mark = new BookMark();
        mark.bookId = book.bookInfo.id;
        mark.position = page.cursor.getLocation(true).encode();
        // A fraction of the book, the same measure that showProgressPop multiplies by 100.
        mark.percent = page.measureHeight(book.core, false);
        String text = pageText().trim();
        // The summary is the trimmed page text cut to at most 50 characters.
        mark.summary = text.length() > 50 ? text.substring(0, 50) : text;
        mark.time = System.currentTimeMillis();
        BookShelf.getInstance().insertBookmark(mark);
        // Dropping the controller makes the chapter window rebuild next time, now including the
        // new mark.
        chapterMenu = null;
        AppUtil.showToast(R.string.read_mark_added);
    }

    /** Selects the paragraph at the screen point (x, y); its overlay takes the touches until closed. */
    final void startSelection(int x, int y)
    {
        // Clears the one-shot flag set by read menu 4.
        selecting = false;
        painter = new SelectionPainter(book.core, this, bookView.getWidth(), bookView.getHeight());
        overlay = new SelectionOverlay(this, handler, painter);
        overlay.setScreenSize(bookView.getWidth(), bookView.getHeight());
        ReadSelectionListener listener = new ReadSelectionListener(this);
        overlay.setListener(listener);
        painter.setListener(listener);
        // The overlay covers the whole window, so it receives the touches instead of the page.
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // If there is no paragraph under the point, the overlay closes straight away.
        if (!painter.recordLineSelection(book.core.getPrimaryLine(), new Point(x, y)))
        {
            closeSelection();
        }
    }

    final void closeSelection()
    {
        // Does nothing when no selection is open.
        if (overlay != null)
        {
            overlay.release();
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
            painter.resetRecording();
        }
    }

    /** The selected text as a highlight of this book. */
    final BookNote newNote()
    {
        if (book.bookInfo.id == -1)
        {
            book.onPageDrag(0, 0);
        }
        BookNote note = new BookNote();
        note.bookId = book.bookInfo.id;
        // The highlight's start and end locations become the note's range.
        note.positionStart = painter.getHighlights().getLocation(true).encode();
        note.positionEnd = painter.getHighlights().getLocation(false).encode();
        note.summary = painter.getText();
        return note;
    }

    final void saveNote(BookNote note)
    {
        BookShelf.getInstance().insertHighlight(note);
        // Redrawing shows the new highlight under the text.
        drawPage();
        chapterMenu = null;
        AppUtil.showToast(R.string.read_note_added);
    }

    final void showSearchPop()
    {
        // the last search comes back with the pop: its keyword, hits and place in the list
        SearchResults kept = null;
        // State is read from the previous pop before a new one replaces it.
        if (searchPop != null)
        {
            kept = new SearchResults();
            kept.keyword = searchPop.getKeyword();
            kept.items = searchPop.getResults();
            kept.position = searchPop.getFirstVisiblePosition();
            kept.hasMore = searchPop.hasMore;
        }
        searchPop = (PopSearch2) inflatePop(R.layout.pop_read_search);
        showPop(searchPop, false);
        ReadSearchListener listener = new ReadSearchListener(this);
        searchPop.setSearchListener(listener);
        searchPop.setOnItemClickListener(listener);
        if (kept != null)
        {
            searchPop.showResults(kept);
        }
    }

    final void shareBook()
    {
        ShareUtils.share(getString(R.string.read_share_text, book.bookInfo.name), this, null, null, false);
    }

    /** Scrolls to the next page over (11 - speed) seconds, in the auto-scroll effect, then on. */
    final void startAutoScroll()
    {
        autoScroll = true;
        // Cancels any pending tick and any tap or drag animation before the scroll takes over the
        // turn field.
        handler.removeMessages(452);
        handler.removeMessages(453);
        // At the book's end the peek returns null; ticks still run, and when the step ends
        // turnPage fails and the scroll stops.
        turn = peekPage(true);
        if (turn != null)
        {
            turn.scrolling = true;
            turn.effect = helper.autoscrollEffect;
        }
        scrollStart = SystemClock.uptimeMillis();
        // One tick every 40 ms.
        handler.sendEmptyMessageDelayed(452, 40);
    }

    final void stopAutoScroll()
    {
        autoScroll = false;
        handler.removeMessages(452);
        // Only a scrolling turn is dropped; a drag's turn stays.
        if (turn != null && turn.scrolling)
        {
            turn = null;
            refresh();
        }
    }

    final synchronized void showMenu(boolean settings)
    {
        // A second request while the menu is showing is ignored.
        if (menuPop == null || !menuPop.isShowing())
        {
            PopMenuSpecial menu = (PopMenuSpecial) getLayoutInflater().inflate(R.layout.menu_head, null);
            menu.setMenuList((MenuList) (settings ? PopupMenuFactory.buildReadSettingMenu(getApplicationContext())
                    : PopupMenuFactory.buildReadMenu(getApplicationContext())));
            // Cloud sync is the HTML reader's entry; this reader has none.
            menu.hideItem(R.id.add_cloud_sync);
            menu.setOnItemClickListener(new ReadMenuListener(this, settings));
            menu.setOnNavListener(new ReadSearchListener(this));
            showPop(menu, true);
        }
    }

    /** Binds a pop to this reader and shows it as the menu or the tool pop. */
    final void showPop(BasePop pop, boolean isMenu)
    {
        pop.setPopListener(popListener);
        pop.bindActivity(this);
        if (isMenu)
        {
            // The menu and the tool pop are tracked separately; a new pop replaces the reference
            // of its own kind.
            menuPop = pop;
        }
        else
        {
            toolPop = pop;
        }
        pop.show();
    }

    final BasePop inflatePop(int layout)
    {
        return (BasePop) getLayoutInflater().inflate(layout, null);
    }

    final void showChapterList()
    {
        // The controller is reused until a new bookmark or note clears it.
        if (chapterMenu == null)
        {
            chapterMenu = new ChapListController();
            chapterMenu.setListener(new ReadChapListener(this));
        }
        chapterMenu.show(book);
        toolPop = chapterMenu.getChapListWindow();
        toolPop.setPopListener(popListener);
    }

    final void showBrightnessPop()
    {
        PopBright pop = (PopBright) inflatePop(R.layout.pop_adjust_bright);
        // The stored brightness 0..1 is shown as 0..100.
        pop.setBrightness((int) (helper.brightness * 100.0F), helper.followSystemBrightness);
        ReadPopListener listener = new ReadPopListener(this);
        pop.setOnBrightnessChangeListener(listener);
        pop.setOnFollowSystemListener(listener);
        showPop(pop, false);
        pop.refresh();
    }

    final void showZoomPop()
    {
        PopZoom pop = (PopZoom) inflatePop(R.layout.pop_zoom);
        // the "disable zoom" switch is the web reader's
        pop.disableZoom();
        pop.setListener(new ReadPopListener(this));
        showPop(pop, false);
    }

    final void showFontPop()
    {
        PopFont pop = (PopFont) inflatePop(R.layout.pop_font);
        ArrayList<String> fonts = new ArrayList<String>();
        // The default font comes first, at index 0.
        fonts.add(getString(R.string.read_font_default));
        File[] files = new File(AppPaths.getFontDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            try
            {
                // The list shows each font's parsed name, not its file name.
                fonts.add(new FontParser().getFontName(files[i].getPath()));
            }
            catch (Exception e)
            {
                // not a font file
            }
        }
        // Font sizes range from 12 to 40.
        pop.setFontSize(helper.fontSize, 12, 40);
        // A font name not in the list, such as the empty default name, gives indexOf -1 and so
        // selects entry 0.
        pop.setFonts(fonts, Math.max(0, fonts.indexOf(helper.fontName)));
        ReadPopListener listener = new ReadPopListener(this);
        pop.setOnFontSizeChangeListener(listener);
        pop.setActionListener(listener);
        showPop(pop, false);
    }

    final void showStylePop()
    {
        PopReadStyle pop = (PopReadStyle) inflatePop(R.layout.pop_read_style);
        pop.setColors(helper.fontColor, helper.bgColor);
        pop.setOnStyleChangeListener(new ReadPopListener(this));
        showPop(pop, false);
    }

    final void showCustomPop()
    {
        PopReadCustom pop = (PopReadCustom) inflatePop(R.layout.pop_read_custom);
        pop.setColors(helper.fontColor, helper.bgColor);
        pop.setAnimationIndex(helper.pageTurnEffect);
        ReadPopListener listener = new ReadPopListener(this);
        pop.setOnSettingChangeListener(listener);
        pop.setAnimationCallback(listener);
        showPop(pop, false);
    }

    final void showProgressPop()
    {
        PopReadProgress pop = (PopReadProgress) inflatePop(R.layout.pop_read_progress);
        // The progress fraction is scaled to a percentage and truncated.
        pop.setProgress((int) (book.core.getPrimaryLine().measureHeight(book.core, false) * 100));
        pop.setOnProgressChangeListener(new ReadPopListener(this));
        showPop(pop, false);
    }

    final void showAutoScrollPop()
    {
        PopAutoScroll pop = (PopAutoScroll) inflatePop(R.layout.pop_auto_scroll);
        // Speed ranges from 1 to 10.
        pop.setSpeed(helper.scrollSpeed, 1, 10);
        pop.setAutoScrollListener(new ReadPopListener(this));
        showPop(pop, false);
        // Scrolling starts as soon as the pop is shown.
        startAutoScroll();
    }

    final void rotateScreen()
    {
        // Saves the current requested orientation as the mode: portrait (1) saves mode 1, which
        // the override then turns into landscape (0); landscape saves mode 0, which gives
        // portrait, so each call toggles.
        ReadSettings.saveOrientation(getRequestedOrientation());
        // through the override below, which turns the saved mode into the other orientation
        setRequestedOrientation(0);
    }

    final void applyBrightness()
    {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Following the system sets no override; otherwise the window brightness is the setting,
        // but never below 0.03, so a setting of 0 still gives 0.03.
        p.screenBrightness = helper.followSystemBrightness ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(0.03F, helper.brightness);
        getWindow().setAttributes(p);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height)
    {
        // After a resize, applyStyle may switch between the single-page layout and the spread.
        book.core.layout.resize(width, height, false);
        applyStyle();
    }

    @Override
    protected final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // The background open has started; the dialog's listener can cancel it.
            case 400:
                showProgressDialog(getString(R.string.opening_tip), new OpenCancelListener(this), null);
                break;
            // Opened: the first page is laid out and drawn.
            case 401:
                hideProgressDialog();
                applyStyle();
                break;
            // Open failures show their reason and close the reader.
            case 402:
            case 403:
                hideProgressDialog();
                AppUtil.showToast(msg.what == 402 ? R.string.tip_openbook_fail : R.string.tip_openbook_fail_nosupport);
                finish();
                break;
            case 451:
                showRestReminder();
                break;
            // Adds one search hit to the open search pop.
            case 461:
                searchPop.addResult((SearchResultItem) msg.obj);
                break;
            case 462:
                searchPop.updateEmptyState();
                break;
            case 2001:
                closeSelection();
                break;
            case 350:
                // a bookmark or note was deleted in the chapter list: its highlight leaves the page
                drawPage();
                break;
            // The overlay reports a changed range, which the painter records against the page.
            case 2002:
            case 2003:
                painter.recordRangeSelection(book.core.getPrimaryLine(), (Selection) msg.obj);
                break;
            case 453:
                turn.done += 0.1F;
                if (turn.done >= 1)
                {
                    turn = null;
                }
                else
                {
                    handler.sendEmptyMessageDelayed(453, 30);
                }
                refresh();
                break;
            // The step's share is elapsed time over (11 - speed) seconds: at speed 6, 2500 ms
            // gives 2500 / 5000 = 0.5; speed 10 takes 1 second and speed 1 takes 10.
            case 452:
                float scrolled = (SystemClock.uptimeMillis() - scrollStart) / ((11 - helper.scrollSpeed) * 1000F);
                if (scrolled < 1)
                {
                    if (turn != null)
                    {
                        turn.done = scrolled;
                        refresh();
                    }
                    handler.sendEmptyMessageDelayed(452, 40);
                }
                else if (turnPage(true))
                {
                    startAutoScroll();
                }
                else
                {
                    stopAutoScroll();
                }
                break;
            case 110:
                showChapter(msg.getData());
                break;
            case 113:
            case 114:
                // the store's chapter list came (113) or couldn't be had (114)
                hideProgressDialog();
                if (msg.what == 114)
                {
                    AppUtil.showToast(R.string.tip_internet_error);
                }
                else if (chapterMenu != null && chapterMenu.getChapListWindow().isShowing())
                {
                    chapterMenu.show(book);
                }
                break;
            // Any other code goes to the shared order handling.
            default:
                ActivityOnlineBase.handleOrderMessage(msg);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The interceptor goes first, then the tool pop, then the window's normal dispatch.
        return interceptKeyEvent(event) || dispatchPopKeyEvent(toolPop, event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With the volume-key setting, volume down turns on and volume up back.
        if (helper != null && helper.soundKey && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The menu key opens the read menu only for an opened book.
        if (keyCode == KeyEvent.KEYCODE_MENU && book != null)
        {
            showMenu(false);
            return true;
        }
        // The matching key-up is consumed too, so a page-turning volume key does not reach the
        // default handling.
        if (helper != null && helper.soundKey && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature has to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("FilePath");
        // A missing or empty path, or any book that is not reflowable, closes the reader with a
        // toast.
        BookReader opened = path == null || path.length() == 0 ? null : BookReader.openBook(path);
        if (!(opened instanceof ReflowBook))
        {
            AppUtil.showToast(R.string.tip_openbook_fail);
            finish();
            return;
        }
        book = (ReflowBook) opened;
        helper = ConfigManager.getInstance().getReadConfig();
        setContentView(R.layout.browser_txt);
        bookView = (BookView) findViewById(R.id.bookview);
        bookView.setSurfaceCallback(new ReadSurfaceCallback(this));
        bookView.setOnTouchListener(new PageTouchListener(this));
        // It starts with a single-page layout; applyStyle switches to the spread when the size and
        // setting call for it.
        book.core.layout = new com.torbedor.iReader.read.decor.PageRenderer();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // It is sized to the display until the surface reports its real size.
        book.core.layout.resize(dm.widthPixels, dm.heightPixels, false);
        book.core.layout.setPageStyle(buildStyle());
        // Applies the saved orientation mode through the override below.
        setRequestedOrientation(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (book == null)
        {
            return;
        }
        // State 0: not opened yet, so it opens in the background and reports through messages 400
        // to 403.
        if (book.state == 0)
        {
            book.openInBackground(handler);
        }
        else
        {
            // the settings or font screen may have changed the page
            applyStyle();
        }
        // The mask limits the change to the full-screen flag, which is set or cleared according to
        // the status-bar setting.
        getWindow().setFlags(helper.showStatusBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyBrightness();
        startReadingTime();
        NextOrderStore.getInstance().onBookOpened(book.getBookItem());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (book == null)
        {
            return;
        }
        // Saves the reading position and stops auto-scroll before the screen goes away.
        book.onPageDrag(0, 0);
        stopAutoScroll();
        stopReadingTime();
        NextOrderStore.getInstance().onBookClosed(UserAccount.getInstance().userName, book.getBookItem(), false);
    }

    @Override
    public void finish()
    {
        // book is null when onCreate failed, and then there is nothing to save or close.
        if (book != null)
        {
            book.onPageDrag(0, 0);
            book.close();
        }
        if (!resultSet)
        {
            setResult(4);
            resultSet = true;
        }
        super.finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Mode 0 forces portrait and mode 1 landscape; other modes keep the requested value.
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
