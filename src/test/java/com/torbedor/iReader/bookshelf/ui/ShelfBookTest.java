/*
 * Tests what the shelf does with a book. Tapping a cell starts the reader for the book's type or
 * offers to drop a record whose file is missing. A long press opens details for moving the book to
 * a class or removing it, edit mode selects books for a batch delete or move, and the class window
 * adds, renames and deletes classes. classes seeds the class list through ReadManager's settings
 * before start(null) builds the shelf, and opens, addClass and editClass wrap taps the tests
 * repeat. Class moves are checked by polling the book record with waitFor.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.pop.BottomMenuPop;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** A book on the shelf: open, details, edit mode, classes. */
public class ShelfBookTest extends ShelfTestBase {
    /**
     * Builds the class list JSON with the "全部" entry of classType 0 first and each given name as
     * classType 1; classes("武侠") saves
     * [{"className":"全部","classType":0},{"className":"武侠","classType":1}]. Names are inserted as
     * written.
     */
    private void classes(String... names) {
        StringBuilder json = new StringBuilder("[{\"className\":\"全部\",\"classType\":0}");
        for (String name : names) {
            json.append(",{\"className\":\"").append(name).append("\",\"classType\":1}");
        }
        ReadManager.getInstance().getSettings().saveBookClassJson(json.append(']').toString());
    }

    /**
     * Taps the cell, then checks that the next started intent names the expected reader class and
     * carries the book's path as FilePath.
     */
    private void opens(String name, Class<?> reader, String path) {
        cell(name).performClick();
        idle();
        Intent i = nextStarted();
        assertEquals(reader.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("FilePath"));
    }

    @Test
    public void tapOpensTheReaderOfItsTypeOrOffersToRemoveAMissingFile() throws Exception {
        seen();
        String txt = book("文本", 1, 400).filePath;
        String htm = book("网页", 4, 300).filePath;
        book("文档", 12, 200);
        // Three records lose their files, so the missing-file dialog can be tested both for one
        // book and for all missing books at once.
        new File(book("丢失", 1, 100).filePath).delete();
        new File(book("遗失", 1, 90).filePath).delete();
        new File(book("不见", 1, 80).filePath).delete();
        start(null);
        // Books of type 1 and type 4 open the text reader and the HTML reader directly.
        opens("文本", Activity_BookBrowser_TXT.class, txt);
        opens("网页", Activity_BookBrowser_HTML.class, htm);

        cell("文档").performClick();
        idle();
        // The type-12 book opens a dialog instead, and that dialog's first button starts
        // ActivityPlugin.
        press(dialog(), 0);
        assertEquals(ActivityPlugin.class.getName(), nextStarted().getComponent().getClassName());

        cell("丢失").performClick();
        idle();
        // Confirming without the checkbox removes only the tapped record; 遗失 stays on the shelf.
        press(dialog(), 0);
        assertFalse(names().contains("丢失"));
        assertTrue(names().contains("遗失"));

        cell("遗失").performClick();
        idle();
        Dialog missing = dialog();
        // With the checkbox set, confirming removes every shelf book whose file is missing, so 不见
        // goes as well.
        assertEquals("同时删除其他文件丢失的书籍", text(missing.getWindow().getDecorView(), R.id.delete_source_show).getText().toString());
        ((CheckBox) missing.findViewById(R.id.delete_source_checkbox)).setChecked(true);
        press(missing, 0);
        assertFalse(names().contains("遗失") || names().contains("不见"));
    }

    @Test
    public void longPressShowsDetailsToMoveToAClassOrRemoveWithTheFile() throws Exception {
        seen();
        classes("武侠");
        BookInfo b = book("甲", 1, 300);
        book("乙", 1, 200);
        start(null);
        cell("甲").performLongClick();
        idle();
        View detail = dialog().getWindow().getDecorView();
        assertEquals("甲", text(detail, R.id.bookdetaild_name).getText().toString());
        // Entry 1 of the detail dialog opens the class window. Choosing 武侠 moves the book and
        // switches the shelf to that class, which then shows only 甲 and the "+" cell.
        click(detail, 1);
        click(shelf.classWindow, "武侠");
        waitFor(() -> "武侠".equals(BookShelf.getInstance().queryBook(b.filePath).category));
        assertEquals("武侠", shelf.titleText.getText().toString());
        assertEquals(Arrays.asList("甲", "+"), names());

        cell("甲").performLongClick();
        idle();
        // Entry 3 opens the remove dialog; with its checkbox set, both the record and the file are
        // removed.
        click(dialog().getWindow().getDecorView(), 3);
        Dialog remove = dialog();
        ((CheckBox) remove.findViewById(R.id.delete_source_checkbox)).setChecked(true);
        press(remove, 0);
        assertNull(BookShelf.getInstance().queryBook(b.filePath));
        assertFalse(new File(b.filePath).exists());
        assertEquals(Arrays.asList("+"), names());
    }

    @Test
    public void editModeSelectsBooksToDeleteOrMoveToAClass() throws Exception {
        seen();
        classes("武侠");
        BookInfo a = book("甲", 1, 300);
        BookInfo b = book("乙", 1, 200);
        BookInfo c = book("丙", 1, 100);
        start(null);
        // menu(9) enters edit mode. Selecting 丙, choosing tool entry 1 and confirming removes the
        // record, but the file stays because no checkbox was set.
        menu(9);
        cell("丙").performClick();
        click(shelf.toolPop, 1);
        press(dialog(), 0);
        waitFor(() -> BookShelf.getInstance().queryBook(c.filePath) == null);
        assertTrue(new File(c.filePath).exists());

        cell("甲").performClick();
        cell("乙").performClick();
        // The two selected books are moved with tool entry 2; after the move the shelf is back in
        // Pub mode.
        click(shelf.toolPop, 2);
        click(shelf.classWindow, "武侠");
        waitFor(() -> "武侠".equals(BookShelf.getInstance().queryBook(a.filePath).category)
                && "武侠".equals(BookShelf.getInstance().queryBook(b.filePath).category));
        assertEquals(BookShelfMode.Pub, shelf.shelfMode);
    }

    @Test
    public void selectAllTogglesEveryBookWithOrWithoutASelection() throws Exception {
        seen();
        book("甲", 1, 300);
        book("乙", 1, 200);
        start(null);
        menu(9);
        // The first child of the tool pop's content toggles select-all. With two books the store
        // counts 4 after selecting all and 0 after a second tap. With one book already chosen, the
        // tap selects everything again instead of clearing.
        View selectAll = ((BottomMenuPop) shelf.toolPop).getContentLayout().getChildAt(0);
        tap(selectAll);
        assertEquals(4, BookshelfClassStore.getInstance().getStateCount());
        tap(selectAll);
        assertEquals(0, BookshelfClassStore.getInstance().getStateCount());
        cell("甲").performClick();
        tap(selectAll);
        assertEquals(4, BookshelfClassStore.getInstance().getStateCount());
    }

    @Test
    public void classesAreAddedRenamedDeletedAndFilterTheShelf() throws Exception {
        seen();
        BookInfo b = book("甲", 1, 300);
        book("乙", 1, 200);
        start(null);
        ((View) shelf.headCenterView.getParent()).performClick();
        // Clicking the parent of the head center view opens the class window.
        idle();
        View window = shelf.classWindow;
        // An empty name and the existing "全部" are refused, each with its toast; only 武侠 reaches
        // the saved JSON.
        addClass(window, "");
        assertEquals(app.getString(R.string.Bookshelf_class_null), toast());
        addClass(window, "全部");
        assertEquals(app.getString(R.string.Bookshelf_class_exsit), toast());
        addClass(window, "武侠");
        assertTrue(ReadManager.getInstance().getSettings().bookClassJson.contains("武侠"));
        b.category = "武侠";
        BookShelf.getInstance().updateBook(b);

        // Renaming the class also rewrites the category of the books filed under it, and choosing
        // the class filters the shelf to 甲.
        editClass(window, "武侠", "仙侠");
        assertEquals("仙侠", BookShelf.getInstance().queryBook(b.filePath).category);
        click(window, "仙侠");
        assertEquals("仙侠", shelf.titleText.getText().toString());
        assertEquals(Arrays.asList("甲", "+"), names());

        ((View) shelf.titleText).performClick();
        idle();
        // Deleting the current class needs a confirmation. After it the class leaves the JSON, its
        // books get an empty category, the current class falls back to the default name and all
        // books show again.
        editClass(shelf.classWindow, "仙侠", null);
        press(dialog(), 0);
        assertFalse(ReadManager.getInstance().getSettings().bookClassJson.contains("仙侠"));
        assertEquals("", BookShelf.getInstance().queryBook(b.filePath).category);
        assertEquals(app.getString(R.string.bookshelf_class_default_name), ReadManager.getInstance().getSettings().currentClass);
        assertTrue(names().containsAll(Arrays.asList("甲", "乙")));
    }

    /**
     * Opens the add field by clicking the parent of Class_add, types the name and submits it with
     * the class_remove button; the caller checks the outcome.
     */
    private static void addClass(View window, String name) {
        ((View) window.findViewById(R.id.Class_add).getParent()).performClick();
        idle();
        type((EditText) window.findViewById(R.id.class_edit_t), name);
        window.findViewById(R.id.class_remove).performClick();
        idle();
    }

    /** Long-press the class, then rename it (to) or remove it (null). */
    private static void editClass(View window, String name, String to) {
        // Long-presses each class_body child whose ClassItem tag has the given name, skipping
        // untagged children. A rename types into the edit field first, a null target leaves the
        // field as it is, and then the same class_remove button submits. For a removal, the caller
        // confirms the dialog this opens.
        ViewGroup body = (ViewGroup) window.findViewById(R.id.class_body);
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).getTag() != null && name.equals(((com.torbedor.iReader.bookshelf.cover.ClassItem) body.getChildAt(i).getTag()).name)) {
                body.getChildAt(i).performLongClick();
            }
        }
        idle();
        EditText edit = (EditText) window.findViewById(R.id.class_edit_t);
        if (to != null) {
            edit.requestFocus();
            type(edit, to);
        }
        ((Button) window.findViewById(R.id.class_remove)).performClick();
        idle();
    }
}
