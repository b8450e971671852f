/*
 * Converts reading data between local book objects and the JSON text exchanged with a cloud sync
 * service. On the way out, buildBookListJson writes each book's base info, bookmarks and notes. It
 * hashes each list with MD5 and includes the list only when that hash is not already recorded for
 * the book in a hash list previously read by parseBookMd5List. buildBookMd5Object computes the
 * same hashes. On the way in, the parsers turn server replies into BookInfo, CloudSyncData,
 * CloudResponse and CloudResponse2 objects, and record download URLs in static fields here and in
 * UrlBuilder. Outgoing JSON is built as plain strings, incoming JSON is read with org.json, and
 * parse errors are printed while whatever was collected is returned.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;

public final class CloudBookSync
{
    /**
     * Written only by parseDownloadUrl, when the reply's status is 0 or missing; starts as an
     * empty string.
     */
    public static String downloadUrl = "";

    /**
     * Placeholder written in place of a null note remark and mapped back to null when a parsed
     * remark equals it, so a null remark survives an upload and download round trip.
     */
    private static String defaultRemark = "1234@5678&0000";

    /**
     * Joins the bookId of each BookInfo with commas, e.g. ids 3, 7 and 12 give "3,7,12"; a null or
     * empty list gives "".
     */
    public static String joinBookIds(ArrayList<BookInfo> ids)
    {
        StringBuffer sb = new StringBuffer();
        if (ids != null && ids.size() > 0)
        {
            for (BookInfo bookInfo : ids)
            {
                sb.append(bookInfo.bookId);
                sb.append(",");
            }
            // Drops the comma left after the last id; the size check above guarantees at least one
            // was appended.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Builds a JSON array with one object per CloudSyncData, shaped
     * {"bookbase":{...},"bookmarks":[...],"booknotes":[...]}, where bookmarks and booknotes appear
     * only when that list's MD5 differs from the hash reported for the same book in
     * oldBookMd5List. Null or empty data gives "" rather than "[]".
     */
    public static String buildBookListJson(ArrayList<CloudSyncData> data, ArrayList<CloudResponse> oldBookMd5List)
    {
        StringBuffer stringBuffer = new StringBuffer();
        if (data != null && data.size() > 0)
        {
            stringBuffer.append('[');
            for (CloudSyncData aData : data)
            {
                stringBuffer.append('{');

                BookInfo info = aData.getCurrentBook();
                StringBuilder bookInfoBuilder = new StringBuilder();
                // The bookbase member is written only when the item has a current book; name goes
                // through AppPaths.encodeName, readpostion and readpercent are quoted strings,
                // while type and bookid stay bare numbers.
                if (info != null)
                {
                    bookInfoBuilder.append("\"");
                    bookInfoBuilder.append("bookbase");
                    bookInfoBuilder.append("\"");
                    bookInfoBuilder.append(":");

                    bookInfoBuilder.append('{');
                    {
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append("name");
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append(":");
                        bookInfoBuilder.append("\"").append(AppPaths.encodeName(info.name)).append("\",");

                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append("type");
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append(":").append(info.type).append(",");

                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append("readpostion");
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append(":").append("\"").append(info.readPosition).append("\",");

                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append("readpercent");
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append(":").append("\"").append(info.readPercent).append("\",");

                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append("bookid");
                        bookInfoBuilder.append("\"");
                        bookInfoBuilder.append(":").append(info.bookId);

                    }
                    bookInfoBuilder.append('}');
                }
                stringBuffer.append(bookInfoBuilder.toString());
                // 输出书签

                ArrayList<BookMark> ms = aData.getBookMarks();
                // bookId is both the lookup key into oldBookMd5List and the prefix of each entry's
                // uniquecheck.
                int bookId = info.bookId;
                // The headed form ("bookmarks":[...]) is what gets sent; the unheaded array built
                // below is only hashed.
                String bookMarkData = buildMarksJson(bookId, ms, true);
                // A null or empty list is hashed as this fixed text instead of "[]", the same text
                // buildBookMd5Object hashes, so both sides agree on the hash of an empty list.
                String marksData = "000000";
                if (ms != null && ms.size() > 0)
                {
                    marksData = buildMarksJson(bookId, ms, false);
                }
                String markNoteMd5 = FileNameUtil.md5(marksData);

                // Example: the old list holds bookid 42 with bookmarksmd5 H; if the current marks
                // also hash to H they are left out, otherwise they are appended after a comma.
                boolean needSync = !isBookmarkSynced(oldBookMd5List, bookId, markNoteMd5);
                if (needSync)
                {
                    // The leading comma follows the bookbase member written earlier in the same
                    // object.
                    stringBuffer.append(",");
                    stringBuffer.append(bookMarkData);
                }
                // 输出笔记
                ArrayList<BookNote> note = aData.getBookNotes();

                String bookNoteData = buildNotesJson(bookId, note, true);
                String notesData = "000000";
                if (note != null && note.size() > 0)
                {
                    notesData = buildNotesJson(bookId, note, false);
                }
                String noteMd6 = FileNameUtil.md5(notesData);

                // Notes use the same scheme, compared against the note hash stored in each entry's
                // extra field.
                needSync = !isNoteSynced(oldBookMd5List, bookId, noteMd6);
                if (needSync)
                {
                    stringBuffer.append(",");
                    stringBuffer.append(bookNoteData);
                }

                // Every object ends with a comma; the one after the last object is removed before
                // the closing bracket.
                stringBuffer.append('}').append(',');
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.append("]");
        }

        return stringBuffer.toString();
    }

    /**
     * Writes bookmarks as a JSON array, prefixed with "bookmarks": when head is true; a null or
     * empty list gives just the brackets. The unheaded form is the text hashed for sync
     * comparison, so any change to the field order or format changes every stored hash.
     */
    private static String buildMarksJson(int bookId, ArrayList<BookMark> ms, boolean head)
    {
        StringBuilder markNoteData = new StringBuilder();
        if (head)
        {
            markNoteData.append("\"");
            markNoteData.append("bookmarks");
            markNoteData.append("\"");
            markNoteData.append(":");
        }
        markNoteData.append('[');
        if (ms != null && ms.size() > 0)
        {
            for (BookMark bookMark : ms)
            {
                markNoteData.append('{');

                markNoteData.append("\"");
                markNoteData.append("uniquecheck");
                markNoteData.append("\"");
                markNoteData.append(":");
                // int plus String concatenates as text: bookId 42 and position "1500" give
                // uniquecheck "421500".
                markNoteData.append("\"").append(bookId + bookMark.position).append("\",");

                markNoteData.append("\"");
                markNoteData.append("marksummary");
                markNoteData.append("\"");
                markNoteData.append(":");
                markNoteData.append("\"");
                // A null or empty summary is written as an empty string.
                if (!TextUtils.isEmpty(bookMark.summary))
                {
                    markNoteData.append(bookMark.summary);
                }
                markNoteData.append("\",");

                markNoteData.append("\"");
                markNoteData.append("markpostion");
                markNoteData.append("\"");
                markNoteData.append(":");
                markNoteData.append("\"").append(bookMark.position).append("\",");

                markNoteData.append("\"");
                markNoteData.append("markpercent");
                markNoteData.append("\"");
                markNoteData.append(":");
                markNoteData.append("\"").append(bookMark.percent).append("\",");

                markNoteData.append("\"");
                markNoteData.append("markstyle");
                markNoteData.append("\"");
                // markstyle and marktime are bare numbers, while position and percent are quoted
                // strings.
                markNoteData.append(":").append(bookMark.style).append(",");

                markNoteData.append("\"");
                markNoteData.append("marktime");
                markNoteData.append("\"");
                markNoteData.append(":").append(bookMark.time);

                markNoteData.append('}').append(',');
            }
            // Removes the final comma; reached only when at least one mark was written.
            markNoteData.deleteCharAt(markNoteData.length() - 1);
        }
        markNoteData.append(']');
        return markNoteData.toString();
    }

    /**
     * Reads {"res":{"bookbases":[...],"download":"...","chapterDownload":"..."}} into BookInfo
     * objects and, as a side effect, stores any non-empty download URLs in UrlBuilder. Missing
     * keys become 0 or "" through the opt methods. Any exception ends parsing and returns the
     * books collected so far; empty input returns an empty list.
     */
    public static ArrayList<BookInfo> parseBookBases(String in)
    {
        ArrayList<BookInfo> hashMap = new ArrayList<BookInfo>();
        if (!TextUtils.isEmpty(in))
        {
            try
            {
                // Here res is an object, whereas parseBookInfos and parseBookMd5List expect res to
                // be an array.
                JSONObject root = new JSONObject(in);
                JSONObject obj = root.optJSONObject("res");
                if (obj != null)
                {
                    JSONArray array = obj.optJSONArray("bookbases");
                    if (array != null)
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null)
                            {
                                BookInfo bi=new BookInfo();
                                bi.bookId = item.optInt("bookid");
                                bi.type = item.optInt("type");
                                bi.name = item.optString("name");
                                bi.readPosition = item.optString("readpostion");
                                // readpercent arrives as a string and is converted with
                                // Float.valueOf; text that is not a number throws, ending the loop
                                // with the books added so far.
                                bi.readPercent = Float.valueOf(item.optString("readpercent"));
                                bi.markCount = item.optInt("marknum");
                                bi.noteCount = item.optInt("notenum");
                                bi.updateTime = item.optLong("updatetime");
                                hashMap.add(bi);
                            }
                        }
                    }
                    // optString yields "" for a missing key, so the URLs already in UrlBuilder are
                    // kept unless the reply carries new ones.
                    String download = obj.optString("download");
                    if (!TextUtils.isEmpty(download))
                    {
                        UrlBuilder.bookDownloadUrl = download;
                    }
                    download = obj.optString("chapterDownload");
                    if (!TextUtils.isEmpty(download))
                    {
                        UrlBuilder.chapDownloadUrl = download;
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Gzip-decompresses the payload, decodes it as UTF-8 and reads
     * {"res":[{"bookbase":{...},"bookmarks":[...],"booknotes":[...]}]} into CloudSyncData items.
     * Null or empty data returns an empty list; any exception, including a failed decompression,
     * returns the items collected before it.
     */
    public static ArrayList<CloudSyncData> parseBookInfos(byte[] data)
    {
        ArrayList<CloudSyncData> hashMap = new ArrayList<CloudSyncData>();
        if (data != null && data.length != 0)
        {
            try
            {
                String str = new String(CloudUtils.gzipDecompress(data), "utf-8");
                String logMessage4m = "parserBookInfos:" + str;
                JSONObject root = new JSONObject(str);
                if (!TextUtils.isEmpty(str))
                {
                    JSONArray array = root.optJSONArray("res");
                    if (array != null)
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject itemJsonObj = array.optJSONObject(i);
                            if (itemJsonObj != null)
                            {
                                CloudSyncData itemSyncData = new CloudSyncData();
                                JSONObject bookInfoObj = itemJsonObj.optJSONObject("bookbase");
                                // An item without bookbase is still added, just with no current
                                // book set.
                                if (bookInfoObj != null)
                                {
                                    BookInfo info = new BookInfo();
                                    info.bookId = bookInfoObj.optInt("bookid");
                                    info.type = bookInfoObj.optInt("type");
                                    info.name = bookInfoObj.optString("name");
                                    info.readPosition = bookInfoObj.optString("readpostion");
                                    info.readPercent = Float.valueOf(bookInfoObj.optString("readpercent"));
                                    info.markCount = bookInfoObj.optInt("marknum");
                                    info.noteCount = bookInfoObj.optInt("notenum");
                                    itemSyncData.setCurrentBook(info);
                                }
                                JSONArray bookMarkArray = itemJsonObj.optJSONArray("bookmarks");
                                if (bookMarkArray != null)
                                {
                                    // A missing or empty array leaves the item's list unset rather
                                    // than set to an empty list.
                                    if (bookMarkArray.length() > 0)
                                    {
                                        ArrayList<BookMark> list = new ArrayList<BookMark>();
                                        for (int j = 0; j < bookMarkArray.length(); j++)
                                        {
                                            JSONObject bookMarkJsonObj = bookMarkArray.optJSONObject(j);
                                            if (bookMarkJsonObj != null)
                                            {
                                                BookMark bookMark = new BookMark();
                                                bookMark.summary = bookMarkJsonObj.optString("marksummary");
                                                bookMark.position = bookMarkJsonObj.optString("markpostion");
                                                bookMark.style = bookMarkJsonObj.optInt("markstyle");
                                                bookMark.time = bookMarkJsonObj.optLong("marktime");
                                                bookMark.percent = Float.valueOf(bookMarkJsonObj.optString("markpercent"));
                                                list.add(bookMark);
                                            }
                                        }
                                        // Bookmarks are stored through setBooks.
                                        itemSyncData.setBooks(list);
                                    }
                                }
                                JSONArray bookNotesArray = itemJsonObj.optJSONArray("booknotes");
                                if (bookNotesArray != null)
                                {
                                    if (bookNotesArray.length() > 0)
                                    {
                                        ArrayList<BookNote> list = new ArrayList<BookNote>();
                                        for (int j = 0; j < bookNotesArray.length(); j++)
                                        {
                                            JSONObject bookNoteJsonObj = bookNotesArray.optJSONObject(j);
                                            if (bookNoteJsonObj != null)
                                            {
                                                BookNote bookNote = new BookNote();
                                                bookNote.style = bookNoteJsonObj.optInt("style");
                                                bookNote.color = bookNoteJsonObj.optInt("color");
                                                bookNote.summary = bookNoteJsonObj.optString("summary");
                                                bookNote.remark = bookNoteJsonObj.optString("remark");
                                                // Reverses the placeholder written by
                                                // buildNotesJson, so a remark that was null before
                                                // upload comes back as null.
                                                if (bookNote.remark.equals(defaultRemark))
                                                {
                                                    bookNote.remark = null;
                                                }
                                                bookNote.positionEnd = bookNoteJsonObj.optString("positionend");
                                                bookNote.positionEndL = bookNoteJsonObj.optLong("positionendl");
                                                bookNote.positionStart = bookNoteJsonObj.optString("positionstart");
                                                bookNote.positionStartL = bookNoteJsonObj.optLong("positionstartl");

                                                list.add(bookNote);
                                            }
                                        }
                                        // Notes are stored through setNewBooks.
                                        itemSyncData.setNewBooks(list);
                                    }
                                }
                                hashMap.add(itemSyncData);
                            }
                        }
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Computes the same MD5 values that buildBookListJson compares: the hash of the unheaded marks
     * or notes array, or of "000000" when a list is null or empty. Returns
     * {"bookid":...,"bookmarksmd5":...,"booknotesmd5":...}.
     */
    public static JSONObject buildBookMd5Object(int bookId, ArrayList<BookMark> marks, ArrayList<BookNote> notes)
    {
        JSONObject root = null;
        String markData = "000000";
        String noteData = "000000";
        String markData1 = null;
        String noteData1 = null;
        if (marks != null && marks.size() > 0)
        {
            markData = buildMarksJson(bookId, marks, false);
            markData1 = FileNameUtil.md5(markData);
        } else
        {
            markData1 = FileNameUtil.md5(markData);
        }
        if (notes != null && notes.size() > 0)
        {
            noteData = buildNotesJson(bookId, notes, false);
            noteData1 = FileNameUtil.md5(noteData);
        } else
        {
            noteData1 = FileNameUtil.md5(noteData);
        }

        root = new JSONObject();
        try
        {
            root.put("bookid", bookId);
            root.put("bookmarksmd5", markData1);
            root.put("booknotesmd5", noteData1);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Reads {"res":[{"bookid":...,"bookmarksmd5":...,"booknotesmd5":...}]}, putting bookid into
     * code, the bookmark hash into message and the note hash into extra, the fields
     * isBookmarkSynced and isNoteSynced read. The result is what buildBookListJson takes as
     * oldBookMd5List.
     */
    public static ArrayList<CloudResponse> parseBookMd5List(String in)
    {
        ArrayList<CloudResponse> bookMd5List = new ArrayList<CloudResponse>();
        if (!TextUtils.isEmpty(in))
        {
            try
            {
                JSONObject root = new JSONObject(in);
                JSONArray resArray = root.optJSONArray("res");
                if (resArray != null)
                {
                    for (int i = 0; i < resArray.length(); i++)
                    {
                        JSONObject bookMd5Obj = resArray.optJSONObject(i);
                        if (bookMd5Obj != null)
                        {
                            CloudResponse localCloudResponse = new CloudResponse();
                            localCloudResponse.code = bookMd5Obj.optInt("bookid");
                            localCloudResponse.message = bookMd5Obj.optString("bookmarksmd5");
                            localCloudResponse.extra = bookMd5Obj.optString("booknotesmd5");
                            bookMd5List.add(localCloudResponse);
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bookMd5List;
    }

    /**
     * Returns null for empty input or text that is not a JSON object; otherwise a CloudResponse2
     * whose status is 0 and msg "" when those keys are missing, since optInt and optString supply
     * those defaults.
     */
    public static CloudResponse2 parseResponse(String in)
    {
        CloudResponse2 CloudResponse2 = null;
        if (!TextUtils.isEmpty(in))
        {
            try
            {
                JSONObject jo = new JSONObject(in);
                CloudResponse2 = new CloudResponse2();
                CloudResponse2.status = jo.optInt("status");
                CloudResponse2.msg = jo.optString("msg");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return CloudResponse2;
    }

    /**
     * Returns true only for status 1. Status 0, also used when the key is missing, stores url (or
     * "") in downloadUrl and returns false; other statuses, empty input and parse errors return
     * false without touching downloadUrl.
     */
    public static boolean parseDownloadUrl(String in)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(in))
        {
            try
            {
                JSONObject jo = new JSONObject(in);
                int status = jo.optInt("status", 0);
                String url = jo.optString("url", "");
                switch (status)
                {
                    case 1:
                        result = true;
                        break;
                    case 0:
                        downloadUrl = url;
                        result = false;
                        break;
                    default:
                        result = false;
                        break;
                }

            } catch (Exception e)
            {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True when some entry has this bookId and a bookmark hash equal to markNoteMd5, meaning the
     * bookmarks need not be sent again. Returns false for bookId 0, an empty hash or a null or
     * empty list, so such books always send their bookmarks; with duplicate entries for a book,
     * one match is enough.
     */
    private static boolean isBookmarkSynced(ArrayList<CloudResponse> oldBookMd5List, int bookId, String markNoteMd5)
    {
        if (bookId == 0 || TextUtils.isEmpty(markNoteMd5) || oldBookMd5List == null || oldBookMd5List.size() <= 0)
            return false;
        boolean need = false;
        for (CloudResponse localCloudResponse : oldBookMd5List)
        {
            if (localCloudResponse.code == bookId && localCloudResponse.message.equals(markNoteMd5))
                need = true;
        }
        return need;
    }

    /**
     * Notes counterpart of buildMarksJson: writes notes as a JSON array, prefixed with
     * "booknotes": when head is true, and its unheaded form is the text hashed for sync
     * comparison.
     */
    private static String buildNotesJson(int bookId, ArrayList<BookNote> ns, boolean head)
    {
        StringBuilder bookNoteData = new StringBuilder();
        if (head)
        {
            bookNoteData.append("\"");
            bookNoteData.append("booknotes");
            bookNoteData.append("\"");
            bookNoteData.append(":");
        }
        bookNoteData.append('[');
        if (ns != null && ns.size() > 0)
        {
            for (BookNote bookNote : ns)
            {
                bookNoteData.append('{');

                bookNoteData.append("\"");
                bookNoteData.append("uniquecheck");
                bookNoteData.append("\"");
                bookNoteData.append(":");
                // Concatenates as text: bookId 42, start "10" and end "20" give uniquecheck
                // "421020".
                bookNoteData.append("\"").append(bookId + bookNote.positionStart + bookNote.positionEnd).append("\",");

                bookNoteData.append("\"");
                bookNoteData.append("style");
                bookNoteData.append("\"");
                bookNoteData.append(":").append(bookNote.style).append(",");

                bookNoteData.append("\"");
                bookNoteData.append("color");
                bookNoteData.append("\"");
                bookNoteData.append(":").append(bookNote.color).append(",");

                bookNoteData.append("\"");
                bookNoteData.append("summary");
                bookNoteData.append("\"");
                bookNoteData.append(":");
                bookNoteData.append("\"");
                if (!TextUtils.isEmpty(bookNote.summary))
                {
                    bookNoteData.append(bookNote.summary);
                }
                bookNoteData.append("\",");

                // A null remark is written as defaultRemark so parseBookInfos can restore it to
                // null.
                if (bookNote.remark != null)
                {
                    bookNoteData.append("\"");
                    bookNoteData.append("remark");
                    bookNoteData.append("\"");
                    bookNoteData.append(":");
                    bookNoteData.append("\"").append(bookNote.remark).append("\",");
                } else
                {
                    bookNoteData.append("\"");
                    bookNoteData.append("remark");
                    bookNoteData.append("\"");
                    bookNoteData.append(":");
                    bookNoteData.append("\"").append(defaultRemark).append("\",");
                }

                bookNoteData.append("\"");
                bookNoteData.append("positionstart");
                bookNoteData.append("\"");
                bookNoteData.append(":");
                bookNoteData.append("\"").append(bookNote.positionStart).append("\",");

                bookNoteData.append("\"");
                bookNoteData.append("positionend");
                bookNoteData.append("\"");
                bookNoteData.append(":");
                bookNoteData.append("\"").append(bookNote.positionEnd).append("\",");

                // The long positions positionstartl and positionendl are bare numbers, next to the
                // quoted string positions.
                bookNoteData.append("\"");
                bookNoteData.append("positionstartl");
                bookNoteData.append("\"");
                bookNoteData.append(":").append(bookNote.positionStartL).append(",");

                bookNoteData.append("\"");
                bookNoteData.append("positionendl");
                bookNoteData.append("\"");
                bookNoteData.append(":").append(bookNote.positionEndL);

                bookNoteData.append('}').append(',');
            }
            bookNoteData.deleteCharAt(bookNoteData.length() - 1);
        }
        bookNoteData.append(']');
        return bookNoteData.toString();
    }

    /**
     * Same rule as isBookmarkSynced, but compares against the note hash held in extra.
     */
    private static boolean isNoteSynced(ArrayList<CloudResponse> oldBookMd5List, int bookId, String bookNoteMd5)
    {
        if (bookId == 0 || TextUtils.isEmpty(bookNoteMd5) || oldBookMd5List == null || oldBookMd5List.size() <= 0)
            return false;
        boolean needSync = false;
        for (CloudResponse localCloudResponse : oldBookMd5List)
        {
            if (localCloudResponse.code == bookId && localCloudResponse.extra.equals(bookNoteMd5))
                needSync = true;
        }
        return needSync;
    }
}
