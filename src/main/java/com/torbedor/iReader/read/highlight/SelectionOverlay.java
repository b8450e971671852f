/*
 * Draws the selection's two drag handles over the page's highlight picture and turns drags on them
 * into selection requests. A touch-down picks a handle from an enlarged hit box. Each move posts a
 * new Selection to the handler (what 2002 for the start, 2003 for the end), first dropping any
 * still-queued message of the same kind. The handler's answer comes back through setSelection,
 * which moves the magnifier anchor and redraws. While a handle is held, onDraw shows a
 * MagnifierDrawable; on release the action toolbar is shown, or message 2001 is sent if no handle
 * was held. setScreenSize and setSelection must run before the first draw or touch.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.Core.Class.Selection;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.ui.extension.view.Button;
import com.torbedor.iReader.ui.extension.view.listener.ViewListener;

public final class SelectionOverlay extends HighlightCopyWindow
{

    /**
     * When true, every setSelection also shows the action toolbar; the constructor sets it true.
     */
    public boolean showToolbar = false;

    /**
     * False marks an existing highlight. Handles, magnifier and drag updates are then skipped, and
     * the highlight button is relabelled as delete.
     */
    public boolean isNewHighlight = true;
    protected MagnifierDrawable magnifier;
    public ViewListener listener;

    /**
     * Point of the handle being dragged, passed to the magnifier; setSelection fills it only once
     * a magnifier exists.
     */
    private Point anchor;
    private Selection selection;

    private int screenWidth;
    private int screenHeight;

    private int startHandleWidth = 0;
    private int startHandleHeight = 0;
    private int endHandleWidth = 0;
    private int endHandleHeight = 0;

    private Bitmap startHandle;
    private Bitmap endHandle;

    private int dragSide = 0; // -1: start handle, 1: end handle, 0: none
    private boolean dragging = false; // true while the start handle is dragged
    private Handler handler;
    private SelectionPainter pageDrawer;

    /**
     * One listener is shared by all five toolbar buttons.
     */
    private View.OnClickListener clickListener = new HighlightMenuListener(this);


    public SelectionOverlay(Context context, Handler selListener, SelectionPainter picturePainter)
    {
        super(context);
        handler = selListener;
        pageDrawer = picturePainter;
        showToolbar = true;
        isNewHighlight = true;
        startHandle = ImageCache.getInstance().getBitmap(R.drawable.copy_icon_up,null);
        endHandle = ImageCache.getInstance().getBitmap(R.drawable.copy_icon_down,null);

        startHandleWidth = startHandle.getWidth();
        startHandleHeight = startHandle.getHeight();
        endHandleHeight = endHandle.getHeight();
        endHandleWidth = endHandle.getWidth();
    }

    private void showActions()
    {
        Button err = (Button) contentView.findViewById(R.id.high_line_error);
        Button copy = (Button) contentView.findViewById(R.id.high_line_copy);
        Button light = (Button) contentView.findViewById(R.id.high_line_light);
        Button note = (Button) contentView.findViewById(R.id.high_line_note);
        Button share = (Button) contentView.findViewById(R.id.high_line_share);
        err.setOnClickListener(clickListener);
        copy.setOnClickListener(clickListener);
        light.setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);
        note.setOnClickListener(clickListener);
        // The toolbar width assumes every child is as wide as the copy button.
        int height = copy.getBtnHei();
        int count = contentView.getChildCount();
        int width = count * copy.getBtnWid();
        if (isNewHighlight == false)
        {
            light.setText(R.string.high_line_delete);
        }
        int x, y;
        // Centres the toolbar on the selection's x midpoint, falling back to screen centre near an
        // edge. E.g. screenWidth 1080, width 750, start.x 100, end.x 300 gives 200 - 375 = -175,
        // so x becomes (1080 - 750) / 2 = 165.
        x = ((selection.start.x + selection.end.x) >> 1) - (width >> 1);
        if (x <= 0 || ((width >> 1) + x) >= screenWidth)
        {
            x = (screenWidth - width) >> 1;
        }
        // When the end lies left of the start, x is derived from the horizontal gap alone and
        // replaces the result above.
        if ((selection.end.x - selection.start.x) < 0)
        {
            x = (Math.abs(selection.end.x - selection.start.x) - width) >> 1;
        }
        int startY = (height >> 1);
        // Default: the vertical middle of the gap between the handles, offset by the start handle
        // height.
        y = (selection.start.y + startHandleHeight) + ((Math.abs(selection.end.y - selection.start.y) - (height << 1)) >> 1);
        if ((Math.abs(selection.end.y - selection.start.y) - startHandleHeight) < (height << 1))  //根据高度来调整弹出方向
        {
            // With too little room between the handles, the toolbar first tries above the start
            // handle. If that lands within half a button of the top, it tries below the end
            // handle, pulled up one button height if still on screen, and otherwise falls back to
            // the middle. E.g. height 100, handle heights 60, start.y 400, end.y 450: 50 - 60 <
            // 200, so y = 400 - 60 - 150 = 190, which stays.
            y = selection.start.y - endHandleHeight - (startY + height);
            if (y <= startY)
            {
                y = selection.end.y + endHandleHeight + (startY + height);
                if (y < screenHeight)
                {
                    y -= height;
                }
                else
                {
                    y = (selection.start.y + startHandleHeight) + ((Math.abs(selection.end.y - selection.start.y) - (height << 1)) >> 1);
                }
            }
        }
        popupWindow.setAnimationStyle(R.style.pop_center_in_animation);
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
    }

    public final void release()
    {
        // Closes the toolbar first, then frees the handle bitmaps and the magnifier's bitmaps; the
        // handles can't be drawn afterwards.
        dismissPopup();
        if (startHandle != null)
        {
            startHandle.recycle();
        }
        if (endHandle != null)
        {
            endHandle.recycle();
        }
        startHandle = null;
        endHandle = null;
        if (magnifier != null) magnifier.release();
    }

    public final void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
    }

    public final void setSelection(Selection selection)
    {
        // Stores a new Selection that holds the caller's own start and end Point objects, not
        // copies of them.
        this.selection = new Selection();
        Point start = selection.start;
        Point end = selection.end;
        this.selection.start = start;
        this.selection.end = end;
        Selection sel = this.selection;
        if (magnifier != null)
        {
            anchor = new Point();
            // With no handle held, anchor is left at (0, 0); onDraw ignores it because it draws
            // the magnifier only while dragSide is set.
            switch (dragSide)
            {
                case -1: // the start handle
                    anchor.x = sel.start.x;
                    anchor.y = sel.start.y;
                    break;

                case 1:// the end handle
                    anchor.x = sel.end.x;
                    anchor.y = sel.end.y;
                    break;

                default:
                    break;
            }
        }

        if (showToolbar)
        {
            showActions();
        }
        invalidate();
    }

    public final void setListener(ViewListener viewListener)
    {
        this.listener = viewListener;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        // The painter's recorded highlight picture goes underneath everything else, and only when
        // the showPicture setting is on.
        if(ReadManager.getInstance().getSettings().showPicture)
        {
            if (pageDrawer.picture != null)
            {
                canvas.save();
                pageDrawer.picture.draw(canvas);
                canvas.restore();
            }
        }

        if (isNewHighlight)
        {
            Rect viewport = new Rect(0, 0, startHandle.getWidth(), startHandle.getHeight());
            if (dragSide != 0)
            {
                // Created lazily on the first drawn frame of a drag and dropped on ACTION_UP, so
                // each drag gets a fresh one; setSelection fills anchor only after this.
                if (magnifier == null) magnifier = new MagnifierDrawable(pageDrawer);
                magnifier.viewWidth = screenWidth;
                magnifier.viewHeight = screenHeight;
                if (anchor != null)
                {
                    // dragging, which is true for the start handle, selects the magnifier's on-top
                    // layout.
                    magnifier.setPosition(anchor.x, anchor.y, dragging);
                    magnifier.draw(canvas);
                }
            }
            canvas.save();
            // The start handle hangs above its point (bottom edge on start.y) and the end handle
            // below its point (top edge on end.y); both are centred horizontally.
            canvas.translate(selection.start.x - (startHandleWidth >> 1), selection.start.y - startHandleHeight);
            canvas.drawBitmap(startHandle, viewport, viewport, null);
            canvas.restore();
            canvas.save();
            canvas.translate(selection.end.x - (endHandleWidth >> 1), selection.end.y);
            canvas.drawBitmap(endHandle, viewport, viewport, null);
            canvas.restore();
        }
        // Superclass drawing goes last, on top of the handles.
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent touch)
    {
        super.onTouchEvent(touch);
        switch (touch.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                int x = (int) touch.getX();
                int y = (int) touch.getY();
                // Each hit box reaches 40 px past its handle on the side where the handle is
                // drawn: up-left of the start, down-right of the end. The start box is tested
                // first, so it wins where the boxes overlap. E.g. start (300, 500) with a 40x60
                // handle is grabbed for x 220..340 and y 400..560.
                if (x <= (selection.start.x + startHandleWidth) && x >= (selection.start.x - 40 - startHandleWidth) && y <= (selection.start.y + startHandleHeight) && y >= (selection.start.y
                        - 40 - startHandleHeight))
                {
                    dragSide = -1;
                }
                else if (x <= (selection.end.x + 40 + endHandleWidth) && x >= (selection.end.x - endHandleWidth) && y <= (selection.end.y + 40 + endHandleHeight) && y >= (selection.end.y
                        - endHandleHeight))
                {
                    dragSide = 1;
                }
                else
                {
                    dragSide = 0;
                }
                // Any touch-down hides the toolbar; it comes back on ACTION_UP after a handle
                // drag.
                dismissPopup();
                break;

            case MotionEvent.ACTION_UP:
                if (magnifier != null)
                {
                    magnifier = null;
                }
                invalidate();
                // A tap or drag away from both handles is reported as message 2001; otherwise the
                // toolbar is shown for the adjusted selection.
                if (dragSide == 0)
                {
                    handler.sendEmptyMessage(2001);
                }
                else
                {
                    showActions();
                }
                dragSide = 0;

                break;
            case MotionEvent.ACTION_MOVE:
                if (dragSide != 0)
                {
                    switch (dragSide)
                    {
                        case -1:
                            dragging = true;
                            if (isNewHighlight)
                            {
                                // Drops a start update the handler hasn't handled yet, so only the
                                // newest position is processed.
                                handler.removeMessages(2002);
                                Selection startSel = new Selection();
                                startSel.start = new Point();
                                // Uses raw screen coordinates. The start handle height is added to
                                // y because the handle sits above the text, which maps the finger
                                // back to the line. The end keeps its x and gets y + 1.
                                startSel.start.x = (int) touch.getRawX();
                                startSel.start.y = (int) touch.getRawY() + startHandleHeight;
                                startSel.end = new Point();
                                startSel.end.x = this.selection.end.x;
                                startSel.end.y = this.selection.end.y + 1;
                                boolean checkOrder = false;
                                // With lineMode 1 and autoSplit on, order is checked only when the
                                // new start is in the right half or the end is in the left half of
                                // the screen; otherwise it is always checked. E.g. width 1080:
                                // start.x 200 with end.x 800 skips the check.
                                if (ReadManager.getInstance().getSettings().lineMode == 1 && ReadManager.getInstance().getSettings().autoSplit)
                                {
                                    int sp = screenWidth >> 1;
                                    if (startSel.start.x >= sp || startSel.end.x <= sp)
                                    {
                                        checkOrder = true;
                                    }
                                }
                                else
                                {
                                    checkOrder = true;
                                }
                                // A start below the end is not sent; the break leaves the inner
                                // switch.
                                if (checkOrder && startSel.start.y > startSel.end.y)
                                {
                                    break;
                                }
                                Message msg = new Message();
                                msg.what = 2002;
                                msg.obj = startSel;
                                handler.sendMessage(msg);
                            }
                            break;
                        case 1:
                            dragging = false;
                            if (isNewHighlight)
                            {
                                handler.removeMessages(2003);
                                Selection endSel = new Selection();
                                endSel.start = new Point();
                                endSel.start.x = this.selection.start.x;
                                endSel.start.y = this.selection.start.y;
                                endSel.end = new Point();
                                // End drags send raw coordinates with no height offset and no
                                // order check.
                                endSel.end.x = (int) touch.getRawX();
                                endSel.end.y = (int) touch.getRawY();
                                Message msg = new Message();
                                msg.what = 2003;
                                msg.obj = endSel;
                                handler.sendMessage(msg);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
        }
        // Every event is reported as handled, whatever its action.
        return true;
    }
}
