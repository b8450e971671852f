package com.torbedor.iReader.online.download;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;

public class BookTaskManager
{

    private static BookTaskManager instance = null;
    private Map tasks;
    private String currentKey;
    private boolean pendingFinish;
    private int pendingBookId;
    private boolean pendingAutoOrder;

    private BookTaskManager()
    {
        init();
        ReadRecordManager.getInstance().load();
    }

    public static BookTaskManager getInstance()
    {
        synchronized (BookTaskManager.class)
        {
            if (instance != null)
            {
                return instance;
            }
            instance = new BookTaskManager();
        }
        return instance;
    }

    public static String getAutoOrderBookIds(int pageSize, int page)
    {
        StringBuilder stringbuilder = new StringBuilder("");
        Cursor cursor = BookShelf.getInstance().query("autoorder == 1", "readlasttime desc", null);
        int skip = (page - 1) * pageSize;
        if (skip < 0)
        {
            skip = 0;
        }
        for (int row = 0; cursor.moveToNext() && row < skip + pageSize; row++)
        {
            if (row < skip)
            {
                continue;
            }
            int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
            if (row > skip)
            {
                stringbuilder.append("|");
            }
            stringbuilder.append((new StringBuilder()).append("").append(bookId).toString());
        }

        cursor.close();
        return stringbuilder.toString();
    }

    public static boolean isAutoOrder(int i)
    {
        BookInfo bookinfo = BookShelf.getInstance().queryBook(i);
        return bookinfo != null && bookinfo.autoOrder == 1;
    }

    public static void setAutoOrder(int i, boolean flag)
    {
        BookInfo bookinfo = BookShelf.getInstance().queryBook(i);
        if (bookinfo != null && bookinfo.autoOrder != (flag ? 1 : 0))
        {
            bookinfo.autoOrder = flag ? 1 : 0;
            BookShelf.getInstance().updateBook(bookinfo);
        }
    }

    public static void clearAutoOrder()
    {
        BookShelf.getInstance().execSQL("update booklist set autoorder = 0");
    }

    private int getCurrentType()
    {
        OrderDownloadTask orderdownloadtask = getCurrentTask();
        if (orderdownloadtask != null)
        {
            return orderdownloadtask.getType();
        } else
        {
            return 0;
        }
    }

    private void clearCurrent()
    {
        tasks.remove(currentKey);
        currentKey = "";
        pendingFinish = false;
    }

    public final void updateCurrent(int i, String s, String s1)
    {
        OrderDownloadTask orderdownloadtask = getCurrentTask();
        if (orderdownloadtask != null)
        {
            orderdownloadtask.setExtra(i, s, s1);
        }
    }

    public final void setPendingOrder(int i, boolean flag)
    {
        pendingBookId = i;
        pendingAutoOrder = flag;
    }

    public final void removeTask(String s)
    {
        OrderDownloadTask orderdownloadtask = (OrderDownloadTask)tasks.get(s);
        if (orderdownloadtask != null)
        {
            orderdownloadtask.cancel();
        }
        tasks.remove(s);
        if (s.equals(currentKey))
        {
            clearCurrent();
        }
    }

    public final void addTask(String s, String s1, int i)
    {
        OrderDownloadTask orderdownloadtask = new OrderDownloadTask();
        tasks.put(s1, orderdownloadtask);
        orderdownloadtask.start(s, s1, i);
        // Types 3 and 7 do not become the current task
        if (i != 3 && i != 7)
        {
            currentKey = s1;
        }
    }

    public final void init()
    {
        tasks = new HashMap();
        currentKey = "";
    }

    public final void discardTask(String s)
    {
        tasks.remove(s);
    }

    public final OrderDownloadTask getCurrentTask()
    {
        return (OrderDownloadTask)tasks.get(currentKey);
    }

    public final void finishTask(String s)
    {
        OrderDownloadTask orderdownloadtask = (OrderDownloadTask)tasks.get(s);
        if (orderdownloadtask != null)
        {
            orderdownloadtask.complete();
            discardTask(s);
        }
    }

    public final void markPendingFinish()
    {
        if (getCurrentTask() != null)
        {
            pendingFinish = true;
        }
    }

    public final void setCurrentDownloadUrl(String s)
    {
        OrderDownloadTask orderdownloadtask = getCurrentTask();
        if (orderdownloadtask != null)
        {
            orderdownloadtask.setDownloadUrl(s);
        }
    }

    public final boolean isPendingFinish()
    {
        return pendingFinish;
    }

    public final boolean isCurrentReady()
    {
        OrderDownloadTask orderdownloadtask = getCurrentTask();
        if (orderdownloadtask != null)
        {
            return orderdownloadtask.hasExtra();
        } else
        {
            return false;
        }
    }

    public final String getCurrentUrl()
    {
        OrderDownloadTask orderdownloadtask = getCurrentTask();
        if (orderdownloadtask != null)
        {
            return orderdownloadtask.getExtraName();
        } else
        {
            return null;
        }
    }

    public final void addCurrentToReadRecord()
    {
        if (AppPaths.isBookKey(currentKey))
        {
            int i = AppPaths.getBookIdFromPath(currentKey);
            if (i > 0)
            {
                ReadRecordManager.getInstance().add(i);
            }
        }
    }

    public final void finishPendingTask()
    {
        if (pendingFinish)
        {
            pendingFinish = false;
            OrderDownloadTask orderdownloadtask = getCurrentTask();
            if (orderdownloadtask != null)
            {
                orderdownloadtask.complete();
                orderdownloadtask.reset();
                clearCurrent();
            }
            if (pendingBookId != 0)
            {
                setAutoOrder(pendingBookId, pendingAutoOrder);
                pendingBookId = 0;
                return;
            }
        }
    }

    public final void cancelCurrentTask()
    {
        if (currentKey.length() > 0)
        {
            if (getCurrentType() == 1)
            {
                PendingDownloadManager.getInstance().cancel(currentKey);
            } else
            if (getCurrentType() == 6)
            {
                PackDownloadManager.getInstance().cancel(currentKey);
            } else
            {
                DownloadQueue.getInstance().cancel(currentKey);
            }
            OrderDownloadTask orderdownloadtask = getCurrentTask();
            if (orderdownloadtask != null)
            {
                orderdownloadtask.cancel();
            }
            clearCurrent();
        }
    }

    public final boolean hasPendingAutoOrder()
    {
        return pendingBookId != 0 && pendingAutoOrder;
    }
}
