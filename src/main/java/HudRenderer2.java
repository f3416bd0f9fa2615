/**
 * Draws the HUD and battle screens onto GameState.graphics, a 128 by 160 canvas, using static
 * state held in GameState, BattleState and Assets. renderFrame is the per-frame entry: it switches
 * on BattleState.phase, may call renderWorldObjects, and passes phases 11, 12, 13, 19 and 20 to
 * drawStateOverlay as phase minus 11. drawLineUp and drawMatchList paint menu screens. When
 * ResourceText.canAct() is false, renderWorldObjects sorts and draws sprites and appends
 * tempBuffer as one chunk to the 1290-entry GameState.ring, between playPos (oldest chunk) and
 * writePos (next free entry). stepReplay moves readPos forward or back through those chunks and
 * redraws the stored sprite records; it relies on the first and last entry of every chunk holding
 * that chunk's length.
 */
final class HudRenderer2 {
    /**
     * Draws two rows of the slot list starting at scrollStart, then the lower info panel for
     * selectedSlot on the tab chosen by tabIndex. Panel frames, the flag and the tab contents are
     * painted only while needsRedraw is set. On other calls a row is repainted only when its name
     * scrolls, so calling this repeatedly animates that name.
     */
    public static void drawLineUp() {
        // Top of the first row. It advances by 11 per slot whether or not the row was repainted,
        // so the second row always sits at 49.
        int rowY = 38;
        if (GameState.needsRedraw) {
            // The two panels frame the header strip and the row area; they, the badge and the side
            // name are painted only on a full redraw.
            GameUtils.drawPanel(0, 19, 128, 50, 16777215, true);
            GameUtils.drawPanel(0, 19, 128, 13, 16777215, true);
            if (GameState.screenId == 51 && GameState.submode == 3) {
                GameState.drawTeamFlag(GameState.graphics, 0, 5, 22, 0, true, true);
            } else {
                // With gameMode 0, partyIds[0] is used as the badge id directly. Otherwise it
                // is mapped through unitTypes first.
                GameState.drawTeamFlag(GameState.graphics, GameState.gameMode == 0 ? GameState.partyIds[0] : GameState.unitTypes[GameState.partyIds[0]], 5, 22, 0, false, true);
            }
            GameState.drawText(GameState.graphics, GameState.sideNames[0], 32, 21, 0, 0, 0);
        }
        GameState.measureText("99%", 0);
        for (int slot = GameState.scrollStart; slot < GameState.scrollStart + 2; slot++) {
            // Only the low four bits pick the name, so a slot value of 19 shows name 3. Higher
            // bits are read separately; on a reserve row a value of 16 or more also paints the row
            // black below.
            int nameIndex = GameState.slots[slot] % 16;
            // a long name on the selected row scrolls instead of being drawn in place
            boolean scrollName = slot == GameState.selectedSlot && (!GameState.locked || GameState.canPick) && GameState.measureText(GameState.slotNames[0][nameIndex], 0) > 55;
            if (scrollName || GameState.needsRedraw) {
                // The clip must be reset here because the icon step at the end of each row narrows
                // it to a 9 by 9 box.
                GameState.graphics.setClip(0, 0, 128, 160);
                // Slots above 10 are the reserve list and take their background from slots.
                // Slots 0..10 index playerTeam.units and take it from that unit's status.
                if (slot > 10) {
                    GameState.graphics.setColor(7701924);
                    GameState.graphics.fillRect(3, rowY + 1, 120, 11);
                    // On reserve rows, a slot value of 16 or more paints the row black over the
                    // grey fill.
                    if (GameState.slots[slot] >= 16) {
                        GameState.graphics.setColor(0);
                        GameState.graphics.fillRect(3, rowY + 1, 120, 11);
                    }
                } else if (BattleState.playerTeam.units[slot].status == 1) {
                    GameState.graphics.setColor(7701924);
                    GameState.graphics.fillRect(3, rowY + 1, 120, 11);
                }
                // The highlight exists only on screen 51. The cursor row takes colour 7243826
                // ahead of the selected row's 9161186; rows with neither keep colour 0 and get no
                // fill.
                if (GameState.screenId == 51) {
                    int selectionColor = 0;
                    if (slot == GameState.cursorSlot) {
                        selectionColor = 7243826;
                    } else if (slot == GameState.selectedSlot && (!GameState.locked || GameState.canPick)) {
                        selectionColor = 9161186;
                    }
                    if (15566336 == selectionColor) {
                        GameState.graphics.setColor(16776992);
                        GameState.graphics.drawRect(3, rowY + 1, 119, 11);
                        GameState.graphics.setColor(16439319);
                        GameState.graphics.setColor(16164866);
                        GameState.graphics.setColor(selectionColor);
                        GameState.graphics.fillRect(3, rowY + 2, 120, 10);
                    } else if (selectionColor != 0) {
                        GameState.graphics.setColor(selectionColor);
                        GameState.graphics.fillRect(3, rowY + GameState.rowSpacing, 120, 11);
                    }
                }
                int labelId = 0;
                int roleIndex = 0;
                // Reserve slots (11 and up) take the role from the low three bits of stat byte
                // slot * 12 + 7. All clear gives role 0; otherwise the lowest set bit b gives role
                // b + 1. For byte 6 (bits 1 and 2), bit 0 fails, 1 << 0 finds nothing and 1 << 1
                // matches, so labelId is 186 and roleIndex 2. At bit 0 the shift count is -1,
                // which Java masks to 31, so that test passes only for a negative byte.
                if (slot >= 11) {
                    for (int bit = 0; bit < 4; bit++) {
                        if ((GameState.unitStats[0 + slot * 12 + 7] & 7) == 0 && bit == 0) {
                            labelId = 184;
                            roleIndex = 0;
                            break;
                        }
                        if ((GameState.unitStats[0 + slot * 12 + 7] & 1 << bit - 1) != 0) {
                            labelId = bit + 184;
                            roleIndex = bit;
                            break;
                        }
                    }
                } else {
                    // On-field slots 0 to 10 read the role directly from the unit in teams[0].
                    // Label ids from 184 onward are indexed by role.
                    labelId = 184 + BattleState.teams[0].units[slot].role;
                    roleIndex = BattleState.teams[0].units[slot].role;
                }
                // roleColors[roleIndex] paints a 2 by 7 marker at x 5, to the left of the role
                // label drawn at x 8.
                GameState.graphics.setColor(GameState.roleColors[roleIndex]);
                GameState.graphics.fillRect(5, rowY + GameState.iconOffsetY, 2, 7);
                GameState.drawTextById(GameState.graphics, labelId, 8, rowY + GameState.textOffsetY, 0, 0);
                // These globals are set before the name is drawn, and drawingLabel is cleared
                // right after, so it is true only during this drawText call. labelXReset is also
                // the position where a scrolling name restarts.
                GameState.labelX = 23;
                GameState.labelXReset = 93;
                GameState.drawingLabel = true;
                if (scrollName) {
                    // The scrolling name is drawn at labelCursor and moved one pixel left per
                    // repaint. Once its right end (labelCursor + width) drops below x 30, it jumps
                    // back to 93; a 70-pixel name restarts after labelCursor reaches -41.
                    int nameWidth = GameState.drawText(GameState.graphics, GameState.slotNames[0][nameIndex], GameState.labelCursor, rowY + GameState.textOffsetY, 0, 0, 0);
                    GameState.labelCursor--;
                    if (GameState.labelCursor + nameWidth < 30) {
                        GameState.labelCursor = GameState.labelXReset;
                    }
                } else {
                    GameState.drawText(GameState.graphics, GameState.slotNames[0][nameIndex], 40, rowY + GameState.textOffsetY, 0, 0, 0);
                }
                GameState.drawingLabel = false;
                int fatigue;
                if (slot < 11) {
                    // For on-field slots the value is 99 minus half of hp clamped to 0..99, so hp
                    // 99 gives 50 and hp 40 gives 79. This first term always lies in 50..99.
                    fatigue = 99 - (GameState.clampValue(BattleState.playerTeam.units[slot].hp, 0, 99) >> 1);
                    // A slot whose rankOf is below 11 stores its value in savedLevel. Otherwise 99
                    // - savedLevel[slot] is added on top, and the next clamp caps the sum at 99.
                    if (GameState.rankOf[slot] < 11) {
                        GameState.savedLevel[slot] = fatigue;
                    } else {
                        fatigue += 99 - GameState.savedLevel[slot];
                    }
                    if (fatigue > 99) {
                        fatigue = 99;
                    }
                    // Values under 10 collapse to 0.
                    if (fatigue < 10) {
                        fatigue = 0;
                    }
                } else if (GameState.rankOf[slot] < 11) {
                    fatigue = GameState.savedLevel[GameState.rankOf[slot]];
                } else {
                    fatigue = 99;
                }
                GameState.graphics.setColor(GameState.barPalette[0]);
                GameState.graphics.fillRect(117, rowY + GameState.barOffsetY, 5, 9);
                // fatigue / 20 is 0..4 for values 0..99, so it indexes this table and barPalette
                // at 1..5. For 79 the index is 3: the fill colour is barPalette[4], then the top 8
                // - 6 = 2 pixels are painted over with barPalette[1].
                int[] emptyHeights = {0, 2, 4, 6, 8};
                GameState.graphics.setColor(GameState.barPalette[(fatigue / 20) + 1]);
                GameState.graphics.fillRect(118, (rowY + GameState.barOffsetY) + 1, 3, 7);
                GameState.graphics.setColor(GameState.barPalette[1]);
                GameState.graphics.fillRect(118, (rowY + GameState.barOffsetY) + 1, 3, 8 - emptyHeights[fatigue / 20]);
                // The icon is drawn one pixel higher. rowY is restored after it so the 11-pixel
                // row step stays exact.
                rowY--;
                // The clip shows one 9 by 9 cell of iconSheet at x 103. Each draw below shifts the
                // whole sheet up by 9 pixels per cell index to bring the wanted cell into the
                // window.
                GameState.graphics.setClip(103, rowY + 4 - 1, 9, 9);
                byte statusIcon = GameState.unitStats[0 + nameIndex * 12 + 4];
                // Priority order: an on-field unit with cardCount above 0 shows cell cardCount +
                // 3, a reserve entry flagged in reserveFlags shows cell 5, and otherwise a
                // non-negative status byte (offset 4 of the name's 12-byte record) picks its cell,
                // shifted by iconOffsetX.
                if (slot < 11 && GameState.slots[slot] < 11 && BattleState.playerTeam.units[slot].cardCount > 0) {
                    GameState.graphics.drawImage(GameState.iconSheet, 103, rowY + 4 - 9 * (BattleState.playerTeam.units[slot].cardCount + 3) - 1, 20);
                } else if (slot - 11 > -1 && GameState.reserveFlags[slot - 11] == 1) {
                    GameState.graphics.drawImage(GameState.iconSheet, 103, rowY + 4 - 45 - 1, 20);
                } else if (statusIcon >= 0) {
                    GameState.graphics.drawImage(GameState.iconSheet, 103, rowY + 4 - statusIcon * 9 + GameState.iconOffsetX, 20);
                }
                rowY++;
            }
            rowY += 11;
        }
        // Only the lower panel frame waits for a redraw. The sprite, tab title and arrows below
        // are drawn on every call.
        if (GameState.needsRedraw) {
            GameUtils.drawPanel(0, 68, 128, 84, 16777215, true);
            GameUtils.drawPanel(0, 68, 128, 12, 16777215, true);
        }
        GameUtils.setViewport(75, 110, 50, 29, false);
        SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 56, 0, 73, 106);
        GameUtils.layoutUnits(false);
        GameState.graphics.setColor(16777215);
        GameState.graphics.fillRect(4, 69, 15, 8);
        GameState.graphics.fillRect(110, 69, 13, 8);
        HudRenderer.drawMenuCursor(64, 70, 47, 1, 1);
        // Tab titles are texts 136 onward, one per tabIndex.
        GameState.drawTextById(GameState.graphics, 136 + GameState.tabIndex, 63, 70, 1, 0);
        // The low five bits of the selected slot value pick one of 32 stat records of 12 bytes
        // each; statsBase is the first byte of that record.
        int statsSlot = 31 & GameState.slots[GameState.selectedSlot];
        int statsBase = statsSlot * 12;
        // linear congruential generator seeded per unit, so the shown ratings stay stable
        long seed = (GameState.partyIds[0] + statsSlot ^ 0x5deece66dL) & 0xffffffffffffL;
        if (GameState.needsRedraw) {
            if (GameState.tabIndex == 0) {
                // All eight rows appear for slot 0 or when the record's three role bits are clear;
                // otherwise only the first six.
                boolean showAll = GameState.selectedSlot == 0 || (GameState.unitStats[statsBase + 7] & 7) == 0;
                for (int k = 0; k < (showAll ? 8 : 6); k++) {
                    // Rows 0 to 5 go in the left column with labels 130 to 135, and rows 6 and 7
                    // in the right column with labels 128 and 129. Rows are 10 pixels apart from y
                    // 83.
                    if (k > 5) {
                        GameState.drawTextById(GameState.graphics, k + 128 - 6, 68, 83 + ((k - 6) * 10), 0, 0);
                    } else {
                        GameState.drawTextById(GameState.graphics, (128 + 2) + k, 2, 83 + (k * 10), 0, 0);
                    }
                    int statIndex = 0;
                    // Row-to-stat-byte map: rows 0 to 7 read bytes 2, 3, 0, 1, 10, 11, 9 and 3.
                    if (k == 0) {
                        statIndex = 0 + 2;
                    } else if (k == 1) {
                        statIndex = 0 + 3;
                    } else if (k == 2) {
                        statIndex = 0 + 0;
                    } else if (k == 3) {
                        statIndex = 0 + 1;
                    } else if (k == 4) {
                        statIndex = 0 + 10;
                    } else if (k == 5) {
                        statIndex = 0 + 11;
                    } else if (k == 6) {
                        statIndex = 0 + 9;
                    } else if (k == 7) {
                        statIndex = 0 + 3;
                    }
                    // One generator step per row keeps each row's jitter fixed for a given seed.
                    // raw takes bits 16 to 47 of the 48-bit state.
                    seed = ((seed * 25214903917L) + 11L) & 0xffffffffffffL;
                    int raw = (int) (seed >>> 16);
                    int positive = raw > 0 ? raw : -raw;
                    // A stat byte of 1 with a jitter digit of 7 gives (9 - 1) * 10 + 7 = 87, and
                    // byte 9 gives 0 to 9. Only the upper bound is clamped.
                    int rating = ((9 - GameState.unitStats[statsBase + statIndex]) * 10) + (positive % 10);
                    if (rating > 99) {
                        rating = 99;
                    }
                    if (k > 5) {
                        // Ratings of 80 and above use style 1, 70 to 79 use style 2, and the rest
                        // use style 0.
                        GameState.drawText(GameState.graphics, "" + rating, 126, 83 + ((k - 6) * 10), 0, 2, rating >= 80 ? 1 : rating >= 70 ? 2 : 0);
                    } else {
                        GameState.drawText(GameState.graphics, "" + rating, 61, 83 + (k * 10), 0, 2, rating >= 80 ? 1 : rating >= 70 ? 2 : 0);
                    }
                }
            } else if (GameState.tabIndex == 1) {
                // Each set bit j of stat byte 6 lists text 189 + j, packed onto consecutive
                // 10-pixel rows. Byte 5 (bits 0 and 2) lists texts 189 and 191 at y 83 and 93.
                int row = 0;
                for (int j = 0; j < 8; j++) {
                    if ((GameState.unitStats[statsBase + 6] & (1 << j)) != 0) {
                        GameState.drawTextById(GameState.graphics, j + 189, 5, 83 + ((row) * 10), 0, 0);
                        row++;
                    }
                }
            } else if (GameState.tabIndex == 2) {
                GameState.drawTextById(GameState.graphics, 399, 5, 81, 0, 0);
                // Roles are collected with the same bit test as the row labels. With all role bits
                // clear, the string is a space followed by text 184.
                String roles = "";
                for (int role = 0; role < 4; role++) {
                    if ((GameState.unitStats[0 + statsSlot * 12 + 7] & 7) == 0 && role == 0) {
                        roles = roles + ' ' + ResourceText.getText(184);
                    } else if ((GameState.unitStats[0 + statsSlot * 12 + 7] & (1 << (role - 1))) != 0) {
                        if (roles != ResourceText.getText(399)) {
                            roles = roles + ' ';
                        }
                        roles = roles + ResourceText.getText(role + 184);
                    }
                }
                GameState.drawText(GameState.graphics, roles, 64, 81, 0, 2, 2);
                int selectedBase = 0 + statsSlot * 12;
                // The selected record is outlined in 197631. When a cursor row exists, its record
                // is outlined in 197631 too, and if it differs from the selection, the selected
                // record is outlined again in 14745636 so the two can be told apart.
                GameScreen.drawCursor(37, 117);
                GameScreen.drawOutline(37, 117, 4, GameState.unitStats, selectedBase, 1, 197631);
                if (GameState.cursorSlot != -1) {
                    int cursorBase = 0 + ((31 & GameState.slots[GameState.cursorSlot]) * 12);
                    boolean sameSlot = GameState.selectedSlot == GameState.cursorSlot;
                    GameScreen.drawOutline(37, 117, 4, GameState.unitStats, cursorBase, 1, 197631);
                    if (!sameSlot) {
                        GameScreen.drawOutline(37, 117, 4, GameState.unitStats, selectedBase, 1, 14745636);
                    }
                }
            }
        }
        // White boxes at y 32 and 61 clear the area behind the up and down arrows before the
        // arrows are drawn.
        GameState.graphics.setColor(16777215);
        GameState.graphics.fillRect(59, 32, 13, 7);
        GameState.graphics.fillRect(59, 61, 13, 7);
        HudRenderer.drawUpDownCursor(61, 50, 11);
    }

    /**
     * Lists matches from orderTable, four entries per match: left id, right id, left score, right
     * score. Rows are counted first. With more than four rows the list moves up one pixel per
     * call, and only rows inside a window are drawn.
     */
    public static void drawMatchList() {
        GameState.graphics.setClip(0, 0, 128, 160);
        GameUtils.drawPanel(1, 28, 126, 98, 16777215, true);
        int leftEntry;
        // Header text: 32 is used outside playerMode 1. Without the party lock it is text 170.
        // With the lock it is 171 plus currentRound offset by 3 or 4, depending on mode 115 and the
        // flag.
        String roundTitle = GameState.playerMode == 1 ? (GameState.screenId != 115 || (GameState.menuSub == 2 && GameState.hasFlag)) ? !GameState.isKnockoutRound ? ResourceText.getText(170) : ResourceText.getText(171 + (GameState.currentRound - 3)) : !GameState.isKnockoutRound ? ResourceText.getText(170) : ResourceText.getText(171 + (GameState.currentRound - 4)) : ResourceText.getText(32);
        HudRenderer.drawLabel(40, 64, 32, roundTitle, false);
        // rowCount stops at the first record whose first entry is -1, or at listLength / 2
        // records; a listLength of 16 allows at most 8.
        GameState.rowCount = 0;
        while (true) {
            if (GameState.rowCount >= (GameState.listLength >> 1) || GameState.orderTable[GameState.rowCount << 2] == -1) {
                break;
            }
            GameState.rowCount++;
        }
        // With more than four rows the list starts at scrollBase, which moves each call; otherwise
        // it starts at y 40 and stays there.
        boolean scrolling = GameState.rowCount > 4;
        if (scrolling) {
            GameState.rowY = GameState.scrollBase;
        } else {
            GameState.rowY = 40;
        }
        int match = 0;
        while (match < GameState.rowCount) {
            leftEntry = 0;
            // In non-knockout playerMode 1, every second match opens a group header. The header
            // moves 21 pixels down and shows text 169 with a letter from 'A' by match / 2 (matches
            // 2 and 3 get 'B'), followed by 4 more pixels.
            if (match % 2 == 0 && !GameState.isKnockoutRound && GameState.playerMode == 1) {
                GameState.rowY += 21;
                // When scrolling, a header is drawn only between 41 and 99 shrunk by
                // panelMargin[0], and a match row only between 53 and 99, so entries slide out of
                // the panel.
                if ((GameState.rowY > 41 + GameState.panelMargin[0] && GameState.rowY < 99 - GameState.panelMargin[0] && scrolling) || !scrolling) {
                    GameState.drawText(GameState.graphics, ResourceText.getText(169) + " " + ((char) (65 + (match >> 1))), 12, GameState.rowY + 3, 0, 0, 0);
                }
                GameState.rowY += 4;
            }
            // Each match row takes 12 pixels.
            GameState.rowY += 12;
            if ((GameState.rowY > 53 && GameState.rowY < 99 && scrolling) || !scrolling) {
                // With menuSub 2, leftEntry may become 1. This swaps which unit of the pair appears
                // on the left and which score comes first.
                if (GameState.menuSub == 2) {
                    if (GameState.screenId == 115) {
                        leftEntry = ((!GameState.hasFlag || GameState.currentRound < 3) && (GameState.currentRound != 1 || GameState.hasFlag) && GameState.currentRound != 2 && GameState.currentRound != 7) ? 1 : 0;
                    } else {
                        leftEntry = (GameState.hasFlag && GameState.currentRound < 6) ? 1 : 0;
                    }
                }
                // The player's own party blinks: its flag is skipped on frames where frameCount %
                // 10 is 5 or more.
                if (GameState.orderTable[(match << 2) + leftEntry] != GameState.partyIds[0] || GameState.frameCount % 10 < 5) {
                    GameState.drawTeamFlag(GameState.graphics, GameState.unitTypes[GameState.orderTable[(match << 2) + leftEntry]], 12, GameState.rowY + 3, 0, false, true);
                }
                GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[(match << 2) + leftEntry]]], 30, GameState.rowY + 3, 0, 0, 0);
                if (GameState.orderTable[(match << 2) + (1 - leftEntry)] != GameState.partyIds[0] || GameState.frameCount % 10 < 5) {
                    GameState.drawTeamFlag(GameState.graphics, GameState.unitTypes[GameState.orderTable[(match << 2) + (1 - leftEntry)]], 106, GameState.rowY + 3, 0, false, true);
                }
                GameState.drawText(GameState.graphics, GameState.unitLabels[GameState.unitTypes[GameState.orderTable[(match << 2) + (1 - leftEntry)]]], 96, GameState.rowY + 3, 0, 2, 0);
                if (GameState.screenId == 115) {
                    // On screen 115 the score reads the two score entries in the same left/right
                    // order as the flags, joined by text 395. Other screens show text 396 instead.
                    GameState.drawText(GameState.graphics, "" + GameState.orderTable[(match << 2) + 2 + leftEntry] + ResourceText.getText(395) + GameState.orderTable[(match << 2) + 3 - leftEntry], 65, GameState.rowY + 3, 0, 1, 0);
                } else {
                    GameState.drawTextById(GameState.graphics, 396, 64, GameState.rowY + 3, 1, 0);
                }
            }
            match++;
        }
        // scrollBase falls by one on every call, even when the list does not scroll. The list
        // height is estimated as rowCount times 3 (grouped) or 2, times 15, halved; once
        // scrollBase plus that estimate is below 17, scrollBase wraps to 87. With 8 grouped rows
        // the estimate is 180, so it wraps when scrollBase reaches -164.
        GameState.scrollBase--;
        if (GameState.scrollBase + (((GameState.rowCount * (!GameState.isKnockoutRound && GameState.playerMode == 1 ? 3 : 2)) * 15) / 2) < 17) {
            GameState.scrollBase = 87;
        }
    }

    /**
     * Builds Assets.drawOrder from the sprites each frame, sorted by y, then draws it, advances
     * animations and, when allowed, records the frame. Assets.camera takes the real position of a
     * state-2 sprite, while that sprite itself is drawn at spawnX and spawnY.
     */
    public static void renderWorldObjects() {
        ResourceText.startReplayChunk();
        Assets.visibleCount = 0;
        int savedX = 0;
        int savedY = 0;
        // Sprites equal to skipSprite and sprites of kind 3 are neither positioned nor drawn here.
        for (int i = 0; i < Assets.spriteCount; i++) {
            Assets sprite;
            if ((sprite = Assets.sprites[i]) != Assets.skipSprite && sprite.kind != 3) {
                sprite.setPosition(GameState.cameraX, GameState.cameraY);
                // Only visible sprites and state-2 sprites are considered. Kind 2 is drawn at
                // once, before, and so beneath, every sorted sprite.
                if (sprite.visible || sprite.state == 2) {
                    if (sprite.kind == 2) {
                        sprite.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
                    } else {
                        // A state-2 sprite's real x and y are kept for the camera object, and the
                        // sprite is moved to spawnX and spawnY (one pixel up while Unit.skipping).
                        // With several such sprites the last one's position wins; with none, the
                        // camera gets 0, 0.
                        if (sprite.state == 2) {
                            savedX = sprite.x;
                            savedY = sprite.y;
                            sprite.x = Assets.spawnX;
                            sprite.y = Assets.spawnY;
                            if (Unit.skipping) {
                                sprite.y--;
                            }
                        }
                        // In stage 2, among state-0 sprites of team index 1 only slot 0 is shown.
                        // The cast requires every state-0 sprite reaching this point in stage 2 to
                        // be a Unit.
                        if (GameState.stage == 2 && sprite.state == 0) {
                            Unit unit = (Unit) sprite;
                            if (sprite == Assets.skipSprite || unit.team.index == 1 && unit.slot != 0) {
                                continue;
                            }
                        }
                        // insert sorted by y so nearer sprites are drawn last
                        int j;
                        // Insertion finds the first entry whose y is not less than the new
                        // sprite's, shifts the tail right and inserts there. With ys 10 and 30, a
                        // new 20 gives 10, 20, 30; on a tie the new sprite goes before the
                        // existing equal entry.
                        for (j = 0; j < Assets.visibleCount && Assets.drawOrder[j].y < sprite.y; j++) {
                        }
                        for (int k = Assets.visibleCount; k > j; k--) {
                            Assets.drawOrder[k] = Assets.drawOrder[k - 1];
                        }
                        Assets.drawOrder[j] = sprite;
                        Assets.visibleCount++;
                    }
                }
            }
        }
        // The camera object receives the state-2 sprite's real position saved above, and the
        // goal-line test below reads it.
        Assets.camera.x = savedX;
        Assets.camera.y = savedY;
        // Beyond a goal line on worldX, the camera object takes the state-3 sprite's slot in the draw
        // order. It moves forward or back depending on isBallOverBar and on which of the two comes
        // first.
        if (Assets.camera.x > MapObject.GOAL_LINE || Assets.camera.x < -MapObject.GOAL_LINE) {
            // The scan keeps the last state-3 index and the last state-2 index. Either move
            // overwrites the state-2 entry. For example, with order A, O (state 3), B, C (state 2)
            // and the ball not over the bar, entries shift right and the camera lands at index 1,
            // giving A, camera, O, B.
            int overlayIndex = -1;
            int cameraIndex = -1;
            for (int n = 0; n < Assets.visibleCount; n++) {
                Assets sprite;
                if ((sprite = Assets.drawOrder[n]).state == 3) {
                    overlayIndex = n;
                } else if (sprite.state == 2) {
                    cameraIndex = n;
                }
            }
            if (overlayIndex != -1 && cameraIndex != -1) {
                if (overlayIndex < cameraIndex) {
                    if (!Assets.isBallOverBar()) {
                        for (int n = cameraIndex; n > overlayIndex; n--) {
                            Assets.drawOrder[n] = Assets.drawOrder[n - 1];
                        }
                        Assets.drawOrder[overlayIndex] = Assets.camera;
                    }
                } else if (Assets.isBallOverBar()) {
                    for (int n = cameraIndex; n < overlayIndex; n++) {
                        Assets.drawOrder[n] = Assets.drawOrder[n + 1];
                    }
                    Assets.drawOrder[overlayIndex] = Assets.camera;
                }
            }
        }
        // The cursor is drawn before the sorted sprites, so any of them can cover it.
        if (GameState.cursorVisible) {
            // stopRecorded makes frozenClock capture the clock only once, on the first frame after
            // Unit.stopped, so the target y stops moving.
            if (Unit.stopped && !Unit.stopRecorded) {
                Unit.stopRecorded = true;
                GameState.frozenClock = GameState.clock;
            }
            int targetX = BattleState.playerTeam.facingRight ? MapObject.GOAL_LINE : -MapObject.GOAL_LINE;
            // y moves linearly from fromY to toY over 66 clock units since animStart; for example
            // fromY 0, toY 660 and 33 elapsed give 330. Elapsed time is not capped at 66. x sits
            // on the goal line on the side that facingRight picks.
            int targetY = Unit.stopped ? Unit.fromY + (((Unit.toY - Unit.fromY) * (GameState.frozenClock - GameState.animStart)) / 66) : Unit.fromY + (((Unit.toY - Unit.fromY) * (GameState.clock - GameState.animStart)) / 66);
            Assets.cursorSprite.setFrame(BattleState.playerTeam.facingRight ? 33 : 34, true);
            // focusOn turns the world target into cursorX and cursorY, which the cursor sprite
            // copies before it is drawn.
            GameState.focusOn(targetX, targetY, 0);
            Assets.cursorSprite.x = GameState.cursorX;
            Assets.cursorSprite.y = GameState.cursorY;
            Assets.cursorSprite.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
        }
        for (int n = 0; n < Assets.visibleCount; n++) {
            // Resetting the frame to 0 must not lose animation progress, so step and frame are
            // saved and put back. resettingFrame is raised only around these calls.
            if (Assets.drawOrder[n].state == 2 && ((Assets.hasSpecial && Unit.selectedUnit != null && Unit.selectedUnit.team.flag == 0) || GameState.pendingSpecial)) {
                Assets.resettingFrame = true;
                Assets sprite = Assets.drawOrder[n];
                int animStep = sprite.animStep;
                int animFrame = sprite.animFrame;
                sprite.setFrame(0, true);
                sprite.animStep = animStep;
                sprite.animFrame = animFrame;
                sprite.setPosition(GameState.cameraX, GameState.cameraY);
                Assets.resettingFrame = false;
            }
            // In phase 3, state-2 sprites are sorted but not drawn.
            if (Assets.drawOrder[n].state != 2 || BattleState.phase != 3) {
                Assets.drawOrder[n].render(GameState.graphics, GameState.cameraX, GameState.cameraY);
            }
        }
        // The effect is drawn and stepped each frame while pendingSpecial is set, until its done
        // flag ends it.
        if (GameState.pendingSpecial) {
            Assets.effect.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
            Assets.effect.update();
            if (Assets.effect.done) {
                GameState.pendingSpecial = false;
            }
        }
        if (GameState.updateFlag) {
            for (int n = 0; n < Assets.spriteCount; n++) {
                Assets sprite;
                if ((sprite = Assets.sprites[n]).state == 2) {
                    // Speed is the summed absolute velocity capped at 1024, and interval = 10 -
                    // speed / 64. An update needs interval below 8, so speeds under 192 never
                    // animate. Speed 320 gives interval 5, and because the counter is compared
                    // before it increments, the sprite updates every sixth call; speeds of 640 or
                    // more update every call. tickCounter is shared by all state-2 sprites.
                    int speed = Math.abs(sprite.velX) + Math.abs(sprite.velY) + Math.abs(sprite.velZ);
                    if (speed > 1024) {
                        speed = 1024;
                    }
                    // faster movement updates the animation more often
                    int interval = 10 - (speed >> 6);
                    if (GameState.tickCounter++ >= interval && interval < 8) {
                        GameState.tickCounter = 0;
                        sprite.update();
                    }
                } else if (sprite.kind != 3) {
                    sprite.update();
                }
            }
        }
        if (!ResourceText.canAct()) {
            // record this frame into the ring buffer, dropping the oldest chunks when it is full
            int distance;
            // distance is the free room from writePos forward to playPos. Before the first chunk,
            // or when playPos is behind writePos, it wraps around: writePos 1000 and playPos 200
            // give 1290 - 1000 + 200 = 490.
            if (GameState.playPos >= GameState.writePos && GameState.wrapped) {
                distance = GameState.playPos - GameState.writePos;
            } else {
                distance = 1290 - GameState.writePos + GameState.playPos;
            }
            // The extra entry is the trailing copy of the length written below.
            GameState.chunkLen++;
            // Oldest chunks are dropped from playPos, each by jumping its stored length, until
            // distance exceeds chunkLen. The write then ends strictly before playPos, so writePos
            // never equals playPos after a write.
            while (distance <= GameState.chunkLen) {
                distance += GameState.ring[GameState.playPos];
                GameState.playPos += GameState.ring[GameState.playPos];
                if (GameState.playPos >= 1290) {
                    GameState.playPos -= 1290;
                }
            }
            // The length goes at both ends of the chunk. The first entry lets readers step forward
            // and drop old chunks; the last lets stepReplay step backward.
            GameState.tempBuffer[0] = (short) GameState.chunkLen;
            GameState.tempBuffer[GameState.chunkLen - 1] = (short) GameState.chunkLen;
            // A chunk that would end exactly at 1290 takes the split path with an empty second
            // copy, which leaves writePos at 0.
            if (GameState.writePos + GameState.chunkLen < 1290) {
                System.arraycopy(GameState.tempBuffer, 0, GameState.ring, GameState.writePos, GameState.chunkLen);
                GameState.writePos += GameState.chunkLen;
            } else {
                int firstPart = 1290 - GameState.writePos;
                System.arraycopy(GameState.tempBuffer, 0, GameState.ring, GameState.writePos, firstPart);
                System.arraycopy(GameState.tempBuffer, firstPart, GameState.ring, 0, GameState.chunkLen - firstPart);
                GameState.writePos = GameState.chunkLen - firstPart;
            }
            // After the first chunk, playPos at or ahead of writePos means the free room is
            // measured directly rather than around the end.
            GameState.wrapped = true;
        }
    }

    /**
     * Per-frame draw entry. Stage 6 (outside screen 5) and stage 2 flush and draw the power bar
     * early. Otherwise phase-specific overlays are drawn inside the drawPhase block, and
     * needRedraw, which most cases set, decides whether the marker, flush and HUD panel follow.
     * Phase 16 can return without flushing.
     */
    public static void renderFrame() {
        if (GameState.clearPending) {
            GameState.graphics.setClip(0, 0, 128, 160);
            GameState.clearPending = false;
        }
        HudRenderer.drawBanner(0);
        // Stage 6 shows only the banner and a line of text: text 82 once frameSub reaches 2, text
        // 81 before that.
        if (GameState.stage == 6 && GameState.screenId != 5) {
            GameState.graphics.setClip(0, 0, 128, 160);
            GameState.graphics.setColor(0);
            HudRenderer.drawBanner(0);
            GameState.drawTextById(GameState.graphics, GameState.frameSub >= 2 ? 82 : 81, 120, GameState.scrollY + 128 + 20, 2, 0);
            GameState.flushFrame();
            HudRenderer.drawPowerBar();
            return;
        }
        if (GameState.stage == 2) {
            GameState.flushFrame();
            HudRenderer.drawPowerBar();
            return;
        }
        // Cases 8, 9, 11 to 16, 19 and 20 leave this false, so they skip the marker and HUD panel
        // below.
        GameState.needRedraw = false;
        drawPhase: {
            switch (BattleState.phase) {
                case 1:
                    if (GameState.isPressed(256) && BattleState.timer <= 200) {
                        GameUtil.playTrack(9);
                    }
                    if (BattleState.subState == 0 && Unit.selectedUnit != null && Unit.selectedUnit.team.index != BattleState.turnOwner) {
                        ScreenEffects.drawUnitLabel(Unit.selectedUnit, true);
                        GameState.clearScreen();
                    }
                    if (BattleState.subState <= 4 && BattleState.timer > 20) {
                        GameState.graphics.setClip(0, 0, 128, 161);
                    }
                    // Phase 1 runs on BattleState.timer. Up to 85, a message slides and then the
                    // scoreboard shows; from 86 to 299, the chosen message and status are shown;
                    // from 300, a panel appears once hasRevealed is set.
                    if (BattleState.timer <= 85) {
                        if (BattleState.timer == 35) {
                            GameScreen.buildStatusText();
                        }
                        if (BattleState.timer < 47) {
                            if (BattleState.timer < 17) {
                                if (BattleState.timer == 1) {
                                    GameUtil.playTrack(7);
                                }
                                // The message slides in 30 pixels per tick: timer 1 gives x 534
                                // and timer 16 gives 84. It rests at 47 for timers 17 to 26,
                                // slides off from 27 (47) to 32 (-103), and keeps that last value
                                // until 46.
                                GameState.messageX = 204 - (30 * (BattleState.timer - 12));
                            } else if (BattleState.timer < 17 + 10) {
                                GameState.messageX = 47;
                            } else if (BattleState.timer < 17 + 16) {
                                GameState.messageX = 47 - (30 * ((BattleState.timer - (17 - 2)) - 12));
                            }
                            // While resting it blinks, hidden when timer % 4 is 0 or 1 between 18
                            // and 26.
                            if (BattleState.timer <= 17 || BattleState.timer >= 17 + 10 || BattleState.timer % 4 >= 2) {
                                GameState.navigator.draw(GameState.graphics, 0, GameState.messageX - (GameState.navigator.width[0] >> 1), 63, 0, 0, 0);
                            }
                        } else {
                            ResourceText.drawScoreboard();
                        }
                        if (BattleState.timer == 85) {
                            GameState.message = null;
                            GameState.messageId = 315;
                            // moveIndex addresses the 6-entry log record of the latest goal; goals
                            // of 2 and 1 give (3 - 1) * 6 = 12. If entries 0 and 2 of that record
                            // differ, message 323 is used; otherwise message 315 plus
                            // randomRange(0, 3).
                            int moveIndex = (BattleState.playerTeam.goals + BattleState.enemyTeam.goals - 1) * 6;
                            if (GameState.battleLog[moveIndex] != GameState.battleLog[moveIndex + 2]) {
                                GameState.messageId = 323;
                            } else {
                                GameState.messageId += GameUtil.randomRange(0, 3);
                            }
                            GameState.message = ResourceText.getText(GameState.messageId);
                            GameUtils.resetSelection();
                        }
                    } else if (BattleState.timer < 300) {
                        HudRenderer.drawSlideBar(93, GameState.panelHeight + 5, 55, 16777215);
                        // From animTick 3 to 29 the message text is shown; from 30 to 49 the flag
                        // and status name are shown inside a clipped strip.
                        if (GameState.animTick > 2 && GameState.animTick < 50) {
                            if (GameState.animTick < 30) {
                                GameState.messageY = 97;
                                GameState.drawCentered(GameState.scaleText(GameState.message, 100), 25, 97, 12, 0, 3);
                            } else {
                                GameState.graphics.setClip(0, 110, 128, GameState.panelHeight - 2);
                                GameState.drawTeamFlag(GameState.graphics, GameState.selectedKind, 24, 112, 0, true, true);
                                GameState.drawCentered(GameState.statusName, 44, 113, 12, 0, -1);
                            }
                            HudRenderer.drawBanner((96 + GameState.panelHeight) - 38);
                        }
                    } else if (GameState.hasRevealed) {
                        GameHud.drawPanel(GameState.message, 0);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 2:
                    if (BattleState.subState == 5) {
                        GameState.clearScreen();
                        ResourceText.drawScoreboard();
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 3:
                    if (BattleState.subState == 5 && !BattleState.paused) {
                        GameHud.drawMessage(232, 9);
                    }
                    if (BattleState.subState == 0 && BattleState.timer > 10) {
                        ResourceText.drawSlideMessage(178);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 4:
                    if (BattleState.subState == 5) {
                        GameHud.drawPanel(ResourceText.getText(225) + ' ' + ResourceText.getText(226), 1);
                    }
                    if (BattleState.subState == 0 && BattleState.timer > 10) {
                        ResourceText.drawSlideMessage(175);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 5:
                    if (BattleState.subState == 5) {
                        GameHud.drawMessage(176, 2);
                    }
                    if (BattleState.subState == 0 && BattleState.timer > 10) {
                        ResourceText.drawSlideMessage(176);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 6:
                    if (BattleState.subState == 1 && !BattleState.paused) {
                        GameHud.drawMessage(177, 3);
                    }
                    if (BattleState.subState == 0 && BattleState.timer > 15) {
                        ResourceText.drawSlideMessage(180);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 7:
                    if (BattleState.subState == 1 && !BattleState.paused) {
                        if (GameState.hasRevealed) {
                            GameHud.drawPanel(GameState.message, 0);
                        } else if (BattleState.activeUnit != null && BattleState.activeUnit.booked != 0) {
                            // The active unit's name is drawn and stored in message. For animTick
                            // 3 to 28, a card icon is clipped to a 6 by 7 box just after the text,
                            // with the sheet offset by 9 pixels per card.
                            GameHud.drawPanel(GameState.message = GameState.slotNames[BattleState.activeUnit.team.index][BattleState.activeUnit.slot], 0);
                            if (GameState.animTick > 2 && GameState.animTick < 29) {
                                int textWidth = GameState.measureText(GameState.message, 0);
                                GameState.graphics.setClip(28 + textWidth, 101, 6, 7);
                                GameState.graphics.drawImage(GameState.iconSheet, 27 + textWidth, 73 - (9 * BattleState.activeUnit.cardCount), 20);
                            }
                        }
                    }
                    if (BattleState.subState == 0 && BattleState.timer > 15) {
                        ResourceText.drawSlideMessage(181);
                    }
                    GameState.needRedraw = true;
                    break drawPhase;
                case 8:
                    if (BattleState.subState == 0 && (GameState.gameMode != 99 || (GameState.gameMode == 99 && BattleState.attemptCount == 0))) {
                        GameState.graphics.setColor(0);
                        ResourceText.drawSlideMessage(179);
                    }
                    if (BattleState.subState == 1 && !BattleState.paused && BattleState.activeUnit != null && BattleState.activeUnit.booked != 0) {
                        GameHud.drawPanel(GameState.message = GameState.slotNames[BattleState.activeUnit.team.index][BattleState.activeUnit.slot], 0);
                        if (GameState.animTick > 2 && GameState.animTick < 29) {
                            int textWidth = GameState.measureText(GameState.message, 0);
                            GameState.graphics.setClip(28 + textWidth, 101, 6, 7);
                            GameState.graphics.drawImage(GameState.iconSheet, 27 + textWidth, 73 - (9 * BattleState.activeUnit.cardCount), 20);
                        }
                    }
                    if (BattleState.subState == 5 && BattleState.turnOwner == 1) {
                        Assets leader = BattleState.playerTeam.units[0];
                        // The cursor marks the leader's x minus 1280, or x plus 1280 when the last
                        // team does not face right outside mode 99. Its y is the leader's y minus
                        // 7680 for direction -1 or plus 5120 for direction 1. Frames 37 and 38 are
                        // set only when they change, so their animation keeps running.
                        if (BattleState.direction == -1) {
                            GameState.focusOn(leader.x - 1280, leader.y - 7680, 0);
                            if (GameState.gameMode != 99 && !BattleState.lastTeam.team.facingRight) {
                                GameState.focusOn(leader.x + 1280, leader.y - 7680, 0);
                            }
                            Assets.cursorSprite.x = GameState.cursorX;
                            Assets.cursorSprite.y = GameState.cursorY;
                            if (Assets.cursorSprite.frame != 37) {
                                Assets.cursorSprite.setFrame(37, true);
                            }
                            Assets.cursorSprite.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
                            Assets.cursorSprite.update();
                        } else if (BattleState.direction == 1) {
                            GameState.focusOn(leader.x - 1280, leader.y + 5120, 0);
                            if (GameState.gameMode != 99 && !BattleState.lastTeam.team.facingRight) {
                                GameState.focusOn(leader.x + 1280, leader.y + 5120, 0);
                            }
                            Assets.cursorSprite.x = GameState.cursorX;
                            Assets.cursorSprite.y = GameState.cursorY;
                            if (Assets.cursorSprite.frame != 38) {
                                Assets.cursorSprite.setFrame(38, true);
                            }
                            Assets.cursorSprite.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
                            Assets.cursorSprite.update();
                        }
                    }
                    // In mode 99 with attempts recorded, a grid of five 19-pixel columns and two
                    // rows is drawn, and the rows are labelled with the flags of teams 0 and 1.
                    if (GameState.gameMode == 99 && BattleState.attemptCount != 0 && BattleState.subState == 0) {
                        GameState.graphics.setClip(0, 0, 128, 160);
                        GameState.graphics.setColor(16777215);
                        GameState.graphics.fillRect(8, 104, 116, 35);
                        GameState.graphics.setClip(0, 0, 128, 160);
                        GameState.graphics.setColor(3355443);
                        GameState.graphics.drawLine(29, 121, 123, 121);
                        GameState.graphics.drawLine(8, 139, 123, 139);
                        GameState.graphics.setColor(9161186);
                        GameState.graphics.fillRect(8, 89, 116, 15);
                        GameState.graphics.setColor(3355443);
                        for (int n = 0; n < 5; n++) {
                            GameState.graphics.drawLine(29 + (19 * n), 104, 29 + (19 * n), 104 + 34);
                        }
                        GameState.drawTeamFlag(GameState.graphics, 0, 13, 107, 0, true, true);
                        GameState.drawTeamFlag(GameState.graphics, 1, 13, 107 + 18, 0, true, true);
                        GameState.drawTextById(GameState.graphics, 179, 64, 89 + 4, 1, 0);
                        // Up to ten attempt marks are shown, (attemptCount - 1) % 10 + 1 of them,
                        // so 12 attempts show 2. Attempt k goes to column k / 2 and row k % 2,
                        // using frame 32 when selectedFlags[k] is set and frame 31 otherwise.
                        for (int kick = 0; kick < ((BattleState.attemptCount - 1) % 10) + 1; kick++) {
                            Assets.cursorSprite.setFrame(BattleState.selectedFlags[kick] ? 32 : 31, false);
                            Assets.cursorSprite.sheet.draw(GameState.graphics, 39 + (19 * (kick / 2)), 104 + 8 + (19 * (kick % 2)), false, false, Assets.cursorSprite.animFrame, 0);
                        }
                    }
                    break drawPhase;
                case 9:
                    // On screen 5, the map and world objects are drawn beneath this phase's text.
                    if (GameState.screenId == 5) {
                        MapRenderer.renderView(GameState.cameraX, GameState.cameraY);
                        renderWorldObjects();
                    }
                    if (BattleState.timer < 41) {
                        ResourceText.drawScoreboard();
                        break drawPhase;
                    }
                    if (BattleState.timer == 41) {
                        GameUtils.resetSelection();
                        break drawPhase;
                    }
                    if (GameState.animTick > 2 && GameState.animTick < 75) {
                        GameState.drawCentered(GameState.scaleText(GameState.message, 100), 24, 93, 12, 0, -1);
                        HudRenderer.drawBanner((((130 + GameState.panelHeight) - 38) + GameState.bannerOffset) - 11);
                    }
                    break drawPhase;
                case 11:
                    // && binds tighter than ||, so a track starts when nothing is playing and
                    // lastState is not 2, or whenever nextTrack is -1.
                    if (!SoundPlayer.isPlaying() && GameState.lastState != 2 || GameState.nextTrack == -1) {
                        if (GameState.playerMode != 1) {
                            switch (GameUtil.randomRange(0, 1)) {
                                case 0:
                                    GameUtil.playTrack(2);
                                    break;
                                case 1:
                                    GameUtil.playTrack(3);
                                    break;
                                default:
                                    break;
                            }
                            // This exits the inner switch only, so playTrack(0) is skipped in
                            // that case.
                            break;
                        }
                        GameUtil.playTrack(0);
                    }
                    break;
                // These phases and phase 11 fall out of the switch into the block below, where 11
                // and 13 add scenery. All of them then go on to drawStateOverlay with phase minus
                // 11: 11 gives 0, 12 gives 1, 13 gives 2, 19 gives 8 and 20 gives 9.
                case 12:
                case 13:
                case 19:
                case 20:
                    break;
                case 14:
                case 15:
                    GameUtil.drawHeader(183);
                    break drawPhase;
                case 16:
                    if (GameState.isPressed(4096)) {
                        GameUtil.playTrack(9);
                    }
                    SceneryRenderer.reset();
                    SceneryRenderer.drawAt(300 - GameState.cameraX, 72 - GameState.cameraY, false);
                    GameState.graphics.setClip(0, 0, 128, 161);
                    GameUtil.drawHeader(183);
                    if (BattleState.timer < 90 && !GameState.isPressed(4096)) {
                        break drawPhase;
                    }
                    GameUtil.playTrack(9);
                    // Phase 16 ends on key 4096 or at timer 90. It moves to phase 1, substate 4,
                    // and returns before this frame's flush and power bar.
                    GameState.queueSoon(2);
                    Navigator.navigate(107);
                    GameUtils.resetSelection();
                    BattleState.phase = 1;
                    BattleState.subState = 4;
                    return;
                default:
                    GameState.needRedraw = true;
                    break drawPhase;
            }
            if (BattleState.phase == 11 || BattleState.phase == 13) {
                if (BattleState.phase == 11) {
                    SceneryRenderer.reset();
                    SceneryRenderer.drawAt(300 - GameState.cameraX, 72 - GameState.cameraY, false);
                } else if (BattleState.timer < 300 + GameState.introDelay) {
                    if (GameState.flipped) {
                        SceneryRenderer.select(1, 1);
                    } else {
                        SceneryRenderer.select(3, 1);
                    }
                    SceneryRenderer.drawAt(490 - GameState.cameraX, 288 - GameState.cameraY, true);
                    if (GameState.flipped) {
                        SceneryRenderer.select(3, 1);
                    } else {
                        SceneryRenderer.select(1, 1);
                    }
                    SceneryRenderer.drawAt(630 - GameState.cameraX, 236 - GameState.cameraY, true);
                }
                GameUtil.drawHeader(183);
                GameState.drawText(GameState.graphics, "5: " + ResourceText.getText(380), 49, 148, 0, 5, 0);
                GameState.graphics.setClip(0, 18, 128, 124);
            }
            drawStateOverlay(BattleState.phase - 11);
        }
        // Outside mode 99, a marker is drawn (when markerState is 1 or 10 and it is not hidden),
        // then the frame is flushed and the HUD panel drawn; mode 99 only flushes.
        if (GameState.needRedraw) {
            GameState.graphics.setClip(0, 0, 128, 160);
            if (GameState.gameMode != 99) {
                if ((Assets.markerState == 1 || Assets.markerState == 10) && !Assets.markerHidden) {
                    GameState.focusOn(Assets.markerX, Assets.markerY, 0);
                    Assets.cursorSprite.x = GameState.cursorX;
                    Assets.cursorSprite.y = GameState.cursorY;
                    Assets.cursorSprite.setFrame(20, true);
                    Assets.cursorSprite.render(GameState.graphics, GameState.cameraX, GameState.cameraY);
                }
                GameState.graphics.setClip(0, 0, 128, 160);
                GameState.flushFrame();
                HudRenderer.drawPanel();
            } else {
                GameState.flushFrame();
            }
        } else if (BattleState.phase == 8 && BattleState.subState > 3) {
            GameState.graphics.setClip(0, 0, 128, 160);
            if (GameState.gameMode != 99) {
                GameState.graphics.setClip(0, 0, 128, 160);
            }
            GameState.flushFrame();
        } else if ((BattleState.phase == 7 || BattleState.phase == 3 || BattleState.phase == 6 || BattleState.phase == 5 || BattleState.phase == 4) && BattleState.subState > 5) {
            GameState.flushFrame();
        }
        HudRenderer.drawPowerBar();
        // The final clip excludes the top 12 rows for whatever draws next.
        GameState.graphics.setClip(0, 12, 128, 149);
    }

    /**
     * Draws the intro and team-sheet sequences for phases 11 to 20, with overlay = phase - 11. The
     * variable type picks the view: 0 is the match intro, 1 or 2 a team's formation on a pitch,
     * and 8 or 9 a team list.
     */
    private static void drawStateOverlay(int overlay) {
        int type = overlay;
        if (overlay == 2) {
            return;
        }
        // Overlays other than 0 show the header and an info box between timers 6 and 265, and
        // again between 287 and 545. At overlay 1, timer 286 calls startPhase(20, ...) and
        // returns.
        if (overlay != 0) {
            GameUtil.drawHeader(183);
            GameState.drawText(GameState.graphics, "5: " + ResourceText.getText(380), 49, 148, 0, 5, 0);
            if (overlay == 1 && BattleState.timer == 286) {
                MatchPhases.startPhase(20, BattleState.side, 0, 0);
                return;
            }
            if (BattleState.timer > 5 && BattleState.timer < 266 || BattleState.timer > 286 && BattleState.timer < 546) {
                GameState.graphics.setClip(0, 0, 128, 160);
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(0, 116, 128, 18);
                GameState.graphics.setColor(0);
                GameState.graphics.drawRect(0 - 1, 115, 128 + 2, 19);
            }
            if (BattleState.timer > 5 && BattleState.timer < 280) {
                ScreenEffects.animateSlide();
            }
            if (BattleState.timer - 280 == 0) {
                GameUtils.resetSelection();
            }
            if (BattleState.timer > 286) {
                ScreenEffects.animateSlide();
            }
        }
        // For overlays other than 0, the first team occupies timers 10 to 270. Outside that range,
        // drawing continues only for timers 291 to 549, with type forced to 2 so the second team
        // is shown.
        if ((BattleState.timer < 10 || BattleState.timer > 270) && overlay != 0) {
            if (BattleState.timer <= 290 || BattleState.timer >= 550) {
                return;
            }
            type = 2;
        }
        if (type == 0) {
            // type 0 runs in steps: timers 10 to 29 show the two side names and flags, timer 30
            // resets the selection, and after that the message scrolls.
            if (BattleState.timer >= 10 && BattleState.timer < 30) {
                GameState.animTick++;
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(0, 58, 128, 60);
                GameState.graphics.setColor(0);
                GameState.graphics.fillRect(0, 56, 128, 2);
                GameState.graphics.fillRect(0, 118, 128, 2);
                SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 65, 0, 56, 83);
                GameState.drawText(GameState.graphics, GameState.sideNames[BattleState.currentPlayer], 26, 104, 0, 1, 0);
                GameState.drawTeamFlag(GameState.graphics, BattleState.currentPlayer, 20, 80, 0, true, true);
                GameState.drawText(GameState.graphics, GameState.sideNames[BattleState.otherPlayer], 93, 104, 0, 1, 0);
                GameState.drawTeamFlag(GameState.graphics, BattleState.otherPlayer, 93, 80, 0, true, true);
                return;
            }
            if (BattleState.timer == 30) {
                GameUtils.resetSelection();
                return;
            }
            if (BattleState.timer > 30) {
                HudRenderer.drawSlideBar(94, GameState.panelHeight + 5, 128, 16777215);
                if (GameState.animTick > 2 && GameState.animTick < 123) {
                    int elapsed = GameState.animTick - 4;
                    // period is 110 / 6 = 18 for message 301, otherwise 110 / 8 = 13. With period
                    // 13, elapsed 30 gives an offset of 7 + 12 = 19 (y 82), and elapsed 35 reaches
                    // the hold at 12 + 12 = 24.
                    int period = 110 / (GameState.messageId == 301 ? 6 : 8);
                    GameState.messageY = 95;
                    // the text scrolls up one line per period, pausing once a line is reached
                    GameState.drawCentered(GameState.message = GameState.scaleText(GameState.message, 100), 25, 101 - (elapsed <= 10 ? 0 : ((elapsed - 10) % period) < 12 ? ((elapsed - 10) % period) + (((elapsed - 10) / period) * 12) : (((elapsed - 10) / period) * 12) + 12), 12, 0, 3);
                    GameState.graphics.setClip(0, 0, 128, 160);
                    HudRenderer.drawBanner(78 + GameState.bannerShift);
                }
            }
            return;
        }
        if (type != 8 && type != 9) {
            // type 1 shows team 0 and type 2 shows team 1, reversed when flipped.
            int teamIndex = GameState.flipped ? 2 - type : type - 1;
            // The pitch outline is a box from (22, 34), 86 pixels wide, whose bottom edge is 59
            // pixels lower; cameraOffsetY shifts every line.
            GameState.boxX = 22;
            GameState.boxY = 34;
            GameState.boxW = 86;
            GameState.boxH = 64;
            GameState.lineStartX = GameState.boxX;
            GameState.lineStartY = GameState.boxY;
            GameState.lineWidth = GameState.boxW;
            GameState.lineEndX = GameState.boxX;
            GameState.lineEndY = GameState.boxY + GameState.boxH - 5;
            GameState.lineEndWidth = GameState.boxW;
            int shownTeam = teamIndex;
            GameState.graphics.setClip(0, 0, 128, 160);
            if (GameState.titleImage != null && GameState.screenId == 4) {
                GameState.graphics.setColor(16777215);
                GameState.graphics.fillRect(0, 11, 128, 12);
                GameState.graphics.setColor(0);
                GameState.graphics.drawRect(0 - 1, 11 - 1, 128 + 2, 12 + 1);
                GameState.drawTeamFlag(GameState.graphics, shownTeam, 6, 14, 0, true, true);
                GameState.drawText(GameState.graphics, GameState.sideNames[shownTeam], 21, 14, 0, 0, 0);
                GameState.drawText(GameState.graphics, GameState.formationNames[shownTeam], 119, 14, 0, 2, 0);
            }
            GameState.graphics.setColor(16777215);
            GameState.graphics.setClip(0, 0, 128, 160);
            GameState.graphics.drawLine(GameState.lineStartX, GameState.lineStartY - GameState.cameraOffsetY, GameState.lineStartX + GameState.lineWidth, GameState.lineStartY - GameState.cameraOffsetY);
            GameState.graphics.drawLine(GameState.lineEndX, GameState.lineEndY - GameState.cameraOffsetY, GameState.lineEndX + GameState.lineEndWidth, GameState.lineEndY - GameState.cameraOffsetY);
            GameState.graphics.drawLine(GameState.lineStartX, GameState.lineStartY - GameState.cameraOffsetY, GameState.lineEndX, GameState.lineEndY - GameState.cameraOffsetY);
            GameState.graphics.drawLine(GameState.lineStartX + GameState.lineWidth, GameState.lineStartY - GameState.cameraOffsetY, GameState.lineEndX + GameState.lineEndWidth, GameState.lineEndY - GameState.cameraOffsetY);
            // computeScreenPosition leaves its result in projectedX and projectedY, so each result
            // is copied out before the next call overwrites it.
            TileRenderer.computeScreenPosition(shownTeam, 453, -77);
            int xl = GameState.projectedX;
            int yl = GameState.projectedY;
            TileRenderer.computeScreenPosition(shownTeam, 528, -77);
            GameState.graphics.drawLine(xl, yl - GameState.cameraOffsetY, GameState.projectedX, GameState.lineStartY - GameState.cameraOffsetY);
            TileRenderer.computeScreenPosition(shownTeam, 453, 77);
            GameState.graphics.drawLine(xl, yl - GameState.cameraOffsetY, GameState.projectedX, GameState.projectedY - GameState.cameraOffsetY);
            int xl2 = GameState.projectedX;
            int yl2 = GameState.projectedY;
            TileRenderer.computeScreenPosition(shownTeam, 528, 77);
            GameState.graphics.drawLine(xl2, yl2 - GameState.cameraOffsetY, GameState.projectedX, GameState.lineStartY - GameState.cameraOffsetY);
            TileRenderer.computeScreenPosition(shownTeam, 354, -180);
            int xl3 = GameState.projectedX;
            int yl3 = GameState.projectedY;
            GameState.graphics.setClip(GameState.lineStartX + (GameState.lineWidth >> 1) - 7, 71 - GameState.cameraOffsetY, 20, 20);
            GameState.graphics.drawArc(GameState.lineStartX + (GameState.lineWidth >> 1) - 7, yl3 - 6 - GameState.cameraOffsetY, 14, 10, 0, -180);
            GameState.graphics.setClip(0, 0, 128, 160);
            TileRenderer.computeScreenPosition(shownTeam, 528, -180);
            GameState.graphics.drawLine(xl3, yl3 - GameState.cameraOffsetY, GameState.projectedX, GameState.lineStartY - GameState.cameraOffsetY);
            TileRenderer.computeScreenPosition(shownTeam, 354, 180);
            GameState.graphics.drawLine(xl3, yl3 - GameState.cameraOffsetY, GameState.projectedX, GameState.projectedY - GameState.cameraOffsetY);
            int xl4 = GameState.projectedX;
            int yl4 = GameState.projectedY;
            TileRenderer.computeScreenPosition(shownTeam, 528, 180);
            GameState.graphics.drawLine(xl4, yl4 - GameState.cameraOffsetY, GameState.projectedX, GameState.lineStartY - GameState.cameraOffsetY);
            int arrowX = GameState.lineEndX + (GameState.lineEndWidth >> 1) - 20;
            int arrowY = GameState.lineEndY - 20;
            GameState.graphics.drawImage(GameState.arrowImage, arrowX, arrowY, 0);
            // elapsed counts from timer 10 for the first team and from 290 for the second. Values
            // 0 to 17 show the team name, and 18 to 35 the formation.
            int elapsed = type == 1 ? BattleState.timer - 10 : BattleState.timer - 280 - 10;
            if (elapsed >= 0 && elapsed < 18) {
                GameState.drawText(GameState.graphics, GameState.sideNames[teamIndex], 36, 116 + GameState.panelMargin[1] + 5, 0, 0, 0);
            } else if (elapsed >= 18 && elapsed < 36) {
                GameState.drawText(GameState.graphics, ResourceText.getText(182) + ": " + GameState.formationNames[teamIndex], 36, 116 + GameState.panelMargin[1] + 5, 0, 0, 0);
            }
            for (int k = 0; k < 11; k++) {
                Unit unit = BattleState.teams[teamIndex].units[k];
                // depth is -16 plus half of height + 16. It is scaled by 32 together with the
                // angle before projection, and the sprite's x is mirrored as 128 - projectedX.
                int depth = (-16) + ((unit.height + 16) / 2);
                // One unit is revealed every 20 ticks after elapsed 36. Integer division rounds
                // toward zero, so unit 0 already shows from elapsed 17. At elapsed 76, shownCount
                // is 2: units 0 to 2 are drawn, and unit 2 blinks and is named in the caption.
                int shownCount = (elapsed - 36) / 20;
                TileRenderer.computeScreenPosition(teamIndex, -(depth << 5), unit.angle << 5);
                if (shownCount >= k) {
                    GameUtil.drawSprite(128 - GameState.projectedX, (GameState.projectedY - GameState.cameraOffsetY) + 2, unit.role, shownCount == k && (teamIndex == 0 ? BattleState.timer % 10 < 5 : (BattleState.timer - 280) % 10 < 5));
                }
                if (shownCount == k && elapsed >= 36 && elapsed < 250) {
                    GameState.drawText(GameState.graphics, ResourceText.getText(184 + unit.role) + ResourceText.getText(390) + GameState.slotNames[teamIndex][k], 36, 116 + GameState.panelMargin[1] + 5, 0, 0, 0);
                }
            }
            // Phases above 11 add the banner and flag until elapsed reaches 250.
            if ((BattleState.phase - 11) > 0 && elapsed < 250) {
                HudRenderer.drawBanner(101);
                GameState.drawTeamFlag(GameState.graphics, teamIndex, 24, 121, 0, true, true);
            }
            return;
        }
        // Overlay 8 lists team currentPlayer, and overlay 9 lists the other team. Rows 0..5 and
        // 6..10 are drawn as two blocks.
        int listTeam = overlay == 8 ? BattleState.currentPlayer : 1 - BattleState.currentPlayer;
        GameState.graphics.setColor(16777215);
        GameState.graphics.fillRect(10, 12, 105, 101);
        GameState.graphics.setColor(0);
        GameState.graphics.drawRect(10, 12, 104, 101);
        GameState.graphics.fillRect(10, 114, 105, 1);
        // Rows 0 to 5 are drawn from y 14 and rows 6 to 10 from y 68, 9 pixels apart.
        int lineY = 22;
        for (int slot = 0; slot < 6; slot++) {
            Unit unit = BattleState.teams[listTeam].units[slot];
            GameState.drawText(GameState.graphics, ResourceText.getText(184 + unit.role) + ResourceText.getText(390) + GameState.slotNames[listTeam][slot], 15, lineY - 8, 0, 0, 0);
            lineY += 9;
        }
        int benchY = 22;
        for (int slot = 6; slot < 11; slot++) {
            Unit unit = BattleState.teams[listTeam].units[slot];
            GameState.drawText(GameState.graphics, ResourceText.getText(184 + unit.role) + ResourceText.getText(390) + GameState.slotNames[listTeam][slot], 15, benchY + 46, 0, 0, 0);
            benchY += 9;
        }
        // The team name and flag appear from timer 10.
        if (BattleState.timer - 10 >= 0) {
            GameState.drawText(GameState.graphics, GameState.sideNames[listTeam], 59, 123 + GameState.panelMargin[1], 0, 0, 0);
            GameState.drawTeamFlag(GameState.graphics, listTeam, 44, 116 + GameState.badgeOffsetY, 0, true, true);
        }
    }

    /**
     * Steps the recorded replay by one chunk and redraws it. It acts only while stopping, when key
     * 68 is pressed or held, or when requestRewind is set. It returns true only when stepping
     * forward has reached writePos, which also clears stopping.
     */
    public static boolean stepReplay() {
        try {
            if (!GameState.stopping && !GameState.isPressed(68) && !GameState.isHeld(68) && !GameState.requestRewind) {
                return false;
            }
            // While stopping, each call waits about 80 ms in a busy loop and then steps forward
            // regardless of which keys are down.
            if (GameState.stopping) {
                long until = System.currentTimeMillis() + 80L;
                while (System.currentTimeMillis() < until) {
                }
            }
            // Forward stepping happens while stopping or on key 4, and key 64 steps back; code 68
            // is 64 + 4. If neither moves, the chunk already in tempBuffer is redrawn.
            if (!GameState.stopping && (GameState.isPressed(4) || GameState.isHeld(4)) || GameState.stopping) {
                if (GameState.readPos == GameState.writePos) {
                    GameState.stopping = false;
                    return true;
                }
                // The chunk's first entry gives its length. A chunk crossing index 1290 is copied
                // in two parts.
                GameState.chunkLen = GameState.ring[GameState.readPos];
                GameState.chunkCount++;
                if (GameState.readPos + GameState.chunkLen < 1290) {
                    System.arraycopy(GameState.ring, GameState.readPos, GameState.tempBuffer, 0, GameState.chunkLen);
                } else {
                    int firstPart = 1290 - GameState.readPos;
                    System.arraycopy(GameState.ring, GameState.readPos, GameState.tempBuffer, 0, firstPart);
                    System.arraycopy(GameState.ring, 0, GameState.tempBuffer, firstPart, GameState.chunkLen - firstPart);
                }
                GameState.readPos += GameState.chunkLen;
                if (GameState.readPos >= 1290) {
                    GameState.readPos -= 1290;
                }
            } else if (!GameState.stopping && (GameState.isPressed(64) || GameState.isHeld(64))) {
                // Stepping back stops at playPos, the oldest chunk kept, or when chunkCount shows
                // no forward steps left to undo.
                if (GameState.readPos == GameState.playPos) {
                    return false;
                }
                if (GameState.chunkCount <= 0) {
                    return false;
                }
                GameState.chunkCount--;
                // the last entry of each chunk holds its length, so the previous chunk can be found
                int lastEntry = GameState.readPos - 1;
                if (lastEntry < 0) {
                    lastEntry += 1290;
                }
                GameState.chunkLen = GameState.ring[lastEntry];
                if (GameState.readPos - GameState.chunkLen >= 0) {
                    System.arraycopy(GameState.ring, GameState.readPos - GameState.chunkLen, GameState.tempBuffer, 0, GameState.chunkLen);
                } else {
                    // For readPos 5 and length 12, ring[0..4] fill tempBuffer[7..11] and
                    // ring[1283..1289] fill tempBuffer[0..6].
                    System.arraycopy(GameState.ring, 0, GameState.tempBuffer, GameState.chunkLen - GameState.readPos, GameState.readPos);
                    System.arraycopy(GameState.ring, 1290 - (GameState.chunkLen - GameState.readPos), GameState.tempBuffer, 0, GameState.chunkLen - GameState.readPos);
                }
                GameState.readPos -= GameState.chunkLen;
                if (GameState.readPos < 0) {
                    GameState.readPos += 1290;
                }
            }
            // Entries 1 and 2 are the view position. Four-entry sprite records follow from index
            // 3, up to the trailing length entry.
            MapRenderer.renderView(GameState.tempBuffer[1], GameState.tempBuffer[2]);
            for (int k = 3; k < GameState.chunkLen - 1; k += 4) {
                // Record layout: the frame index is in the high byte and the palette in the low
                // byte; x and y are stored doubled with a flip flag in bit 0; the last entry is
                // frame data. An x entry of 101 gives drawX 50 with flipX set.
                int frameIndex = GameState.tempBuffer[k] >> 8;
                int palette = GameState.tempBuffer[k] & 255;
                int drawX = GameState.tempBuffer[k + 1] >> 1;
                int drawY = GameState.tempBuffer[k + 2] >> 1;
                boolean flipX = (GameState.tempBuffer[k + 1] & 1) == 1;
                boolean flipY = (GameState.tempBuffer[k + 2] & 1) == 1;
                short frameData = GameState.tempBuffer[k + 3];
                AnimationSet.frames[frameIndex].draw(GameState.graphics, drawX, drawY, flipX, flipY, frameData, palette);
            }
        } catch (Exception e) {
        }
        // Any exception during stepping or drawing is dropped, and the call then reports false.
        return false;
    }
}
