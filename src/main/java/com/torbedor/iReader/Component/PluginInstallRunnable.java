/*
 * Installs a downloaded PDF plug-in package on a background thread started by ButtonClickListener
 * or PluginStateListener. It checks the package's CRC32 against the config's hex value when there
 * is one, copies the package to the install path, stores its version as PdfPluginVersion, sets
 * Pdf.isPlugLibError on failure and posts the outcome to the screen.
 */
package com.torbedor.iReader.Component;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Installs the downloaded plug-in package in the background: checks its CRC when the config gave
 * one, copies it into place and keeps its version. A failed check marks Pdf.isPlugLibError.
 */
final class PluginInstallRunnable implements Runnable {
    final ActivityPlugin plugin;
    private final AppInfo info;

    PluginInstallRunnable(ActivityPlugin plugin, AppInfo info) {
        this.plugin = plugin;
        this.info = info;
    }

    @Override
    public final void run() {
        // Locking on the class stops a click and a download-finished event from copying the same
        // package at once; the second thread re-checks here and returns when the plug-in is
        // available with no update.
        synchronized (PluginInstallRunnable.class) {
            if (Pdf.isPluginAvaliable() && !info.hasUpdate()) {
                return;
            }
            PdfPluginInfo pdf = (PdfPluginInfo) info;
            boolean ok;
            try {
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(new File(info.packageName).toPath()));
                // An absent or empty crc skips the check; otherwise the sum's hex from
                // Long.toHexString is compared ignoring case. Because of the short-circuit, the
                // copy runs only after the check passes.
                ok = (pdf.crc == null || pdf.crc.length() == 0 || pdf.crc.equalsIgnoreCase(Long.toHexString(crc.getValue())))
                        && FileUtil.copyFile(info.packageName, PdfPluginInfo.getInstallPath());
            } catch (Exception e) {
                // Any read or copy error counts as a failed install.
                ok = false;
            }
            Pdf.isPlugLibError = !ok;
            if (ok) {
                ConfigManager.getInstance().putString("PdfPluginVersion", String.valueOf(pdf.version));
            }
            ActivityPlugin.postMessage(plugin, AppUtil.getString(ok ? R.string.plugin_installed : R.string.plugin_install_error));
        }
    }
}
