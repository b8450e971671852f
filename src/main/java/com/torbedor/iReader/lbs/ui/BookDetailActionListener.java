/*
 * Handles a button press in the nearby-book detail dialog for the book it was built with. Position
 * 1 does one of three things: it reports that the book is already on the shelf, it asks through an
 * AlertDialog (answered by StealConfirmListener) when the book file already exists locally, or it
 * shows the loading dialog directly. Every press then cancels the activity's detail dialog.
 */
package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.lbs.LbsBookInfo;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class BookDetailActionListener implements OnDialogActionListener
{
    private final LbsBookInfo book;
    final LBS_BookPage_Activity activity;
    
    BookDetailActionListener(LBS_BookPage_Activity activity,LbsBookInfo bookInfo)
    {
	this.activity = activity;
        book = bookInfo;
    }
    
    @Override
    public void onDialogAction(View view, CharSequence charSequence, int position, Object obj)
    {
	LbsBookInfo item = book;
	if (position == 1)
	{
	    if (BookShelf.getInstance().queryBook(item.bookId) != null)
	    {
		AppUtil.showToast(R.string.lbs_has_in_shelf);
	    } else if (activity.getLoadState() == 0)
	    {
		if (FileUtil.exists(item.getFilePath()))// 判断本地是否已有这本书
		{
		    AlertDialog dialog = new AlertDialog(activity, (byte) 0);
		    dialog.setButtonListener(new StealConfirmListener(activity,dialog));
		    dialog.setButtons(R.array.lbs_btn_steal, new Boolean[]{false, true});
		    dialog.setTitle(AppUtil.getString(R.string.ask_tital));
		    dialog.showMessage(AppUtil.getString(R.string.lbs_has_in_local_tip));
		} else
		    activity.showLoadingDialog(); // 图书不存在
	    }
	}
	// Runs for every position, including those that take no action, so the detail dialog always
	// closes after a press.
	activity.detailDialog.cancel();
    }
}
