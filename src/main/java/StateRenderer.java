/*
 * Draws the current game screen once per frame and, for several screens, also reads key presses
 * and changes the selection, scroll position or open screen. drawScreen switches on
 * GameState.screenId and paints the matching menu, list, roster or statistics page into
 * GameState.graphics. drawList is the shared helper that draws a vertical text menu from
 * GameState.menuItems. All state passes through static fields on GameState and BattleState:
 * selectedIndex, scrollIndex, the redraw flags needsRedraw, fullRedraw, listDirty and skipFrame,
 * and the counters frameCount and animTick. Most screens call flush and beginFrame around their
 * drawing, and a set skipFrame makes them skip drawing for one frame and clear the flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Display;

/**
 * Has only static members and keeps no state of its own. The one value it carries from frame to
 * frame is GameState.lastSelectedIndex, which drawList writes and the screen 3 scroll logic reads
 * on the next frame.
 */
final class StateRenderer {
    /**
     * Draws menu rows from a start index up to, but not including, count. Each row is a sprite
     * frame at x 10 with its text centred on x. Because the start is scrollIndex on screens 3 and
     * 101, count is an end index rather than a row total, which is why callers pass 4 +
     * scrollIndex. For example, with scrollIndex 2 and count 6 on screen 3, entries 2 to 5 are
     * drawn at y, y+18, y+36 and y+54. The caller must make sure count does not exceed ids.length.
     */
    private static void drawList(Graphics graphics, int x, int y, int count, int selected, int[] ids) {
        int rowY = y;
        int[] itemIds = ids;
        // Resets the clip to the full 128x160 screen so that a clip left by earlier drawing cannot
        // cut off rows.
        GameState.graphics.setClip(0, 0, 128, 160);
        // Only screens 3 and 101 scroll. On every other screen drawing starts at entry 0, and the
        // rows are laid out from y whatever the scroll value is.
        for (int index = GameState.screenId != 101 && GameState.screenId != 3 ? 0 : GameState.scrollIndex; index < count; ++index) {
            // On screen 101 the fourth entry is hidden unless showSupportLink is set, and rowY is not
            // advanced, so the following rows move up to close the gap.
            if (!GameState.showSupportLink && GameState.screenId == 101 && index == 3) continue;
            // The label baseline sits 7 px below the top of the row frame.
            int labelY = rowY + 5 + 2;
            // Screens 101 and 137 mark the selected row with frame 75. Other screens use frame 2.
            // Unselected rows use frame 0 on every screen.
            if (GameState.screenId != 101 && GameState.screenId != 137) {
                if (index == selected) {
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, 2, 0, 10, rowY);
                } else {
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, 0, 0, 10, rowY);
                }
            } else if (index == selected) {
                SpriteRenderer.sprites.drawFrame(GameState.graphics, 75, 0, 10, rowY);
            } else {
                SpriteRenderer.sprites.drawFrame(GameState.graphics, 0, 0, 10, rowY);
            }
            // Only entry 3 on screen 101 passes 2 instead of 0 as the last argument of
            // drawTextById. Every other label uses 0.
            if (index == 3 && GameState.screenId == 101) {
                GameState.drawTextById(GameState.graphics, itemIds[index], x, labelY, 9, 2);
            } else {
                GameState.drawTextById(GameState.graphics, itemIds[index], x, labelY, 9, 0);
            }
            // Screen 141 packs rows 16 px apart instead of 18. Its four rows from y 25 then land
            // at 25, 41, 57 and 73, above the hint panel that screen places at y 106.
            if (GameState.screenId == 141) {
                rowY += 16;
                continue;
            }
            rowY += 18;
        }
        // Stores GameState.selectedIndex, not the selected parameter, so screen 137 records the
        // real selection even when it passes an adjusted one. On the next frame, screen 3 compares
        // its row with this value to decide whether to scroll.
        GameState.lastSelectedIndex = GameState.selectedIndex;
    }

    /**
     * Runs one frame for the current screen. frameCount is advanced before the switch on every
     * call. animTick is advanced after the switch, except when the screen 3 path returns early. A
     * screenId that matches no case draws nothing, but both counters still advance.
     */
    public static void drawScreen() {
        ++GameState.frameCount;
        switch (GameState.screenId) {
            // Screen 3 builds a menu of 3, 4, 6 or 7 entries, moves the selection and scroll from
            // key masks 1 and 16, acts on key masks 8448 and 4096, and then draws up to four rows
            // with optional scroll markers.
            case 3: {
                // The compact layout applies when battleMode is 99, when BattleState.phase is
                // nonzero, or when stage is 2 or 6. The compact layout drops the three middle
                // entries 155, 153 and 156.
                boolean compactMenu = GameState.battleMode == 99 || BattleState.phase != 0 || GameState.stage == 2 || GameState.stage == 6 || BattleState.phase == 9 && GameScreen.isMatchOver();
                // In stages 2 and 6, text 160 replaces text 157 in the compact list. Both sit at
                // the same position, so they dispatch to the same subIds slot.
                boolean altQuit = GameState.stage == 2 || GameState.stage == 6;
                // 1 when an extra option row is shown at the top of the menu
                int optionRows = 0;
                // A non-null supportUrl other than "0" adds an extra first entry (159), which
                // shifts every later row down by one; optionRows records that shift.
                if (GameState.supportUrl != null && !GameState.supportUrl.equals("0")) {
                    optionRows = 1;
                    if (compactMenu) {
                        // Compact lists keep the extra entry if there is one, then the first entry
                        // 154, one of 157 or 160, and the last entry 158. Full lists keep 154,
                        // 155, 153, 156, 157 and 158 in that order, and the row arithmetic further
                        // down relies on that order.
                        GameState.menuItems = new int[]{159, 154, altQuit ? 160 : 157, 158};
                    } else {
                        GameState.menuItems = new int[]{159, 154, 155, 153, 156, 157, 158};
                    }
                } else if (compactMenu) {
                    GameState.menuItems = new int[]{154, altQuit ? 160 : 157, 158};
                } else {
                    GameState.menuItems = new int[]{154, 155, 153, 156, 157, 158};
                }
                // count is the number of entries actually shown (3, 4, 6 or 7). The scroll rules
                // below act only when it exceeds the four visible rows.
                int count = GameState.menuItems.length;
                // At the very top, key mask 1 jumps to the last entry and scrolls so the last four
                // rows are visible. For example, with 7 entries the selection becomes 6 and
                // scrollIndex becomes 3. This branch skips wrapCursor for the frame. Track 10 is
                // requested only while menuActive is set.
                if (GameState.scrollIndex == 0 && GameState.selectedIndex == 0 && GameState.isPressed(1)) {
                    GameState.selectedIndex = GameState.menuItems.length - 1;
                    GameState.scrollIndex = Math.max(0, count - 4);
                    if (GameState.menuActive) {
                        GameUtil.requestTrack(10);
                    }
                } else if (compactMenu && GameState.isPressed(16) && GameState.selectedIndex == GameState.menuItems.length - 1) {
                    GameState.selectedIndex = 0;
                    if (GameState.menuActive) {
                        GameUtil.requestTrack(10);
                    }
                } else {
                    // In every other case, wrapCursor receives key masks 1 and 16, the current
                    // selection and count, and its result becomes the new selection.
                    GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, count, true);
                }
                // row in the full menu layout; the compact menu skips three rows
                int row = GameState.selectedIndex;
                // Converts a compact index to its full-layout row. For example, compact index 1
                // becomes row 4, so the dispatch below can use a single table. The extra entry and
                // the resume entry are not shifted, because they are shared.
                if (compactMenu && row > optionRows) {
                    row += 3;
                }
                // Runs after the selection has already moved this frame. listDirty makes the list
                // redraw below. The scroll rules apply only when more than four entries exist.
                if (GameState.isPressed(16)) {
                    GameState.listDirty = true;
                    if (count > 4) {
                        GameState.needsRedraw = true;
                        int listRow = compactMenu ? row - 3 : row;
                        // A row equal to count has no entry of its own, so the list returns to the
                        // top.
                        if (listRow == count) {
                            GameState.scrollIndex = 0;
                        }
                        // Scrolls down one row once the selection moves past the fourth visible
                        // slot, or when the row equals the one drawn last frame. For example, with
                        // 7 entries, scrollIndex 0 and the selection moved to 4: 4 > 3 and 4 - 0 >
                        // 3, so scrollIndex becomes 1 and entries 1 to 4 show.
                        if (listRow > 3 && (row - GameState.scrollIndex > 3 || row == GameState.lastSelectedIndex)) {
                            ++GameState.scrollIndex;
                        }
                        // When the selection has wrapped to 0 while the list is scrolled to the
                        // bottom, the scroll returns to the top. With 6 entries and scrollIndex 2,
                        // the check 2 >= 2 with row 0 resets it to 0.
                        if (GameState.scrollIndex >= count - 4 && row == 0) {
                            GameState.scrollIndex = 0;
                        }
                        // Any scroll beyond count - 4 would leave blank rows, so both the
                        // selection and the scroll are reset to the top.
                        if (GameState.scrollIndex > count - 4) {
                            GameState.selectedIndex = 0;
                            GameState.scrollIndex = 0;
                        }
                    }
                } else if (GameState.isPressed(1)) {
                    GameState.listDirty = true;
                    if (count > 4) {
                        GameState.needsRedraw = true;
                        // When the selection has just wrapped to the last entry from an unscrolled
                        // list, scrolling jumps to show the last four. With 6 entries, scrollIndex
                        // becomes 2.
                        if (row == count - 1 && GameState.scrollIndex == 0) {
                            GameState.scrollIndex = count - 4;
                        }
                        // Moves the view up one row while the selection lies in the entries above
                        // the last page. For example, with 7 entries, scrollIndex 3 and row 2, the
                        // check 2 < 3 drops the scroll to 2. Row 5 would leave the scroll alone.
                        if (GameState.scrollIndex > 0 && row >= 0 && row < count - 4) {
                            --GameState.scrollIndex;
                        }
                    }
                } else if (GameState.isPressed(8448)) {
                    GameUtil.requestTrack(9);
                    GameState.fullRedraw = true;
                    GameState.skipFrame = true;
                    // In stages 2 and 6, or when BattleState.phase is 8, the top 12 px strip is
                    // blacked out before leaving.
                    if (GameState.stage == 6 || GameState.stage == 2 || BattleState.phase == 8) {
                        GameState.graphics.setColor(0);
                        GameState.graphics.fillRect(0, 0, 128, 12);
                    }
                    // Every row after the resume entry moves up one more, so indexes line up with
                    // subIds and with the checks below. The extra entry and resume are not shifted.
                    if (row > optionRows) {
                        ++row;
                    }
                    // Row 0 exists only when the extra entry is present, and it opens screen 139.
                    if (row == 0 && optionRows == 1) {
                        Navigator.open(139);
                    } else if (row == optionRows) {
                        GameState.menuActive = false;
                        if (GameState.pendingSound) {
                            GameState.pendingSound = false;
                            GameUtil.requestTrack(2);
                        }
                        GameState.backImage = null;
                    } else {
                        // The index row - (optionRows - 1) is row + 1 - optionRows, so the same
                        // entry reaches the same subIds slot in every layout. For example, entry
                        // 153 is selection 2 without the extra entry: row 2 becomes 3, giving
                        // subIds[4]. With the extra entry it is selection 3: row 3 becomes 4,
                        // giving subIds[4 - 0] = subIds[4].
                        byte target = GameState.subIds[row - (optionRows - 1)];
                        // When taken, this path fires event 4, closes the menu and returns at
                        // once. No screen is opened, and animTick is not advanced this frame.
                        if (compactMenu && optionRows == 1 && row == 4) {
                            GameState.triggerEvent(4);
                            GameState.menuActive = false;
                            if (GameState.pendingSound) {
                                GameState.pendingSound = false;
                                GameUtil.requestTrack(2);
                            }
                            return;
                        }
                        Navigator.open(target);
                        // Rows 5 and 6 without the extra entry, or rows 6 and 7 with it, are the
                        // 157 or 160 entry and the 158 entry. They set subSelection to 0 and 1,
                        // which screen 124 uses to pick its question title.
                        if (row == 6 - (1 - optionRows) || row == 7 - (1 - optionRows)) {
                            GameState.subSelection = row - (6 - (1 - optionRows));
                        }
                    }
                } else if (GameState.isPressed(4096)) {
                    // Any exception from stopSound is swallowed so the rest of the exit sequence
                    // still runs.
                    try {
                        GameUtil.stopSound();
                    }
                    catch (Exception exception) {}
                    GameUtil.requestTrack(9);
                    GameState.resetRequested = true;
                    GameState.fullRedraw = true;
                    GameState.skipFrame = true;
                    GameState.triggerEvent(4);
                    if (GameState.stage != 2 && GameState.stage != 6 && !GameState.isBonusMatch) {
                        GameState.showWarning = true;
                    }
                    // Uses the MIDP Display of the application to vibrate for 10 milliseconds.
                    Display.getDisplay(GloftRF14.app).vibrate(10);
                    GameState.menuActive = false;
                    if (GameState.stage != 6 && GameState.stage != 2 && !GameState.isBonusMatch) {
                        GameState.closeMenu();
                    } else {
                        GameState.graphics.setClip(0, 0, 128, 12);
                        GameState.graphics.setColor(0);
                        GameState.graphics.fillRect(0, 0, 128, 12);
                    }
                }
                // Drawing is skipped only on the frame a confirm or exit set skipFrame. The else
                // branch clears the flag, so the following frame draws again.
                if (!GameState.skipFrame) {
                    if (GameState.needsRedraw) {
                        // beginFrame runs only when needsRedraw, fullRedraw and bannerPending are
                        // all set, so ordinary cursor moves repaint just the list.
                        if (GameState.fullRedraw && GameState.bannerPending) {
                            GameState.beginFrame();
                        }
                    }
                    if (GameState.listDirty) {
                        // The end index is 4 + scrollIndex when more than four entries exist, so
                        // exactly four rows starting at scrollIndex are drawn. For example, with 7
                        // entries and scrollIndex 2, entries 2 to 5 appear at y 47, 65, 83 and
                        // 101.
                        StateRenderer.drawList(GameState.graphics, 65, 47, count > 4 ? 4 + GameState.scrollIndex : count + GameState.scrollIndex, GameState.selectedIndex, GameState.menuItems);
                        GameState.listDirty = false;
                    }
                    // With more than four entries, the two 10x8 boxes above and below the list are
                    // filled, the clip is restored to the full screen, and drawMenuCursor draws
                    // around centre y 84 with gap 34. When playerFormation is 2 it uses centre y
                    // 80 with gap 39.
                    if (count > 4) {
                        GameState.graphics.setColor(13488317);
                        GameState.graphics.fillRect(59, 24, 10, 8);
                        GameState.graphics.fillRect(59, 128, 10, 8);
                        GameState.graphics.setClip(59, 24, 10, 8);
                        GameState.graphics.setClip(59, 128, 10, 8);
                        GameState.graphics.setClip(0, 0, 128, 160);
                        int markerMidY = 84;
                        int markerGap = 34;
                        if (GameState.playerFormation == 2) {
                            markerMidY = 80;
                            markerGap = 39;
                        }
                        HudRenderer.drawMenuCursor(64, markerMidY, markerGap, 0, 0);
                    }
                    // Title bar 210 is drawn once each time bannerPending is raised, and then the
                    // flag is cleared.
                    if (GameState.bannerPending) {
                        HudRenderer.drawTitleBar(210, true, true);
                        GameState.bannerPending = false;
                    }
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                // While turnCounter is within 2 of lastTurn, every frame forces fullRedraw so the
                // next frame repaints completely.
                if (GameState.turnCounter - GameState.lastTurn <= 2) {
                    GameState.fullRedraw = true;
                }
                // The phone shows what was drawn.
                GameState.flush();
                break;
            }
            // Screen 50 advances the replay through HudRenderer2.stepReplay each frame, handles
            // its keys, and draws a bar showing how far readPos has moved from playPos toward
            // writePos. Positions wrap at 1290, as the arithmetic below shows.
            case 50: {
                HudRenderer2.stepReplay();
                // Key masks 64 and 4 only request track 10 here. Their visual effect, changing the
                // arrow frames, is handled in the loop below.
                if (GameState.isPressed(64) || GameState.isPressed(4)) {
                    GameUtil.requestTrack(10);
                }
                boolean visible = true;
                // Key mask 256 flips toggled and requests a reset. Track 10 is requested only
                // while readPos differs from writePos.
                if (GameState.isPressed(256)) {
                    if (GameState.readPos != GameState.writePos) {
                        GameUtil.requestTrack(10);
                    }
                    GameState.fullRedraw = true;
                    GameState.toggled = !GameState.toggled;
                    GameState.resetRequested = true;
                }
                // Key mask 4096 ends the replay. It requests exit and the end of the battle, and
                // clears visible so nothing is drawn on this last frame.
                if (GameState.isPressed(4096)) {
                    GameUtil.requestTrack(9);
                    visible = false;
                    GameState.fullRedraw = true;
                    GameState.toggled = true;
                    GameState.exitRequested = true;
                    BattleState.endRequested = true;
                    GameState.triggerEvent(4);
                    GameState.closeMenu();
                    GameState.resetRequested = true;
                }
                if (!visible) break;
                GameState.fullRedraw = true;
                GameUtil.drawHeader(183);
                // Text 388 is shown on 5 of every 10 frames of animTick, so it blinks.
                if (GameState.animTick % 10 < 5) {
                    GameState.drawText(GameState.graphics, ResourceText.getText(388), 5, 1, 0, 0, 0);
                }
                // Each pass draws one digit label, at x 3 for side 0 and at x 66 for side 1. The
                // two arrow frames are drawn at the same spots on both passes. Holding or pressing
                // key 64 or key 4 swaps in frames 90 or 89 and clears toggled.
                for (int side = 0; side < 2; ++side) {
                    int rightArrow = 84;
                    int leftArrow = 85;
                    if (GameState.isPressed(64) || GameState.isHeld(64)) {
                        rightArrow = 84;
                        leftArrow = 90;
                        GameState.toggled = false;
                    } else if (GameState.isPressed(4) || GameState.isHeld(4)) {
                        rightArrow = 89;
                        GameState.toggled = false;
                    }
                    GameState.drawText(GameState.graphics, side == 0 ? "4" : "6", side == 0 ? 3 : 66, 150, 0, 0, 0);
                    GameState.graphics.setClip(0, 0, 128, 160);
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, rightArrow, 0, 57, 150);
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, leftArrow, 0, 12, 150);
                }
                GameState.graphics.setColor(0xFFFFFF);
                GameState.graphics.drawRect(23, 151, 31, 5);
                GameState.graphics.setColor(228, 140, 6);
                // Each difference that has wrapped past 1290 is unwrapped. For example, with
                // playPos 1200, readPos 50 and writePos 100: filled = 50 + 1290 - 1200 = 140,
                // total = 100 + 1290 - 1200 = 190, and the bar is 140 * 30 / 190 = 22 px of its 30
                // px width.
                int filled = GameState.readPos - GameState.playPos;
                int total = GameState.writePos - GameState.playPos;
                if (filled < 0) {
                    filled = GameState.readPos + 1290 - GameState.playPos;
                }
                // The test includes zero, so writePos equal to playPos counts as a full lap of
                // 1290 rather than a zero divisor.
                if (total <= 0) {
                    total = GameState.writePos + 1290 - GameState.playPos;
                }
                GameState.graphics.fillRect(GameState.barLeft - 2, 152, filled * 30 / total, 4);
                // While the replay is not at writePos, a blinking marker shows frame 82 when
                // toggled and frame 81 otherwise, followed by the label "5".
                if (GameState.readPos != GameState.writePos && GameState.animTick % 10 < 5) {
                    if (GameState.toggled) {
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 82, 0, 75, 152);
                    } else {
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 81, 0, 75, 151);
                    }
                }
                if (GameState.readPos != GameState.writePos) {
                    GameState.drawText(GameState.graphics, "5", 84, 150, 0, 0, 0);
                }
                break;
            }
            // Screen 51 redraws every frame. needsRedraw is forced on, the slide animation
            // advances, and the comparison mask is rebuilt before the line-up and title are drawn.
            case 51: {
                GameState.needsRedraw = true;
                ScreenEffects.animateSlide();
                // Rebuilt every frame: bit n is set when the selected unit's stat n, taken in
                // playerRatingOffsets, is below the focused unit's stat.
                GameState.activeMask = 0;
                if (GameState.cursorSlot != -1) {
                    // unitStats holds 12 entries per slot, so slot s starts at s * 12. For
                    // example, slot 3 starts at 36.
                    int ownBase = 0 + GameState.selectedSlot * 12;
                    int focusBase = 0 + GameState.cursorSlot * 12;
                    for (int stat = 0; stat < 6; ++stat) {
                        if (GameState.unitStats[ownBase + GameState.playerRatingOffsets[stat]] < GameState.unitStats[focusBase + GameState.playerRatingOffsets[stat]]) {
                            // If only stat 2 is lower, activeMask becomes 4. If stats 0 and 5 are
                            // lower, it becomes 33.
                            GameState.activeMask |= (byte)(1 << stat);
                        }
                    }
                }
                if (!GameState.menuActive) {
                    GameState.beginFrame();
                }
                if (GameState.splashImage == null) {
                    // The scratch buffer exists only while the image loads. A failed load leaves
                    // splashImage null, so the load is retried next frame.
                    try {
                        GameState.scratch = new int[486];
                        GameState.splashImage = GameState.loadImage(ResourceText.getText(461), 0);
                        GameState.scratch = null;
                    }
                    catch (Exception exception) {}
                }
                HudRenderer2.drawLineUp();
                GameUtils.drawMessageById(20, 0, 149, 5329233);
                // The title bar's third argument is true only when neither the menu nor the prompt
                // is showing.
                HudRenderer.drawTitleBar(150, true, !GameState.menuActive && !GameState.showPrompt);
                GameState.needsRedraw = false;
                // Game modes 1 and 2 overlay a 126x40 panel carrying text 719 while showPrompt is
                // set.
                if ((GameState.gameMode == 1 || GameState.gameMode == 2) && GameState.showPrompt) {
                    GameUtils.drawPanel(1, 60, 126, 40, 0xFFFFFF, true);
                    GameState.drawCentered(ResourceText.getText(719), 64, 62, 12, 1, -1);
                }
                GameState.flush();
                break;
            }
            // Screen 101 flushes first. It rebuilds its background and four-entry list only on
            // frames where bannerPending is set, and it redraws the list whenever listDirty is
            // set.
            case 101: {
                GameState.flush();
                if (!GameState.skipFrame && GameState.bannerPending) {
                    // On the second frame of animTick, with introPlayed set, chapter 5 requests
                    // track 6. introPlayed is cleared only when sfxEnabled is set.
                    if (GameState.animTick == 1 && GameState.introPlayed) {
                        if (GameState.chapter == 5) {
                            GameUtil.requestTrack(6);
                        }
                        if (GameState.sfxEnabled) {
                            GameState.introPlayed = false;
                        }
                    }
                    GameState.beginFrame();
                    SpriteRenderer.sprites.draw(GameState.graphics, 61, 0, 5, 0, 0, 0);
                    GameState.menuItems = new int[]{28, 43, 35, 36};
                    GameState.visibleCount = 0;
                    int shown = 0;
                    int row = 0;
                    // Counts how many list positions are needed to show four entries. shown counts
                    // the visible entries and visibleCount counts every position visited. With
                    // showSupportLink clear and scrollIndex 0, positions 0 to 2 count, position 3
                    // is hidden and position 4 completes the four, so visibleCount is 5. With the
                    // link shown, it is 4.
                    while (shown < 4) {
                        if (GameState.showSupportLink || row + GameState.scrollIndex != 3) {
                            ++shown;
                        }
                        ++GameState.visibleCount;
                        ++row;
                    }
                    if (GameState.visibleCount < 4) {
                        if (GameState.cornerImages[0] != null) {
                            GameState.graphics.drawImage(GameState.cornerImages[0], 0, 0, 0);
                            GameState.graphics.drawImage(GameState.cornerImages[1], 64, 0, 0);
                        }
                        if (GameState.cornerImages[0] != null) {
                            GameState.graphics.drawImage(GameState.cornerImages[2], 0, 80, 0);
                            GameState.graphics.drawImage(GameState.cornerImages[3], 64, 80, 0);
                        }
                    }
                    HudRenderer.drawTitleBar(-100, true, true);
                    GameState.needsRedraw = false;
                    GameState.bannerPending = false;
                } else {
                    GameState.skipFrame = false;
                }
                if (GameState.listDirty) {
                    // The ternary binds as (visibleCount > 4) ? 4 : (visibleCount + scrollIndex).
                    // With the hidden entry, the end index is 4, so drawList visits entries 0 to
                    // 3, skips entry 3 and shows three rows. Otherwise it shows all four rows from
                    // scrollIndex.
                    StateRenderer.drawList(GameState.graphics, 64, 48, GameState.visibleCount > 4 ? 4 : GameState.visibleCount + GameState.scrollIndex, GameState.selectedIndex, GameState.menuItems);
                    GameState.listDirty = false;
                }
                // soundRequest is a one-shot flag: track 6 is requested once and the flag is
                // cleared.
                if (GameState.soundRequest) {
                    GameUtil.requestTrack(6);
                    GameState.soundRequest = false;
                }
                break;
            }
            // Screen 102 edits match options. Key masks 1 and 16 move between rows. Key masks 64
            // and 4 cycle the value of the selected row. The rows are then drawn with their
            // current values.
            case 102: {
                // Game mode 0 shows all eight option rows. Other modes, and any return to screen
                // 120, show only the first two.
                int count = GameState.gameMode == 0 ? 8 : 2;
                if (GameState.returnState == 120) {
                    count = 2;
                }
                int wrapped = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, count, true);
                GameState.selectedIndex = wrapped;
                if (wrapped == 0) {
                    // Each row wraps its own value over a fixed range: 5, 6, 2, 4, 3, 3, 4 and 6
                    // values for rows 0 to 7.
                    GameState.lengthSetting = HudRenderer.wrapCursor(64, 4, GameState.lengthSetting, 5, false);
                    // For example, if the durations entry is 5, durationMs becomes 5 * 60 * 1000 =
                    // 300000.
                    GameState.durationMs = GameState.durations[GameState.lengthSetting] * 60 * 1000;
                } else if (GameState.selectedIndex == 1) {
                    GameState.optionB = HudRenderer.wrapCursor(64, 4, GameState.optionB, 6, false);
                } else if (GameState.selectedIndex == 2) {
                    GameState.optionC = HudRenderer.wrapCursor(64, 4, GameState.optionC, 2, false);
                } else if (GameState.selectedIndex == 3) {
                    GameState.optionD = HudRenderer.wrapCursor(64, 4, GameState.optionD, 4, false);
                } else if (GameState.selectedIndex == 4) {
                    GameState.optionE = HudRenderer.wrapCursor(64, 4, GameState.optionE, 3, false);
                } else if (GameState.selectedIndex == 5) {
                    GameState.optionF = HudRenderer.wrapCursor(64, 4, GameState.optionF, 3, false);
                } else if (GameState.selectedIndex == 6) {
                    GameState.optionG = HudRenderer.wrapCursor(64, 4, GameState.optionG, 4, false);
                } else if (GameState.selectedIndex == 7) {
                    GameState.optionH = HudRenderer.wrapCursor(64, 4, GameState.optionH, 6, false);
                }
                // The first two settings are copied every frame, so the saved copies follow each
                // change immediately.
                GameState.savedLengthSetting = GameState.lengthSetting;
                GameState.savedB = GameState.optionB;
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.menuItems = new int[]{92, 93, 94, 95, 96, 97, 98, 681};
                    // Centres the panel vertically: with 8 rows, top is 85 - 64 = 21 and the panel
                    // is 122 px tall. With 2 rows, top is 69.
                    int top = 85 - (count << 3);
                    if (GameState.needsRedraw) {
                        GameUtils.drawPanel(2, top, 125, 4 + count * 14 + 6, 0xFFFFFF, true);
                    }
                    for (int item = 0; item < count; ++item) {
                        GameState.itemY = top + 4 + item * 14;
                        if (item == GameState.selectedIndex) {
                            GameState.graphics.setColor(9161186);
                            GameState.graphics.fillRect(5, GameState.itemY, 119, GameState.highlightHeight);
                            HudRenderer.drawMenuCursor(89, GameState.itemY + 3, 28, 1, 1);
                        }
                        // When the screen is not being fully redrawn, only the selected row's
                        // texts are drawn again, on top of its fresh highlight.
                        if (!GameState.needsRedraw && item != GameState.selectedIndex) continue;
                        GameState.drawText(GameState.graphics, ResourceText.getText(GameState.menuItems[item]), 5, top + 7 + item * 14, 0, 0, 0);
                        String value = "";
                        // Most values map to a text id by offset. Rows 3 to 7 reserve their last
                        // value for text 99. For example, optionD 0 to 2 give texts 100 to 102 and
                        // optionD 3 gives 99. optionH 0 to 4 give texts 682 to 686 and optionH 5
                        // gives 99.
                        switch (item) {
                            case 0: {
                                value = value + GameState.durations[GameState.lengthSetting] + " " + ResourceText.getText(439);
                                break;
                            }
                            case 1: {
                                value = ResourceText.getText(106 + GameState.optionB);
                                break;
                            }
                            case 2: {
                                value = ResourceText.getText(197 + GameState.optionC);
                                break;
                            }
                            case 3: {
                                value = ResourceText.getText(GameState.optionD == 3 ? 99 : 100 + GameState.optionD);
                                break;
                            }
                            case 4: {
                                value = ResourceText.getText(GameState.optionE == 2 ? 99 : 112 + GameState.optionE);
                                break;
                            }
                            case 5: {
                                value = ResourceText.getText(GameState.optionF == 2 ? 99 : 114 + GameState.optionF);
                                break;
                            }
                            case 6: {
                                value = ResourceText.getText(GameState.optionG == 3 ? 99 : 116 + GameState.optionG);
                                break;
                            }
                            case 7: {
                                value = ResourceText.getText(GameState.optionH == 5 ? 99 : 682 + GameState.optionH);
                            }
                        }
                        GameState.drawText(GameState.graphics, value, 89, top + 7 + item * 14, 0, 1, 0);
                    }
                    GameUtils.drawMessageById(245, 0, 149, 5329233);
                    // The third argument is false when returning to screen 120, which is the case
                    // that also limits the list to two rows.
                    HudRenderer.drawTitleBar(1, true, GameState.returnState != 120);
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                GameState.flush();
                break;
            }
            // Screen 103 shows either a grouped list of units (showingDraw) or a pick grid with up
            // to two party slots. It also builds the comparison mask and the footer text.
            case 103: {
                // Key masks 2 and 128 only request track 10 here.
                if (GameState.isPressed(2) || GameState.isPressed(128)) {
                    GameUtil.requestTrack(10);
                }
                // rollRequested is consumed once. It moves the view to the page holding
                // partyIds[0].
                if (GameState.rollRequested) {
                    GameState.rollRequested = false;
                    // Converts the selected unit into a page index. Each page holds 4 units in a cup
                    // (competitions 0 to 2) and columnCount / 2 units otherwise.
                    GameState.selectedIndex = GameState.partyIds[0] / (GameState.competitionId <= 2 ? 4 : GameState.columnCount >> 1);
                    if (GameState.gameMode == 1) {
                        // In mode 1 each page holds 4 units, so the first row is page * 4.
                        GameState.scrollBase = GameState.selectedIndex << 2;
                    }
                    if (GameState.gameMode == 2) {
                        // For example, with columnCount 8 (4 per page), page 2 and a previous
                        // scrollBase of 5, scrollBase becomes 2 * 4 + 1 = 9 and selectedColumnBase
                        // becomes 1.
                        GameState.scrollBase = GameState.selectedIndex * (GameState.columnCount >> 1) + GameState.scrollBase % (GameState.columnCount >> 1);
                        GameState.selectedColumnBase = GameState.scrollBase % (GameState.columnCount >> 1);
                    }
                }
                GameState.flush();
                if (!GameState.skipFrame) {
                    String extra = "";
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.activeMask = 0;
                    // Modes 0 and 5 show no status text. Other modes show text 261.
                    GameState.statusTextId = GameState.gameMode == 0 || GameState.gameMode == 5 ? -1 : 261;
                    if (GameState.partyCount > 0 && GameState.gameMode == 0) {
                        for (int stat = 0; stat < 6; ++stat) {
                            // Bit n is set when side 0's teamRatings exceed side 1's for stat n, taken
                            // in teamRatingOffsets.
                            if (GameState.teamRatings[0][GameState.teamRatingOffsets[stat]] <= GameState.teamRatings[1][GameState.teamRatingOffsets[stat]]) continue;
                            // Each stat is tested once, so adding 1 << stat sets the same bits as
                            // OR would. For example, stats 1 and 3 give 10.
                            GameState.activeMask = (byte)(GameState.activeMask + (1 << stat));
                        }
                    }
                    if (GameState.showingDraw) {
                        GameState.statusTextId = 260;
                        GameUtils.drawPanel(1, 48, 126, 82, 0xFFFFFF, true);
                        GameUtils.drawPanel(1, 48, 126, 18, 0xFFFFFF, true);
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 16, 0, 24, 28);
                        // The group letter is 'A' plus the page index, so page 2 is labelled 'C'.
                        HudRenderer.drawLabel(18, 64, 28 + GameState.messageY, ResourceText.getText(GameState.competitionId > 2 ? 32 : 169) + " " + (char)(65 + GameState.selectedIndex), false);
                        GameState.drawTextById(GameState.graphics, 202, 47, 53, 1, 0);
                        GameState.drawTextById(GameState.graphics, 382, 98, 53, 1, 0);
                        int perPage = GameState.competitionId <= 2 ? 4 : GameState.columnCount >> 1;
                        for (int row = GameState.scrollBase; row < 4 + GameState.scrollBase; ++row) {
                            // Maps each displayed row onto a unit on the current page. With 4 per
                            // page, page 1 and scrollBase 4, rows 4 to 7 become units 4 to 7.
                            int unit = row % perPage + perPage * GameState.selectedIndex;
                            // The selected column gets one highlight colour. The previously
                            // selected unit, when highlightPrev is set, gets another.
                            if (unit % perPage == GameState.selectedColumnBase || unit == GameState.lastSelectedIndex && GameState.highlightPrev) {
                                GameState.graphics.setColor(unit % perPage == GameState.selectedColumnBase ? 9161186 : 5123203);
                                GameState.graphics.fillRect(1 + GameState.panelX, 67 + (row - GameState.scrollBase) * 13 + 1, 117, 9);
                            }
                            // The flag of partyIds[0] is hidden on 5 of every 10 frames, so it
                            // blinks. A unit type of -1 draws a plain grey box in place of a flag.
                            if (unit != GameState.partyIds[0] || GameState.animTick % 10 < 5) {
                                if (GameState.unitTypes[unit] != -1) {
                                    GameState.drawTeamFlag(GameState.graphics, GameState.unitTypes[unit], 6, 69 + (row - GameState.scrollBase) * 13, 0, false, true);
                                } else {
                                    GameState.graphics.setClip(0, 0, 128, 160);
                                    GameState.graphics.setColor(3618872);
                                    GameState.graphics.fillRect(6, 69 + (row - GameState.scrollBase) * 13, 10, 7);
                                }
                                GameState.graphics.setColor(0);
                                GameState.graphics.drawRect(5, 69 + (row - GameState.scrollBase) * 13 - 1, 11, 8);
                            }
                            GameState.drawText(GameState.graphics, "" + (GameState.unitTypes[unit] != -1 ? GameState.unitNames[unit] : ResourceText.getText(401)), 47, 69 + (row - GameState.scrollBase) * 13, 0, 1, 0);
                            GameState.drawText(GameState.graphics, "" + (unit == GameState.partyIds[0] ? ResourceText.getText(383) : ResourceText.getText(384)), 98, 69 + (row - GameState.scrollBase) * 13, 0, 1, 0);
                        }
                        // The scroll marker appears only when a page holds other than 4 units.
                        if (perPage != 4) {
                            HudRenderer.drawScrollMarker(-17, 103, 14);
                        }
                        HudRenderer.drawMenuCursor(64, 28 + GameState.detailY, 31, 1, 1);
                    } else {
                        if (GameState.needsRedraw) {
                            GameUtils.drawPanel(0, 10 + GameState.slideOffset, 128, 67, 0xFFFFFF, true);
                            if (GameState.gameMode != 1 && GameState.gameMode != 2 && GameState.gameMode != 5) {
                                SpriteRenderer.sprites.drawFrame(GameState.graphics, 65, 0, 39, 43 + GameState.slideOffset);
                            }
                            // Mode 0 shows two party slots and other modes show one. An empty
                            // second slot, or any unit for which isForSale is true, gets
                            // placeholder texts 402 and 400, a bar of 0, and a -1 flag or an empty
                            // box.
                            for (int member = 0; member < (GameState.gameMode == 0 ? 2 : 1); ++member) {
                                if (GameState.partyCount == 0 && member == 1) {
                                    GameState.graphics.fillRect(6, 54, 10, 7);
                                } else {
                                    GameState.drawTeamFlag(GameState.graphics, !GameScreen.isForSale(GameState.partyIds[member]) ? GameState.partyIds[member] : -1, 6, member == 0 ? 23 : 54, 0, false, true);
                                }
                                GameState.graphics.setClip(0, 0, 128, 160);
                                GameState.drawText(GameState.graphics, GameState.partyCount == 0 && member == 1 || GameScreen.isForSale(GameState.partyIds[member]) ? ResourceText.getText(402) : GameState.unitLabels[GameState.partyIds[member]], 28, member == 0 ? 22 : 53, 0, 1, 0);
                                GameState.drawText(GameState.graphics, GameState.partyCount == 0 && member == 1 || GameScreen.isForSale(GameState.partyIds[member]) ? ResourceText.getText(400) : GameState.formationNames[member], 6, member == 0 ? 33 : 64, 0, 0, 0);
                                int barValue = GameState.partyCount == 0 && member == 1 || GameScreen.isForSale(GameState.partyIds[member]) ? 0 : GameState.sideStrength(member);
                                GameState.drawBar(6, member == 0 ? 45 : 66 + GameState.slideOffset, barValue, 5);
                            }
                            GameScreen.drawCursor(92, 50);
                            if (!GameScreen.isForSale(GameState.partyIds[0])) {
                                GameScreen.drawOutline(92, 50, 3, GameState.teamRatings[0], 0, 1, 197631);
                            }
                            if (GameState.partyCount > 0 && GameState.gameMode != 1 && GameState.gameMode != 2 && !GameScreen.isForSale(GameState.partyIds[1])) {
                                GameScreen.drawOutline(92, 50, 3, GameState.teamRatings[1], 0, 2, 14745636);
                            }
                            GameUtils.drawPanel(0, 77 + GameState.slideOffset, 128, 72 - GameState.slideOffset, 0xFFFFFF, true);
                            // Splits 7 px of height among the palette colours, and the last band
                            // takes the remainder. With 3 colours, bands are 2, 2 and 3 px tall at
                            // y 84, 86 and 88.
                            int bandHeight = 7 / GameState.paletteColors.length;
                            for (int band = 0; band < GameState.paletteColors.length; ++band) {
                                int bandY = 84 + band * bandHeight;
                                if (band == GameState.paletteColors.length - 1) {
                                    bandHeight = 7 - (GameState.paletteColors.length - 1) * bandHeight;
                                }
                                GameState.graphics.setColor(GameState.paletteColors[band]);
                                GameState.graphics.fillRect(0, bandY, 128, bandHeight);
                            }
                            // Each page covers 8 grid columns. Page names come from text 428
                            // onward, and pages above 4 reuse the names from page 5 back, so page
                            // 6 shows text 429.
                            int page = GameState.cursorCol / 8;
                            // When the scroll range spans more than 7, the page name moves with
                            // slideOffset and is flanked by labels "1" and "3" and a cursor.
                            if (GameState.scrollMax - GameState.scrollMin > 7) {
                                String pageName = ResourceText.getText(428 + (page > 4 ? page - 5 : page));
                                GameState.drawText(GameState.graphics, pageName, 64, 82 + GameState.slideOffset, 0, 1, 0);
                                GameState.drawText(GameState.graphics, "1", 21, 82 + GameState.slideOffset, 0, 1, 0);
                                GameState.drawText(GameState.graphics, "3", 104, 82 + GameState.slideOffset, 0, 1, 0);
                                HudRenderer.drawMenuCursor(64, 63 + GameState.rowHeights[1] + 20 + GameState.slideOffset, 53, 1, 1);
                            } else {
                                String pageName = ResourceText.getText(428 + (page > 4 ? page - 5 : page));
                                GameState.drawText(GameState.graphics, pageName, 64, 91, 0, 1, 0);
                            }
                            // Draws the 4x8 cells of the current page, 15 px apart across and 11
                            // px down. Empty cells hold -1 and are skipped.
                            for (int gridRow = 0; gridRow < 4; ++gridRow) {
                                for (int gridCol = 0; gridCol < 8; ++gridCol) {
                                    byte unit = GameState.grid[gridRow][(page << 3) + gridCol];
                                    if (unit == -1) continue;
                                    GameState.drawTeamFlag(GameState.graphics, !GameScreen.isForSale(unit) ? unit : -1, 6 + gridCol * 15, 95 + gridRow * 11 + GameState.rowOffsetY, 0, false, true);
                                }
                            }
                        }
                        // While fewer than two units are picked, the grid cursor is drawn on 6 of
                        // every 7 frames, and its colour alternates every 2 frames. One colour
                        // pair is used for the first pick and another for the second.
                        if (GameState.partyCount < 2 && GameState.animTick % 7 < 6) {
                            if (GameState.partyCount == 0) {
                                GameState.graphics.setColor(GameState.animTick % 4 < 2 ? 16711680 : 16776960);
                            } else {
                                GameState.graphics.setColor(GameState.animTick % 4 < 2 ? 65535 : 16737792);
                            }
                            GameState.graphics.setClip(0, 0, 128, 160);
                            GameState.graphics.drawRect(4 + GameState.cursorCol % 8 * 15, 93 + GameState.cursorRow * 11 + GameState.rowOffsetY, 13, 10);
                        }
                    }
                    // The cell under the cursor decides whether text 350 is appended to the
                    // footer.
                    byte cell = GameState.grid[GameState.cursorRow][GameState.cursorCol];
                    String backLabel = ResourceText.getText(255);
                    String status;
                    if (GameState.showHelp) {
                        status = extra + ResourceText.getText(!GameState.showingDraw && GameState.competitionId != 1 ? 244 : 243);
                    } else {
                        status = extra + (!GameState.showingDraw && (GameState.gameMode == 0 || GameState.gameMode == 5) ? "" : backLabel) + "  " + (GameState.showingDraw ? "" : ResourceText.getText(GameState.competitionId == 1 ? 243 : 244)) + "   " + (GameState.statusTextId != -1 ? ResourceText.getText(GameState.statusTextId) : "") + extra;
                    }
                    if (GameScreen.isForSale(cell)) {
                        status += "   " + ResourceText.getText(350);
                    }
                    GameUtils.drawMessage(status, 0, 150, 5329233);
                    // The title bar's third argument is false only when a party unit is for sale
                    // and either competitionId is not 0 or 3, or this is a bonus match.
                    if (!GameScreen.isForSale(GameState.partyIds[0]) && !GameScreen.isForSale(GameState.partyIds[1])) {
                        if (GameState.showingDraw) {
                            HudRenderer.drawTitleBar(435, true, true);
                        } else {
                            HudRenderer.drawTitleBar(2, true, true);
                        }
                    } else if (GameState.competitionId != 0 && GameState.competitionId != 3 || GameState.isBonusMatch) {
                        HudRenderer.drawTitleBar(2, true, false);
                    } else {
                        HudRenderer.drawTitleBar(2, true, true);
                    }
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                break;
            }
            // Screen 104 shows the two sides before a match: names, flags, strength bars, palette
            // bands and the two animated avatars facing each other.
            case 104: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.itemY = 65;
                    if (GameState.needsRedraw) {
                        GameUtils.drawPanel(0, 14 + GameState.titleX, 128, 59 + GameState.titleY, 0xFFFFFF, true);
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 65, 0, 58, 39);
                        GameState.drawText(GameState.graphics, GameState.sideNames[BattleState.currentPlayer], 27, 43, 0, 1, 0);
                        GameState.drawText(GameState.graphics, GameState.sideNames[1 - BattleState.currentPlayer], 99, 43, 0, 1, 0);
                        // In mode 0, partyIds hold unit ids that are used directly. In other modes
                        // they index unitTypes. currentPlayer's side is always drawn on the left.
                        GameState.drawTeamFlag(GameState.graphics, GameState.gameMode == 0 ? GameState.partyIds[BattleState.currentPlayer] : GameState.unitTypes[GameState.partyIds[BattleState.currentPlayer]], 23, 33, 0, false, true);
                        GameState.drawTeamFlag(GameState.graphics, GameState.gameMode == 0 ? GameState.partyIds[1 - BattleState.currentPlayer] : GameState.unitTypes[GameState.partyIds[1 - BattleState.currentPlayer]], 96, 33, 0, false, true);
                        for (int side = 0; side < 2; ++side) {
                            // The bars sit at x 2 for the left side and x 74 for the right side.
                            GameState.drawBar(-36 + side * 72 + 38, 23 + GameState.slideOffset + 20, GameState.sideStrength((side + BattleState.currentPlayer) % 2), 5);
                        }
                    }
                    GameUtils.drawPanel(0, 94, 128, 38, 0xFFFFFF, true);
                    GameState.graphics.setColor(0);
                    GameState.graphics.fillRect(63, 94, 1, 38);
                    GameState.graphics.setColor(0);
                    GameState.graphics.setColor(7380258);
                    GameState.graphics.fillRect(12, 99, 39, 28);
                    GameState.graphics.fillRect(75, 99, 39, 28);
                    int total = GameState.totalHeight;
                    // Splits totalHeight among the palette colours starting at y 74, and the last
                    // band takes the remainder.
                    int bandHeight = total / GameState.paletteColors.length;
                    for (int band = 0; band < GameState.paletteColors.length; ++band) {
                        int bandY = 74 + band * bandHeight;
                        if (band == GameState.paletteColors.length - 1) {
                            bandHeight = total - (GameState.paletteColors.length - 1) * bandHeight;
                        }
                        GameState.graphics.setColor(GameState.paletteColors[band]);
                        GameState.graphics.fillRect(0, bandY, 128, bandHeight);
                    }
                    GameState.itemY = 63 + GameState.rowHeights[1] + 5;
                    HudRenderer.drawMenuCursor(64, GameState.itemY + 13, 53, 1, 1);
                    GameState.itemY += 6;
                    // playerSideBits is read as two bits: / 2 gives the high bit and % 2 the low
                    // bit. swapSides decides which bit labels the left side. For example, a value
                    // of 2 gives text 140 on one side and text 139 on the other.
                    GameState.drawTextById(GameState.graphics, 139 + (GameState.swapSides ? GameState.playerSideBits / 2 : GameState.playerSideBits % 2), 28, GameState.itemY + GameState.bottomOffset, 9, 0);
                    GameState.drawTextById(GameState.graphics, 139 + (GameState.swapSides ? GameState.playerSideBits % 2 : GameState.playerSideBits / 2), 100, GameState.itemY + GameState.bottomOffset, 9, 0);
                    Assets.avatar.animating = true;
                    Assets.avatar.update();
                    // The expression steps through 0 to 7 every 50 ticks. Values 5 to 7 fold back
                    // to 3 to 1 and mirror the avatar, so frames 64 to 68 play forward and back.
                    // At animTick 150, (150 + 200) % 400 / 50 = 7, giving pose 1 mirrored.
                    int pose = (GameState.animTick + 200) % 400 / 50;
                    if (pose > 4) {
                        pose = 8 - pose;
                        Assets.avatar.mirrored = true;
                    } else {
                        Assets.avatar.mirrored = false;
                    }
                    Assets.avatar.setFrame(pose + 64, false);
                    Assets.avatar.drawable.drawFacing(GameState.graphics, 29, 122, Assets.avatar.mirrored, Assets.avatar.palette, Assets.avatar.tint, BattleState.currentPlayer);
                    // The second avatar is drawn with the opposite mirroring, so the two face each
                    // other.
                    Assets.avatar.drawable.drawFacing(GameState.graphics, 99, 122, !Assets.avatar.mirrored, Assets.avatar.palette, Assets.avatar.tint, BattleState.otherPlayer);
                    GameUtils.drawMessage(ResourceText.getText(423), 0, 149, 5329233);
                    HudRenderer.drawTitleBar(3, true, true);
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                break;
            }
            // Screen 105 shows two rows, a formation name and a style text, over a preview that is
            // rebuilt on redraw frames.
            case 105: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    // Arriving from screen 102 on a redraw frame commits the selection before
                    // anything is drawn.
                    if (GameState.prevState == 102 && GameState.needsRedraw) {
                        GameState.commitSelection();
                    }
                    // The background is kept only when coming from screen 3 without fullRedraw.
                    if (GameState.fullRedraw || GameState.prevState != 3) {
                        GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                        GameState.beginFrame();
                    }
                    if (GameState.needsRedraw) {
                        GameUtils.setViewport(47, 55, 32, 88, true);
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 57, 0, 63, 127);
                        // The shift binds after the subtraction, so the index is 3 + ((cursorTick
                        // - 5) >> 1). Values of cursorTick from -1 to 10 stay inside the six
                        // entries. For example, 5 gives 0, 9 gives -4, and 0 gives 4 through the
                        // rounding-down shift of -5.
                        GameState.shakeOffset = new int[]{4, 0, 2, 0, -2, -4}[3 + (GameState.cursorTick - 5 >> 1)];
                        GameUtils.refreshAll();
                        GameUtils.drawPanel(1, 21, 126, 34, 0xFFFFFF, true);
                    } else {
                        // On frames without a full redraw, only the panel interior is cleared.
                        GameState.graphics.setColor(0xFFFFFF);
                        GameState.graphics.fillRect(2, 22, 124, 32);
                    }
                    for (int item = 0; item < 2; ++item) {
                        GameState.itemY = 25 + item * 14;
                        if (item == GameState.selectedIndex) {
                            GameState.graphics.setColor(9161186);
                            GameState.graphics.fillRect(2, GameState.itemY, 124, 12);
                            // The selected row's label uses 18 at x 93. The others use 17 at x 94.
                            HudRenderer.drawLabel(18, 93, GameState.itemY + 1, item == 0 ? GameState.formationNames[0] : ResourceText.getText(143 + GameState.styleIndex), true);
                        } else {
                            HudRenderer.drawLabel(17, 94, GameState.itemY + 1, item == 0 ? GameState.formationNames[0] : ResourceText.getText(143 + GameState.styleIndex), true);
                        }
                        GameState.drawTextById(GameState.graphics, item == 0 ? 11 : 13, 3, GameState.itemY + 2, 0, 0);
                    }
                    GameUtils.drawMessage(ResourceText.getText(424), 0, 149, 5329233);
                    HudRenderer.drawTitleBar(151, true, !GameState.menuActive);
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                break;
            }
            // Screen 106 shows either a scrolling squad list when sprite data and teamSheet exist,
            // or the score and a scrolling list of match events followed by statistic comparisons.
            case 106: {
                GameState.statusTextId = -1;
                GameScreen.drawBackground(true, GameState.battleMode == 1);
                GameState.beginFrame();
                GameUtils.drawPanel(1, 22, 126, 34, 0xFFFFFF, true);
                GameUtils.drawPanel(1, 62, 126, 64, 0xFFFFFF, true);
                GameState.drawInfo();
                if (!GameState.isBonusMatch && GameState.teamSheet != null) {
                    GameState.statusTextId = 259;
                }
                if (GameState.hasSpriteData && GameState.teamSheet != null) {
                    HudRenderer.drawLabel(18, 64, 30, GameState.sideNames[GameState.activeSide], false);
                    GameState.drawTeamFlag(GameState.graphics, GameState.activeSide, 14, 31, 0, true, true);
                    HudRenderer.drawMenuCursor(84, 31, 31, 4, 1);
                    // The list scrolls up one pixel per frame. With capacityBonus 0, side 0 has 14
                    // rows, so the list restarts at 130 - rowHeights[0] - 2 once listScroll + 168
                    // falls below 58.
                    --GameState.listScroll;
                    int rows = 11 + (GameState.activeSide == 0 ? 3 - GameState.capacityBonus : 0);
                    if (GameState.listScroll + rows * 12 < 58) {
                        GameState.listScroll = 130 - GameState.rowHeights[0] - 2;
                    }
                    // Builds a slot order that starts as the identity and, for side 0 only, swaps
                    // each used equipSlots entry with the entry three places later. Names are then
                    // read through this order.
                    byte[] order = new byte[16];
                    for (int slot = 0; slot < 16; ++slot) {
                        order[slot] = (byte)slot;
                    }
                    for (int slot = 0; slot < 3; ++slot) {
                        if (GameState.equipSlots[slot] == -1 || GameState.activeSide != 0) continue;
                        byte swapped = order[GameState.equipSlots[slot]];
                        order[GameState.equipSlots[slot]] = order[GameState.equipSlots[slot + 3]];
                        order[GameState.equipSlots[slot + 3]] = swapped;
                    }
                    for (int line = 0; line < rows; ++line) {
                        // Only rows whose y falls between 66 and 120 - rowHeights[0] - 2 are
                        // drawn, which keeps text inside the lower panel.
                        if (GameState.listScroll + line * 12 < 66 || GameState.listScroll + line * 12 > 120 - GameState.rowHeights[0] - 2) continue;
                        GameState.drawText(GameState.graphics, "" + (line + 1), 10, GameState.listScroll + line * 12 + 3, 0, 0, 0);
                        GameState.drawText(GameState.graphics, line < 11 ? ResourceText.getText(184 + BattleState.teams[GameState.activeSide].units[line].unitType) : ResourceText.getText(397), 23, GameState.listScroll + line * 12 + 3, 0, 0, 0);
                        GameState.drawText(GameState.graphics, GameState.slotNames[GameState.activeSide][order[line < 11 ? line : GameState.equipSlots[line - 11]]], 64, GameState.listScroll + line * 12 + 3, 0, 1, 0);
                        GameState.drawText(GameState.graphics, "" + (line < 11 ? BattleState.teams[GameState.activeSide].units[line].unitCount : GameState.unitTotal) + ResourceText.getText(398), 118, GameState.listScroll + line * 12 + 3, 0, 2, 0);
                    }
                } else {
                    int ownUnit = GameState.gameMode == 0 ? GameState.partyIds[BattleState.currentPlayer] : GameState.unitTypes[GameState.partyIds[BattleState.currentPlayer]];
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, 19, 0, 64, 27);
                    if (GameState.battleMode == 1) {
                        GameState.prepareUnit(BattleState.currentPlayer, 29);
                        GameState.drawText(GameState.graphics, GameState.unitCardNames[BattleState.currentPlayer], 15, 33 + GameState.columnsShift[0] - GameState.shiftY, 0, 1, 0);
                    } else {
                        GameState.drawTeamFlag(GameState.graphics, ownUnit, 29, 32, 0, false, true);
                        GameState.drawText(GameState.graphics, GameState.unitLabels[ownUnit], 15, 33 + GameState.columnsShift[0] - GameState.shiftY - 1, 0, 1, 0);
                    }
                    int otherUnit = GameState.gameMode == 0 ? GameState.partyIds[BattleState.otherPlayer] : GameState.unitTypes[GameState.partyIds[BattleState.otherPlayer]];
                    if (GameState.battleMode == 1) {
                        GameState.prepareUnit(1 - BattleState.currentPlayer, 89);
                        GameState.drawText(GameState.graphics, GameState.unitCardNames[1 - BattleState.currentPlayer], 111, 33 + GameState.columnsShift[0] - GameState.shiftY, 0, 1, 0);
                    } else {
                        GameState.drawTeamFlag(GameState.graphics, otherUnit, 89, 32, 0, false, true);
                        GameState.drawText(GameState.graphics, GameState.unitLabels[otherUnit], 111, 33 + GameState.columnsShift[0] - GameState.shiftY - 1, 0, 1, 0);
                    }
                    GameState.drawText(GameState.graphics, "" + (GameState.swapSides ? BattleState.enemyTeam.goals : BattleState.playerTeam.goals) + " " + ResourceText.getText(392) + " " + (GameState.swapSides ? BattleState.playerTeam.goals : BattleState.enemyTeam.goals), 64, 31, 0, 1, 0);
                    // Ten statistic lines follow the logged events. More than 100 total goals uses
                    // 110 lines. battleMode 100 shows only the 10 statistic lines. A bonus match
                    // removes 10 lines.
                    int rows = GameState.battleMode == 100 ? 10 : (BattleState.playerTeam.goals + BattleState.enemyTeam.goals > 100 ? 110 : 10 + GameState.logCount);
                    if (GameState.isBonusMatch) {
                        rows -= 10;
                    }
                    int logRows = GameState.logCount;
                    --GameState.listScroll;
                    if (GameState.listScroll + rows * 12 < 58) {
                        GameState.listScroll = 120 - GameState.rowHeights[0] - 2;
                    }
                    // the first logRows lines are match events, the rest compare statistics
                    for (int line = 0; line < rows; ++line) {
                        int statIndex = line - logRows;
                        if (GameState.listScroll + line * 12 < 66 || GameState.listScroll + line * 12 > 120 - GameState.rowHeights[0] - 2) continue;
                        String text = ResourceText.getText(statIndex + 225);
                        // Each event takes six consecutive battleLog entries. This code reads
                        // entry 0, entry 1 (a player id), entry 2 (a side) and entry 3 (a minute).
                        int eventSide = GameState.battleLog[line * 6 + 2];
                        if (line < logRows) {
                            text = "";
                            if (GameState.battleLog[line * 6 + 2] == 0) {
                                // For side 0, the name comes from the first slot whose unitStats
                                // entry 8 equals the logged id. If no slot matches, no name is
                                // added.
                                for (int player = 0; player < 16; ++player) {
                                    if (GameState.battleLog[line * 6 + 1] != GameState.unitStats[0 + player * 12 + 8]) continue;
                                    text += GameState.slotNames[0][player] + " ";
                                    break;
                                }
                            } else {
                                text += GameState.slotNames[1][GameState.battleLog[line * 6 + 1]] + " ";
                            }
                            // When entries 0 and 2 differ, text 377 is appended, and the line is
                            // aligned to the side chosen by swapSides rather than the logged side.
                            if (GameState.battleLog[line * 6] != GameState.battleLog[line * 6 + 2]) {
                                eventSide = GameState.swapSides ? BattleState.otherPlayer : BattleState.currentPlayer;
                                text += ResourceText.getText(377);
                            }
                            // A minute of -1 prints 120' plus text 179, a minute of -2 prints no
                            // minute, and any other value prints as N'.
                            if (GameState.battleLog[line * 6 + 3] == -1) {
                                text = text + " 120' " + ResourceText.getText(179);
                            } else if (GameState.battleLog[line * 6 + 3] != -2) {
                                text = text + " " + GameState.battleLog[line * 6 + 3] + "'";
                            }
                        }
                        if (line > logRows - 1) {
                            int own = GameState.matchStats[BattleState.currentPlayer][statIndex];
                            int other = GameState.matchStats[BattleState.otherPlayer][statIndex];
                            // Statistic 1 is raised to at least the team's goal count.
                            if (statIndex == 1) {
                                if (own < BattleState.teams[BattleState.currentPlayer].goals) {
                                    own = BattleState.teams[BattleState.currentPlayer].goals;
                                }
                                if (other < BattleState.teams[1 - BattleState.currentPlayer].goals) {
                                    other = BattleState.teams[1 - BattleState.currentPlayer].goals;
                                }
                            }
                            // Statistics 8 and 9 become percentages of statistic 10 or 11, with 0
                            // when the divisor is 0 and a cap of 100. For example, 7 of 10 gives
                            // 70.
                            if (statIndex == 8 || statIndex == 9) {
                                own = GameState.matchStats[BattleState.currentPlayer][statIndex + 2] == 0 ? 0 : 100 * GameState.matchStats[BattleState.currentPlayer][statIndex] / GameState.matchStats[BattleState.currentPlayer][statIndex + 2];
                                other = GameState.matchStats[BattleState.otherPlayer][statIndex + 2] == 0 ? 0 : 100 * GameState.matchStats[BattleState.otherPlayer][statIndex] / GameState.matchStats[BattleState.otherPlayer][statIndex + 2];
                                if (own > 100) {
                                    own = 100;
                                }
                                if (other > 100) {
                                    other = 100;
                                }
                            }
                            // Statistics above 7 get a '%' sign. The larger of the two values is
                            // drawn with last argument 2.
                            GameState.drawText(GameState.graphics, "" + own + (statIndex > 7 ? '%' : ' '), 10, GameState.listScroll + line * 12, 0, 0, own > other ? 2 : 0);
                            GameState.drawText(GameState.graphics, "" + other + (statIndex > 7 ? '%' : ' '), 118, GameState.listScroll + line * 12, 0, 2, own < other ? 2 : 0);
                        }
                        if (line < logRows) {
                            GameState.drawText(GameState.graphics, text, eventSide == BattleState.currentPlayer ? 10 : 118, GameState.listScroll + line * 12, 0, eventSide == BattleState.currentPlayer ? 0 : 2, 0);
                            continue;
                        }
                        GameState.drawText(GameState.graphics, text, 64, GameState.listScroll + line * 12, 0, 1, 0);
                    }
                }
                if (GameState.battleMode != 1) {
                    GameUtils.drawMessageById(GameState.statusTextId != -1 ? GameState.statusTextId : 14, 0, 149, 5329233);
                    // The money line appears in modes 1 and 2, and in mode 0 outside bonus matches
                    // during stage 0.
                    if (GameState.gameMode == 1 || GameState.gameMode == 2 || GameState.gameMode == 0 && !GameState.isBonusMatch && GameState.stage == 0) {
                        GameUtils.drawMessage(ResourceText.getText(718) + " " + GameState.money + " " + ResourceText.getText(717), 0, 132, 999);
                    }
                }
                HudRenderer.drawTitleBar(8, false, true);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            // Rewinds the replay to its start and opens screen 50, whose bar then begins empty.
            case 107: {
                GameState.exitRequested = true;
                GameState.readPos = GameState.playPos;
                Navigator.open(50);
                break;
            }
            case 110: {
                GameState.flush();
                // skipNext consumes exactly one frame, drawing nothing after the flush.
                if (GameState.skipNext) {
                    GameState.skipNext = false;
                    break;
                }
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    if (GameState.needsRedraw) {
                        GameUtils.drawPanel(2, 74, 124, 69, 0xFFFFFF, true);
                        // Without a continue option, only entry 0 exists, so the selection is
                        // forced back to it.
                        if (!GameState.canContinue || GameState.unitCount < 0) {
                            GameState.selectedIndex = 0;
                        }
                        if (GameState.selectedIndex == 0) {
                            if (GameState.canContinue && GameState.unitCount >= 0) {
                                // Competitions below 3 use text 214 and the rest use 216.
                                GameState.drawTextById(GameState.graphics, 214 + ((GameState.competitionId < 3 ? 0 : 1) << 1), 64, 84, 1, 0);
                                GameState.drawTextById(GameState.graphics, 218, 64, 94, 1, 0);
                                GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(219), 104), 64, 104, 12, 1, -1);
                            } else {
                                GameState.drawTextById(GameState.graphics, 214 + ((GameState.competitionId < 3 ? 0 : 1) << 1), 64, 94, 1, 0);
                            }
                        } else if (GameState.canContinue && GameState.unitCount >= 0) {
                            GameState.drawTeamFlag(GameState.graphics, GameState.unitTypes[GameState.partyIds[0]], 35, 93 + GameState.rowHeights[0] - GameState.columnsShift[0] - 7, 0, false, true);
                            Navigator.open(0, GameState.unitTypes[GameState.partyIds[0]], 0);
                            GameState.drawText(GameState.graphics, GameState.sideNames[0], 61, 93, 0, 0, 0);
                        } else {
                            GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(215 + ((GameState.competitionId < 3 ? 0 : 1) << 1)), 104), 64, 94, 12, 1, -1);
                        }
                    }
                    // The second entry, 162, exists only when canContinue is set and unitCount is
                    // not negative.
                    GameState.menuItems = GameState.canContinue && GameState.unitCount >= 0 ? new int[]{161, 162} : new int[]{161};
                    StateRenderer.drawList(GameState.graphics, 64, 36, GameState.canContinue && GameState.unitCount >= 0 ? 2 : 1, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(64 + GameState.competitionId, true, GameState.unitCount != -1 && GameState.canContinue || GameState.selectedIndex == 0);
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 111: 
            case 122: {
                GameState.flush();
                break;
            }
            case 112: {
                GameState.beginFrame();
                GameUtils.drawPanel(1, 28, 126, 98, 0xFFFFFF, true);
                ++GameState.introTimer;
                GameState.drawInfo();
                HudRenderer.drawTitleBar(200, false, true);
                // Text 64 + competitionId names the competition here, as it also does in the title
                // bar of screen 110.
                GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(403) + ResourceText.getText(64 + GameState.competitionId) + ResourceText.getText(404), 118), 64, 60, 20, 1, -1);
                GameState.flush();
                break;
            }
            case 113: {
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                GameHud.drawVictory();
                GameState.drawInfo();
                // Counts frames via introTimer (drawVictory advances it); after 55, it plays scene 0
                // and switches the footer.
                if (GameState.introTimer < 55) {
                    HudRenderer.drawTitleBar(438, false, false);
                } else {
                    GameUtil.requestTrack(0);
                    HudRenderer.drawTitleBar(38, false, true);
                }
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            case 114: 
            case 126: {
                GameScreen.drawBackground(true, false);
                if (GameState.needBgRedraw) {
                    GameState.beginFrame();
                }
                GameState.statusTextId = -1;
                // A battle step runs while levels are pending and units or leftovers remain.
                // Otherwise a skirmish runs when unitCount is below 3, in mode 2, or on screen
                // 126. Any other case ends the round. Both battle and skirmish set needBgRedraw so
                // the next frame calls beginFrame.
                if (GameState.pendingLevels > 0 && (GameState.unitCount > 0 || GameState.hasLeftovers)) {
                    BattleState.runBattle();
                    GameState.needBgRedraw = true;
                } else if (GameState.unitCount < 3 || GameState.gameMode == 2 || GameState.screenId == 126) {
                    BattleState.runSkirmish();
                    if (GameState.isPressed(8448)) {
                        GameUtil.requestTrack(9);
                    }
                    GameState.needBgRedraw = true;
                } else {
                    GameState.endRound();
                }
                if (GameState.unitCount > 0 || GameState.hasLeftovers) {
                    GameUtils.drawMessage(ResourceText.getText(259) + " - " + ResourceText.getText(14) + " " + (GameState.statusTextId != -1 ? ResourceText.getText(GameState.statusTextId) : ""), 0, 149, 5329233);
                }
                // Competitions up to 2 use title 5 and the others use title 6. Screen 126 passes
                // false as the second argument.
                HudRenderer.drawTitleBar(5 + (GameState.competitionId <= 2 ? 0 : 1), GameState.screenId != 126, true);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            case 115: {
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                HudRenderer2.drawMatchList();
                HudRenderer.drawTitleBar(8, false, true);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            // Same page as screen 115, but with the competition title and the second argument
            // true.
            case 116: {
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                HudRenderer2.drawMatchList();
                HudRenderer.drawTitleBar(5 + (GameState.competitionId <= 2 ? 0 : 1), true, true);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            case 119: {
                // Restarts track 6 whenever it is not the track currently playing.
                if (!SoundPlayer.isPlaying() || SoundPlayer.currentTrack != 6) {
                    GameUtil.requestTrack(6);
                }
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameScreen.drawFrame(278);
                    GameState.drawInfo();
                    HudRenderer.drawTitleBar(38, true, false);
                    // The shift binds after the addition, so the gap is (72 + footerY) >> 1. A
                    // footerY of 8 gives 40.
                    HudRenderer.drawMenuCursor(64, 80, 72 + GameState.footerY >> 1, 0, 0);
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                if (GameState.screenId != 124 && GameState.turnCounter - GameState.lastTurn <= 2) {
                    GameState.needsRedraw = true;
                    GameState.fullRedraw = true;
                }
                break;
            }
            case 120: {
                // The vibration row shows the current setting, copied on every frame.
                GameState.vibrationShown = GameState.vibrationEnabled;
                if (GameState.prevState == 101 && GameState.needsRedraw) {
                    GameState.commitSelection();
                }
                GameState.flush();
                if (!GameState.skipFrame) {
                    // The full repaint clears fullRedraw itself, so it happens once per request.
                    if (GameState.fullRedraw) {
                        GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                        ScreenEffects.animateSlide();
                        GameState.beginFrame();
                        GameState.fullRedraw = false;
                    }
                    if (GameState.needsRedraw) {
                        GameState.drawInfo();
                    }
                    boolean compactMenu = GameState.stage == 2 || GameState.stage == 6 || GameState.isBonusMatch;
                    // Seven rows appear when the menu is not active. Otherwise two rows appear in
                    // the compact case (stage 2, stage 6 or a bonus match) and three in other
                    // cases.
                    int count = GameState.menuActive ? (compactMenu ? 2 : 3) : 7;
                    GameState.menuItems = new int[count];
                    for (int item = 0; item < count; ++item) {
                        // Text ids skip 71 except in row 0 of the full list. The full list reads
                        // 70, 72, 73, 74, 75, 76, 77, and the compact list reads 72, 73.
                        GameState.menuItems[item] = item + 70 + (compactMenu ? 2 : (item > 0 ? 1 : 0));
                    }
                    int top = 80 - (count << 3);
                    GameUtils.drawPanel(2, top, 125, 4 + count * 14 + 4, 0xFFFFFF, true);
                    for (int item = 0; item < count; ++item) {
                        GameState.itemY = top + 4 + item * 14;
                        if (item == GameState.selectedIndex) {
                            GameState.graphics.setColor(9161186);
                            GameState.graphics.fillRect(5, GameState.itemY, 119, 13);
                        }
                        if (item < (compactMenu ? 2 : 3) && item == GameState.selectedIndex) {
                            HudRenderer.drawMenuCursor(95, GameState.itemY + GameState.iconOffset, 14, 1, 1);
                        }
                        // itemY is advanced by 6 inside the call, and the toggle text after it
                        // uses the updated value.
                        GameState.drawTextById(GameState.graphics, GameState.menuItems[item], 5, GameState.itemY += 6, 8, 0);
                        if (item >= (compactMenu ? 2 : 3)) continue;
                        // In the full list, rows 0 to 2 show vibrationShown, sfxEnabled and
                        // musicEnabled. In the compact list, rows 0 and 1 show sfxEnabled and
                        // musicEnabled. Text 211 marks a set flag and 212 a clear one.
                        boolean enabled = item == 0 && (compactMenu ? GameState.sfxEnabled : GameState.vibrationShown) || item == 1 && (compactMenu ? GameState.musicEnabled : GameState.sfxEnabled) || item == 2 && GameState.musicEnabled;
                        GameState.drawTextById(GameState.graphics, 211 + (enabled ? 0 : 1), 95, GameState.itemY, 9, 0);
                    }
                    // The third argument is true only while the selection is on a row past the
                    // toggles.
                    HudRenderer.drawTitleBar(35, true, GameState.selectedIndex >= (compactMenu ? 2 : 3));
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                break;
            }
            case 121: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                    GameState.beginFrame();
                    GameScreen.drawMessage(ResourceText.getText(297));
                    GameState.drawInfo();
                    GameScreen.drawFrame(297);
                    HudRenderer.drawTitleBar(74, true, false);
                    GameState.needsRedraw = false;
                } else {
                    GameState.skipFrame = false;
                }
                break;
            }
            case 123: {
                GameState.screenMode = 2;
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                if (GameState.needsRedraw) {
                    // Without a cup or league save, a generic page is drawn in a 120 px panel.
                    // Otherwise a competition-specific page is drawn in a 125 px panel.
                    GameUtils.drawPanel(0, 20, 128, !GameState.hasCupSave && !GameState.hasLeagueSave ? 120 : 125, 0xFFFFFF, true);
                    if (!GameState.hasCupSave && !GameState.hasLeagueSave) {
                        GameState.drawCenteredLines(GameState.joinWrappedLines(ResourceText.getText(268 + GameState.pageIndex), 120), 65, 48, GameState.rowHeights[0], 1, 0, -1);
                    } else {
                        if (GameState.textDirty) {
                            // The text id adds the competition, with competition 4 mapped to 3 so
                            // the two share a page. The wrapped result is cached in titleText
                            // until textDirty is set again.
                            GameState.titleText = GameState.joinWrappedLines(ResourceText.getText(268 + GameState.pageIndex + (GameState.competitionId == 4 ? GameState.competitionId - 1 : GameState.competitionId)), 118);
                            GameState.textDirty = false;
                        }
                        GameScreen.drawMessage(GameState.titleText);
                    }
                }
                HudRenderer.drawTitleBar(265 + (!GameState.hasCupSave && !GameState.hasLeagueSave ? 0 : 1), true, true);
                GameState.needsRedraw = false;
                GameState.flush();
                // Key mask 8448 goes to screen 122 when no save exists and to screen 102
                // otherwise. Key mask 4096 returns to returnState.
                if (GameState.isPressed(8448)) {
                    GameUtil.requestTrack(9);
                    Navigator.open(!GameState.hasCupSave && !GameState.hasLeagueSave ? 122 : 102);
                    break;
                }
                if (!GameState.isPressed(4096)) break;
                GameUtil.requestTrack(9);
                Navigator.open(GameState.returnState);
                break;
            }
            case 124: {
                GameState.flush();
                // isEnding consumes one frame and requests a full repaint for the next frame.
                if (GameState.isEnding) {
                    GameState.isEnding = false;
                    GameState.fullRedraw = true;
                    break;
                }
                if (!GameState.skipFrame) {
                    if (GameState.needsRedraw && (GameState.prevState != 3 || GameState.fullRedraw)) {
                        GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                        ScreenEffects.animateSlide();
                        GameState.beginFrame();
                    }
                    GameState.menuItems = new int[]{197, 198};
                    // With a back image and subSelection 0, the image is drawn at every second row
                    // of the screen, under a panel with text 279 and a progress bar.
                    if (GameState.hasBackImage && GameState.subSelection == 0) {
                        for (int lineY = 0; lineY < 160; lineY += 2) {
                            GameState.graphics.drawImage(GameState.backImage, 0, lineY, 0);
                        }
                        GameUtils.drawPanel(18, 62, 91, 36, 0xFFFFFF, true);
                        GameState.drawTextById(GameState.graphics, 279, 64, 76, 9, 0);
                        HudRenderer.drawProgressBar(21, 0);
                    } else {
                        StateRenderer.drawList(GameState.graphics, 64, 62, 2, GameState.selectedIndex, GameState.menuItems);
                        GameState.drawInfo();
                        // The question title is text 157 + subSelection, as set by the screen 3
                        // menu. In stages 2 and 6 with subSelection 0 it is text 160 instead,
                        // matching the 160 entry shown there.
                        HudRenderer.drawTitleText(GameState.stage != 2 && GameState.stage != 6 || GameState.subSelection != 0 ? ResourceText.getText(157 + GameState.subSelection) + "?" : ResourceText.getText(160) + "?");
                    }
                } else {
                    GameState.skipFrame = false;
                }
                // needsRedraw is cleared even on skipped frames.
                GameState.needsRedraw = false;
                if (GameState.screenId != 124 && GameState.turnCounter - GameState.lastTurn <= 2) {
                    GameState.needsRedraw = true;
                    GameState.fullRedraw = true;
                }
                break;
            }
            case 129: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    // Phase 0 uses texts 64 and 66, and phase 1 uses 67 and 68. Any other phase
                    // keeps whatever menuItems held before. The title is 31 + phase.
                    switch (GameState.phase) {
                        case 0: {
                            GameState.menuItems = new int[]{64, 66};
                            break;
                        }
                        case 1: {
                            GameState.menuItems = new int[]{67, 68};
                        }
                    }
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    StateRenderer.drawList(GameState.graphics, 64, 53, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(31 + GameState.phase, true, true);
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 131: {
                GameState.flush();
                GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 3, true);
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                    GameState.beginFrame();
                    GameState.menuItems = new int[]{78, 79, 80};
                    StateRenderer.drawList(GameState.graphics, 64, 53, 3, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(34, true, true);
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 137: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.menuItems = new int[]{29, 41};
                    if (GameState.flipAnim) {
                        StateRenderer.drawList(GameState.graphics, 64, 48, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    } else {
                        StateRenderer.drawList(GameState.graphics, 64, 48, GameState.menuItems.length, GameState.selectedIndex == 1 ? GameState.selectedIndex - 1 : GameState.selectedIndex, GameState.menuItems);
                    }
                    StateRenderer.drawList(GameState.graphics, 64, 48, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(43, true, true);
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 139: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.clearPanel();
                    GameState.menuItems = new int[]{197, 198};
                    StateRenderer.drawList(GameState.graphics, 64, 62, 2, GameState.selectedIndex, GameState.menuItems);
                    GameState.drawInfo();
                    int footerText = 427;
                    // Arriving from screen 231 swaps in confirmTitleId as the footer text.
                    if (GameState.prevState == 231) {
                        footerText = GameState.confirmTitleId;
                    }
                    HudRenderer.drawTitleBar(footerText, false, true);
                    GameUtils.drawPanel(1, 98, 126, 46, 0xFFFFFF, true);
                    // The body text is chosen by the first matching origin: screen 231 gives text
                    // 703, screen 3 gives 426, a return to screen 110 gives 219, screen 141 gives
                    // 715, and anything else gives 425.
                    if (GameState.prevState == 231) {
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(703), 106), 64, GameState.buttonY, 12, 1, -1);
                    } else if (GameState.prevState == 3) {
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(426), 126), 64, GameState.buttonY, 12, 1, -1);
                    } else if (GameState.returnState == 110) {
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(219), 106), 64, GameState.buttonY, 12, 1, -1);
                    } else if (GameState.prevState == 141) {
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(715), 106), 64, GameState.buttonY, 12, 1, -1);
                    } else {
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(425), 106), 64, GameState.buttonY, 12, 1, -1);
                    }
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 140: {
                GameState.flush();
                break;
            }
            case 141: {
                if (!GameUtils.drawTitleScreen()) {
                    GameState.flush();
                }
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    if (!GameState.menuActive) {
                        GameState.graphics.setClip(0, 0, 128, 160);
                        GameState.beginFrame();
                    }
                    // A unitCount of 0 gives two entries. A nonzero multiple of 5 gives four
                    // entries. Any other count gives three.
                    if (GameState.unitCount == 0) {
                        GameState.menuItems = new int[]{59, 60};
                    } else if (GameState.unitCount % 5 != 0) {
                        GameState.menuItems = new int[]{59, 60, 61};
                    } else {
                        GameState.menuItems = new int[]{59, 60, 61, 62};
                    }
                    StateRenderer.drawList(GameState.graphics, 64, 25, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    int offset = 0;
                    int[] hintIds = new int[]{409, 410, 412, 413};
                    // Four entries shift the hint panel down 18 px, to y 106.
                    if (GameState.menuItems.length == 4) {
                        offset = 18;
                    } else if (GameState.menuItems.length == 5) {
                        offset = 20;
                    }
                    if (GameState.unitCount % 5 == 0) {
                        GameUtils.drawPanel(1, offset + 88, 126, 30, 0xFFFFFF, true);
                        // The hint text follows the selection through hintIds, so selectedIndex
                        // must stay below 4.
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(hintIds[GameState.selectedIndex]), 122), 64, offset + 94, 12, 1, -1);
                    } else {
                        GameUtils.drawPanel(1, offset + 88, 126, 30, 0xFFFFFF, true);
                        GameState.drawCentered(GameState.joinWrappedLines(ResourceText.getText(hintIds[GameState.selectedIndex]), 122), 64, offset + 94, 12, 1, -1);
                    }
                    HudRenderer.drawTitleBar(42, true, true);
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 142: {
                GameState.needsRedraw = true;
                GameState.graphics.setClip(0, 0, 128, 160);
                GameState.beginFrame();
                GameState.drawInfo();
                HudRenderer.drawTitleBar(60, true, false);
                GameUtils.drawPanel(1, 28, 126, 101, 0xFFFFFF, true);
                GameUtils.drawPanel(1, 28, 126, 7, 0xFFFFFF, true);
                int bandHeight = 7 / GameState.paletteColors.length;
                for (int band = 0; band < GameState.paletteColors.length; ++band) {
                    int bandY = 28 + band * bandHeight;
                    if (band == GameState.paletteColors.length - 1) {
                        bandHeight = 7 - (GameState.paletteColors.length - 1) * bandHeight;
                    }
                    GameState.graphics.setColor(GameState.paletteColors[band]);
                    GameState.graphics.fillRect(1, bandY, 126, bandHeight);
                }
                GameState.drawText(GameState.graphics, ResourceText.getText(414), 64, 32, 0, 1, 0);
                // selectedIndex is the page, and each page lists 5 places out of 39. For example,
                // page 7 shows places 36 to 39 and stops after four rows.
                for (int row = 0; row < 5 && GameState.selectedIndex * 5 + row < 39; ++row) {
                    if (GameState.selectedIndex * 5 + row < GameState.unitCount) {
                        // statTable holds two numbers per place, at 10 * page + 2 * row. Page 2,
                        // row 3 reads entries 26 and 27. Scores appear only for places below
                        // unitCount, while labels and flags appear on every row.
                        GameState.drawText(GameState.graphics, "" + GameState.statTable[(GameState.selectedIndex << 1) * 5 + (row << 1)], 50, 51 + row * 15, 0, 1, 0);
                        GameState.drawText(GameState.graphics, "" + GameState.statTable[(GameState.selectedIndex << 1) * 5 + (row << 1) + 1], 70, 51 + row * 15, 0, 1, 0);
                    }
                    GameState.drawText(GameState.graphics, ResourceText.getText(415) + " " + (GameState.selectedIndex * 5 + row + 1), 10, 51 + row * 15, 0, 0, 0);
                    GameState.drawText(GameState.graphics, ResourceText.getText(392), 58, 51 + row * 15, 0, 0, 0);
                    GameState.drawTeamFlag(GameState.graphics, GameState.tableTeams[GameState.selectedIndex * 5 + row], 85, 51 + row * 15, 0, false, false);
                    GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.tableTeams[GameState.selectedIndex * 5 + row]], 100, 51 + row * 15, 0, 0, 0);
                }
                GameState.needsRedraw = false;
                HudRenderer.drawMenuCursor(63, 32, 51, 1, 1);
                GameState.flush();
                break;
            }
            // Screen 143 has the same two views as screen 106. The squad list here runs for
            // unitCounts rows and flags playerTeamId or the opponent. The event lines are aligned
            // by the logged side, with side 0 at x 15.
            case 143: {
                GameState.statusTextId = -1;
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                GameUtils.drawPanel(1, 22, 126, 34, 0xFFFFFF, true);
                GameUtils.drawPanel(1, 62, 126, 64, 0xFFFFFF, true);
                if (GameState.hasSpriteData && GameState.teamSheet != null) {
                    HudRenderer.drawLabel(18, 64, 30, GameState.sideNames[GameState.activeSide], false);
                    GameState.drawTeamFlag(GameState.graphics, GameState.activeSide == 0 ? GameState.playerTeamId : GameState.unitTypes[GameState.partyIds[BattleState.otherPlayer]], 14, 31, 0, false, true);
                    HudRenderer.drawMenuCursor(84, 31, 31, 4, 1);
                    --GameState.listScroll;
                    int extraRows = GameState.activeSide == 0 ? 3 - GameState.capacityBonus : 0;
                    // Side 0 adds 3 - capacityBonus rows to the 11 team rows when testing for the
                    // restart.
                    if (GameState.listScroll + (11 + extraRows) * 12 < 58) {
                        GameState.listScroll = 120 - GameState.rowHeights[0] - 2;
                    }
                    byte[] order = new byte[16];
                    for (int slot = 0; slot < 16; ++slot) {
                        order[slot] = (byte)slot;
                    }
                    for (int slot = 0; slot < 3; ++slot) {
                        if (GameState.equipSlots[slot] == -1 || GameState.activeSide != 0) continue;
                        byte swapped = order[GameState.equipSlots[slot]];
                        order[GameState.equipSlots[slot]] = order[GameState.equipSlots[slot + 3]];
                        order[GameState.equipSlots[slot + 3]] = swapped;
                    }
                    for (int line = 0; line < GameState.unitCounts[GameState.activeSide]; ++line) {
                        if (GameState.listScroll + line * 12 < 66 || GameState.listScroll + line * 12 > 120 - GameState.rowHeights[0] - 2) continue;
                        GameState.drawText(GameState.graphics, "" + (line + 1), 10, GameState.listScroll + line * 12 + 3, 0, 0, 0);
                        GameState.drawText(GameState.graphics, line < 11 ? ResourceText.getText(184 + BattleState.teams[GameState.activeSide].units[line].unitType) : ResourceText.getText(397), 30, GameState.listScroll + line * 12 + 3, 0, 0, 0);
                        GameState.drawText(GameState.graphics, GameState.slotNames[GameState.activeSide][order[line < 11 ? line : GameState.equipSlots[line - 11]]], 64, GameState.listScroll + line * 12 + 3, 0, 1, 0);
                        GameState.drawText(GameState.graphics, "" + (line < 11 ? BattleState.teams[GameState.activeSide].units[line].unitCount : GameState.unitTotal) + ResourceText.getText(398), 118, GameState.listScroll + line * 12 + 3, 0, 2, 0);
                    }
                } else {
                    int ownUnit = GameState.playerTeamId;
                    SpriteRenderer.sprites.drawFrame(GameState.graphics, 19, 0, 64, 27);
                    GameState.drawTeamFlag(GameState.graphics, ownUnit, 29, 31, 0, false, true);
                    GameState.drawText(GameState.graphics, GameState.unitLabels[ownUnit], 15, 33 + GameState.columnsShift[0] - 3, 0, 1, 0);
                    byte otherUnit = GameState.unitTypes[GameState.partyIds[BattleState.otherPlayer]];
                    GameState.drawTeamFlag(GameState.graphics, otherUnit, 89, 31, 0, false, true);
                    GameState.drawText(GameState.graphics, GameState.unitLabels[otherUnit], 111, 33 + GameState.columnsShift[0] - 3, 0, 1, 0);
                    GameState.drawText(GameState.graphics, "" + (GameState.swapSides ? BattleState.enemyTeam.goals : BattleState.playerTeam.goals) + ResourceText.getText(392) + (GameState.swapSides ? BattleState.playerTeam.goals : BattleState.enemyTeam.goals), 64, 31, 0, 1, 0);
                    int rows = GameState.battleMode == 100 ? 10 : (BattleState.playerTeam.goals + BattleState.enemyTeam.goals > 100 ? 110 : 10 + GameState.logCount);
                    if (GameState.isBonusMatch) {
                        rows -= 10;
                    }
                    int logRows = GameState.logCount;
                    --GameState.listScroll;
                    if (GameState.listScroll + rows * 12 < 58) {
                        GameState.listScroll = 120 - GameState.rowHeights[0] - 2;
                    }
                    for (int line = 0; line < rows; ++line) {
                        int statIndex = line - logRows;
                        if (GameState.listScroll + line * 12 < 66 || GameState.listScroll + line * 12 > 120 - GameState.rowHeights[0] - 2) continue;
                        String text = ResourceText.getText(statIndex + 225);
                        if (line < logRows) {
                            text = "";
                            if (GameState.battleLog[line * 6 + 2] == 0) {
                                for (int player = 0; player < 16; ++player) {
                                    if (GameState.battleLog[line * 6 + 1] != GameState.unitStats[0 + player * 12 + 8]) continue;
                                    text += GameState.slotNames[0][player] + " ";
                                    break;
                                }
                            } else {
                                text += GameState.slotNames[1][GameState.battleLog[line * 6 + 1]] + " ";
                            }
                            if (GameState.battleLog[line * 6] != GameState.battleLog[line * 6 + 2]) {
                                text += ResourceText.getText(377);
                            }
                            if (GameState.battleLog[line * 6 + 3] == -1) {
                                text = text + " 120' " + ResourceText.getText(179);
                            } else if (GameState.battleLog[line * 6 + 3] != -2) {
                                text = text + " " + GameState.battleLog[line * 6 + 3] + "'";
                            }
                        }
                        if (line > logRows - 1) {
                            int own = GameState.matchStats[BattleState.currentPlayer][statIndex];
                            int other = GameState.matchStats[BattleState.otherPlayer][statIndex];
                            if (statIndex == 1) {
                                if (own < BattleState.teams[BattleState.currentPlayer].goals) {
                                    own = BattleState.teams[BattleState.currentPlayer].goals;
                                }
                                if (other < BattleState.teams[1 - BattleState.currentPlayer].goals) {
                                    other = BattleState.teams[1 - BattleState.currentPlayer].goals;
                                }
                            }
                            if (statIndex == 8 || statIndex == 9) {
                                own = GameState.matchStats[BattleState.currentPlayer][statIndex + 2] == 0 ? 0 : 100 * GameState.matchStats[BattleState.currentPlayer][statIndex] / GameState.matchStats[BattleState.currentPlayer][statIndex + 2];
                                other = GameState.matchStats[BattleState.otherPlayer][statIndex + 2] == 0 ? 0 : 100 * GameState.matchStats[BattleState.otherPlayer][statIndex] / GameState.matchStats[BattleState.otherPlayer][statIndex + 2];
                                if (own > 100) {
                                    own = 100;
                                }
                                if (other > 100) {
                                    other = 100;
                                }
                            }
                            GameState.drawText(GameState.graphics, "" + own + (statIndex > 7 ? '%' : ' '), 10, GameState.listScroll + line * 12, 0, 0, own > other ? 2 : 0);
                            GameState.drawText(GameState.graphics, "" + other + (statIndex > 7 ? '%' : ' '), 118, GameState.listScroll + line * 12, 0, 2, own < other ? 2 : 0);
                        }
                        if (line < logRows) {
                            GameState.drawText(GameState.graphics, text, GameState.battleLog[line * 6 + 2] == 0 ? 15 : 118, GameState.listScroll + line * 12, 0, GameState.battleLog[line * 6 + 2] == 0 ? 0 : 2, 0);
                            continue;
                        }
                        GameState.drawText(GameState.graphics, text, 64, GameState.listScroll + line * 12, 0, 1, 0);
                    }
                }
                GameState.drawInfo();
                HudRenderer.drawTitleBar(7, true, false);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            case 230: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.menuItems = new int[]{700, 701};
                    StateRenderer.drawList(GameState.graphics, 64, 48, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(75, true, true);
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 231: {
                // While showNoMoney is set, the notice panel is drawn and the frame ends here,
                // unless bannerPending lets one full repaint through and is cleared.
                if (GameState.showNoMoney) {
                    GameUtils.drawPanel(1, 60, 126, 40, 0xFFFFFF, true);
                    GameState.drawCentered(ResourceText.getText(704), 64, 62, 12, 1, -1);
                    GameState.flush();
                }
                if (GameState.showNoMoney && !GameState.bannerPending) break;
                if (GameState.bannerPending) {
                    GameState.bannerPending = false;
                }
                GameState.vibrationShown = GameState.vibrationEnabled;
                if (GameState.prevState == 101 && GameState.needsRedraw) {
                    GameState.commitSelection();
                }
                GameState.flush();
                if (!GameState.skipFrame) {
                    if (GameState.fullRedraw || GameState.prevState != 3) {
                        GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                        ScreenEffects.animateSlide();
                        GameState.beginFrame();
                    }
                    GameState.drawInfo();
                    GameState.menuItems = new int[9];
                    // The nine rows show units 43 to 51, used directly as indexes into unitLabels
                    // and as flag ids.
                    for (int item = 0; item < 9; ++item) {
                        GameState.menuItems[item] = item + 43;
                    }
                    GameUtils.drawPanel(2, 24, 125, 116, 0xFFFFFF, true);
                    for (int item = 0; item < 9; ++item) {
                        GameState.itemY = 28 + item * 12;
                        if (item == GameState.selectedIndex) {
                            GameState.graphics.setColor(9161186);
                            GameState.graphics.fillRect(5, GameState.itemY, 119, 13);
                        }
                        GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.menuItems[item]], 25, GameState.itemY += 6, 0, 8, 0);
                        GameState.drawTeamFlag(GameState.graphics, GameState.menuItems[item], 7, GameState.itemY - 3, 0, false, true);
                        // A set unlockMask bit draws frame 74 and a fixed price of 3000. A clear
                        // bit shows text 702.
                        if ((GameState.unlockMask & 1 << item) != 0) {
                            SpriteRenderer.sprites.drawFrame(GameState.graphics, 74, 0, 45, GameState.itemY - 6);
                            GameState.drawText(GameState.graphics, "3000 " + ResourceText.getText(717), 55, GameState.itemY, 0, 8, 0);
                            continue;
                        }
                        GameState.drawTextById(GameState.graphics, 702, 63, GameState.itemY, 8, 0);
                    }
                    GameState.drawFooter(8552576);
                    // The title bar's third argument is true only when the selected row's
                    // unlockMask bit is set and no notice is showing.
                    if (GameState.showNoMoney || (GameState.unlockMask & 1 << GameState.selectedIndex) == 0) {
                        HudRenderer.drawTitleBar(701, true, false);
                    } else {
                        HudRenderer.drawTitleBar(701, true, true);
                    }
                    GameState.needsRedraw = false;
                    GameState.drawText(GameState.graphics, ResourceText.getText(717) + " : ", 29, 155, 0, 8, 0);
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
            case 232: {
                if (GameState.fullRedraw || GameState.prevState != 3) {
                    GameScreen.drawBackground(!GameState.menuActive, GameState.menuActive);
                    ScreenEffects.animateSlide();
                    GameState.beginFrame();
                }
                GameState.drawInfo();
                GameState.menuItems = new int[9];
                for (int item = 0; item < 9; ++item) {
                    // The nine rows show texts 706 to 714, one per trophies entry.
                    GameState.menuItems[item] = item + 706;
                }
                GameUtils.drawPanel(2, 30, 125, 116, 0xFFFFFF, true);
                for (int item = 0; item < 9; ++item) {
                    GameState.itemY = 34 + item * 12;
                    if (item == GameState.selectedIndex) {
                        GameState.graphics.setColor(9161186);
                        GameState.graphics.setClip(0, 0, 128, 160);
                        GameState.graphics.fillRect(5, GameState.itemY, 119, 13);
                    }
                    GameState.itemY += 6;
                    // Frame 74 is drawn beside every entry whose trophies value is not 1.
                    if (GameState.trophies[item] != 1) {
                        SpriteRenderer.sprites.drawFrame(GameState.graphics, 74, 0, 5, GameState.itemY - 5);
                    }
                    // the selected entry scrolls when its text is too wide
                    if (item == GameState.selectedIndex && GameState.measureText(ResourceText.getText(GameState.menuItems[item])) > 23) {
                        // Both paths clip to the row's 119x13 box, so long text cannot spill onto
                        // neighbouring rows.
                        GameState.graphics.setClip(5, GameState.itemY - 8, 119, 13);
                        GameUtils.drawMessageById(GameState.menuItems[item], 18, GameState.itemY, 0);
                        continue;
                    }
                    GameState.graphics.setClip(5, GameState.itemY - 8, 119, 13);
                    GameState.drawTextById(GameState.graphics, GameState.menuItems[item], 17, GameState.itemY, 8, 0);
                }
                HudRenderer.drawTitleBar(700, true, false);
                GameState.needsRedraw = false;
                GameState.flush();
                break;
            }
            case 400: {
                // While drawTitleScreen returns false, loading advances and the frame is flushed.
                if (!GameUtils.drawTitleScreen()) {
                    GameState.updateLoading();
                    GameState.flush();
                }
                break;
            }
            case 401: {
                GameState.updateSplash();
                break;
            }
            case 500: {
                GameScreen.drawBackground(true, false);
                GameState.beginFrame();
                if (GameState.needsRedraw) {
                    if (GameState.textDirty) {
                        // The text id adds 8 when a league save exists and 9 otherwise. It is
                        // cached in titleText until textDirty is set again.
                        GameState.titleText = ResourceText.getText(268 + GameState.pageIndex + (GameState.hasLeagueSave ? 8 : 9));
                        GameState.textDirty = false;
                    }
                    GameUtils.drawPanel(2, 20, 125, 125, 0xFFFFFF, true);
                    GameScreen.drawMessage(GameState.titleText);
                }
                GameUtils.drawMessageById(14, 0, 149, 5329233);
                HudRenderer.drawTitleBar(266, true, true);
                GameState.needsRedraw = false;
                GameState.flush();
                // Key mask 8448 opens screen 102 and requests a redraw. Key mask 4096 returns to
                // returnState.
                if (GameState.isPressed(8448)) {
                    Navigator.open(102);
                    GameState.needsRedraw = true;
                    break;
                }
                if (!GameState.isPressed(4096)) break;
                Navigator.open(GameState.returnState);
                break;
            }
            case 2012: {
                GameState.flush();
                if (!GameState.skipFrame) {
                    GameScreen.drawBackground(true, false);
                    GameState.beginFrame();
                    GameState.menuItems = new int[]{65, 31, 32, 34, 33};
                    StateRenderer.drawList(GameState.graphics, 64, 35, GameState.menuItems.length, GameState.selectedIndex, GameState.menuItems);
                    HudRenderer.drawTitleBar(41, true, true);
                    GameState.needsRedraw = false;
                    break;
                }
                GameState.skipFrame = false;
                break;
            }
        }
        // The blink patterns above (animTick % 10, % 7 and % 4) depend on this counter advancing
        // once per drawn frame.
        ++GameState.animTick;
    }
}
