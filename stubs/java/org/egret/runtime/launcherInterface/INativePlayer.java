/*
 * Stand-in for the Egret native runtime's INativePlayer (a renderer, not rebuilt here): only the
 * callback type through which the game's JavaScript reaches native code.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
