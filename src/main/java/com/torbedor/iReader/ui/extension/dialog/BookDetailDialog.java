/*
 * Book detail dialog that fills in name, author, format, location and file size from a BookInfo
 * when it is created, and offers cover update and restore actions plus a vertical menu. Clicks on
 * the cover containers go through BookDetailClickListener to the CoverActionListener given to
 * setCallback. A missing name, author or format is shown as the unknown-info text.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.ui.CoverActionListener;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;

public final class BookDetailDialog extends com.torbedor.iReader.ui.base.BaseLayoutDialog
{
	private View.OnClickListener	clickListener	= new BookDetailClickListener(
															this );

	/**
	 * Replacement text for any detail that is missing, read from resources in the constructor.
	 */
	private String					unknownText;

	private BookInfo				bookInfo;
	private TextView				nameView;
	private TextView				authorView;
	private TextView				typeView;
	private TextView				locationView;
	private TextView				fileSizeView;
	private MenuVerticals			menuView;

	TextView						updateView;
	TextView						restoreView;

	private LinearLayout			updateLayout;

	CoverActionListener				callback;

	public BookDetailDialog( Context ctx, BookInfo mBook )
	{
		super( ctx, (byte) 0 );
		Resources res = ctx.getResources();
		unknownText = res.getString( R.string.book_detail_unknow_info );
		bookInfo = mBook;
		this.init();
	}

	/**
	 * Null or empty input yields unknownText; any other string is returned unchanged.
	 */
	private String orUnknown( String s )
	{
		if ( s == null || s.equals( "" ) )
		{
			s = unknownText;
		}
		return s;
	}

	@Override
	public final void initViews()
	{

		nameView = (TextView) findViewById( R.id.bookdetaild_name );
		authorView = (TextView) findViewById( R.id.bookdetaild_author );
		typeView = (TextView) findViewById( R.id.bookdetaild_type );
		locationView = (TextView) findViewById( R.id.bookdetaild_location );
		fileSizeView = (TextView) findViewById( R.id.bookdetaild_filelength );
		updateView = (TextView) findViewById( R.id.cover_update );
		restoreView = (TextView) findViewById( R.id.cover_restore );
		menuView = (MenuVerticals) findViewById( R.id.alert_group_btn_id );
		updateLayout = (LinearLayout) findViewById( R.id.cover_update_Lay );
	}

	public final void setMenuListener( ItemClickListener listener )
	{
		menuView.setListener( listener );
	}

	public final void setCallback( CoverActionListener callback )
	{
		this.callback = callback;
	}

	public final void setMenuItems( ArrayList items )
	{
		menuView.populate( items, Gravity.CENTER );
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// bookInfo must be non-null, since its fields are read directly.
		nameView.setText( orUnknown( bookInfo.name ) );
		authorView.setText( this.getContext().getResources()
				.getString( R.string.book_detail_author )
				+ "  " + orUnknown( bookInfo.author ) );

		// Format codes map to the labels below; 11 and any unlisted code keep the unknown text.
		int type = bookInfo.type;

		String typeName = unknownText;
		switch ( type )
		{
			case 1:
				typeName = "TXT";
				break;

			case 2:
				typeName = "UMD";
				break;

			case 3:
				typeName = "CHM";
				break;

			case 4:
				typeName = "HTM";
				break;

			case 5:
				typeName = "EPUB";
				break;

			case 6:
				typeName = "IMG";
				break;
			case 8:
				typeName = "EBK2";
				break;
			case 9:
				typeName = "EBK3";
				break;
			case 10:
				typeName = "EBK3";
				break;
			case 7:
				typeName = "PDB";
				break;
			case 12:
				typeName = "PDF";
				break;
		}

		typeName = orUnknown( typeName );
		typeView.setText( getContext().getResources().getString(
				R.string.book_detail_type )
				+ "  " + typeName );
		String s = AppUtil.getString( R.string.book_detail_file_location )
				+ bookInfo.filePath;

		{
			// Paths under the app's private data directory show a fixed internal-storage label
			// instead of the path.
			if ( bookInfo.filePath != null
					&& bookInfo.filePath.startsWith( "/data/data/" ) )
				s = "手机内存";
		}
		locationView.setText( s );

		// find charset
		if ( bookInfo.charsetName == null )
		{
			bookInfo.charsetName = unknownText;
		}

		// value holds the stored charset names and array holds the matching display labels at the
		// same index; UMD books (type 2) use their own pair.
		int array = R.array.charset_array;
		int value = R.array.charset_value;

		if ( 2 == bookInfo.type )
		{
			array = R.array.umd_charset_array;
			value = R.array.umd_charset_value;
		}

		// A nonzero lock flag hides the cover update row.
		if ( bookInfo.coverLockFlag != 0  )
		{
			updateLayout.setVisibility( View.GONE );
		}

		String cs = bookInfo.charset;
		// Looks up the stored charset among the values and, if it is found, swaps in the label at
		// that index; an unmatched value stays raw, and null becomes the unknown text.
		int i = ScreenUtil.indexOfValue( this.getContext(), value, cs );
		cs = ( i < 0 ? cs : ScreenUtil.getArrayItem( this.getContext(), array, i ) );

		if ( cs == null )
		{
			cs = unknownText;
		}

		String size = getContext().getResources().getString(
				R.string.book_detail_file_size )
				+ " ";

		// A null filePath leaves the size unknown: new File(null) throws NullPointerException.
		File f = bookInfo.filePath == null ? null : new File( bookInfo.filePath );
		if ( f != null && f.exists() )
		{
		
			  // Bytes become KB, and MB once the size reaches 1024 KB, with two decimals: 512000
			  // bytes gives 500.00KB, and 2621440 bytes gives 2560 KB, so 2.50MB.
			  double length = f.length() / 1024.0d;  
		        if (length < 1024) {  
		        	size = size + String.format("%.2fKB", length);  
		        } else {  
		        	size = size + String.format("%.2fMB", length / 1024.0d);  
		        }  

			}  
		else
		{
			// A null path or a missing file shows the unknown text as the size.
			size = size
					+ getContext().getResources().getString(
							R.string.book_detail_unknow_info );
		}

		fileSizeView.setText( size );

		// 设置监听
		( (ViewGroup) this.updateView.getParent() ).setOnClickListener( clickListener );
		( (ViewGroup) this.restoreView.getParent() ).setOnClickListener( clickListener );
	}
}
