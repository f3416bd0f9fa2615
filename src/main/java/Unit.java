import javax.microedition.lcdui.*;

/**
 * A player of a team (BattleState): slot 0 is the goalkeeper. hp is 0 while he is on the pitch
 * (1 once sent off); cautions counts his cautions. The static helpers turn vectors into the eight
 * directions and back: setAim leaves its vector in aimDX, aimDY.
 */
class Unit extends Assets {
    static Unit activeUnit;
    static int aimDX;
    static int aimDY;
    static int aimX;
    static int aimY;
    static Unit backupUnit;
    static int blinkDeadline;
    static int cooldown;
    static int counter;
    static Unit focusUnit;
    static int fromY;
    static Assets highlight;
    static int mode;
    static Object[] pathCache;
    static boolean[] pathValid;
    static int power;
    static int rank;
    static Unit secondUnit;
    static Unit[] selectedPair;
    static Unit selectedUnit;
    static int selectionTicks;
    static int size;
    static boolean skipping;
    static boolean stopRecorded;
    static boolean stopped;
    static Unit target;
    static int targetIndex;
    static int toY;
    static Unit trailUnit;

    /** The unit vectors of the eight directions, in 1/256. */
    static final int[] DIRECTION_X = { 0, 181, 256, 181, 0, -181, -256, -181 };
    static final int[] DIRECTION_Y = { -256, -181, 0, 181, 256, 181, 0, -181 };

    /** The direction (0 up, 2 right, 4 down, 6 left) nearest to the vector dx, dy; 0 for none. */
    static int directionTo(int dx, int dy) {
        // With both values made positive, one set of comparisons covers all four quadrants.
        int ax = dx < 0 ? -dx : dx;
        int ay = dy < 0 ? -dy : dy;
        // tan 22.5 degrees is about 5/12.
        if (ax * 5 > ay * 12) {
            return dx > 0 ? 2 : 6;
        }
        // ax == 0 also catches 0, 0, which gives 0 because dy is not above 0; (0, -5) gives 0 too.
        if (ay * 5 > ax * 12 || ax == 0) {
            return dy > 0 ? 4 : 0;
        }
        // Otherwise a diagonal: (-1000, 1000) gives 5.
        if (dx > 0) {
            return dy > 0 ? 3 : 1;
        }
        return dy > 0 ? 5 : 7;
    }

    /** aimDX, aimDY: a vector of the length in direction dir. */
    static void setAim(int length, int dir) {
        // dir & 7 keeps any int in the table, negatives too: -1 gives 7. length times 256 has to
        // fit in an int, so length stays below 2^23.
        Unit.aimDX = length * DIRECTION_X[dir & 7] >> 8;
        Unit.aimDY = length * DIRECTION_Y[dir & 7] >> 8;
    }

    /** aimDX, aimDY: a vector of the length along dx, dy; 0, 0 when dx, dy is 0, 0. */
    static void setAim(int length, int dx, int dy) {
        int distance = GameUtil.approxDistance(dx, dy);
        if (distance == 0) {
            Unit.aimDX = Unit.aimDY = 0;
            return;
        }
        // The long product keeps dx times length from overflowing an int; the length is only as
        // close as approxDistance.
        Unit.aimDX = (int) ((long) dx * length / distance);
        Unit.aimDY = (int) ((long) dy * length / distance);
    }

    /**
     * A player's step: he moves by the velocity his team gave him, stays within the grounds
     * around the pitch, and runs through his animation while he moves.
     */
    void update() {
        // A nonzero hp skips the whole step: no move, no animation, and touchDelay stays where it
        // is.
        if (this.hp != 0) {
            return;
        }
        if (this.touchDelay > 0) {
            --this.touchDelay;
        }
        // The grounds reach 7680 units past each goal line and each touch line.
        this.x = GameState.clamp(this.x + this.velX, -GOAL_LINE - 7680, GOAL_LINE + 7680);
        this.y = GameState.clamp(this.y + this.velY, -TOUCH_LINE - 7680, TOUCH_LINE + 7680);
        if (this.velX != 0 || this.velY != 0) {
            animate();
        } else {
            // A player standing still goes back to his first frame.
            this.animFrame = 0;
        }
    }
}
