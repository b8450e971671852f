package com.torbedor.iReader.online.download;

import android.database.Cursor;

import com.torbedor.iReader.data.BookShelf;

public final class HistoryManager
{

    private static final HistoryManager instance = new HistoryManager();
    private int pageSize;

    private HistoryManager()
    {
        pageSize = 100;
    }

    public static HistoryManager getInstance()
    {
        return instance;
    }

    public static String getHistoryPage(int i, int j)
    {
        StringBuilder stringbuilder = new StringBuilder("");
        Cursor cursor = BookShelf.getInstance().queryHistory();
        if (cursor.getCount() > 0)
        {
            int k = (j - 1) * i;
            if (k < 0)
            {
                k = 0;
            }
            for (int l = 0; cursor.moveToNext() && l < k + i; l++)
            {
                if (l < k)
                {
                    continue;
                }
                int i1 = cursor.getInt(cursor.getColumnIndex("_id"));
                String s = cursor.getString(cursor.getColumnIndex("info"));
                if (l > k)
                {
                    stringbuilder.append("|");
                }
                stringbuilder.append((new StringBuilder()).append(i1).append(",").append(s).toString());
            }

            cursor.close();
            return stringbuilder.toString();
        } else
        {
            cursor.close();
            return "";
        }
    }

    public static void deleteHistoryItem(int i)
    {
        BookShelf.getInstance().deleteHistory(i);
    }

    public static void clearHistory()
    {
        BookShelf.getInstance().execSQL("delete from history");
    }

    public final void addHistory(String s, int i)
    {
        pageSize = i;
        HistoryItem historyitem = new HistoryItem();
        historyitem.url = s;
        BookShelf.getInstance().removeHistory(s);
        BookShelf.getInstance().insertHistory(historyitem);
    }

    public final void trimHistory()
    {
        String s = (new StringBuilder("select * from history order by _id desc limit ")).append(pageSize).append(",1").toString();
        Cursor cursor = BookShelf.getInstance().query(s);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return;
        }
        int i;
        if (cursor.moveToNext())
        {
            i = cursor.getInt(cursor.getColumnIndex("_id"));
        } else
        {
            i = 0;
        }
        cursor.close();
        if (i > 0)
        {
            String s1 = (new StringBuilder("delete from history where _id<=")).append(i).toString();
            BookShelf.getInstance().execSQL(s1);
            return;
        } else
        {
            return;
        }
    }
}
