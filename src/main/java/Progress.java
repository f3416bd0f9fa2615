/**
 * The player's progress beyond one match: the competition in progress, the trophies and the saved
 * game. A competition (GameState.competitionId: 0 to 2 the cups, 3 and 4 the leagues) has
 * GameState.unitCount slots; unitTypes[slot] is the team of a slot and partyIds[0] the player's
 * slot. The round currentRound has its fixtures in orderTable, four values a match: the two slots
 * and their goals, -1 while the match is to be played; a row of -1 ends a shorter round. The table
 * holds a row a team: tableTeams[row] and in statTable the points and the goal difference; a cup
 * keeps each group of four in its own four rows. A cup plays three group days, then the round of
 * 16 (currentRound 3), the quarter-finals, the semi-finals and the final; a league plays every
 * other team twice.
 */
final class Progress {
    /** The record store of the saved game. */
    static final String STORE = "GloftRF14";
    /** The teams of a cup (eight groups of four) and of a league. */
    static final int CUP_TEAMS = 32;
    static final int LEAGUE_TEAMS = 10;
    /** The rounds of a cup. */
    static final int CUP_ROUNDS = 7;
    /** The price of a team of the Team Shop, as screen 231 shows it. */
    static final int TEAM_PRICE = 3000;
    /** The slots of a group of four that meet on each of its three days. */
    static final int[][] GROUP_PAIRS = { { 0, 1, 2, 3 }, { 0, 2, 1, 3 }, { 0, 3, 1, 2 } };
    /**
     * The competition's unitTypes while a match of no competition has the teams play as
     * themselves: the saved game keeps it; a new competition and Continue set their own.
     */
    static byte[] competitionTeams;

    /**
     * Brings the trophies up to date with the won competitions and the bought teams, and saves the
     * game when save is set.
     */
    static void update(boolean save) {
        int won = 0;
        for (int level = 0; level < 5; ++level) {
            // Only the even entries of competitionWins are read, one per competition. Cups (levels
            // 0 to 2) give trophy 4, leagues give trophy 5, and all five together give trophy 8.
            if (GameState.competitionWins[level << 1] == 1) {
                GameState.trophies[level < 3 ? 4 : 5] = 1;
                ++won;
            }
        }
        if (won == 5) {
            GameState.trophies[8] = 1;
        }
        // 511 has nine bits set and buy clears one of them, so buying any team gives trophy 6.
        if (GameState.unlockMask != 511) {
            GameState.trophies[6] = 1;
        }
        if (save) {
            GameScreen.accessRecordStore(true, STORE);
            GameState.hasCupSave = GameState.playerMode == 1;
            GameState.hasLeagueSave = GameState.playerMode == 2;
        }
    }

    /**
     * Starts the competition GameState.competitionId with the player's team, picked on the team
     * selection (partyIds[0]), in slot 0 and the other teams in their order after it.
     */
    static void start() {
        int team = GameState.partyIds[0];
        GameState.playerMode = GameState.competitionId < 3 ? 1 : 2;
        GameState.unitCount = GameState.playerMode == 1 ? CUP_TEAMS : LEAGUE_TEAMS;
        GameState.listLength = GameState.unitCount;
        GameState.unitTypes = new byte[GameState.unitCount];
        competitionTeams = null;
        // Each match takes four values, and there are unitCount / 2 matches: 32 teams give 64
        // values, or 16 rows.
        GameState.orderTable = new int[GameState.unitCount << 1];
        GameState.tableTeams = new byte[40];
        GameState.statTable = new int[80];
        for (int slot = 0; slot < GameState.unitCount; ++slot) {
            // The player's team takes slot 0 and the other teams fill the slots from 1 in team
            // order, skipping it. For team 5, slots 1 to 5 hold teams 0 to 4 and slot 6 holds team
            // 6.
            GameState.unitTypes[slot] = (byte) (slot == 0 ? team : slot <= team ? slot - 1 : slot);
            GameState.tableTeams[slot] = GameState.unitTypes[slot];
        }
        // From here on, partyIds[0] is the player's slot, not his team.
        GameState.partyIds[0] = 0;
        GameState.currentRound = 0;
        GameState.isKnockoutRound = false;
        startRound();
    }

    /** Lays out the fixtures of round currentRound, finds the player's opponent and saves the game. */
    static void startRound() {
        int[] next = new int[GameState.orderTable.length];
        int rows = 0;
        if (GameState.playerMode == 2) {
            // Each team meets every other once in the first half, at home and away swapped in
            // the second: the last team stays, the others turn one place a round.
            int n = GameState.unitCount;
            // This is a circle schedule for an even n: the last slot stays put and the others turn
            // one place each round. With 10 teams, round 0 pairs 9-0, 1-8, 2-7, 3-6 and 4-5.
            // Rounds 9 to 17 repeat rounds 0 to 8 with home and away swapped.
            int turn = GameState.currentRound % (n - 1);
            for (int i = 0; i < n >> 1; ++i) {
                int a = i == 0 ? n - 1 : (turn + i) % (n - 1);
                int b = (turn + n - 1 - i) % (n - 1);
                if (GameState.currentRound >= n - 1) {
                    int swap = a;
                    a = b;
                    b = swap;
                }
                rows = addMatch(next, rows, a, b);
            }
        } else if (GameState.currentRound < 3) {
            for (int group = 0; group < GameState.unitCount >> 2; ++group) {
                int[] pairs = GROUP_PAIRS[GameState.currentRound];
                for (int k = 0; k < 4; k += 2) {
                    rows = addMatch(next, rows, (group << 2) + pairs[k], (group << 2) + pairs[k + 1]);
                }
            }
        } else if (GameState.currentRound == 3) {
            // The winner of each group meets the runner-up of its neighbour group.
            for (int group = 0; group < GameState.unitCount >> 2; group += 2) {
                // After ranking, row 0 of a group holds its winner and row 1 its runner-up. Group
                // 0 meets group 1, group 2 meets group 3, and so on.
                rows = addMatch(next, rows, slotOf(GameState.tableTeams[group << 2]), slotOf(GameState.tableTeams[(group + 1 << 2) + 1]));
                rows = addMatch(next, rows, slotOf(GameState.tableTeams[group + 1 << 2]), slotOf(GameState.tableTeams[(group << 2) + 1]));
            }
        } else {
            // The winners of two neighbour matches of the last round meet.
            for (int row = 0; row + 1 < GameState.listLength >> 1 && GameState.orderTable[row + 1 << 2] != -1; row += 2) {
                rows = addMatch(next, rows, winner(row), winner(row + 1));
            }
        }
        for (int i = rows << 2; i < next.length; ++i) {
            next[i] = -1;
        }
        GameState.orderTable = next;
        GameState.pendingLevels = rows;
        GameState.hasLeftovers = rows > 1;
        // The player's slot must have a match in this round, because rowOf gives -1 otherwise.
        int row = rowOf(GameState.partyIds[0]);
        GameState.partyIds[1] = GameState.orderTable[row << 2] == GameState.partyIds[0] ? GameState.orderTable[(row << 2) + 1] : GameState.orderTable[row << 2];
        update(true);
    }

    private static int addMatch(int[] table, int row, int a, int b) {
        table[row << 2] = a;
        table[(row << 2) + 1] = b;
        table[(row << 2) + 2] = -1;
        table[(row << 2) + 3] = -1;
        return row + 1;
    }

    /** The slot whose team is team. */
    static int slotOf(int team) {
        int slot = 0;
        // team must be in unitTypes, because the search has no other end.
        while (GameState.unitTypes[slot] != team) {
            ++slot;
        }
        return slot;
    }

    /** The fixture row of this round in which slot plays, or -1. */
    static int rowOf(int slot) {
        for (int row = 0; row < GameState.listLength >> 1 && GameState.orderTable[row << 2] != -1; ++row) {
            if (GameState.orderTable[row << 2] == slot || GameState.orderTable[(row << 2) + 1] == slot) {
                return row;
            }
        }
        return -1;
    }

    /** The slot that won a played match; a drawn cup tie was settled on penalties when played. */
    static int winner(int row) {
        // A level score goes to the first slot, which play has already made the penalty winner.
        return GameState.orderTable[(row << 2) + 3] > GameState.orderTable[(row << 2) + 2] ? GameState.orderTable[(row << 2) + 1] : GameState.orderTable[row << 2];
    }

    /** True while the table counts the matches of this round: a league, or the group days of a cup. */
    static boolean tableRound() {
        return GameState.playerMode == 2 || GameState.currentRound < 3;
    }

    /**
     * Enters the score of a match of the round: the table takes it in a league or on a group day;
     * a drawn cup tie is won on penalties by one team at random, which is then put first.
     */
    static void play(int row, int goalsA, int goalsB) {
        int at = row << 2;
        if (tableRound()) {
            // tableTeams holds teams rather than slots, so each slot goes through unitTypes.
            addResult(GameState.unitTypes[GameState.orderTable[at]], goalsA, goalsB);
            addResult(GameState.unitTypes[GameState.orderTable[at + 1]], goalsB, goalsA);
            rank();
        } else if (goalsA == goalsB && GameState.random.nextInt(2) == 1) {
            int swap = GameState.orderTable[at];
            GameState.orderTable[at] = GameState.orderTable[at + 1];
            GameState.orderTable[at + 1] = swap;
        }
        GameState.orderTable[at + 2] = goalsA;
        GameState.orderTable[at + 3] = goalsB;
        // pendingLevels counts the matches of the round still to be played.
        --GameState.pendingLevels;
    }

    /** Three points for a win and one for a draw, and the goal difference, to the row of team. */
    private static void addResult(int team, int scored, int conceded) {
        int row = 0;
        // team must have a row in tableTeams, because the search has no other end.
        while (GameState.tableTeams[row] != team) {
            ++row;
        }
        GameState.statTable[row << 1] += scored > conceded ? 3 : scored == conceded ? 1 : 0;
        GameState.statTable[(row << 1) + 1] += scored - conceded;
    }

    /**
     * Orders the table by points, then goal difference; teams level on both keep their order. A
     * cup orders each group of four apart.
     */
    static void rank() {
        // This is an insertion sort within each block: a group of four in a cup, the whole table
        // in a league. ahead is strict, so level teams keep their order, and statTable moves
        // together with tableTeams.
        int block = GameState.playerMode == 1 ? 4 : GameState.unitCount;
        for (int start = 0; start < GameState.unitCount; start += block) {
            for (int i = start + 1; i < start + block; ++i) {
                for (int row = i; row > start && ahead(row, row - 1); --row) {
                    byte team = GameState.tableTeams[row];
                    GameState.tableTeams[row] = GameState.tableTeams[row - 1];
                    GameState.tableTeams[row - 1] = team;
                    for (int k = 0; k < 2; ++k) {
                        int value = GameState.statTable[(row << 1) + k];
                        GameState.statTable[(row << 1) + k] = GameState.statTable[(row - 1 << 1) + k];
                        GameState.statTable[(row - 1 << 1) + k] = value;
                    }
                }
            }
        }
    }

    private static boolean ahead(int row, int other) {
        int points = GameState.statTable[row << 1] - GameState.statTable[other << 1];
        return points > 0 || points == 0 && GameState.statTable[(row << 1) + 1] > GameState.statTable[(other << 1) + 1];
    }

    /** True while the player is still in the competition after the round just played. */
    static boolean playerIn() {
        // At currentRound 3, the player goes on with a top-two row (row & 3 below 2) in his group.
        // Later he goes on as the winner of his row in orderTable.
        if (GameState.playerMode == 2 || GameState.currentRound < 3) {
            return true;
        }
        if (GameState.currentRound == 3) {
            int row = 0;
            while (GameState.tableTeams[row] != GameState.unitTypes[GameState.partyIds[0]]) {
                ++row;
            }
            return (row & 3) < 2;
        }
        return winner(rowOf(GameState.partyIds[0])) == GameState.partyIds[0];
    }

    /**
     * After the results (and the table) of a round: the next round begins, or the competition is
     * over. A won competition is recorded and shows the victory page (113: the greeting of the
     * competition won, GameState.competitionId, then the trophy); otherwise the main menu follows.
     */
    static void nextRound() {
        boolean in = playerIn();
        // unitCount - 1 << 1 means (unitCount - 1) * 2, which is 18 rounds for 10 teams.
        int rounds = GameState.playerMode == 2 ? GameState.unitCount - 1 << 1 : CUP_ROUNDS;
        if (in && GameState.currentRound < rounds) {
            startRound();
            Navigator.open(116);
            return;
        }
        // A league is won by topping the table, a cup by still being in after the last round.
        boolean won = GameState.playerMode == 2 ? GameState.tableTeams[0] == GameState.unitTypes[GameState.partyIds[0]] : in;
        // playerMode is set to 0 before update, so the save made there clears both hasCupSave and
        // hasLeagueSave.
        GameState.playerMode = 0;
        if (won) {
            GameScreen.recordSelection();
            Navigator.open(113);
        } else {
            update(true);
            Navigator.open(101);
        }
    }

    /** Buys team item of the Team Shop when the money is enough; otherwise the shop says so. */
    static void buy(int item) {
        // A clear bit marks a team already bought, so no team is charged twice.
        if ((GameState.unlockMask & 1 << item) == 0) {
            return;
        }
        if (GameState.money < TEAM_PRICE) {
            GameState.showNoMoney = true;
            return;
        }
        GameState.money -= TEAM_PRICE;
        GameState.unlockMask &= ~(1 << item);
        update(true);
    }

    /**
     * A new World Tour (141): no match played and the player's team to pick. The tour's teams play
     * as themselves.
     */
    static void startTour() {
        // From here on, unitCount counts the tour's played matches, as recordTour fills them.
        GameState.unitCount = 0;
        GameState.partyCount = 0;
        GameState.playerMode = 0;
        GameState.tableTeams = new byte[40];
        GameState.statTable = new int[80];
        teamsAsThemselves();
    }

    /**
     * The teams play as themselves (the tour, a friendly, a training): unitTypes, which the
     * match's screens read a team through, maps each team to itself.
     */
    static void teamsAsThemselves() {
        GameState.unitTypes = new byte[GameState.unitLabels.length];
        for (int team = 0; team < GameState.unitTypes.length; ++team) {
            GameState.unitTypes[team] = (byte) team;
        }
    }

    /**
     * The tour's opponents, in the rows of the results (142) that its matches fill: the teams in
     * their order, the player's own (partyIds[0]) passed over.
     */
    static void planTour() {
        for (int row = 0; row < 39; ++row) {
            // The 39 rows hold teams 0 to 39 without the player's team. With partyIds[0] at 3,
            // rows 0 to 2 hold teams 0 to 2 and row 3 holds team 4.
            GameState.tableTeams[row] = (byte) (row < GameState.partyIds[0] ? row : row + 1);
        }
    }

    /**
     * A match of the tour was played: unless it was the bonus match, its two scores go into its row
     * of the results (142), and it counts in unitCount.
     */
    static void recordTour() {
        // The bonus match and any match after 39 rows fill no row.
        if (GameState.isBonusMatch || GameState.unitCount >= 39) {
            return;
        }
        int row = GameState.unitCount++;
        GameState.statTable[row << 1] = BattleState.playerTeam.goals;
        GameState.statTable[(row << 1) + 1] = BattleState.enemyTeam.goals;
    }
}
