package com.torbedor.iReader.ui.extension.pop;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the icon and label views of one path row so FilePathAdapter can reuse them through the
 * row's tag.
 */
final class FilePathViewHolder {
    
    final FilePathPop owner;
    
    ImageView icon;
    TextView label;
    
    FilePathViewHolder(FilePathPop popFilePath){
        super();
        this.owner = popFilePath;
    }
}
