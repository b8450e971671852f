/*
 * List adapter that draws the search results straight from SearchManager's shared list. It keeps
 * no data of its own, so notifyDataSetChanged is enough to show a new search. Each row gets the
 * book name, a progress line chosen from the download status and then the book type, and a cover
 * from the image cache or a default drawable. Rows are recycled through a SearchItemHolder tag.
 * The bound book is also tagged on the row so SearchDialog.refreshBookItem can find that row by
 * file path.
 */
package com.torbedor.iReader.bookshelf.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.util.FileUtil;

import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {

    private Context context;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static because it only forwards to the singleton; the dialog calls it to check whether any
     * results exist.
     */
    public static List getResults() {
        return SearchManager.getInstance().getResults();
    }

    @Override
    public final int getCount() {
        // A null list, before any search or after clearResults, counts as zero rows.
        return SearchManager.getInstance().getResults() == null ? 0 : SearchManager.getInstance()
                .getResults().size();
    }

    @Override
    public final Object getItem(int position) {
        // Reads the shared list directly, so it is only valid while getCount reports that
        // position.
        return SearchManager.getInstance().getResults().get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are list positions, so they change whenever a new search replaces the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder = null;
        // A new row inflates the layout and stores its holder under search_view_holder_tag; a
        // recycled row reuses that holder, so the findViewById lookups run only once for each row
        // view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_localbook_listitem, null);
            holder = new SearchItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.percent = (TextView) convertView.findViewById(R.id.tv_book_readpercent);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_search_book_id);
            convertView.setTag(R.id.search_view_holder_tag, holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag(R.id.search_view_holder_tag);
        }

        BookShelfItem book = (BookShelfItem) SearchManager.getInstance().getResults().get(position);
        // Retagged on every bind because a recycled row moves to another book; refreshBookItem
        // matches rows by this tag's filePath.
        convertView.setTag(R.id.search_book_holder_tag, book);
        holder.name.setText(book.name);

        // Download status takes priority: status 1 shows the downloading text and status 2 the
        // pausing text, the same as in SearchDialog.refreshItemView.
        if (book != null && book.state.status == 1) {
            holder.percent.setText(AppUtil.getString(R.string.search_downloading));
        } else if (book != null && book.state.status == 2) {
            holder.percent.setText(AppUtil.getString(R.string.search_pausing));
        } else {
            switch (book.type) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // readPercent is stored as a string, so it is parsed and formatted before the
                    // percent sign is added.
                    holder.percent.setText(AppUtil.getString(R.string.search_read)
                            + PinyinUtil.formatPercent(com.torbedor.iReader.account.ui.NumberParser.parse(book.readPercent)) + "%");
                    break;
                case 3:
                    holder.percent.setText("");
                    break;
                case 10:
                    // 章节只从0开始
                    int chapterIndex = ChapterLocation.parse(book.readPosition).chapter;
                    holder.percent.setText(AppUtil.getString(R.string.search_read_to)
                            + String.valueOf((chapterIndex + 1))
                            + AppUtil.getString(R.string.search_chapter));
                    break;
                case 12:
                    // 页码从0开始
                    holder.percent.setText(AppUtil.getString(R.string.search_read_to)
                            + PinyinUtil.formatInteger(com.torbedor.iReader.account.ui.NumberParser.parse(book.readPercent) + 1)
                            + AppUtil.getString(R.string.search_pager));
                    break;
            }
        }

        // Only an existing cover file is loaded through the shared cache; otherwise the default
        // cover is set, which also replaces a recycled row's old image.
        if (FileUtil.exists(book.coverPath)) {
            Bitmap bitmap = ImageCache.getInstance().getBitmap(book.coverPath, null);
            holder.cover.setImageBitmap(bitmap);
        } else {
            holder.cover.setImageResource(R.drawable.cloud_cover_default);
        }

        return convertView;
    }
}
