/*
 * Loads the packed resource file and unpacks its sections into GameState fields, links animation
 * sets to units, and provides shared helpers for drawing panels and messages, projecting units
 * onto a scaled and optionally rotated view, swapping squad slots, and resetting and starting a
 * level. Most methods read and write static fields of GameState and BattleState directly, so they
 * work through shared global state rather than passed values. setViewport fills the view fields
 * that computePosition, and so layoutUnits, scale against. startLevel calls resetState first, then
 * branches on GameState.stage and the cutscene flag to pick the opening phase.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class GameUtils
{
    /**
     * Reads resource /o as one skipped byte, a little-endian count n, n little-endian offsets
     * stored in offsets[1] to offsets[n] with offsets[0] left at 0, then a blob of offsets[n]
     * bytes. For example n = 2 with offsets 10 and 25 gives offsets {0, 10, 25} and a 25-byte data
     * array.
     */
    public static void loadResources() throws IOException {
        // A leading slash makes getResourceAsStream resolve from the jar root, so the String
        // literal's class serves only to reach the lookup.
        final DataInputStream dis = new DataInputStream("/o".getClass().getResourceAsStream("/o"));
        dis.readByte();
        final int n = readInt(dis);
        GameState.offsets = new int[n + 1];
        for (int i = 1; i < n + 1; ++i) {
            GameState.offsets[i] = readInt(dis);
        }
        GameState.data = new byte[GameState.offsets[n]];
        // readFully waits until the whole array is filled and throws EOFException if the stream
        // ends first.
        dis.readFully(GameState.data, 0, GameState.data.length);
        dis.close();
    }

    /**
     * Builds ten animation sets but loads only sets 0, 5, 7 and 8, from texts 441, 446, 448 and
     * 449; set 6 is created without loading. Only set 8 reaches the stat step, because set 9 is
     * skipped before it. Every unit is then linked to the set its animationSetIndex names.
     */
    public static void initUnits() {
        AnimationSet.pool = new AnimationSet[10];
        for (int i = 0; i < 10; ++i) {
            AnimationSet.pool[i] = new AnimationSet();
            AnimationSet.pool[i].index = i;
            // These animation set slots, 1, 2, 3, 4 and 9, are created but never loaded, so their fields
            // keep default values.
            if (i + 441 == 444 || i + 441 == 442 || i + 441 == 443 || i + 441 == 445 || i + 441 == 450) {
                continue;
            }
            if (i != 6) {
                AnimationSet.pool[i].load(ResourceText.getText(i + 441));
            }
            if (i >= 8) {
                // For set 8 the index works out to 0, and the stat becomes four thirds of
                // values[0], shifted left twice and divided by 3: values[0] = 30 gives 40. The
                // byte cast wraps any result above 127.
                GameState.statValues[i - 10 + 2] = (byte)((AnimationSet.pool[i].values[0] << 2) / 3);
                // The delta is the amount added on top of the base, 40 - 30 = 10 in that example.
                GameState.statDeltas[i - 10 + 2] = (byte)(GameState.statValues[i - 10 + 2] - AnimationSet.pool[i].values[0]);
            }
        }
        for (int i = 0; i < Assets.count; ++i) {
            // The index goes straight into the pool, so animationSetIndex must lie in 0 to 9.
            Assets.units[i].animationSet = AnimationSet.pool[Assets.units[i].animationSetIndex];
            // Units tied to the four unloaded animation set slots keep their current frame instead of
            // being reset.
            if (Assets.units[i].animationSetIndex != 3 && Assets.units[i].animationSetIndex != 1 && Assets.units[i].animationSetIndex != 2 && Assets.units[i].animationSetIndex != 4) {
                Assets.units[i].setFrame(Assets.units[i].frame, true);
            }
        }
        // Uses the stat just derived from set 8, so statValues[0] = 40 gives a timer base of 123.
        GameState.timerBase = GameState.statValues[0] * 3 + 3;
    }

    /**
     * Reads a section table at the front of data, a short count c followed by c shorts, with
     * payloads starting after it. Section 1 becomes a jagged byte grid, sections 2 to 6 are stored
     * as length-prefixed byte arrays, and section 8 becomes a short table; section 0 and numbers
     * above 8 store nothing.
     */
    static void loadSection(final byte[] data, final int section) {
        // The payload area starts after the 2-byte count and c 2-byte entries, so c = 3 gives
        // offset 8.
        int offset = 2 + (GameState.readShortAt(data, 0) << 1);
        if (section != 0) {
            // Entry section-1 of the table holds the start of the section relative to the data
            // start; section 0 needs no lookup.
            offset += GameState.readShortAt(data, 2 + (section - 1 << 1));
        }
        if (section == 1) {
            // Counts and lengths are single signed bytes, so each must lie in 0 to 127.
            GameState.grid = new byte[data[offset++]][];
            for (int i = 0; i < GameState.grid.length; ++i) {
                GameState.grid[i] = new byte[data[offset++]];
                // Each row is its own length byte followed by that many bytes, and offset moves
                // past both before the next row.
                System.arraycopy(data, offset, GameState.grid[i], 0, GameState.grid[i].length);
                offset += GameState.grid[i].length;
            }
        }
        else if (section >= 2 && section <= 7) {
            // One length byte and then the bytes; offset is not advanced afterwards because
            // nothing more is read from this section.
            final byte[] buf = new byte[data[offset++]];
            System.arraycopy(data, offset, buf, 0, buf.length);
            if (section == 2) {
                GameState.dataTwo = buf;
            }
            else if (section == 3) {
                GameState.dataThree = buf;
            }
            else if (section == 4) {
                GameState.dataFour = buf;
            }
            else
            if (section == 5) {
                GameState.dataFive = buf;
            }
            else
            if (section == 6) {
                GameState.dataSix = buf;
            }
        }
        else if (section == 8) {
            GameState.shortTable = new short[data[offset++]];
            for (int i = 0; i < GameState.shortTable.length; ++i) {
                // Entries are consecutive 2-byte values read with the same reader as the table
                // header.
                GameState.shortTable[i] = GameState.readShortAt(data, offset);
                offset += 2;
            }
        }
    }
    
    /**
     * Little-endian: the first byte is the low half, so bytes 0x34 then 0x12 give 0x1234. Masking
     * with 0xFF stops each byte from sign-extending.
     */
    static int readShort(final DataInputStream dis) throws IOException {
        return 0x0 | (dis.readByte() & 0xFF) << 0 | (dis.readByte() & 0xFF) << 8;
    }
    
    /**
     * Little-endian 32-bit read, unlike DataInputStream.readInt, which is big-endian; bytes 01 00
     * 00 00 give 1.
     */
    static int readInt(final DataInputStream dis) throws IOException {
        return (dis.readByte() & 0xFF) << 0 | (dis.readByte() & 0xFF) << 8 | (dis.readByte() & 0xFF) << 16 | (dis.readByte() & 0xFF) << 24;
    }

    /**
     * Each slot owns 12 bytes in unitStats; both blocks and both names are swapped, then the battle
     * units for slots under 11.
     */
    static void swapSlots(final int first, final int second) {
        // Slot blocks lie end to end, so slot 3 starts at byte 36.
        int firstBase = 12 * first + 0;
        int secondBase = 12 * second + 0;
        for (byte k = 0; k < 12; k++ ) {
            final byte tmp = GameState.unitStats[firstBase + k];
            GameState.unitStats[firstBase + k] = GameState.unitStats[secondBase + k];
            GameState.unitStats[secondBase + k] = tmp;
        }
        final String name = GameState.slotNames[0][first];
        GameState.slotNames[0][first] = GameState.slotNames[0][second];
        GameState.slotNames[0][second] = name;
        // Battle units are touched only when the first slot is under 11; otherwise only stats and
        // names change.
        if ( first < 11 )
        {
            Unit firstUnit = BattleState.playerTeam.units[first];
            if ( second < 11 )
            {
                Unit secondUnit = BattleState.playerTeam.units[second];
                // The new Unit is thrown away at once; tempUnit just holds secondUnit during the
                // swap.
                GameState.tempUnit = new Unit();
                GameState.tempUnit = secondUnit;
                BattleState.playerTeam.units[second] = firstUnit;
                BattleState.playerTeam.units[first] = GameState.tempUnit;
                // Each unit's index is rewritten to match its new array position.
                BattleState.playerTeam.units[second].index = second;
                BattleState.playerTeam.units[first].index = first;
                BattleState.exchange(firstUnit, secondUnit);
                // Slot 0 is the goalkeeper, so the unit moved into it takes over his stats and
                // animation set 1, and the other unit gets animation set 0.
                if ( first == 0 )
                {
                    BattleState.playerTeam.goalkeeper = BattleState.playerTeam.units[0];
                    BattleState.playerTeam.goalkeeper.moves = 14;
                    BattleState.playerTeam.goalkeeper.energy = 1728;
                    BattleState.playerTeam.units[first].animationSetIndex = 1;
                    BattleState.playerTeam.units[first].animationSet = AnimationSet.pool[1];
                    BattleState.playerTeam.units[second].animationSetIndex = 0;
                    BattleState.playerTeam.units[second].animationSet = AnimationSet.pool[0];
                }
                // With layout on, the incoming unit moves to the top layer, and the two slot
                // numbers also trade places in unitSlots, the 16-entry display order.
                if ( GameState.layoutEnabled )
                {
                    secondUnit.layer = GameState.layerCount - 1;
                    secondUnit.place(GameState.layerCount);
                    byte firstIndex = -1;
                    byte secondIndex = -1;
                    // Finds where each slot number sits in unitSlots; if a number appears twice,
                    // the later position wins.
                    for ( byte k = 0; k < 16; k++ )
                    {
                        if ( GameState.unitSlots[k] == first )
                            firstIndex = k;
                        if ( GameState.unitSlots[k] == second )
                            secondIndex = k;
                    }
                    byte tmp = GameState.unitSlots[firstIndex];
                    GameState.unitSlots[firstIndex] = GameState.unitSlots[secondIndex];
                    GameState.unitSlots[secondIndex] = tmp;
                }
            }
            else
            {
                // The second slot is 11 or above, so only the first has a battle unit, but the
                // unitSlots order is still swapped except on screen 2 with layout off.
                byte firstIndex = -1;
                byte secondIndex = -1;
                if ( GameState.screenId != 2 || GameState.layoutEnabled )
                {
                    for ( byte k = 0; k < 16; k++ )
                    {
                        if ( GameState.unitSlots[k] == first )
                            firstIndex = k;
                        if ( GameState.unitSlots[k] == second )
                            secondIndex = k;
                    }
                    byte temp = GameState.unitSlots[firstIndex];
                    GameState.unitSlots[firstIndex] = GameState.unitSlots[secondIndex];
                    GameState.unitSlots[secondIndex] = temp;
                }
            }
            // The first slot's original unit goes to the top layer in both branches.
            if ( GameState.layoutEnabled )
            {
                firstUnit.layer = GameState.layerCount - 1 ;
                firstUnit.place(GameState.layerCount);
            }
        }
    }
    
    /**
     * Finds the slot whose stat byte 8 equals byte 1 of battle log record slot, in 6-byte records,
     * and returns that slot's name from name set set with a trailing space. With no match among
     * the 16 slots the result is empty.
     */
    public static String getSlotName(final int slot, final int set) {
        for (int i = 0; i < 16; ++i) {
            if (GameState.battleLog[slot * 6 + 1] == GameState.unitStats[i * 12 + 8]) {
                return new StringBuffer().append(GameState.slotNames[set][i]).append(" ").toString();
            }
        }
        return "";
    }
    
    /**
     * Runs a scrolling ticker in a 128-pixel band: textX holds the text's current start and drops
     * one pixel per call, and once the text's right end passes left it jumps back to the right
     * edge. drawText is called with measuring set, and its return value is kept as the width.
     */
    public static void drawMessage(final String msg, final int left, final int top, final int bg) {
        GameState.messageLeft = left;
        GameState.messageRight = left + 128 - 2;
        // Screen 232 and a bg of 999 both skip the background panel.
        if (GameState.screenId != 232 && bg != 999) {
            drawPanel(left, top, 128, 11, bg, false);
        }
        GameState.measuring = true;
        // On screen 232 the text sits at top; elsewhere it sits 5 pixels lower, inside the
        // 11-pixel panel.
        GameState.messageWidth = GameState.drawText(GameState.graphics, msg, GameState.textX, (GameState.screenId == 232) ? top : (top + 5), 0, 8, 0);
        GameState.measuring = false;
        --GameState.textX;
        // With left 0 and width 60, textX reaching -61 puts the end off the band, so it resets to
        // 128, or to 108 on screen 232.
        if (GameState.textX + GameState.messageWidth < left) {
            if (GameState.screenId == 232) {
                GameState.textX = 108;
            }
            else {
                GameState.textX = 128;
            }
        }
    }
    
    public static void drawMessageById(final int id, final int left, final int top, final int bg) {
        drawMessage(ResourceText.getText(id), left, top, bg);
    }
    
    /**
     * Lays out all units using the rotated projection.
     */
    public static void refreshAll() {
        layoutUnits(true);
    }
    
    /**
     * Draws the 11 units of team 0 at screen points from computePosition, shifting units of size 1
     * two columns along. A unit is skipped when its playerTeam counterpart has a non-zero
     * drawState.
     */
    public static void layoutUnits(final boolean rotated) {
        for (int i = 0; i < 11; ++i) {
            Unit u;
            int size;
            if ((size = (u = BattleState.teams[0].units[i]).size) == 1) {
                computePosition(0, u.gridX + 2, u.gridY, rotated);
            }
            else {
                computePosition(0, u.gridX, u.gridY, rotated);
            }
            int yOffset = 0;
            // Screen 51 lifts sprites by 3 pixels; every other screen uses no lift.
            if (GameState.screenId == 51) {
                yOffset = -3;
            }
            else if (GameState.screenId == 105) {
                yOffset = 0;
            }
            if (BattleState.playerTeam.units[i].drawState == 0) {
                // The selected slot is highlighted when the game is not paused, or when it is
                // paused with layout enabled.
                GameUtil.drawSprite(GameState.drawX, GameState.drawY + yOffset, size, i == GameState.selectedSlot && (!GameState.paused || GameState.layoutEnabled));
            }
        }
    }
    
    /**
     * Rotated mode turns the rectangle a quarter turn: viewX takes y + h, viewY takes x, and width
     * and height swap. So x 10, y 20, w 100, h 50 gives viewX 70, viewY 10, width 50 and height
     * 100.
     */
    public static void setViewport(final int x, final int y, final int w, final int h, final boolean rotated) {
        if (rotated) {
            GameState.viewX = y + h;
            GameState.viewY = x;
            GameState.viewHeight = w;
            GameState.viewWidth = h;
        }
        else {
            GameState.viewX = x;
            GameState.viewY = y;
            GameState.viewWidth = w;
            GameState.viewHeight = h;
        }
    }
    
    /**
     * Turns a grid cell into a screen point in drawX and drawY: the cell is scaled by 32 into a
     * 1056 by 672 world, which is then scaled to the viewport and shifted by half its size.
     * Unrotated, column 3 with viewWidth 132 and viewX 0 gives 96 * 132 / 1056 + 66 = 78. Rotated,
     * rows run along screen x and columns map to decreasing y from viewX.
     */
    private static void computePosition(final int id, final int col, final int row, final boolean rotated) {
        final int x = col << 5;
        final int y = row << 5;
        if (rotated) {
            GameState.drawX = y * GameState.viewHeight / 672 + (GameState.viewHeight >> 1) + GameState.viewY;
            GameState.drawY = -x * GameState.viewWidth / 1056 - (GameState.viewWidth >> 1) + GameState.viewX;
        }
        else {
            GameState.drawX = x * GameState.viewWidth / 1056 + (GameState.viewWidth >> 1) + GameState.viewX;
            GameState.drawY = y * GameState.viewHeight / 672 + (GameState.viewHeight >> 1) + GameState.viewY;
        }
    }
    
    public static void resetSelection() {
        GameState.selectionX = 0;
        GameState.selectionY = 0;
        GameState.selectionId = 0;
    }
    
    /**
     * Replaces only the first occurrence of target, returning the template unchanged when there is
     * none; "Score %" with '%' and "7" gives "Score 7".
     */
    public static String replaceChar(final String template, final char target, final String replacement) {
        final StringBuffer buffer = new StringBuffer(template);
        final int i = template.indexOf(target);
        if (i != -1) {
            buffer.deleteCharAt(i);
            return buffer.insert(i, replacement).toString();
        }
        return template;
    }
    
    public static String replaceCharById(final int id, final char target, final String text) {
        return replaceChar(ResourceText.getText(id), target, text);
    }
    
    /**
     * Fills a rectangle with the clip reset to the full 128 by 160 screen. When bordered is set,
     * it adds a black outline one pixel outside the fill and a second outline inset by
     * borderWidth.
     */
    public static void drawPanel(int x, int y, int w, int h, final int color, final boolean bordered) {
        GameState.graphics.setClip(0, 0, 128, 160);
        GameState.graphics.setColor(color);
        GameState.graphics.fillRect(x, y, w, h);
        if (bordered) {
            --x;
            --y;
            w += 2;
            h += 2;
            final int height = h;
            final int width = w;
            final int top = y;
            final int left = x;
            GameState.graphics.setColor(0);
            GameState.graphics.fillRect(left, top, width, 0);
            GameState.graphics.fillRect(left, top, 0, height);
            GameState.graphics.fillRect(left, top + height, width, 0);
            GameState.graphics.fillRect(left + width, top, 0, height);
            final int innerLeft = left + GameState.borderWidth;
            final int innerTop = top + GameState.borderWidth;
            // Inner right and bottom are inset by twice borderWidth, left and top by once; with
            // borderWidth 1 and an outer box at 0,0 sized 20 by 10, the inner lines span 1,1 to
            // 18,8.
            final int innerRight = left + width - 2 * GameState.borderWidth;
            final int innerLeftBottom = left + GameState.borderWidth;
            final int innerBottom = top + height - 2 * GameState.borderWidth;
            GameState.graphics.setColor(0);
            GameState.graphics.drawLine(innerLeft, innerTop, innerRight, innerTop);
            GameState.graphics.drawLine(innerLeft, innerTop, innerLeftBottom, innerBottom);
            GameState.graphics.drawLine(innerRight, innerTop, innerRight, innerBottom);
            GameState.graphics.drawLine(innerLeftBottom, innerBottom, innerRight, innerBottom);
        }
    }
    
    /**
     * On the AI's turn, collects up to 32 grid cells from 4 rows and the 8 columns starting at
     * gridOffset, skipping empty cells (-1) and items isForSale reports. It then picks one at
     * random and opens navigator screen 1 on it. With one candidate or none, nothing happens.
     */
    public static void pickRandomTarget() {
        if (GameState.aiTurn) {
            final int[][] candidates = new int[32][2];
            int count = 0;
            for (int j = 0; j < 8; ++j) {
                for (int i = 0; i < 4; ++i) {
                    if (GameState.grid[i][j + GameState.gridOffset] != -1 && !GameScreen.isForSale(GameState.grid[i][j + GameState.gridOffset])) {
                        candidates[count][0] = i;
                        candidates[count][1] = j + GameState.gridOffset;
                        ++count;
                    }
                }
            }
            if (count > 1) {
                int r = GameUtil.randomRange(0, count - 1);
                if (GameState.grid[candidates[r][0]][candidates[r][1]] == GameState.grid[GameState.cursorRow][GameState.cursorCol]) {
                    // Only one step is taken, so with count 3 and r = 2 the pick moves to
                    // candidate 0.
                    r = (r + 1) % count;
                }
                GameState.targets[1] = GameState.grid[candidates[r][0]][candidates[r][1]];
                Navigator.open(1, GameState.grid[candidates[r][0]][candidates[r][1]], 1);
                GameState.targets[1] = GameState.grid[candidates[r][0]][candidates[r][1]];
            }
        }
    }
    
    /**
     * Returns both teams to a fresh-battle state: control values, which side moves first, turn
     * counters, gold, path caches and all 11 units of each team. Gold held beforehand is kept in
     * savedPlayerGold and savedEnemyGold before being zeroed.
     */
    public static void resetState() {
        BattleState.playerTeam.control = 0;
        BattleState.enemyTeam.control = 1;
        // Stage 3 gives the player team control value 1 too; stage 2 instead copies the spawn
        // point into the player team.
        if (GameState.stage == 3) {
            BattleState.playerTeam.control = 1;
        }
        else if (GameState.stage == 2) {
            BattleState.playerTeam.spawnX = GameState.spawnX;
            BattleState.playerTeam.spawnY = GameState.spawnY;
        }
        // Side 0 starts when playerFirst is set, otherwise side 1, and otherSide is the opposite.
        final byte firstSide = GameState.playerFirst ? (byte)0 : 1;
        BattleState.startSide = firstSide;
        BattleState.activeSide = firstSide;
        BattleState.otherSide = (byte)(1 - BattleState.startSide);
        BattleState.playerTeam.active = GameState.playerFirst;
        BattleState.enemyTeam.active = !GameState.playerFirst;
        BattleState.battleOver = false;
        BattleState.turnCount = 0;
        for (int i = 0; i < 12; ++i) {
            GameState.turnCounts[0][i] = 0;
            GameState.turnCounts[1][i] = 0;
        }
        GameState.savedPlayerGold = BattleState.playerTeam.gold;
        GameState.savedEnemyGold = BattleState.enemyTeam.gold;
        BattleState.playerTeam.gold = 0 ;
        BattleState.enemyTeam.gold = 0;
        GameState.turnIndex = 0;
        BattleState.pendingUnit = null;
        BattleState.pendingTarget = null;
        Unit.highlight = null;
        Unit.pathCache[0] = null;
        Unit.pathCache[1] = null;
        Unit.pathValid[0] = false;
        Unit.pathValid[1] = false;
        BattleState.lastUnitIndex = -1;
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 11; ++j) {
                BattleState.teams[i].units[j].reset();
                BattleState.teams[i].units[j].clear();
                BattleState.teams[i].units[j].drawState = 0;
            }
        }
    }

    /**
     * Stage 4 centres on a fixed point and stages 2 and 6 start phase 2 directly. Other stages
     * reset the phases and recolour all 22 units after an AI, normal or cutscene opening. A
     * cutscene then sets phase 99 and starts phase 8 with side 0 active.
     */
    public static void startLevel() {
        resetState();
        BattleState.skipTurn = false;
        // Competition ids below 2 use initial mode -2, others -1.
        BattleState.initialMode = ((GameState.competitionId < 2) ? -2 : -1);
        if (GameState.stage == 4) {
            Assets.centerOn(83968, 0);
            GameHud.updateCamera(true);
            BattleState.cursorX = 0;
        }
        else {
            if (GameState.stage == 2 || GameState.stage == 6) {
                MatchPhases.startPhase(2, BattleState.activeSide, 0, 0);
            }
            else {
                MatchPhases.reset();
                BattleState.cursorX = -1;
                BattleState.cursorY = -1;
                if (GameState.aiTurn) {
                    MatchPhases.startPhase(2, BattleState.activeSide, 0, 1536);
                }
                else if (!GameState.cutscene) {
                    Assets.centerOn(0, 0);
                    GameState.focusOn(true, 356, 60, 0, -1);
                    GameHud.updateCamera(true);
                    TileRenderer.startMosaic(0, 2);
                    MatchPhases.startPhase(11, BattleState.activeSide, 0, 1536);
                    Assets.centerOn(0, 0);
                } else {
                    // Sets stepCounter to 0 and autoTurn to false in one statement.
                    BattleState.autoTurn = (BattleState.stepCounter = 0) != 0;
                    GameState.setBackdrop(103936, 0, 0);
                    GameState.focusOn(true, GameState.promptX, GameState.promptY, 0, -1);
                    GameHud.updateCamera(true);
                }
                for (int i = 0; i < 11; ++i) {
                    // The side that moves first gets color1 -153088 and the other side -155648;
                    // both share color2 and animation speed 4.
                    final Unit portrait = GameState.playerFirst ? BattleState.playerTeam.units[i] : BattleState.enemyTeam.units[i];
                    portrait.color1 = -153088;
                    portrait.color2 = -86016;
                    portrait.animSpeed = 4;
                    portrait.refresh(true);
                    portrait.moved = false;
                    final Unit portrait2 = GameState.playerFirst ? BattleState.enemyTeam.units[i] : BattleState.playerTeam.units[i];
                    portrait2.color1 = -155648;
                    portrait2.color2 = -86016;
                    portrait2.animSpeed = 4;
                    portrait2.refresh(true);
                    portrait2.moved = false;
                }
            }
            GameState.phase = 0;
            GameUtils.resetSelection();
            if (GameState.stage == 2) {
                GameState.graphics.setColor(0);
                GameState.graphics.fillRect(0, 0, 128, 12);
            }
        }
        if (GameState.cutscene) {
            GameState.phase = 99;
            // This chain sets turnStep and activeSide to 0, so the player team becomes active and
            // the enemy inactive.
            BattleState.playerTeam.active = (BattleState.activeSide = (BattleState.turnStep = 0)) == 0;
            BattleState.enemyTeam.active = (BattleState.activeSide != 0);
            Assets.centerOn(103936, 256);
            GameHud.updateCamera(true);
            GameState.graphics.setColor(0);
            GameState.graphics.fillRect(0, 0, 128, 12);
            MatchPhases.startPhase(8, BattleState.activeSide, 103680, 256);
        }
        // Both scroll values return to 0 whichever path was taken.
        GameState.scrollX = (GameState.scrollY = 0);
        GameState.dirty = false;
    }

    /**
     * Little-endian 32-bit read from an array, matching readInt on a stream; bytes offset to
     * offset+3 must be in range.
     */
    public static int readIntAt(byte[] buf, int offset) {
        return (buf[offset + 3] & 0xFF) << 24 | (buf[offset + 2] & 0xFF) << 16 | (buf[offset + 1] & 0xFF) << 8 | (buf[offset] & 0xFF);
    }

    /**
     * Draws a two-choice dialog for promptText and handles its input in the same call; it returns
     * false and draws nothing when no prompt is set. Key 17 toggles menuIndex between 0 and 1. Key
     * 256 or 8192 runs the screen's action for choice 0, then clears the prompt and leaves
     * menuIndex at 1.
     */
    public static boolean drawTitleScreen() {
        if (GameState.promptText == null) {
            return false;
        }
        if (!GameState.promptText.equals(ResourceText.getText(631))) {
            GameState.promptText.equals(ResourceText.getText(440));
        }
        GameState.needsRedraw = true;
        ScreenEffects.fillScreen(0xCECED0);
        drawPanel(0, 15, 128, 130, 0xFFFFFF, true);
        final String[] lines = GameState.wrapText(GameState.promptText, 108);
        GameState.drawLabel(lines, 64, 20, 11, 1, -1);
        // The selected choice uses frame 54 and the other uses frame 55.
        SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, GameState.menuIndex == 0 ? 54 : 55, 0, 34, 104);
        GameState.drawText(GameState.graphics, ResourceText.getText(197), 64, 107, 0, 1, 0);
        SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, GameState.menuIndex == 1 ? 54 : 55, 0, 34, 123);
        GameState.drawText(GameState.graphics, ResourceText.getText(198), 64, 126, 0, 1, 0);
        // The bottom-left element is drawn unless the prompt is text 680 or 662.
        if (!(GameState.promptText.equals(ResourceText.getText(680)) || GameState.promptText.equals(ResourceText.getText(662)) || GameState.promptText.equals(ResourceText.getText(680)))) {
            GameState.graphics.setColor(0x357913);
            GameState.graphics.fillRect(0, 149, 25, 11);
            SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 7, 0, 0, 160);
        }
        if (GameState.isPressed(17)) {
            GameState.menuIndex = 1 - GameState.menuIndex;
            GameState.needsRedraw = true;
        }
        else if (GameState.isPressed(256) || GameState.isPressed(8192)) {
            if (GameState.menuIndex == 0) {
                switch (GameState.screenId) {
                    // Screen 400 saves both name buffers and a random delay of up to 60000, then
                    // falls through to open screen 401, as screen 141 does.
                    case 400: {
                        GameState.nameOne = GameState.nameBuffers[0].toString();
                        GameState.nameTwo = GameState.nameBuffers[1].toString();
                        GameState.randomDelay = GameUtil.randomRange(0, 60000);
                    }
                    case 141: {
                        Navigator.open(401);
                        break;
                    }
                }
            }
            GameState.promptText = null;
            GameState.menuIndex = 1;
            GameState.needsRedraw = true;
        }
        GameState.flush();
        return true;
    }
}
