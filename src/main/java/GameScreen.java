import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameScreen {
    public static void drawMessage(String text) {
        int clipY = 0;
        GameCanvas.graphics.setClip(0, 0, 128, 160);
        // Modes 113, 123 and 500 skip the panel, so the text is drawn straight onto whatever is
        // already on screen.
        if (GameCanvas.screenMode != 113 && GameCanvas.screenMode != 123 && GameCanvas.screenMode != 500) {
            Ui.drawPanel(1, 28, 126, 104, 0xFFFFFF, true);
        }
        GameCanvas.graphics.setColor(0xFFFFFF);
        if (GameCanvas.screenMode == 121) {
            // The return value is the number of lines drawn, and it feeds the wrap test below;
            // mode 121 measures styled text, all other modes measure plain text.
            clipY = GameCanvas.measureStyled(text, GameCanvas.messageY);
        } else {
            clipY = GameCanvas.measureText(text, GameCanvas.messageY);
        }
        // scroll the text upwards and wrap around once it has left the panel
        GameCanvas.messageY -= GameCanvas.messageSpeed;
        // Each text line is treated as 10 pixels tall, so the message wraps once its last line
        // scrolls above y = 22; it then restarts at y = 132, the bottom edge of the panel drawn at
        // y 28 with height 104.
        if (GameCanvas.messageY + clipY * 10 < 22) {
            GameCanvas.messageY = 132;
        }
    }

    public static void drawFrame(int frameIdx) {
        // The text is fetched only while messageDirty is set, so a changed frameIdx is ignored
        // until the flag is raised again.
        if (GameCanvas.messageDirty) {
            GameCanvas.currentMessage = Texts.getText(frameIdx);
            GameCanvas.messageDirty = false;
        }
        drawMessage(GameCanvas.currentMessage);
    }

    public static void buildStatusText() {
        // The combined unit count less one picks a row of unitTable, capped at 99; each row holds
        // six entries. A count of zero gives -1 and a negative index.
        int units = Battle.playerOne.count + Battle.playerTwo.count - 1;
        if (units > 99) {
            units = 99;
        }
        // When entries 0 and 2 of the row differ, entry 2 decides the name source and text 377 is
        // appended. When they match, entry 0 decides. In both cases zero means a slot name and
        // non-zero means nameTable[1] indexed by entry 1.
        if (GameCanvas.unitTable[units * 6] != GameCanvas.unitTable[units * 6 + 2]) {
            if (GameCanvas.unitTable[units * 6 + 2] == 0) {
                GameCanvas.selectedKind = 0;
                GameCanvas.statusName = Ui.getSlotName(units, GameCanvas.selectedKind);
            } else {
                GameCanvas.selectedKind = 1;
                GameCanvas.statusName = GameCanvas.nameTable[1][GameCanvas.unitTable[units * 6 + 1]];
            }
            GameCanvas.statusName = new StringBuffer().append(GameCanvas.statusName).append(Texts.getText(377)).toString();
        } else if (GameCanvas.unitTable[units * 6] == 0) {
            GameCanvas.selectedKind = 0;
            GameCanvas.statusName = Ui.getSlotName(units, GameCanvas.selectedKind);
        } else {
            GameCanvas.selectedKind = 1;
            GameCanvas.statusName = GameCanvas.nameTable[1][GameCanvas.unitTable[units * 6 + 1]];
        }
        // The status line always ends with entries 3 and 4 of the row, for example "name 3 : 5".
        GameCanvas.statusName = new StringBuffer().append(GameCanvas.statusName).append(" ").append(GameCanvas.unitTable[units * 6 + 3]).append(" : ").append(GameCanvas.unitTable[units * 6 + 4]).toString();
    }

    public static void drawBackground(boolean redrawOverlay, boolean allowImage) {
        int y;
        GameCanvas.overlayActive = false;
        GameCanvas.backgroundDrawn = true;
        GameCanvas.graphics.setClip(0, 0, 128, 160);
        if (allowImage && GameCanvas.backgroundImage == null) {
            try {
                // This scratch buffer exists only while the image loads and is released right
                // after, but only on success; a failed load leaves it allocated, and the failure
                // itself is ignored.
                GameCanvas.backgroundBuffer = new int[352];
                GameCanvas.backgroundImage = GameCanvas.loadImage(Texts.getText(458), 0);
                GameCanvas.backgroundBuffer = null;
            } catch (Exception exception) {
            }
        }
        if (allowImage && GameCanvas.backgroundImage != null) {
            GameCanvas.graphics.setClip(0, 0, 128, 160);
            // Modes 400 and 51 fill the screen with a flat grey and never draw the image.
            if (GameCanvas.screenMode == 400 || GameCanvas.screenMode == 51) {
                GameCanvas.graphics.setColor(0xCECED0);
                GameCanvas.graphics.fillRect(0, 0, 128, 160);
                return;
            }
            // The image is drawn again every 2 pixels down the screen, so it is expected to be a
            // thin horizontal strip.
            for (y = 0; y < 160; y += 2) {
                GameCanvas.graphics.drawImage(GameCanvas.backgroundImage, 0, y, 0);
            }
        }
    }

    public static void drawCursor(int cx, int cy) {
        Assets.current.renderer.draw(GameCanvas.graphics, 58, 0, cx, cy);
        GameCanvas.xPoints[0][3] = cx;
        GameCanvas.xPoints[0][0] = cx;
        GameCanvas.yPoints[0][0] = cy - 22;
        // cosScale and sinScale are fixed-point factors scaled by 256, so 22 * 256 >> 8 gives the
        // full radius of 22. Corners 1 to 5 go clockwise from the top corner 0 around cx, cy.
        GameCanvas.xPoints[0][1] = GameCanvas.xPoints[0][2] = cx + (22 * GameCanvas.cosScale >> 8);
        GameCanvas.yPoints[0][1] = GameCanvas.yPoints[0][5] = cy - (22 * GameCanvas.sinScale >> 8);
        GameCanvas.yPoints[0][2] = GameCanvas.yPoints[0][4] = cy + (22 * GameCanvas.sinScale >> 8);
        GameCanvas.yPoints[0][3] = cy + 22;
        GameCanvas.xPoints[0][4] = GameCanvas.xPoints[0][5] = cx - (22 * GameCanvas.cosScale >> 8);
        // In mode 103 labelOffset keeps its current value; in every other mode it is reset to the
        // base offset.
        if (GameCanvas.screenMode != 103) {
            GameCanvas.labelOffset = GameCanvas.baseLabelOffset;
        }
        // The six sprites sit at the six corners. Their offsets change slightly in mode 103, so
        // any change to one corner's offsets should be matched at the opposite corner.
        GameCanvas.drawSprite(GameCanvas.graphics, 124, GameCanvas.xPoints[0][0], (GameCanvas.yPoints[0][0] - GameCanvas.unitHeight[0]) + GameCanvas.unitOffset[0] + (GameCanvas.screenMode == 103 ? 5 : 4), 1, 0);
        GameCanvas.drawSprite(GameCanvas.graphics, 122, (GameCanvas.xPoints[0][0] + (91 - GameCanvas.labelOffset)) - (GameCanvas.screenMode != 103 ? 4 : 2) - GameCanvas.extraOffset, (GameCanvas.yPoints[0][1] - GameCanvas.unitHeight[0]) + 4, 2, 0);
        GameCanvas.drawSprite(GameCanvas.graphics, 385, (GameCanvas.xPoints[0][0] + (91 - GameCanvas.labelOffset)) - (GameCanvas.screenMode != 103 ? 4 : 2) - GameCanvas.extraOffset, (GameCanvas.yPoints[0][2] + (GameCanvas.unitHeight[0] >> 1)) - (GameCanvas.screenMode != 103 ? 4 : 3), 2, 0);
        GameCanvas.drawSprite(GameCanvas.graphics, 125, GameCanvas.xPoints[0][3], GameCanvas.yPoints[0][3] - (GameCanvas.screenMode == 103 ? 5 : 4), 1, 0);
        GameCanvas.drawSprite(GameCanvas.graphics, 386, (GameCanvas.xPoints[0][0] - (91 - GameCanvas.labelOffset)) + (GameCanvas.screenMode != 103 ? 4 : 2) + GameCanvas.extraOffset, (GameCanvas.yPoints[0][4] + (GameCanvas.unitHeight[0] >> 1)) - 4, 0, 0);
        GameCanvas.drawSprite(GameCanvas.graphics, 127, (GameCanvas.xPoints[0][0] - (91 - GameCanvas.labelOffset)) + (GameCanvas.screenMode != 103 ? 4 : 2) + GameCanvas.extraOffset, (GameCanvas.yPoints[0][5] - GameCanvas.unitHeight[0]) + 4, 0, 0);
    }

    // draws a six-cornered outline whose corner distances come from the given table
    public static void drawOutline(int ox, int oy, int scale, byte[] table, int index, int slot, int color) {
        // Tables 0 and 1 of patternTable use indexTableB; all other tables use indexTableA. The
        // index arrays give where each of the six corners starts inside the table.
        byte[] indices = table == GameCanvas.patternTable[0] || table == GameCanvas.patternTable[1] ? GameCanvas.indexTableB : GameCanvas.indexTableA;
        byte top = table[indices[0] + index];
        byte bottom = table[indices[1] + index];
        byte upperLeft = table[indices[2] + index];
        byte upperRight = table[indices[3] + index];
        byte lowerRight = table[indices[4] + index];
        byte lowerLeft = table[indices[5] + index];
        GameCanvas.xPoints[slot][0] = ox;
        // Each corner sits at (4 - value) * scale from the origin, so values are expected to be at
        // most 4. For example, a value of 1 with scale 3 puts the corner 9 pixels away.
        GameCanvas.yPoints[slot][0] = oy - (4 - top) * scale;
        GameCanvas.xPoints[slot][1] = ox + ((4 - upperRight) * scale * GameCanvas.cosScale >> 8);
        GameCanvas.yPoints[slot][1] = oy - ((4 - upperRight) * scale * GameCanvas.sinScale >> 8);
        GameCanvas.xPoints[slot][2] = ox + ((4 - lowerRight) * scale * GameCanvas.cosScale >> 8);
        GameCanvas.yPoints[slot][2] = oy + ((4 - lowerRight) * scale * GameCanvas.sinScale >> 8);
        GameCanvas.xPoints[slot][3] = ox;
        GameCanvas.yPoints[slot][3] = oy + (4 - bottom) * scale;
        GameCanvas.xPoints[slot][4] = ox - ((4 - lowerLeft) * scale * GameCanvas.cosScale >> 8);
        GameCanvas.yPoints[slot][4] = oy + ((4 - lowerLeft) * scale * GameCanvas.sinScale >> 8);
        GameCanvas.xPoints[slot][5] = ox - ((4 - upperLeft) * scale * GameCanvas.cosScale >> 8);
        GameCanvas.yPoints[slot][5] = oy - ((4 - upperLeft) * scale * GameCanvas.sinScale >> 8);
        GameCanvas.graphics.setColor(color);
        int j = 0;
        // The loop uses the length of slot 0 as the corner count, and the modulo closes the
        // outline back to corner 0. Every slot must therefore have as many corners as slot 0.
        while (j < GameCanvas.xPoints[0].length) {
            GameCanvas.graphics.drawLine(GameCanvas.xPoints[slot][j % GameCanvas.xPoints[0].length], GameCanvas.yPoints[slot][j % GameCanvas.xPoints[0].length], GameCanvas.xPoints[slot][(j + 1) % GameCanvas.xPoints[0].length], GameCanvas.yPoints[slot][(j + 1) % GameCanvas.xPoints[0].length]);
            // A second line one pixel higher makes every edge two pixels thick.
            GameCanvas.graphics.drawLine(GameCanvas.xPoints[slot][j % GameCanvas.xPoints[0].length], GameCanvas.yPoints[slot][j % GameCanvas.xPoints[0].length] - 1, GameCanvas.xPoints[slot][(j + 1) % GameCanvas.xPoints[0].length], GameCanvas.yPoints[slot][(j + 1) % GameCanvas.xPoints[0].length] - 1);
            ++j;
        }
    }

    public static void computeScreenPosition(int lineIdx, int rawY, int vertScale) {
        // Zoom mode 4 flips rawY within 0 to 528. p is then rawY / 528 of the map span, because
        // the doubled product is divided by 1056. For example, rawY 264 gives half the span.
        int p = (GameCanvas.zoomMode != 4 ? rawY : 528 - rawY) * (GameCanvas.mapEnd - GameCanvas.mapStart) << 1;
        p /= 1056;
        // The x value blends startWeight and endWeight linearly by p, then scales by vertScale /
        // 672. It divides by the map span, so mapEnd must differ from mapStart.
        GameCanvas.cursorX = ((vertScale * ((GameCanvas.startWeight * p + GameCanvas.endWeight * (GameCanvas.mapEnd - GameCanvas.mapStart - p)) / (GameCanvas.mapEnd - GameCanvas.mapStart)) << 1) / 672 >> 1) + (GameCanvas.halfWidth >> 1) + GameCanvas.offsetX;
        GameCanvas.cursorY = GameCanvas.mapStart + p;
    }

    public static boolean canAct() {
        boolean ok = false;
        if (GameCanvas.gameMode == 2) {
            // Play goes on when the flag is clear, when counts differ without flagC, or, with
            // flagC, when the counts differ from the fixed pair.
            ok = !GameCanvas.flagA || Battle.playerOne.count != Battle.playerTwo.count && !GameCanvas.flagC || GameCanvas.flagC && (Battle.playerTwo.count != GameCanvas.fixedA || Battle.playerOne.count != GameCanvas.fixedB);
        } else if (GameCanvas.gameMode == 4) {
            ok = !GameCanvas.flagB || Battle.playerOne.count != Battle.playerTwo.count && !GameCanvas.flagC || GameCanvas.flagC && (Battle.playerTwo.count != GameCanvas.fixedA || Battle.playerOne.count != GameCanvas.fixedB);
        } else if (GameCanvas.gameMode == 99) {
            ok = true;
        } else if (GameCanvas.gameMode == 100) {
            ok = true;
        }
        return ok;
    }

    public static boolean isFlagSet(int bit) {
        // Only bits 43 to 51 are backed by flagBits, as bits 0 to 8. Any other value returns
        // false.
        if (bit >= 43 && bit < 52 && (GameCanvas.flagBits & 1 << bit - 43) != 0) {
            return true;
        }
        return false;
    }

    public static void updateTurn() {
        if (canAct()) {
            if (GameCanvas.attackerIsOne) {
                if (GameCanvas.unitStats[Battle.unitIndexA][4] <= 0) {
                    GameCanvas.setPhase(1);
                }
            } else if (GameCanvas.unitStats[Battle.unitIndexB][4] <= 0) {
                GameCanvas.setPhase(1);
            }
            // The bonus is 200 when player one leads, 100 on a tie and 50 when behind. It is paid
            // on map types 1 and 2, and on type 0 only in play mode 0 when sawFlag is clear.
            if (GameCanvas.mapType == 1 || GameCanvas.mapType == 2 || GameCanvas.mapType == 0 && !GameCanvas.sawFlag && GameCanvas.playMode == 0) {
                if (Battle.playerOne.count > Battle.playerTwo.count) {
                    GameCanvas.bonus = 200;
                }
                if (Battle.playerOne.count == Battle.playerTwo.count) {
                    GameCanvas.bonus = 100;
                }
                if (Battle.playerOne.count < Battle.playerTwo.count) {
                    GameCanvas.bonus = 50;
                }
                GameCanvas.gold += GameCanvas.bonus;
                GameCanvas.updateScore(true);
                GameCanvas.recordResult(true, GameCanvas.mapType, GameCanvas.currentLevel);
            }
            if (GameCanvas.screenMode != 139) {
                Turns.resetTurnState();
            }
            GameCanvas.nextScreen = 106;
            // The counter stops at 255, the largest value a byte can hold.
            if (GameCanvas.counter < 255) {
                ++GameCanvas.counter;
            }
        } else if (GameCanvas.gameMode == 4) {
            GameCanvas.gameMode = 99;
            Battle.elapsed = 0;
            Battle.turnEnded = false;
            Battle.activeSide = 0;
            Battle.playerOne.hasTurn = true;
            Battle.playerTwo.hasTurn = false;
            TurnTimer.start(8, Battle.activeSide, 103680, 256);
        } else if (GameCanvas.gameMode == 1) {
            Scenes.open(106);
            GameCanvas.inBattle = false;
            GameCanvas.changeScreen(2);
        } else {
            // The default case hands the turn to the other side; both hasTurn flags are flipped so
            // exactly one side stays active.
            Battle.activeSide = 1 - Battle.activeSide;
            Battle.playerOne.hasTurn = !Battle.playerOne.hasTurn;
            Battle.playerTwo.hasTurn = !Battle.playerTwo.hasTurn;
            TurnTimer.start(2, Battle.activeSide, 0, 0);
            GameCanvas.switchTurn();
            GameCanvas.refreshBoard();
        }
        try {
            Loader.resetLoadTimer();
        } catch (Exception exception) {
        }
    }

    public static void drawClippedImage(int srcX, int srcY, int width, int height, int x, int y) {
        // The clip limits drawing to width by height at x, y, and the sheet is shifted so that
        // srcX, srcY lands at x, y.
        GameCanvas.graphics.setClip(x, y, width, height);
        GameCanvas.graphics.drawImage(GameCanvas.sheetImage, x - srcX, y - srcY, 0);
    }

    public static void createIcon() {
        if (GameCanvas.playMode == 2) {
            return;
        }
        // The two unit sprites are stacked 7 pixels apart in a 10 by 14 icon. Map type 0 uses raw
        // unit ids, while other maps map ids through unitLookup first.
        GameCanvas.iconGraphics = (GameCanvas.iconImage = Image.createImage(10, 14)).getGraphics();
        if (GameCanvas.mapType == 0) {
            GameCanvas.drawUnitSprite(GameCanvas.iconGraphics, GameCanvas.selectedUnits[0], 0, 0, 0, false, false);
            GameCanvas.drawUnitSprite(GameCanvas.iconGraphics, GameCanvas.selectedUnits[1], 0, 7, 0, false, false);
        } else {
            GameCanvas.drawUnitSprite(GameCanvas.iconGraphics, GameCanvas.unitLookup[GameCanvas.selectedUnits[0]], 0, 0, 0, false, false);
            GameCanvas.drawUnitSprite(GameCanvas.iconGraphics, GameCanvas.unitLookup[GameCanvas.selectedUnits[1]], 0, 7, 0, false, false);
        }
        GameCanvas.iconGraphics = null;
    }

    public static void clearTables() {
        GameCanvas.slotCount = 0;
        for (int i = 0; i < GameCanvas.slots.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                GameCanvas.slots[i][j] = 0;
            }
        }
        for (int i = 0; i < GameCanvas.slotRefs.length; ++i) {
            GameCanvas.slotRefs[i] = -1;
        }
    }

    public static void clearBuffers() {
        int i = 0;
        while (i < GameCanvas.turnStats.length) {
            GameCanvas.turnStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameCanvas.roundStats.length) {
            GameCanvas.roundStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameCanvas.sideStats.length) {
            GameCanvas.sideStats[i] = 0;
            ++i;
        }
        i = 0;
        while (i < GameCanvas.unitFlags.length) {
            GameCanvas.unitFlags[i] = 0;
            ++i;
        }
    }

    // save == true writes the current state, otherwise the stored state is read back
    public static void accessRecordStore(boolean save, String name) {
        try {
            // The buffer is sized to 426 bytes before saveState or loadState use it. A store that
            // exists is always accessed through record 1.
            GameCanvas.recordBuffer = new byte[426];
            GameCanvas.recordStore = RecordStore.openRecordStore(name, true);
            if (save) {
                if (GameCanvas.recordStore.getNumRecords() > 0) {
                    GameCanvas.saveState();
                    GameCanvas.recordStore.setRecord(1, GameCanvas.recordBuffer, 0, GameCanvas.recordBuffer.length);
                } else {
                    GameCanvas.saveState();
                    GameCanvas.recordStore.addRecord(GameCanvas.recordBuffer, 0, GameCanvas.recordBuffer.length);
                }
            } else if (GameCanvas.recordStore.getNumRecords() > 0) {
                GameCanvas.recordStore.getRecord(1, GameCanvas.recordBuffer, 0);
                GameCanvas.loadState();
                GameCanvas.loadedFlag = true;
                // Loading a save from level 8 also reopens the scene for the first selected unit.
                if (GameCanvas.currentLevel == 8) {
                    GameCanvas.loadedFlag2 = true;
                    Scenes.openWithUnit(0, GameCanvas.selectedUnits[0], 0);
                }
            }
            GameCanvas.recordStore.closeRecordStore();
            GameCanvas.recordBuffer = null;
        } catch (Exception exception) {
        }
    }

    public static void allocateArrays() {
        // The pair grid has half the unit count on each side, so an odd count drops one unit.
        GameCanvas.pairGrid = new byte[GameCanvas.unitCount >> 1][GameCanvas.unitCount >> 1];
        GameCanvas.unitMarks = new byte[GameCanvas.unitCount];
    }

    public static void clearGrid() {
        GameCanvas.slotCount = 0;
        for (int i = 0; i < GameCanvas.unitCount; ++i) {
            for (int j = 0; j < 8; ++j) {
                GameCanvas.slots[i][j] = 0;
            }
        }
    }

    public static void resetIndices() {
        for (int i = 0; i < GameCanvas.unitCount; ++i) {
            GameCanvas.unitLookup[i] = -1;
        }
    }

    public static void recordSelection() {
        int level = GameCanvas.currentLevel;
        // Each level owns two entries in levelResults: a done marker followed by the looked-up id
        // of the first selected unit.
        GameCanvas.levelResults[level << 1] = 1;
        GameCanvas.levelResults[(level << 1) + 1] = GameCanvas.unitLookup[GameCanvas.selectedUnits[0]];
        GameCanvas.lastLevel = level;
        // Levels 0 to 4 move to phases 3 to 7; any other level keeps the current phase.
        switch (GameCanvas.currentLevel) {
            case 0: {
                GameCanvas.setPhase(3);
                break;
            }
            case 1: {
                GameCanvas.setPhase(4);
                break;
            }
            case 2: {
                GameCanvas.setPhase(5);
                break;
            }
            case 3: {
                GameCanvas.setPhase(6);
                break;
            }
            case 4: {
                GameCanvas.setPhase(7);
            }
        }
        Progress.update(true);
    }
}
