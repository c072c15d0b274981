// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here).
package cn.gundam.sdk.shell.open;

/** The game's id and orientation, given at init. */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
