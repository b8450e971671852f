/*
 * Edit-and-send dialog for one platform: it shows the text to share, relabels the send button when
 * the text passes 140 characters and hands sending to SendClickListener. Its package-private
 * fields are state shared with its listeners: SendClickListener fills params, picUrl and
 * shareImpl, and ShareDialogCallback reads them when the account reports back.
 */
package com.torbedor.iReader.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.ui.base.BaseDialog;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import java.util.HashMap;
import java.util.Map;

public final class ShareDialog extends BaseDialog {

	Context context;
	protected int shareType;

	ShareAccount shareImpl;
	private String text;

	String picUrl;
	String suffix;
	boolean autoPic;
	/**
	 * Character limit used by the button label, ShareTextWatcher and the truncation in
	 * SendClickListener.
	 */
	protected final int maxLength = 140;

	Map params = null;
	CompoundButton_EX shareButton;
	EditText shareText;

	public ShareDialog(Context context, int shareType, String text, String picUrl, String suffix, boolean autoPic) {
		super(context);
		this.context = context;
		this.shareType = shareType;
		this.text = text;
		this.picUrl = picUrl;
		this.suffix = suffix;
		this.autoPic = autoPic;
		params = new HashMap();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Activity activity = AppUtil.getCurrentActivity();
		if (!(activity instanceof ActivityBookShelf) && !(activity instanceof AccountExperienceActivity)
				&& !ReadManager.getInstance().getSettings().showStatusBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		findViewById(R.id.leftButton).setOnClickListener(new CancelClickListener(this));
		shareButton = (CompoundButton_EX) findViewById(R.id.btnShare);
		if (text.length() > maxLength)
			shareButton.setText(R.string.share_auto_pic);
		else
			shareButton.setText(R.string.share_title);

		// The watcher is attached before setText, so setting the initial text runs it too;
		// shareText must already be set by initViews at this point.
		shareText.addTextChangedListener(new ShareTextWatcher(this));

		shareButton.setOnClickListener(new SendClickListener(this));

		shareText.setText(text);
		shareText.setSelection(text.length());
	}

	@Override
	public void initViews() {
		shareText = (EditText) findViewById(R.id.etShareText);
	}

	/**
	 * Created during construction with this dialog, so the callback exists before any share
	 * request starts.
	 */
	ShareCallback shareCallback = new ShareDialogCallback(this);
}
