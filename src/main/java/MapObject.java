import javax.microedition.lcdui.*;

class MapObject {
    int accelX;
    int accelY;
    int accelZ;
    int action;
    int actionCount;
    boolean active;
    int angle;
    int anim;
    int animFrame;
    int animSpeed;
    int animStep;
    int animate() { return 0; }
    boolean animating;
    static int base;
    static int baseOffset;
    boolean canTurn(int a0, int a1) { return false; }
    int clear() { return 0; }
    boolean closed;
    int color1;
    int color2;
    int cost;
    Assets data;
    int defaultFacing;
    boolean done;
    void draw(Graphics a0, int a1, int a2) { }
    int drawState;
    static int drawTile(Graphics a0, int a1, int a2, int a3, int a4) { return 0; }
    int drawX;
    int drawY;
    SpriteSheet drawable;
    int energy;
    int facing;
    void finish() { }
    int flags;
    boolean flipped;
    int frame;
    int gridX;
    int gridY;
    BattleState group;
    int hapticIndex;
    Haptics haptics;
    boolean hasOrder;
    int height;
    boolean hidden;
    int hitRange;
    static int hitSize;
    int homeFacing;
    int hp;
    boolean idle;
    int index;
    boolean isFacingAway(int a0, int a1, int a2) { return false; }
    boolean isFree() { return false; }
    boolean isInFront(int a0, int a1) { return false; }
    int kind;
    int lastTargetX;
    int lastTargetY;
    int layer;
    int lifeState;
    int lockLevel;
    void lunge(int a0) { }
    boolean mirrored;
    int mode;
    void move() { }
    void moveTo(int a0, int a1, int a2) { }
    boolean moved;
    int moves;
    boolean needsUpdate;
    int offsetX;
    int order;
    BattleState owner;
    int pairTicks;
    boolean paired;
    int palette;
    void pathTo(int a0, int a1, int a2) { }
    int pending;
    int place(int a0) { return 0; }
    int portraitId;
    int posX;
    int posY;
    int pose;
    int priority;
    void process() { }
    int range;
    int ready;
    void refresh() { }
    void refresh(boolean a0) { }
    void render() { }
    void render(Graphics a0, int a1, int a2) { }
    int reset() { return 0; }
    void resetPose() { }
    boolean selected;
    int setAnimation(int a0, boolean a1) { return 0; }
    void setFrame(int a0, boolean a1) { }
    void setOrder(int a0) { }
    void setPosition(int a0, int a1) { }
    void setSelected(boolean a0) { }
    SpriteSheet sheet;
    static int size;
    int slot;
    int slotIndex;
    Assets sprite;
    int state;
    int status;
    static int stride;
    int targetFacing;
    BattleState team;
    int tick(int a0) { return 0; }
    int tint;
    int turnFlag;
    int turns;
    int type;
    int typeIndex;
    int unitCount;
    int unitType;
    void update() { }
    void updateAnimation() { }
    int velX;
    int velY;
    int velZ;
    int viewX;
    int viewY;
    boolean visible;
    int worldX;
    int worldY;
    int worldZ;
    int x;
    int y;
}
