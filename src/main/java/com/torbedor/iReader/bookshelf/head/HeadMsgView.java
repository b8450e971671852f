/*
 * Shows a rotating line of bookshelf head messages and keeps the list in a file under the data
 * directory. The list comes from setMessages or loadMessages, and saveMessages writes it back
 * after each change. currentId names the shown message. overrideMsg holds an old message kept on
 * screen after the list was replaced, until the next rotation or click. startRotation posts
 * RotateRunnable every 5 seconds while the bookshelf activity is current; each step calls
 * rotateToNext, and refreshIfVisible posts a RefreshRunnable to redraw.
 */
package com.torbedor.iReader.bookshelf.head;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class HeadMsgView extends FrameLayout implements HeadMsgSource
{
	private static String viewTag;
	private static String dataFilePath;
	private static HeadMsgView instance;
	/**
	 * Id of the placeholder message; the click listener never removes a message with this id.
	 */
	static String defaultId;
	HeadMsgListener listener;
	/**
	 * Message still shown after setMessages replaced the list; findMsg and nextMsg check it before
	 * the list.
	 */
	HeadMsg overrideMsg;
	private View.OnClickListener clickListener;
	/**
	 * Read by RotateRunnable to decide whether to post itself again.
	 */
	boolean autoRotating;
	Runnable rotateTask;
	/**
	 * While true, clicks on the view do nothing.
	 */
	boolean locked;
	/**
	 * Id of the shown message, matched ignoring case; it becomes null when rotateToNext finds no
	 * message.
	 */
	String currentId;
	public HeadMsgPresenter presenter;
	/**
	 * Holds HeadMsg items; setMessages and loadMessages add the default message rather than leave
	 * it empty.
	 */
	ArrayList msgList;
	TitleTextView titleView;
	private ImageView_TH adIcon;
	private EditText searchEdit;
	private ThemeRelativeLayout iconArea;

	private HeadMsgView(final Context context)
	{
		super(context);
		overrideMsg = null;
		clickListener = new HeadMsgClickListener(this);
		autoRotating = false;
		rotateTask = new RotateRunnable(this);
		presenter = new HeadMsgPresenter();
		presenter.attach(this);
		msgList = new ArrayList();
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.bookshelf_head_msg, this);
		titleView = (TitleTextView) this
				.findViewById(R.id.bookshelf_head_msg_id);
		iconArea = (ThemeRelativeLayout) this
				.findViewById(R.id.icArea);
		adIcon = (ImageView_TH) this
				.findViewById(R.id.ad_icon_ID);
		searchEdit = (EditText) this
				.findViewById(R.id.search_edit_id);
		setOnClickListener(clickListener);
	}

	/**
	 * Each call builds a new view and replaces the kept instance, so getInstance returns the
	 * latest one.
	 */
	public static HeadMsgView create(final Context context)
	{
		return instance = new HeadMsgView(context);
	}

	/**
	 * Its empty URL makes openMsg fall back to the first default URL.
	 */
	public static HeadMsg createDefaultMsg()
	{
		final HeadMsg hm = new HeadMsg();
		hm.setTitle(AppUtil.getString(R.string.msg_default_text));
		hm.setUrl("");
		hm.prepare();
		hm.setId(defaultId);
		hm.setDate("2222-08-21 00:00:00");
		return hm;
	}

	public static HeadMsgView getInstance()
	{
		return instance;
	}

	public static boolean isAvailable()
	{
		return true;
	}

	/**
	 * Writes the count and then each message as an object, the layout loadMessages reads back. On
	 * any failure the file is deleted, so loadMessages later falls back to the default message.
	 */
	private synchronized void saveMessages()
	{
		try
		{
			final FileOutputStream fos = new FileOutputStream(dataFilePath);
			final ObjectOutputStream oos = new ObjectOutputStream(fos);
			int i = 0;
			final int nZise = msgList.size();
			oos.writeInt(nZise);
			i = 0;
			while (i < nZise)
			{
				oos.writeObject(msgList.get(i));
				i++;
			}
			oos.close();
		} catch (final Exception e)
		{
			final File f = new File(dataFilePath);
			f.delete();
		}
	}

	/**
	 * Redraws only while the bookshelf activity is current, posting to the app handler so the
	 * refresh runs on that handler's thread.
	 */
	private void refreshIfVisible()
	{
		if (AppUtil.getCurrentActivity() instanceof ActivityBookShelf)
			AppUtil.getHandler().post(new RefreshRunnable(this));
	}

	public final void applyTheme()
	{
		titleView.setColor(R.color.msg_box_color);
		adIcon.setTheme();
		iconArea.setTheme();
	}

	/**
	 * Stops auto rotation; a pending override is ended by moving on to the next message.
	 */
	public final void pauseRotation(final Handler uiHandler)
	{
		autoRotating = false;
		if (uiHandler != null)
			uiHandler.removeCallbacks(rotateTask);
		if (overrideMsg != null)
			rotateToNext();
	}

	public final void setListener(final HeadMsgListener listener)
	{
		this.listener = listener;
	}

	public final void dispatchMsg(final HeadMsg msg)
	{
		if (listener != null)
			listener.onDispatch(msg);
	}

	/**
	 * If the removed message is current and others remain, currentId first moves to the next one:
	 * removing b from [a, b] while b is current makes a current. If the list ends up empty,
	 * loadMessages reads back the empty file and restores the default message.
	 */
	public final synchronized void removeMsg(final String id)
	{
		if (id == null || id.length() == 0)
			return;
		int i = 0;
		while (i < msgList.size())
		{
			if (((HeadMsg) msgList.get(i)).getId().equalsIgnoreCase(id))
			{
				if (id.equalsIgnoreCase(currentId) && msgList.size() > 1)
					currentId = nextMsg(currentId).getId();
				msgList.remove(i);
				saveMessages();
				if (msgList.size() == 0)
					loadMessages();
				return;
			}
			i++;
		}
	}

	@Override
	public final void setMessages(final ArrayList list)
	{
		// When the new list is empty or starts with a different id, the shown message is kept as
		// overrideMsg; findMsg here still searches the old list.
		if (list == null || list.size() <= 0
				|| !currentId.equalsIgnoreCase(((HeadMsg) list.get(0)).getId()))
			overrideMsg = findMsg(currentId);
		if (list == null || list.size() == 0)
		{
			msgList.clear();
			final HeadMsg hm = createDefaultMsg();
			msgList.add(hm);
		} else
			msgList = list;
		saveMessages();
		refreshIfVisible();
	}

	public final void setLocked(final boolean locked)
	{
		this.locked = locked;
	}

	/**
	 * The override is checked first, so its id resolves to it even if the list has a message with
	 * the same id.
	 */
	public final HeadMsg findMsg(final String id)
	{
		HeadMsg hm = null;
		if (id == null || id.length() == 0)
			return null;
		if (overrideMsg != null
				&& overrideMsg.getId().equalsIgnoreCase(id))
			return overrideMsg;
		int i = 0;
		while (i < msgList.size())
		{
			hm = (HeadMsg) msgList.get(i);
			if (hm.getId().equalsIgnoreCase(id))
				return hm;
			i++;
		}
		return null;
	}

	/**
	 * URL paths are joined onto a fixed host. Position and page are 1-based in the message and
	 * passed 0-based, and page 0 is sent as -1: position 3 with page 2 gives 2 and 1.
	 */
	public final void openMsg(final HeadMsg msg)
	{
		if (listener != null)
			if (msg.getUrl() == null
					|| msg.getUrl().equalsIgnoreCase(""))
				listener.onOpenUrl(UrlBuilder.defaultUrls[0], 0, -1);
			else if (msg.getPage() == 0)
				listener.onOpenUrl("http://book.example" + msg.getUrl(),
						msg.getPosition() - 1, -1);
			else
				listener.onOpenUrl("http://book.example" + msg.getUrl(),
						msg.getPosition() - 1, msg.getPage() - 1);

	}

	/**
	 * Returns the message after id and wraps from last to first, so in [a, b, c], c gives a. The
	 * override's id, an empty id or an unknown id gives the first message; an empty list gives
	 * null.
	 */
	public final HeadMsg nextMsg(final String id)
	{
		if (msgList.size() == 0)
			return null;
		if (overrideMsg != null
				&& overrideMsg.getId().equalsIgnoreCase(id))
			return (HeadMsg) msgList.get(0);
		if (id == null || id.length() == 0)
			return (HeadMsg) msgList.get(0);
		int i = 0;
		while (i < msgList.size())
		{
			if (((HeadMsg) msgList.get(i)).getId().equalsIgnoreCase(id))
				break;
			i++;
		}
		// id not in the list: start over from the first message
		if (i >= msgList.size())
			return (HeadMsg) msgList.get(0);
		i = (i + 1) % msgList.size();
		return (HeadMsg) msgList.get(i);
	}

	public final void loadMessages()
	{
		try
		{
			final FileInputStream fis = new FileInputStream(dataFilePath);
			final ObjectInputStream ois = new ObjectInputStream(fis);
			// Reads the count-then-objects layout written by saveMessages and appends each entry
			// to msgList; any read error empties the list so the default message is used.
			final int zise = ois.readInt();
			int i = 0;
			while (i < zise)
			{
				HeadMsg hm;
				hm = new HeadMsg();
				hm = (HeadMsg) ois.readObject();
				msgList.add(hm);
				i++;
			}
			ois.close();
		} catch (final Exception e)
		{
			msgList.clear();
		}
		// Either way, the first message becomes current and the view is refreshed.
		if (msgList.size() == 0)
		{
			final HeadMsg hm_0 = createDefaultMsg();
			msgList.add(hm_0);
			currentId = hm_0.getId();
			refreshIfVisible();
		} else
		{
			currentId = ((HeadMsg) msgList.get(0)).getId();
			refreshIfVisible();
		}
	}

	public final void startRotation()
	{
		autoRotating = true;
		refreshIfVisible();
		if (AppUtil.getCurrentActivity() instanceof ActivityBookShelf)
		{
			// Removing before posting keeps one rotateTask pending, even if startRotation is
			// called twice.
			AppUtil.getHandler().removeCallbacks(rotateTask);
			AppUtil.getHandler().postDelayed(rotateTask, 5000);
		}
	}

	public final void rotateToNext()
	{
		final HeadMsg msg = nextMsg(currentId);
		if (msg != null)
			currentId = msg.getId();
		else
			currentId = null;
		// Clearing overrideMsg ends the period in which an old message stayed shown after
		// setMessages.
		overrideMsg = null;
		refreshIfVisible();
	}

	static
	{
		viewTag = "Msg_HeadBookShelf";
		dataFilePath = AppPaths.getDataDir() + "msg.data";
		instance = null;
		defaultId = "msg_default_id";
	}
}
