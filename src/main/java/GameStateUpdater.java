/**
 * Advances the match by one tick. updateState notes whether phase or subState differ from the
 * previous call and increments BattleState.timer. It then branches on phase and, in phases 1 to 9,
 * also on subState. All the state it reads and writes is static in BattleState, GameState, Assets
 * and Unit, and MatchPhases and the other callees share it. Phase 0 settles shoot-out kicks,
 * phases 1 to 8 step a set piece through a wait, placement, target choice, aiming, power charge
 * and execution, and phase 9 closes the period. Phases 10 to 15, 19 and 20 are timed sequences
 * that inputs 256 and 4096 can cut short.
 */
final class GameStateUpdater {

    /**
     * Returns true only in phases 1 to 8, and there only in sub-states 4, 7 and 10 or a sub-state
     * with no case; every other path returns false. Timer thresholds count calls, so how long they
     * last in real time depends on how often this is called.
     */
    public static boolean updateState() {
        // Compares against the values saved on the previous call, so stateChanged is true for one
        // call after each phase or subState change. A change this method makes itself shows up on
        // the following call.
        BattleState.stateChanged = (BattleState.lastPhase != BattleState.phase || BattleState.lastSubState != BattleState.subState);
        BattleState.lastPhase = BattleState.phase;
        BattleState.lastSubState = BattleState.subState;
        // Every threshold below counts calls. After a branch writes timer = 0, the next call sees
        // 1, so a test such as timer >= 75 passes 75 calls later.
        BattleState.timer++;
        switch (BattleState.phase) {
            case 0:
                // Phase 0 does nothing until frameCount passes frameLimit in mode 99. Each call
                // after that settles one kick and records it. It then either schedules the next
                // kick through phase 8 or ends the shoot-out through phase 9.
                if (GameState.gameMode == 99 && GameState.frameCount > BattleState.frameLimit) {
                    Assets.freezeInput = false;
                    if (BattleState.ownTurn) {
                        // turnCount parity picks which of the two teams gets the goal, so the
                        // teams alternate kick by kick.
                        BattleState.teams[BattleState.turnCount % 2].shootOutGoals++;
                        GameState.countShootOutGoal(BattleState.side);
                    }
                    // History has ten slots and the index wraps after turn 9, so turn 10
                    // overwrites slot 0, turn 11 slot 1, and so on. A winner value of 2 below
                    // means nobody has won yet.
                    BattleState.turnHistory[BattleState.turnCount % 10] = BattleState.ownTurn;
                    int winner = 2;
                    // During the first ten kicks the slots after this one are filled with an
                    // alternating guess that starts from this kick's result, and the counts
                    // include those guesses. Example: turnCount 4 with ownTurn true writes slots 5
                    // to 9 as true, false, true, false, true. Later kicks overwrite these slots
                    // with their real results.
                    if (BattleState.turnCount < 10) {
                        boolean nextTurn = BattleState.ownTurn;
                        for (int slot = BattleState.turnCount + 1; slot < 10; slot++) {
                            BattleState.turnHistory[slot] = nextTurn;
                            nextTurn = nextTurn ? false : true;
                        }
                        int playerWins = 0;
                        int otherWins = 0;
                        // Even slots count for side 0 and odd slots for side 1. playerSide picks
                        // which parity counts as the player's tally.
                        for (int turn = 0; turn < 10; turn++) {
                            if (BattleState.turnHistory[turn]) {
                                if (turn % 2 == BattleState.playerSide) {
                                    playerWins++;
                                } else {
                                    otherWins++;
                                }
                            }
                        }
                        // A decision needs the leader to match this kick's result. A scoring kick
                        // can only give the win to playerSide and a miss only to the other side,
                        // and a tie leaves winner at 2.
                        if (BattleState.ownTurn) {
                            if (playerWins > otherWins) {
                                winner = BattleState.playerSide;
                            }
                        } else if (playerWins < otherWins) {
                            winner = 1 - BattleState.playerSide;
                        }
                    } else if (BattleState.turnCount % 2 == 1 && BattleState.turnHistory[BattleState.turnCount % 10] != BattleState.turnHistory[BattleState.turnCount % 10 - 1]) {
                        // From the eleventh kick on, a decision is possible only after an odd
                        // turnCount, once both kicks of the pair are in. For example, turnCount 11
                        // compares slots 1 and 0. Different results end it in favour of the side
                        // chosen as above; equal results keep it going.
                        if (BattleState.ownTurn) {
                            winner = BattleState.playerSide;
                        } else {
                            winner = 1 - BattleState.playerSide;
                        }
                    }
                    if (winner == 2) {
                        // With no winner the other side kicks next. Both teams flip toggle
                        // together, so toggles that started opposite stay opposite. turnCount
                        // advances only after phase 8 has been started.
                        BattleState.side = 1 - BattleState.side;
                        BattleState.playerTeam.toggle = !BattleState.playerTeam.toggle;
                        BattleState.enemyTeam.toggle = !BattleState.enemyTeam.toggle;
                        MatchPhases.startPhase(8, BattleState.side, 103680, 256);
                        BattleState.turnCount++;
                    } else {
                        // Side 0, the player's, won the shoot-out: its trophy.
                        if (winner == 0) {
                            GameState.trophies[3] = 1;
                        }
                        // Phase 9 starts at the current focus position. This increment never takes
                        // matchesPlayed past 255.
                        MatchPhases.startPhase(9, BattleState.side, Assets.focus.x, Assets.focus.y);
                        if (GameState.hasNextScreen() && GameState.pendingAction != 0) {
                            GameState.nextScreen = 106;
                        }
                        if (GameState.matchesPlayed < 255) {
                            GameState.matchesPlayed++;
                        }
                    }
                }
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Called on every tick in phases 1 to 8 before any sub-state logic, so
                // setPieceTeam's queue is drained even while a sub-state is only waiting.
                BattleState.setPieceTeam.drainQueue();
                switch (BattleState.subState) {
                    case 0:
                        // Sub-state 0 is a timed wait. Stage 6 in phase 1 checks three cases in
                        // order. The second and third switch straight to phase 2 with timer 300,
                        // so the chain below treats it as phase 2 and, with flagO clear, the wait
                        // ends on this same call.
                        if (GameState.stage == 6 && BattleState.phase == 1) {
                            // While canAct holds for actor 11, or for actor 29 with hasAmmo and
                            // flagD, the wait lasts until timer 19. That tick clears canAct, and
                            // flagD for actor 29, so a later call falls through to the other two
                            // cases. Phase stays 1 and no branch below handles stage-6 phase 1, so
                            // the timer just keeps running.
                            if (BattleState.canAct && (BattleState.actor == 11 || BattleState.hasAmmo && BattleState.actor == 29 && BattleState.flagD)) {
                                if (BattleState.timer == 19) {
                                    BattleState.flagT = true;
                                    BattleState.canAct = false;
                                    if (BattleState.actor == 29) {
                                        BattleState.flagD = false;
                                    }
                                }
                            } else if (BattleState.actor != 33 && BattleState.actor != 41 && BattleState.actor != 9 && BattleState.flagY) {
                                if (BattleState.timer == 20) {
                                    BattleState.flagY = true;
                                }
                                BattleState.phase = 2;
                                BattleState.timer = 300;
                            } else if (!BattleState.flagY) {
                                // This branch is reached when the first case did not apply and
                                // flagY is clear. It clears the three action flags before skipping
                                // to phase 2.
                                BattleState.canAct = false;
                                BattleState.flagZ = false;
                                BattleState.hasAmmo = false;
                                BattleState.phase = 2;
                                BattleState.timer = 300;
                            }
                        } else if (GameState.stage == 2 && BattleState.phase == 1 && BattleState.timer == 20) {
                            // Stage 2 leaves phase 1 at exactly timer 20. On earlier calls the
                            // phase-1 branch below still applies, so input 8448 after timer 10 can
                            // end the wait sooner.
                            BattleState.phase = 2;
                            BattleState.timer = 300;
                        }
                        // Wait lengths by phase: phases 6 and 7 end at 75. Phase 8 ends at 75
                        // outside mode 99, and also in mode 99 after the first kick. The first
                        // kick in mode 99 (turnCount 0) falls to the last branch and ends at 37,
                        // as does every other phase except 1. Ending the wait means setting the
                        // timer to 300, the value tested next.
                        if (BattleState.phase == 7 || BattleState.phase == 6) {
                            if (BattleState.timer >= 75) {
                                BattleState.timer = 300;
                            }
                        } else if (BattleState.phase == 8 && GameState.gameMode != 99) {
                            if (BattleState.timer >= 75) {
                                BattleState.timer = 300;
                                // Outside mode 99 the end of the phase 8 wait also drops target.
                                if (BattleState.target != null) {
                                    BattleState.target = null;
                                }
                            }
                        } else if (BattleState.phase == 8 && GameState.gameMode == 99 && BattleState.turnCount != 0) {
                            if (BattleState.timer >= 75) {
                                BattleState.timer = 300;
                            }
                        } else if (BattleState.phase == 1 && GameState.stage != 6) {
                            // In phase 1, input 8448 ends the wait once at least 10 ticks have
                            // passed. Otherwise the wait ends at 225 ticks, unless holdScene holds it
                            // open.
                            if (BattleState.timer >= 10 && GameState.isPressed(8448)) {
                                BattleState.timer = 300;
                            } else if (BattleState.timer >= 225 && !BattleState.holdScene) {
                                BattleState.timer = 300;
                            }
                        } else if (BattleState.phase != 1 && BattleState.timer >= 37) {
                            BattleState.timer = 300;
                        }
                        // While flagO is set the transition is held back. The timer keeps counting
                        // on from 300, and the branches above can set it back to 300 on a later
                        // call. Phases 6 and 7, and phase 8 outside mode 99, leave through
                        // goToStep(1). Phases 1 and 2, and phase 8 with an opponent, go to
                        // sub-state 4 directly. All other cases go to sub-state 3.
                        if (BattleState.timer == 300 && !BattleState.flagO) {
                            if (BattleState.phase != 7 && BattleState.phase != 6 && (BattleState.phase != 8 || GameState.gameMode == 99)) {
                                if (BattleState.phase != 2 && BattleState.phase != 1 && (BattleState.phase != 8 || !GameState.hasOpponent)) {
                                    BattleState.subState = 3;
                                } else {
                                    BattleState.subState = 4;
                                }
                            } else {
                                MatchPhases.goToStep(1);
                            }
                            BattleState.timer = 0;
                            if (BattleState.phase == 7 || BattleState.phase == 6) {
                                // Phases 6 and 7 also aim the camera at spawnX/spawnY as they
                                // leave.
                                GameState.focusOn(false, GameState.spawnX, GameState.spawnY, 0, 0);
                            }
                        }
                        // From timer 5 on, the trail unit moves on each call and the camera
                        // follows the focus. This is skipped in mode 99 and while skipUpdate is
                        // set.
                        if (BattleState.timer >= 5 && Unit.trailUnit != null && GameState.gameMode != 99 && !Assets.skipUpdate) {
                            Unit.trailUnit.move();
                            Assets.centerOn(Assets.focus.x, Assets.focus.y);
                        }
                        return false;
                    case 1:
                        // Sub-state 1 has two paths. With flagO set it runs a short sequence keyed
                        // on timer values 9 and 16. Otherwise it waits for timer 37, or for input
                        // 8448, and then calls goToStep(4).
                        if (BattleState.flagO) {
                            if (BattleState.timer == 9) {
                                // Tick 9 frames the scene before stopPlayers is called for the
                                // current phase. The camera goes to actorUnit when there is one;
                                // otherwise it goes to posX/posY and then to the cursor position
                                // that results.
                                if (BattleState.actorUnit != null) {
                                    // A player with more than one caution is sent off (hp 1). Only
                                    // side 0 triggers a player renderer refresh.
                                    if (BattleState.actorUnit.cautions > 1) {
                                        BattleState.actorUnit.hp = 1;
                                        if (BattleState.actorUnit.team.index == 0) {
                                            BattleState.playerTeam.refresh(true);
                                        }
                                    }
                                    GameState.focusOn(true, BattleState.actorUnit);
                                } else {
                                    GameState.focusOn(BattleState.posX, BattleState.posY, 0);
                                    GameState.focusOn(true, GameState.cursorX, GameState.cursorY, -1, -1);
                                }
                                GameHud.updateCamera(true);
                                MatchPhases.stopPlayers(BattleState.phase);
                            }
                            if (BattleState.phase <= 9 && GameState.needsRedraw) {
                                // Swaps each queue entry with the one three slots earlier, then
                                // marks the queue as used. Example with queueStart 0 and queueEnd
                                // 3: it swaps 3 with 0, 4 with 1 and 5 with 2, then sets queueSize
                                // to 3 and queueEnd back to 0. Clearing needsRedraw at the end
                                // makes it run once per request.
                                for (int i = 0; i < GameState.queueEnd - GameState.queueStart; i++) {
                                    GameUtils.swapSlots(GameState.queue[i + 6 - GameState.queueEnd], GameState.queue[i + 3 - GameState.queueEnd]);
                                }
                                // All 11 units of playerTeam are animated after the swap.
                                // Sub-state 4 repeats this block unchanged.
                                for (int i = 0; i < 11; i++) {
                                    BattleState.playerTeam.units[i].animate();
                                }
                                GameState.queueSize = GameState.queueEnd;
                                GameState.queueEnd = GameState.queueStart;
                                GameState.needsRedraw = false;
                            }
                            // Repeats the cautions > 1 test from tick 9, so an unchanged actorUnit
                            // is counted here with the hp of 1 it got then. The count covers all
                            // 11 slots of the actor's own team, whichever side that is.
                            if (BattleState.timer == 16 && BattleState.actorUnit != null && BattleState.actorUnit.cautions > 1) {
                                int team = BattleState.actorUnit.team.index;
                                int activeCount = 0;
                                for (int i = 0; i < 11; i++) {
                                    if (BattleState.teams[team].units[i].hp != 0) {
                                        activeCount++;
                                    }
                                }
                                // With more than 4 such units, the team's shootOutGoals is zeroed, the
                                // other team's is set to 3, and the mode changes to 100.
                                if (activeCount > 4) {
                                    BattleState.teams[team].shootOutGoals = 0;
                                    BattleState.teams[1 - team].shootOutGoals = 3;
                                    GameState.gameMode = 100;
                                    MatchPhases.startPhase(9, BattleState.side, BattleState.actorUnit.x, BattleState.actorUnit.y);
                                    BattleState.playerTeam.refresh(true);
                                    BattleState.actorUnit.touchDelay = 0;
                                }
                            }
                        } else {
                            // Input 8448 writes 37 directly, so the check below fires on the same
                            // call. Without the input, the step starts 37 calls after the timer
                            // was last reset.
                            if (GameState.isPressed(8448)) {
                                BattleState.timer = 37;
                                GameUtils.resetSelection();
                            }
                            if (BattleState.timer == 37) {
                                MatchPhases.goToStep(4);
                            }
                        }
                        return false;
                    case 3:
                        // In mode 99 phase 8, forcing the timer to 50 skips the 50-call pause, so
                        // the move to sub-state 4 happens on this same call. Everywhere else,
                        // sub-state 3 waits for timer 50.
                        if (BattleState.phase == 8 && GameState.gameMode == 99) {
                            BattleState.timer = 50;
                        }
                        if (BattleState.timer == 50) {
                            BattleState.subState = 4;
                            BattleState.timer = 0;
                        }
                        return false;
                    case 4:
                        // Precedence groups this as (phase not 1 and (phase not 4 or flagA
                        // clear)), or stage 2, or backFromReplay. Phase 1, and phase 4 with flagA
                        // set, wait here unless stage 2 or backFromReplay lets them through.
                        if (BattleState.phase != 1 && (BattleState.phase != 4 || !GameState.flagA) || GameState.stage == 2 || BattleState.backFromReplay) {
                            // Once past the gate, backFromReplay, flagA, the scroll offsets and
                            // GameState.flagY are cleared and input is unfrozen before anything is
                            // placed. The shared redraw queue is then used up the same way as in
                            // sub-state 1.
                            BattleState.backFromReplay = false;
                            GameState.flagA = false;
                            GameState.scrollX = 0;
                            GameState.scrollY = 0;
                            GameState.flagY = false;
                            Assets.freezeInput = false;
                            if (BattleState.phase <= 9 && GameState.needsRedraw) {
                                for (int i = 0; i < GameState.queueEnd - GameState.queueStart; i++) {
                                    GameUtils.swapSlots(GameState.queue[i + 6 - GameState.queueEnd], GameState.queue[i + 3 - GameState.queueEnd]);
                                }
                                for (int i = 0; i < 11; i++) {
                                    BattleState.playerTeam.units[i].animate();
                                }
                                GameState.queueSize = GameState.queueEnd;
                                GameState.queueEnd = GameState.queueStart;
                                GameState.needsRedraw = false;
                            }
                            BattleState.playerTeam.refresh(true);
                            // Music choice: track 40 for phases 3 to 5 and track 0 for phases 6 to
                            // 8. Phases 1 and 2 make no music call.
                            if (BattleState.phase == 3 || BattleState.phase == 4 || BattleState.phase == 5) {
                                MatchPhases.playMusic(40);
                            } else if (BattleState.phase == 6 || BattleState.phase == 7 || BattleState.phase == 8) {
                                MatchPhases.playMusic(0);
                            }
                            Assets.centerOn(BattleState.posX, BattleState.posY);
                            // Each phase below puts the taker's slot into selectedIndex, makes
                            // that unit currentUnit and places it relative to posX/posY. Positions
                            // use the same scale as the << 8 conversions elsewhere, so 5120 is 20
                            // << 8 and 1536 is 6 << 8.
                            if (BattleState.phase == 3) {
                                // Phase 3 puts the taker on the spot itself, facing 4 when posY is
                                // negative and 0 otherwise. The focus object gets height 480 and
                                // zero velocity.
                                BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, GameUtil.randomRange(6, 8), 1, -1);
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                BattleState.currentUnit.x = BattleState.posX;
                                BattleState.currentUnit.y = BattleState.posY;
                                BattleState.currentUnit.facing = BattleState.posY < 0 ? 4 : 0;
                                Assets.focus.height = 480;
                                Assets.focus.velX = 0;
                                Assets.focus.velY = 0;
                                Assets.focus.velZ = 0;
                                Assets.flagH = true;
                            } else if (BattleState.phase == 4) {
                                BattleState.selectedIndex = 0;
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                // Phase 4 uses slot 0 and sets it 5120 to the left of posX when
                                // playerSide equals side, and 5120 to the right otherwise. It
                                // faces 2 or 6 to match.
                                BattleState.currentUnit.x = BattleState.posX + (BattleState.playerSide == BattleState.side ? -5120 : 5120);
                                BattleState.currentUnit.y = BattleState.posY;
                                BattleState.currentUnit.facing = BattleState.playerSide == BattleState.side ? 2 : 6;
                            } else if (BattleState.phase == 5) {
                                // Phase 5 searches from 6 or from 8, depending on whether
                                // randomRange(0, 1) returns 0. It moves the taker 5120 further out
                                // along y, on whichever side of zero posY lies.
                                BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, GameUtil.randomRange(0, 1) == 0 ? 6 : 8, 0, -1);
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                BattleState.currentUnit.x = BattleState.posX;
                                BattleState.currentUnit.y = BattleState.posY + (BattleState.posY < 0 ? -5120 : 5120);
                                BattleState.currentUnit.facing = BattleState.posY < 0 ? 4 : 0;
                            } else if (BattleState.phase == 6 || BattleState.phase == 7) {
                                // goalX is ±520 before the << 8 shift used below. backDir is the
                                // opposite of the direction toward that point among 8 directions,
                                // so direction 2 gives backDir 6 and direction 7 gives 3.
                                int goalX = 1 - BattleState.playerSide == BattleState.side ? -520 : 520;
                                int direction = Unit.directionTo((goalX << 8) - BattleState.posX, 0 - BattleState.posY);
                                int backDir = (direction + 4) & 7;
                                if (BattleState.phase == 6) {
                                    BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 6, 0, -1);
                                } else {
                                    BattleState.selectedIndex = -1;
                                    // Phase 7 prefers the first slot with hp 0 and flag bit 2,
                                    // then the first with hp 0 and flag bit 4, and only then
                                    // firstOnPitch from 8. Both loops keep the lowest matching
                                    // slot: the first through the selectedIndex == -1 test, the
                                    // second by breaking.
                                    for (int i = 0; i < 11; i++) {
                                        if (BattleState.setPieceTeam.units[i].hp == 0 && (BattleState.setPieceTeam.units[i].flags & 2) != 0 && BattleState.selectedIndex == -1) {
                                            BattleState.selectedIndex = i;
                                        }
                                    }
                                    if (BattleState.selectedIndex == -1) {
                                        int index = 0;
                                        while (true) {
                                            if (index >= 11) {
                                                break;
                                            } else if (BattleState.setPieceTeam.units[index].hp == 0 && (BattleState.setPieceTeam.units[index].flags & 4) != 0) {
                                                BattleState.selectedIndex = index;
                                                break;
                                            } else {
                                                index++;
                                            }
                                        }
                                    }
                                    if (BattleState.selectedIndex == -1) {
                                        BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 8, 0, -1);
                                    }
                                }
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                // The taker stands behind the ball, offset by setAim along backDir
                                // with 5120 when |posY| exceeds 76800 (300 << 8) and 10240
                                // otherwise. backDir 5 doubles both offset components.
                                if ((BattleState.posY < 0 ? -BattleState.posY : BattleState.posY) > 76800) {
                                    Unit.setAim(5120, backDir);
                                } else {
                                    Unit.setAim(10240, backDir);
                                }
                                if (backDir == 5) {
                                    Unit.aimDX <<= 1;
                                    Unit.aimDY <<= 1;
                                }
                                BattleState.currentUnit.x = BattleState.posX + Unit.aimDX;
                                BattleState.currentUnit.y = BattleState.posY + Unit.aimDY;
                                BattleState.currentUnit.facing = direction;
                                int distance;
                                // A wall is built only when posX is positive with playerSide equal
                                // to side, or negative with them different, and the approximate
                                // distance to the goal point, shifted down by 8, is at most 474.
                                // distance is assigned only when the first test passes, and it is
                                // read only inside this branch.
                                if (((BattleState.playerSide == BattleState.side && BattleState.posX > 0) || (BattleState.playerSide != BattleState.side && BattleState.posX < 0)) && (distance = GameUtil.approxDistance((goalX << 8) - BattleState.posX, 0 - BattleState.posY)) >> 8 <= 474) {
                                    // Wall size is 3 when the distance is beyond 324. Otherwise it
                                    // is 5 for directions 2 and 6, 3 for directions 0 and 4, and 4
                                    // for the odd directions.
                                    if (distance >> 8 > 324) {
                                        BattleState.actionCount = 3;
                                    } else if (direction == 2 || direction == 6) {
                                        BattleState.actionCount = 5;
                                    } else if (direction == 0 || direction == 4) {
                                        BattleState.actionCount = 3;
                                    } else {
                                        BattleState.actionCount = 4;
                                    }
                                    // The first opposing unit, found by firstOnPitch from 10, is
                                    // placed at the point read back from spawnXBase/spawnYBase
                                    // after setSpawnPoint and is marked done.
                                    MatchPhases.setSpawnPoint(92, goalX << 8, 0, BattleState.posX, BattleState.posY);
                                    int index = MatchPhases.firstOnPitch(1 - BattleState.playerSide, 10, 0, -1);
                                    BattleState.teams[1 - BattleState.playerSide].units[index].x = BattleState.spawnXBase;
                                    BattleState.teams[1 - BattleState.playerSide].units[index].y = BattleState.spawnYBase;
                                    BattleState.teams[1 - BattleState.playerSide].units[index].done = true;
                                    int offset = 2;
                                    int first = index;
                                    // The remaining actionCount - 1 units are each found by
                                    // searching below the previous index and placed around the
                                    // first one. offset flips sign on each pass starting at -2,
                                    // and the distance grows every two passes: k 0 and 1 use 1536,
                                    // k 2 and 3 use 3072. With backDir 6, k 0 aims in direction 4
                                    // and k 1 in direction 0.
                                    for (int k = 0; k < BattleState.actionCount - 1; k++) {
                                        offset = -offset;
                                        index = MatchPhases.firstOnPitch(1 - BattleState.playerSide, index - 1, 0, -1);
                                        Unit.setAim(1536 * ((k >> 1) + 1), (backDir + offset + 8) & 7);
                                        BattleState.teams[1 - BattleState.playerSide].units[index].x = BattleState.teams[1 - BattleState.playerSide].units[first].x + Unit.aimDX;
                                        BattleState.teams[1 - BattleState.playerSide].units[index].y = BattleState.teams[1 - BattleState.playerSide].units[first].y + Unit.aimDY;
                                        BattleState.teams[1 - BattleState.playerSide].units[index].done = true;
                                    }
                                } else {
                                    // actionCount 0 leaves every opposing unit where it is.
                                    BattleState.actionCount = 0;
                                }
                            } else if (BattleState.phase == 8) {
                                // In mode 99 each unit of both teams is lined up facing 2 at x
                                // -2560 or 2560. y is (-50 + i * 10) << 8 because + binds tighter
                                // than <<, so slot 0 is at -12800, slot 5 at 0 and slot 10 at
                                // 12800. A team's slot 0 is left alone unless that team is
                                // setPieceTeam.
                                if (GameState.gameMode == 99) {
                                    for (int i = 0; i < 11; i++) {
                                        if (i != 0 || BattleState.playerTeam == BattleState.setPieceTeam) {
                                            BattleState.playerTeam.units[i].x = -2560;
                                            BattleState.playerTeam.units[i].y = -50 + i * 10 << 8;
                                            BattleState.playerTeam.units[i].facing = 2;
                                            BattleState.playerTeam.units[i].refresh(true);
                                        }
                                        if (i != 0 || BattleState.enemyTeam == BattleState.setPieceTeam) {
                                            BattleState.enemyTeam.units[i].x = 2560;
                                            BattleState.enemyTeam.units[i].y = -50 + i * 10 << 8;
                                            BattleState.enemyTeam.units[i].facing = 2;
                                            BattleState.enemyTeam.units[i].refresh(true);
                                        }
                                    }
                                    BattleState.selectedIndex = MatchPhases.nextShootOutKicker(BattleState.playerSide);
                                } else {
                                    // Outside mode 99, slots 1 to 10 with hp 0 on both teams are
                                    // handled by whether playerSide equals side. x is clamped
                                    // between -GOAL_LINE and 75264, or between -75264 and
                                    // GOAL_LINE, and the unit turns toward GOAL_LINE or -GOAL_LINE
                                    // to match.
                                    for (int team = 0; team < 2; team++) {
                                        for (int slot = 1; slot < 11; slot++) {
                                            Unit unit = BattleState.teams[team].units[slot];
                                            if (unit.hp == 0) {
                                                if (BattleState.playerSide == BattleState.side) {
                                                    unit.x = GameState.clampValue(unit.x, -MapObject.GOAL_LINE, 75264);
                                                    unit.facing = Unit.directionTo(MapObject.GOAL_LINE, 0);
                                                } else {
                                                    unit.x = GameState.clampValue(unit.x, -75264, MapObject.GOAL_LINE);
                                                    unit.facing = Unit.directionTo(-MapObject.GOAL_LINE, 0);
                                                }
                                                unit.refresh(true);
                                            }
                                        }
                                    }
                                    BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 10, 0, -1);
                                }
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                BattleState.currentUnit.x = BattleState.posX + (BattleState.playerSide == BattleState.side ? -5120 : 5120);
                                BattleState.currentUnit.y = BattleState.posY;
                                BattleState.currentUnit.facing = BattleState.playerSide == BattleState.side ? 2 : 6;
                            } else {
                                // The remaining phases, 1 and 2, call placeForKickOff first. In
                                // stage 6 with flagW, attackRange 3, 2 or 4 moves posX/posY onto a
                                // specific unit and takes the taker from slot 8 or 9; value 4 also
                                // switches setPieceTeam to enemyTeam. Any other attackRange keeps
                                // the previous posX, posY and selectedIndex.
                                MatchPhases.placeForKickOff();
                                if (GameState.stage == 6 && BattleState.flagW) {
                                    if (BattleState.attackRange == 3) {
                                        BattleState.posX = BattleState.playerTeam.units[8].x;
                                        BattleState.posY = BattleState.playerTeam.units[8].y;
                                        BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 8, -1, -1);
                                    } else if (BattleState.attackRange == 2) {
                                        BattleState.posX = BattleState.playerTeam.units[9].x;
                                        BattleState.posY = BattleState.playerTeam.units[9].y;
                                        BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 9, -1, -1);
                                    } else if (BattleState.attackRange == 4) {
                                        BattleState.posX = BattleState.enemyTeam.units[9].x;
                                        BattleState.posY = BattleState.enemyTeam.units[9].y;
                                        BattleState.selectedIndex = MatchPhases.firstOnPitch(1, 9, -1, -1);
                                        BattleState.setPieceTeam = BattleState.enemyTeam;
                                    }
                                    Assets.centerOn(BattleState.posX, BattleState.posY);
                                } else {
                                    BattleState.selectedIndex = MatchPhases.firstOnPitch(BattleState.playerSide, 10, -1, -1);
                                }
                                BattleState.currentUnit = BattleState.setPieceTeam.units[BattleState.selectedIndex];
                                // With stage 6 and attackRange below 11, the taker stands 1536 off
                                // posX or posY with facing 2 or 4, and nothing else moves.
                                // Otherwise the taker stands 1536 along y and the partner found
                                // below its slot goes to x 0, y ∓6912, and three opponents may be
                                // repositioned.
                                if (GameState.stage == 6 && BattleState.attackRange < 11) {
                                    BattleState.currentUnit.x = BattleState.posX + (BattleState.playerSide == BattleState.side ? -1536 : 0);
                                    BattleState.currentUnit.y = BattleState.posY + (BattleState.playerSide == BattleState.side ? 0 : -1536);
                                    BattleState.currentUnit.facing = BattleState.playerSide == BattleState.side ? 2 : 4;
                                } else {
                                    BattleState.currentUnit.x = BattleState.posX;
                                    BattleState.currentUnit.y = BattleState.posY + (BattleState.playerSide == BattleState.side ? 1536 : -1536);
                                    BattleState.currentUnit.facing = BattleState.playerSide == BattleState.side ? 0 : 4;
                                    int partner = MatchPhases.firstOnPitch(BattleState.playerSide, BattleState.selectedIndex - 1, -1, -1);
                                    BattleState.setPieceTeam.units[partner].x = 0;
                                    BattleState.setPieceTeam.units[partner].y = BattleState.playerSide == BattleState.side ? -6912 : 6912;
                                    BattleState.setPieceTeam.units[partner].facing = BattleState.playerSide == BattleState.side ? 4 : 0;
                                    // Three opposing units are chained through firstOnPitch, each
                                    // search starting below the previous hit from 10 down. With
                                    // toggle set they go to (7680, -20480), (7680, 20480) and
                                    // (25600, 0), each facing its homeFacing.
                                    if (BattleState.setPieceTeam.toggle && (GameState.stage != 6 || BattleState.actor > 12)) {
                                        int firstMarker = MatchPhases.firstOnPitch(1 - BattleState.playerSide, 10, -1, -1);
                                        BattleState.teams[1 - BattleState.playerSide].units[firstMarker].x = BattleState.setPieceTeam.toggle ? 7680 : -7680;
                                        BattleState.teams[1 - BattleState.playerSide].units[firstMarker].y = BattleState.setPieceTeam.toggle ? -20480 : 20480;
                                        BattleState.teams[1 - BattleState.playerSide].units[firstMarker].facing = BattleState.teams[1 - BattleState.playerSide].units[firstMarker].homeFacing;
                                        int secondMarker = MatchPhases.firstOnPitch(1 - BattleState.playerSide, firstMarker - 1, -1, -1);
                                        BattleState.teams[1 - BattleState.playerSide].units[secondMarker].x = BattleState.setPieceTeam.toggle ? 7680 : -7680;
                                        BattleState.teams[1 - BattleState.playerSide].units[secondMarker].y = BattleState.setPieceTeam.toggle ? 20480 : -20480;
                                        BattleState.teams[1 - BattleState.playerSide].units[secondMarker].facing = BattleState.teams[1 - BattleState.playerSide].units[secondMarker].homeFacing;
                                        int thirdMarker = MatchPhases.firstOnPitch(1 - BattleState.playerSide, secondMarker - 1, -1, -1);
                                        BattleState.teams[1 - BattleState.playerSide].units[thirdMarker].x = BattleState.setPieceTeam.toggle ? 25600 : -25600;
                                        BattleState.teams[1 - BattleState.playerSide].units[thirdMarker].y = 0;
                                        BattleState.teams[1 - BattleState.playerSide].units[thirdMarker].facing = BattleState.teams[1 - BattleState.playerSide].units[thirdMarker].homeFacing;
                                    }
                                    if (GameState.hostile == 4 && (GameState.stage == 0 || GameState.stage == 2)) {
                                        BattleState.flagR = true;
                                    }
                                }
                            }
                            // Every phase path joins here. keepWallDistance runs after all
                            // placement, so it sees the final positions of the taker and the wall.
                            BattleState.currentUnit.resetPose();
                            MatchPhases.keepWallDistance();
                            // Applies only for playerSide 1 outside stage 6. A Unit.target that is
                            // not done and has range under 23040 moves to a spawn point computed
                            // with 100 toward the same goal point as in phases 6 and 7.
                            if (BattleState.playerSide == 1 && Unit.target != null && GameState.stage != 6 && !Unit.target.done && Unit.target.range < 23040) {
                                int goalX = (1 - BattleState.playerSide == BattleState.side ? -520 : 520) << 8;
                                MatchPhases.setSpawnPoint(100, goalX, 0, BattleState.posX, BattleState.posY);
                                Unit.target.x = BattleState.spawnXBase;
                                Unit.target.y = BattleState.spawnYBase;
                            }
                            // Phases 1 and 2 restore homeFacing for all 22 units after placement.
                            // When currentUnit is one of those units, this also replaces the
                            // facing set above.
                            if (BattleState.phase == 1 || BattleState.phase == 2) {
                                for (int i = 0; i < 11; i++) {
                                    BattleState.playerTeam.units[i].facing = BattleState.playerTeam.units[i].homeFacing;
                                    BattleState.enemyTeam.units[i].facing = BattleState.enemyTeam.units[i].homeFacing;
                                }
                            }
                            MatchPhases.showStanding();
                            Assets.skipUpdate = false;
                            // Outside stage 3 the turn is closed by one of three calls.
                            // setPieceTeam.control 0 takes the first, phase 8 (using activeUnit)
                            // the second, and everything else the third.
                            if (GameState.stage != 3) {
                                if (BattleState.setPieceTeam.control == 0) {
                                    BattleState.currentUnit.finish();
                                } else if (BattleState.phase == 8) {
                                    BattleState.activeUnit.finish();
                                } else {
                                    BattleState.setPieceTeam.finishTurn(false);
                                }
                            }
                            // With flagO clear, this prepares sub-state 5. Timer 10000 is a base
                            // that sub-state 5 measures from, so its test timer > 10030 passes 30
                            // calls later. actorUnit's touchDelay is zeroed before the reference
                            // is dropped.
                            if (!BattleState.flagO) {
                                GameState.finishAction();
                                GameHud.updateCamera(true);
                                BattleState.timer = 10000;
                                if (BattleState.actorUnit != null) {
                                    BattleState.actorUnit.touchDelay = 0;
                                    BattleState.actorUnit = null;
                                }
                                BattleState.subState = 5;
                                if (GameState.hasOpponent) {
                                    GameUtil.playTrack(16);
                                }
                                GameUtils.resetSelection();
                                // Phase 8 with control 1 sets a focus target at aimX/aimY when
                                // toggle is set, and at the fixed point 401, 452 otherwise.
                                if (BattleState.phase == 8 && BattleState.setPieceTeam.control == 1) {
                                    if (BattleState.setPieceTeam.toggle) {
                                        GameState.focusOn(false, GameState.aimX, GameState.aimY, 12, -1);
                                    } else {
                                        GameState.focusOn(false, 401, 452, 12, -1);
                                    }
                                }
                            }
                            // Stage 6 with playerSide 0 and actor 44 plays one cue per actorKind.
                            // Kind 2 picks 353 or 369 by actorSub. Kind 7 passes 6 instead of its
                            // own kind. Kind 11 switches to kind 19 with 371 when attackRange is
                            // 3. Any kind not listed plays nothing.
                            if (GameState.stage == 6 && BattleState.playerSide == 0 && BattleState.actor == 44) {
                                if (BattleState.actorKind == 2) {
                                    MatchPhases.playCueFor(BattleState.actorKind, BattleState.actorSub == 0 ? 353 : 369);
                                } else if (BattleState.actorKind == 4) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 354);
                                } else if (BattleState.actorKind == 7) {
                                    MatchPhases.playCueFor(6, 355);
                                } else if (BattleState.actorKind == 11) {
                                    if (BattleState.attackRange == 3) {
                                        MatchPhases.playCueFor(19, 371);
                                    } else {
                                        MatchPhases.playCueFor(BattleState.actorKind, 357);
                                    }
                                } else if (BattleState.actorKind == 14) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 369);
                                } else if (BattleState.actorKind == 16) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 370);
                                } else if (BattleState.actorKind == 19) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 371);
                                } else if (BattleState.actorKind == 9) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 361);
                                } else if (BattleState.actorKind == 29) {
                                    MatchPhases.playCueFor(BattleState.actorKind, 366);
                                }
                            }
                            return true;
                        }
                        // Reached only when the gate fails: phase 1, or phase 4 with flagA set,
                        // outside stage 2 and without backFromReplay. Phase 1 swaps its two fixed
                        // camera points by the sign of focus.x, starts a mosaic chosen by
                        // playerSide, shows a random message and starts phase 16. Phase 4 calls
                        // queueSoon(2) and navigates to 107.
                        if (BattleState.phase == 1) {
                            int markerY;
                            int markerX;
                            int focusY;
                            int focusX;
                            if (Assets.focus.x > 0) {
                                focusX = 502;
                                focusY = 26;
                                markerX = 309;
                                markerY = 92;
                            } else {
                                focusX = 309;
                                focusY = 92;
                                markerX = 502;
                                markerY = 26;
                            }
                            GameState.focusOn(true, focusX, focusY, 0, -1);
                            GameHud.updateCamera(true);
                            GameState.focusOn(false, markerX, markerY, 3, -1);
                            if (BattleState.playerSide == 1) {
                                TileRenderer.startMosaic(0, 2);
                            } else {
                                TileRenderer.startMosaic(2, 2);
                            }
                            GameState.message = null;
                            GameState.messageId = 315;
                            // messageId ends as 315 plus randomRange(0, 3), and the text is looked
                            // up with that same id.
                            GameState.message = ResourceText.getText(GameState.messageId = 315 + GameUtil.randomRange(0, 3));
                            GameUtils.resetSelection();
                            GameScreen.buildStatusText();
                            MatchPhases.startPhase(16, BattleState.playerSide, 0, 0);
                        } else {
                            GameState.queueSoon(2);
                            Navigator.navigate(107);
                        }
                        return true;
                    case 5:
                        // Sub-state 5 waits for the taker's first choice. With control 0 it is
                        // driven by input. Otherwise the limit is 45 calls for phase 8, 25 for
                        // phase 3 and 55 for the rest, counted from the 10000 base; input 256
                        // outside phase 8, or stage 6, ends it at once.
                        if (BattleState.setPieceTeam.control == 0) {
                            if (BattleState.phase == 1 || BattleState.phase == 2) {
                                // In stage 6 with actorSub 0 or 1, phase is set to 0 and the call
                                // returns at once, so the next call runs the phase 0 branch.
                                if (GameState.stage != 6 || (BattleState.actorSub != 0 && BattleState.actorSub != 1)) {
                                    // The partner is found by searching below the taker's slot.
                                    // Input 256 resets power and sends the taker toward the
                                    // partner.
                                    int partnerIndex = MatchPhases.firstOnPitch(BattleState.playerSide, BattleState.currentUnit.slot - 1, 0, -1);
                                    BattleState.targetUnit = BattleState.setPieceTeam.units[partnerIndex];
                                    if (GameState.isPressed(256)) {
                                        Unit.power = 0;
                                        BattleState.currentUnit.pathTo(BattleState.currentUnit.team.units[partnerIndex].x, BattleState.currentUnit.team.units[partnerIndex].y, -1);
                                    }
                                } else {
                                    BattleState.phase = 0;
                                    return false;
                                }
                            } else if (BattleState.phase == 8) {
                                MatchPhases.playCue(8);
                            } else if (BattleState.timer > 10030 || HudRenderer.isBusy()) {
                                // Other phases wait 30 calls past the base, or for
                                // HudRenderer.isBusy(), and then choose a target. After a true
                                // canTurn the slot is read from Unit.targetIndex. Phase 4 searches
                                // from slot 3 instead. The fallback is the player nearest
                                // posX/posY.
                                if (BattleState.phase == 5 && BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 6)) {
                                    BattleState.targetUnit = BattleState.setPieceTeam.units[Unit.targetIndex];
                                } else if (BattleState.phase == 4) {
                                    BattleState.targetUnit = BattleState.setPieceTeam.units[MatchPhases.firstOnPitch(BattleState.playerSide, 3, 11, 1)];
                                } else if (BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 4)) {
                                    BattleState.targetUnit = BattleState.setPieceTeam.units[Unit.targetIndex];
                                } else {
                                    int nearest = BattleState.setPieceTeam.nearestPlayer(BattleState.posX, BattleState.posY, true);
                                    BattleState.targetUnit = BattleState.setPieceTeam.units[nearest];
                                }
                                BattleState.shotTime = 0;
                                // aimX/aimY first hold the target's position and are then replaced
                                // by cursorX/cursorY read after focusOn. From here on the aim is
                                // held in cursor units.
                                BattleState.aimX = BattleState.targetUnit.x;
                                BattleState.aimY = BattleState.targetUnit.y;
                                GameState.focusOn(BattleState.aimX, BattleState.aimY, 0);
                                BattleState.aimX = GameState.cursorX;
                                BattleState.aimY = GameState.cursorY;
                                BattleState.flagQ = false;
                                BattleState.timer = 10000;
                                BattleState.subState = 6;
                                GameState.focusOn(false, BattleState.aimX, BattleState.aimY, 12, -1);
                            }
                        } else if (BattleState.timer > (BattleState.phase == 8 ? 10045 : BattleState.phase == 3 ? 10025 : 10055) || ((GameState.isPressed(256) && BattleState.phase != 8) || GameState.stage == 6)) {
                            // With control not 0, reaching the limit ends the step with cue 11,
                            // clears flagS and sets queueSize to queueEnd.
                            MatchPhases.playCue(11);
                            GameState.flagS = false;
                            GameState.queueSize = GameState.queueEnd;
                        } else if (BattleState.flagL) {
                            // Otherwise, while flagL is set, inputs 64, 4, and 1 or 16 start
                            // movement with moveDir -1, 1 and 0. The first match in that order
                            // wins.
                            if (GameState.isPressed(64)) {
                                BattleState.moving = true;
                                BattleState.moveDir = -1;
                            } else if (GameState.isPressed(4)) {
                                BattleState.moving = true;
                                BattleState.moveDir = 1;
                            } else if (GameState.isPressed(1) || GameState.isPressed(16)) {
                                BattleState.moving = true;
                                BattleState.moveDir = 0;
                            }
                        }
                        return false;
                    case 6: {
                        // Direction input is checked in the order 1, 16, 64, 4, and a later match
                        // overwrites an earlier one, so holding 1 and 4 together gives 3. Only a
                        // turn that canTurn accepts changes targetUnit.
                        int direction = -1;
                        if (GameState.isPressed(1)) {
                            direction = 1;
                        }
                        if (GameState.isPressed(16)) {
                            direction = 5;
                        }
                        if (GameState.isPressed(64)) {
                            direction = 7;
                        }
                        if (GameState.isPressed(4)) {
                            direction = 3;
                        }
                        if (direction != -1 && BattleState.targetUnit.canTurn(direction, 4)) {
                            BattleState.targetUnit = BattleState.setPieceTeam.units[Unit.targetIndex];
                        }
                        // The aim is rebuilt on every call from targetUnit, converted to cursor
                        // units and kept at least 64 in x and 80 in y. dragX/dragY hold the
                        // resulting cursor position shifted up by 8.
                        BattleState.aimX = BattleState.targetUnit.x;
                        BattleState.aimY = BattleState.targetUnit.y;
                        GameState.focusOn(BattleState.aimX, BattleState.aimY, 0);
                        BattleState.aimX = GameState.cursorX;
                        BattleState.aimY = GameState.cursorY;
                        BattleState.aimX = Math.max(64, BattleState.aimX);
                        BattleState.aimY = Math.max(80, BattleState.aimY);
                        GameState.focusOn(false, BattleState.aimX, BattleState.aimY, 12, -1);
                        GameState.focusOn(BattleState.aimX, BattleState.aimY);
                        BattleState.dragX = GameState.cursorX << 8;
                        BattleState.dragY = GameState.cursorY << 8;
                        // Outside phase 3, each call resets mode to 2 and power to 0. counter is
                        // the approximate distance from focus to the drag point divided by 10240,
                        // so 51200 gives 5 and anything under 10240 gives 0.
                        if (BattleState.phase != 3) {
                            Unit.mode = 2;
                            Unit.power = 0;
                            Unit.counter = GameUtil.approxDistance(BattleState.dragX - Assets.focus.x, BattleState.dragY - Assets.focus.y) / 10240;
                        }
                        // hasTarget needs phase 7 or 8 and a trail unit that isFree. It gates
                        // input 1024 in the check below.
                        BattleState.hasTarget = ((BattleState.phase == 8 || BattleState.phase == 7) && Unit.trailUnit != null && Unit.trailUnit.isFree());
                        // Input is accepted only with its matching permission: 256 with canPass,
                        // 512 with canLoft, 1024 with canLoft for the slot-0 taker, or 1024 with
                        // hasTarget. Inside, 256 is tested first and sets mode 1 with cue 7. The
                        // 512 or slot-0 case plays cue 10, and plain 1024 plays cue 8.
                        if ((BattleState.canPass && GameState.isPressed(256)) || (BattleState.canLoft && GameState.isPressed(512)) || (BattleState.canLoft && BattleState.currentUnit != null && BattleState.currentUnit.slot == 0 && GameState.isPressed(1024)) || (BattleState.hasTarget && GameState.isPressed(1024))) {
                            if (GameState.isPressed(256)) {
                                Unit.mode = 1;
                                MatchPhases.playCue(7);
                            } else if (GameState.isPressed(512) || (BattleState.currentUnit != null && BattleState.currentUnit.slot == 0 && GameState.isPressed(1024))) {
                                MatchPhases.playCue(10);
                            } else if (GameState.isPressed(1024)) {
                                MatchPhases.playCue(8);
                            }
                        }
                        return false;
                    }
                    case 7:
                        // Sub-states 7 and 8 wait for sceneDone and then play cue 11 and cue 9.
                        // Sub-state 7 returns true on every call and 8 returns false. Sub-state 9
                        // waits for input 1024 and then plays cue 10.
                        if (GameState.sceneDone) {
                            MatchPhases.playCue(11);
                        }
                        return true;
                    case 8:
                        if (GameState.sceneDone) {
                            MatchPhases.playCue(9);
                        }
                        return false;
                    case 9:
                        if (GameState.isPressed(1024)) {
                            MatchPhases.playCue(10);
                        }
                        return false;
                    case 10:
                        // Sub-state 10 charges power by 2 per call, up to 12, while the button is
                        // held. In mode 2 the hold is input 512, or 1024 for the slot-0 taker, and
                        // a release or full power plays cue 7. From 0 the power reads 2, 4, ...,
                        // 12 over six calls, and the seventh call plays the cue. Mode 3 uses input
                        // 1024 and also clears flagQ when it stops.
                        if (Unit.mode == 2) {
                            if (!GameState.isHeld(512) && (BattleState.currentUnit == null || BattleState.currentUnit.slot != 0 || !GameState.isHeld(1024)) || Unit.power >= 12) {
                                MatchPhases.playCue(7);
                            } else if ((Unit.power += 2) > 12) {
                                Unit.power = 12;
                            }
                        } else if (Unit.mode == 3) {
                            if (GameState.isHeld(1024) && Unit.power < 12) {
                                if ((Unit.power += 2) > 12) {
                                    Unit.power = 12;
                                }
                            } else {
                                BattleState.flagQ = false;
                                MatchPhases.playCue(7);
                            }
                        }
                        return true;
                    case 11:
                        // Sub-state 11 carries out the choice. With control 0, mode 1 moves the
                        // taker to the drag point, using moveTo in phase 3 and pathTo otherwise.
                        // Mode 2 aims along the drag direction with 10240 * power. Mode 3 lunges
                        // with 9216 * power / 12, so power 12 gives 9216 and power 6 gives 4608.
                        // mode and counter are cleared afterwards.
                        if (BattleState.setPieceTeam.control == 0) {
                            if (Unit.mode == 1) {
                                if (BattleState.phase == 3) {
                                    BattleState.currentUnit.moveTo(BattleState.dragX, BattleState.dragY, 0);
                                } else {
                                    // A drag point farther than 66560 (260 << 8) from focus is
                                    // pulled back along the same direction through setAim(256,
                                    // ...). The offsets from that call are shifted up by 8 into
                                    // position units.
                                    if (GameUtil.approxDistance(BattleState.dragX - Assets.focus.x, BattleState.dragY - Assets.focus.y) > 66560) {
                                        Unit.setAim(256, BattleState.dragX - Assets.focus.x, BattleState.dragY - Assets.focus.y);
                                        BattleState.dragX = Assets.focus.x + (Unit.aimDX << 8);
                                        BattleState.dragY = Assets.focus.y + (Unit.aimDY << 8);
                                    }
                                    BattleState.currentUnit.pathTo(BattleState.dragX, BattleState.dragY, -1);
                                }
                            } else if (Unit.mode == 2) {
                                // The drag offsets are shifted down by 4 before setAim. At power
                                // 12 the first argument is 122880.
                                Unit.setAim(10240 * Unit.power, BattleState.dragX - Assets.focus.x >> 4, BattleState.dragY - Assets.focus.y >> 4);
                                BattleState.currentUnit.moveTo(Assets.focus.x + Unit.aimDX, Assets.focus.y + Unit.aimDY, 0);
                            } else if (Unit.mode == 3) {
                                BattleState.currentUnit.lunge(9216 * Unit.power / 12);
                            }
                            Unit.mode = 0;
                            Unit.counter = 0;
                        } else {
                            // With control not 0, the taker's slot is locked and an order is
                            // chosen by phase and by random draws.
                            BattleState.setPieceTeam.lock(BattleState.currentUnit.slot);
                            if (BattleState.phase == 1 || BattleState.phase == 2) {
                                // Stage 6 with attackRange 4 sets phase 0 and returns instead, as
                                // sub-state 5 does.
                                if (GameState.stage == 6 && BattleState.attackRange == 4) {
                                    BattleState.phase = 0;
                                    return false;
                                }
                                BattleState.currentUnit.pose = 9;
                                // firstOnPitch is called twice with the same arguments, once for x
                                // and once for y. Both calls must return the same slot for the
                                // point to be consistent.
                                BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 2, BattleState.currentUnit.team.units[MatchPhases.firstOnPitch(BattleState.playerSide, BattleState.currentUnit.slot - 1, 0, -1)].x, BattleState.currentUnit.team.units[MatchPhases.firstOnPitch(BattleState.playerSide, BattleState.currentUnit.slot - 1, 0, -1)].y, 0);
                            } else if (BattleState.phase == 8) {
                                // Phase 8 gives order 4 with a last argument drawn from
                                // randomRange(0, 7680).
                                BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 4, -1, -1, GameUtil.randomRange(0, 7680));
                            } else if (BattleState.phase == 5 && GameUtil.randomRange(0, 10) != 0) {
                                // Phase 5 takes this branch unless randomRange(0, 10) returns 0.
                                // After a true canTurn it aims at Unit.aimX/aimY; otherwise it
                                // aims at x ±115968 on posX's side, y 0. When the draw is 0, phase
                                // 5 falls through to the isFree test or the last branch.
                                if (BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 1)) {
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 3, Unit.aimX, Unit.aimY, 5120);
                                } else {
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 3, BattleState.posX > 0 ? 115968 : -115968, 0, 5120);
                                }
                            } else if (BattleState.phase == 4) {
                                // Phase 4 orders kind 3 to a random point, with x within ±100 and
                                // y within ±250 before the << 8 shift. When randomRange(0, 7) is 0
                                // it instead orders kind 2 toward unit 2 or 3.
                                if (GameUtil.randomRange(0, 7) != 0) {
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 3, GameUtil.randomRange(-100, 100) << 8, GameUtil.randomRange(-250, 250) << 8, 5120);
                                } else {
                                    Assets anchor = BattleState.setPieceTeam.units[GameUtil.randomRange(2, 3)];
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 2, anchor.x, anchor.y, 0);
                                }
                            } else if (BattleState.phase == 3) {
                                // Phase 3 tries the two neighbouring directions first and falls
                                // back to the current facing only if both fail, since && stops at
                                // the first success. facing - 1 & 7 groups as (facing - 1) & 7, so
                                // facing 0 tries 7, then 1.
                                if (!BattleState.currentUnit.canTurn(BattleState.currentUnit.facing - 1 & 7, 0) && !BattleState.currentUnit.canTurn(BattleState.currentUnit.facing + 1 & 7, 0)) {
                                    BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 0);
                                }
                                BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 3, Unit.aimX, Unit.aimY, 0);
                            } else if (BattleState.currentUnit.isFree()) {
                                // In the remaining phases, a free taker gets order 4 when
                                // randomRange(0, 9) is at most 5. Otherwise it gets order 2 toward
                                // Unit.aimX/aimY after canTurn. A taker that is not free gets
                                // order 3 after canTurn with argument 1.
                                if (GameUtil.randomRange(0, 9) <= 5) {
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 4, -1, -1, GameUtil.randomRange(0, 9216));
                                } else {
                                    BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 0);
                                    BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 2, Unit.aimX, Unit.aimY, 0);
                                }
                            } else {
                                BattleState.currentUnit.canTurn(BattleState.currentUnit.facing, 1);
                                BattleState.setPieceTeam.orderUnit(BattleState.currentUnit.slot, 3, Unit.aimX, Unit.aimY, 5120);
                            }
                        }
                        return false;
                    // Any sub-state without a case, such as 2, returns true without acting.
                    default:
                        return true;
                }
            case 9:
                switch (BattleState.subState) {
                    // Phase 9 acts only in sub-state 0 and calls endPeriod once the timer reaches
                    // 75. The trail follows from timer 5 as in phases 1 to 8, but here without the
                    // mode 99 and skipUpdate conditions.
                    case 0:
                        // The camera is refocused only while focus is still and holdScene is clear.
                        if (Assets.focus.velX == 0 && Assets.focus.velY == 0 && !BattleState.holdScene) {
                            GameState.focusOn(false, 741, 271, 3, -1);
                        }
                        if (BattleState.timer >= 5 && Unit.trailUnit != null) {
                            Unit.trailUnit.move();
                            Assets.centerOn(Assets.focus.x, Assets.focus.y);
                        }
                        if (BattleState.timer >= 75) {
                            GameScreen.endPeriod();
                        }
                        return false;
                    default:
                        return false;
                }
            case 10:
                // On each call in phase 10, actor is copied into actorKind and cue 375 is played
                // for kind 44. The call then leaves the switch and returns false.
                BattleState.actorKind = BattleState.actor;
                MatchPhases.playCueFor(44, 375);
                break;
            case 11: {
                // Phases 11, 12, 13, 19 and 20 share a skip on input 4096: it stops sound,
                // ignoring any exception from stopSound, places for kick-off and starts phase 2.
                // Input 256 moves to a later step early instead.
                int skipped = 0;
                if (GameState.isPressed(256)) {
                    GameUtil.playTrack(10);
                    skipped = 1;
                }
                if (GameState.isPressed(4096)) {
                    try {
                        GameUtil.stopSound();
                    } catch (Exception ignored) {
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                    BattleState.timer = 0;
                    GameState.focusOn(true, 502, 255, 0, -1);
                    GameHud.updateCamera(true);
                    GameState.flagJ = false;
                    GameState.message2 = null;
                }
                // After input 256, or after 290 calls, both teams line up in two rows 2560 apart
                // with all motion zeroed. x is (-210 - (11 - slot) * 10) << 8, so slot 10 stands
                // at -56320 and slot 0 at -81920. Order follows each unit's slot field, not its
                // array index.
                if (skipped != 0 || BattleState.timer >= 290) {
                    int rowY = -75776;
                    for (int i = 0; i < 11; i++) {
                        BattleState.teams[BattleState.side].units[i].x = -210 - (11 - BattleState.teams[BattleState.side].units[i].slot) * 10 << 8;
                        BattleState.teams[BattleState.side].units[i].y = rowY;
                        BattleState.teams[BattleState.side].units[i].velZ = 0;
                        BattleState.teams[BattleState.side].units[i].velY = 0;
                        BattleState.teams[BattleState.side].units[i].velX = 0;
                        BattleState.teams[BattleState.side].units[i].accelZ = 0;
                        BattleState.teams[BattleState.side].units[i].accelY = 0;
                        BattleState.teams[BattleState.side].units[i].accelX = 0;
                        BattleState.teams[1 - BattleState.side].units[i].x = -210 - (11 - BattleState.teams[1 - BattleState.side].units[i].slot) * 10 << 8;
                        BattleState.teams[1 - BattleState.side].units[i].y = rowY + 2560;
                        BattleState.teams[1 - BattleState.side].units[i].velZ = 0;
                        BattleState.teams[1 - BattleState.side].units[i].velY = 0;
                        BattleState.teams[1 - BattleState.side].units[i].velX = 0;
                        BattleState.teams[1 - BattleState.side].units[i].accelZ = 0;
                        BattleState.teams[1 - BattleState.side].units[i].accelY = 0;
                        BattleState.teams[1 - BattleState.side].units[i].accelX = 0;
                    }
                    // Phase 13 begins with a mosaic and a reset timer, and unitSelected and
                    // message2 are cleared.
                    MatchPhases.startPhase(13, BattleState.side, 0, 0);
                    TileRenderer.startMosaic(0, 2);
                    BattleState.timer = 0;
                    GameState.focusOn(true, 502, 255, 0, -1);
                    GameHud.updateCamera(true);
                    GameState.flagJ = false;
                    GameState.message2 = null;
                    GameState.unitSelected = null;
                }
                return false;
            }
            case 12:
                // Phase 12 ends after 900 calls or on input 256. A timer under 290 goes to phase
                // 20; from 290 on it goes straight to kick-off placement and phase 2. Phase 20
                // hands over with timer 287, so which branch runs depends on how many calls pass
                // before the input.
                if (BattleState.timer >= 900 || GameState.isPressed(256)) {
                    GameUtil.playTrack(10);
                    if (BattleState.timer < 290) {
                        MatchPhases.startPhase(20, BattleState.side, 0, 0);
                    } else {
                        MatchPhases.placeForKickOff();
                        MatchPhases.startPhase(2, BattleState.side, 0, 0);
                    }
                }
                if (GameState.isPressed(4096)) {
                    try {
                        GameUtil.stopSound();
                    } catch (Exception ignored) {
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                }
                return false;
            case 13:
                // At timer 100 the camera is set to one point and a focus target to another. At
                // 400 calls, or on input 256, phase 19 starts and the camera moves again.
                if (BattleState.timer == 100) {
                    GameState.focusOn(true, 502, 255, 0, -1);
                    GameHud.updateCamera(true);
                    GameState.focusOn(false, 761, 187, 2, -1);
                }
                if (BattleState.timer >= 400 || GameState.isPressed(256)) {
                    GameUtil.playTrack(10);
                    MatchPhases.startPhase(19, BattleState.side, 0, 0);
                    GameState.focusOn(true, 488, 428, 0, -1);
                    GameHud.updateCamera(true);
                }
                if (GameState.isPressed(4096)) {
                    try {
                        GameUtil.stopSound();
                    } catch (Exception ignored) {
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                }
                return false;
            case 14:
                // Phase 14 lasts one call: it sets a focus target, starts phase 15 and resets the
                // timer.
                GameState.focusOn(false, 1392, 120, 2, -1);
                MatchPhases.startPhase(15, BattleState.side, 0, 0);
                BattleState.timer = 0;
                return false;
            case 15: {
                // Phase 15 waits for sceneDone. Input 4096 skips the wait and plays track 9 rather
                // than stopping sound as the other phases do. Either way, phase 11 starts with the
                // camera set and timer 0.
                int pressed = 0;
                if (GameState.isPressed(4096)) {
                    GameUtil.playTrack(9);
                    pressed = 1;
                }
                if (pressed == 0) {
                    if (!GameState.sceneDone) {
                        return false;
                    }
                }
                MatchPhases.startPhase(11, BattleState.side, 0, 0);
                GameState.focusOn(true, 480, 4, 0, -1);
                GameHud.updateCamera(true);
                BattleState.timer = 0;
                return false;
            }
            case 19:
                // Phase 19 moves to phase 12 after 80 calls. Before that, input 256 goes to phase
                // 20 instead.
                if (BattleState.timer >= 80) {
                    MatchPhases.startPhase(12, BattleState.side, 0, 0);
                } else if (GameState.isPressed(256)) {
                    GameUtil.playTrack(10);
                    MatchPhases.startPhase(20, BattleState.side, 0, 0);
                }
                if (GameState.isPressed(4096)) {
                    try {
                        GameUtil.stopSound();
                    } catch (Exception ignored) {
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                }
                return false;
            case 20:
                // After 80 calls, phase 12 starts with timer 287, three calls short of 290, the
                // value phase 12 uses to choose between phase 20 and kick-off.
                if (BattleState.timer >= 80) {
                    MatchPhases.startPhase(12, BattleState.side, 0, 0);
                    BattleState.timer = 287;
                } else if (GameState.isPressed(256)) {
                    // Input 256 plays track 10 only when SoundPlayer.player exists and its state
                    // is not 400. With no player, or state 400, it stops sound instead. Both cases
                    // then place for kick-off and start phase 2.
                    if (SoundPlayer.player != null && (SoundPlayer.player == null || SoundPlayer.player.getState() != 400)) {
                        GameUtil.playTrack(10);
                    } else {
                        try {
                            GameUtil.stopSound();
                        } catch (Exception ignored) {
                        }
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                }
                if (GameState.isPressed(4096)) {
                    try {
                        GameUtil.stopSound();
                    } catch (Exception ignored) {
                    }
                    MatchPhases.placeForKickOff();
                    MatchPhases.startPhase(2, BattleState.side, 0, 0);
                }
                return false;
            // Phases without a case, including 16 to 18, return false without acting.
            default:
                return false;
        }
        // Reached only through phase 10's break.
        return false;
    }
}
