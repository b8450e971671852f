/*
 * Reacts to step codes reported by LbsBookManager. Step 1 clears currentBook and shows a progress
 * dialog tagged "GetBookInfo". Step 5 hides it and posts the parsed book as message 4002 to the
 * activity. Step -1 shows the error page, and step 0 hides the progress and shows a network error
 * toast. Other steps are ignored.
 */
package com.torbedor.iReader.lbs.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.lbs.LbsBookManager;
import com.torbedor.iReader.lbs.LbsCallback;

final class BookPageLbsCallback implements LbsCallback
{
    final LBS_BookPage_Activity activity;
    
    BookPageLbsCallback(LBS_BookPage_Activity activity)
    {
	this.activity = activity;
    }
    
    @Override
    public final void onResult(int step, String status)
    {
	switch (step)
	{
	case 5:
	    AppUtil.hideProgressDialog(); // 数据解析完毕关闭读取菊花图
	    AppUtil.sendMessage(4002, LbsBookManager.getInstance().parseBookInfo(status)); // 切换到UI线程后，弹出提示
	    break;
	case 1: // 请求图书信息
	    activity.currentBook = null;
	    AppUtil.showProgressDialog(AppUtil.getString(R.string.tip_loading), activity, "GetBookInfo");
	    break;
	case -1: // 显示出错提示页面
	    activity.onWebPageError();
	    break;
	case 0: // 网络错误提示
	    AppUtil.hideProgressDialog();
	    AppUtil.showToast(R.string.tip_internet_error);
	    break;
	}
    }
}
