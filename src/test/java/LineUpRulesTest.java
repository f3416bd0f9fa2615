import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the line-up rests on, on a squad loaded from the data (England: slot 0 the keeper,
 * 1 to 4 defenders, 5 to 8 midfielders, 9 and 10 forwards; on the bench 11 a keeper, 12 to 15
 * field players).
 */
public class LineUpRulesTest {
    @Before
    public void loadSquad() {
        Phone.boot();
        Phone.waitFor(() -> BattleState.playerTeam != null && GameState.unitData != null);
        // Sets up the state of the line-up before each test changes it.
        Navigator.open(0, 0, 0);
        // swapMode 1 allows substitutions and flipped false puts the team outside a match; the
        // tests change these where they need another state.
        GameState.swapMode = 1;
        GameState.flipped = false;
        GameState.layoutEnabled = false;
    }

    private static String[] names() {
        // A copy, so later swaps do not change the names kept to compare against.
        return GameState.slotNames[0].clone();
    }

    private static byte[] stats(int slot) {
        // Each slot holds 12 stat bytes.
        return Arrays.copyOfRange(GameState.unitStats, slot * 12, slot * 12 + 12);
    }

    @Test
    public void swapUnitsRefusesWhatTheLineUpForbids() {
        String[] before = names();
        HudRenderer.swapUnits(12, 13);          // two bench players
        HudRenderer.swapUnits(3, 3);            // the same player
        HudRenderer.swapUnits(0, 3);            // the keeper with a field player
        HudRenderer.swapUnits(3, 11);           // a field player with the bench keeper
        HudRenderer.swapUnits(0, 12);           // the keeper with a bench field player
        GameState.swapMode = 0;
        HudRenderer.swapUnits(3, 12);           // no substitutions
        GameState.swapMode = 1;
        BattleState.playerTeam.units[3].lockLevel = 1;
        HudRenderer.swapUnits(3, 12);           // a locked player
        BattleState.playerTeam.units[3].lockLevel = 0;
        GameState.slots[12] = 16;
        HudRenderer.swapUnits(3, 12);           // a bench slot marked 16 and up
        GameState.slots[12] = 12;
        // Every refused swap must leave the names exactly as they were.
        assertArrayEquals(before, names());
        // These two are allowed: a bench field player comes on for a field player, and the bench
        // keeper for the keeper.
        HudRenderer.swapUnits(12, 3);
        HudRenderer.swapUnits(11, 0);
        assertEquals(before[12], GameState.slotNames[0][3]);
        assertEquals(before[11], GameState.slotNames[0][0]);
    }

    @Test
    public void substitutionsInTheMatchKeepTwoWayLinks() {
        GameState.flipped = true;
        String[] before = names();
        // In a match, slots links each slot to the slot its player was exchanged with.
        HudRenderer.swapUnits(3, 12);
        // the plain exchange: only the links change, both ways, and savedSlots follows
        assertEquals(12, GameState.slots[3]);
        assertEquals(3, GameState.slots[12]);
        assertEquals(12, GameState.savedSlots[3]);
        assertArrayEquals(before, names());
        HudRenderer.swapUnits(3, 5);
        // the players move, the link moves with the one who came on
        assertEquals(before[5], GameState.slotNames[0][3]);
        assertEquals(12, GameState.slots[5]);
        assertEquals(5, GameState.slots[12]);
        assertEquals(3, GameState.slots[3]);
        HudRenderer.swapUnits(6, 13);
        HudRenderer.swapUnits(7, 14);
        byte[] links = GameState.slots.clone();
        // Three substitutions are the limit.
        HudRenderer.swapUnits(8, 15);           // a fourth substitution is refused
        assertArrayEquals(links, GameState.slots);
    }

    @Test
    public void swapSlotsMovesNamesStatsAndUnitsTogether() {
        String[] before = names();
        byte[] one = stats(1);
        byte[] six = stats(6);
        Unit unitOne = BattleState.playerTeam.units[1];
        Unit unitSix = BattleState.playerTeam.units[6];
        int x1 = unitOne.gridX;
        int role6 = unitSix.role;
        GameUtils.swapSlots(1, 6);
        assertEquals(before[6], GameState.slotNames[0][1]);
        assertEquals(before[1], GameState.slotNames[0][6]);
        assertArrayEquals(six, stats(1));
        assertArrayEquals(one, stats(6));
        // the unit goes with its player, the place and role stay with the slot
        assertSame(unitSix, BattleState.playerTeam.units[1]);
        assertEquals(1, unitSix.index);
        assertEquals(x1, unitSix.gridX);
        assertEquals(role6, unitOne.role);
        // with a bench player only the data moves, and the layout order swaps
        byte[] bench = stats(14);
        // A bench player has no unit, so units[1] stays and only unitSlots records the exchange.
        GameUtils.swapSlots(1, 14);
        assertArrayEquals(bench, stats(1));
        assertEquals(before[14], GameState.slotNames[0][1]);
        assertSame(unitSix, BattleState.playerTeam.units[1]);
        assertEquals(14, GameState.unitSlots[1]);
        assertEquals(1, GameState.unitSlots[14]);
    }

    @Test
    public void onlyTheShopTeamsAreLockedUntilBought() {
        int mask = GameState.unlockMask;
        // 511 is nine bits, one for each of teams 43 to 51, and a set bit keeps the team for sale.
        assertEquals(511, mask);
        assertFalse(GameScreen.isForSale(42));
        assertFalse(GameScreen.isForSale(52));
        for (int team = 43; team < 52; ++team) {
            assertTrue(GameScreen.isForSale(team));
        }
        // Clearing bit 5 unlocks team 43 + 5 = 48, while 47 stays for sale.
        GameState.unlockMask = mask & ~(1 << 5);
        assertFalse(GameScreen.isForSale(48));
        assertTrue(GameScreen.isForSale(47));
        GameState.unlockMask = mask;
    }
}
