import javax.microedition.lcdui.*;

/**
 * Something on the pitch: a player (Unit), the ball (Assets.focus), its shadow (Assets.camera) or
 * the HUD (Assets.hud). x and y are its place in 1/256 of a pitch unit: the pitch runs from
 * -528 to 528 units along x (the goal lines) and from -330 to 330 along y (the touch lines);
 * height is the height above the grass in the same 1/256 units. velX, velY and velZ move it each
 * frame. facing is one of eight directions: 0 up (-y), turning clockwise, 2 right (+x), 4 down,
 * 6 left. posX and posY are its place on the map in pixels, set by setPosition.
 */
class MapObject {
    int accelX;
    int accelY;
    int accelZ;
    int action;
    int cautions;
    boolean active;
    int angle;
    int anim;
    int animFrame;
    int animSpeed;
    int animStep;
    boolean animating;
    static int base;
    static int baseOffset;
    boolean closed;
    int color1;
    int color2;
    int cost;
    Assets data;
    int defaultFacing;
    boolean done;
    int drawState;
    int drawX;
    int drawY;
    SpriteSheet drawable;
    int energy;
    int facing;
    int flags;
    boolean flipped;
    int frame;
    int gridX;
    int gridY;
    int animationSetIndex;
    AnimationSet animationSet;
    boolean hasOrder;
    int height;
    boolean hidden;
    int hitRange;
    static int hitSize;
    int homeFacing;
    int hp;
    boolean idle;
    int index;
    int kind;
    int lastTargetX;
    int lastTargetY;
    int layer;
    int booked;
    int lockLevel;
    boolean mirrored;
    int mode;
    boolean moved;
    int moves;
    boolean needsUpdate;
    int offsetX;
    int order;
    int pairTicks;
    boolean paired;
    int palette;
    int touchDelay;
    int role;
    int posX;
    int posY;
    int pose;
    int priority;
    int range;
    int ready;
    boolean selected;
    SpriteSheet sheet;
    static int size;
    int slot;
    Assets sprite;
    int state;
    int status;
    static int stride;
    int targetFacing;
    BattleState team;
    int tint;
    int turnFlag;
    int cardCount;
    int type;
    int typeIndex;
    int unitCount;
    int unitType;
    int velX;
    int velY;
    int velZ;
    int viewX;
    int viewY;
    boolean visible;
    int worldZ;
    int x;
    int y;

    /** The goal lines, touch lines and the half width of the goal mouth, in 1/256 units. */
    static final int GOAL_LINE = 135168;
    static final int TOUCH_LINE = 84480;
    static final int GOAL_WIDTH = 9216;
    /** The map pixel of the pitch centre. */
    static final int MAP_X = 864;
    static final int MAP_Y = 432;
    /** The minute of the match clock this player last tired on. */
    int lastMinute = -1;

    /** Steps the running animation: four frames, one step each animSpeed calls. */
    int animate() {
        // An animSpeed of 0 or less falls back to one step every 4 calls.
        if (++this.animStep >= (this.animSpeed > 0 ? this.animSpeed : 4)) {
            this.animStep = 0;
            // The + binds before & 3, so frame 3 wraps to 0.
            this.animFrame = this.animFrame + 1 & 3;
        }
        return this.animFrame;
    }

    /**
     * Looks for a team mate in direction dir from this player (within one direction step). When
     * one is found, targetIndex is its slot and Unit.aimX, aimY its place, and the result is true;
     * otherwise aimX, aimY is a point 80 units ahead in dir (mode 1 aims at the goal ahead).
     * Modes 4 and 6 ask for a mate that is free of opponents (6: ahead of the ball).
     */
    boolean canTurn(int dir, int mode) {
        int best = -1;
        int bestDistance = 0x7FFFFFFF;
        for (int i = 0; this.team != null && i < 11; ++i) {
            Unit mate = this.team.units[i];
            // Only mates with hp 0 take part, as in render and isFree.
            if (mate == this || mate.hp != 0) {
                continue;
            }
            int dx = mate.x - this.x;
            int dy = mate.y - this.y;
            int d = GameUtil.approxDistance(dx, dy);
            // Only mates 8 to 352 units away (2048 to 90112) in dir or one step either side of it
            // count.
            if (!UnitAiHelper.isAdjacentDirection(dir & 7, Unit.directionTo(dx, dy)) || d > 90112 || d < 2048) {
                continue;
            }
            if ((mode == 4 || mode == 6) && !mate.isFree()) {
                // A marked mate counts 160 units farther away, so he is still picked when no free
                // mate is in range, and a free mate up to 160 units farther wins over him.
                d += 40960;
            }
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        if (best != -1) {
            Unit.targetIndex = best;
            Unit.aimX = this.team.units[best].x;
            Unit.aimY = this.team.units[best].y;
            return true;
        }
        if (mode == 1) {
            Unit.aimX = this.team.attackX();
            // The aim stays 4 units inside each post (GOAL_WIDTH is 36 units).
            Unit.aimY = GameUtil.randomRange(-GOAL_WIDTH + 1024, GOAL_WIDTH - 1024);
        } else {
            // 20480 is 80 units.
            Unit.setAim(20480, dir & 7);
            Unit.aimX = this.x + Unit.aimDX;
            Unit.aimY = this.y + Unit.aimDY;
        }
        return false;
    }

    /** Stops it where it is and drops its order. */
    int clear() {
        this.velX = this.velY = this.velZ = 0;
        this.accelX = this.accelY = this.accelZ = 0;
        this.order = 0;
        this.hasOrder = false;
        return 0;
    }

    void draw(Graphics g, int cameraX, int cameraY) {
        render(g, cameraX, cameraY);
    }

    /**
     * Draws a 12 pixel tile of the pitch: bits 0 to 2 pick the grass colour of the palette, bit 3
     * draws a line along its top edge, bit 4 along its left edge, bit 5 across its middle and bit 6
     * down its middle; the transform moves a top or left line to the bottom or right edge.
     */
    static int drawTile(Graphics g, int tile, int x, int y, int transform) {
        g.setColor(GameState.palette[tile & 7]);
        g.fillRect(x, y, 12, 12);
        g.setColor(0xFFFFFF);
        int top = (transform & 2) != 0 ? y + 11 : y;
        int left = (transform & 1) != 0 ? x + 11 : x;
        if ((tile & 8) != 0) {
            g.drawLine(x, top, x + 11, top);
        }
        if ((tile & 16) != 0) {
            g.drawLine(left, y, left, y + 11);
        }
        if ((tile & 32) != 0) {
            g.drawLine(x, y + 6, x + 11, y + 6);
        }
        if ((tile & 64) != 0) {
            g.drawLine(x + 6, y, x + 6, y + 11);
        }
        return tile;
    }

    /** The player's part of a set piece is set: the player's side takes him on the keys. */
    void finish() {
        this.pose = 0;
        this.clear();
        if (this.team != null && this.team.control == 0) {
            Unit.selectedUnit = (Unit) this;
        }
    }

    /** True when the point x, y lies on the clockwise side of the given facing. */
    boolean isFacingAway(int px, int py, int facing) {
        // The subtraction binds before & 7, so the turn wraps to 0..7; 1 to 3 is clockwise, while
        // 0 (straight ahead) and 4 (behind) give false.
        int turn = Unit.directionTo(px - this.x, py - this.y) - facing & 7;
        return turn > 0 && turn < 4;
    }

    /** True when no opponent is within 48 units. */
    boolean isFree() {
        BattleState other = BattleState.teams[1 - this.team.index];
        for (int i = 0; i < 11; ++i) {
            // 12288 is 48 units; opponents with hp other than 0 do not count.
            if (other.units[i].hp == 0 && GameUtil.approxDistance(other.units[i].x - this.x, other.units[i].y - this.y) < 12288) {
                return false;
            }
        }
        return true;
    }

    /** True when the point x, y is ahead of the facing, within one direction step. */
    boolean isInFront(int px, int py) {
        return UnitAiHelper.isAdjacentDirection(this.facing, Unit.directionTo(px - this.x, py - this.y));
    }

    /** Shoots: the ball flies at the goal this player attacks, harder with more strength. */
    void lunge(int strength) {
        // Aims 2 units inside each post.
        int aimY = GameUtil.randomRange(-GOAL_WIDTH + 512, GOAL_WIDTH - 512);
        // Strength 1024 gives speed 1920 and lift 112.
        kick(this.team.attackX() - Assets.focus.x, aimY - Assets.focus.y, 1792 + strength / 8, 96 + strength / 64);
        GameState.countStat(this.team.index, 0);
    }

    /** Runs a step toward the ball, to fetch it. */
    void move() {
        this.runTo(Assets.focus.x, Assets.focus.y, 768);
        this.x += this.velX;
        this.y += this.velY;
    }

    /** Lofts the ball to land at x, y (a throw in phase 3). */
    void moveTo(int tx, int ty, int unused) {
        int distance = GameUtil.approxDistance(tx - Assets.focus.x, ty - Assets.focus.y);
        // A throw of 80 units (20480) flies at 853 + 256 = 1109 with a fixed lift of 768.
        kick(tx - Assets.focus.x, ty - Assets.focus.y, distance / 24 + 256, 768);
        GameState.countStat(this.team.index, 10);
    }

    /** Passes the ball along the grass to x, y. */
    void pathTo(int tx, int ty, int unused) {
        int distance = GameUtil.approxDistance(tx - Assets.focus.x, ty - Assets.focus.y);
        // A pass of 80 units (20480) rolls at 1462 + 512 = 1974 with no lift.
        kick(tx - Assets.focus.x, ty - Assets.focus.y, distance / 14 + 512, 0);
        GameState.countStat(this.team.index, 10);
    }

    /**
     * Kicks the ball along dx, dy at the speed, rising at lift. A kick ends a set piece: play goes
     * on in phase 0, and the ball is loose until a player takes it.
     */
    void kick(int dx, int dy, int speed, int lift) {
        Unit.setAim(speed, dx, dy);
        Assets ball = Assets.focus;
        ball.velX = Unit.aimDX;
        ball.velY = Unit.aimDY;
        ball.velZ = lift;
        this.facing = Unit.directionTo(dx, dy);
        Unit.focusUnit = null;
        BattleState.lastTeam = (Unit) this;
        Unit.trailUnit = null;
        this.order = 0;
        this.hasOrder = false;
        this.touchDelay = 6;
        // The set-piece phase is kept here before it is reset to 0 below, so later code can tell
        // which set piece the kick came from.
        BattleState.kickPhase = BattleState.phase;
        // Only the set-piece phases 1 to 8 end on a kick; a kick in open play leaves the phase as
        // it is.
        if (BattleState.phase >= 1 && BattleState.phase <= 8) {
            if (GameState.gameMode == 99) {
                // The shoot-out waits for the kick's end (MatchPhases.update).
                BattleState.frameLimit = Integer.MAX_VALUE;
            }
            BattleState.phase = 0;
            BattleState.subState = 0;
            GameState.cameraMode = 0;
            GameState.cursorVisible = false;
        }
    }

    /** Sets the velocity toward x, y at the speed, or stops within a unit of it. */
    void runTo(int tx, int ty, int speed) {
        int dx = tx - this.x;
        int dy = ty - this.y;
        int distance = GameUtil.approxDistance(dx, dy);
        // Within one unit (256) it stops, so it does not jitter round the point.
        if (distance < 256) {
            this.velX = this.velY = 0;
            return;
        }
        // The speed is capped at the distance left, so the last step lands on the point and does
        // not overshoot it.
        Unit.setAim(distance < speed ? distance : speed, dx, dy);
        this.velX = Unit.aimDX;
        this.velY = Unit.aimDY;
        this.facing = Unit.directionTo(dx, dy);
    }

    /** The ball takes its place on the grass back from its shadow (renderWorldObjects left it at its drawn place). */
    void process() {
        // A shadow at exactly 0, 0 is taken as not placed, and the ball keeps its own place then;
        // only state 2 takes the shadow's place.
        if (this == Assets.focus && this.state == 2 && (Assets.camera.x != 0 || Assets.camera.y != 0)) {
            this.x = Assets.camera.x;
            this.y = Assets.camera.y;
        }
    }

    void refresh() {
        refresh(true);
    }

    /** Shows the standing frame of its facing. */
    void refresh(boolean now) {
        this.frame = this.facing;
        this.animFrame = 0;
        this.animStep = 0;
        // A refresh that is not immediate leaves needsUpdate set for later.
        this.needsUpdate = !now;
    }

    /** The HUD object draws the match frame. */
    void render() {
        GameState.drawMatch();
    }

    /**
     * Draws it at its map place less the camera: the frame of its animation set (blank
     * placeholder art). While the match records, the frame goes into the replay chunk too.
     */
    void render(Graphics g, int cameraX, int cameraY) {
        int sx = (this.x >> 8) + MAP_X - cameraX;
        int sy = (this.y >> 8) + MAP_Y - cameraY;
        // Drawing is clipped to rows 12 to 159 of the 128 pixel wide screen.
        g.setClip(0, 12, 128, 148);
        if (this == Assets.focus) {
            AnimationSet.frames[9].draw(g, sx - 2, sy - 2, false, false, 0, 0);
            record(9, 0, sx - 2, sy - 2, false);
            return;
        }
        if (this.team == null || this.hp != 0) {
            return;
        }
        int set = this.animationSet != null ? this.animationSet.index : 0;
        // Facings 5 to 7 (left side) use the right-facing frame mirrored.
        AnimationSet.frames[set].draw(g, sx - 3, sy - 9, this.facing > 4, false, this.animFrame, this.team.index);
        record(set, this.team.index, sx - 3, sy - 9, this.facing > 4);
    }

    /** Adds a drawn frame to the replay chunk being built while the match records. */
    static void record(int set, int palette, int sx, int sy, boolean flip) {
        // Each frame takes four shorts; the + 5 keeps a spare slot, and a full buffer drops frames
        // silently.
        if (!ResourceText.canAct() && GameState.chunkLen + 5 < GameState.tempBuffer.length) {
            // The animation set goes in the high byte and the palette (team index) in the low
            // byte.
            GameState.tempBuffer[GameState.chunkLen] = (short) (set << 8 | palette);
            // sx and sy are doubled so bit 0 can hold the flip flag.
            GameState.tempBuffer[GameState.chunkLen + 1] = (short) (sx << 1 | (flip ? 1 : 0));
            GameState.tempBuffer[GameState.chunkLen + 2] = (short) (sy << 1);
            GameState.tempBuffer[GameState.chunkLen + 3] = 0;
            GameState.chunkLen += 4;
        }
    }

    /** Back on the pitch for a new match: no cards, no order, standing. */
    int reset() {
        this.hp = 0;
        this.cautions = 0;
        this.booked = 0;
        this.cardCount = 0;
        this.status = 0;
        this.energy = 100;
        this.lastMinute = -1;
        return clear();
    }

    void resetPose() {
        this.pose = 0;
        refresh(true);
    }

    int setAnimation(int animation, boolean loop) {
        this.anim = animation;
        this.animFrame = 0;
        this.animating = loop;
        return animation;
    }

    void setFrame(int frame, boolean now) {
        this.frame = frame;
        this.animStep = 0;
        this.animFrame = 0;
    }

    void setOrder(int order) {
        this.order = order;
        // hasOrder always matches order != 0.
        this.hasOrder = order != 0;
    }

    /**
     * Works out its map place for the camera. The ball is drawn raised by its height: its drawn
     * place goes to Assets.spawnX, spawnY, which renderWorldObjects draws it at.
     */
    void setPosition(int cameraX, int cameraY) {
        this.posX = (this.x >> 8) + MAP_X;
        this.posY = (this.y >> 8) + MAP_Y;
        this.drawX = this.posX - cameraX;
        this.drawY = this.posY - cameraY;
        // Visible means within 16 pixels of the 128 by 160 screen, so objects partly on screen are
        // still drawn.
        this.visible = this.drawX > -16 && this.drawX < 144 && this.drawY > -16 && this.drawY < 176;
        if (this == Assets.focus) {
            Assets.spawnX = this.x;
            // Both are in 1/256 units, so the ball is drawn up the screen by its height; at height
            // 2560 it sits 10 pixels above its shadow.
            Assets.spawnY = this.y - this.height;
        }
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A player tires by one at each new minute of the clock; returns his energy. */
    int tick(int minutes) {
        if (minutes != this.lastMinute) {
            // The first call only notes the minute, and energy never drops below 40 here.
            if (this.lastMinute != -1 && this.energy > 40) {
                --this.energy;
            }
            this.lastMinute = minutes;
        }
        return this.energy;
    }

    int place(int a0) { return 0; }

    /**
     * The ball's step: it flies by its velocity, falls at 48 a frame and bounces at half its fall
     * speed, and rolls to a stop on the grass, losing 1/16 of its speed a frame.
     */
    void update() {
        if (this != Assets.focus) {
            animate();
            return;
        }
        this.x += this.velX;
        this.y += this.velY;
        if (this.height > 0 || this.velZ > 0) {
            this.height += this.velZ;
            // The fall speed is taken off after the height moves, so a ball kicked with velZ 96
            // climbs 96 on its first frame.
            this.velZ -= 48;
            if (this.height <= 0) {
                this.height = 0;
                // A landing at velZ -400 bounces back at 200; any rebound under 96 ends the
                // bouncing, so the ball settles on the grass.
                this.velZ = -this.velZ / 2 < 96 ? 0 : -this.velZ / 2;
                // Landing takes 1/8 of the ground speed off.
                this.velX -= this.velX >> 3;
                this.velY -= this.velY >> 3;
            }
        } else {
            this.velX -= this.velX >> 4;
            this.velY -= this.velY >> 4;
            // Values under 16 shrink by nothing (15 >> 4 is 0), so without this cut-off a slow
            // ball would creep on for ever; 24 in both axes stops it.
            if (this.velX < 24 && this.velX > -24 && this.velY < 24 && this.velY > -24) {
                this.velX = this.velY = 0;
            }
        }
    }

    void updateAnimation() {
        animate();
    }
}
