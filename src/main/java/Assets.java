import javax.microedition.lcdui.*;

/**
 * The drawn things of the match and their lists: the ball (focus) and its shadow (camera), the HUD
 * object that draws the frame, the players of both teams (units, count) and the draw lists.
 */
class Assets extends MapObject {
    static Assets avatar;
    static Assets camera;
    /** Puts the ball still on the grass at x, y, its shadow with it. */
    static void centerOn(int x, int y) {
        // The shadow takes the ball's x and y, so both start from one spot.
        Assets.focus.x = Assets.camera.x = x;
        Assets.focus.y = Assets.camera.y = y;
        // Height 0 and all three velocities at 0 leave the ball lying still instead of finishing a
        // kick that was under way.
        Assets.focus.height = 0;
        Assets.focus.velX = Assets.focus.velY = Assets.focus.velZ = 0;
    }
    static int count;
    static Assets current;
    static Assets cursorSprite;
    static Assets defaultTarget;
    static Assets dialog;
    static Assets[] drawOrder;
    static int easeStep;
    static Assets effect;
    static Assets[] entities;
    static int entityCount;
    static boolean flagH;
    static boolean resettingFrame;
    static Assets focus;
    static boolean freezeInput;
    /** True when the ball flies over the bar, so it is drawn in front of the goal net. */
    static boolean isBallOverBar() {
        // 6144 is 24 << 8. The ball counts as over the bar only when it is strictly above that.
        return Assets.focus.height > 6144;
    }
    static boolean hasSpecial;
    static Assets hud;
    static boolean markerHidden;
    static int markerState;
    static int markerX;
    static int markerY;
    static Assets skipSprite;
    static boolean skipUpdate;
    static int spawnX;
    static int spawnY;
    static Assets firstMenuCursor;
    static Assets secondMenuCursor;
    static Assets thirdMenuCursor;
    static int spriteCount;
    static Assets fourthMenuCursor;
    static Assets[] sprites;
    static Unit[] units;
    static Assets viewport;
    static int visibleCount;
}
