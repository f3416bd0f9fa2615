/*
 * Draws the parts of a 128 by 160 screen and keeps match and save bookkeeping, all through static
 * fields of GameState and BattleState. Drawing methods set the graphics clip and then draw:
 * upward-scrolling message text, a tiled background, and six-cornered outlines whose corners come
 * from cosScale and sinScale. drawCursor and drawOutline share xPoints and yPoints as scratch
 * space for corner positions. endPeriod uses isMatchOver to either pay a result bonus and move to
 * screen 106, or set up the next phase or side. accessRecordStore moves state through
 * recordBuffer, with saveState and loadState on either side of the store call.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameScreen {
    public static void drawMessage(String text) {
        int lineCount = 0;
        // The clip is reset to the whole screen because other methods here, such as
        // drawClippedImage, leave it narrowed.
        GameState.graphics.setClip(0, 0, 128, 160);
        if (GameState.screenId != 113 && GameState.screenId != 123 && GameState.screenId != 500) {
            GameUtils.drawPanel(1, 28, 126, 104, 0xFFFFFF, true);
        }
        GameState.graphics.setColor(0xFFFFFF);
        // Both line drawers return the number of lines drawn, which the wrap test below needs;
        // screen 121 alone uses the left-aligned drawer.
        if (GameState.screenId == 121) {
            lineCount = GameState.drawLeftLines(text, GameState.messageY);
        } else {
            lineCount = GameState.drawMessageLines(text, GameState.messageY);
        }
        // scroll the text upwards and wrap around once it has left the panel
        GameState.messageY -= GameState.messageSpeed;
        // With 3 lines the block ends at messageY + 30, so it wraps once messageY drops below -8;
        // 132 is the panel top 28 plus its height 104.
        if (GameState.messageY + lineCount * 10 < 22) {
            GameState.messageY = 132;
        }
    }

    public static void drawFrame(int textId) {
        // The text is fetched only while messageDirty is set, so a changed textId is ignored
        // until the flag is raised again.
        if (GameState.messageDirty) {
            GameState.currentMessage = ResourceText.getText(textId);
            GameState.messageDirty = false;
        }
        // The cached message is drawn on every call, so the text keeps scrolling without being
        // fetched again.
        drawMessage(GameState.currentMessage);
    }

    public static void buildStatusText() {
        // The goals of both sides less one pick the latest goal's row of battleLog, capped at 99;
        // each row holds six entries. No goal gives -1 and a negative index.
        int goalIndex = BattleState.playerTeam.goals + BattleState.enemyTeam.goals - 1;
        // With 60 goals in total the index is 59 and the row starts at entry 354; the cap keeps
        // the row start at or below entry 594.
        if (goalIndex > 99) {
            goalIndex = 99;
        }
        // When entries 0 and 2 of the row differ, entry 2 decides the name source and text 377 is
        // appended. When they match, entry 0 decides. In both cases zero means a slot name and
        // non-zero means slotNames[1] indexed by entry 1.
        if (GameState.battleLog[goalIndex * 6] != GameState.battleLog[goalIndex * 6 + 2]) {
            if (GameState.battleLog[goalIndex * 6 + 2] == 0) {
                GameState.selectedKind = 0;
                GameState.statusName = GameUtils.getSlotName(goalIndex, GameState.selectedKind);
            } else {
                GameState.selectedKind = 1;
                GameState.statusName = GameState.slotNames[1][GameState.battleLog[goalIndex * 6 + 1]];
            }
            GameState.statusName = new StringBuffer().append(GameState.statusName).append(ResourceText.getText(377)).toString();
        } else if (GameState.battleLog[goalIndex * 6] == 0) {
            GameState.selectedKind = 0;
            GameState.statusName = GameUtils.getSlotName(goalIndex, GameState.selectedKind);
        } else {
            GameState.selectedKind = 1;
            GameState.statusName = GameState.slotNames[1][GameState.battleLog[goalIndex * 6 + 1]];
        }
        // Entries 3 and 4 of the row are appended as a score, so a name "X" with entries 2 and 1
        // becomes "X 2 : 1"; selectedKind keeps which name source was used.
        GameState.statusName = new StringBuffer().append(GameState.statusName).append(" ").append(GameState.battleLog[goalIndex * 6 + 3]).append(" : ").append(GameState.battleLog[goalIndex * 6 + 4]).toString();
    }

    public static void drawBackground(boolean redrawOverlay, boolean allowImage) {
        int y;
        // Both flags are set on every call, even when allowImage is false and nothing is drawn.
        GameState.overlayActive = false;
        GameState.backgroundDrawn = true;
        GameState.graphics.setClip(0, 0, 128, 160);
        if (allowImage && GameState.backgroundImage == null) {
            try {
                // The image is loaded only once. The 352-int buffer exists only during the load. A
                // failed load is swallowed and leaves backgroundImage null, so the next call with
                // allowImage tries again.
                GameState.backgroundBuffer = new int[352];
                GameState.backgroundImage = GameState.loadImage(ResourceText.getText(458), 0);
                GameState.backgroundBuffer = null;
            } catch (Exception exception) {
            }
        }
        if (allowImage && GameState.backgroundImage != null) {
            GameState.graphics.setClip(0, 0, 128, 160);
            // Screens 400 and 51 get a flat fill in place of the image and return early.
            if (GameState.screenId == 400 || GameState.screenId == 51) {
                GameState.graphics.setColor(0xCECED0);
                GameState.graphics.fillRect(0, 0, 128, 160);
                return;
            }
            // The image is drawn at x 0 and y 0, 2, 4 up to 158, which is 80 draws.
            for (y = 0; y < 160; y += 2) {
                GameState.graphics.drawImage(GameState.backgroundImage, 0, y, 0);
            }
        }
    }

    public static void drawCursor(int cx, int cy) {
        // Slot 0 of xPoints and yPoints receives a hexagon of radius 22 around the cursor, in the
        // order top, upper right, lower right, bottom, lower left, upper left. Side corners are
        // offset by 22 times cosScale or sinScale, shifted right by 8. With cosScale 222 and
        // sinScale 128, the upper right corner lands at cx + 19, cy - 11.
        Assets.current.drawable.drawFrame(GameState.graphics, 58, 0, cx, cy);
        GameState.xPoints[0][3] = cx;
        GameState.xPoints[0][0] = cx;
        GameState.yPoints[0][0] = cy - 22;
        GameState.xPoints[0][1] = GameState.xPoints[0][2] = cx + (22 * GameState.cosScale >> 8);
        GameState.yPoints[0][1] = GameState.yPoints[0][5] = cy - (22 * GameState.sinScale >> 8);
        GameState.yPoints[0][2] = GameState.yPoints[0][4] = cy + (22 * GameState.sinScale >> 8);
        GameState.yPoints[0][3] = cy + 22;
        GameState.xPoints[0][4] = GameState.xPoints[0][5] = cx - (22 * GameState.cosScale >> 8);
        // Screen 103 keeps whatever labelOffset it already holds. Every other screen restarts from
        // baseLabelOffset.
        if (GameState.screenId != 103) {
            GameState.labelOffset = GameState.baseLabelOffset;
        }
        GameState.drawCornerLabel(GameState.graphics, 124, GameState.xPoints[0][0], (GameState.yPoints[0][0] - GameState.unitHeight[0]) + GameState.unitOffset[0] + (GameState.screenId == 103 ? 5 : 4), 1, 0);
        // Side labels are placed from the top corner's x, moved 91 - labelOffset to the right or
        // left, then pulled back toward the centre by 4 (2 on screen 103) and by extraOffset. The
        // right and left labels mirror each other.
        GameState.drawCornerLabel(GameState.graphics, 122, (GameState.xPoints[0][0] + (91 - GameState.labelOffset)) - (GameState.screenId != 103 ? 4 : 2) - GameState.extraOffset, (GameState.yPoints[0][1] - GameState.unitHeight[0]) + 4, 2, 0);
        GameState.drawCornerLabel(GameState.graphics, 385, (GameState.xPoints[0][0] + (91 - GameState.labelOffset)) - (GameState.screenId != 103 ? 4 : 2) - GameState.extraOffset, (GameState.yPoints[0][2] + (GameState.unitHeight[0] >> 1)) - (GameState.screenId != 103 ? 4 : 3), 2, 0);
        GameState.drawCornerLabel(GameState.graphics, 125, GameState.xPoints[0][3], GameState.yPoints[0][3] - (GameState.screenId == 103 ? 5 : 4), 1, 0);
        GameState.drawCornerLabel(GameState.graphics, 386, (GameState.xPoints[0][0] - (91 - GameState.labelOffset)) + (GameState.screenId != 103 ? 4 : 2) + GameState.extraOffset, (GameState.yPoints[0][4] + (GameState.unitHeight[0] >> 1)) - 4, 0, 0);
        GameState.drawCornerLabel(GameState.graphics, 127, (GameState.xPoints[0][0] - (91 - GameState.labelOffset)) + (GameState.screenId != 103 ? 4 : 2) + GameState.extraOffset, (GameState.yPoints[0][5] - GameState.unitHeight[0]) + 4, 0, 0);
    }

    // draws a six-cornered outline whose corner distances come from the given table
    public static void drawOutline(int ox, int oy, int scale, byte[] table, int index, int slot, int color) {
        // The two team tables of teamRatings use teamRatingOffsets; all other tables use
        // playerRatingOffsets. The index arrays give where each of the six corners starts inside
        // the table.
        byte[] indices = table == GameState.teamRatings[0] || table == GameState.teamRatings[1] ? GameState.teamRatingOffsets : GameState.playerRatingOffsets;
        // Each corner value is read at its table offset plus index, so index selects which entry
        // of the table is outlined.
        byte top = table[indices[0] + index];
        byte bottom = table[indices[1] + index];
        byte upperLeft = table[indices[2] + index];
        byte upperRight = table[indices[3] + index];
        byte lowerRight = table[indices[4] + index];
        byte lowerLeft = table[indices[5] + index];
        GameState.xPoints[slot][0] = ox;
        // A corner lies (4 - value) * scale from the origin, so a value of 4 puts the corner on
        // the origin and smaller values push it out. Top 1 with scale 5 sits 15 pixels above oy.
        // Diagonal corners are further scaled by cosScale or sinScale over 256.
        GameState.yPoints[slot][0] = oy - (4 - top) * scale;
        GameState.xPoints[slot][1] = ox + ((4 - upperRight) * scale * GameState.cosScale >> 8);
        GameState.yPoints[slot][1] = oy - ((4 - upperRight) * scale * GameState.sinScale >> 8);
        GameState.xPoints[slot][2] = ox + ((4 - lowerRight) * scale * GameState.cosScale >> 8);
        GameState.yPoints[slot][2] = oy + ((4 - lowerRight) * scale * GameState.sinScale >> 8);
        GameState.xPoints[slot][3] = ox;
        GameState.yPoints[slot][3] = oy + (4 - bottom) * scale;
        GameState.xPoints[slot][4] = ox - ((4 - lowerLeft) * scale * GameState.cosScale >> 8);
        GameState.yPoints[slot][4] = oy + ((4 - lowerLeft) * scale * GameState.sinScale >> 8);
        GameState.xPoints[slot][5] = ox - ((4 - upperLeft) * scale * GameState.cosScale >> 8);
        GameState.yPoints[slot][5] = oy - ((4 - upperLeft) * scale * GameState.sinScale >> 8);
        GameState.graphics.setColor(color);
        // Corner j is joined to corner j + 1 modulo six, so the last edge closes back to corner 0.
        // The second line, one pixel higher, thickens each edge.
        int j = 0;
        while (j < GameState.xPoints[0].length) {
            GameState.graphics.drawLine(GameState.xPoints[slot][j % GameState.xPoints[0].length], GameState.yPoints[slot][j % GameState.xPoints[0].length], GameState.xPoints[slot][(j + 1) % GameState.xPoints[0].length], GameState.yPoints[slot][(j + 1) % GameState.xPoints[0].length]);
            GameState.graphics.drawLine(GameState.xPoints[slot][j % GameState.xPoints[0].length], GameState.yPoints[slot][j % GameState.xPoints[0].length] - 1, GameState.xPoints[slot][(j + 1) % GameState.xPoints[0].length], GameState.yPoints[slot][(j + 1) % GameState.xPoints[0].length] - 1);
            ++j;
        }
    }

    public static void computeScreenPosition(int lineIdx, int rawY, int vertScale) {
        // Maps rawY from 0..528 onto 0..span, where span is mapEnd - mapStart; zoom mode 4 flips
        // the direction first. With span 200 and rawY 264, p = 105600 / 1056 = 100. Equal mapEnd
        // and mapStart make the later divisions throw ArithmeticException.
        int p = (GameState.zoomMode != 4 ? rawY : 528 - rawY) * (GameState.mapEnd - GameState.mapStart) << 1;
        p /= 1056;
        // The weight is blended between endWeight at p 0 and startWeight at p = span, then scaled
        // by vertScale / 672. With weights 10 and 30, p 100 of 200, and vertScale 336, the blend
        // is 20 and the x offset is (6720 << 1) / 672 >> 1 = 10, before halfWidth / 2 and offsetX
        // are added.
        GameState.cursorX = ((vertScale * ((GameState.startWeight * p + GameState.endWeight * (GameState.mapEnd - GameState.mapStart - p)) / (GameState.mapEnd - GameState.mapStart)) << 1) / 672 >> 1) + (GameState.halfWidth >> 1) + GameState.offsetX;
        GameState.cursorY = GameState.mapStart + p;
    }

    public static boolean isMatchOver() {
        boolean ok = false;
        if (GameState.gameMode == 2) {
            // The match is over when the flag is clear, when counts differ without flagC, or, with
            // flagC, when the counts differ from the fixed pair.
            ok = !GameState.flagA || BattleState.playerTeam.goals != BattleState.enemyTeam.goals && !GameState.flagC || GameState.flagC && (BattleState.enemyTeam.goals != GameState.fixedA || BattleState.playerTeam.goals != GameState.fixedB);
        } else if (GameState.gameMode == 4) {
            // Mode 4 uses the same rule as mode 2, with isKnockoutTie in place of flagA.
            ok = !GameState.isKnockoutTie || BattleState.playerTeam.goals != BattleState.enemyTeam.goals && !GameState.flagC || GameState.flagC && (BattleState.enemyTeam.goals != GameState.fixedA || BattleState.playerTeam.goals != GameState.fixedB);
        } else if (GameState.gameMode == 99) {
            // Modes 99 and 100 always count as over. Any mode not tested here returns false.
            ok = true;
        } else if (GameState.gameMode == 100) {
            ok = true;
        }
        return ok;
    }

    public static boolean isForSale(int bit) {
        // Only bits 43 to 51, the teams of the Team Shop, are backed by unlockMask, as bits 0 to
        // 8: a set bit is a team still for sale. Any other value returns false.
        if (bit >= 43 && bit < 52 && (GameState.unlockMask & 1 << bit - 43) != 0) {
            return true;
        }
        return false;
    }

    public static void endPeriod() {
        if (isMatchOver()) {
            // Phase 1 is set when stat 4 of the active attacker's 12-entry record in unitStats is
            // zero or below.
            if (GameState.attackerIsOne) {
                if (GameState.unitStats[BattleState.unitIndexA * 12 + 4] <= 0) {
                    GameState.setPhase(1);
                }
            } else if (GameState.unitStats[BattleState.unitIndexB * 12 + 4] <= 0) {
                GameState.setPhase(1);
            }
            // The bonus is 200 when player one leads, 100 on a tie and 50 when behind. It is paid
            // on map types 1 and 2, and on type 0 only outside a training (stage 0) and a bonus match.
            if (GameState.mapType == 1 || GameState.mapType == 2 || GameState.mapType == 0 && !GameState.isBonusMatch && GameState.stage == 0) {
                // The three comparisons cover every outcome, so bonus is always set before it is
                // added to money.
                if (BattleState.playerTeam.goals > BattleState.enemyTeam.goals) {
                    GameState.bonus = 200;
                }
                if (BattleState.playerTeam.goals == BattleState.enemyTeam.goals) {
                    GameState.bonus = 100;
                }
                if (BattleState.playerTeam.goals < BattleState.enemyTeam.goals) {
                    GameState.bonus = 50;
                }
                GameState.money += GameState.bonus;
                GameState.awardTrophies(true);
                GameState.recordResult(true, GameState.mapType, GameState.competitionId);
            }
            // Turn state is kept on screen 139 and reset on every other screen.
            if (GameState.screenId != 139) {
                ScreenEffects.resetTurnState();
            }
            GameState.nextScreen = 106;
            // The count stops at 255.
            if (GameState.matchesPlayed < 255) {
                ++GameState.matchesPlayed;
            }
        } else if (GameState.gameMode == 4) {
            // Switching to mode 99 makes isMatchOver return true on the next call, so that period
            // ends the match.
            GameState.gameMode = 99;
            BattleState.turnCount = 0;
            BattleState.turnEnded = false;
            BattleState.activeSide = 0;
            BattleState.playerTeam.hasTurn = true;
            BattleState.enemyTeam.hasTurn = false;
            MatchPhases.startPhase(8, BattleState.activeSide, 103680, 256);
        } else if (GameState.gameMode == 1) {
            Navigator.open(106);
            GameState.inBattle = false;
            GameState.setResumeScreen(2);
        } else {
            // The two sides swap their turn flags and activeSide before phase 2 starts for the new
            // side.
            BattleState.activeSide = 1 - BattleState.activeSide;
            BattleState.playerTeam.hasTurn = !BattleState.playerTeam.hasTurn;
            BattleState.enemyTeam.hasTurn = !BattleState.enemyTeam.hasTurn;
            MatchPhases.startPhase(2, BattleState.activeSide, 0, 0);
            GameState.startNextPeriod();
            GameState.requestRedraw();
        }
        // A failure to stop the sound is ignored, so it cannot stop the period change already
        // made.
        try {
            GameUtil.stopSound();
        } catch (Exception exception) {
        }
    }

    public static void drawClippedImage(int srcX, int srcY, int width, int height, int x, int y) {
        GameState.graphics.setClip(x, y, width, height);
        // Only the width by height region at srcX, srcY reaches the screen at x, y. The clip
        // limits the draw, and the whole sheet is shifted by the source offset. With srcX 20 and x
        // 5, the sheet is drawn at x -15. The clip is left narrowed afterwards.
        GameState.graphics.drawImage(GameState.sheetImage, x - srcX, y - srcY, 0);
    }

    public static void createIcon() {
        // On stage 2 no icon is built, and any earlier iconImage stays as it was.
        if (GameState.stage == 2) {
            return;
        }
        // The two unit sprites are stacked 7 pixels apart in a 10 by 14 icon. Map type 0 uses raw
        // unit ids, while other maps map ids through unitTypes first.
        GameState.iconGraphics = (GameState.iconImage = Image.createImage(10, 14)).getGraphics();
        if (GameState.mapType == 0) {
            GameState.drawTeamFlag(GameState.iconGraphics, GameState.partyIds[0], 0, 0, 0, false, false);
            GameState.drawTeamFlag(GameState.iconGraphics, GameState.partyIds[1], 0, 7, 0, false, false);
        } else {
            GameState.drawTeamFlag(GameState.iconGraphics, GameState.unitTypes[GameState.partyIds[0]], 0, 0, 0, false, false);
            GameState.drawTeamFlag(GameState.iconGraphics, GameState.unitTypes[GameState.partyIds[1]], 0, 7, 0, false, false);
        }
        // The graphics is dropped once both sprites are drawn; iconImage keeps the result.
        GameState.iconGraphics = null;
    }

    public static void clearTables() {
        GameState.slotCount = 0;
        // Every row of slotTable is cleared, not just the first unitCount rows as in clearGrid,
        // and slotRefs is reset to -1. Only the first 8 columns of each row are zeroed.
        for (int i = 0; i < GameState.slotTable.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                GameState.slotTable[i][j] = 0;
            }
        }
        for (int i = 0; i < GameState.slotRefs.length; ++i) {
            GameState.slotRefs[i] = -1;
        }
    }

    public static void clearBuffers() {
        int i = 0;
        // All four stat and flag arrays are zeroed over their full lengths.
        while (i < GameState.turnStats.length) {
            GameState.turnStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameState.roundStats.length) {
            GameState.roundStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameState.sideStats.length) {
            GameState.sideStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameState.unitFlags.length) {
            GameState.unitFlags[i] = 0;
            ++i;
        }
    }

    // save == true writes the current state, otherwise the stored state is read back
    public static void accessRecordStore(boolean save, String name) {
        try {
            GameState.recordBuffer = new byte[426];
            GameState.recordStore = RecordStore.openRecordStore(name, true);
            if (save) {
                // The state is kept in record 1 alone. An existing record is overwritten, and an
                // empty store gets its first record added. In both cases saveState fills
                // recordBuffer before the write.
                if (GameState.recordStore.getNumRecords() > 0) {
                    GameState.saveState();
                    GameState.recordStore.setRecord(1, GameState.recordBuffer, 0, GameState.recordBuffer.length);
                } else {
                    GameState.saveState();
                    GameState.recordStore.addRecord(GameState.recordBuffer, 0, GameState.recordBuffer.length);
                }
            } else if (GameState.recordStore.getNumRecords() > 0) {
                // The record is copied into the 426-byte buffer first, because loadState reads its
                // values from there.
                GameState.recordStore.getRecord(1, GameState.recordBuffer, 0);
                GameState.loadState();
                GameState.saveLoaded = true;
                // After a load with competition 8, screen 0 is opened with the first party id.
                if (GameState.competitionId == 8) {
                    GameState.loadedFlag2 = true;
                    Navigator.open(0, GameState.partyIds[0], 0);
                }
            }
            GameState.recordStore.closeRecordStore();
            GameState.recordBuffer = null;
        } catch (Exception exception) {
            // The store opened above is released when the save or the load failed.
            try {
                GameState.recordStore.closeRecordStore();
            } catch (Exception closed) {
            }
        }
    }

    public static void allocateArrays() {
        // Both sides of pairGrid are half the unit count, rounded down: 16 units give an 8 by 8
        // grid and 16 marks.
        GameState.pairGrid = new byte[GameState.unitCount >> 1][GameState.unitCount >> 1];
        GameState.unitMarks = new byte[GameState.unitCount];
    }

    public static void clearGrid() {
        GameState.slotCount = 0;
        // Only the first unitCount rows are cleared, and slotRefs is left as it is.
        for (int i = 0; i < GameState.unitCount; ++i) {
            for (int j = 0; j < 8; ++j) {
                GameState.slotTable[i][j] = 0;
            }
        }
    }

    public static void resetIndices() {
        for (int i = 0; i < GameState.unitCount; ++i) {
            // -1 marks a unit with no type; createIcon and recordSelection look up unitTypes by
            // party id.
            GameState.unitTypes[i] = -1;
        }
    }

    public static void recordSelection() {
        int level = GameState.competitionId;
        // Each level owns two entries in competitionWins: a done marker followed by the looked-up id
        // of the first selected unit.
        GameState.competitionWins[level << 1] = 1;
        GameState.competitionWins[(level << 1) + 1] = GameState.unitTypes[GameState.partyIds[0]];
        GameState.lastLevel = level;
        // Levels 0 to 4 map to phases 3 to 7. Other levels set no phase, but Progress.update still
        // runs.
        switch (GameState.competitionId) {
            case 0: {
                GameState.setPhase(3);
                break;
            }
            case 1: {
                GameState.setPhase(4);
                break;
            }
            case 2: {
                GameState.setPhase(5);
                break;
            }
            case 3: {
                GameState.setPhase(6);
                break;
            }
            case 4: {
                GameState.setPhase(7);
            }
        }
        Progress.update(true);
    }
}
