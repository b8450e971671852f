package com.chaozh.iReader.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.chapter.ServerActionHandler;
import com.torbedor.iReader.bookshelf.chapter.ShelfInitHelper;
import com.torbedor.iReader.bookshelf.cover.BookPlusConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.service.AppService;
import com.torbedor.iReader.util.FileUtil;

/**
 * 启动界面: sets up the app (its globals, data, cache and image dirs, the shelf's extra entry, the bundled books
 * and themes on first run, the account), shows the server's splash while it is valid, then opens
 * the shelf with the intent's data and extras (a book file, a store url, a push or local:// command).
 */
public class WelcomeActivity extends ActivityBase implements Runnable {
    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppService.init(this);
        FileUtil.createDir(AppPaths.getDataDir());
        FileUtil.createDir(AppPaths.getCacheDir());
        FileUtil.createDir(AppPaths.getImageDir());
        AppUtil.launchInfo = BookPlusConfig.load();
        ShelfInitHelper.getInstance();
        UserAccount.getInstance().autoLogin();
        String splash = ServerActionHandler.getSplashPath();
        if (ServerActionHandler.isSplashActive() && FileUtil.exists(splash)) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(BitmapFactory.decodeFile(splash));
            setContentView(view);
            new Handler().postDelayed(this, SPLASH_TIME);
        } else {
            run();
        }
    }

    /** Opens the shelf with what the app was started with. */
    @Override
    public void run() {
        Intent shelf = new Intent(this, ActivityBookShelf.class);
        shelf.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            shelf.putExtras(getIntent().getExtras());
        }
        startActivity(shelf);
        finish();
    }
}
