/*
 * Shows the recommendation described by RecommendManager's config. onCreate fills one of two
 * panels according to showType. Type 1 shows a full-width image sized to its aspect ratio above a
 * three-line scrolling message. Type 2 shows a quarter-width book cover with title, subtitle and
 * synopsis. All clickable views share one RecommendDialogClickListener, which records the choice
 * and runs the manager's action. show places the window at the top, full width and without
 * dimming, and on running out of memory it clears the cache and dismisses instead.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;

public final class RecommendDialog extends Dialog {
	private ImageView coverImage;
	private TextView messageText;
	private ImageView cancelImage;
	private Button clickButton;
	private View imageView;
	private View imageTextView;
	private RecommendImageView_EX bookCover;
	private TextView bookNameText;
	private TextView bookAuthorText;
	private TextView synopsisText;
	private int imageWidth;
	private int imageHeight;

	/**
	 * RecommendDialogClickListener reads this to reach the config and performAction; it is the
	 * same singleton that onCreate fetches again locally.
	 */
	RecommendManager manager = RecommendManager.getInstance();
	/**
	 * Built during field initialisation, so the listener holds this dialog before any constructor
	 * body runs.
	 */
	private View.OnClickListener clickListener = new RecommendDialogClickListener(this);
	private int layoutId;

	private RecommendDialog(final Context context) {
		super(context, R.style.alert_dialog);
	}

	public RecommendDialog(final Context context, final byte style) {
		this(context);

		// The layout id is only stored here; it is inflated in onCreate when the dialog is first
		// shown.
		layoutId = R.layout.recommended;
		
		getWindow().setWindowAnimations(R.style.window_recommend_anim);
	}

	/**
	 * Returns null when the file is absent; otherwise the bitmap comes from ImageCache with
	 * default decode options.
	 */
	private static Bitmap decodeBitmap(final String path) {
		File file = new File(path);
		Bitmap bitmap = null;
		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			bitmap = ImageCache.getInstance().getBitmap(path, opt);
		}
		return bitmap;
	}
	
	// Reads only the image bounds, without decoding the bitmap
	private synchronized void readImageSize(final String path) {
		File file = new File(path);
		// If the file does not exist, imageWidth and imageHeight keep their earlier values.
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			
			imageWidth = opts.outWidth;
			imageHeight = opts.outHeight;
		}
	}
	
	@Override
	public final void dismiss() {
		super.dismiss();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		RecommendManager manager = RecommendManager.getInstance();
		RecommendInfo info = manager.getConfig();
		// When the config is null nothing is bound or wired, and the bare layout is shown.
		if (info != null) {
			try {
				cancelImage = (ImageView)findViewById(R.id.recommend_cancel);
				cancelImage.setOnClickListener(clickListener);
				imageView = findViewById(R.id.recommend_image_view);
				imageTextView = findViewById(R.id.recommend_image_text_view);
				// Only showType 1 and 2 fill a panel; for any other value both panels stay visible
				// and unbound, but the action button and dismiss view are still wired below.
				if (info.showType == 1) {
					imageTextView.setVisibility(View.GONE);
					imageView.setOnClickListener(clickListener);
					coverImage = (ImageView)findViewById(R.id.recommend_image);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
					// Example: on a 720-pixel-wide screen at density 2, the 2dp margin is 4
					// pixels, so lp.width becomes 716.
					lp.width = DeviceInfo.getScreenWidth() - ScreenUtil.dipToPixel(AppUtil.getAppContext(), 2);
					readImageSize(info.imagePath);
					// The multiplication runs before the integer division to keep precision: a
					// 600×300 image at width 716 gets height 716*300/600 = 358.
					lp.height = lp.width * imageHeight / imageWidth;
					coverImage.setLayoutParams(lp);
					coverImage.setImageBitmap(RecommendDialog.decodeBitmap(info.imagePath));

					ScrollView messageScrollView = (ScrollView)findViewById(R.id.recommend_message_scroll);
					lp = (LinearLayout.LayoutParams) messageScrollView.getLayoutParams();
					messageText = (TextView)findViewById(R.id.recommend_message);
					messageText.setText(info.messageContent);
					// The scroll area is exactly three text lines tall; a longer message scrolls
					// inside it.
					lp.height = messageText.getLineHeight() * 3;
					messageScrollView.setLayoutParams(lp);
				} else if (info.showType == 2) {
					imageView.setVisibility(View.GONE);
					imageTextView.setOnClickListener(clickListener);
					bookCover = (RecommendImageView_EX)findViewById(R.id.bookcover);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bookCover.getLayoutParams();
					// Shifting right by 2 takes a quarter of the screen width, e.g. 720 becomes
					// 180 pixels; the height stays as the layout defines it.
					lp.width = (DeviceInfo.getScreenWidth() >> 2);
					bookCover.setLayoutParams(lp);
					bookCover.setBitmap(RecommendDialog.decodeBitmap(info.imagePath));
					bookNameText = (TextView)findViewById(R.id.bookname);
					bookAuthorText = (TextView)findViewById(R.id.bookauther);
					synopsisText = (TextView)findViewById(R.id.booksynopsis);
					bookNameText.setText(info.messageTitle);
					bookAuthorText.setText(info.messageSubtitle);
					// Four leading spaces indent the first line of the synopsis.
					synopsisText.setText("    " + info.messageContent);
				}
				clickButton = (Button)findViewById(R.id.recommend_click);
				clickButton.setOnClickListener(clickListener);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) clickButton.getLayoutParams();
				// The button spans two thirds of the screen; multiplying first keeps the fraction,
				// e.g. 720*2/3 = 480.
				lp.width = DeviceInfo.getScreenWidth() *2/3;
				clickButton.setLayoutParams(lp);

				View recommend_dismiss = findViewById(R.id.button);
				recommend_dismiss.setOnClickListener(clickListener);

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// A touch the dialog does not consume dismisses it directly, bypassing the listener, so
		// RecommendClicked stays unset and the unpacked files are kept.
		boolean result = super.onTouchEvent(event);
		if (!result) {
			super.dismiss();
		}
		return result;
	}

	@Override
	public final void show() {
		try {
			// Window attributes are applied only while the dialog is not yet showing.
			if (!isShowing()) {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				// No background dimming, 95% opacity, and the window is placed at the top,
				// centered horizontally.
				attributes.dimAmount = 0.0f;
				attributes.alpha = 0.95f;
				getWindow().setAttributes(attributes);
			}
			super.show();
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
			RecommendManager.getInstance().clearCache();
			super.dismiss();
		}
	}
}
