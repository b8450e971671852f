/*
 * List adapter that draws the owner FilePathPop's paths list as icon-and-label rows. It reads
 * owner.paths on every call instead of keeping a copy, so it always reflects the current list.
 * Rows are reused through a FilePathViewHolder kept in each view's tag.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

final class FilePathAdapter extends BaseAdapter {
    final FilePathPop owner;
    
    FilePathAdapter(FilePathPop popFilePath){
        super();
        this.owner = popFilePath;
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // A paths list that is still null counts as empty, so the list view never asks getView for
        // a row in that state.
        return owner.paths == null ? 0 : owner.paths.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // LinkedList.get walks the list from one end, which is cheap at the handful of entries
        // loadPaths adds.
        return owner.paths == null ? null : (PathItem) owner.paths.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PathItem pathItem = (PathItem) owner.paths.get(position);
        FilePathViewHolder holder = null;
        // A new row is inflated only when the list has no recycled view to offer; otherwise the
        // holder stored earlier in the tag is reused.
        if (convertView == null) {
            holder = new FilePathViewHolder(owner);
            LayoutInflater inflater = (LayoutInflater) owner.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.file_path_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.path_item_img);
            holder.label = (TextView) convertView.findViewById(R.id.path_item_text);
        }
        else {
            holder = (FilePathViewHolder) convertView.getTag();
        }

        holder.label.setText(pathItem.title);
        // Root entries get the card icon and a left padding equal to the icon width; other entries
        // get the folder icon and twice that width, indenting them. With a 40-pixel icon: 40 for a
        // root, 80 for a folder.
        if (pathItem.isRoot) {
            holder.icon.setBackgroundResource(R.drawable.local_sd);
            convertView.setPadding(holder.icon.getBackground().getIntrinsicWidth()
                    , 10, 10, 20);
        }
        else {
            holder.icon.setBackgroundResource(R.drawable.local_folder);
            convertView.setPadding(holder.icon.getBackground().getIntrinsicWidth() << 1
                    , 10, 10, 20);
        }
        // The tag is set on every call, so any view handed back for recycling carries its holder.
        convertView.setTag(holder);
        return convertView;
    }

}
