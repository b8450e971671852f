/*
 * Feeds the skin grid with type-2 download tasks from the download manager, placed between two
 * added entries: the built-in default skin first and a "more skins" entry last. Each cell shows
 * the skin's name and a preview drawable, and is told the current skin name so it can mark the
 * selected cell. notifyDataSetChanged reloads the tasks and adds the two entries again before
 * redrawing.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.SkinInfo;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.AppInfoFactory;
import com.torbedor.iReader.read.config.ReadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SkinGridAdapter extends BaseAdapter
{
	private static final Map	cache		= new HashMap();
	private LayoutInflater		inflater	= (LayoutInflater) AppUtil.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Loaded once when the adapter is created, and replaced only in notifyDataSetChanged.
	 */
	private ArrayList			skins		= AppDownloadManager.getInstance().getTasksByType((byte) 2);

	
	public SkinGridAdapter() {
		addDefaultItems();

	}

	/**
	 * Both added entries get state 4 and fixed path keys; getView recognises the default entry by
	 * its "ireader_default_path" key.
	 */
	private void addDefaultItems() {
		AppDownloadTask systemDefault, moreSkins;
		systemDefault = new AppDownloadTask();
		systemDefault.request = AppInfoFactory.createAppInfo("ireader_default_path", "");
		systemDefault.request.state = 4;
		systemDefault.appInfo = new SkinInfo("ireader_default_path", (byte) 2, "系统默认", "");
		moreSkins = new AppDownloadTask();
		moreSkins.request = AppInfoFactory.createAppInfo("ireader_more_path", "");
		moreSkins.request.state = 4;
		moreSkins.appInfo = new SkinInfo("ireader_more_path", (byte) 2, "更多皮肤", "");
		// Appending first and then inserting at 0 gives default, downloaded skins, more skins; for
		// example, two downloaded skins make a list of four.
		skins.add(moreSkins);
		skins.add(0, systemDefault);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return skins == null ? 0 : skins.size();
	}

	@Override
	public Object getItem(final int position) {
		return skins == null ? null : skins.size() > 0 ? skins.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(final int position, final View inView, final ViewGroup parent) {
		final AppDownloadTask skin = (AppDownloadTask) skins.get(position);
		View view;
		SkinViewHolder holder;
		// A view is inflated only when none is recycled; its new holder is attached by setTag
		// below, and a recycled view gets its holder back from that tag.
		if (inView == null) {
			view = inflater.inflate(R.layout.soft_filedown_gridview_item,null);
			holder = new SkinViewHolder(this);
			final TextView nameText = (TextView) view.findViewById(R.id.skin_name_id); 
			final FileDownCover cover = (FileDownCover) view.findViewById(R.id.grid_down_item_image); 
			cover.setBackgroundResource(R.drawable.software_skin_default);
			holder.titleView = nameText;
			holder.cover = cover; 
		} else {
			view = inView;
			holder = (SkinViewHolder) view.getTag();
		}
		holder.titleView.setText(skin.appInfo.softName);
		holder.skinPath = skin.request.filePath;
		
		Bitmap defaultcover = ImageCache.getInstance().loadResourceBitmap(R.drawable.software_skin_default, null);
		Bitmap previewImage = null;
		// The default entry uses the bundled skin image. Other skins use their preview file if the
		// path is non-empty and the file exists, and the placeholder cover otherwise.
		if (skin.request.filePath.equals("ireader_default_path")) {
			previewImage = ImageCache.getInstance().loadResourceBitmap(R.drawable.skin_default, null);
		} else {
			holder.path = ((SkinInfo) skin.appInfo).getPreviewPath();
			if (holder.path == null || holder.path.equals("") || !new File(holder.path).exists()) {
				previewImage = defaultcover;
			} else {
				previewImage = ImageCache.getInstance().loadBitmap(holder.path, null);
			}
		}
		// A new preview drawable is built on every call, so a recycled cell does not keep the
		// previous skin's image.
		holder.previewDrawable = new SkinPreviewDrawable(skin.request, previewImage, ImageCache.getInstance().loadResourceBitmap(R.drawable.skin_default, null));
		
		holder.cover.setImageDrawable(holder.previewDrawable);
		holder.cover.clearColorFilter();
		view.setTag(holder);
		GridViewItem_EX gridview_ex = (GridViewItem_EX)view;
		String skinName = ReadManager.getInstance().getSettings().skinName;
		// A missing skin name means the built-in default, which matches the default entry's
		// display name so that cell is marked.
		if(skinName==null||skinName.equals(""))skinName="系统默认";
		gridview_ex.setSelectedName(skinName);
		gridview_ex.setCurrentName(skin.appInfo.softName);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		skins = AppDownloadManager.getInstance().getTasksByType((byte) 2);
		// A null result is replaced by an empty list so that the two added entries can still be
		// appended.
		skins = skins == null ? new ArrayList() : skins;
		addDefaultItems();
		super.notifyDataSetChanged();
	}
}
