/*
 * Shows a PDF's page thumbnails in a three-column grid and its bookmarks in a list, switched by a
 * tab strip. The book, the document, the start page and a ChapterTask are handed over through
 * static fields by prepare before the activity starts. onCreate builds both adapters from them,
 * onStart starts the task loading and onStop cancels it. reset clears the static state and cancels
 * any running load. Bookmarks come from BookShelf as a cursor, which refreshBookmarks requeries.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.core.PdfEngine;
import com.torbedor.iReader.PDF.core.PdfPageMap;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookHandle;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;
import com.torbedor.iReader.util.ScreenUtil;

public class PDFChapListActivity extends ActivityBase
{
	private int screenWidth;
	private int screenHeight;
	private String pdfPath;
	private ChapterAdapter chapterAdapter;
	BookmarkAdapter bookmarkAdapter;
	/**
	 * These static fields carry data from prepare to onCreate and keep their values beyond the
	 * activity until reset is called.
	 */
	private static BookHandle currentBook;
	private static ChapterTask chapterTask;
	private static int pageIndex;
	private static Pdf pdfDocument;
	View baseView;
	AliquotLinearLayout_EX aliquotLayout;
	TextView titleText;
	GridView gridView;
	ListView listView;
	TextView emptyText;
	ImageView emptyImage;
	ScrollView emptyContainer;
	PageListener pageListener = new PageListenerImpl(this);
	private BookSelectListener aliquotListener = new BookSelectHandler(this);
	int selection;

	/**
	 * The task is cancelled before its reference is dropped, so a load still running is stopped
	 * before the task is forgotten.
	 */
	public static void reset()
	{
		pageIndex = 0;
		currentBook = null;
		pdfDocument = null;
		cancelLoading();
		chapterTask = null;
	}

	/**
	 * Must run before the activity is created. paddings is passed on to the new ChapterTask
	 * together with PdfEngine's current page map.
	 */
	public static void prepare(BookHandle book, Pdf pdf, int position,
			int paddings)
	{
		pageIndex = position;
		currentBook = book;
		pdfDocument = pdf;
		PdfPageMap pageMap = PdfEngine.getPageMap();
		chapterTask = new ChapterTask(currentBook, pageMap, paddings);
	}

	protected static void cancelLoading()
	{
		if (chapterTask != null)
		{
			chapterTask.cancel();
		}
	}

	/**
	 * Acts only while the bookmark list is visible. After the requery, an empty result hides the
	 * list and shows the empty-state text, icon and list background instead; a non-empty result
	 * only updates the adapter.
	 */
	public final void refreshBookmarks()
	{
		if ((listView != null) && (listView.getVisibility() == View.VISIBLE))
		{
			Cursor cursor = BookShelf.getInstance().queryBookmarks(currentBook.book.id);
			bookmarkAdapter.changeCursor(cursor);
			if (bookmarkAdapter.getCount() == 0)
			{
				emptyContainer.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				emptyText.setText(R.string.tip_book_no_mark);
				emptyImage.setImageResource(R.drawable.bookmarks_empty_icon);
				baseView.setBackgroundDrawable(new ColorDrawable(AppUtil.getResources().getColor(R.color.color_list_bg)));
			}
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		ScreenUtil.overrideTransition(this, R.anim.slide_in_top_ac, R.anim.slide_out_bottom_ac);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The display size comes from PageMetrics rather than from the window, and only the width
		// is used below, to size the grid items.
		screenWidth = PageMetrics.getDisplayWidth();
		screenHeight = PageMetrics.getDisplayHeight();
		setContentView(R.layout.pdf_pop_list);
		pdfPath = (getIntent().getStringExtra("mPdfPath"));
		baseView = (findViewById(R.id.pop_base));
		gridView = ((GridView) findViewById(R.id.pdf_gridview_id));
		listView = ((ListView) findViewById(R.id.pdf_list_id));
		aliquotLayout = ((AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex));
		titleText = ((TextView) findViewById(R.id.read_curr_book_type));
		titleText.setText(R.string.read_chap);
		listView.setVisibility(View.GONE);
		emptyText = ((TextView) findViewById(R.id.list_null_show_content_id));
		emptyImage = ((ImageView) findViewById(R.id.list_null_show_img_id));
		emptyContainer = ((ScrollView) findViewById(R.id.list_scrooll));
		// Built from the static state set by prepare, so prepare must have run before this
		// activity is created.
		chapterAdapter = new ChapterAdapter(this, pdfDocument, chapterTask,
				pageIndex);
		gridView.setNumColumns(3);
		int spacing = ScreenUtil.dipToPixel(this, 4);
		// Three columns with four gaps: at a width of 720 px and a 4 dp gap of 8 px, (720 - 32) /
		// 3 gives 229 px per item after integer division.
		int itemWidth = (screenWidth - spacing * 4) / 3;
		chapterAdapter.setItemWidth(itemWidth);
		gridView.setSelection(pageIndex);

		// bookmark list
		long startTime = System.currentTimeMillis();
		Cursor cursor = BookShelf.getInstance().queryBookmarks(currentBook.book.id);
		startTime = System.currentTimeMillis();
		int width = pdfDocument.getLastPageCount();
		bookmarkAdapter = new BookmarkAdapter(this, cursor, width);
		long endTime = System.currentTimeMillis();
		String msg = "create book marks adapter cost..." + (endTime - startTime)
				+ "ms";
		gridView.setAdapter(chapterAdapter);
		aliquotLayout.setTextSize(AppUtil.getResources().getDimension(R.dimen.font_size_medium_));
		aliquotLayout.setItems(PopupMenuFactory.getChapterTabItems(), 0, false);
		// The tab items come from PopupMenuFactory, and tab selections go to BookSelectHandler.
		aliquotLayout.setListener(aliquotListener);
		aliquotLayout.build();
		gridView.setOnItemClickListener(new ChapterItemClickListener(this));
		listView.setAdapter(bookmarkAdapter);
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		listView.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;

		// Key code 82 is KeyEvent.KEYCODE_MENU. Result code 10010 with an empty intent is reported
		// to the caller before the activity closes, and the key is consumed.
		if (event.getKeyCode() == 82) // 当前页手动点菜单键关闭
		{
			setResult(10010, new Intent());
			finish();
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Window window = getWindow();
		// Forces a non-fullscreen window and portrait orientation each time the activity starts,
		// then starts loading thumbnails from the prepared page index.
		window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		chapterTask.load(pdfDocument, new ChapterTaskCallback(this), pageIndex);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the thumbnail load while the activity is hidden; onStart starts it again on
		// return.
		cancelLoading();
	}
}
