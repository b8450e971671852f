package com.torbedor.iReader.Plug;

import com.torbedor.iReader.app.PlugPlatform;

/** A downloaded plug-in loaded from its jar: it is handed the app's platform once loaded. */
public interface IPlug {
    void setPlatform(PlugPlatform platform);
}
