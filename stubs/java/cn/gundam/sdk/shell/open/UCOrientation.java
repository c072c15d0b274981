// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here).
package cn.gundam.sdk.shell.open;

/** Screen orientation of the game. */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
