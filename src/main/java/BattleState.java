import javax.microedition.lcdui.*;

final class BattleState {
    static int actionCount;
    boolean active;
    static int activeSide;
    static Unit activeUnit;
    static int actor;
    static int actorKind;
    static int actorSub;
    static Unit actorUnit;
    static int aimX;
    static int aimY;
    static int animTick;
    static int attackRange;
    static int attemptCount;
    static boolean autoTurn;
    static int battleMode;
    static boolean battleOver;
    static int battlePhase;
    static int blinkTimer;
    static int busyTimer;
    static boolean canAct;
    int control;
    int count;
    static int counter;
    int countryId;
    static int currentPlayer;
    static BattleState currentRenderer;
    static Unit currentUnit;
    static int cursorX;
    static int cursorY;
    static int direction;
    static int dragX;
    static int dragY;
    void drainQueue() { }
    int drawTiles(int a0, int a1, boolean a2) { return 0; }
    static int effectId;
    static int elapsed;
    static boolean endRequested;
    static BattleState enemySide;
    static BattleState enemyTeam;
    static void exchange(Unit a0, Unit a1) { }
    boolean facingRight;
    void finishTurn(boolean a0) { }
    int flag;
    static boolean flagD;
    static boolean flagH;
    static boolean flagI;
    static boolean flagL;
    static boolean flagN;
    static boolean flagO;
    static boolean flagP;
    static boolean flagQ;
    static boolean flagR;
    static boolean flagT;
    static boolean flagW;
    static boolean flagY;
    static boolean flagZ;
    static int flashTick;
    static boolean flashing;
    static boolean forceMenu;
    static int frameLimit;
    int gold;
    static boolean hasAmmo;
    static boolean hasTarget;
    boolean hasTurn;
    static int highlight;
    static int highlightValue;
    int hp;
    int index;
    static int initialMode;
    static int lastEvent;
    static int lastPhase;
    static int lastSelected;
    static int lastSubState;
    static int lastTarget;
    static Unit lastTeam;
    static int lastUnitIndex;
    Unit leader;
    static int leftSlot;
    void lock(int a0) { }
    int mode;
    static int moveDir;
    static boolean moving;
    static int nextHighlight;
    void orderUnit(int a0, int a1, int a2, int a3, int a4) { }
    static int otherPlayer;
    static BattleState otherRenderer;
    static int otherSide;
    static boolean ownTurn;
    static boolean paused;
    static Assets pendingTarget;
    static Assets pendingUnit;
    static int phase;
    static int phaseTimer;
    static BattleState playerOne;
    static BattleState playerRenderer;
    static int playerSide;
    static BattleState playerTeam;
    static BattleState playerTwo;
    static int posX;
    static int posY;
    void refresh(boolean a0) { }
    static BattleState[] renderers;
    static boolean retreating;
    static int rightSlot;

    /**
     * Plays out the other matches of the round on screen 114, one every other frame, and shows the
     * score of the last one played.
     */
    static void runBattle() {
        if (GameState.frameCount % 2 == 0) {
            int row = 0;
            while (GameState.orderTable[(row << 2) + 2] != -1) {
                ++row;
            }
            Progress.play(row, GameUtil.randomRange(0, 3), GameUtil.randomRange(0, 3));
            GameState.selectionX = row;
        }
        drawMatch(GameState.selectionX);
    }

    /** The round is played out: the player's match shows until fire moves on to the results. */
    static void runSkirmish() {
        if (GameState.isPressed(8448)) {
            GameState.enterNextStage();
        }
        drawMatch(Progress.rowOf(GameState.partyIds[0]));
    }

    /** A played match of the round on a panel: the two teams and the score. */
    private static void drawMatch(int row) {
        GameUtils.drawPanel(1, 56, 126, 40, 0xFFFFFF, true);
        if (row < 0 || GameState.orderTable[(row << 2) + 2] == -1) {
            return;
        }
        GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[row << 2]]], 64, 60, 0, 1, 0);
        GameState.drawText(GameState.graphics, GameState.orderTable[(row << 2) + 2] + ResourceText.getText(395) + GameState.orderTable[(row << 2) + 3], 64, 70, 0, 9, 0);
        GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[(row << 2) + 1]]], 64, 80, 0, 1, 0);
    }
    static int sceneId;
    static int selA;
    static int selB;
    static boolean[] selectedFlags;
    static int selectedIndex;
    static int shotTime;
    static int side;
    static BattleState sideA;
    static BattleState sideB;
    static BattleState[] sides;
    static boolean skipTurn;
    static int soldiers;
    int spawnX;
    static int spawnXBase;
    int spawnY;
    static int spawnYBase;
    static int spriteList;
    static int startSide;
    static boolean stateChanged;
    static int stepCounter;
    static int subMode;
    static int subPhase;
    static int subState;
    static Assets target;
    static Unit targetUnit;
    static BattleState[] teams;
    static int timer;
    boolean toggle;
    static int turnCount;
    static boolean turnEnded;
    static boolean[] turnHistory;
    static int turnOwner;
    static int turnStep;
    static int unitIndexA;
    static int unitIndexB;
    static Unit[] units;
    void updateAll() { }
}
