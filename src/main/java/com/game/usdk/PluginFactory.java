/*
 * Builds plug-ins by reflection from the GAME_USDK_PLUGINS meta-data into a singleton's list, and
 * getSharePlugin scans that list for the share interface. Until loadPluginInfo has run, the list
 * is empty and getSharePlugin returns null.
 */
package com.game.usdk;

import android.content.Context;
import android.text.TextUtils;

import com.game.usdk.interfaces.IGameSharePluginApi;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plug-ins named, comma-separated, in the GAME_USDK_PLUGINS meta-data and keeps them.
 */
public class PluginFactory {

    private static final String PLUGINS_KEY = "GAME_USDK_PLUGINS";
    private static PluginFactory instance;
    private final List<Object> plugins = new ArrayList<Object>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Clearing first makes a reload replace the list instead of adding duplicate instances.
        plugins.clear();
        String names = SDKTools.getMetaData(context).getString(PLUGINS_KEY);
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // For example, "a.B, c.D" yields "a.B" and " c.D", and the trim below removes the space.
        // Empty pieces, as in "a.B,,c.D", are skipped, but a blank " " piece still reaches
        // Class.forName and fails there.
        for (String name : names.split(",")) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            try {
                // Needs a public no-argument constructor. Any failure is only logged, and the
                // remaining names still load.
                plugins.add(Class.forName(name.trim()).newInstance());
                LoggerU.i("plugin loaded:" + name);
            } catch (Exception e) {
                LoggerU.e("plugin load failed:" + name + "," + e);
            }
        }
    }

    /**
     * The loaded share plug-in, or null when none is named.
     */
    public IGameSharePluginApi getSharePlugin() {
        // When several plug-ins implement the interface, the first in meta-data order wins.
        for (Object plugin : plugins) {
            if (plugin instanceof IGameSharePluginApi) {
                return (IGameSharePluginApi) plugin;
            }
        }
        return null;
    }
}
