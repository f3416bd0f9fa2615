import javax.microedition.lcdui.*;

/**
 * The match: its static fields are the state of the match (phase and subState of the phase
 * machine in GameStateUpdater, its timer, the side taking a set piece and the ball's place for
 * it); an instance is one of the two teams (teams, the player's playerTeam and the other
 * enemyTeam) with its eleven players, its goals and the orders it gives them.
 */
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
    static boolean battleOver;
    static int busyTimer;
    static boolean canAct;
    int control;
    int goals;
    int countryId;
    static int currentPlayer;
    static BattleState setPieceTeam;
    static Unit currentUnit;
    static int cursorX;
    static int cursorY;
    static int direction;
    static int dragX;
    static int dragY;
    static int effectId;
    static boolean endRequested;
    static BattleState enemyTeam;
    /**
     * Two players of a team change places (GameUtils.swapSlots): each takes the other's place in
     * the formation, on the pitch and its role.
     */
    static void exchange(Unit a, Unit b) {
        // Only the place fields and the role change hands. Slot, index, energy and the rest stay
        // with each player.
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
        value = a.role;
        a.role = b.role;
        b.role = value;
    }

    /**
     * Creates the two team objects, side 0 the player's, each with its 11 players on the pitch
     * (units, slot order; units[0] the goalkeeper). Every name the files use for the
     * two teams is assigned here once.
     */
    static void createTeams() {
        BattleState.teams = new BattleState[2];
        for (int side = 0; side < 2; ++side) {
            BattleState team = new BattleState(side);
            // The goalkeeper's moves, energy and animation set overwrite what the constructor gave
            // every player (energy 100).
            team.goalkeeper = team.units[0];
            team.goalkeeper.moves = 14;
            team.goalkeeper.energy = 1728;
            team.goalkeeper.animationSetIndex = 1;
            BattleState.teams[side] = team;
        }
        BattleState.playerTeam = BattleState.teams[0];
        BattleState.enemyTeam = BattleState.teams[1];
        // otherPlayer starts at 1 here. startMatch sets it to 1 again for each match.
        BattleState.otherPlayer = 1;
    }

    /**
     * Puts the 11 players at the places of a formation, sections 2 to 6 of "/o" (x and y on the
     * grid of the pitch, from the team's own goal at x -16, and the role: 0 goalkeeper, 1
     * defender, 2 midfielder, 3 forward), and names it by its lines, for example "4-4-2".
     */
    void setFormation(int formation) {
        // formation 0 to 4 picks sections two to six. Any other value throws. Each section needs
        // 33 bytes: 11 players of 3 bytes each.
        byte[] places = new byte[][] { GameState.dataTwo, GameState.dataThree, GameState.dataFour, GameState.dataFive, GameState.dataSix }[formation];
        int[] lines = new int[4];
        for (int i = 0; i < 11; ++i) {
            this.units[i].gridX = places[i * 3];
            this.units[i].gridY = places[i * 3 + 1];
            this.units[i].role = places[i * 3 + 2];
            // A role outside 0 to 3 throws here. lines[0] counts the keeper and is left out of the
            // name.
            ++lines[this.units[i].role];
        }
        // For example, 1 keeper, 4 defenders, 4 midfielders and 2 forwards give "4-4-2", stored
        // under the team's index 0 or 1.
        GameState.formationNames[this.index] = lines[1] + "-" + lines[2] + "-" + lines[3];
    }
    boolean facingRight;
    int flag;
    static boolean flagD;
    static boolean canPass;
    static boolean canLoft;
    static boolean flagL;
    static boolean holdScene;
    static boolean flagO;
    static boolean backFromReplay;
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
    int hp;
    int index;
    static int initialMode;
    /** The phase the ball was last kicked in (MapObject.kick): 6 or 7 a free kick, 0 in play. */
    static int kickPhase;
    static int lastEvent;
    static int lastPhase;
    static int lastSelected;
    static int lastSubState;
    static int lastTarget;
    static Unit lastTeam;
    static int lastUnitIndex;
    Unit goalkeeper;
    static int leftSlot;
    int mode;
    static int moveDir;
    static boolean moving;
    static int nextHighlight;
    static int otherPlayer;
    static int otherSide;
    static boolean ownTurn;
    static boolean paused;
    static Assets pendingTarget;
    static Assets pendingUnit;
    static int phase;
    static int playerSide;
    static BattleState playerTeam;
    static int posX;
    static int posY;
    static boolean retreating;
    static int rightSlot;

    /**
     * Plays out the other matches of the round on screen 114, one every other frame, and shows the
     * score of the last one played.
     */
    static void runBattle() {
        // Only even frames play a match, so the results appear one by one.
        if (GameState.frameCount % 2 == 0) {
            int row = 0;
            // A row is four ints: the two teams, then their goals. The goals stay -1 until the
            // match is played, so this finds the first unplayed row.
            while (GameState.orderTable[(row << 2) + 2] != -1) {
                ++row;
            }
            Progress.play(row, GameUtil.randomRange(0, 3), GameUtil.randomRange(0, 3));
            // The row is kept so that the odd frames, which play nothing, still draw the last
            // result.
            GameState.selectionX = row;
        }
        drawMatch(GameState.selectionX);
    }

    /** The round is played out: the player's match shows until fire moves on to the results. */
    static void runSkirmish() {
        // 8448 is 256 | 8192: fire or the left soft key.
        if (GameState.isPressed(8448)) {
            GameState.endRound();
        }
        // rowOf can give -1. drawMatch then shows only the empty panel.
        drawMatch(Progress.rowOf(GameState.partyIds[0]));
    }

    /** A played match of the round on a panel: the two teams and the score. */
    private static void drawMatch(int row) {
        GameUtils.drawPanel(1, 56, 126, 40, 0xFFFFFF, true);
        // If there is no row or the match is unplayed, only the panel is drawn.
        if (row < 0 || GameState.orderTable[(row << 2) + 2] == -1) {
            return;
        }
        GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[row << 2]]], 64, 60, 0, 1, 0);
        // The score reads as the first team's goals, text 395, then the second team's goals.
        GameState.drawText(GameState.graphics, GameState.orderTable[(row << 2) + 2] + ResourceText.getText(395) + GameState.orderTable[(row << 2) + 3], 64, 70, 0, 9, 0);
        GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[(row << 2) + 1]]], 64, 80, 0, 1, 0);
    }
    static boolean[] selectedFlags;
    static int selectedIndex;
    static int shotTime;
    static int side;
    static boolean skipTurn;
    int spawnX;
    static int spawnXBase;
    int spawnY;
    static int spawnYBase;
    static int startSide;
    static boolean stateChanged;
    static int stepCounter;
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

    /** The team's eleven players; slot 0 is the goalkeeper. */
    Unit[] units = new Unit[11];
    /** Goals scored in the shoot-out. */
    int shootOutGoals;
    /** Orders waiting for drainQueue: slot, order, x, y and a spread, five ints each. */
    private final int[] queue = new int[40];
    /**
     * This counts ints, not orders, and always stays a multiple of five.
     */
    private int queued;
    /** Frames the player on the ball has held it. */
    int holdTicks;

    /**
     * The formation, by slot: distance from the team's own goal line and offset across the pitch,
     * in whole units (a 4-4-2).
     */
    static final int[] HOME_DEPTH = { 12, 130, 120, 120, 130, 290, 270, 270, 290, 440, 440 };
    /**
     * The slot order matches HOME_DEPTH. A negative value is to the left of a team attacking
     * right, and is mirrored for the other team.
     */
    static final int[] HOME_ACROSS = { 0, -200, -70, 70, 200, -210, -70, 70, 210, -70, 70 };

    BattleState(int index) {
        this.index = index;
        // control starts equal to the index, so side 0 is the one that updatePlayerKeys steers and
        // updateAll partly leaves alone.
        this.control = index;
        for (int i = 0; i < 11; ++i) {
            Unit unit = new Unit();
            unit.team = this;
            unit.slot = i;
            unit.index = i;
            unit.kind = 1;
            // Slot 0, the goalkeeper, uses animation set 1; the outfield players use set 0.
            unit.animationSetIndex = i == 0 ? 1 : 0;
            unit.animSpeed = 4;
            unit.energy = 100;
            this.units[i] = unit;
        }
        this.goalkeeper = this.units[0];
    }

    /** The goal line this team attacks: right while it is the side of the first kick-off. */
    int attackX() {
        // BattleState.side is flipped by startNextPeriod, so both teams change ends at each new
        // period.
        return this.index == BattleState.side ? MapObject.GOAL_LINE : -MapObject.GOAL_LINE;
    }

    /** The formation place of a slot, in 1/256 units, left in Unit.aimX, aimY. */
    void home(int slot) {
        // toward is +1 for the team attacking right and -1 for the other, which mirrors the
        // formation.
        int toward = attackX() > 0 ? 1 : -1;
        // For example, slot 0 attacking right: aimX = -(GOAL_LINE - 3072), which is 12 units in
        // front of the team's own goal line.
        Unit.aimX = -toward * (MapObject.GOAL_LINE - (HOME_DEPTH[slot] << 8));
        // The multiplication comes before the shift. Slot 1 attacking right gives -200 << 8 =
        // -51200; attacking left it gives +51200.
        Unit.aimY = toward * HOME_ACROSS[slot] << 8;
    }

    /** Gives the orders queued by orderUnit to their players. */
    void drainQueue() {
        // Each order takes five ints, read in the order orderUnit wrote them.
        for (int i = 0; i < this.queued; i += 5) {
            Unit unit = this.units[this.queue[i]];
            unit.setOrder(this.queue[i + 1]);
            unit.lastTargetX = this.queue[i + 2];
            unit.lastTargetY = this.queue[i + 3];
            unit.range = this.queue[i + 4];
        }
        // Emptying the queue means every order is given exactly once.
        this.queued = 0;
    }

    /**
     * The slot of the player nearest to x, y who is on the pitch; with skipKeeper the goalkeeper
     * is left out.
     */
    int nearestPlayer(int x, int y, boolean skipKeeper) {
        // best starts on the first slot searched. If nobody qualifies, that slot is returned
        // anyway.
        int best = skipKeeper ? 1 : 0;
        // Starting at the largest int lets the first player on the pitch always win.
        int bestDistance = 0x7FFFFFFF;
        for (int i = skipKeeper ? 1 : 0; i < 11; ++i) {
            int d = GameUtil.approxDistance(this.units[i].x - x, this.units[i].y - y);
            // A player counts only with hp 0. updateAll also skips players whose hp is not 0.
            if (this.units[i].hp == 0 && d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** The computer's set piece is ready: the taker waits for his order. */
    void finishTurn(boolean again) {
        this.hasTurn = again;
    }

    /** The player of the slot takes the set piece: he is the one on the ball. */
    void lock(int slot) {
        Unit.focusUnit = this.units[slot];
        // carryOut clears lockLevel back to 0 once the kick is made.
        this.units[slot].lockLevel = 1;
    }

    /**
     * Queues an order for a player: 2 pass to x, y; 3 kick toward x, y give or take the spread;
     * 4 shoot at goal with the spread as extra strength.
     */
    void orderUnit(int slot, int order, int x, int y, int spread) {
        // The queue holds 40 ints, which is 8 orders. Any order beyond that before the next
        // drainQueue is dropped.
        if (this.queued + 5 <= this.queue.length) {
            this.queue[this.queued++] = slot;
            this.queue[this.queued++] = order;
            this.queue[this.queued++] = x;
            this.queue[this.queued++] = y;
            this.queue[this.queued++] = spread;
        }
    }

    void refresh(boolean now) {
        for (int i = 0; i < 11; ++i) {
            this.units[i].refresh(now);
        }
    }

    /**
     * The team's play for one frame: the player with an order carries it out, the goalkeeper
     * guards his goal, the nearest player goes for a loose ball or an opponent's, the one on the
     * ball (of the computer's side) runs at goal, passes or shoots, and the others keep their
     * formation places, which follow the ball.
     */
    void updateAll() {
        // The queue is drained first, so a player ordered this frame acts on the order now.
        drainQueue();
        Assets ball = Assets.focus;
        // The goalkeeper is never the chaser. keepGoal decides when he comes out.
        int chaser = nearestPlayer(ball.x, ball.y, true);
        for (int i = 0; i < 11; ++i) {
            Unit unit = this.units[i];
            if (unit.hp != 0) {
                continue;
            }
            if (unit.hasOrder) {
                carryOut(unit);
                continue;
            }
            // In game mode 99 nobody moves outside open play.
            if (BattleState.phase != 0 && GameState.gameMode == 99) {
                unit.velX = unit.velY = 0;
                continue;
            }
            if (BattleState.phase != 0) {
                // During a set piece the others walk back toward their places.
                if (unit != BattleState.currentUnit) {
                    home(i);
                    // The formation place moves half of the ball's x and a quarter of its y. The
                    // walk back is slower (384) than running in play (512).
                    unit.runTo(Unit.aimX + (ball.x >> 1), Unit.aimY + (ball.y >> 2), 384);
                } else {
                    unit.velX = unit.velY = 0;
                }
                continue;
            }
            // The player's selected man is steered by updatePlayerKeys, so the team's own play
            // leaves him alone.
            if (unit == Unit.selectedUnit && this.control == 0) {
                continue;
            }
            if (i == 0) {
                keepGoal(unit);
            } else if (unit == Unit.focusUnit) {
                carry(unit);
            } else if (i == chaser && (Unit.focusUnit == null || Unit.focusUnit.team != this)) {
                unit.runTo(ball.x, ball.y, 576);
            } else {
                home(i);
                // With the ball, the team pushes its places 80 units (20480) toward the goal it
                // attacks.
                int ahead = Unit.focusUnit != null && Unit.focusUnit.team == this ? 80 : 0;
                unit.runTo(Unit.aimX + (ball.x >> 1) + ((attackX() > 0 ? ahead : -ahead) << 8), Unit.aimY + (ball.y >> 2), 512);
            }
        }
    }

    /** A player with an order runs to the ball and, once on it, makes his kick. */
    private void carryOut(Unit unit) {
        Assets ball = Assets.focus;
        // 2048 is 8 << 8. In a set piece the kick is taken from where the player stands, however
        // far from the ball.
        if (GameUtil.approxDistance(ball.x - unit.x, ball.y - unit.y) > 2048 && BattleState.phase == 0) {
            unit.runTo(ball.x, ball.y, 640);
            return;
        }
        unit.velX = unit.velY = 0;
        if (unit.order == 2) {
            unit.pathTo(unit.lastTargetX, unit.lastTargetY, -1);
        } else if (unit.order == 3) {
            // The spread goes in both directions on each axis, so the target lands in a square of
            // side twice the spread.
            int tx = unit.lastTargetX + GameUtil.randomRange(-unit.range, unit.range);
            int ty = unit.lastTargetY + GameUtil.randomRange(-unit.range, unit.range);
            // 40960 is 160 units. A farther target is lofted with moveTo, a nearer one passed with
            // pathTo, as with keys 7 and fire.
            if (GameUtil.approxDistance(tx - ball.x, ty - ball.y) > 40960) {
                unit.moveTo(tx, ty, 0);
            } else {
                unit.pathTo(tx, ty, -1);
            }
        } else if (unit.order == 4) {
            // 4608 is the base strength of a shot; the spread adds to it.
            unit.lunge(4608 + unit.range);
        }
        // The order and the lock are cleared after any kick, so the order is carried out only
        // once.
        unit.setOrder(0);
        unit.lockLevel = 0;
    }

    /** The goalkeeper stays on his line between the posts, and clears a ball he holds. */
    private void keepGoal(Unit keeper) {
        Assets ball = Assets.focus;
        int goalX = -attackX();
        if (keeper == Unit.focusUnit) {
            // The keeper holds the ball for 20 frames, then lofts it to a slot drawn by
            // randomRange(2, 8).
            if (++this.holdTicks > 20) {
                this.holdTicks = 0;
                int mate = GameUtil.randomRange(2, 8);
                keeper.moveTo(this.units[mate].x, this.units[mate].y, 0);
            }
            return;
        }
        // 2560 is 10 units in front of his own goal line, on the pitch side.
        int tx = goalX + (goalX > 0 ? -2560 : 2560);
        // A third of the ball's y, held within the goal's width, keeps him between the posts.
        int ty = GameState.clamp(ball.y / 3, -MapObject.GOAL_WIDTH, MapObject.GOAL_WIDTH);
        // 30720 is 120 units. He comes out for a loose ball that close to his goal, but not for
        // one a player is holding.
        if (GameUtil.approxDistance(ball.x - goalX, ball.y) < 30720 && Unit.focusUnit == null) {
            tx = ball.x;
            ty = ball.y;
        }
        keeper.runTo(tx, ty, 448);
    }

    /** The computer's player on the ball: shoots when near goal, passes when pressed, else runs at goal. */
    private void carry(Unit unit) {
        int goalX = attackX();
        int toGoal = GameUtil.approxDistance(goalX - unit.x, unit.y);
        ++this.holdTicks;
        // 46080 is 180 units. The player holds the ball for 6 frames, then shoots with a strength
        // drawn from 4608 to 9216.
        if (toGoal < 46080 && this.holdTicks > 6) {
            this.holdTicks = 0;
            unit.lunge(GameUtil.randomRange(4608, 9216));
            return;
        }
        // Only under pressure, after 12 frames, and with a mate found in the direction of goal (y
        // halved) does he pass, using the canTurn and pathTo order that the fire key also uses.
        if (!unit.isFree() && this.holdTicks > 12 && unit.canTurn(Unit.directionTo(goalX - unit.x, -unit.y >> 1), 4)) {
            this.holdTicks = 0;
            unit.pathTo(Unit.aimX, Unit.aimY, -1);
            return;
        }
        // The target's y is three quarters of his own, so he drifts toward the middle as he runs
        // at goal.
        unit.runTo(goalX, unit.y * 3 / 4, 512);
    }
}
