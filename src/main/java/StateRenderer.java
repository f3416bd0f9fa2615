import javax.microedition.lcdui.Graphics;

/**
 * Draws every game screen from one static entry point; all state lives in static fields of Game
 * and related classes, so drawing order and flag resets across frames matter more than any local
 * logic.
 */
final class StateRenderer {
    /**
     * Draws a vertical menu of icon rows. Only screens 101 and 3 start at the scroll offset; every
     * other screen always starts at row 0, so count must already include the scroll offset on
     * those two screens.
     */
    private static void drawList(Graphics graphics, int x, int y, int count, int selected, int[] ids) {
        int rowY = y;
        int[] itemIds = ids;
        Game.screenGraphics.setClip(0, 0, 128, 160);
        // On screens 101 and 3 the loop starts at scrollIndex, which is why callers pass 4 +
        // scrollIndex as the upper bound rather than 4.
        for (int index = Game.screenId != 101 && Game.screenId != 3 ? 0 : Game.scrollIndex; index < count; ++index) {
            // On screen 101 the fourth entry is hidden unless showSkipped is set, and rowY is not
            // advanced, so the following rows move up to close the gap.
            if (!Game.showSkipped && Game.screenId == 101 && index == 3) continue;
            // The label sits 7 pixels below the row top, so it is vertically centred on the row
            // background cell.
            int labelY = rowY + 5 + 2;
            // Screens 101 and 137 use a different sprite cell for the highlighted row; all other
            // screens use cell 2.
            if (Game.screenId != 101 && Game.screenId != 137) {
                if (index == selected) {
                    Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 2, 0, 10, rowY);
                } else {
                    Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 0, 0, 10, rowY);
                }
            } else if (index == selected) {
                Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 75, 0, 10, rowY);
            } else {
                Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 0, 0, 10, rowY);
            }
            // On screen 101 the fourth entry is drawn in a different icon style (last argument 2)
            // from the other rows.
            if (index == 3 && Game.screenId == 101) {
                Game.drawIcon(Game.screenGraphics, itemIds[index], x, labelY, 9, 2);
            } else {
                Game.drawIcon(Game.screenGraphics, itemIds[index], x, labelY, 9, 0);
            }
            // Screen 141 can show up to four rows from y = 25, so it uses a tighter 16-pixel pitch
            // instead of 18.
            if (Game.screenId == 141) {
                rowY += 16;
                continue;
            }
            rowY += 18;
        }
        // Records which index was selected when the list was last drawn; the scroll logic on
        // screen 3 compares against it to tell whether the cursor actually moved.
        Game.lastSelectedIndex = Game.selectedIndex;
    }

    /**
     * Called once per frame. It updates input-driven state for the current screen, then draws it.
     * animTick is only advanced after the switch, so every case sees the same tick value
     * throughout the frame.
     */
    public static void drawScreen() {
        ++Game.frameCount;
        switch (Game.screenId) {
            case 3: {
                // The compact menu leaves out three of the full entries, so compactMenu changes
                // both the item list and how the selected index maps to a menu row.
                boolean compactMenu = Game.battleMode == 99 || Match.battlePhase != 0 || Game.battleType == 2 || Game.battleType == 6 || Match.battlePhase == 9 && Backdrop.canAct();
                boolean altQuit = Game.battleType == 2 || Game.battleType == 6;
                // 1 when an extra option row is shown at the top of the menu
                int optionRows = 0;
                // A non-null optionKey other than "0" adds an extra first entry (159), which
                // shifts every later row down by one; optionRows records that shift.
                if (Game.optionKey != null && !Game.optionKey.equals("0")) {
                    optionRows = 1;
                    if (compactMenu) {
                        // Compact lists hold 4 or 3 entries; full lists hold 7 or 6. When altQuit
                        // is set, entry 157 is replaced by 160.
                        Game.menuItems = new int[]{159, 156, altQuit ? 160 : 157, 158};
                    } else {
                        Game.menuItems = new int[]{159, 154, 155, 153, 156, 157, 158};
                    }
                } else if (compactMenu) {
                    Game.menuItems = new int[]{156, altQuit ? 160 : 157, 158};
                } else {
                    Game.menuItems = new int[]{154, 155, 153, 156, 157, 158};
                }
                int count = Game.menuItems.length;
                // Pressing up on the top row wraps to the last entry and scrolls so the last four
                // rows are visible. For example, with count = 7, selectedIndex becomes 6 and
                // scrollIndex becomes 3.
                if (Game.scrollIndex == 0 && Game.selectedIndex == 0 && Game.wasPressed(1)) {
                    Game.selectedIndex = Game.menuItems.length - 1;
                    Game.scrollIndex = count - 4;
                    if (Game.menuActive) {
                        SceneControl.requestScene(10);
                    }
                } else if (compactMenu && Game.wasPressed(16) && Game.selectedIndex == Game.menuItems.length - 1) {
                    Game.selectedIndex = 0;
                    if (Game.menuActive) {
                        SceneControl.requestScene(10);
                    }
                } else {
                    // Any other up/down input is handled by the shared wrapping cursor; keys 1 and
                    // 16 are the up and down codes used in this branch.
                    int wrapped = Hud.wrapCursor(1, 16, Game.selectedIndex, count, true);
                    Game.selectedIndex = wrapped;
                }
                // row in the full menu layout; the compact menu skips three rows
                int row = Game.selectedIndex;
                // Converts a compact index to its full-layout row. For example, compact index 1
                // becomes row 4, so the dispatch below can use a single table. Index 0 is not
                // shifted, because the first entry is shared.
                if (compactMenu && row > 0) {
                    row += 3;
                }
                if (Game.wasPressed(16)) {
                    Game.listDirty = true;
                    // Scrolling only applies when there are more than four entries; shorter menus
                    // fit in the four visible rows.
                    if (count > 4) {
                        Game.needsRedraw = true;
                        int listRow = compactMenu ? row - 3 : row;
                        if (listRow == count) {
                            Game.scrollIndex = 0;
                        }
                        // Scrolls down by one when the cursor passes the fourth visible row, or
                        // when it did not move since the last draw (so it is held at the bottom
                        // edge).
                        if (listRow > 3 && (row - Game.scrollIndex > 3 || row == Game.lastSelectedIndex)) {
                            ++Game.scrollIndex;
                        }
                        // When the cursor has wrapped to row 0, the view resets to the top.
                        if (Game.scrollIndex >= count - 4 && row == 0) {
                            Game.scrollIndex = 0;
                        }
                        // Guards against scrolling past the end; both the cursor and the view
                        // reset to the top.
                        if (Game.scrollIndex > count - 4) {
                            Game.selectedIndex = 0;
                            Game.scrollIndex = 0;
                        }
                    }
                } else if (Game.wasPressed(1)) {
                    Game.listDirty = true;
                    if (count > 4) {
                        Game.needsRedraw = true;
                        // After wrapping up from the top to the last entry, the view jumps so the
                        // bottom four rows are visible.
                        if (row == count - 1 && Game.scrollIndex == 0) {
                            Game.scrollIndex = count - 4;
                        }
                        // Scrolls up when the cursor moves into rows that lie above the current
                        // window.
                        if (Game.scrollIndex > 0 && row >= 0 && row < count - 4) {
                            --Game.scrollIndex;
                        }
                    }
                } else if (Game.wasPressed(8448)) {
                    SceneControl.requestScene(9);
                    Game.fullRedraw = true;
                    Game.skipFrame = true;
                    // These battle types and phase 8 clear the top 12-pixel strip to black before
                    // the next screen draws.
                    if (Game.battleType == 6 || Game.battleType == 2 || Match.battlePhase == 8) {
                        Game.screenGraphics.setColor(0);
                        Game.screenGraphics.fillRect(0, 0, 128, 12);
                    }
                    // Every row after the first moves up one more, so indexes line up with subIds
                    // and with the checks below. Row 0 is not shifted.
                    if (row != 0) {
                        ++row;
                    }
                    // Row 0 opens screen 139 only while the extra option entry is present.
                    if (row == 0 && optionRows == 1) {
                        Navigation.goTo(139);
                    } else if (row == optionRows) {
                        Game.menuActive = false;
                        if (Game.pendingSound) {
                            Game.pendingSound = false;
                            SceneControl.requestScene(2);
                        }
                        Game.backImage = null;
                    } else {
                        // optionRows - 1 is 0 or -1, so the lookup is row when the extra entry is
                        // shown and row + 1 when it is not.
                        byte target = Game.subIds[row - (optionRows - 1)];
                        // In the compact menu with the extra entry, row 4 fires event 4 and closes
                        // the menu instead of navigating. The return skips the rest of the frame,
                        // including animTick.
                        if (compactMenu && optionRows == 1 && row == 4) {
                            Game.triggerEvent(4);
                            Game.menuActive = false;
                            if (Game.pendingSound) {
                                Game.pendingSound = false;
                                SceneControl.requestScene(2);
                            }
                            return;
                        }
                        Navigation.goTo(target);
                        // The last two full-layout rows share one target screen; subSelection (0
                        // or 1) tells them apart. The row numbers shift down by one when the extra
                        // entry is absent.
                        if (row == 6 - (1 - optionRows) || row == 7 - (1 - optionRows)) {
                            Game.subSelection = row - (6 - (1 - optionRows));
                        }
                    }
                } else if (Game.wasPressed(4096)) {
                    // Any failure while resetting the load timer is ignored, so the exit steps
                    // below always run.
                    try {
                        SceneControl.resetLoadTimer();
                    }
                    catch (Exception exception) {}
                    SceneControl.requestScene(9);
                    Game.resetRequested = true;
                    Game.fullRedraw = true;
                    Game.skipFrame = true;
                    Game.triggerEvent(4);
                    if (Game.battleType != 2 && Game.battleType != 6 && !Game.isSpecial) {
                        Game.showWarning = true;
                    }
                    Device.vibrate(10);
                    Game.menuActive = false;
                    // Only ordinary battles close the menu fully; the other types instead just
                    // blank the top strip.
                    if (Game.battleType != 6 && Game.battleType != 2 && !Game.isSpecial) {
                        Game.closeMenu();
                    } else {
                        Game.screenGraphics.setClip(0, 0, 128, 12);
                        Game.screenGraphics.setColor(0);
                        Game.screenGraphics.fillRect(0, 0, 128, 12);
                    }
                }
                // skipFrame suppresses drawing for exactly one frame, then is cleared. Whatever
                // set it has already drawn what it needs.
                if (!Game.skipFrame) {
                    if (Game.needsRedraw) {
                        if (Game.fullRedraw && Game.bannerPending) {
                            Screen.beginFrame();
                        }
                    }
                    if (Game.listDirty) {
                        // The upper bound includes scrollIndex because drawList starts from
                        // scrollIndex on this screen. For example, with 7 items and scrollIndex 2,
                        // rows 2 to 5 are drawn.
                        StateRenderer.drawList(Game.screenGraphics, 65, 47, count > 4 ? 4 + Game.scrollIndex : count + Game.scrollIndex, Game.selectedIndex, Game.menuItems);
                        Game.listDirty = false;
                    }
                    // The scroll markers are redrawn every frame when the list is scrollable.
                    if (count > 4) {
                        Game.screenGraphics.setColor(13488317);
                        Game.screenGraphics.fillRect(59, 24, 10, 8);
                        Game.screenGraphics.fillRect(59, 128, 10, 8);
                        Game.screenGraphics.setClip(59, 24, 10, 8);
                        Game.screenGraphics.setClip(59, 128, 10, 8);
                        Game.screenGraphics.setClip(0, 0, 128, 160);
                        int markerX = 84;
                        int markerY = 34;
                        if (Game.layoutMode == 2) {
                            markerX = 80;
                            markerY = 39;
                        }
                        Hud.drawUnitSprite(64, markerX, markerY, 0, 0);
                    }
                    if (Game.bannerPending) {
                        Hud.drawPauseMenu(210, true, true);
                        Game.bannerPending = false;
                    }
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                // Forces a full redraw for a few turns after lastTurn, so the background is
                // repainted while the screen settles.
                if (Game.turnCounter - Game.lastTurn <= 2) {
                    Game.fullRedraw = true;
                }
                break;
            }
            case 50: {
                SidePanels.pumpAudioStream();
                // Keys 64 and 4 play feedback scene 10. The arrow sprites below react to these
                // same keys.
                if (Game.wasPressed(64) || Game.wasPressed(4)) {
                    SceneControl.requestScene(10);
                }
                boolean visible = true;
                if (Game.wasPressed(256)) {
                    // Feedback is only played while there is a difference between the two point
                    // values.
                    if (Game.pointsA != Game.pointsB) {
                        SceneControl.requestScene(10);
                    }
                    Game.fullRedraw = true;
                    Game.toggled = !Game.toggled;
                    Game.resetRequested = true;
                }
                // Back closes the screen and ends the match. visible = false skips drawing for the
                // rest of this frame.
                if (Game.wasPressed(4096)) {
                    SceneControl.requestScene(9);
                    visible = false;
                    Game.fullRedraw = true;
                    Game.toggled = true;
                    Game.exitRequested = true;
                    Match.endRequested = true;
                    Game.triggerEvent(4);
                    Game.closeMenu();
                    Game.resetRequested = true;
                }
                if (!visible) break;
                Game.fullRedraw = true;
                SceneControl.drawHeader(183);
                // Blinks the prompt: visible for 5 of every 10 ticks.
                if (Game.animTick % 10 < 5) {
                    Game.drawText(Game.screenGraphics, Texts.getText(388), 5, 1, 0, 0, 0);
                }
                // The same arrow pair is drawn twice, once for each side's label. The held state
                // resets toggled, so the blinking indicator below shows the other sprite.
                for (int side = 0; side < 2; ++side) {
                    int rightArrow = 84;
                    int leftArrow = 85;
                    if (Game.wasPressed(64) || Game.isHeld(64)) {
                        rightArrow = 84;
                        leftArrow = 90;
                        Game.toggled = false;
                    } else if (Game.wasPressed(4) || Game.isHeld(4)) {
                        rightArrow = 89;
                        Game.toggled = false;
                    }
                    Game.drawText(Game.screenGraphics, side == 0 ? "4" : "6", side == 0 ? 3 : 66, 150, 0, 0, 0);
                    Game.screenGraphics.setClip(0, 0, 128, 160);
                    Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, rightArrow, 0, 57, 150);
                    Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, leftArrow, 0, 12, 150);
                }
                Game.screenGraphics.setColor(0xFFFFFF);
                Game.screenGraphics.drawRect(23, 151, 31, 5);
                Game.screenGraphics.setColor(228, 140, 6);
                // Both values are measured from pointsBase. When a value is below the base, it has
                // wrapped around a cycle of 1290. For example, base 1280 and pointsA 10 give
                // filled = 20.
                int filled = Game.pointsA - Game.pointsBase;
                int total = Game.pointsB - Game.pointsBase;
                if (filled < 0) {
                    filled = Game.pointsA + 1290 - Game.pointsBase;
                }
                // A non-positive total gets the same wrap correction, so the division below never
                // divides by zero unless pointsB + 1290 equals the base.
                if (total <= 0) {
                    total = Game.pointsB + 1290 - Game.pointsBase;
                }
                // Scales progress onto a 30-pixel bar. For example, filled 20 and total 40 give 15
                // pixels.
                Game.screenGraphics.fillRect(Game.barLeft - 2, 152, filled * 30 / total, 4);
                if (Game.pointsA != Game.pointsB && Game.animTick % 10 < 5) {
                    if (Game.toggled) {
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 82, 0, 75, 152);
                    } else {
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 81, 0, 75, 151);
                    }
                }
                if (Game.pointsA != Game.pointsB) {
                    Game.drawText(Game.screenGraphics, "5", 84, 150, 0, 0, 0);
                }
                break;
            }
            case 51: {
                Game.needsRedraw = true;
                Transitions.animateSlide();
                // Rebuilt every frame: bit n is set when the selected unit's stat n, taken in
                // statOrder, is below the focused unit's stat.
                Game.activeMask = (byte)0;
                if (Game.focusIndex != -1) {
                    // Each unit has 12 consecutive stat slots, so a unit's slots start at index ×
                    // 12.
                    int ownBase = 0 + Game.selectedIndex * 12;
                    int focusBase = 0 + Game.focusIndex * 12;
                    for (int stat = 0; stat < 6; ++stat) {
                        if (Game.stats[ownBase + Game.statOrder[stat]] < Game.stats[focusBase + Game.statOrder[stat]]) {
                            Game.activeMask |= (byte)(1 << stat);
                        }
                    }
                }
                if (!Game.menuActive) {
                    Screen.beginFrame();
                }
                if (Game.introImage == null) {
                    // The scratch buffer exists only while the image loads. A failed load leaves
                    // introImage null, so the load is retried next frame.
                    try {
                        Game.scratch = new int[486];
                        Game.introImage = Game.loadImage(Texts.getText(461), 0);
                        Game.scratch = null;
                    }
                    catch (Exception exception) {}
                }
                SidePanels.drawPartyPanel();
                Widgets.drawTextLine(20, 0, 149, 5329233);
                Hud.drawPauseMenu(150, true, !Game.menuActive && !Game.showPrompt);
                Game.needsRedraw = false;
                // Modes 1 and 2 show a modal prompt panel over the screen.
                if ((Game.gameMode == 1 || Game.gameMode == 2) && Game.showPrompt) {
                    Widgets.drawPanel(1, 60, 126, 40, 0xFFFFFF, true);
                    Game.drawCentered(Texts.getText(719), 64, 62, 12, 1, -1);
                }
                Screen.endFrame();
                break;
            }
            case 101: {
                Screen.endFrame();
                // The background and banner are redrawn only when the banner is pending and the
                // frame is not skipped.
                if (!Game.skipFrame && Game.bannerPending) {
                    if (Game.animTick == 1 && Game.introPlayed) {
                        if (Game.chapter == 5) {
                            SceneControl.requestScene(6);
                        }
                        if (Game.upgradeA) {
                            Game.introPlayed = false;
                        }
                    }
                    Screen.beginFrame();
                    Assets.SpriteRenderer.sprites.drawSpriteFull(Game.screenGraphics, 61, 0, 5, 0, 0, 0);
                    Game.menuItems = new int[]{28, 43, 35, 36};
                    Game.visibleCount = 0;
                    int shown = 0;
                    int row = 0;
                    // Counts how many slots are needed to show four items. The hidden fourth entry
                    // takes up a slot without counting as shown, so visibleCount can exceed 4.
                    while (shown < 4) {
                        if (Game.showSkipped || row + Game.scrollIndex != 3) {
                            ++shown;
                        }
                        ++Game.visibleCount;
                        ++row;
                    }
                    if (Game.visibleCount < 4) {
                        if (Game.cornerImages[0] != null) {
                            Game.screenGraphics.drawImage(Game.cornerImages[0], 0, 0, 0);
                            Game.screenGraphics.drawImage(Game.cornerImages[1], 64, 0, 0);
                        }
                        if (Game.cornerImages[0] != null) {
                            Game.screenGraphics.drawImage(Game.cornerImages[2], 0, 80, 0);
                            Game.screenGraphics.drawImage(Game.cornerImages[3], 64, 80, 0);
                        }
                    }
                    Hud.drawPauseMenu(-100, true, true);
                    Game.needsRedraw = false;
                    Game.bannerPending = false;
                } else {
                    Game.skipFrame = false;
                }
                if (Game.listDirty) {
                    // The ternary binds before the addition, so more than four visible rows gives
                    // a bound of 4 with no scroll offset added. Otherwise the bound is
                    // visibleCount + scrollIndex.
                    StateRenderer.drawList(Game.screenGraphics, 64, 48, Game.visibleCount > 4 ? 4 : Game.visibleCount + Game.scrollIndex, Game.selectedIndex, Game.menuItems);
                    Game.listDirty = false;
                }
                if (Game.soundRequest) {
                    SceneControl.requestScene(6);
                    Game.soundRequest = false;
                }
                break;
            }
            case 102: {
                // Mode 0 shows all eight setting rows; other modes, and returns to screen 120,
                // show only the first two.
                int count = Game.gameMode == 0 ? 8 : 2;
                if (Game.returnState == 120) {
                    count = 2;
                }
                // Up/down moves between rows; left/right (64 and 4) cycles the selected option
                // within its range, without wrapping the row cursor.
                int wrapped = Hud.wrapCursor(1, 16, Game.selectedIndex, count, true);
                Game.selectedIndex = wrapped;
                if (wrapped == 0) {
                    Game.optionA = Hud.wrapCursor(64, 4, Game.optionA, 5, false);
                    // Converts the chosen duration from minutes to milliseconds. For example, an
                    // entry of 5 gives 300000.
                    Game.durationMs = Game.durations[Game.optionA] * 60 * 1000;
                } else if (Game.selectedIndex == 1) {
                    Game.optionB = Hud.wrapCursor(64, 4, Game.optionB, 6, false);
                } else if (Game.selectedIndex == 2) {
                    Game.optionC = Hud.wrapCursor(64, 4, Game.optionC, 2, false);
                } else if (Game.selectedIndex == 3) {
                    Game.optionD = Hud.wrapCursor(64, 4, Game.optionD, 4, false);
                } else if (Game.selectedIndex == 4) {
                    Game.optionE = Hud.wrapCursor(64, 4, Game.optionE, 3, false);
                } else if (Game.selectedIndex == 5) {
                    Game.optionF = Hud.wrapCursor(64, 4, Game.optionF, 3, false);
                } else if (Game.selectedIndex == 6) {
                    Game.optionG = Hud.wrapCursor(64, 4, Game.optionG, 4, false);
                } else if (Game.selectedIndex == 7) {
                    Game.optionH = Hud.wrapCursor(64, 4, Game.optionH, 6, false);
                }
                Game.savedA = Game.optionA;
                Game.savedB = Game.optionB;
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.menuItems = new int[]{92, 93, 94, 95, 96, 97, 98, 681};
                    // Centres the panel on y = 85, with 8 pixels per item above the centre. For
                    // example, 8 items give top = 21.
                    int top = 85 - (count << 3);
                    if (Game.needsRedraw) {
                        Widgets.drawPanel(2, top, 125, 4 + count * 14 + 6, 0xFFFFFF, true);
                    }
                    for (int item = 0; item < count; ++item) {
                        Game.itemY = top + 4 + item * 14;
                        if (item == Game.selectedIndex) {
                            Game.screenGraphics.setColor(9161186);
                            Game.screenGraphics.fillRect(5, Game.itemY, 119, Game.highlightHeight);
                            Hud.drawUnitSprite(89, Game.itemY + 3, 28, 1, 1);
                        }
                        // On partial redraws only the selected row is redrawn; the other rows keep
                        // their earlier pixels.
                        if (!Game.needsRedraw && item != Game.selectedIndex) continue;
                        Game.drawText(Game.screenGraphics, Texts.getText(Game.menuItems[item]), 5, top + 7 + item * 14, 0, 0, 0);
                        String value = "";
                        switch (item) {
                            case 0: {
                                value = value + Game.durations[Game.optionA] + " " + Texts.getText(439);
                                break;
                            }
                            case 1: {
                                value = Texts.getText(106 + Game.optionB);
                                break;
                            }
                            case 2: {
                                value = Texts.getText(197 + Game.optionC);
                                break;
                            }
                            case 3: {
                                // The last choice of each option shows shared text 99. The others
                                // index into their own text block.
                                value = Texts.getText(Game.optionD == 3 ? 99 : 100 + Game.optionD);
                                break;
                            }
                            case 4: {
                                value = Texts.getText(Game.optionE == 2 ? 99 : 112 + Game.optionE);
                                break;
                            }
                            case 5: {
                                value = Texts.getText(Game.optionF == 2 ? 99 : 114 + Game.optionF);
                                break;
                            }
                            case 6: {
                                value = Texts.getText(Game.optionG == 3 ? 99 : 116 + Game.optionG);
                                break;
                            }
                            case 7: {
                                value = Texts.getText(Game.optionH == 5 ? 99 : 682 + Game.optionH);
                            }
                        }
                        Game.drawText(Game.screenGraphics, value, 89, top + 7 + item * 14, 0, 1, 0);
                    }
                    Widgets.drawTextLine(245, 0, 149, 5329233);
                    Hud.drawPauseMenu(1, true, Game.returnState != 120);
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                Screen.endFrame();
                break;
            }
            case 103: {
                if (Game.wasPressed(2) || Game.wasPressed(128)) {
                    SceneControl.requestScene(10);
                }
                if (Game.rollRequested) {
                    Game.rollRequested = false;
                    // Converts the selected unit into a page index. Each page holds 4 units at low
                    // difficulty and columnCount / 2 units otherwise.
                    Game.selectedIndex = Game.selectedUnit / (Game.difficulty <= 2 ? 4 : Game.columnCount >> 1);
                    if (Game.gameMode == 1) {
                        Game.scrollBase = Game.selectedIndex << 2;
                    }
                    if (Game.gameMode == 2) {
                        // Mode 2 keeps the column within the page and moves scrollBase to the new
                        // page.
                        Game.scrollBase = Game.selectedIndex * (Game.columnCount >> 1) + Game.scrollBase % (Game.columnCount >> 1);
                        Game.selectedColumnBase = Game.scrollBase % (Game.columnCount >> 1);
                    }
                }
                Screen.endFrame();
                if (!Game.skipFrame) {
                    String extra = "";
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.activeMask = (byte)0;
                    Game.statusTextId = Game.gameMode == 0 || Game.gameMode == 5 ? -1 : 261;
                    if (Game.partyCount > 0 && Game.gameMode == 0) {
                        for (int stat = 0; stat < 6; ++stat) {
                            // Bit n is set when side 0's damage exceeds side 1's for stat n, taken
                            // in orderIdx.
                            if (Game.damage[0][Game.orderIdx[stat]] <= Game.damage[1][Game.orderIdx[stat]]) continue;
                            Game.activeMask = (byte)(Game.activeMask + (1 << stat));
                        }
                    }
                    if (Game.inDetail) {
                        Game.statusTextId = 260;
                        Widgets.drawPanel(1, 48, 126, 82, 0xFFFFFF, true);
                        Widgets.drawPanel(1, 48, 126, 18, 0xFFFFFF, true);
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 16, 0, 24, 28);
                        // Pages are labelled with letters starting at 'A'.
                        Hud.drawLabel(18, 64, 28 + Game.messageY, Texts.getText(Game.difficulty > 2 ? 32 : 169) + " " + (char)(65 + Game.selectedIndex), false);
                        Game.drawIcon(Game.screenGraphics, 202, 47, 53, 1, 0);
                        Game.drawIcon(Game.screenGraphics, 382, 98, 53, 1, 0);
                        int perPage = Game.difficulty <= 2 ? 4 : Game.columnCount >> 1;
                        for (int row = Game.scrollBase; row < 4 + Game.scrollBase; ++row) {
                            // Maps the visible row to a unit on the current page; the row wraps
                            // modulo the page size.
                            int unit = row % perPage + perPage * Game.selectedIndex;
                            if (unit % perPage == Game.selectedColumnBase || unit == Game.lastSelectedIndex && Game.highlightPrev) {
                                Game.screenGraphics.setColor(unit % perPage == Game.selectedColumnBase ? 9161186 : 5123203);
                                Game.screenGraphics.fillRect(1 + Game.panelX, 67 + (row - Game.scrollBase) * 13 + 1, 117, 9);
                            }
                            // The selected unit's icon blinks, hidden for 5 of every 10 ticks.
                            if (unit != Game.selectedUnit || Game.animTick % 10 < 5) {
                                if (Game.unitTypes[unit] != -1) {
                                    Game.drawUnitIcon(Game.screenGraphics, Game.unitTypes[unit], 6, 69 + (row - Game.scrollBase) * 13, 0, false, true);
                                } else {
                                    Game.screenGraphics.setClip(0, 0, 128, 160);
                                    Game.screenGraphics.setColor(3618872);
                                    Game.screenGraphics.fillRect(6, 69 + (row - Game.scrollBase) * 13, 10, 7);
                                }
                                Game.screenGraphics.setColor(0);
                                Game.screenGraphics.drawRect(5, 69 + (row - Game.scrollBase) * 13 - 1, 11, 8);
                            }
                            Game.drawText(Game.screenGraphics, "" + (Game.unitTypes[unit] != -1 ? Game.unitNames[unit] : Texts.getText(401)), 47, 69 + (row - Game.scrollBase) * 13, 0, 1, 0);
                            Game.drawText(Game.screenGraphics, "" + (unit == Game.selectedUnit ? Texts.getText(383) : Texts.getText(384)), 98, 69 + (row - Game.scrollBase) * 13, 0, 1, 0);
                        }
                        if (perPage != 4) {
                            Hud.drawScrollMarker(-17, 103, 14);
                        }
                        Hud.drawUnitSprite(64, 28 + Game.detailY, 31, 1, 1);
                    } else {
                        if (Game.needsRedraw) {
                            Widgets.drawPanel(0, 10 + Game.slideOffset, 128, 67, 0xFFFFFF, true);
                            if (Game.gameMode != 1 && Game.gameMode != 2 && Game.gameMode != 5) {
                                Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 65, 0, 39, 43 + Game.slideOffset);
                            }
                            for (int member = 0; member < (Game.gameMode == 0 ? 2 : 1); ++member) {
                                if (Game.partyCount == 0 && member == 1) {
                                    Game.screenGraphics.fillRect(6, 54, 10, 7);
                                } else {
                                    Game.drawUnitIcon(Game.screenGraphics, !Backdrop.isHidden(Game.partyIds[member]) ? Game.partyIds[member] : -1, 6, member == 0 ? 23 : 54, 0, false, true);
                                }
                                Game.screenGraphics.setClip(0, 0, 128, 160);
                                Game.drawText(Game.screenGraphics, Game.partyCount == 0 && member == 1 || Backdrop.isHidden(Game.partyIds[member]) ? Texts.getText(402) : Game.unitLabels[Game.partyIds[member]], 28, member == 0 ? 22 : 53, 0, 1, 0);
                                Game.drawText(Game.screenGraphics, Game.partyCount == 0 && member == 1 || Backdrop.isHidden(Game.partyIds[member]) ? Texts.getText(400) : Game.partyNames[member], 6, member == 0 ? 33 : 64, 0, 0, 0);
                                int barValue = Game.partyCount == 0 && member == 1 || Backdrop.isHidden(Game.partyIds[member]) ? 0 : Game.getSideStat(member);
                                Game.drawBar(6, member == 0 ? 45 : 66 + Game.slideOffset, barValue, 5);
                            }
                            Backdrop.drawCursor(92, 50);
                            if (!Backdrop.isHidden(Game.partyIds[0])) {
                                Backdrop.drawOutline(92, 50, 3, Game.damage[0], 0, 1, 197631);
                            }
                            if (Game.partyCount > 0 && Game.gameMode != 1 && Game.gameMode != 2 && !Backdrop.isHidden(Game.partyIds[1])) {
                                Backdrop.drawOutline(92, 50, 3, Game.damage[1], 0, 2, 14745636);
                            }
                            Widgets.drawPanel(0, 77 + Game.slideOffset, 128, 72 - Game.slideOffset, 0xFFFFFF, true);
                            // Splits a 7-pixel band among the palette colours; the last band takes
                            // the remainder. For example, 3 colours give heights 2, 2 and 3.
                            int bandHeight = 7 / Game.paletteColors.length;
                            for (int band = 0; band < Game.paletteColors.length; ++band) {
                                int bandY = 84 + band * bandHeight;
                                if (band == Game.paletteColors.length - 1) {
                                    bandHeight = 7 - (Game.paletteColors.length - 1) * bandHeight;
                                }
                                Game.screenGraphics.setColor(Game.paletteColors[band]);
                                Game.screenGraphics.fillRect(0, bandY, 128, bandHeight);
                            }
                            // Each page holds 8 grid columns. Pages above 4 reuse the name texts
                            // of pages 0 to 4.
                            int page = Game.cursorCol / 8;
                            if (Game.scrollMax - Game.scrollMin > 7) {
                                String pageName = Texts.getText(428 + (page > 4 ? page - 5 : page));
                                Game.drawText(Game.screenGraphics, pageName, 64, 82 + Game.slideOffset, 0, 1, 0);
                                Game.drawText(Game.screenGraphics, "1", 21, 82 + Game.slideOffset, 0, 1, 0);
                                Game.drawText(Game.screenGraphics, "3", 104, 82 + Game.slideOffset, 0, 1, 0);
                                Hud.drawUnitSprite(64, 63 + Game.rowHeights[1] + 20 + Game.slideOffset, 53, 1, 1);
                            } else {
                                String pageName = Texts.getText(428 + (page > 4 ? page - 5 : page));
                                Game.drawText(Game.screenGraphics, pageName, 64, 91, 0, 1, 0);
                            }
                            for (int gridRow = 0; gridRow < 4; ++gridRow) {
                                for (int gridCol = 0; gridCol < 8; ++gridCol) {
                                    // The grid is 4 rows by 8 columns per page; -1 marks an empty
                                    // cell.
                                    byte unit = Game.gridCells[gridRow][(page << 3) + gridCol];
                                    if (unit == -1) continue;
                                    Game.drawUnitIcon(Game.screenGraphics, !Backdrop.isHidden(unit) ? (int)unit : -1, 6 + gridCol * 15, 95 + gridRow * 11 + Game.rowOffsetY, 0, false, true);
                                }
                            }
                        }
                        // While fewer than two party members are picked, the cursor blinks, with
                        // colours set by how many are chosen.
                        if (Game.partyCount < 2 && Game.animTick % 7 < 6) {
                            if (Game.partyCount == 0) {
                                Game.screenGraphics.setColor(Game.animTick % 4 < 2 ? 16711680 : 16776960);
                            } else {
                                Game.screenGraphics.setColor(Game.animTick % 4 < 2 ? 65535 : 16737792);
                            }
                            Game.screenGraphics.setClip(0, 0, 128, 160);
                            Game.screenGraphics.drawRect(4 + Game.cursorCol % 8 * 15, 93 + Game.cursorRow * 11 + Game.rowOffsetY, 13, 10);
                        }
                    }
                    byte cell = Game.gridCells[Game.cursorRow][Game.cursorCol];
                    String backLabel = Texts.getText(255);
                    String status;
                    if (Game.showHelp) {
                        status = extra + Texts.getText(!Game.inDetail && Game.difficulty != 1 ? 244 : 243);
                    } else {
                        status = extra + (!Game.inDetail && (Game.gameMode == 0 || Game.gameMode == 5) ? "" : backLabel) + "  " + (Game.inDetail ? "" : Texts.getText(Game.difficulty == 1 ? 243 : 244)) + "   " + (Game.statusTextId != -1 ? Texts.getText(Game.statusTextId) : "") + extra;
                    }
                    if (Backdrop.isHidden(cell)) {
                        status += "   " + Texts.getText(350);
                    }
                    Widgets.drawStatusLine(status, 0, 150, 5329233);
                    if (!Backdrop.isHidden(Game.partyIds[0]) && !Backdrop.isHidden(Game.partyIds[1])) {
                        if (Game.inDetail) {
                            Hud.drawPauseMenu(435, true, true);
                        } else {
                            Hud.drawPauseMenu(2, true, true);
                        }
                    } else if (Game.difficulty != 0 && Game.difficulty != 3 || Game.isSpecial) {
                        Hud.drawPauseMenu(2, true, false);
                    } else {
                        Hud.drawPauseMenu(2, true, true);
                    }
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                break;
            }
            case 104: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.itemY = 65;
                    if (Game.needsRedraw) {
                        Widgets.drawPanel(0, 14 + Game.titleX, 128, 59 + Game.titleY, 0xFFFFFF, true);
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 65, 0, 58, 39);
                        Game.drawText(Game.screenGraphics, Game.sideNames[Match.currentPlayer], 27, 43, 0, 1, 0);
                        Game.drawText(Game.screenGraphics, Game.sideNames[1 - Match.currentPlayer], 99, 43, 0, 1, 0);
                        Game.drawUnitIcon(Game.screenGraphics, Game.gameMode == 0 ? Game.partyIds[Match.currentPlayer] : Game.unitTypes[Game.partyIds[Match.currentPlayer]], 23, 33, 0, false, true);
                        Game.drawUnitIcon(Game.screenGraphics, Game.gameMode == 0 ? Game.partyIds[1 - Match.currentPlayer] : Game.unitTypes[Game.partyIds[1 - Match.currentPlayer]], 96, 33, 0, false, true);
                        for (int side = 0; side < 2; ++side) {
                            Game.drawBar(-36 + side * 72 + 38, 23 + Game.slideOffset + 20, Game.getSideStat((side + Match.currentPlayer) % 2), 5);
                        }
                    }
                    Widgets.drawPanel(0, 94, 128, 38, 0xFFFFFF, true);
                    Game.screenGraphics.setColor(0);
                    Game.screenGraphics.fillRect(63, 94, 1, 38);
                    Game.screenGraphics.setColor(0);
                    Game.screenGraphics.setColor(7380258);
                    Game.screenGraphics.fillRect(12, 99, 39, 28);
                    Game.screenGraphics.fillRect(75, 99, 39, 28);
                    int total = Game.totalHeight;
                    // Same band split as above, over totalHeight pixels.
                    int bandHeight = total / Game.paletteColors.length;
                    for (int band = 0; band < Game.paletteColors.length; ++band) {
                        int bandY = 74 + band * bandHeight;
                        if (band == Game.paletteColors.length - 1) {
                            bandHeight = total - (Game.paletteColors.length - 1) * bandHeight;
                        }
                        Game.screenGraphics.setColor(Game.paletteColors[band]);
                        Game.screenGraphics.fillRect(0, bandY, 128, bandHeight);
                    }
                    Game.itemY = 63 + Game.rowHeights[1] + 5;
                    Hud.drawUnitSprite(64, Game.itemY + 13, 53, 1, 1);
                    Game.itemY += 6;
                    Game.drawIcon(Game.screenGraphics, 139 + (Game.swapSides ? Game.costPair / 2 : Game.costPair % 2), 28, Game.itemY + Game.bottomOffset, 9, 0);
                    Game.drawIcon(Game.screenGraphics, 139 + (Game.swapSides ? Game.costPair % 2 : Game.costPair / 2), 100, Game.itemY + Game.bottomOffset, 9, 0);
                    Assets.avatar.animating = true;
                    Assets.avatar.update();
                    // A cycle of 400 ticks, stepped every 50, gives poses 0 to 7. Poses above 4
                    // mirror back down (5 becomes 3), so the animation swings back and forth.
                    int pose = (Game.animTick + 200) % 400 / 50;
                    if (pose > 4) {
                        pose = 8 - pose;
                        Assets.avatar.mirrored = true;
                    } else {
                        Assets.avatar.mirrored = false;
                    }
                    Assets.avatar.setFrame(pose + 64, false);
                    Assets.avatar.sprites.drawFacing(Game.screenGraphics, 29, 122, Assets.avatar.mirrored, Assets.avatar.palette, Assets.avatar.tint, Match.currentPlayer);
                    Assets.avatar.sprites.drawFacing(Game.screenGraphics, 99, 122, !Assets.avatar.mirrored, Assets.avatar.palette, Assets.avatar.tint, Match.otherPlayer);
                    Widgets.drawStatusLine(Texts.getText(423), 0, 149, 5329233);
                    Hud.drawPauseMenu(3, true, true);
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                break;
            }
            case 105: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    if (Game.prevState == 102 && Game.needsRedraw) {
                        Game.commitSelection();
                    }
                    if (Game.fullRedraw || Game.prevState != 3) {
                        Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                        Screen.beginFrame();
                    }
                    if (Game.needsRedraw) {
                        Widgets.setViewport(47, 55, 32, 88, true);
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 57, 0, 63, 127);
                        // Maps cursorTick to a shake offset; the index is 3 + (cursorTick - 5) / 2
                        // using arithmetic shift, and must stay within 0 to 5.
                        Game.shakeOffset = new int[]{4, 0, 2, 0, -2, -4}[3 + (Game.cursorTick - 5 >> 1)];
                        Widgets.refreshAll();
                        Widgets.drawPanel(1, 21, 126, 34, 0xFFFFFF, true);
                    } else {
                        Game.screenGraphics.setColor(0xFFFFFF);
                        Game.screenGraphics.fillRect(2, 22, 124, 32);
                    }
                    for (int item = 0; item < 2; ++item) {
                        Game.itemY = 25 + item * 14;
                        if (item == Game.selectedIndex) {
                            Game.screenGraphics.setColor(9161186);
                            Game.screenGraphics.fillRect(2, Game.itemY, 124, 12);
                            Hud.drawLabel(18, 93, Game.itemY + 1, item == 0 ? Game.partyNames[0] : Texts.getText(143 + Game.hintIndex), true);
                        } else {
                            Hud.drawLabel(17, 94, Game.itemY + 1, item == 0 ? Game.partyNames[0] : Texts.getText(143 + Game.hintIndex), true);
                        }
                        Game.drawIcon(Game.screenGraphics, item == 0 ? 11 : 13, 3, Game.itemY + 2, 0, 0);
                    }
                    Widgets.drawStatusLine(Texts.getText(424), 0, 149, 5329233);
                    Hud.drawPauseMenu(151, true, !Game.menuActive);
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                break;
            }
            case 106: {
                Game.statusTextId = -1;
                Backdrop.drawBackground(true, Game.battleMode == 1);
                Screen.beginFrame();
                Widgets.drawPanel(1, 22, 126, 34, 0xFFFFFF, true);
                Widgets.drawPanel(1, 62, 126, 64, 0xFFFFFF, true);
                Game.drawInfo();
                if (!Game.isSpecial && Game.teamSheet != null) {
                    Game.statusTextId = 259;
                }
                if (Game.hasSpriteData && Game.teamSheet != null) {
                    Hud.drawLabel(18, 64, 30, Game.sideNames[Game.activeSide], false);
                    Game.drawUnitIcon(Game.screenGraphics, Game.activeSide, 14, 31, 0, true, true);
                    Hud.drawUnitSprite(84, 31, 31, 4, 1);
                    --Game.listScroll;
                    // Side 0 adds up to three reserve rows, reduced by capacityBonus, to the 11
                    // regular rows.
                    int rows = 11 + (Game.activeSide == 0 ? 3 - Game.capacityBonus : 0);
                    // The list scrolls up by one pixel each frame and restarts once the last row
                    // passes above y = 58.
                    if (Game.listScroll + rows * 12 < 58) {
                        Game.listScroll = 130 - Game.rowHeights[0] - 2;
                    }
                    byte[] order = new byte[16];
                    for (int slot = 0; slot < 16; ++slot) {
                        order[slot] = (byte)slot;
                    }
                    // For side 0, each filled equipment slot swaps display order with its partner
                    // slot three positions later.
                    for (int slot = 0; slot < 3; ++slot) {
                        if (Game.equipSlots[slot] == -1 || Game.activeSide != 0) continue;
                        byte swapped = order[Game.equipSlots[slot]];
                        order[Game.equipSlots[slot]] = order[Game.equipSlots[slot + 3]];
                        order[Game.equipSlots[slot + 3]] = swapped;
                    }
                    for (int line = 0; line < rows; ++line) {
                        // Rows outside the visible window between y = 66 and the footer are
                        // skipped.
                        if (Game.listScroll + line * 12 < 66 || Game.listScroll + line * 12 > 120 - Game.rowHeights[0] - 2) continue;
                        Game.drawText(Game.screenGraphics, "" + (line + 1), 10, Game.listScroll + line * 12 + 3, 0, 0, 0);
                        Game.drawText(Game.screenGraphics, line < 11 ? Texts.getText(184 + Match.sides[Game.activeSide].units[line].unitType) : Texts.getText(397), 23, Game.listScroll + line * 12 + 3, 0, 0, 0);
                        Game.drawText(Game.screenGraphics, Game.itemNames[Game.activeSide][order[line < 11 ? line : Game.equipSlots[line - 11]]], 64, Game.listScroll + line * 12 + 3, 0, 1, 0);
                        Game.drawText(Game.screenGraphics, "" + (line < 11 ? Match.sides[Game.activeSide].units[line].unitCount : Game.unitTotal) + Texts.getText(398), 118, Game.listScroll + line * 12 + 3, 0, 2, 0);
                    }
                } else {
                    int ownUnit = Game.gameMode == 0 ? Game.partyIds[Match.currentPlayer] : Game.unitTypes[Game.partyIds[Match.currentPlayer]];
                    Assets.panelSprites.sprites.drawSpriteCell(Game.screenGraphics, 19, 0, 64, 27);
                    if (Game.battleMode == 1) {
                        Game.prepareUnit(Match.currentPlayer, 29);
                        Game.drawText(Game.screenGraphics, Game.unitCardNames[Match.currentPlayer], 15, 33 + Game.columnsShift[0] - Game.shiftY, 0, 1, 0);
                    } else {
                        Game.drawUnitIcon(Game.screenGraphics, ownUnit, 29, 32, 0, false, true);
                        Game.drawText(Game.screenGraphics, Game.unitLabels[ownUnit], 15, 33 + Game.columnsShift[0] - Game.shiftY - 1, 0, 1, 0);
                    }
                    int otherUnit = Game.gameMode == 0 ? Game.partyIds[Match.otherPlayer] : Game.unitTypes[Game.partyIds[Match.otherPlayer]];
                    if (Game.battleMode == 1) {
                        Game.prepareUnit(1 - Match.currentPlayer, 89);
                        Game.drawText(Game.screenGraphics, Game.unitCardNames[1 - Match.currentPlayer], 111, 33 + Game.columnsShift[0] - Game.shiftY, 0, 1, 0);
                    } else {
                        Game.drawUnitIcon(Game.screenGraphics, otherUnit, 89, 32, 0, false, true);
                        Game.drawText(Game.screenGraphics, Game.unitLabels[otherUnit], 111, 33 + Game.columnsShift[0] - Game.shiftY - 1, 0, 1, 0);
                    }
                    Game.drawText(Game.screenGraphics, "" + (Game.swapSides ? Match.sideA.soldiers : Match.sideB.soldiers) + " " + Texts.getText(392) + " " + (Game.swapSides ? Match.sideB.soldiers : Match.sideA.soldiers), 64, 31, 0, 1, 0);
                    // battleMode 100 shows only the ten statistics rows. Large armies show 110
                    // rows; otherwise the log entries come before the statistics.
                    int rows = Game.battleMode == 100 ? 10 : (Match.sideA.soldiers + Match.sideB.soldiers > 100 ? 110 : 10 + Game.logCount);
                    if (Game.isSpecial) {
                        rows -= 10;
                    }
                    int logRows = Game.logCount;
                    --Game.listScroll;
                    if (Game.listScroll + rows * 12 < 58) {
                        Game.listScroll = 120 - Game.rowHeights[0] - 2;
                    }
                    // the first logRows lines are match events, the rest compare statistics
                    for (int line = 0; line < rows; ++line) {
                        int statIndex = line - logRows;
                        if (Game.listScroll + line * 12 < 66 || Game.listScroll + line * 12 > 120 - Game.rowHeights[0] - 2) continue;
                        String text = Texts.getText(statIndex + 225);
                        // Each log entry is 6 values: slot 0 is the acting side, 1 is the actor
                        // id, 2 is the credited side, and 3 is a time mark (-1 adds extra text, -2
                        // none).
                        int eventSide = Game.battleLog[line * 6 + 2];
                        if (line < logRows) {
                            text = "";
                            if (Game.battleLog[line * 6 + 2] == 0) {
                                for (int player = 0; player < 16; ++player) {
                                    // Side 0 actors are found by matching stat slot 8 among the 16
                                    // units.
                                    if (Game.battleLog[line * 6 + 1] != Game.stats[0 + player * 12 + 8]) continue;
                                    text += Game.itemNames[0][player] + " ";
                                    break;
                                }
                            } else {
                                text += Game.itemNames[1][Game.battleLog[line * 6 + 1]] + " ";
                            }
                            if (Game.battleLog[line * 6] != Game.battleLog[line * 6 + 2]) {
                                eventSide = Game.swapSides ? Match.otherPlayer : Match.currentPlayer;
                                text += Texts.getText(377);
                            }
                            if (Game.battleLog[line * 6 + 3] == -1) {
                                text = text + " 120' " + Texts.getText(179);
                            } else if (Game.battleLog[line * 6 + 3] != -2) {
                                text = text + " " + Game.battleLog[line * 6 + 3] + "'";
                            }
                        }
                        if (line > logRows - 1) {
                            int own = Game.stats2[Match.currentPlayer][statIndex];
                            int other = Game.stats2[Match.otherPlayer][statIndex];
                            if (statIndex == 1) {
                                // Statistic 1 is never shown below the side's current soldier
                                // count.
                                if (own < Match.sides[Match.currentPlayer].soldiers) {
                                    own = Match.sides[Match.currentPlayer].soldiers;
                                }
                                if (other < Match.sides[1 - Match.currentPlayer].soldiers) {
                                    other = Match.sides[1 - Match.currentPlayer].soldiers;
                                }
                            }
                            // Statistics 8 and 9 are shown as percentages of the statistic two
                            // slots later, capped at 100. A zero denominator shows 0.
                            if (statIndex == 8 || statIndex == 9) {
                                own = Game.stats2[Match.currentPlayer][statIndex + 2] == 0 ? 0 : 100 * Game.stats2[Match.currentPlayer][statIndex] / Game.stats2[Match.currentPlayer][statIndex + 2];
                                other = Game.stats2[Match.otherPlayer][statIndex + 2] == 0 ? 0 : 100 * Game.stats2[Match.otherPlayer][statIndex] / Game.stats2[Match.otherPlayer][statIndex + 2];
                                if (own > 100) {
                                    own = 100;
                                }
                                if (other > 100) {
                                    other = 100;
                                }
                            }
                            Game.drawText(Game.screenGraphics, "" + own + (statIndex > 7 ? '%' : ' '), 10, Game.listScroll + line * 12, 0, 0, own > other ? 2 : 0);
                            Game.drawText(Game.screenGraphics, "" + other + (statIndex > 7 ? '%' : ' '), 118, Game.listScroll + line * 12, 0, 2, own < other ? 2 : 0);
                        }
                        if (line < logRows) {
                            Game.drawText(Game.screenGraphics, text, eventSide == Match.currentPlayer ? 10 : 118, Game.listScroll + line * 12, 0, eventSide == Match.currentPlayer ? 0 : 2, 0);
                            continue;
                        }
                        Game.drawText(Game.screenGraphics, text, 64, Game.listScroll + line * 12, 0, 1, 0);
                    }
                }
                if (Game.battleMode != 1) {
                    Widgets.drawTextLine(Game.statusTextId != -1 ? Game.statusTextId : 14, 0, 149, 5329233);
                    if (Game.gameMode == 1 || Game.gameMode == 2 || Game.gameMode == 0 && !Game.isSpecial && Game.battleType == 0) {
                        Widgets.drawStatusLine(Texts.getText(718) + " " + Game.money + " " + Texts.getText(717), 0, 132, 999);
                    }
                }
                Hud.drawPauseMenu(8, false, true);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 107: {
                Game.exitRequested = true;
                Game.pointsA = Game.pointsBase;
                Navigation.goTo(50);
                break;
            }
            case 110: {
                Screen.endFrame();
                if (Game.skipNext) {
                    Game.skipNext = false;
                    break;
                }
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    if (Game.needsRedraw) {
                        Widgets.drawPanel(2, 74, 124, 69, 0xFFFFFF, true);
                        // Without recruits, only the first entry exists, so the selection is
                        // forced back to 0.
                        if (!Game.canRecruit || Game.unitCount < 0) {
                            Game.selectedIndex = 0;
                        }
                        if (Game.selectedIndex == 0) {
                            if (Game.canRecruit && Game.unitCount >= 0) {
                                Game.drawIcon(Game.screenGraphics, 214 + ((Game.difficulty < 3 ? 0 : 1) << 1), 64, 84, 1, 0);
                                Game.drawIcon(Game.screenGraphics, 218, 64, 94, 1, 0);
                                Game.drawCentered(Game.makeTextImage(Texts.getText(219), 104), 64, 104, 12, 1, -1);
                            } else {
                                Game.drawIcon(Game.screenGraphics, 214 + ((Game.difficulty < 3 ? 0 : 1) << 1), 64, 94, 1, 0);
                            }
                        } else if (Game.canRecruit && Game.unitCount >= 0) {
                            Game.drawUnitIcon(Game.screenGraphics, Game.unitTypes[Game.partyIds[0]], 35, 93 + Game.rowHeights[0] - Game.columnsShift[0] - 7, 0, false, true);
                            Navigation.goToWith(0, Game.unitTypes[Game.partyIds[0]], 0);
                            Game.drawText(Game.screenGraphics, Game.sideNames[0], 61, 93, 0, 0, 0);
                        } else {
                            Game.drawCentered(Game.makeTextImage(Texts.getText(215 + ((Game.difficulty < 3 ? 0 : 1) << 1)), 104), 64, 94, 12, 1, -1);
                        }
                    }
                    Game.menuItems = Game.canRecruit && Game.unitCount >= 0 ? new int[]{161, 162} : new int[]{161};
                    StateRenderer.drawList(Game.screenGraphics, 64, 36, Game.canRecruit && Game.unitCount >= 0 ? 2 : 1, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(64 + Game.difficulty, true, Game.unitCount != -1 && Game.canRecruit || Game.selectedIndex == 0);
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 111: 
            case 122: {
                Screen.endFrame();
                break;
            }
            case 112: {
                Screen.beginFrame();
                Widgets.drawPanel(1, 28, 126, 98, 394770, true);
                ++Game.dayCounter;
                Game.drawInfo();
                Hud.drawPauseMenu(200, false, true);
                Game.drawCentered(Game.makeTextImage(Texts.getText(403) + Texts.getText(64 + Game.difficulty) + Texts.getText(404), 118), 64, 60, 20, 1, -1);
                Screen.endFrame();
                break;
            }
            case 113: {
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                Intro.drawIntro();
                Game.drawInfo();
                // Counts frames via dayCounter; after 55, it plays scene 0 and switches the
                // footer.
                if (Game.dayCounter < 55) {
                    Hud.drawPauseMenu(438, false, false);
                } else {
                    SceneControl.requestScene(0);
                    Hud.drawPauseMenu(38, false, true);
                }
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 114: 
            case 126: {
                Backdrop.drawBackground(true, false);
                if (Game.needBgRedraw) {
                    Screen.beginFrame();
                }
                Game.statusTextId = -1;
                // Pending levels run the full battle. Small forces, mode 2 or screen 126 run the
                // skirmish. Otherwise the next stage begins.
                if (Game.pendingLevels > 0 && (Game.unitCount > 0 || Game.hasLeftovers)) {
                    Battle.runBattle();
                    Game.needBgRedraw = true;
                } else if (Game.unitCount < 3 || Game.gameMode == 2 || Game.screenId == 126) {
                    Battle.runSkirmish();
                    if (Game.wasPressed(8448)) {
                        SceneControl.requestScene(9);
                    }
                    Game.needBgRedraw = true;
                } else {
                    Game.enterNextStage();
                }
                if (Game.unitCount > 0 || Game.hasLeftovers) {
                    Widgets.drawStatusLine(Texts.getText(259) + " - " + Texts.getText(14) + " " + (Game.statusTextId != -1 ? Texts.getText(Game.statusTextId) : ""), 0, 149, 5329233);
                }
                Hud.drawPauseMenu(5 + (Game.difficulty <= 2 ? 0 : 1), Game.screenId != 126, true);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 115: {
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                SidePanels.drawMenuOptions();
                Hud.drawPauseMenu(8, false, true);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 116: {
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                SidePanels.drawMenuOptions();
                Hud.drawPauseMenu(5 + (Game.difficulty <= 2 ? 0 : 1), true, true);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 119: {
                if (!Music.isPlaying() || Music.currentTrack != 6) {
                    SceneControl.requestScene(6);
                }
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Backdrop.drawFrame(278);
                    Game.drawInfo();
                    Hud.drawPauseMenu(38, true, false);
                    Hud.drawUnitSprite(64, 80, 72 + Game.footerY >> 1, 0, 0);
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                if (Game.screenId != 124 && Game.turnCounter - Game.lastTurn <= 2) {
                    Game.needsRedraw = true;
                    Game.fullRedraw = true;
                }
                break;
            }
            case 120: {
                Game.prevUpgradeBase = Game.upgradeBase;
                if (Game.prevState == 101 && Game.needsRedraw) {
                    Game.commitSelection();
                }
                Screen.endFrame();
                if (!Game.skipFrame) {
                    if (Game.fullRedraw) {
                        Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                        Transitions.animateSlide();
                        Screen.beginFrame();
                        Game.fullRedraw = false;
                    }
                    if (Game.needsRedraw) {
                        Game.drawInfo();
                    }
                    boolean compactMenu = Game.battleType == 2 || Game.battleType == 6 || Game.isSpecial;
                    // With the menu open, the list shows 2 or 3 upgrade rows, each followed by an
                    // enabled icon; when it is closed, it shows 7 rows.
                    int count = Game.menuActive ? (compactMenu ? 2 : 3) : 7;
                    Game.menuItems = new int[count];
                    for (int item = 0; item < count; ++item) {
                        // Compact menus skip texts 70 and 71. Full menus skip 71 after the first
                        // row.
                        Game.menuItems[item] = item + 70 + (compactMenu ? 2 : (item > 0 ? 1 : 0));
                    }
                    int top = 80 - (count << 3);
                    Widgets.drawPanel(2, top, 125, 4 + count * 14 + 4, 0xFFFFFF, true);
                    for (int item = 0; item < count; ++item) {
                        Game.itemY = top + 4 + item * 14;
                        if (item == Game.selectedIndex) {
                            Game.screenGraphics.setColor(9161186);
                            Game.screenGraphics.fillRect(5, Game.itemY, 119, 13);
                        }
                        if (item < (compactMenu ? 2 : 3) && item == Game.selectedIndex) {
                            Hud.drawUnitSprite(95, Game.itemY + Game.iconOffset, 14, 1, 1);
                        }
                        Game.drawIcon(Game.screenGraphics, Game.menuItems[item], 5, Game.itemY += 6, 8, 0);
                        if (item >= (compactMenu ? 2 : 3)) continue;
                        boolean enabled = item == 0 && (compactMenu ? Game.upgradeA : Game.prevUpgradeBase) || item == 1 && (compactMenu ? Game.upgradeB : Game.upgradeA) || item == 2 && Game.upgradeB;
                        Game.drawIcon(Game.screenGraphics, 211 + (enabled ? 0 : 1), 95, Game.itemY, 9, 0);
                    }
                    Hud.drawPauseMenu(35, true, Game.selectedIndex >= (compactMenu ? 2 : 3));
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                break;
            }
            case 121: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                    Screen.beginFrame();
                    Game.drawMessage(Texts.getText(297));
                    Game.drawInfo();
                    Backdrop.drawFrame(297);
                    Hud.drawPauseMenu(74, true, false);
                    Game.needsRedraw = false;
                } else {
                    Game.skipFrame = false;
                }
                break;
            }
            case 123: {
                Game.screenMode = 2;
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                if (Game.needsRedraw) {
                    Widgets.drawPanel(0, 20, 128, !Game.hasSave1 && !Game.hasSave2 ? 120 : 125, 0xFFFFFF, true);
                    if (!Game.hasSave1 && !Game.hasSave2) {
                        Game.drawCenteredLines(Game.makeTextImage(Texts.getText(268 + Game.pageIndex), 120), 65, 48, Game.rowHeights[0], 1, 0, -1);
                    } else {
                        if (Game.textDirty) {
                            Game.titleText = Game.makeTextImage(Texts.getText(268 + Game.pageIndex + (Game.difficulty == 4 ? Game.difficulty - 1 : Game.difficulty)), 118);
                            Game.textDirty = false;
                        }
                        Backdrop.drawMessage(Game.titleText);
                    }
                }
                Hud.drawPauseMenu(265 + (!Game.hasSave1 && !Game.hasSave2 ? 0 : 1), true, true);
                Game.needsRedraw = false;
                if (Game.wasPressed(8448)) {
                    SceneControl.requestScene(9);
                    Navigation.goTo(!Game.hasSave1 && !Game.hasSave2 ? 122 : 102);
                    break;
                }
                if (!Game.wasPressed(4096)) break;
                SceneControl.requestScene(9);
                Navigation.goTo(Game.returnState);
                break;
            }
            case 124: {
                Screen.endFrame();
                if (Game.isEnding) {
                    Game.isEnding = false;
                    Game.fullRedraw = true;
                    break;
                }
                if (!Game.skipFrame) {
                    if (Game.needsRedraw && (Game.prevState != 3 || Game.fullRedraw)) {
                        Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                        Transitions.animateSlide();
                        Screen.beginFrame();
                    }
                    Game.menuItems = new int[]{197, 198};
                    if (Game.hasBackImage && Game.subSelection == 0) {
                        // Tiles the back image down the screen every 2 pixels.
                        for (int lineY = 0; lineY < 160; lineY += 2) {
                            Game.screenGraphics.drawImage(Game.backImage, 0, lineY, 0);
                        }
                        Widgets.drawPanel(18, 62, 91, 36, 0xFFFFFF, true);
                        Game.drawIcon(Game.screenGraphics, 279, 64, 76, 9, 0);
                        Hud.drawProgressBar(21, 0);
                    } else {
                        StateRenderer.drawList(Game.screenGraphics, 64, 62, 2, Game.selectedIndex, Game.menuItems);
                        Game.drawInfo();
                        Hud.drawMessage(Game.battleType != 2 && Game.battleType != 6 || Game.subSelection != 0 ? Texts.getText(157 + Game.subSelection) + "?" : Texts.getText(160) + "?");
                    }
                } else {
                    Game.skipFrame = false;
                }
                Game.needsRedraw = false;
                if (Game.screenId != 124 && Game.turnCounter - Game.lastTurn <= 2) {
                    Game.needsRedraw = true;
                    Game.fullRedraw = true;
                }
                break;
            }
            case 129: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    switch (Game.phase) {
                        case 0: {
                            Game.menuItems = new int[]{64, 66};
                            break;
                        }
                        case 1: {
                            Game.menuItems = new int[]{67, 68};
                        }
                    }
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    StateRenderer.drawList(Game.screenGraphics, 64, 53, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(31 + Game.phase, true, true);
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 131: {
                Screen.endFrame();
                Game.selectedIndex = Hud.wrapCursor(1, 16, Game.selectedIndex, 3, true);
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                    Screen.beginFrame();
                    Game.menuItems = new int[]{78, 79, 80};
                    StateRenderer.drawList(Game.screenGraphics, 64, 53, 3, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(34, true, true);
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 137: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.menuItems = new int[]{29, 41};
                    if (Game.flipAnim) {
                        // When flipAnim is off, the first pass draws with the highlight on row 0.
                        // The second call then draws the real selection over it.
                        StateRenderer.drawList(Game.screenGraphics, 64, 48, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    } else {
                        StateRenderer.drawList(Game.screenGraphics, 64, 48, Game.menuItems.length, Game.selectedIndex == 1 ? Game.selectedIndex - 1 : Game.selectedIndex, Game.menuItems);
                    }
                    StateRenderer.drawList(Game.screenGraphics, 64, 48, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(43, true, true);
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 139: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.clearPanel();
                    Game.menuItems = new int[]{197, 198};
                    StateRenderer.drawList(Game.screenGraphics, 64, 62, 2, Game.selectedIndex, Game.menuItems);
                    Game.drawInfo();
                    int footerText = 427;
                    if (Game.prevState == 231) {
                        footerText = Game.lastHighlight;
                    }
                    Hud.drawPauseMenu(footerText, false, true);
                    Widgets.drawPanel(1, 98, 126, 46, 0xFFFFFF, true);
                    if (Game.prevState == 231) {
                        Game.drawCentered(Game.makeTextImage(Texts.getText(703), 106), 64, Game.buttonY, 12, 1, -1);
                    } else if (Game.prevState == 3) {
                        Game.drawCentered(Game.makeTextImage(Texts.getText(426), 126), 64, Game.buttonY, 12, 1, -1);
                    } else if (Game.returnState == 110) {
                        Game.drawCentered(Game.makeTextImage(Texts.getText(219), 106), 64, Game.buttonY, 12, 1, -1);
                    } else if (Game.prevState == 141) {
                        Game.drawCentered(Game.makeTextImage(Texts.getText(715), 106), 64, Game.buttonY, 12, 1, -1);
                    } else {
                        Game.drawCentered(Game.makeTextImage(Texts.getText(425), 106), 64, Game.buttonY, 12, 1, -1);
                    }
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 140: {
                Screen.endFrame();
                break;
            }
            case 141: {
                if (!Widgets.drawTitleScreen()) {
                    Screen.endFrame();
                }
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    if (!Game.menuActive) {
                        Game.screenGraphics.setClip(0, 0, 128, 160);
                        Screen.beginFrame();
                    }
                    if (Game.unitCount == 0) {
                        Game.menuItems = new int[]{59, 60};
                    } else if (Game.unitCount % 5 != 0) {
                        Game.menuItems = new int[]{59, 60, 61};
                    } else {
                        Game.menuItems = new int[]{59, 60, 61, 62};
                    }
                    StateRenderer.drawList(Game.screenGraphics, 64, 25, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    int offset = 0;
                    int[] hintIds = new int[]{409, 410, 412, 413};
                    if (Game.menuItems.length == 4) {
                        offset = 18;
                    } else if (Game.menuItems.length == 5) {
                        offset = 20;
                    }
                    if (Game.unitCount % 5 == 0) {
                        Widgets.drawPanel(1, offset + 88, 126, 30, 0xFFFFFF, true);
                        Game.drawCentered(Game.makeTextImage(Texts.getText(hintIds[Game.selectedIndex]), 122), 64, offset + 94, 12, 1, -1);
                    } else {
                        Widgets.drawPanel(1, offset + 88, 126, 30, 0xFFFFFF, true);
                        Game.drawCentered(Game.makeTextImage(Texts.getText(hintIds[Game.selectedIndex]), 122), 64, offset + 94, 12, 1, -1);
                    }
                    Hud.drawPauseMenu(42, true, true);
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 142: {
                Game.needsRedraw = true;
                Game.screenGraphics.setClip(0, 0, 128, 160);
                Screen.beginFrame();
                Game.drawInfo();
                Hud.drawPauseMenu(60, true, false);
                Widgets.drawPanel(1, 28, 126, 101, 0xFFFFFF, true);
                Widgets.drawPanel(1, 28, 126, 7, 0xFFFFFF, true);
                int bandHeight = 7 / Game.paletteColors.length;
                for (int band = 0; band < Game.paletteColors.length; ++band) {
                    int bandY = 28 + band * bandHeight;
                    if (band == Game.paletteColors.length - 1) {
                        bandHeight = 7 - (Game.paletteColors.length - 1) * bandHeight;
                    }
                    Game.screenGraphics.setColor(Game.paletteColors[band]);
                    Game.screenGraphics.fillRect(1, bandY, 126, bandHeight);
                }
                Game.drawText(Game.screenGraphics, Texts.getText(414), 64, 32, 0, 1, 0);
                // Shows five rows per page, up to 39 entries. Stat values appear only for rows
                // below unitCount.
                for (int row = 0; row < 5 && Game.selectedIndex * 5 + row < 39; ++row) {
                    if (Game.selectedIndex * 5 + row < Game.unitCount) {
                        // statTable holds two values per entry. For example, page 1 row 2 reads
                        // indexes 14 and 15.
                        Game.drawText(Game.screenGraphics, "" + Game.statTable[(Game.selectedIndex << 1) * 5 + (row << 1)], 50, 51 + row * 15, 0, 1, 0);
                        Game.drawText(Game.screenGraphics, "" + Game.statTable[(Game.selectedIndex << 1) * 5 + (row << 1) + 1], 70, 51 + row * 15, 0, 1, 0);
                    }
                    Game.drawText(Game.screenGraphics, Texts.getText(415) + " " + (Game.selectedIndex * 5 + row + 1), 10, 51 + row * 15, 0, 0, 0);
                    Game.drawText(Game.screenGraphics, Texts.getText(392), 58, 51 + row * 15, 0, 0, 0);
                    Game.drawUnitIcon(Game.screenGraphics, Game.unitTypes[Game.selectedIndex * 5 + row], 85, 51 + row * 15, 0, false, false);
                    Game.drawText(Game.screenGraphics, Game.unitLabels[Game.unitTypes[Game.selectedIndex * 5 + row]], 100, 51 + row * 15, 0, 0, 0);
                }
                Game.needsRedraw = false;
                Hud.drawUnitSprite(63, 32, 51, 1, 1);
                Screen.endFrame();
                break;
            }
            case 143: {
                Game.statusTextId = -1;
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                Widgets.drawPanel(1, 22, 126, 34, 0xFFFFFF, true);
                Widgets.drawPanel(1, 62, 126, 64, 0xFFFFFF, true);
                if (Game.hasSpriteData && Game.teamSheet != null) {
                    Hud.drawLabel(18, 64, 30, Game.sideNames[Game.activeSide], false);
                    Game.drawUnitIcon(Game.screenGraphics, Game.activeSide == 0 ? Game.displayUnit : Game.unitTypes[Game.partyIds[Match.otherPlayer]], 14, 31, 0, false, true);
                    Hud.drawUnitSprite(84, 31, 31, 4, 1);
                    --Game.listScroll;
                    int extraRows = Game.activeSide == 0 ? 3 - Game.capacityBonus : 0;
                    if (Game.listScroll + (11 + extraRows) * 12 < 58) {
                        Game.listScroll = 120 - Game.rowHeights[0] - 2;
                    }
                    byte[] order = new byte[16];
                    for (int slot = 0; slot < 16; ++slot) {
                        order[slot] = (byte)slot;
                    }
                    for (int slot = 0; slot < 3; ++slot) {
                        if (Game.equipSlots[slot] == -1 || Game.activeSide != 0) continue;
                        byte swapped = order[Game.equipSlots[slot]];
                        order[Game.equipSlots[slot]] = order[Game.equipSlots[slot + 3]];
                        order[Game.equipSlots[slot + 3]] = swapped;
                    }
                    for (int line = 0; line < Game.unitCounts[Game.activeSide]; ++line) {
                        if (Game.listScroll + line * 12 < 66 || Game.listScroll + line * 12 > 120 - Game.rowHeights[0] - 2) continue;
                        Game.drawText(Game.screenGraphics, "" + (line + 1), 10, Game.listScroll + line * 12 + 3, 0, 0, 0);
                        Game.drawText(Game.screenGraphics, line < 11 ? Texts.getText(184 + Match.sides[Game.activeSide].units[line].unitType) : Texts.getText(397), 30, Game.listScroll + line * 12 + 3, 0, 0, 0);
                        Game.drawText(Game.screenGraphics, Game.itemNames[Game.activeSide][order[line < 11 ? line : Game.equipSlots[line - 11]]], 64, Game.listScroll + line * 12 + 3, 0, 1, 0);
                        Game.drawText(Game.screenGraphics, "" + (line < 11 ? Match.sides[Game.activeSide].units[line].unitCount : Game.unitTotal) + Texts.getText(398), 118, Game.listScroll + line * 12 + 3, 0, 2, 0);
                    }
                } else {
                    int ownUnit = Game.displayUnit;
                    Assets.panelSprites.sprites.drawSpriteCell(Game.screenGraphics, 19, 0, 64, 27);
                    Game.drawUnitIcon(Game.screenGraphics, ownUnit, 29, 31, 0, false, true);
                    Game.drawText(Game.screenGraphics, Game.unitLabels[ownUnit], 15, 33 + Game.columnsShift[0] - 3, 0, 1, 0);
                    byte otherUnit = Game.unitTypes[Game.partyIds[Match.otherPlayer]];
                    Game.drawUnitIcon(Game.screenGraphics, otherUnit, 89, 31, 0, false, true);
                    Game.drawText(Game.screenGraphics, Game.unitLabels[otherUnit], 111, 33 + Game.columnsShift[0] - 3, 0, 1, 0);
                    Game.drawText(Game.screenGraphics, "" + (Game.swapSides ? Match.sideA.soldiers : Match.sideB.soldiers) + Texts.getText(392) + (Game.swapSides ? Match.sideB.soldiers : Match.sideA.soldiers), 64, 31, 0, 1, 0);
                    int rows = Game.battleMode == 100 ? 10 : (Match.sideA.soldiers + Match.sideB.soldiers > 100 ? 110 : 10 + Game.logCount);
                    if (Game.isSpecial) {
                        rows -= 10;
                    }
                    int logRows = Game.logCount;
                    --Game.listScroll;
                    if (Game.listScroll + rows * 12 < 58) {
                        Game.listScroll = 120 - Game.rowHeights[0] - 2;
                    }
                    for (int line = 0; line < rows; ++line) {
                        int statIndex = line - logRows;
                        if (Game.listScroll + line * 12 < 66 || Game.listScroll + line * 12 > 120 - Game.rowHeights[0] - 2) continue;
                        String text = Texts.getText(statIndex + 225);
                        if (line < logRows) {
                            text = "";
                            if (Game.battleLog[line * 6 + 2] == 0) {
                                for (int player = 0; player < 16; ++player) {
                                    if (Game.battleLog[line * 6 + 1] != Game.stats[0 + player * 12 + 8]) continue;
                                    text += Game.itemNames[0][player] + " ";
                                    break;
                                }
                            } else {
                                text += Game.itemNames[1][Game.battleLog[line * 6 + 1]] + " ";
                            }
                            if (Game.battleLog[line * 6] != Game.battleLog[line * 6 + 2]) {
                                text += Texts.getText(377);
                            }
                            if (Game.battleLog[line * 6 + 3] == -1) {
                                text = text + " 120' " + Texts.getText(179);
                            } else if (Game.battleLog[line * 6 + 3] != -2) {
                                text = text + " " + Game.battleLog[line * 6 + 3] + "'";
                            }
                        }
                        if (line > logRows - 1) {
                            int own = Game.stats2[Match.currentPlayer][statIndex];
                            int other = Game.stats2[Match.otherPlayer][statIndex];
                            if (statIndex == 1) {
                                if (own < Match.sides[Match.currentPlayer].soldiers) {
                                    own = Match.sides[Match.currentPlayer].soldiers;
                                }
                                if (other < Match.sides[1 - Match.currentPlayer].soldiers) {
                                    other = Match.sides[1 - Match.currentPlayer].soldiers;
                                }
                            }
                            if (statIndex == 8 || statIndex == 9) {
                                own = Game.stats2[Match.currentPlayer][statIndex + 2] == 0 ? 0 : 100 * Game.stats2[Match.currentPlayer][statIndex] / Game.stats2[Match.currentPlayer][statIndex + 2];
                                other = Game.stats2[Match.otherPlayer][statIndex + 2] == 0 ? 0 : 100 * Game.stats2[Match.otherPlayer][statIndex] / Game.stats2[Match.otherPlayer][statIndex + 2];
                                if (own > 100) {
                                    own = 100;
                                }
                                if (other > 100) {
                                    other = 100;
                                }
                            }
                            Game.drawText(Game.screenGraphics, "" + own + (statIndex > 7 ? '%' : ' '), 10, Game.listScroll + line * 12, 0, 0, own < other ? 2 : 0);
                            Game.drawText(Game.screenGraphics, "" + other + (statIndex > 7 ? '%' : ' '), 118, Game.listScroll + line * 12, 0, 2, own < other ? 2 : 0);
                        }
                        if (line < logRows) {
                            Game.drawText(Game.screenGraphics, text, Game.battleLog[line * 6 + 2] == 0 ? 15 : 118, Game.listScroll + line * 12, 0, Game.battleLog[line * 6 + 2] == 0 ? 0 : 2, 0);
                            continue;
                        }
                        Game.drawText(Game.screenGraphics, text, 64, Game.listScroll + line * 12, 0, 1, 0);
                    }
                }
                Game.drawInfo();
                Hud.drawPauseMenu(7, true, false);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 230: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.menuItems = new int[]{700, 701};
                    StateRenderer.drawList(Game.screenGraphics, 64, 48, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(75, true, true);
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 231: {
                if (Game.lockedFlag) {
                    Widgets.drawPanel(1, 60, 126, 40, 0xFFFFFF, true);
                    Game.drawCentered(Texts.getText(704), 64, 62, 12, 1, -1);
                    Screen.endFrame();
                }
                // While locked, the frame ends after the notice unless a banner is pending.
                if (Game.lockedFlag && !Game.bannerPending) break;
                if (Game.bannerPending) {
                    Game.bannerPending = false;
                }
                Game.prevUpgradeBase = Game.upgradeBase;
                if (Game.prevState == 101 && Game.needsRedraw) {
                    Game.commitSelection();
                }
                Screen.endFrame();
                if (!Game.skipFrame) {
                    if (Game.fullRedraw || Game.prevState != 3) {
                        Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                        Transitions.animateSlide();
                        Screen.beginFrame();
                    }
                    Game.drawInfo();
                    Game.menuItems = new int[9];
                    for (int item = 0; item < 9; ++item) {
                        Game.menuItems[item] = item + 43;
                    }
                    Widgets.drawPanel(2, 24, 125, 116, 0xFFFFFF, true);
                    for (int item = 0; item < 9; ++item) {
                        Game.itemY = 28 + item * 12;
                        if (item == Game.selectedIndex) {
                            Game.screenGraphics.setColor(9161186);
                            Game.screenGraphics.fillRect(5, Game.itemY, 119, 13);
                        }
                        Game.drawText(Game.screenGraphics, Game.unitLabels[Game.menuItems[item]], 25, Game.itemY += 6, 0, 8, 0);
                        Game.drawUnitIcon(Game.screenGraphics, Game.menuItems[item], 7, Game.itemY - 3, 0, false, true);
                        // A set bit in unlockMask shows the price tag; a clear bit shows icon 702.
                        if ((Game.unlockMask & 1 << item) != 0) {
                            Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 74, 0, 45, Game.itemY - 6);
                            Game.drawText(Game.screenGraphics, "3000 " + Texts.getText(717), 55, Game.itemY, 0, 8, 0);
                            continue;
                        }
                        Game.drawIcon(Game.screenGraphics, 702, 63, Game.itemY, 8, 0);
                    }
                    Game.drawFooter(8552576);
                    if (Game.lockedFlag || (Game.unlockMask & 1 << Game.selectedIndex) == 0) {
                        Hud.drawPauseMenu(701, true, false);
                    } else {
                        Hud.drawPauseMenu(701, true, true);
                    }
                    Game.needsRedraw = false;
                    Game.drawText(Game.screenGraphics, Texts.getText(717) + " : ", 29, 155, 0, 8, 0);
                    break;
                }
                Game.skipFrame = false;
                break;
            }
            case 232: {
                if (Game.fullRedraw || Game.prevState != 3) {
                    Backdrop.drawBackground(!Game.menuActive, Game.menuActive);
                    Transitions.animateSlide();
                    Screen.beginFrame();
                }
                Game.drawInfo();
                Game.menuItems = new int[9];
                for (int item = 0; item < 9; ++item) {
                    Game.menuItems[item] = item + 706;
                }
                Widgets.drawPanel(2, 30, 125, 116, 0xFFFFFF, true);
                for (int item = 0; item < 9; ++item) {
                    Game.itemY = 34 + item * 12;
                    if (item == Game.selectedIndex) {
                        Game.screenGraphics.setColor(9161186);
                        Game.screenGraphics.setClip(0, 0, 128, 160);
                        Game.screenGraphics.fillRect(5, Game.itemY, 119, 13);
                    }
                    Game.itemY += 6;
                    if (Game.tierLocks[item] != 1) {
                        Assets.SpriteRenderer.sprites.drawSpriteCell(Game.screenGraphics, 74, 0, 5, Game.itemY - 5);
                    }
                    // the selected entry scrolls when its text is too wide
                    if (item == Game.selectedIndex && Game.measureText(Texts.getText(Game.menuItems[item])) > 23) {
                        Game.screenGraphics.setClip(5, Game.itemY - 8, 119, 13);
                        Widgets.drawTextLine(Game.menuItems[item], 18, Game.itemY, 0);
                        continue;
                    }
                    Game.screenGraphics.setClip(5, Game.itemY - 8, 119, 13);
                    Game.drawIcon(Game.screenGraphics, Game.menuItems[item], 17, Game.itemY, 8, 0);
                }
                Hud.drawPauseMenu(700, true, false);
                Game.needsRedraw = false;
                Screen.endFrame();
                break;
            }
            case 400: {
                if (!Widgets.drawTitleScreen()) {
                    Game.updateLoading();
                    Screen.endFrame();
                }
                break;
            }
            case 401: {
                Game.updateSplash();
                break;
            }
            case 500: {
                Backdrop.drawBackground(true, false);
                Screen.beginFrame();
                if (Game.needsRedraw) {
                    if (Game.textDirty) {
                        // The text offset is 8 when a second save exists and 9 when it does not.
                        Game.titleText = Texts.getText(268 + Game.pageIndex + (Game.hasSave2 ? 8 : 9));
                        Game.textDirty = false;
                    }
                    Widgets.drawPanel(2, 20, 125, 125, 0xFFFFFF, true);
                    Backdrop.drawMessage(Game.titleText);
                }
                Widgets.drawTextLine(14, 0, 149, 5329233);
                Hud.drawPauseMenu(266, true, true);
                Game.needsRedraw = false;
                if (Game.wasPressed(8448)) {
                    Navigation.goTo(102);
                    Game.needsRedraw = true;
                    break;
                }
                if (!Game.wasPressed(4096)) break;
                Navigation.goTo(Game.returnState);
                break;
            }
            case 2012: {
                Screen.endFrame();
                if (!Game.skipFrame) {
                    Backdrop.drawBackground(true, false);
                    Screen.beginFrame();
                    Game.menuItems = new int[]{65, 31, 32, 34, 33};
                    StateRenderer.drawList(Game.screenGraphics, 64, 35, Game.menuItems.length, Game.selectedIndex, Game.menuItems);
                    Hud.drawPauseMenu(41, true, true);
                    Game.needsRedraw = false;
                    break;
                }
                Game.skipFrame = false;
                break;
            }
        }
        // Advanced once per frame after drawing, so blink checks within a frame are consistent.
        ++Game.animTick;
    }
}
