/*
 * Saves the bookshelf's class list as a JSON array string in the read settings and rebuilds it
 * from there, and also keeps a shared in-memory map of per-key states behind a lazily created
 * singleton. The static save and load methods never touch the singleton's map. The state methods
 * share one lock, and every setState call pushes the new number of stored states to PopManager.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbedor.iReader.bookshelf.cover.ClassItem;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopManager;

public final class BookshelfClassStore {
    private static BookshelfClassStore instance;
    /**
     * Keyed states in insertion order; setState stores only entries whose value is 1, so every
     * entry here holds 1.
     */
    private LinkedHashMap states;

    private BookshelfClassStore() {
        this.states = new LinkedHashMap();
    }

    /**
     * Lazily creates the single instance while holding the class lock, so concurrent first calls
     * still get the same object.
     */
    public static BookshelfClassStore getInstance() {
        synchronized (BookshelfClassStore.class) {
            if (instance == null)
                instance = new BookshelfClassStore();
            return instance;
        }
    }

    /**
     * A null list saves "[]". Items with an empty name are skipped. Any exception, such as an
     * element that is not a ClassItem, ends the loop, and the items gathered so far are still
     * saved.
     */
    public static void saveClasses(List list) {
        int size = list == null ? 0 : list.size();
        JSONArray classArray = new JSONArray();
        int i = 0;
        while (true) {
            if (i >= size)
                break;
            try {
                ClassItem item = (ClassItem) list.get(i);
                if (!TextUtils.isEmpty(item.name)) {
                    JSONObject jo = new JSONObject();
                    jo.put("className", item.name);
                    jo.put("classType", item.type);
                    classArray.put(jo);
                }
                i++;
            } catch (Exception e) {
                break;
            }
        }

        ReadManager.getInstance().getSettings().saveBookClassJson(classArray.toString());
    }

    /**
     * Returns an empty list when the stored string is empty or is not a JSON array. If an entry
     * fails partway, for example a classType outside the byte range, the entries read before it
     * are returned. Each id is the name's hashCode, so two classes with the same name get the same
     * id.
     */
    public static List loadClasses() {
        String rawString = ReadManager.getInstance().getSettings().bookClassJson;
        List list = new ArrayList();
        try {
            JSONArray arr = new JSONArray(rawString);
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                ClassItem ch = new ClassItem();
                JSONObject jo = (JSONObject) arr.get(i);
                ch.name = jo.getString("className");
                ch.type = Byte.parseByte(jo.getString("classType"));
                ch.id = ch.name.hashCode();

                list.add(ch);
            }
        } catch (Exception e) {
        }

        return list;
    }

    public final synchronized void removeState(String key) {
        if (this.states.containsKey(key)) {
            this.states.remove(key);
        }
    }

    /**
     * The existing entry is removed first, so setting 1 again moves the key to the end of the
     * order, and any other value just removes it. A null state throws after that removal.
     */
    public final synchronized void setState(String key, Integer state) {
        if (this.states.containsKey(key)) {
            this.states.remove(key);
        }
        if (state.intValue() == 1) {
            this.states.put(key, state);
        }
        PopManager.getInstance().updateCount(Integer.valueOf(this.states.size()));
    }

    /**
     * Absent keys report 2. Present keys can only report 1.
     */
    public final synchronized int getState(String key) {
        if (!this.states.containsKey(key)) {
        	return 2;
        } else {
            return ((Integer) this.states.get(key)).intValue();
        }
    }

    public final synchronized void clearStates() {
        if (this.states != null) {
            this.states.clear();
        }
    }

    /**
     * Returns null rather than an empty set when there are no states. Otherwise it returns the
     * map's live key view, read without the lock.
     */
    public final Set getKeys() {
        if (this.states.isEmpty()) {
            return null;
        } else {
            return this.states.keySet();
        }
    }

    public final synchronized int getStateCount() {
        return this.states.size();
    }
}
