/*
 * A GLSurfaceView that renders only when asked and can hand its surface callbacks to another
 * object. initRenderer installs the renderer once, in on-demand mode. setSurfaceCallback switches
 * between an external SurfaceHolder.Callback and the view itself. When the view is its own
 * callback, the first surfaceChanged after surfaceCreated blocks for up to 500 ms on a shared
 * lock. The wait ends early once wakeWaiter notifies.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class BookView extends GLSurfaceView
{
    private SurfaceSizeListener sizeListener;
    private SurfaceHolder surfaceHolder;
    private boolean rendererSet;
    private SurfaceHolder.Callback surfaceCallback;
    private boolean useSelfCallback;
    /**
     * Monitor shared by surfaceChanged, which waits on it, and wakeWaiter, which notifies it.
     */
    private Object lock = new Object();
    /**
     * Set by surfaceCreated and cleared by the first following surfaceChanged, so only that first
     * change waits.
     */
    private boolean surfaceReady;

    public BookView(Context context)
    {
        super(context);
        initHolder();
    }

    public BookView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initHolder();
    }

    private void initHolder()
    {
        this.surfaceHolder = getHolder();
    }

    public final SurfaceHolder getSurfaceHolder()
    {
        return this.surfaceHolder;
    }

    public final void initRenderer(GLSurfaceView.Renderer render)
    {
        // GLSurfaceView accepts setRenderer only once per view, so the flag turns later calls into
        // no-ops.
        if (!rendererSet)
        {
            setRenderer(render);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            rendererSet = true;
        }
    }

    public final void setSurfaceCallback(SurfaceHolder.Callback c)
    {
        if (c != null)
        {
            // The view removes itself as a holder callback here, so its own surfaceChanged wait no
            // longer runs.
            useSelfCallback = false;
            surfaceCallback = c;
            getHolder().removeCallback(this);
            getHolder().addCallback(c);
        }
        else
        {
            useSelfCallback = true;

            if (surfaceCallback != null)
            {
                getHolder().removeCallback(surfaceCallback);
            }

            // Passing null makes the view its own callback again, after dropping any external
            // callback that was registered.
            getHolder().addCallback(this);
        }
    }

    public final void setSizeListener(SurfaceSizeListener listener)
    {
        this.sizeListener = listener;
    }

    public final boolean isRendererSet()
    {
        return rendererSet;
    }

    public final void wakeWaiter()
    {
        synchronized(lock)
        {
            lock.notifyAll();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (sizeListener != null)
        {
            sizeListener.onSurfaceSizeChanged(width, height);
        }

        super.surfaceChanged(holder, format, width, height);
        // After a fresh surface, wait briefly until the renderer signals through wakeWaiter().
        if (useSelfCallback && surfaceReady)
        {
            surfaceReady = false;
            synchronized(lock)
            {
                try
                {
                    // The wait is capped at 500 ms, so surfaceChanged returns even if wakeWaiter
                    // is never called.
                    lock.wait(500);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (sizeListener != null)
        {
            SurfaceSizeListener listener = sizeListener;
        }

        super.surfaceCreated(holder);
        surfaceReady = true;
    }

}
