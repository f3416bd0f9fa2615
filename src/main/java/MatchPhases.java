import javax.microedition.lcdui.*;

/**
 * Starts the phases of the match and moves its ball: startPhase(phase, side, x, y) starts a
 * phase (a set piece, the kick-off, the end of a period ...) for the side at the ball's place x,
 * y; goToStep(subState) and playCue move a phase on to a step of it; update moves the ball each
 * frame, gives it to the player who reaches it and sees it go out of play or into a goal.
 */
final class MatchPhases {
    /** Every player back to his kick-off place in his own half, standing. */
    static void placeForKickOff() {
        for (int side = 0; side < 2; ++side) {
            BattleState team = BattleState.teams[side];
            for (int i = 0; i < 11; ++i) {
                Unit unit = team.units[i];
                // home(i) gives the place through Unit.aimX and Unit.aimY, which are read below.
                team.home(i);
                unit.clear();
                unit.x = Unit.aimX;
                unit.y = Unit.aimY;
                unit.homeFacing = team.attackX() > 0 ? 2 : 6;
                unit.facing = unit.homeFacing;
                unit.lockLevel = 0;
            }
        }
        Unit.focusUnit = null;
        Unit.selectedUnit = null;
    }

    /** The placed players show their standing frames. */
    static void showStanding() {
        for (int i = 0; i < Assets.count; ++i) {
            Assets.units[i].refresh(true);
        }
    }

    /** The cue of the step: the phase goes on to the step (subState) of the same number. */
    static void playCue(int step) {
        // Only the cue from step 9 to step 10 clears mode and power.
        if (step == 10 && BattleState.subState == 9) {
            Unit.mode = 3;
            Unit.power = 0;
        }
        goToStep(step);
    }

    /** A commentary cue: its text becomes the message shown. */
    static void playCueFor(int kind, int textId) {
        BattleState.lastEvent = textId;
        GameState.message = ResourceText.getText(textId);
    }

    /** The phase goes on to the step (subState), counting from its start. */
    static void goToStep(int step) {
        BattleState.subState = step;
        BattleState.timer = 0;
        GameState.sceneDone = false;
    }

    /**
     * Starts phase for side with the ball's place at x, y: 1 goal and kick-off, 2 kick-off,
     * 3 throw-in, 4 goal kick, 5 corner, 6 free kick, 7 direct free kick, 8 penalty (the
     * shoot-out's kicks in mode 99), 9 end of a period, 11 to 20 the scenes before the match.
     */
    static void startPhase(int phase, int side, int x, int y) {
        BattleState.phase = phase;
        BattleState.subState = 0;
        BattleState.timer = 0;
        BattleState.playerSide = side;
        BattleState.setPieceTeam = BattleState.teams[side];
        BattleState.posX = x;
        BattleState.posY = y;
        BattleState.canPass = true;
        BattleState.canLoft = true;
        Unit.focusUnit = null;
        Unit.trailUnit = null;
        Unit.mode = 0;
        Unit.power = 0;
        Assets.freezeInput = true;
        GameState.slideStep = 0;
        GameState.slideOffsetX = 0;
        GameState.slideOffsetY = 0;
        GameState.slideTimer = 0;
        GameState.slideOffset = 0;
        GameState.slideX = 0;
        GameState.animTick = 0;
        if (phase >= 3 && phase <= 8 && GameState.gameMode != 99) {
            // The nearest player of the side fetches the ball to the spot.
            BattleState team = BattleState.teams[side];
            Unit.trailUnit = team.units[team.nearestPlayer(Assets.focus.x, Assets.focus.y, true)];
        }
        if (phase == 8 && GameState.gameMode == 99) {
            BattleState.side = side;
            Unit keeper = BattleState.teams[1 - side].units[0];
            // 1024 is 4 units (256 a unit) in front of the right goal line, on y 0. The shoot-out
            // always kicks toward this end.
            keeper.x = MapObject.GOAL_LINE - 1024;
            keeper.y = 0;
            keeper.clear();
            // The goalkeeper faces the kick: he is the one the keys hold when the other side kicks.
            BattleState.activeUnit = keeper;
            Assets.centerOn(x, y);
        }
    }

    /** The point d units from x2, y2 toward x1, y1 (or x1, y1 when nearer): spawnXBase, spawnYBase. */
    static void setSpawnPoint(int d, int x1, int y1, int x2, int y2) {
        int distance = GameUtil.approxDistance(x1 - x2, y1 - y2);
        // d is in whole units and the points are in 256ths, so d 92 gives 23552.
        if (distance <= d << 8) {
            BattleState.spawnXBase = x1;
            BattleState.spawnYBase = y1;
            return;
        }
        Unit.setAim(d << 8, x1 - x2, y1 - y2);
        BattleState.spawnXBase = x2 + Unit.aimDX;
        BattleState.spawnYBase = y2 + Unit.aimDY;
    }

    /** The match music of the set pieces (40 the corners and throws, 0 the fouls). */
    static void playMusic(int track) {
        GameUtil.playTrack(track);
    }

    /** No phase running: play in phase 0 with nothing pending. */
    static void reset() {
        BattleState.phase = 0;
        BattleState.subState = 0;
        BattleState.timer = 0;
        BattleState.currentUnit = null;
        BattleState.targetUnit = null;
        BattleState.flagO = BattleState.backFromReplay = false;
        Unit.focusUnit = null;
    }

    /** The next kicker of the side in the shoot-out: from slot 10 down, skipping the goalkeeper. */
    static int nextShootOutKicker(int side) {
        // turnCount counts the kicks of both sides, so a side's nth kick uses slot 10 - n % 10.
        // turnCount 0 and 1 give slot 10, 2 and 3 give slot 9, and 20 gives slot 10 again. The
        // search stops at slot 1, so it never reaches the goalkeeper in slot 0.
        return firstOnPitch(side, 10 - (BattleState.turnCount / 2) % 10, 1, -1);
    }

    /**
     * The first slot of the side from start toward end (step -1 or 1) whose player is on the
     * pitch; start itself, kept within 0 to 10, when there is none.
     */
    static int firstOnPitch(int side, int start, int end, int step) {
        BattleState team = BattleState.teams[side];
        // A start outside 0 to 10 is pulled into that range. A step of 0 would never end the loop,
        // so it is taken as -1.
        int first = start < 0 ? 0 : start > 10 ? 10 : start;
        if (step == 0) {
            step = -1;
        }
        for (int slot = first; slot >= 0 && slot <= 10 && (step < 0 ? slot >= end : slot <= end); slot += step) {
            if (team.units[slot].hp == 0) {
                return slot;
            }
        }
        // When no slot has hp 0, start is returned even though its player's hp is not 0.
        return first;
    }

    /** Everyone stops where he is. */
    static void stopPlayers(int phase) {
        for (int i = 0; i < Assets.count; ++i) {
            Assets.units[i].velX = Assets.units[i].velY = 0;
        }
    }

    /**
     * The ball's frame: it moves; in play the player who reaches it takes it, a player on it
     * keeps it at his feet, and a ball over a line gives a goal, a corner, a goal kick or a
     * throw-in. In the shoot-out the kick's end is seen: in, saved or wide.
     */
    static void update() {
        Assets ball = Assets.focus;
        ball.update();
        // The ball moves in every phase, but it is taken, carried and seen out of play only in
        // phase 0.
        if (BattleState.phase != 0) {
            return;
        }
        if (GameState.gameMode == 99) {
            shootOutKick(ball);
            return;
        }
        if (Unit.focusUnit != null) {
            Unit carrier = Unit.focusUnit;
            Unit.setAim(1280, carrier.facing);
            ball.x = carrier.x + Unit.aimDX;
            ball.y = carrier.y + Unit.aimDY;
            ball.velX = carrier.velX;
            ball.velY = carrier.velY;
            ball.height = 0;
            BattleState other = BattleState.teams[1 - carrier.team.index];
            for (int i = 0; i < 11; ++i) {
                Unit unit = other.units[i];
                // The opponent held by the keys (control 0) never tackles by chance.
                boolean keys = other.control == 0 && unit == Unit.selectedUnit;
                if (!keys && unit.hp == 0 && unit.touchDelay == 0 && GameUtil.approxDistance(ball.x - unit.x, ball.y - unit.y) < 1536
                        && GameUtil.randomRange(0, i == 0 ? 2 : 14) == 0) {
                    tackle(unit, carrier);
                    break;
                }
            }
        } else if (ball.height < 2048) {
            for (int i = 0; i < Assets.count; ++i) {
                Unit unit = Assets.units[i];
                // The goalkeeper reaches 2816 (11 units) and the others 1536 (6 units). The first
                // player in Assets order within reach takes the ball.
                int reach = unit.slot == 0 ? 2816 : 1536;
                if (unit.hp == 0 && unit.touchDelay == 0 && GameUtil.approxDistance(ball.x - unit.x, ball.y - unit.y) < reach) {
                    if (BattleState.lastTeam != null && BattleState.lastTeam != unit && BattleState.lastTeam.team == unit.team) {
                        GameState.countStat(unit.team.index, 8);
                    }
                    Unit.focusUnit = unit;
                    BattleState.lastTeam = unit;
                    unit.team.holdTicks = 0;
                    break;
                }
            }
        }
        // This also runs for a carried ball, so a carrier who crosses a line gives the ball away.
        outOfPlay(ball);
    }

    /** A player goes in for the ball at an opponent's feet: he wins it, or fouls (a free kick). */
    static void tackle(Unit by, Unit carrier) {
        GameState.countStat(by.team.index, 11);
        by.touchDelay = 8;
        if (GameUtil.randomRange(0, 5) == 0) {
            GameState.countStat(by.team.index, 3);
            BattleState.activeUnit = by;
            if (GameUtil.randomRange(0, 3) == 0) {
                by.booked = 1;
                ++by.cardCount;
                ++by.cautions;
                GameState.countStat(by.team.index, 5);
            }
            Assets ball = Assets.focus;
            int side = carrier.team.index;
            int goalX = BattleState.teams[side].attackX();
            int fromGoal = goalX > 0 ? goalX - ball.x : ball.x - goalX;
            // Inside 42240 of the goal line and 50688 of the middle, the foul gives a penalty from
            // ±103680. Closer than 76800 it gives a direct free kick (7), otherwise a free kick
            // (6), both taken at the ball.
            boolean area = fromGoal < 42240 && (ball.y < 0 ? -ball.y : ball.y) < 50688;
            if (area) {
                startPhase(8, side, goalX > 0 ? 103680 : -103680, 0);
            } else {
                startPhase(fromGoal < 76800 ? 7 : 6, side, ball.x, ball.y);
                Assets.centerOn(ball.x, ball.y);
            }
            return;
        }
        // A tackler whose team has control 0 always wins the ball, and others win it on a draw.
        // When he loses, only his touchDelay is set.
        if (GameUtil.randomRange(0, 2) != 0 || by.team.control == 0) {
            GameState.countStat(by.team.index, 9);
            // A player needs touchDelay 0 to take the ball, so the loser cannot take it straight
            // back.
            carrier.touchDelay = 10;
            Unit.focusUnit = by;
            BattleState.lastTeam = by;
            by.team.holdTicks = 0;
        }
    }

    /** A ball over the goal line or a touch line. */
    private static void outOfPlay(Assets ball) {
        int lastSide = BattleState.lastTeam == null ? 0 : BattleState.lastTeam.team.index;
        // The goal lines are checked first, so a ball over a goal line and a touch line at once
        // counts as over the goal line.
        if (ball.x > MapObject.GOAL_LINE || ball.x < -MapObject.GOAL_LINE) {
            // The side defending this end: the side kicking off first attacks the right end.
            int defending = ball.x > 0 ? 1 - BattleState.side : BattleState.side;
            int y = ball.y < 0 ? -1 : 1;
            // A goal needs the ball between the posts' y and below height 6144. Any other ball
            // over this line gives a corner or a goal kick.
            if ((ball.y < 0 ? -ball.y : ball.y) < MapObject.GOAL_WIDTH && ball.height < 6144) {
                int scorer = 1 - defending;
                ++BattleState.teams[scorer].goals;
                // Straight from the player's free kick: no one has had the ball since it was kicked.
                if (scorer == 0 && BattleState.playerSide == 0 && Unit.focusUnit == null && (BattleState.kickPhase == 6 || BattleState.kickPhase == 7)) {
                    GameState.trophies[7] = 1;
                }
                GameState.countStat(scorer, 1);
                GameState.logGoal(lastSide, BattleState.lastTeam, scorer);
                ball.velX = ball.velY = ball.velZ = 0;
                Unit.focusUnit = null;
                startPhase(1, defending, 0, 0);
            } else if (lastSide == defending) {
                GameState.countStat(1 - defending, 2);
                startPhase(5, 1 - defending, ball.x > 0 ? MapObject.GOAL_LINE : -MapObject.GOAL_LINE, y * MapObject.TOUCH_LINE);
            } else {
                startPhase(4, defending, ball.x > 0 ? 121088 : -121088, y * 23040);
            }
        } else if (ball.y > MapObject.TOUCH_LINE || ball.y < -MapObject.TOUCH_LINE) {
            // The throw-in goes to the side that did not touch last. When nobody has touched the
            // ball, side 0 counts as the last toucher.
            GameState.countStat(1 - lastSide, 7);
            startPhase(3, 1 - lastSide, ball.x, ball.y > 0 ? MapObject.TOUCH_LINE : -MapObject.TOUCH_LINE);
        }
    }

    /** The end of a shoot-out kick: in the net, held by the goalkeeper, or wide or short. */
    private static void shootOutKick(Assets ball) {
        // Once a kick has ended, frameLimit holds the frame 15 after it. No end is looked for
        // until frameLimit is Integer.MAX_VALUE again, so each kick is counted once.
        if (BattleState.frameLimit != Integer.MAX_VALUE) {
            return;
        }
        Unit keeper = BattleState.teams[1 - BattleState.side].units[0];
        boolean end = true;
        // Only the right goal line counts, because startPhase puts the goalkeeper 1024 in front of
        // it. ownTurn is true only for a goal.
        if (ball.x > MapObject.GOAL_LINE) {
            BattleState.ownTurn = (ball.y < 0 ? -ball.y : ball.y) < MapObject.GOAL_WIDTH && ball.height < 6144;
        } else if (GameUtil.approxDistance(ball.x - keeper.x, ball.y - keeper.y) < 2816 && ball.height < 5120) {
            BattleState.ownTurn = false;
        } else if (ball.velX == 0 && ball.velY == 0) {
            BattleState.ownTurn = false;
        } else {
            end = false;
        }
        if (end) {
            ball.velX = ball.velY = ball.velZ = 0;
            // selectedFlags keeps the last ten results, so the eleventh kick writes over the
            // first.
            BattleState.selectedFlags[BattleState.attemptCount % 10] = BattleState.ownTurn;
            ++BattleState.attemptCount;
            BattleState.frameLimit = GameState.frameCount + 15;
        }
    }

    /** The defenders keep the distance from a free kick: 92 units. */
    static void keepWallDistance() {
        for (int i = 0; i < 11; ++i) {
            Unit unit = BattleState.teams[1 - BattleState.playerSide].units[i];
            int dx = unit.x - BattleState.posX;
            int dy = unit.y - BattleState.posY;
            // A unit with done set keeps its place for this one frame, and done is cleared for
            // everyone afterwards.
            if (!unit.done && GameUtil.approxDistance(dx, dy) < 23552) {
                // A defender exactly on the spot is pushed along x, since a zero direction cannot
                // be scaled.
                Unit.setAim(23552, dx == 0 && dy == 0 ? 256 : dx, dy);
                unit.x = BattleState.posX + Unit.aimDX;
                unit.y = BattleState.posY + Unit.aimDY;
            }
            unit.done = false;
        }
    }
}
