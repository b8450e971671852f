/*
 * Supplies the cells of the alphabetical jump grid: a first label, the letters A to Z, and "#".
 * Each cell is a bold TextView. It asks findPosition, through the attached file adapter, whether a
 * header row with its label exists. Labels with a header are shown in white; labels without one
 * get a disabled background. The letter click listener also uses findPosition to turn a label into
 * the list position to scroll to.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public final class LetterIndexAdapter extends BaseAdapter {
	
	/**
	 * Position is array index: 0 is the first label, 1 to 26 are A to Z, and 27 is "#". getItem
	 * and getItemId map positions straight onto this array.
	 */
	private static final String[] indexLabels = new String[]{"文件夹", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L","M", "N", "O", "P","Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#"};	
	private Context context; 
	private com.torbedor.iReader.local.files.FileListAdapter bookAdapter;

	public LetterIndexAdapter(Context context) { 
		this.context = context; 
	} 
	
	/**
	 * 通过指定的首字母获得对应的第一个BOOK POSITION 
	 * @param firstLetterEn 首字母
	 * @return book position in listbox
	 */
	public int findPosition(String firstLetterEn){		
		// Returns -1 when no file adapter has been set or it holds no rows.
		if (this.bookAdapter == null || this.bookAdapter.getCount() <= 0)
			return -1;
		ArrayList bookList = this.bookAdapter.getFileList();
		int len = bookList.size();
		for (int i = 0; i < len; i ++){
			com.torbedor.iReader.bookshelf.cover.BookFileInfo bk = (com.torbedor.iReader.bookshelf.cover.BookFileInfo)bookList.get(i);
			// Matching ignores case, so "a" and "A" both find a header shown as "A". Only entries
			// of type -1 count, so a book named "A" is skipped.
			if(bk.displayName.equalsIgnoreCase(firstLetterEn) && -1 == bk.type){
				return i;
			}
		}		
		return -1;					
	} 	
	
	public void setBookAdapter(com.torbedor.iReader.local.files.FileListAdapter bookAdapter) {
		this.bookAdapter = bookAdapter;
	}
	
	
     
	public int getCount() {
		return indexLabels.length;
	}
	
	public Object getItem(int position) {
		return indexLabels[position];
	} 
	
	public long getItemId(int position) {
		return position;
	}
		     
	public View getView(int position, View convertView, ViewGroup parent) {				
		TextView item; 		
		if(convertView==null){
			item = new TextView(context); 
			convertView = item; 			
		}
		else {
			// A recycled view was tagged with itself at the end of the earlier call, so the tag
			// gives back the same TextView.
			item = (TextView) convertView.getTag();
		}
		String showLetter = indexLabels[position];
		// The first label gets a smaller text size (15) than the single letters (25).
		if(showLetter.equals(indexLabels[0])) {//"文件夹"
			item.setTextSize(15);
		}else {
			item.setTextSize(25);
		}
		item.setText(showLetter);
		item.setGravity(Gravity.CENTER);		
		convertView.setBackgroundResource(R.drawable.local_fast_item_s);
		item.setTextColor(0xffB8B8B8);
		// Every cell drawn runs a linear scan over the whole file list.
		int pos = findPosition(showLetter);
		if (pos >= 0){			
			item.setClickable(false);
			item.setTextColor(AppUtil.getResources().getColor(R.color.public_white));
		}else{
			// letters without an entry consume the click themselves
			convertView.setClickable(true);			
			convertView.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
		}
		item.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
		// Each cell is 60 by 50 dip, converted to pixels for the current screen.
		item.setHeight(ScreenUtil.dipToPixel(context, 60));		
		item.setWidth(ScreenUtil.dipToPixel(context, 50));
		convertView.setTag(item);
		return convertView;
	}
	
	
}
