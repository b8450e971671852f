/*
 * Feeds a list of downloadable apps, one row per AppDownloadTask whose appInfo is a MarketAppInfo.
 * For each row, getView picks the visible action button from the task's request state and
 * installed status, and shows or hides the delete area from checkedPositions. It also loads the
 * app icon from disk or queues its download, then attaches fresh click listeners bound to that
 * row's task. The listeners call AppDownloadManager, MarketUtil or this adapter, and
 * CloudTaskManager completions come back through DataChangeListener to refresh the list.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.cloud.CloudDownloadTask;
import com.torbedor.iReader.cloud.CloudTaskManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.AppInfo;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

public final class MarketAdapter extends BaseAdapter
{
    /**
     * The AppDownloadTask rows. It may be null, which getCount reports as zero rows, and
     * SelectClickListener iterates it directly.
     */
    ArrayList items;

    /**
     * Expanded flag per row position, read by getView to show the delete area and written by
     * SelectClickListener and setItems.
     */
    SparseBooleanArray checkedPositions;

    /**
     * Obtained once from the application context in the constructor and reused for every inflated
     * row.
     */
    private LayoutInflater inflater;

    /**
     * Registers a DataChangeListener so that icon downloads queued in getView refresh the list
     * when CloudTaskManager reports completion, then marks every initial row collapsed. A null
     * list is allowed and leaves checkedPositions empty.
     */
    public MarketAdapter(ArrayList paramArrayList)
    {
        this.items = paramArrayList;
        this.checkedPositions = new SparseBooleanArray();
        CloudTaskManager.getInstance().setCallback(new DataChangeListener(this));
        this.inflater = ((LayoutInflater)AppUtil.getAppContext().getSystemService("layout_inflater"));
        if (this.items != null)
        {
            int i = 0;
            while (true)
            {
                // This return exits the constructor itself once all positions are set, so any
                // statement added after the loop would be skipped whenever items is non-null.
                if (i >= this.items.size())
                    return;
                this.checkedPositions.put(i, false);
                i++;
            }
        }
    }

    /**
     * Builds a two-button question with the install error message. The Boolean array pairs true
     * and false with the entries of alert_btn_d, and InstallDialogListener2 restarts the download
     * only for true.
     */
    public final void showInstallErrorDialog(AppDownloadTask paramAppDownloadTask)
    {
        String str = AppUtil.getString(R.string.market_install_file_error);
        AlertDialog localAlertDialog = new AlertDialog(AppUtil.getAppContext(), (byte)0);
        localAlertDialog.setButtons(R.array.alert_btn_d, new Boolean[] { Boolean.valueOf(true), Boolean.valueOf(false) });
        localAlertDialog.showMessage(str);
        localAlertDialog.setTitle(AppUtil.getString(R.string.ask_tital));
        localAlertDialog.setButtonListener(new InstallDialogListener2(this, localAlertDialog, paramAppDownloadTask));
    }

    /**
     * Replaces the rows and rebuilds checkedPositions from each MarketAppInfo.needRefresh at the
     * same index, so a row expanded through SelectClickListener stays expanded after a reload.
     * Every appInfo must be a MarketAppInfo or the cast fails.
     */
    public final void setItems(ArrayList paramArrayList)
    {
        this.items = paramArrayList;
        if (this.items != null)
        {
            int i = 0;
            for (AppDownloadTask localAppDownloadTask : (ArrayList<AppDownloadTask>)paramArrayList)
            {
                MarketAppInfo localMarketAppInfo = (MarketAppInfo)localAppDownloadTask.appInfo;
                this.checkedPositions.put(i, localMarketAppInfo.needRefresh);
                i++;
            }
        }
        // Notifies even for a null list, so the view drops to zero rows.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    @Override
    public final Object getItem(int paramInt)
    {
        if (this.items == null)
            return null;
        return this.items.get(paramInt);
    }

    /**
     * Ids are positions, so they do not follow a task across setItems.
     */
    @Override
    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ViewHolder localViewHolder;
        // Child views are inflated and cached in a ViewHolder only for a new row. A recycled row
        // reuses the holder stored in its tag.
        if (paramView == null)
        {
            paramView = this.inflater.inflate(R.layout.market_item, null);
            localViewHolder = new ViewHolder((byte) 0);
            localViewHolder.appLayout = ((RelativeLayout)paramView.findViewById(R.id.rlAppRecommend));
            localViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.ivAppIcon));
            localViewHolder.nameView = ((TextView)paramView.findViewById(R.id.tvAppName));
            localViewHolder.sizeView = ((TextView)paramView.findViewById(R.id.tvAppSize));
            localViewHolder.downloadButton = ((LinearLayout)paramView.findViewById(R.id.llDownload));
            localViewHolder.pauseButton = ((LinearLayout)paramView.findViewById(R.id.llPause));
            localViewHolder.installButton = ((LinearLayout)paramView.findViewById(R.id.llInstall));
            localViewHolder.openButton = ((LinearLayout)paramView.findViewById(R.id.llOpen));
            localViewHolder.pauseText = ((TextView)paramView.findViewById(R.id.tvPause));
            localViewHolder.deleteLayout = ((RelativeLayout)paramView.findViewById(R.id.rlDelete));
            localViewHolder.deleteButton = ((LinearLayout)paramView.findViewById(R.id.llDelete));
            localViewHolder.arrowDownView = ((ImageView)paramView.findViewById(R.id.ivArrowDown));
            localViewHolder.arrowUpView = ((ImageView)paramView.findViewById(R.id.ivArrowUp));
            localViewHolder.updateButton = ((LinearLayout)paramView.findViewById(R.id.llUpdate));
            paramView.setTag(localViewHolder);
        }
        else
        {
            localViewHolder = (ViewHolder)paramView.getTag();
        }
        AppDownloadTask localAppDownloadTask = (AppDownloadTask)this.items.get(paramInt);
        AppInfo localAppInfo = localAppDownloadTask.appInfo;
        // Rows whose appInfo is not a MarketAppInfo are returned as inflated or recycled, with no
        // text, icon or listener reset.
        if (localAppInfo instanceof MarketAppInfo)
        {
            MarketAppInfo localMarketAppInfo = (MarketAppInfo)localAppInfo;
            String str = localMarketAppInfo.size;
            localViewHolder.nameView.setText(localAppDownloadTask.appInfo.softName);
            localViewHolder.sizeView.setText(String.valueOf(str));
            // Visibility values are View.GONE 8, VISIBLE 0 and INVISIBLE 4. States 0 and 2 show
            // download, 1 shows pause with the progress percent, and 4 shows install, while other
            // states leave the buttons as the recycled row had them.
            switch (localAppDownloadTask.request.state)
            {
            case 0:
                localViewHolder.pauseButton.setVisibility(8);
                localViewHolder.downloadButton.setVisibility(0);
                localViewHolder.installButton.setVisibility(8);
                localViewHolder.openButton.setVisibility(8);
                localViewHolder.updateButton.setVisibility(8);
                break;
            case 1:
                localViewHolder.pauseButton.setVisibility(0);
                localViewHolder.downloadButton.setVisibility(8);
                localViewHolder.installButton.setVisibility(8);
                localViewHolder.openButton.setVisibility(8);
                localViewHolder.updateButton.setVisibility(8);
                // The progress value is appended as text, so 45 becomes "45%".
                localViewHolder.pauseText.setText(localAppDownloadTask.request.progress + "%");
                break;
            case 2:
                localViewHolder.pauseButton.setVisibility(8);
                localViewHolder.downloadButton.setVisibility(0);
                localViewHolder.installButton.setVisibility(8);
                localViewHolder.openButton.setVisibility(8);
                localViewHolder.updateButton.setVisibility(8);
                localViewHolder.pauseText.setText(AppUtil.getString(R.string.market_pause) + "");
                break;
            case 4:
                localViewHolder.pauseButton.setVisibility(8);
                localViewHolder.downloadButton.setVisibility(8);
                localViewHolder.installButton.setVisibility(0);
                localViewHolder.openButton.setVisibility(8);
                localViewHolder.updateButton.setVisibility(8);
                break;
            default:
                break;
            }
            // An already installed app only offers "open", whatever the download state
            if (InstalledAppRegistry.getInstance().isInstalled(localMarketAppInfo.packageName))
            {
                localViewHolder.pauseButton.setVisibility(8);
                localViewHolder.downloadButton.setVisibility(8);
                localViewHolder.installButton.setVisibility(8);
                localViewHolder.openButton.setVisibility(0);
                localViewHolder.updateButton.setVisibility(8);
            }
            // An expanded row shows the delete area and the up arrow. The hidden arrow is
            // INVISIBLE rather than GONE, so it keeps its layout space.
            if (this.checkedPositions.get(paramInt))
            {
                localViewHolder.deleteLayout.setVisibility(0);
                localViewHolder.arrowDownView.setVisibility(4);
                localViewHolder.arrowUpView.setVisibility(0);
            }
            else
            {
                localViewHolder.deleteLayout.setVisibility(8);
                localViewHolder.arrowDownView.setVisibility(0);
                localViewHolder.arrowUpView.setVisibility(4);
            }
            // The icon file is named after the app: softName Notes gives the icon dir followed by
            // Notes.jpg, so apps with the same softName share one file.
            String str1 = AppPaths.getIconDir() + localMarketAppInfo.softName + ".jpg";
            if (FileUtil.exists(str1))
            {
                Bitmap localBitmap = ImageCache.getInstance().getBitmap(str1, null);
                localViewHolder.iconView.setImageBitmap(localBitmap);
            }
            else
            {
                // The placeholder shows until the file exists. A download is queued only with a
                // network connection and a non-empty iconUrl.
                localViewHolder.iconView.setImageResource(R.drawable.market_icon_default);
                if ((Device.isNetworkAvailable()) && (!TextUtils.isEmpty(localMarketAppInfo.iconUrl)))
                {
                    // The task gets the same path checked above, so the bind that follows
                    // DataChangeListener's refresh finds the file once it exists.
                    CloudDownloadTask localCloudDownloadTask = new CloudDownloadTask(str1, localMarketAppInfo.iconUrl);
                    CloudTaskManager.getInstance().addTask(localCloudDownloadTask);
                }
            }
            // New listeners are attached on every bind, so a recycled view acts on this position's
            // task rather than the one it showed before.
            localViewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, localAppDownloadTask));
            localViewHolder.pauseButton.setOnClickListener(new PauseClickListener(this, localAppDownloadTask));
            // SelectClickListener also needs the position, because it keys checkedPositions by
            // index.
            localViewHolder.appLayout.setOnClickListener(new SelectClickListener(this, paramInt, localAppDownloadTask));
            localViewHolder.openButton.setOnClickListener(new OpenClickListener(this, localMarketAppInfo));
            localViewHolder.installButton.setOnClickListener(new InstallClickListener(this, localAppDownloadTask));
            localViewHolder.deleteButton.setOnClickListener(new CancelClickListener(this, localAppDownloadTask));
        }
        return paramView;
    }
}
