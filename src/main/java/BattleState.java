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
    /**
     * Two players of a team change places (GameUtils.swapSlots): each takes the other's place in
     * the formation, on the pitch and its role.
     */
    static void exchange(Unit a, Unit b) {
        int value = a.gridX;
        a.gridX = b.gridX;
        b.gridX = value;
        value = a.gridY;
        a.gridY = b.gridY;
        b.gridY = value;
        value = a.x;
        a.x = b.x;
        b.x = value;
        value = a.y;
        a.y = b.y;
        b.y = value;
        value = a.portraitId;
        a.portraitId = b.portraitId;
        b.portraitId = value;
    }

    /**
     * Creates the two team objects, side 0 the player's, each with its 11 players on the pitch
     * (units, slot order; units[0] the leader, the goalkeeper). Every name the files use for the
     * two teams is assigned here once.
     */
    static void createTeams() {
        BattleState.sides = new BattleState[2];
        for (int side = 0; side < 2; ++side) {
            BattleState team = new BattleState();
            team.index = side;
            team.units = new Unit[11];
            for (int i = 0; i < 11; ++i) {
                team.units[i] = new Unit();
                team.units[i].team = team;
                team.units[i].index = i;
            }
            team.leader = team.units[0];
            team.leader.moves = 14;
            team.leader.energy = 1728;
            team.leader.hapticIndex = 1;
            BattleState.sides[side] = team;
        }
        BattleState.teams = BattleState.renderers = BattleState.sides;
        BattleState.playerTeam = BattleState.playerOne = BattleState.sideA = BattleState.playerRenderer = BattleState.sides[0];
        BattleState.enemyTeam = BattleState.enemySide = BattleState.playerTwo = BattleState.sideB = BattleState.otherRenderer = BattleState.sides[1];
        BattleState.otherPlayer = 1;
    }

    /**
     * Puts the 11 players at the places of a formation, sections 2 to 6 of "/o" (x and y on the
     * grid of the pitch, from the team's own goal at x -16, and the role: 0 goalkeeper, 1
     * defender, 2 midfielder, 3 forward), and names it by its lines, for example "4-4-2".
     */
    void setFormation(int formation) {
        byte[] places = new byte[][] { GameState.dataTwo, GameState.dataThree, GameState.dataFour, GameState.dataFive, GameState.dataSix }[formation];
        int[] lines = new int[4];
        for (int i = 0; i < 11; ++i) {
            this.units[i].gridX = places[i * 3];
            this.units[i].gridY = places[i * 3 + 1];
            this.units[i].portraitId = places[i * 3 + 2];
            ++lines[this.units[i].portraitId];
        }
        GameState.partyNames[this.index] = lines[1] + "-" + lines[2] + "-" + lines[3];
    }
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
    Unit[] units;
    void updateAll() { }
}
