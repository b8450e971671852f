/*
 * Loads and saves a small shelf entry configuration, a visibility flag, a URL and an action, in
 * ExpPrefsStore. Loading also has side effects. When the entry is hidden, load deletes the
 * Net_Book_Path book from the shelf. When the cover file is missing and the action is goBookstore,
 * it copies the bundled cover_app.png resource into the cover directory.
 */
package com.torbedor.iReader.bookshelf.cover;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.data.ExpPrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BookPlusConfig {
    /**
     * Built by plain concatenation, so the cover directory string must end with a separator for
     * the file to land inside it.
     */
    public static final String coverAppPath = (AppPaths.getCoverDir() + "cover_app.png");
    public String action;
    public boolean show;
    public String url;

    public static BookPlusConfig load() {
        // Defaults apply when a key was never stored: shown, the default URL, and goBookstore.
        boolean isShow = ExpPrefsStore.getInstance().getBoolean("BookPlus_Show", true);
        String strURL = ExpPrefsStore.getInstance().getString("BookPlus_URL", "http://api.example/book/u/p/api.php?Act=sideGuess&pk=SE");
        String strAction = ExpPrefsStore.getInstance().getString("BookPlus_Action", "goBookstore");
        BookPlusConfig bookPlus = new BookPlusConfig();
        bookPlus.show = isShow;
        bookPlus.url = strURL;
        bookPlus.action = strAction;
        // While the entry is hidden, every load deletes the book entry again.
        if (!isShow) {
            BookShelf.getInstance().deleteBook("Net_Book_Path");
        }
        File cover = new File(coverAppPath);
        if (!cover.exists()) {
            // The action is compared ignoring case.
            boolean isGoBookStore = strAction.equalsIgnoreCase("goBookstore");
            try {
                if (isGoBookStore) {
                    InputStream is = BookPlusConfig.class.getResourceAsStream("/res/raw/cover_app.png");
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    byte[] data = new byte[1024];
                    // Parent directories are created first so that createNewFile and the output
                    // stream can open the path.
                    cover.getParentFile().mkdirs();
                    cover.createNewFile();
                    FileOutputStream out = new FileOutputStream(cover);
                    while (true) {
                        int len = is.read(data, 0, data.length);
                        if (len <= 0) {
                            break;
                        }
                        out.write(data, 0, len);
                    }
                    out.close();
                    is.close();
                }
            } catch (Exception e) {

            }
        }
        return bookPlus;
    }

    /**
     * Writes the same three keys that load reads.
     */
    public final void save() {
        ExpPrefsStore.getInstance().putBoolean("BookPlus_Show", this.show);
        ExpPrefsStore.getInstance().putString("BookPlus_URL", this.url);
        ExpPrefsStore.getInstance().putString("BookPlus_Action", this.action);
    }
}
