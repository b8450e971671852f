package com.torbedor.iReader.Component;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.config.ConfigManager;

/**
 * The PDF plug-in as the side-menu config announces it (SlideConfigHandler) and the store keeps it
 * (classify 4). path is the install dir, dir the download dir.
 */
public final class PdfPluginInfo extends AppInfo {
    /** Where the plug-in package downloads to, and so the key of its task. */
    public static final String PDF_ID = AppPaths.getPdfPluginDir() + "plugin_pdf";
    public float version;
    /** CRC32 of the package in hex, when the config gives it. */
    public String crc;
    public String path;
    public String dir;

    public PdfPluginInfo(String path, byte classifyId, String name) {
        super(path, classifyId, name);
    }

    /** The installed copy of the package, which Pdf looks for. */
    public static String getInstallPath() {
        return AppPaths.getPdfPluginPath() + "plugin_pdf";
    }

    /** New versions of the plug-in download by themselves on Wi-Fi. */
    public static boolean isAutoDownloadEnabled() {
        return Device.getNetType() == 3;
    }

    @Override
    public boolean hasUpdate() {
        return Pdf.isPluginAvaliable() && Float.parseFloat(ConfigManager.getInstance().getString("PdfPluginVersion", "0")) < version;
    }
}
