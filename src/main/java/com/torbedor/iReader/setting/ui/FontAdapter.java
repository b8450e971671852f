/*
 * Feeds the font grid from ActivityFont.fontList, a list of download tasks that
 * notifyDataSetChanged reloads from the download manager by type 3, using an empty list when none
 * come back. getView reuses a FontViewHolder stored as the view's tag. It picks a preview bitmap
 * from the path marker or the task's preview file and wraps it in a SkinPreviewDrawable that also
 * draws download progress. It then gives the cell the selected font name so the cell can draw its
 * mark.
 */
package com.torbedor.iReader.setting.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.FontAppInfo;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.read.config.ReadManager;

import java.io.File;
import java.util.ArrayList;

final class FontAdapter extends BaseAdapter {

	final ActivityFont font;

	FontAdapter(ActivityFont font) {
		super();
		this.font = font;
	}

	@Override
	public final int getCount() {
		// fontList can be null before the first reload; a count of 0 and a null item cover that
		// case.
		return font.fontList == null ? 0 : font.fontList.size();
	}

	@Override
	public final Object getItem(int position) {
		return font.fontList == null ? null : font.fontList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AppDownloadTask task = (AppDownloadTask) getItem(position);
		FontViewHolder holder = null;
		// A new view gets the layout, its title and cover views and the more-fonts background. A
		// recycled view reuses the holder tagged at the end of its previous bind.
		if (convertView == null) {
			holder = new FontViewHolder(font);
			convertView = font.inflater.inflate(R.layout.soft_filedown_gridview_item, null);
			TextView titleView = ((TextView) convertView.findViewById(R.id.skin_name_id));
			FileDownCover skinImage = ((FileDownCover) convertView.findViewById(R.id.grid_down_item_image));
			skinImage.setBackgroundResource(R.drawable.font_typeface_more);
			holder.titleView = titleView;
			holder.cover = skinImage;
		} else {
			holder = (FontViewHolder) convertView.getTag();
		}
		holder.titleView.setText(task.appInfo.softName);
		// 记录字体文件路径
		holder.fontPath = task.request.filePath;

		// This bitmap is the fallback preview when a real task's preview path is null, empty or
		// points to a missing file.
		Bitmap drawable = ImageCache.getInstance().getBitmap(R.drawable.font_typeface_more, null);
		Bitmap preview;
		if (task.request.filePath.equals("ireader_more_path")) {
			preview = ImageCache.getInstance().getBitmap(R.drawable.font_typeface_more, null);
		} else if (task.request.filePath.equals("ireader_default_path")) {
			preview = ImageCache.getInstance().getBitmap(R.drawable.typeface_default, null);
		} else {
			// Real tasks are cast to FontAppInfo to reach their preview path; for example, a path
			// whose file is gone shows the more-fonts image instead.
			holder.path = ((FontAppInfo) task.appInfo).getPreviewPath();
			if (holder.path == null || holder.path.equals("") || !new File(holder.path).exists()) {
				preview = drawable;
			} else {
				preview =  ImageCache.getInstance().getBitmap(holder.path, null);
			}
		}
		String fontName = ReadManager.getInstance().getSettings().fontName;
		if (fontName != null && !fontName.equals("")) {
		}
		// The default typeface bitmap is the size reference: SkinPreviewDrawable takes its bounds
		// from that bitmap's width and height.
		holder.previewDrawable = new SkinPreviewDrawable(task.request, preview,
				ImageCache.getInstance().getBitmap(R.drawable.typeface_default, null));
		holder.cover.setImageDrawable(holder.previewDrawable);
		holder.cover.clearColorFilter();
		// Set on every bind so UpdateItemRunnable can match a visible child to a font path through
		// the holder's fontPath.
		convertView.setTag(holder);
		GridViewItem_EX item = (GridViewItem_EX) convertView;
		String s = ReadManager.getInstance().getSettings().fontName;
		// An unset font name counts as 系统默认, so when no font is chosen the cell whose softName is
		// 系统默认 gets the mark.
		if (s == null || s.equals("")) {
			s = "系统默认";
		}
		item.setSelectedName(s);
		item.setCurrentName(task.appInfo.softName);
		return convertView;
	}

	/** 更新数据 */
	@Override
	public final void notifyDataSetChanged() {
		// The list is reloaded before the base call, and refreshItemThemes runs on the children
		// already laid out before the grid rebinds.
		font.fontList = AppDownloadManager.getInstance().getTasksByType((byte) 3);
		font.fontList = font.fontList == null ? new ArrayList<>() : font.fontList;
		font.refreshItemThemes();
		super.notifyDataSetChanged();
	}

}
