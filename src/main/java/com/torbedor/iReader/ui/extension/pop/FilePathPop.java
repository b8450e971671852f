/*
 * Popup listing start folders from which the user picks a file location, for books or, in cover
 * mode, for cover images. The constructor wires the list view to a FilePathAdapter that reads the
 * shared paths list; loadPaths fills that list and addPathFirst prepends to it. Item clicks reach
 * the caller only after setListener, which stores the OnPathSelectedListener and hooks the list's
 * click listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.ui.base.TouchPopupWindow;

import java.io.File;
import java.util.LinkedList;

/**
 * 文件路径选择窗口。
 * 
 */
public final class FilePathPop extends TouchPopupWindow {
    
    private ListView pathList;
    /**
     * Shared with FilePathItemClickListener, which resolves clicked positions through it.
     */
    FilePathAdapter adapter;
    Context context;
    /**
     * Raw list of PathItem objects, null until loadPaths or addPathFirst first creates it.
     */
    LinkedList paths;
    /**
     * Chooses the cover-image setting and cover folder over the book setting and library folder.
     */
    private boolean isCover;
    private int offset;
    
    OnPathSelectedListener listener;
    
    public FilePathPop(View view, Context context, boolean isCoverPath) {
        super(view);
        this.context = context;
        this.paths = null;
        this.isCover = isCoverPath;
        
        setAnimationStyle(android.R.anim.fade_in);
        setBackgroundDrawable(new BitmapDrawable());
        
        pathList = (ListView) view.findViewById(R.id.file_local_path_list_id);
        
        pathList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        pathList.setSmoothScrollbarEnabled(true);
        pathList.setFastScrollEnabled(true);
        // A transparent cache hint keeps the list from drawing a solid fill behind rows while
        // scrolling.
        pathList.setCacheColorHint(0);
        pathList.setSelector(new ColorDrawable(0));// 无选中效果
        
        // The adapter reads this pop's paths field directly, so later changes to the list show up
        // whenever the view redraws.
        adapter = new FilePathAdapter(this);
        pathList.setAdapter(adapter);
    }
    
    /**
     * 加载路径信息
     */
    public final void loadPaths() {
        if (this.paths == null) {
            this.paths = new LinkedList();
        }

        // The saved location comes from a different setting key in cover mode; an absent key
        // yields the empty string.
        String myPath = isCover ? ConfigManager.getInstance().getString(
                "localSettingImagePath", "") : ConfigManager.getInstance().getString("localSettingPath", "");
        File myFile = new File(myPath);
        // A saved path is offered only when it is non-empty and still exists on disk; otherwise
        // the stored setting is reset to empty.
        if (!myPath.equals("") && myFile.exists()) {
            PathItem pathmyfile = new PathItem();
            pathmyfile.isRoot = true;
            pathmyfile.title = AppUtil.getAppContext().getString(R.string.file_my_path);
            pathmyfile.type = 0;
            pathmyfile.path = myPath;
            this.paths.add(0, pathmyfile);
        } else {
        	if (isCover) {
        		ConfigManager.getInstance().putString("localSettingImagePath","");
        	} else {
        		ConfigManager.getInstance().putString("localSettingPath","");
        	}
        }


        // Each entry is inserted at index 0, so the final order is SD card, library or cover
        // folder, saved path, then any items already in the list; the list is added to, never
        // replaced.
        PathItem pathitem1 = new PathItem();
        pathitem1.isRoot = true;
        pathitem1.title = AppUtil.getString(R.string.storage_card);
        pathitem1.type = 0;
        pathitem1.path = Device.getSdCardPath();
        
        PathItem pathitem2 = new PathItem();
        pathitem2.type = 0;
        pathitem2.isRoot = true;
        if (isCover) {
            pathitem2.title = AppUtil.getAppContext().getString(R.string.file_my_cover);
            pathitem2.path = AppPaths.getCoverDir();
        } else {
            pathitem2.title = AppUtil.getAppContext().getString(R.string.file_my_library);
            pathitem2.path = AppPaths.getBookDir();
        }
        this.paths.add(0, pathitem2);
        this.paths.add(0, pathitem1);
        setBackgroundDrawable(new BitmapDrawable());// 透明的背景
    }

    /**
     * 设置偏移量
     */
    public final void setOffset(int offset) {
        // Stored as a magnitude, so -30 and 30 both give 30.
        this.offset = Math.abs(offset);
    }

    @Override
    public final void onClick(View v) {
    }
    
    @Override
    public final void handleTouchEvent(MotionEvent event) {

    }

    /**
     * @param listener the listener to set
     */
    public final void setListener(OnPathSelectedListener listener) {
        this.listener = listener;
        // Until this runs, the list has no item click listener at all.
        pathList.setOnItemClickListener(new FilePathItemClickListener(this));
    }
    
    /**
     * Add a {@link PathItem} to the first of the paths list. 
     * @param item Path object.
     */
    public final void addPathFirst(PathItem item) {
        if (paths == null)
            paths = new LinkedList();
        
        // Goes ahead of every existing entry, including those added by loadPaths.
        paths.addFirst(item);
    }
}
