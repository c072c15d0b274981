/*
 * Stand-in for the Egret native runtime org.egret.egretnativeandroid.EgretNativeAndroid (a
 * renderer that runs the game's JavaScript, not rebuilt here). It keeps its settings, the game
 * URL, its state, the interfaces native registers and the messages native sends; callFromGame
 * and getSent stand where the game's JavaScript would call and listen.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** Runtime settings, set before initialize. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout root;
    private String url;
    private String state = "created";

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Always true, where the real runtime checks the device's OpenGL ES version.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Keeps the URL and an empty layout; the real runtime loads the game from it.
     */
    public boolean initialize(String url) {
        this.url = url;
        root = new FrameLayout(context);
        state = "running";
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String id, INativeInterface nativeInterface) {
        interfaces.put(id, nativeInterface);
    }

    public void callExternalInterface(String id, String message) {
        sent.add(new String[] {id, message});
    }

    public void exitGame() {
        state = "exited";
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    /** The game calls the interface registered under id; an unregistered id reaches nothing. */
    public void callFromGame(String id, String message) {
        INativeInterface nativeInterface = interfaces.get(id);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    /** What native sent to the game, in order, as {id, message}. */
    public List<String[]> getSent() {
        return sent;
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }
}
