/*
 * Sets up the channel plug-in once, from the activity that hosts the game. It loads the channel
 * settings, builds the plug-in class they name by reflection, and registers it and the activity
 * with ChannelSdkManager. Only then does it run the plug-in's init calls.
 */
package com.talvalio.sdk;

import android.app.Activity;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;

/**
 * Entry of the channel SDK: reads the channel settings and sets up the plug-in they name.
 */
public class ChannelSdk {
    private static final ChannelSdk instance = new ChannelSdk();

    public static ChannelSdk getInstance() {
        return instance;
    }

    public void initMainActivity(Activity activity) {
        Configurationer.getInstance().load(activity);
        PluginProtocol plugin;
        try {
            // The "plugin" setting must name a class with a public no-argument constructor that
            // implements PluginProtocol.
            plugin = (PluginProtocol) Class.forName(Configurationer.getInstance().getPlugin())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel plug-in not found", e);
        }
        // Registered before the init calls, so callbacks the plug-in fires during init already
        // find it.
        ChannelSdkManager.getInstance().setPlugin(plugin);
        ChannelSdkManager.getInstance().setTopContext(activity);
        plugin.initApplication(activity.getApplicationContext());
        plugin.initActivity(activity);
    }
}
