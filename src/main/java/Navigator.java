/**
 * Screen changes and the loading of resource files.
 */
final class Navigator {
    /** Reads a whole resource file; null when there is none. */
    static byte[] loadData(String name, byte[] unused) {
        // The lookup goes through String's class, so a name without a leading '/' is taken
        // relative to that class's package. Names should start with '/'.
        java.io.InputStream in = name.getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Opens a screen of the match (the replay) that goes back to the one queueSoon named. */
    static void navigate(int screen) {
        open(screen);
    }

    /**
     * Opens a screen with its cursor at the top, to be drawn whole on the next frame (with its
     * background, fullRedraw, except the in-match menu, which is drawn over the match); prevState
     * keeps the screen it comes from. A text page starts with its text at the top.
     */
    static void open(int screen) {
        // Opening the screen already shown makes prevState that same screen.
        GameState.prevState = GameState.screenId;
        GameState.screenId = screen;
        GameState.selectedIndex = 0;
        GameState.scrollIndex = 0;
        GameState.animTick = 0;
        GameState.bannerPending = true;
        GameState.listDirty = true;
        GameState.needsRedraw = true;
        // Only screen 3 is drawn over the match, without its background.
        GameState.fullRedraw = screen != 3;
        GameState.messageY = 22;
        GameState.messageDirty = true;
        GameState.textDirty = true;
        GameState.introTimer = 0;
    }

    /**
     * Loads a team into a side in one of its kits (0 home, 1 away): its name (sideNames), its
     * formation and its squad, record 1 + team of "/u": the 16 players' names (slotNames) and
     * stats (unitStats, 12 bytes a player, side 1 from player 16 on), the first 11 on the pitch and
     * fresh, the team table of the six ratings (teamRatings: the mean of the 11), and for the player's
     * side the slot links (slots: each slot its own player) and the layout order.
     */
    static void open(int side, int team, int kit) {
        BattleState sideTeam = BattleState.teams[side];
        // The team table in unitData starts at 92, with 14 bytes a team: team 2 starts at 120. The
        // formation is its byte 5.
        int record = 92 + 14 * team;
        byte[] squad;
        try {
            squad = ResourceText.readRecord(1 + team);
        } catch (java.io.IOException e) {
            // Nothing has been written before this point, so a squad that cannot be read leaves
            // the side as it was.
            return;
        }
        sideTeam.countryId = team;
        GameState.sideNames[side] = StringDecoder.decode(GameState.readShortAt(GameState.unitData, record), GameState.unitData[record + 2]);
        int[] sums = new int[6];
        for (int slot = 0; slot < 16; ++slot) {
            // A squad record has 15 bytes a player: 12 bytes of stats, copied to unitStats (side
            // 1, slot 0 lands at 192), then the name in bytes 12 to 14.
            System.arraycopy(squad, slot * 15, GameState.unitStats, (side * 16 + slot) * 12, 12);
            GameState.slotNames[side][slot] = StringDecoder.decode(GameState.readShortAt(squad, slot * 15 + 12), squad[slot * 15 + 14]);
            if (slot < 11) {
                for (int i = 0; i < 6; ++i) {
                    sums[i] += squad[slot * 15 + GameState.playerRatingOffsets[i]];
                }
                Unit unit = sideTeam.units[slot];
                unit.hp = 0;
                unit.cardCount = 0;
                unit.status = 0;
                unit.lockLevel = 0;
                unit.drawState = 0;
                unit.palette = kit;
            }
            if (side == 0) {
                GameState.slots[slot] = GameState.savedSlots[slot] = GameState.unitSlots[slot] = (byte) slot;
                GameState.rankOf[slot] = slot;
            }
        }
        for (int i = 0; i < 6; ++i) {
            // Adding 5 rounds the mean of 11 to the nearest whole number: sums of 775 and 776 give
            // 70 and 71.
            GameState.teamRatings[side][i] = (byte) ((sums[i] + 5) / 11);
        }
        if (side == 0) {
            GameState.playerFormation = GameState.unitData[record + 5];
        }
        sideTeam.setFormation(GameState.unitData[record + 5]);
    }
}
