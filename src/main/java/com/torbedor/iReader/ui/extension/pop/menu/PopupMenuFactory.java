/*
 * Builds the menus, option lists and button bars that the reader's screens show. The code produces
 * three kinds of result: ArrayLists of MenuItem objects, each built from a title or icon, a
 * background selector and a number; MenuSpec objects, made by wrapping a list of MenuEntry objects
 * in a MenuList together with a Context; and Lists of AliquotItem bar buttons. All strings come
 * from AppUtil resource lookups. Several builders read the current ReadManager settings or
 * ConfigManager flags to mark one option with R.drawable.selected or to choose an icon and title,
 * so each result reflects the settings at call time and has to be rebuilt after they change. The
 * *Name methods map the same settings to a label.
 */
package com.torbedor.iReader.ui.extension.pop.menu;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.read.config.ReadManager;

import java.util.ArrayList;
import java.util.List;

public final class PopupMenuFactory {
    public static int spareIndex = 0;

    public static int spareCount = 0;

    /**
     * Each element is an autoboxed Integer held in an Object array, so a reader has to cast it
     * back to Integer before using it as a number. The array reference is final, but its slots can
     * still be reassigned.
     */
    public final static Object[] ID_SET_123 = { 1, 2, 3 };

    public final static Object[] ID_SET_413 = { 4, 1, 3 };

    public final static Object[] ID_SET_13 = { 1, 3 };

    public final static Object[] ID_SET_123456 = { 1, 2, 3, 4, 5, 6 };

    /**
     * Two text entries numbered 1 and 2, using the left and right chapter-header drawables. Both
     * get the hint colour, which is read through AppUtil.getResources() each time the method is
     * called.
     */
    public final static ArrayList readChapMarkItems() {
        ArrayList items = new ArrayList();
        MenuItem chap = new MenuItem(AppUtil.getString(R.string.read_chap), R.drawable.chap_head_l, 1);
        MenuItem mark = new MenuItem(AppUtil.getString(R.string.read_mark), R.drawable.chap_head_r, 2);
        chap.textColor = AppUtil.getResources().getColor(R.color.color_font_default_hint);
        mark.textColor = AppUtil.getResources().getColor(R.color.color_font_default_hint);
        items.add(chap);
        items.add(mark);
        return items;
    }

    /**
     * Two entries, delete numbered 1 and clear numbered 2, both using the list-plus selector as
     * background.
     */
    public final static ArrayList markDeleteItems() {
        ArrayList items = new ArrayList();
        MenuItem delete = new MenuItem(AppUtil.getString(R.string.mark_delete), R.drawable.bg_list_plus_selector, 1);
        MenuItem clear = new MenuItem(AppUtil.getString(R.string.mark_clear), R.drawable.bg_list_plus_selector, 2);
        items.add(delete);
        items.add(clear);
        return items;
    }

    /**
     * List position and number differ here: rename is at position 0 but carries number 3, while
     * delete and clear keep 1 and 2, the same numbering markDeleteItems uses.
     */
    public final static ArrayList notesItems() {
        ArrayList items = new ArrayList();
        MenuItem rename = new MenuItem(AppUtil.getString(R.string.notes_rename), R.drawable.bg_list_plus_selector, 3);
        MenuItem delete = new MenuItem(AppUtil.getString(R.string.notes_delete), R.drawable.bg_list_plus_selector, 1);
        MenuItem clear = new MenuItem(AppUtil.getString(R.string.notes_clear), R.drawable.bg_list_plus_selector, 2);
        items.add(rename);
        items.add(delete);
        items.add(clear);
        return items;
    }

    /**
     * Builds the same two strings, backgrounds and numbers as markDeleteItems, in the same order.
     */
    public final static ArrayList markDeleteOnlyItems() {
        ArrayList items = new ArrayList();
        MenuItem delete = new MenuItem(AppUtil.getString(R.string.mark_delete), R.drawable.bg_list_plus_selector, 1);
        MenuItem clear = new MenuItem(AppUtil.getString(R.string.mark_clear), R.drawable.bg_list_plus_selector, 2);
        items.add(delete);
        items.add(clear);
        return items;
    }

    /**
     * The software-settings entry uses the left header drawable and number 3. The reading-settings
     * entry uses the right header drawable and number 1.
     */
    public final static ArrayList readSettingItems() {
        ArrayList items = new ArrayList();
        MenuItem soft = new MenuItem(AppUtil.getString(R.string.soft_Setting), R.drawable.chap_head_l, 3);
        MenuItem read = new MenuItem(AppUtil.getString(R.string.read_Setting), R.drawable.chap_head_r, 1);
        items.add(soft);
        items.add(read);
        return items;
    }

    /**
     * Unlike readChapMarkItems, the text colour here is looked up through AppUtil.themeManager
     * rather than AppUtil.getResources(). Both entries get the same colour, and the numbers repeat
     * readSettingItems' 3 and 1.
     */
    public final static ArrayList readColorItems() {
        ArrayList items = new ArrayList();
        MenuItem bg = new MenuItem(AppUtil.getString(R.string.read_custom_bgColor), R.drawable.chap_head_l, 3);
        MenuItem font = new MenuItem(AppUtil.getString(R.string.read_custom_fontColor), R.drawable.chap_head_r, 1);
        bg.textColor = AppUtil.themeManager.getColor(R.color.color_font_box_Subject);
        font.textColor = AppUtil.themeManager.getColor(R.color.color_font_box_Subject);
        items.add(bg);
        items.add(font);
        return items;
    }

    /**
     * Three entries whose numbers 1, 2 and 3 match their list order.
     */
    public final static ArrayList localItemItems() {
        ArrayList items = new ArrayList();
        MenuItem addShelf = new MenuItem(AppUtil.getString(R.string.local_item_addshelf), R.drawable.bg_list_plus_selector,
                1);
        MenuItem rename = new MenuItem(AppUtil.getString(R.string.local_item_rename), R.drawable.bg_list_plus_selector, 2);
        MenuItem delete = new MenuItem(AppUtil.getString(R.string.local_item_delete), R.drawable.bg_list_plus_selector, 3);
        items.add(addShelf);
        items.add(rename);
        items.add(delete);
        return items;
    }

    /**
     * Formats first, then parses the result as HTML. For example, a base of "Move (<b>%d</b>)"
     * with index 0 becomes "Move (<b>0</b>)" and then a Spanned with a bold 0. A base with no
     * specifier ignores index. A malformed specifier makes String.format throw
     * IllegalFormatException before any parsing happens.
     */
    public static final Spanned formatHtml(String base, int index) {
        return Html.fromHtml(String.format(base, index));
    }

    /**
     * Eight entries numbered 1, 9, 6, 2, 4, 3, 7 and 8. The number 5 is absent and the numbers do
     * not follow the order in which the entries are added, so an entry's number and its position
     * in the list are separate things.
     */
    public final static MenuSpec buildBookshelfMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry local = new MenuEntry(AppUtil.getString(R.string.dialog_menu_local),
                R.drawable.icon_bookshelf_local, 1);
        MenuEntry manager = new MenuEntry(AppUtil.getString(R.string.dialog_menu_book_manager),
                R.drawable.icon_bookshelf_books_management, 9);
        MenuEntry online = new MenuEntry(AppUtil.getString(R.string.dialog_menu_cloud_bookshelf), R.drawable.icon_cloud, 6);
        MenuEntry sort = new MenuEntry(AppUtil.getString(R.string.dialog_menu_sort), R.drawable.icon_bookshelf_arrangement, 2);
        MenuEntry setting = new MenuEntry(AppUtil.getString(R.string.dialog_menu_setting), R.drawable.icon_bookshelf_set_up, 4);
        MenuEntry feedback = new MenuEntry(AppUtil.getString(R.string.dialog_menu_feed), R.drawable.icon_bookshelf_feedback, 3);
        MenuEntry share = new MenuEntry(AppUtil.getString(R.string.dialog_menu_share), R.drawable.icon_bookshelf_share, 7);
        MenuEntry about = new MenuEntry(AppUtil.getString(R.string.dialog_menu_about), R.drawable.icon_bookshelf_about, 8);

        items.add(local);
        items.add(manager);
        items.add(online);
        items.add(sort);
        items.add(setting);
        items.add(feedback);
        items.add(share);
        items.add(about);

        // The list is handed to a MenuList along with the caller's Context, and the result is
        // returned as a MenuSpec.
        return new MenuList(items, context);
    }

    /**
     * Trace: chap gets fontColor, then mark and bz copy chap.textColor, so all three end up with
     * the same value as fontColor. The bz entry reuses the right header drawable.
     */
    public final static ArrayList readChapMarkBzItems(int fontColor) {
        ArrayList items = new ArrayList();
        MenuItem chap = new MenuItem(AppUtil.getString(R.string.read_chap), R.drawable.chap_head_l, 1);
        MenuItem mark = new MenuItem(AppUtil.getString(R.string.read_mark), R.drawable.chap_head_r, 2);
        MenuItem bz = new MenuItem(AppUtil.getString(R.string.read_bz), R.drawable.chap_head_r, 3);
        chap.textColor = fontColor;
        mark.textColor = chap.textColor;
        bz.textColor = chap.textColor;
        items.add(chap);
        items.add(mark);
        items.add(bz);
        return items;
    }

    /**
     * The ids run 3, 2, 1, the reverse of list order. Only the two move buttons set
     * dependsOnSelection; the select-all button leaves it at its default.
     */
    public final static List bookshelfSelectionBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem history = new AliquotItem();
        AliquotItem book = new AliquotItem();
        AliquotItem notebook = new AliquotItem();

        // 书列表有选中情况下Menu的显示情况。
        history.id = 3;
        history.backgroundId = R.drawable.common_buttons_selector;
        history.text = AppUtil.getString(R.string.public_select_all);

        book.id = 2;
        book.backgroundId = R.drawable.common_buttons_selector;
        book.text = AppUtil.getString(R.string.public_move);
        book.dependsOnSelection = true;

        notebook.id = 1;
        notebook.backgroundId = R.drawable.common_buttons_selector;
        // Fills the resource string's integer placeholder with 0, and the Spanned result is stored
        // in text instead of a plain String.
        notebook.text = formatHtml(AppUtil.getString(R.string.Classification_move), 0);
        notebook.dependsOnSelection = true;

        items.add(history);
        items.add(book);
        items.add(notebook);

        return items;
    }

    /**
     * Three entries for name, date and size, numbered 1, 2 and 3 in list order.
     */
    public final static MenuSpec buildSortMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry sort_0 = new MenuEntry(AppUtil.getString(R.string.dialog_menu_local_name),
                R.drawable.icon_arrangement_a, 1);
        MenuEntry sort_1 = new MenuEntry(AppUtil.getString(R.string.dialog_menu_local_date),
                R.drawable.icon_arrangement_time, 2);
        MenuEntry sort_2 = new MenuEntry(AppUtil.getString(R.string.dialog_menu_local_size),
                R.drawable.icon_arrangement_size, 3);

        items.add(sort_0);
        items.add(sort_1);
        items.add(sort_2);

        return new MenuList(items, context);
    }

    /**
     * The left and right selector backgrounds pair the two buttons visually. Ids are 3 for
     * select-all and 1 for remove, and only remove sets dependsOnSelection.
     */
    public static final List removeSelectionBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem history = new AliquotItem();
        AliquotItem book = new AliquotItem();

        // 书列表有选中情况下Menu的显示情况。
        history.id = 3;
        history.backgroundId = R.drawable.btn_left_selector;
        history.text = AppUtil.getString(R.string.public_select_all);

        book.id = 1;
        book.backgroundId = R.drawable.btn_right_selector;
        book.text = AppUtil.getString(R.string.public_remove);
        book.dependsOnSelection = true;

        items.add(history);
        items.add(book);

        return items;
    }

    /**
     * Four entries numbered 1 to 4 in list order. The third entry's icon and title depend on a
     * stored flag.
     */
    public final static MenuSpec buildOnlineMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry refresh = new MenuEntry(AppUtil.getString(R.string.dialog_menu_online_refresh),
                R.drawable.icon_online_refresh, 1);
        MenuEntry history = new MenuEntry(AppUtil.getString(R.string.dialog_menu_online_history),
                R.drawable.icon_online_history, 2);
        MenuEntry pics = new MenuEntry(AppUtil.getString(R.string.dialog_menu_online_pic),
                R.drawable.icon_online_not_show_image, 3);
        MenuEntry book = new MenuEntry(AppUtil.getString(R.string.dialog_menu_online_use_book),
                R.drawable.icon_online_ask_for_book, 4);

        // If the "OnlineShowImage" key has never been stored, it defaults to true.
        boolean showImage = ConfigManager.getInstance().getBoolean("OnlineShowImage", true);
        // These assignments run after construction, so they override whatever the constructor was
        // given. When the flag is true, the entry gets the not-show-image icon and the no_pic
        // title. When it is false, it gets the show-image icon and the pic title.
        pics.iconId = showImage ? R.drawable.icon_online_not_show_image : R.drawable.icon_online_show_image;
        pics.title = showImage ? AppUtil.getString(R.string.dialog_menu_online_no_pic) : AppUtil
                .getString(R.string.dialog_menu_online_pic);

        items.add(refresh);
        items.add(history);
        items.add(pics);
        items.add(book);

        return new MenuList(items, context);
    }

    /** 获取加入书架书籍的菜单 */
    public final static List addToShelfBar() {

        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem cancelMyChoose = new AliquotItem();
        cancelMyChoose.id = 4;
        cancelMyChoose.backgroundId = R.drawable.common_buttons_selector;
        cancelMyChoose.text = formatHtml(AppUtil.getString(R.string.file_add2shelf), 0);
        cancelMyChoose.dependsOnSelection = true;
        items.add(cancelMyChoose);

        return items;
    }

    /**
     * Eight entries. The screen-lock entry's icon and title are chosen from the current
     * orientation setting after the entries are constructed.
     */
    public final static MenuSpec buildReadMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry mulu = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_contents),
                R.drawable.icon_item_directory, 1);
        MenuEntry brightness = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_brightness),
                R.drawable.icon_item_bright1, 2);
        MenuEntry zoom = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_zoom),
                R.drawable.icon_html_zoom, 3);
        MenuEntry brush = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_drawingmark),
                R.drawable.icon_brush_annotation, 4);
        MenuEntry share = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_share),
                R.drawable.icon_bookshelf_share, 5);
        MenuEntry jump = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_jump),
                R.drawable.icon_item_progress, 6);
        MenuEntry lock = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_screen_H),
                R.drawable.icon_item_horizontal_screen, 9);
        MenuEntry setting = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_bookshelf_set_up, 7);

        // An orientation of 0 selects the horizontal icon and the screen_H title. Any other value,
        // not just 1, selects the vertical icon and the screen_V title. The settings are fetched
        // separately for the icon and for the title.
        lock.iconId = ReadManager.getInstance().getSettings().orientation == 0 ? R.drawable.icon_item_horizontal_screen
                : R.drawable.icon_item_vertical_screen;
        lock.title = ReadManager.getInstance().getSettings().orientation == 0 ? AppUtil
                .getString(R.string.dialog_menu_read_screen_H) : AppUtil.getString(R.string.dialog_menu_read_screen_V);

        // The order of the adds, not the order of construction, fixes the list order. The numbers
        // in that order are 4, 3, 2, 5, 1, 6, 9, 7.
        items.add(brush);
        items.add(zoom);
        items.add(brightness);
        items.add(share);
        items.add(mulu);
        items.add(jump);
        items.add(lock);
        items.add(setting);
        
        return new MenuList(items, context);
    }

    /**
     * Two tabs with their content at top gravity, each with an icon and a selector background. The
     * recommend tab, id 1, starts as the selected one.
     */
    public final static List marketBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();// 创建一个切分项的ArrayList
        AliquotItem mail = new AliquotItem();
        AliquotItem bookmanage = new AliquotItem();

        mail.id = 1;
        mail.backgroundId = R.drawable.menu_bg_selector;
        mail.text = AppUtil.getResources().getString(R.string.market_recommend);
        mail.gravity = Gravity.TOP;
        mail.selected = true;
        mail.iconId = R.drawable.icon_market_recommend_button;

        bookmanage.id = 2;
        bookmanage.backgroundId = R.drawable.menu_bg_selector;
        bookmanage.text = AppUtil.getResources().getString(R.string.market_manage);
        bookmanage.gravity = Gravity.TOP;
        bookmanage.selected = false;
        bookmanage.iconId = R.drawable.icon_market_download_manager;

        items.add(mail);
        items.add(bookmanage);
        return items;
    }

    /**
     * Eight entries added in the order they are constructed, numbered 1 to 6, then 9, then 7. The
     * jump, lock and setting entries use the same strings and numbers as in buildReadMenu.
     */
    public final static MenuSpec buildReadSettingMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry font = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_font),
                R.drawable.icon_item_font, 1);
        MenuEntry style = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_style),
                R.drawable.icon_item_mode, 2);
        MenuEntry brightness = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_bright1),
                R.drawable.icon_item_bright, 3);
        MenuEntry startscroll = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_autoscroll),
                R.drawable.icon_item_startscroll, 4);
        MenuEntry bookmark = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_mark),
                R.drawable.icon_item_directory, 5);
        MenuEntry jump = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_jump),
                R.drawable.icon_item_progress, 6);
        MenuEntry lock = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_screen_H),
                R.drawable.icon_item_horizontal_screen, 9);
        MenuEntry setting = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_bookshelf_set_up, 7);

        // Uses the same orientation rule as buildReadMenu: 0 gives the horizontal icon and title,
        // and any other value gives the vertical ones.
        lock.iconId = ReadManager.getInstance().getSettings().orientation == 0 ? R.drawable.icon_item_horizontal_screen
                : R.drawable.icon_item_vertical_screen;
        lock.title = ReadManager.getInstance().getSettings().orientation == 0 ? AppUtil
                .getString(R.string.dialog_menu_read_screen_H) : AppUtil.getString(R.string.dialog_menu_read_screen_V);

        items.add(font);
        items.add(style);
        items.add(brightness);
        items.add(startscroll);
        items.add(bookmark);
        items.add(jump);
        items.add(lock);
        items.add(setting);

        return new MenuList(items, context);
    }

    /**
     * Three tabs with ids 1, 2 and 3 in list order, top gravity and the menu selector background.
     * Only the chapter tab starts selected. A new list is built on every call.
     */
    public final static List chapMarkBzBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();// 创建一个切分项的ArrayList

        AliquotItem chap = new AliquotItem();
        AliquotItem mark = new AliquotItem();
        AliquotItem bz = new AliquotItem();

        chap.id = 1;
        chap.backgroundId = R.drawable.menu_bg_selector;
        chap.text = AppUtil.getString(R.string.read_chap);
        chap.gravity = Gravity.TOP;
        chap.selected = true;
        chap.iconId = R.drawable.icon_item_directory;

        mark.id = 2;
        mark.backgroundId = R.drawable.menu_bg_selector;
        mark.text = AppUtil.getString(R.string.read_mark);
        mark.gravity = Gravity.TOP;
        mark.selected = false;
        mark.iconId = R.drawable.icon_item_bookmark;

        bz.id = 3;
        bz.backgroundId = R.drawable.menu_bg_selector;
        bz.text = AppUtil.getString(R.string.read_bz);
        bz.gravity = Gravity.TOP;
        bz.selected = false;
        bz.iconId = R.drawable.icon_read_interface_directory;

        items.add(chap);
        items.add(mark);
        items.add(bz);

        return items;
    }

    /** The PDF outline's tabs: the first two of chapMarkBzBar. */
    public final static List getChapterTabItems() {
        // The argument is an int, so remove(2) resolves to the index overload rather than
        // remove(Object). It drops the third tab, the bz tab with id 3, and leaves the chapter and
        // mark tabs. Because chapMarkBzBar returns a fresh list each time, this removal does not
        // affect any other caller's list.
        List items = chapMarkBzBar();
        items.remove(2);
        return items;
    }

    /**
     * Navigation and zoom use numbers 10 to 13, and the remaining entries use 5, 3, 9 and 7. The
     * zoom entry is 13 here but 3 in buildReadMenu, and 3 is used here for brightness, so the same
     * number can mean different actions in different menus.
     */
    public final static MenuSpec buildReadNavMenu(Context context) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        MenuEntry goHomepage = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_home),
                R.drawable.icon_html_home, 10);
        MenuEntry previous = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_pre),
                R.drawable.icon_html_pre, 11);
        MenuEntry next = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_next),
                R.drawable.icon_html_next, 12);
        MenuEntry zoom = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_zoom),
                R.drawable.icon_html_zoom, 13);
        MenuEntry mulu = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_mark_chm),
                R.drawable.icon_item_directory, 5);
        MenuEntry brightness = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_bright),
                R.drawable.icon_item_bright1, 3);
        MenuEntry lock = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_screen_H),
                R.drawable.icon_item_horizontal_screen, 9);
        MenuEntry setting = new MenuEntry(AppUtil.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_bookshelf_set_up, 7);

        // Uses the same orientation rule as the other reading menus: 0 gives the horizontal icon
        // and screen_H title, and anything else gives the vertical ones.
        lock.iconId = ReadManager.getInstance().getSettings().orientation == 0 ? R.drawable.icon_item_horizontal_screen
                : R.drawable.icon_item_vertical_screen;
        lock.title = ReadManager.getInstance().getSettings().orientation == 0 ? AppUtil
                .getString(R.string.dialog_menu_read_screen_H) : AppUtil.getString(R.string.dialog_menu_read_screen_V);

        items.add(goHomepage);
        items.add(previous);
        items.add(next);
        items.add(zoom);
        items.add(mulu);
        items.add(brightness);
        items.add(lock);
        items.add(setting);

        return new MenuList(items, context);
    }

    /**
     * Four icon-only buttons with no text, centred, and ids 1 to 4 in list order. Setting delete's
     * iconId before its id makes no difference, because they are separate fields.
     */
    public static List brushBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();// 创建一个切分项的ArrayList

        AliquotItem eraser = new AliquotItem();
        AliquotItem palette = new AliquotItem();
        AliquotItem thickness = new AliquotItem();
        AliquotItem delete = new AliquotItem();

        eraser.id = 1;
        eraser.iconId = R.drawable.icon_pdf_eraser;
        eraser.backgroundId = R.drawable.menu_bg_selector;
        eraser.gravity = Gravity.CENTER;

        palette.id = 2;
        palette.iconId = R.drawable.icon_brush_palette;
        palette.backgroundId = R.drawable.menu_bg_selector;
        palette.gravity = Gravity.CENTER;

        thickness.id = 3;
        thickness.iconId = R.drawable.icon_brush_thickness;
        thickness.backgroundId = R.drawable.menu_bg_selector;
        thickness.gravity = Gravity.CENTER;

        delete.iconId = R.drawable.icon_delete_brush;
        delete.id = 4;
        delete.backgroundId = R.drawable.menu_bg_selector;
        delete.gravity = Gravity.CENTER;

        items.add(eraser);
        items.add(palette);
        items.add(thickness);
        items.add(delete);
        return items;
    }

    /**
     * The select-all button, id 1, does not set dependsOnSelection. The add-to-shelf button, id 2,
     * does.
     */
    public final static List cloudSelectBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem history = new AliquotItem();
        AliquotItem book = new AliquotItem();

        history.id = 1;
        history.backgroundId = R.drawable.common_buttons_selector;
        history.text = AppUtil.getResources().getString(R.string.public_select_all);

        book.id = 2;
        book.backgroundId = R.drawable.common_buttons_selector;
        book.text = AppUtil.getResources().getString(R.string.cloud_add_shelf);
        book.dependsOnSelection = true;

        items.add(history);
        items.add(book);
        return items;
    }

    /**
     * The left and right selector backgrounds pair the two buttons. The delete button's text comes
     * from formatHtml with 0, and it is the only button here that sets dependsOnSelection.
     */
    public final static List cloudDeleteBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem history = new AliquotItem();
        AliquotItem book = new AliquotItem();
        AliquotItem notebook = new AliquotItem();

        history.id = 1;
        history.backgroundId = R.drawable.btn_left_selector;
        history.text = AppUtil.getResources().getString(R.string.public_select_all);

        book.id = 2;
        book.backgroundId = R.drawable.btn_right_selector;
        book.text = formatHtml(AppUtil.getString(R.string.file_delete2cloudshelf), 0);
        book.dependsOnSelection = true;

        items.add(history);
        items.add(book);
        return items;
    }

    /**
     * A single restore button with id 3 that depends on the selection. Its text comes from
     * formatHtml with 0.
     */
    public final static List cloudRestoreBar() {
        List<AliquotItem> items = new ArrayList<AliquotItem>();
        AliquotItem verifyFileName = new AliquotItem();

        verifyFileName.id = 3;
        verifyFileName.backgroundId = R.drawable.common_buttons_selector;
        verifyFileName.text = formatHtml(AppUtil.getString(R.string.file_restore2cloudshelf), 0);
        verifyFileName.dependsOnSelection = true;
        items.add(verifyFileName);
        return items;
    }

    /**
     * Uses the icon constructor: icon drawable, background selector, number. The value field holds
     * a signed step. Decelerate comes first with number 2 and value -1. Accelerate follows with
     * number 1 and value +1.
     */
    public final static ArrayList decelerateItems() {
        ArrayList items = new ArrayList();//加速，减速
        MenuItem item0 = new MenuItem(R.drawable.read_style_decelerate, R.drawable.btn_pre_bg_selector, 2);
        item0.value = -1;
        MenuItem item1 = new MenuItem(R.drawable.read_style_accelerate, R.drawable.btn_mid_bg_selector, 1);
        item1.value = 1;
        items.add(item0);
        items.add(item1);
        return items;
    }

    /**
     * Shrink comes first with number 1 and value -1. Enlarge follows with number 2 and value +1.
     * The pre and mid selectors give the two buttons their first and second backgrounds.
     */
    public final static ArrayList zoomItems() {
        ArrayList items = new ArrayList();

        MenuItem tip = new MenuItem(R.drawable.icon_zoom_small, R.drawable.btn_pre_bg_selector, 1);
        tip.value = -1;
        MenuItem full = new MenuItem(R.drawable.icon_zoom_enlarge, R.drawable.btn_mid_bg_selector, 2);
        full.value = 1;

        items.add(tip);
        items.add(full);
        return items;
    }

    /**
     * Has the same shape as zoomItems: the small-font icon has number 1 and value -1, and the
     * big-font icon has number 2 and value +1.
     */
    public final static ArrayList fontSizeItems() {
        ArrayList items = new ArrayList();

        MenuItem tip = new MenuItem(R.drawable.icon_btn_font_small, R.drawable.btn_pre_bg_selector, 1);
        tip.value = -1;
        MenuItem full = new MenuItem(R.drawable.icon_btn_font_big, R.drawable.btn_mid_bg_selector, 2);
        full.value = 1;

        items.add(tip);
        items.add(full);
        return items;
    }

    /**
     * Two sort options. The one matching the current sortOrder gets R.drawable.selected as its
     * background.
     */
    public final static ArrayList sortItems() {
        ArrayList items = new ArrayList();

        MenuItem sortName = new MenuItem(AppUtil.getString(R.string.book_sort_name), R.drawable.bg_list_plus_selector, 1);
        MenuItem sortDate = new MenuItem(AppUtil.getString(R.string.book_sort_date), R.drawable.bg_list_selector, 2);

        // Trace: a sortOrder of 0 marks the date entry and a sortOrder of 1 marks the name entry.
        // Any other value leaves both with their list selectors, so neither is marked.
        if (ReadManager.getInstance().getSettings().sortOrder == 0) {
            sortDate.backgroundId = R.drawable.selected;
        } else if (ReadManager.getInstance().getSettings().sortOrder == 1) {
            sortName.backgroundId = R.drawable.selected;
        }
        // These values equal the sortOrder codes checked above. Reading back a chosen entry's
        // value gives the code that would mark that same entry.
        sortName.value = 1;
        sortDate.value = 0;

        items.add(sortName);
        items.add(sortDate);

        return items;
    }

    /**
     * Icon-only share targets numbered 1, 3 and 4, with 2 absent. The last entry uses
     * bg_list_selector while the others use the list-plus selector.
     */
    public final static ArrayList shareItems() {
        ArrayList items = new ArrayList();

        MenuItem sina = new MenuItem(R.drawable.share_logo_sina, R.drawable.bg_list_plus_selector, 1);
        MenuItem mms = new MenuItem(R.drawable.share_logo_mms, R.drawable.bg_list_plus_selector, 3);
        MenuItem other = new MenuItem(R.drawable.share_logo_other, R.drawable.bg_list_selector, 4);

        items.add(sina);
        items.add(mms);
        items.add(other);

        return items;
    }

    /**
     * Drops the middle entry of shareItems but keeps the numbers 1 and 4 for the remaining two.
     */
    public final static ArrayList shareShortItems() {
        ArrayList items = new ArrayList();

        MenuItem sina = new MenuItem(R.drawable.share_logo_sina, R.drawable.bg_list_plus_selector, 1);
        MenuItem other = new MenuItem(R.drawable.share_logo_other, R.drawable.bg_list_selector, 4);

        items.add(sina);
        items.add(other);

        return items;
    }

    /**
     * Returns the label for autoscroll effect 0 or 1. Any other stored value falls through the
     * switch and returns the empty string the method starts with.
     */
    public final static String autoscrollEffectName() {
        String name = "";
        switch (ReadManager.getInstance().getSettings().autoscrollEffect) {
        case 0:
            name = AppUtil.getString(R.string.autoscroll_effect_full);
            break;
        case 1:
            name = AppUtil.getString(R.string.autoscroll_effect_scroll);
            break;
        }
        return name;
    }

    /**
     * Both entries are numbered 1 and 2. Their value fields come from parsing integer string
     * resources, and the entry that matches the current autoscroll effect gets the selected
     * background.
     */
    public final static ArrayList autoscrollEffectItems() {
        ArrayList items = new ArrayList();

        MenuItem full = new MenuItem(AppUtil.getString(R.string.autoscroll_effect_full), R.drawable.bg_list_plus_selector,
                1);
        MenuItem scroll = new MenuItem(AppUtil.getString(R.string.autoscroll_effect_scroll), R.drawable.bg_list_plus_selector,
                2);
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // decimal integer.
        full.value = Integer.parseInt(AppUtil.getString(R.string.autoscroll_effect_full_value));
        scroll.value = Integer.parseInt(AppUtil.getString(R.string.autoscroll_effect_scroll_value));
        // The highlighted entry is chosen by the literal cases 0 and 1, not by the parsed values.
        // For the highlighted entry to be the one whose value equals the setting, the value
        // resources must be 0 for full and 1 for scroll.
        switch (ReadManager.getInstance().getSettings().autoscrollEffect) {
        case 0:
            full.backgroundId = R.drawable.selected;
            break;
        case 1:
            scroll.backgroundId = R.drawable.selected;
            break;
        }
        items.add(full);
        items.add(scroll);
        return items;
    }

    /**
     * Maps page-turn effects 0 to 3 to the none, page, full and scroll labels. Other values return
     * the empty string.
     */
    public final static String pageTurnEffectName() {
        String name = "";
        switch (ReadManager.getInstance().getSettings().pageTurnEffect) {
        case 0:
            name = AppUtil.getString(R.string.pageturn_effect_null);
            break;
        case 1:
            name = AppUtil.getString(R.string.pageturn_effect_page);
            break;
        case 2:
            name = AppUtil.getString(R.string.pageturn_effect_full);
            break;
        case 3:
            name = AppUtil.getString(R.string.pageturn_effect_scroll);
            break;
        }
        return name;

    }

    /**
     * Four entries numbered 3 to 6, with values parsed from string resources. The final scroll
     * entry uses bg_list_selector instead of the list-plus selector.
     */
    public final static ArrayList pageTurnEffectItems() {
        ArrayList items = new ArrayList();

        MenuItem n = new MenuItem(AppUtil.getString(R.string.pageturn_effect_null), R.drawable.bg_list_plus_selector, 3);
        MenuItem p = new MenuItem(AppUtil.getString(R.string.pageturn_effect_page), R.drawable.bg_list_plus_selector, 4);
        MenuItem f = new MenuItem(AppUtil.getString(R.string.pageturn_effect_full), R.drawable.bg_list_plus_selector, 5);
        MenuItem s = new MenuItem(AppUtil.getString(R.string.pageturn_effect_scroll), R.drawable.bg_list_selector, 6);
        n.value = Integer.parseInt(AppUtil.getString(R.string.pageturn_effect_null_value));
        p.value = Integer.parseInt(AppUtil.getString(R.string.pageturn_effect_page_value));
        f.value = Integer.parseInt(AppUtil.getString(R.string.pageturn_effect_full_value));
        s.value = Integer.parseInt(AppUtil.getString(R.string.pageturn_effect_scroll_value));
        // Trace: a stored effect of 2 marks the full entry f, and a value outside 0 to 3 marks
        // none. As in autoscrollEffectItems, the cases are literals, so the parsed values must
        // match them for the marked entry's value to equal the setting.
        switch (ReadManager.getInstance().getSettings().pageTurnEffect) {
        case 0:
            n.backgroundId = R.drawable.selected;
            break;
        case 1:
            p.backgroundId = R.drawable.selected;
            break;
        case 2:
            f.backgroundId = R.drawable.selected;
            break;
        case 3:
            s.backgroundId = R.drawable.selected;
            break;
        }
        items.add(n);
        items.add(p);
        items.add(f);
        items.add(s);
        return items;
    }

    /**
     * Only the exact durations 0, 5, 15 and 12000 have labels. For example, 15 gives the Light_15m
     * string, while 10 falls through the switch and returns the empty string.
     */
    public final static String lightModeName() {
        String name = "";
        switch (ReadManager.getInstance().getSettings().lightDuration) {
        case 0:
            name = AppUtil.getString(R.string.Light_Sys);
            break;
        case 5:
            name = AppUtil.getString(R.string.Light_5m);
            break;
        case 15:
            name = AppUtil.getString(R.string.Light_15m);
            break;
        case 12000:
            name = AppUtil.getString(R.string.Light_Continus);
            break;
        }
        return name;
    }

    /**
     * Four entries numbered 16 to 19, with values parsed from string resources. The continuous
     * entry comes last and uses bg_list_selector.
     */
    public final static ArrayList lightItems() {
        ArrayList items = new ArrayList();

        MenuItem sys = new MenuItem(AppUtil.getString(R.string.Light_Sys), R.drawable.bg_list_plus_selector, 16);
        MenuItem f1 = new MenuItem(AppUtil.getString(R.string.Light_5m), R.drawable.bg_list_plus_selector, 17);
        MenuItem f2 = new MenuItem(AppUtil.getString(R.string.Light_15m), R.drawable.bg_list_plus_selector, 18);
        MenuItem on = new MenuItem(AppUtil.getString(R.string.Light_Continus), R.drawable.bg_list_selector, 19);
        sys.value = Integer.parseInt(AppUtil.getString(R.string.Light_Sys_value));
        f1.value = Integer.parseInt(AppUtil.getString(R.string.Light_5m_value));
        f2.value = Integer.parseInt(AppUtil.getString(R.string.Light_15m_value));
        on.value = Integer.parseInt(AppUtil.getString(R.string.Light_Continus_value));
        // Checks the same literal durations as lightModeName, so a duration with no label also
        // leaves every entry unmarked.
        switch (ReadManager.getInstance().getSettings().lightDuration) {
        case 0:
            sys.backgroundId = R.drawable.selected;
            break;
        case 5:
            f1.backgroundId = R.drawable.selected;
            break;
        case 15:
            f2.backgroundId = R.drawable.selected;
            break;
        case 12000:
            on.backgroundId = R.drawable.selected;
            break;
        }
        items.add(sys);
        items.add(f1);
        items.add(f2);
        items.add(on);
        return items;
    }

    /**
     * Maps sleep durations of 0, 45, 90 and 120 to labels. Any other value returns the empty
     * string.
     */
    public final static String sleepModeName() {
        String name = "";
        switch (ReadManager.getInstance().getSettings().sleepDuration) {
        case 0:
            name = AppUtil.getString(R.string.Sleep_close);
            break;
        case 45:
            name = AppUtil.getString(R.string.Sleep_45m);
            break;
        case 90:
            name = AppUtil.getString(R.string.Sleep_90m);
            break;
        case 120:
            name = AppUtil.getString(R.string.Sleep_120m);
            break;
        }
        return name;
    }

    /**
     * The close entry is listed last with number 23, after the timed entries numbered 20 to 22,
     * even though it is the one case 0 marks.
     */
    public final static ArrayList sleepItems() {
        ArrayList items = new ArrayList();

        MenuItem f45m = new MenuItem(AppUtil.getString(R.string.Sleep_45m), R.drawable.bg_list_plus_selector, 20);
        MenuItem f90m = new MenuItem(AppUtil.getString(R.string.Sleep_90m), R.drawable.bg_list_plus_selector, 21);
        MenuItem f120m = new MenuItem(AppUtil.getString(R.string.Sleep_120m), R.drawable.bg_list_plus_selector, 22);
        MenuItem off = new MenuItem(AppUtil.getString(R.string.Sleep_close), R.drawable.bg_list_selector, 23);
        f45m.value = Integer.parseInt(AppUtil.getString(R.string.Sleep_45m_value));
        f90m.value = Integer.parseInt(AppUtil.getString(R.string.Sleep_90m_value));
        f120m.value = Integer.parseInt(AppUtil.getString(R.string.Sleep_120m_value));
        off.value = Integer.parseInt(AppUtil.getString(R.string.Sleep_close_value));

        // Trace: a sleepDuration of 90 marks the 90-minute entry, 0 marks the close entry, and an
        // unlisted value such as 60 marks nothing.
        switch (ReadManager.getInstance().getSettings().sleepDuration) {
        case 0:
            off.backgroundId = R.drawable.selected;
            break;
        case 45:
            f45m.backgroundId = R.drawable.selected;
            break;
        case 90:
            f90m.backgroundId = R.drawable.selected;
            break;
        case 120:
            f120m.backgroundId = R.drawable.selected;
            break;
        }
        items.add(f45m);
        items.add(f90m);
        items.add(f120m);
        items.add(off);
        return items;
    }
    
    /**
     * All six entries share number 0. They differ only in their value, which runs from 0 to 5 and
     * matches their list position.
     */
    public final static ArrayList bookErrorItems() {
        ArrayList items = new ArrayList();

        MenuItem font = new MenuItem(AppUtil.getString(R.string.book_error_font), R.drawable.bg_list_plus_selector, 0);
        MenuItem content = new MenuItem(AppUtil.getString(R.string.book_error_content), R.drawable.bg_list_plus_selector, 0);
        MenuItem chapSort = new MenuItem(AppUtil.getString(R.string.book_error_chapSort), R.drawable.bg_list_plus_selector, 0);
        MenuItem ad = new MenuItem(AppUtil.getString(R.string.book_error_ad), R.drawable.bg_list_plus_selector, 0);
        MenuItem contentTitle = new MenuItem(AppUtil.getString(R.string.book_error_contentTitle), R.drawable.bg_list_plus_selector, 0);
        MenuItem other = new MenuItem(AppUtil.getString(R.string.book_error_other), R.drawable.bg_list_selector, 0);

        font.value = 0;
        content.value = 1;
        chapSort.value = 2;
        ad.value = 3;
        contentTitle.value = 4;
        other.value = 5;

        items.add(font);
        items.add(content);
        items.add(chapSort);
        items.add(ad);
        items.add(contentTitle);
        items.add(other);
        return items;
    }
    
 
    /**
     * Three entries numbered 1, 2 and 3 in list order.
     */
    public final static ArrayList bookDetailItems() {
        ArrayList items = new ArrayList();

        MenuItem remove = new MenuItem(AppUtil.getString(R.string.book_detail_class), R.drawable.bg_list_plus_selector, 1);
        MenuItem addCloud = new MenuItem(AppUtil.getString(R.string.book_detail_addCloud), R.drawable.bg_list_plus_selector, 2);
        MenuItem removeBook = new MenuItem(AppUtil.getString(R.string.book_detail_removeBook), R.drawable.bg_list_plus_selector, 3);

        items.add(remove);
        items.add(addCloud);
        items.add(removeBook);
        return items;
    }

    /**
     * Drops the entry numbered 2 from bookDetailItems. The two remaining entries keep the numbers
     * 1 and 3 they have there.
     */
    public final static ArrayList bookDetailShortItems() {
        ArrayList items = new ArrayList();

        MenuItem remove = new MenuItem(AppUtil.getString(R.string.book_detail_class), R.drawable.bg_list_plus_selector, 1);
        MenuItem removeBook = new MenuItem(AppUtil.getString(R.string.book_detail_removeBook), R.drawable.bg_list_plus_selector, 3);

        items.add(remove);
        items.add(removeBook);
        return items;
    }
    
}
