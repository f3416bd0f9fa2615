import javax.microedition.lcdui.*;

/**
 * The game's canvas and main loop, with the state the screens share: each frame reads the keys,
 * updates the current screen and draws it into a buffer that paint shows.
 */
final class GameState extends Canvas implements Runnable {
    /** The running canvas, so static code can show its frames. */
    static GameState instance;
    /** The screen is drawn into this image, which paint copies to the display. */
    private static Image screenBuffer;
    /** Key bits that are down now, and those pressed since the last frame. */
    private static int keysDown;
    /**
     * keysLatched keeps a key that was pressed and released within one frame, so it still counts
     * as held for that frame.
     */
    private static int keysLatched;
    /**
     * keysNew gathers the presses since the last frame. run clears it after taking the snapshot.
     */
    private static int keysNew;
    /** The key bits the current frame reads. */
    private static int framePressed;
    private static int frameHeld;
    /** Frames the keys have been held since the last new press. */
    private static int holdFrames;
    /** Frames a key is held before it repeats (isDirectionHeld). */
    static final int REPEAT_FRAMES = 5;
    /** One step of the loading screen (400) is done each frame. */
    static int loadStep;
    /** Frames the splash (401) has been shown. */
    static int splashTimer;
    /** Milliseconds a frame of the main loop takes at the least. */
    static final int FRAME_MS = 60;

    GameState() {
        GameState.instance = this;
        setFullScreenMode(true);
        // Every screen draws at 128 by 160, the size of this buffer.
        GameState.screenBuffer = Image.createImage(128, 160);
        GameState.graphics = GameState.screenBuffer.getGraphics();
    }

    /**
     * Called once when the MIDlet starts: the text table, the sound player's thread and the first
     * screen. The rest is loaded step by step on the loading screen; the player stays idle until
     * loading step 2 has read its tracks.
     */
    static void initialize() {
        GameState.random = new java.util.Random();
        GameState.stringTable = readTextTable("/t");
        new SoundPlayer();
        GameState.loadStep = 0;
        GameState.screenId = 400;
        GameState.supportUrl = GloftRF14.app.getAppProperty("URL-SUPPORT");
        // Only the exact value "0" hides the link. With no property (null) the link still shows,
        // and openSupportPage then uses the fallback page.
        GameState.showSupportLink = !"0".equals(GameState.supportUrl);
        // For example, setting 0 is 2 minutes, 2 * 60 * 1000 = 120000 ms of real time for the 90
        // minutes. Settings run 0 to 4.
        GameState.durationMs = GameState.durations[GameState.lengthSetting] * 60 * 1000;
        GameState.highlightHeight = 13;
        GameState.messageSpeed = 1;
        GameState.rowHeights = new int[] { GameState.fontOf(0).getHeight(), GameState.fontOf(8).getHeight() };
    }

    /** Reads the text table: one UTF-8 text a line, the line number being the text id. */
    static byte[][] readTextTable(String name) {
        byte[] bytes = Navigator.loadData(name, null);
        // n newlines give n + 1 texts. A trailing newline leaves an empty last text.
        int lines = 1;
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] == '\n') {
                ++lines;
            }
        }
        byte[][] table = new byte[lines][];
        int start = 0;
        int line = 0;
        // Letting i reach the length takes in the last line even when no newline ends it.
        for (int i = 0; i <= bytes.length; ++i) {
            if (i == bytes.length || bytes[i] == '\n') {
                // A '\r' before the '\n' is dropped, so CRLF files read the same as LF files.
                int end = i > start && bytes[i - 1] == '\r' ? i - 1 : i;
                table[line] = new byte[end - start];
                System.arraycopy(bytes, start, table[line++], 0, end - start);
                start = i + 1;
            }
        }
        return table;
    }

    public void run() {
        // The loop stops when the app is gone or another canvas becomes the instance.
        while (GloftRF14.app != null && GameState.instance == this) {
            long start = System.currentTimeMillis();
            // The keys are read and cleared under the same lock that keyPressed and keyReleased
            // take, so a key event cannot fall between reading and clearing.
            synchronized (GameState.class) {
                GameState.framePressed = GameState.keysNew;
                GameState.frameHeld = GameState.keysDown | GameState.keysLatched;
                // holdFrames resets on a new press or when nothing is held. Otherwise it counts
                // the frames a key has stayed down.
                GameState.holdFrames = GameState.framePressed != 0 || GameState.frameHeld == 0 ? 0 : GameState.holdFrames + 1;
                GameState.keysNew = 0;
                GameState.keysLatched = 0;
            }
            try {
                updateFrame();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            long spent = System.currentTimeMillis() - start;
            try {
                // The rest of the 60 ms is slept away. For example, a 45 ms frame sleeps 15 ms. A
                // frame that ran long still sleeps 1 ms.
                Thread.sleep(spent < FRAME_MS ? FRAME_MS - spent : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    /**
     * One frame: the current screen reads the keys, updates and draws itself. A screen opened by
     * the update is drawn without the keys of this frame, which were the old screen's.
     */
    static void updateFrame() {
        // The screen is remembered so that a screen opened during the update can be spotted below.
        int screen = GameState.screenId;
        switch (GameState.screenId) {
            case 3:
                // The menu was left on the last frame without closeMenu (resume, or back in a
                // training): the match comes back now.
                if (!GameState.menuActive) {
                    GameState.closeMenu();
                }
                break;
            case 51:
                updateLineUp();
                break;
            case 101:
                updateMainMenu();
                break;
            case 102:
                updateSettings();
                break;
            case 103:
                updateTeamSelect();
                break;
            case 104:
                updateVersus();
                break;
            case 105:
                updateTeamSetup();
                break;
            case 110:
                updateCompetitionMenu();
                break;
            case 122:
                // 122 draws nothing of its own and hands over to 500 on the same frame.
                Navigator.open(500);
                break;
            case 112:
                if (GameState.isPressed(8448)) {
                    Navigator.open(116);
                }
                break;
            case 115:
                if (GameState.isPressed(8448)) {
                    // A league, or a cup up to round 3, shows the table first. Later cup rounds go
                    // straight on to the next round.
                    if (GameState.playerMode == 2 || GameState.currentRound <= 3) {
                        Navigator.open(142);
                    } else {
                        Progress.nextRound();
                    }
                }
                break;
            case 116:
                updateFixtures();
                break;
            case 113:
                updateVictory();
                break;
            case 119:
                goBack(120);
                break;
            case 120:
                updateOptions();
                break;
            case 121:
                goBack(120);
                break;
            case 124:
            case 139:
                updateConfirm();
                break;
            case 129:
                updateCompetitionChoice();
                break;
            case 131:
                updateTrainingChoice();
                break;
            case 137:
                updateGameModes();
                break;
            case 141:
                updateTour();
                break;
            case 142:
                updateTable();
                break;
            case 230:
                updateExtras();
                break;
            case 231:
                updateShop();
                break;
            case 232:
                // The trophies page only moves its cursor over its nine entries. The right soft
                // key, 4096, leaves it.
                GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 9, true);
                if (GameState.isPressed(4096)) {
                    Navigator.open(230);
                }
                break;
            case 2:
                updateMatch();
                // The match draws itself in updateMatch. Returning here skips drawScreen and the
                // key clearing below.
                return;
            case 50:
                updateReplay();
                break;
            case 106:
            case 143:
                updateResult();
                break;
            case 2012:
                updateCompetitions();
                break;
        }
        // The new screen must not act on keys that were meant for the old one.
        if (GameState.screenId != screen) {
            GameState.framePressed = 0;
            GameState.frameHeld = 0;
        }
        StateRenderer.drawScreen();
    }

    /**
     * The main menu: up and down move the cursor over the shown entries; fire opens the entry's
     * screen (the fourth, shown with showSupportLink, opens the support page), back asks to exit.
     */
    static void updateMainMenu() {
        // count must match the number of entries drawn. The fourth entry exists only with the
        // support link.
        int count = GameState.showSupportLink ? 4 : 3;
        // 1 and 16 are the up and down key bits, 16 is the step mask, and true lets the cursor
        // wrap.
        int selected = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, count, true);
        if (selected != GameState.selectedIndex) {
            GameState.selectedIndex = selected;
            // listDirty tells the drawing that the menu's cursor moved.
            GameState.listDirty = true;
        }
        if (GameState.isPressed(8448)) {
            GameUtil.requestTrack(9);
            // What is chosen from here starts as an ordinary match.
            GameState.stage = 0;
            GameState.isBonusMatch = false;
            switch (GameState.selectedIndex) {
                case 0:
                    // Quick match: the teams are picked with the settings as they stand.
                    GameState.returnState = 101;
                    GameState.openTeamSelect(0);
                    break;
                case 1:
                    Navigator.open(137);
                    break;
                case 2:
                    Navigator.open(120);
                    break;
                case 3:
                    GameState.openSupportPage();
                    break;
            }
        } else if (GameState.isPressed(4096)) {
            GameUtil.requestTrack(9);
            // subSelection 1 makes confirm screen 124 ask about leaving the game, not the match.
            GameState.subSelection = 1;
            Navigator.open(124);
        }
    }

    /**
     * Moves the cursor of a list of count entries and returns the entry that fire chose, or -1.
     */
    static int chooseEntry(int count) {
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, count, true);
        if (GameState.isPressed(8448)) {
            GameUtil.requestTrack(9);
            return GameState.selectedIndex;
        }
        return -1;
    }

    /** Back (the right soft key) opens screen. */
    static void goBack(int screen) {
        if (GameState.isPressed(4096)) {
            GameUtil.requestTrack(9);
            Navigator.open(screen);
        }
    }

    /** Game modes (137): a friendly, with all its settings, or the competitions. */
    static void updateGameModes() {
        int chosen = GameState.chooseEntry(2);
        if (chosen == 0) {
            GameState.gameMode = 0;
            GameState.returnState = 137;
            Navigator.open(102);
        } else if (chosen == 1) {
            Navigator.open(2012);
        } else {
            GameState.goBack(101);
        }
    }

    /**
     * Competitions (2012): the second cup (its competition number is text 65 - 64) opens at once;
     * the cups and the leagues have a chooser each (129), then training (131) and the tour (141).
     */
    static void updateCompetitions() {
        switch (GameState.chooseEntry(5)) {
            case 0:
                GameState.openCompetition(1);
                break;
            case 1:
            case 2:
                // Entry 1 gives phase 0 (the cups) and entry 2 gives phase 1 (the leagues).
                // updateCompetitionChoice reads this phase.
                GameState.phase = GameState.selectedIndex - 1;
                Navigator.open(129);
                break;
            case 3:
                Navigator.open(131);
                break;
            case 4:
                // The tour goes on while its matches were the last played; else it starts anew.
                if (GameState.mapType != 5) {
                    Progress.startTour();
                }
                GameState.gameMode = 5;
                Navigator.open(141);
                break;
            default:
                GameState.goBack(137);
        }
    }

    /** The cups (phase 0) or the leagues (phase 1) to choose from (129). */
    static void updateCompetitionChoice() {
        int chosen = GameState.chooseEntry(2);
        if (chosen >= 0) {
            // The entries are the competitions' names, texts 64 + their number.
            GameState.openCompetition((GameState.phase == 0 ? new int[] { 64, 66 } : new int[] { 67, 68 })[chosen] - 64);
        } else {
            GameState.goBack(2012);
        }
    }

    /**
     * Opens the new game / continue screen (110) of a competition: 0 to 2 are cups (mode 1), 3
     * and 4 leagues (mode 2).
     */
    static void openCompetition(int competition) {
        GameState.competitionId = competition;
        // Competitions 0 to 2 run as cups (mode 1), and 3 and 4 as leagues (mode 2).
        GameState.gameMode = competition <= 2 ? 1 : 2;
        GameState.returnState = GameState.screenId;
        Navigator.open(110);
    }

    /** The training kinds (131); its cursor moves in drawScreen. */
    static void updateTrainingChoice() {
        if (GameState.isPressed(8448)) {
            GameUtil.requestTrack(9);
            // Entries 0 to 2 give stages 2, 4 and 6. Any stage other than 0 marks a training,
            // which ends back on 131.
            GameState.stage = new int[] { 2, 4, 6 }[GameState.selectedIndex];
            GameState.returnState = 131;
            GameState.openTeamSelect(0);
        } else if (GameState.isPressed(4096)) {
            GameState.stage = 0;
            GameState.goBack(2012);
        }
    }

    /**
     * The tour (141): next match, results, restart (confirmed on 139) and, every five matches,
     * the bonus match. Back asks on the prompt of drawTitleScreen whether to leave the tour.
     */
    static void updateTour() {
        // While the leave-the-tour prompt is up, it takes the keys and the menu reads none.
        if (GameState.promptText != null) {
            return;
        }
        // Before any match there are two entries. A multiple of five matches adds the bonus match
        // as a fourth, so 5 gives 4 entries and 7 gives 3.
        int count = GameState.unitCount == 0 ? 2 : GameState.unitCount % 5 != 0 ? 3 : 4;
        int chosen = GameState.chooseEntry(count);
        if (chosen == 0 || chosen == 3) {
            GameState.isBonusMatch = chosen == 3;
            GameState.gameMode = 5;
            // The opponent is the tour's next team, at the index of the matches played so far.
            GameState.partyIds[1] = GameState.tableTeams[GameState.unitCount];
            GameState.returnState = 141;
            Navigator.open(102);
        } else if (chosen == 1) {
            Navigator.open(142);
        } else if (chosen == 2) {
            Navigator.open(139);
        } else if (GameState.isPressed(4096)) {
            GameUtil.requestTrack(9);
            GameState.promptText = ResourceText.getText(662);
        }
    }

    /**
     * The settings (102), whose rows and values drawScreen moves: fire goes on to the team
     * selection, or back to the options it was opened from; back returns.
     */
    static void updateSettings() {
        if (GameState.isPressed(8448)) {
            GameUtil.requestTrack(9);
            // Settings opened from the options only change values, so fire returns to the options.
            if (GameState.returnState == 120) {
                Navigator.open(120);
            } else if (GameState.partyCount == 2) {
                // The teams are picked: on to their set-up.
                commitSelection();
                Navigator.open(105);
            } else {
                GameState.openTeamSelect(GameState.gameMode);
            }
        } else {
            GameState.goBack(GameState.returnState);
        }
    }

    /** The trophy page (113): once the credits roll, fire returns to the main menu. */
    static void updateVictory() {
        // 55 is also the frame from which fire is accepted below.
        if (GameState.introTimer == 55) {
            // The title changes: the screen is drawn whole.
            GameState.needsRedraw = true;
        }
        if (GameState.introTimer >= 55 && GameState.isPressed(8448)) {
            GameUtil.requestTrack(9);
            Navigator.open(101);
        }
    }

    /**
     * Opens the support web page on a thread of its own: the page of the URL-SUPPORT property
     * when it gives one, else the built-in address of FallbackUrlLauncher.
     */
    static void openSupportPage() {
        Runnable launcher;
        // Both a missing property and "0" fall back to the built-in page.
        if (GameState.supportUrl != null && !GameState.supportUrl.equals("0")) {
            launcher = new SupportUrlLauncher();
        } else {
            launcher = new FallbackUrlLauncher();
        }
        // Opening the page can block, so it runs on a thread of its own instead of the game loop.
        new Thread(launcher).start();
    }

    /**
     * Opens the in-match menu (3) over the current screen (the match), which closeMenu returns
     * to. The match calls it on the right soft key.
     */
    static void openMenu() {
        // closeMenu returns to this screen. A screen opened from the menu that sets returnState
        // will change where it goes back to.
        GameState.returnState = GameState.screenId;
        GameState.menuActive = true;
        Navigator.open(3);
    }

    /** Leaves the in-match menu for the screen it was opened from, drawn from the next frame. */
    static void closeMenu() {
        GameState.menuActive = false;
        // Dropping backImage makes the match draw its picture again instead of reusing the old
        // one.
        GameState.backImage = null;
        Navigator.open(GameState.returnState);
    }

    /**
     * Draws a text page's lines from y, the top of the first, 10 pixels apart, broken to the
     * width of its panel and clipped to it, centred; returns the number of lines. The rules pages (123, 500) have a
     * taller panel than the others.
     */
    static int drawMessageLines(String text, int y) {
        return GameState.drawPageLines(text, y, 1);
    }

    /** As drawMessageLines, the lines aligned on the left (the help page, 121). */
    static int drawLeftLines(String text, int y) {
        return GameState.drawPageLines(text, y, 0);
    }

    static int drawPageLines(String text, int y, int style) {
        String[] lines = GameState.wrapText(text, 116);
        // The rules pages clip to rows 21 to 144. The others clip to rows 29 to 131.
        int top = GameState.screenId == 123 || GameState.screenId == 500 ? 21 : 29;
        GameState.graphics.setClip(2, top, 124, (top == 21 ? 144 : 131) - top);
        for (int i = 0; i < lines.length; ++i) {
            // drawText takes the middle of a line, so 5, half of the 10-pixel step, is added to
            // each line's top.
            GameState.drawText(GameState.graphics, lines[i], style == 1 ? 64 : 6, y + i * 10 + 5, 0, style, 0);
        }
        // The full clip is put back, because the next drawing expects the whole screen.
        GameState.graphics.setClip(0, 0, 128, 160);
        return lines.length;
    }

    /**
     * The options (120), rows as StateRenderer draws them: text 70 turns the vibration on and off
     * (vibrationEnabled), text 72 the sound effects, text 73 the music. Music turned off stops what plays; turned on, the main menu asks
     * for its track again. Help (74) and the match settings (77) open their screens. Back returns
     * to the main menu, or in the match (menuActive) to the in-match menu.
     */
    static void updateOptions() {
        boolean compactMenu = GameState.stage == 2 || GameState.stage == 6 || GameState.isBonusMatch;
        // Outside the match all 7 rows show. In the match there are 3 rows, or 2 in a training or
        // bonus match, which lose the vibration row.
        int count = GameState.menuActive ? (compactMenu ? 2 : 3) : 7;
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, count, true);
        // Full list: rows 0 to 6 give texts 70, 72, 73, 74, 75, 76, 77, so text 71 never shows.
        // Compact list: rows 0 and 1 give 72 and 73.
        int textId = GameState.selectedIndex + 70 + (compactMenu ? 2 : (GameState.selectedIndex > 0 ? 1 : 0));
        if (GameState.isPressed(8448)) {
            if (textId == 70) {
                GameState.vibrationEnabled = !GameState.vibrationEnabled;
            } else if (textId == 72) {
                GameState.sfxEnabled = !GameState.sfxEnabled;
                GameUtil.requestTrack(9);
            } else if (textId == 73) {
                GameState.musicEnabled = !GameState.musicEnabled;
                if (GameState.musicEnabled) {
                    // The music does not start here. The main menu asks for its track again on the
                    // next request.
                    GameState.soundRequest = true;
                } else {
                    GameUtil.stopSound();
                }
            } else if (textId == 75) {
                // Extras: back from there returns to the options as they were opened.
                GameState.returnState = GameState.prevState;
                Navigator.open(230);
            } else if (textId == 74) {
                Navigator.open(121);
            } else if (textId == 76) {
                Navigator.open(119);
            } else if (textId == 77) {
                GameState.returnState = 120;
                Navigator.open(102);
            }
        } else if (GameState.isPressed(4096)) {
            GameUtil.requestTrack(9);
            Navigator.open(GameState.menuActive ? 3 : 101);
            // The main menu or in-match menu is drawn whole, not over the options.
            GameState.fullRedraw = true;
        }
    }

    /**
     * New game and continue of the competition chosen before (screen 110): continue is offered
     * while a cup, or a league, is saved. A new game over a saved one asks first (139); it begins
     * with the choice of the player's team (103).
     */
    static void updateCompetitionMenu() {
        GameState.canContinue = GameState.competitionId < 3 ? GameState.hasCupSave : GameState.hasLeagueSave;
        // Continue, entry 1, exists only while a save of that kind does, so entry 0 is always new
        // game.
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, GameState.canContinue ? 2 : 1, true);
        if (GameState.isPressed(8448)) {
            if (GameState.selectedIndex == 1) {
                // The saved competition is read back before its fixtures show.
                GameScreen.accessRecordStore(false, Progress.STORE);
                Navigator.open(116);
            } else if (GameState.canContinue) {
                GameState.returnState = 110;
                // returnState 110 tells updateConfirm that the question is the new-game one.
                Navigator.open(139);
            } else {
                openRules();
            }
        } else if (GameState.isPressed(4096)) {
            // The second cup is chosen on the competitions' list, the others on 129.
            Navigator.open(GameState.competitionId == 1 ? 2012 : 129);
        }
    }

    /**
     * A new game of a competition begins on its rules page (123): with a saved game of either kind
     * it goes on to the settings (102), otherwise, the first time, through 122 to the notice (500)
     * that opens them too; the settings' fire then picks the team. Back returns to 110.
     */
    static void openRules() {
        GameState.partyCount = 0;
        GameState.returnState = 110;
        Navigator.open(123);
    }

    /**
     * The fixtures of the round (screen 116): fire plays the player's match against the slot in
     * partyIds[1]; the right soft key leaves the competition, saved as the round began.
     */
    static void updateFixtures() {
        if (GameState.isPressed(8448)) {
            // Both are set to the saved kind (1 cup, 2 league) before commitSelection, which then
            // reads the teams through unitTypes.
            GameState.gameMode = GameState.playerMode;
            GameState.mapType = GameState.playerMode;
            GameState.partyCount = 2;
            commitSelection();
            Navigator.open(104);
        } else if (GameState.isPressed(4096)) {
            Navigator.open(101);
        }
    }

    /** The table (screen 142): up and down turn its pages of five; a key goes on to the next round, or back to the tour. */
    static void updateTable() {
        // There are five teams a page, rounded up, and always at least one page. For example, 12
        // teams give (12 + 4) / 5 = 3 pages.
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, Math.max(1, (GameState.unitCount + 4) / 5), true);
        // Either fire or the right soft key goes on.
        if (GameState.isPressed(8448 | 4096)) {
            if (GameState.mapType == 5) {
                Navigator.open(141);
            } else {
                Progress.nextRound();
            }
        }
    }

    /** Extras (screen 230): the trophies and the Team Shop. */
    static void updateExtras() {
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 2, true);
        if (GameState.isPressed(8448)) {
            Navigator.open(GameState.selectedIndex == 0 ? 232 : 231);
        } else if (GameState.isPressed(4096)) {
            Navigator.open(120);
            // This is set after the options open, so prevState gets back what updateOptions moved
            // into returnState.
            GameState.prevState = GameState.returnState;
        }
    }

    /**
     * The Team Shop (screen 231): fire on a team still for sale asks to buy it (139); the notice
     * that the money is not enough stays until a key is pressed.
     */
    static void updateShop() {
        if (GameState.showNoMoney) {
            if (GameState.isPressed(8448 | 4096)) {
                GameState.showNoMoney = false;
                // The banner is drawn again once the notice goes.
                GameState.bannerPending = true;
            }
            return;
        }
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 9, true);
        // A set bit of unlockMask marks a team still for sale. The 511 set at loading has all nine
        // bits set.
        if (GameState.isPressed(8448) && (GameState.unlockMask & 1 << GameState.selectedIndex) != 0) {
            GameState.shopItem = GameState.selectedIndex;
            // 701 is the title text of the buying question.
            GameState.confirmTitleId = 701;
            Navigator.open(139);
        } else if (GameState.isPressed(4096)) {
            Navigator.open(230);
        }
    }

    /**
     * Yes or no: 124 to quitting the match (subSelection 0) or the game (1); 139 to buying a team
     * of the shop, to a new game over a saved one, to the support page from the in-match menu and
     * to restarting the tour. No and back return to the screen the question was asked from.
     */
    static void updateConfirm() {
        GameState.selectedIndex = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 2, true);
        // Only fire with the cursor on the first entry is yes. Fire on the second entry, or back,
        // is no.
        boolean yes = GameState.isPressed(8448) && GameState.selectedIndex == 0;
        if (!yes && !GameState.isPressed(8448 | 4096)) {
            return;
        }
        if (GameState.screenId == 124) {
            GameUtil.requestTrack(9);
            if (!yes) {
                Navigator.open(GameState.prevState);
            } else if (GameState.subSelection == 1) {
                GloftRF14.app.destroyApp(true);
            } else {
                GameState.menuActive = false;
                GameState.backImage = null;
                // A training goes back to the choice of drills.
                Navigator.open(GameState.stage != 0 ? 131 : 101);
            }
        } else if (GameState.prevState == 231) {
            if (yes) {
                Progress.buy(GameState.shopItem);
            }
            Navigator.open(231);
            // The cursor goes back to the team just asked about.
            GameState.selectedIndex = GameState.shopItem;
        } else if (GameState.returnState == 110) {
            // Clearing the mark stops a later question from being taken for the new-game one.
            GameState.returnState = 0;
            if (yes) {
                openRules();
            } else {
                Navigator.open(110);
            }
        } else if (!yes) {
            Navigator.open(GameState.prevState);
        } else if (GameState.prevState == 3) {
            GameState.openSupportPage();
            Navigator.open(3);
        } else if (GameState.prevState == 141) {
            Progress.startTour();
            Navigator.open(141);
        }
    }

    /** Marks the state of the phase. */
    static void setPhase(int phase) {
        GameState.phase = phase;
    }

    /**
     * The round is over: the next round is counted (from the fourth on a cup plays knockout ties)
     * and the results of the round just played show.
     */
    static void endRound() {
        ++GameState.currentRound;
        // currentRound is counted before the test. From round 3 on, counting from 0, a cup's
        // rounds are knockout ties.
        GameState.isKnockoutRound = GameState.playerMode == 1 && GameState.currentRound >= 3;
        Navigator.open(115);
    }

    /**
     * After a match: the trophies a match earns, from the goals of the player's side (playerTeam)
     * and the other side (enemyTeam).
     */
    static void awardTrophies(boolean finished) {
        int own = BattleState.playerTeam.goals;
        int other = BattleState.enemyTeam.goals;
        // The clean-sheet trophy (2) needs a win. The five-goal trophy (1) is given whatever the
        // result.
        if (finished && own > other) {
            GameState.trophies[0] = 1;
            if (other == 0) {
                GameState.trophies[2] = 1;
            }
        }
        if (finished && own >= 5) {
            GameState.trophies[1] = 1;
        }
    }

    /**
     * After a match of a competition (mode 1 cup, 2 league; 0 is a match outside one): its score
     * goes into the player's fixture row of the round.
     */
    static void recordResult(boolean finished, int mode, int level) {
        if (!finished || mode == 0) {
            return;
        }
        int row = Progress.rowOf(GameState.partyIds[0]);
        // A missing row or an already played one is left alone, so a result is never written
        // twice.
        if (row == -1 || GameState.orderTable[(row << 2) + 2] != -1) {
            return;
        }
        // The goals go in the row's order, the row's first team's goals first.
        if (GameState.orderTable[row << 2] == GameState.partyIds[0]) {
            Progress.play(row, BattleState.playerTeam.goals, BattleState.enemyTeam.goals);
        } else {
            Progress.play(row, BattleState.enemyTeam.goals, BattleState.playerTeam.goals);
        }
        // A drawn knockout tie was the shoot-out's: its winner (the kicks scored, shootOutGoals) goes
        // first, through to the next round, where play tossed a coin.
        int at = row << 2;
        // For example: a 1-1 tie where the player is first in the row but lost the shoot-out. The
        // two ids swap so the winner is first.
        if (!Progress.tableRound() && GameState.orderTable[at + 2] == GameState.orderTable[at + 3]
                && (GameState.orderTable[at] == GameState.partyIds[0]) != (BattleState.playerTeam.shootOutGoals > BattleState.enemyTeam.shootOutGoals)) {
            int first = GameState.orderTable[at];
            GameState.orderTable[at] = GameState.orderTable[at + 1];
            GameState.orderTable[at + 1] = first;
        }
    }

    /**
     * Writes the saved game into recordBuffer (426 bytes): the money, the teams bought, the
     * trophies, the won competitions and, while one runs, the competition.
     */
    static void saveState() {
        byte[] b = GameState.recordBuffer;
        int p = 0;
        // Money is big-endian over 4 bytes, the order loadState reads it back.
        for (int shift = 24; shift >= 0; shift -= 8) {
            b[p++] = (byte) (GameState.money >> shift);
        }
        b[p++] = (byte) (GameState.unlockMask >> 8);
        b[p++] = (byte) GameState.unlockMask;
        for (int i = 0; i < 9; ++i) {
            b[p++] = (byte) GameState.trophies[i];
        }
        for (int i = 0; i < 10; ++i) {
            b[p++] = (byte) GameState.competitionWins[i];
        }
        b[p++] = (byte) GameState.playerMode;
        // Outside a competition the record ends after the mode byte, 26 bytes in all.
        if (GameState.playerMode == 0) {
            return;
        }
        b[p++] = (byte) GameState.competitionId;
        b[p++] = (byte) GameState.unitCount;
        b[p++] = (byte) GameState.currentRound;
        b[p++] = (byte) (GameState.isKnockoutRound ? 1 : 0);
        b[p++] = (byte) GameState.pendingLevels;
        b[p++] = (byte) (GameState.hasLeftovers ? 1 : 0);
        b[p++] = (byte) GameState.partyIds[0];
        b[p++] = (byte) GameState.partyIds[1];
        // The head is 34 bytes, then each team takes 6 bytes. In 426 bytes that is at most 65
        // teams.
        byte[] teams = Progress.competitionTeams != null ? Progress.competitionTeams : GameState.unitTypes;
        for (int i = 0; i < GameState.unitCount; ++i) {
            b[p++] = teams[i];
            b[p++] = GameState.tableTeams[i];
        }
        for (int i = 0; i < GameState.unitCount << 1; ++i) {
            // Each value is written as one byte and read back signed. -1 comes back as -1, but
            // values must stay within -128 to 127.
            b[p++] = (byte) GameState.orderTable[i];
            b[p++] = (byte) GameState.statTable[i];
        }
    }

    /** Reads back what saveState wrote into recordBuffer. */
    static void loadState() {
        byte[] b = GameState.recordBuffer;
        int p = 0;
        GameState.money = 0;
        for (int i = 0; i < 4; ++i) {
            // The mask keeps a byte of 0x80 or more from spreading its sign over the higher bytes.
            GameState.money = GameState.money << 8 | b[p++] & 0xFF;
        }
        GameState.unlockMask = (b[p++] & 0xFF) << 8 | b[p++] & 0xFF;
        for (int i = 0; i < 9; ++i) {
            GameState.trophies[i] = b[p++];
        }
        for (int i = 0; i < 10; ++i) {
            GameState.competitionWins[i] = b[p++];
        }
        GameState.playerMode = b[p++];
        if (GameState.playerMode == 0) {
            return;
        }
        GameState.competitionId = b[p++];
        GameState.unitCount = b[p++];
        // The list length follows the team count of the saved competition.
        GameState.listLength = GameState.unitCount;
        GameState.currentRound = b[p++];
        GameState.isKnockoutRound = b[p++] == 1;
        GameState.pendingLevels = b[p++];
        GameState.hasLeftovers = b[p++] == 1;
        GameState.partyIds[0] = b[p++];
        GameState.partyIds[1] = b[p++];
        GameState.unitTypes = new byte[GameState.unitCount];
        // competitionTeams is cleared, so the saved teams are read from unitTypes, which saveState
        // wrote when there was no competitionTeams.
        Progress.competitionTeams = null;
        GameState.tableTeams = new byte[40];
        // orderTable is sized to what was saved: two ints per team.
        GameState.orderTable = new int[GameState.unitCount << 1];
        GameState.statTable = new int[80];
        for (int i = 0; i < GameState.unitCount; ++i) {
            GameState.unitTypes[i] = b[p++];
            GameState.tableTeams[i] = b[p++];
        }
        for (int i = 0; i < GameState.unitCount << 1; ++i) {
            GameState.orderTable[i] = b[p++];
            GameState.statTable[i] = b[p++];
        }
    }

    /** The footer strip of the Team Shop in a colour, with the player's money at its right. */
    static void drawFooter(int color) {
        GameState.graphics.setClip(0, 0, 128, 160);
        GameState.graphics.setColor(color);
        GameState.graphics.fillRect(0, 148, 128, 12);
        // Style 10 is 8 (bold) plus 2 (right-aligned), so the money ends at x 124.
        GameState.drawText(GameState.graphics, "" + GameState.money, 124, 154, 0, 10, 0);
    }

    /**
     * The steps of the loading screen, one a frame, with the progress bar. The last step asks the
     * first prompt; answering it with the first choice opens the splash from drawTitleScreen, the
     * other choice turns the sound off here before the splash.
     */
    static void updateLoading() {
        GameState.graphics.setClip(0, 0, 128, 160);
        GameState.graphics.setColor(0xCECED0);
        GameState.graphics.fillRect(0, 0, 128, 160);
        // Each step adds 6 to the bar.
        HudRenderer.drawProgressBar(0, GameState.loadStep * 6);
        try {
            // One step runs each frame, so the screen redraws between steps.
            switch (GameState.loadStep) {
                case 0:
                    GameUtils.loadResources();
                    break;
                case 1:
                    GameState.nameBuffers = new StringBuffer[] { new StringBuffer(), new StringBuffer() };
                    SpriteRenderer.sprites = SpriteSheet.blank(16, 16);
                    SpriteRenderer.mainRenderer = new SpriteRenderer(SpriteSheet.blank(16, 16));
                    SpriteRenderer.defaultRenderer = new SpriteRenderer(SpriteSheet.blank(16, 16));
                    SpriteSheet.sheets = new SpriteSheet[] { SpriteSheet.blank(8, 8), SpriteSheet.blank(8, 8), SpriteSheet.blank(8, 8),
                            SpriteSheet.blank(8, 8), SpriteSheet.blank(8, 8) };
                    GameState.banner = SpriteSheet.blank(128, 32);
                    GameState.barIcon = SpriteSheet.blank(8, 8);
                    GameState.logoSprite = SpriteSheet.blank(32, 32);
                    GameState.navigator = SpriteSheet.blank(32, 16);
                    // The menu cursor figures HudRenderer.drawMenuCursor takes in turn.
                    Assets[] cursors = new Assets[4];
                    for (int i = 0; i < 4; ++i) {
                        cursors[i] = new Assets();
                        cursors[i].drawable = SpriteSheet.blank(8, 8);
                    }
                    Assets.firstMenuCursor = cursors[0];
                    Assets.secondMenuCursor = cursors[1];
                    Assets.thirdMenuCursor = cursors[2];
                    Assets.fourthMenuCursor = cursors[3];
                    Assets.avatar = new Assets();
                    Assets.current = new Assets();
                    Assets.avatar.drawable = SpriteSheet.blank(16, 24);
                    Assets.current.drawable = SpriteSheet.blank(48, 48);
                    GameState.rowHeights = new int[] { fontOf(0).getHeight(), fontOf(8).getHeight() };
                    GameState.columnsShift = new int[] { fontOf(0).getHeight() - fontOf(0).getBaselinePosition() };
                    break;
                case 2:
                    GameUtil.loadResourceArchive();
                    // A track is not restarted within a second of its last start.
                    GameState.trackCooldowns = new int[GameState.trackBytes.length];
                    for (int i = 0; i < GameState.trackCooldowns.length; ++i) {
                        GameState.trackCooldowns[i] = 1000;
                    }
                    break;
                case 3:
                    loadTeams();
                    // The saved game brings back the money, the teams bought and the trophies; a
                    // saved competition is offered by continue.
                    GameState.partyIds = new int[2];
                    GameState.trophies = new int[9];
                    GameState.competitionWins = new int[10];
                    // 511 sets nine bits, one for each team of the shop.
                    GameState.unlockMask = 511;
                    // The colour bands under the headers of the lists.
                    GameState.paletteColors = new int[] { 0x357913 };
                    // The margins that narrow the scrolling part of a list panel.
                    GameState.panelMargin = new int[2];
                    // Where the question of the confirm screen (139) starts, inside its panel.
                    GameState.buttonY = 102;
                    // The saved game is read before the mode is tested, so the two continue flags
                    // reflect it.
                    GameScreen.accessRecordStore(false, Progress.STORE);
                    GameState.hasCupSave = GameState.playerMode == 1;
                    GameState.hasLeagueSave = GameState.playerMode == 2;
                    break;
                case 4:
                    GameState.musicEnabled = true;
                    GameState.sfxEnabled = true;
                    // Step 5 runs only after the prompt's second choice. The first choice leaves
                    // from drawTitleScreen.
                    GameState.promptText = ResourceText.getText(631);
                    break;
                case 5:
                    // The prompt was answered with the second choice: no sound.
                    GameState.musicEnabled = false;
                    GameState.sfxEnabled = false;
                    // The splash opens here with the sound off.
                    Navigator.open(401);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The step counts on even when it threw, so a failing step is printed and skipped rather
        // than repeated.
        ++GameState.loadStep;
    }

    /**
     * The team data and what the team screens draw it with: the team grid, the formations and the
     * kit colours (sections of "/o"), the team table (record 0 of the record file "/u") with the
     * teams' labels, and the two team objects.
     */
    static void loadTeams() throws java.io.IOException {
        for (int section = 1; section <= 8; ++section) {
            GameUtils.loadSection(GameState.data, section);
        }
        ResourceText.openResourceFile("/u");
        GameState.unitData = ResourceText.readRecord(0);
        // The first byte is the team count, read signed, so it must stay below 128.
        GameState.unitLabels = new String[GameState.unitData[0]];
        for (int team = 0; team < GameState.unitLabels.length; ++team) {
            // A team's record is 14 bytes after a 92-byte head, and its name reference is the
            // short at offset 3. For example, team 2 is at 92 + 28 + 3 = 123.
            GameState.unitLabels[team] = StringDecoder.decode(GameState.readShortAt(GameState.unitData, 92 + 14 * team + 3), (byte) 0);
        }
        GameState.formationNames = new String[2];
        GameState.sideNames = new String[2];
        GameState.slotNames = new String[2][16];
        GameState.unitStats = new byte[32 * 12];
        GameState.teamRatings = new byte[2][6];
        GameState.slots = new byte[16];
        GameState.savedSlots = new byte[16];
        GameState.unitSlots = new byte[16];
        GameState.rankOf = new int[16];
        GameState.savedLevel = new int[16];
        GameState.reserveFlags = new int[5];
        GameState.swapMode = 1;
        GameState.cursorSlot = -1;
        // The player has the first side, the CPU the second (the versus screen's labels).
        GameState.playerSideBits = 1;
        // The six ratings of the outline, clockwise from the top: speed, stamina, dribbling, shot,
        // pass, tackling (offsets in a player's 12 stat bytes); a team's table holds them in order.
        GameState.playerRatingOffsets = new byte[] { 2, 3, 11, 0, 1, 10 };
        // A team's table holds its six ratings in outline order, so these offsets are 0 to 5.
        GameState.teamRatingOffsets = new byte[] { 0, 1, 2, 3, 4, 5 };
        GameState.xPoints = new int[3][6];
        GameState.yPoints = new int[3][6];
        GameState.cosScale = 222;
        GameState.sinScale = 128;
        GameState.unitHeight = new int[] { fontOf(0).getHeight() };
        GameState.unitOffset = new int[1];
        GameState.baseLabelOffset = GameState.labelOffset = 55;
        // The role colours of goalkeepers, defenders, midfielders and forwards, and the fitness
        // bar's frame, empty part and its colours from tired to fresh.
        GameState.roleColors = new int[] { 0xE0B000, 0x2060D0, 0x30A030, 0xD03030 };
        GameState.barPalette = new int[] { 0, 0x606060, 0xD03030, 0xE08020, 0xE0D020, 0x30B030 };
        GameState.totalHeight = 7;
        GameState.iconSheet = Image.createRGBImage(new int[9 * 81], 9, 81, true);
        // The arrow of the line-up reveal (phase 12), a blank placeholder.
        GameState.arrowImage = Image.createRGBImage(new int[40 * 40], 40, 40, true);
        GameState.rowSpacing = 1;
        GameState.iconOffsetY = 3;
        GameState.barOffsetY = 2;
        // The team objects come last, after the tables that their screens read.
        BattleState.createTeams();
    }

    /**
     * Opens the team selection (103) for a kind of game: 0 a friendly of two picked teams, 1 a cup
     * and 2 a league, where one team is picked and the draw is shown. The cursor starts on the
     * first team of the grid.
     */
    static void openTeamSelect(int mode) {
        GameState.gameMode = mode;
        // A friendly is no match of a competition (the fixtures set it for theirs).
        GameState.mapType = mode;
        GameState.partyCount = 0;
        GameState.showingDraw = false;
        GameState.cursorRow = 0;
        GameState.cursorCol = 0;
        GameState.scrollMin = 0;
        GameState.scrollMax = GameState.grid[0].length - 1;
        Navigator.open(103);
        previewTeam();
    }

    /** The team under the cursor shows as the next pick; a locked one shows unknown. */
    static void previewTeam() {
        int team = GameState.grid[GameState.cursorRow][GameState.cursorCol];
        // The pick's slot holds the team under the cursor, changing as the cursor moves until fire
        // keeps it.
        GameState.partyIds[GameState.partyCount] = team;
        if (!GameScreen.isForSale(team)) {
            Navigator.open(GameState.partyCount, team, GameState.partyCount);
        }
        GameState.needsRedraw = true;
    }

    /**
     * The team selection. On the grid the arrows move the cursor over the teams of a page (empty
     * cells are passed over) and 1 and 3 change the page; fire picks the team unless it is locked:
     * a friendly takes two teams and goes on to the versus screen, a competition starts with it
     * (Progress.start) and shows its group or league. Back takes the last pick back, or leaves.
     * On the draw, up and down scroll a league's list, fire goes on to the notice (112) and back
     * returns to the grid.
     */
    static void updateTeamSelect() {
        if (GameState.showingDraw) {
            // 17 is 1 | 16, up or down. Only a league (competitionId over 2) has a list to scroll.
            if (GameState.isPressed(17) && GameState.competitionId > 2) {
                int perPage = GameState.columnCount >> 1;
                // Up adds perPage - 1, which is one step back. For example, with perPage 10, base
                // 0 goes to 9.
                GameState.scrollBase = (GameState.scrollBase + (GameState.isPressed(1) ? perPage - 1 : 1)) % perPage;
                GameState.selectedColumnBase = GameState.scrollBase;
            } else if (GameState.isPressed(8448)) {
                Navigator.open(112);
            } else if (GameState.isPressed(4096)) {
                GameState.showingDraw = false;
                GameState.partyCount = 0;
                previewTeam();
            }
            return;
        }
        if (GameState.isPressed(1)) {
            // 3 rows on, mod 4, is one row up. Likewise 7 columns on, mod 8, is one column left.
            moveCursor(3, 0);
        } else if (GameState.isPressed(16)) {
            moveCursor(1, 0);
        } else if (GameState.isPressed(64)) {
            moveCursor(0, 7);
        } else if (GameState.isPressed(4)) {
            moveCursor(0, 1);
        } else if (GameState.isPressed(2) || GameState.isPressed(128)) {
            int pages = GameState.grid[0].length >> 3;
            // Key 3 (2) turns one page on and key 1 (128) one page back. For example, with 3
            // pages, column 5 and key 1 gives (0 + 2) % 3 * 8 = 16.
            GameState.cursorCol = (GameState.cursorCol / 8 + (GameState.isPressed(2) ? 1 : pages - 1)) % pages * 8;
            GameState.cursorRow = 0;
            previewTeam();
        } else if (GameState.isPressed(8448)) {
            int team = GameState.grid[GameState.cursorRow][GameState.cursorCol];
            // A team still for sale cannot be picked.
            if (GameScreen.isForSale(team)) {
                return;
            }
            if (GameState.gameMode == 5) {
                // The tour: the picked team meets the tour's next opponent.
                Progress.planTour();
                GameState.partyIds[1] = GameState.tableTeams[GameState.unitCount];
                GameState.partyCount = 2;
                Navigator.open(104);
            } else if (GameState.gameMode != 0) {
                Progress.start();
                GameState.unitNames = null;
                GameUtil.loadStrings();
                // Two columns per team of the draw.
                GameState.columnCount = GameState.unitCount << 1;
                GameState.scrollBase = GameState.partyIds[0];
                GameState.selectedColumnBase = GameState.partyIds[0] % 4;
                GameState.partyCount = 1;
                GameState.showingDraw = true;
                GameState.rollRequested = true;
                GameState.needsRedraw = true;
            } else if (++GameState.partyCount == 2) {
                Navigator.open(104);
            } else {
                previewTeam();
            }
        } else if (GameState.isPressed(4096)) {
            if (GameState.partyCount > 0) {
                --GameState.partyCount;
                previewTeam();
            } else {
                Navigator.open(GameState.gameMode == 0 ? 101 : 110);
            }
        }
    }

    /** Steps the grid cursor by rows and columns (mod 4 and 8) within its page to a team. */
    static void moveCursor(int rows, int columns) {
        // Clearing the low three bits gives the page's first column, a multiple of 8.
        int page = GameState.cursorCol & ~7;
        int row = GameState.cursorRow;
        int column = GameState.cursorCol & 7;
        // Eight tries cover a whole row or column. If every cell met is empty, the cursor stays
        // where it was.
        for (int i = 0; i < 8; ++i) {
            row = (row + rows) % 4;
            column = (column + columns) % 8;
            if (GameState.grid[row][page + column] != -1) {
                GameState.cursorRow = row;
                GameState.cursorCol = page + column;
                previewTeam();
                return;
            }
        }
    }

    /**
     * The versus screen: fire goes on to the match settings (102); back takes the second pick of a
     * friendly back, or returns to the fixtures of a competition.
     */
    static void updateVersus() {
        if (GameState.isPressed(8448)) {
            Navigator.open(102);
        } else if (GameState.isPressed(4096)) {
            // Back from the tour's versus screen picks again from the start. A friendly keeps its
            // first pick.
            GameState.partyCount = GameState.gameMode == 5 ? 0 : 1;
            Navigator.open(GameState.gameMode == 0 || GameState.gameMode == 5 ? 103 : 116);
        }
    }

    /**
     * The team set-up: up and down choose the formation or the style row, left and right change
     * it, fire opens the line-up (51), back returns to the settings (or to the in-match menu).
     */
    static void updateTeamSetup() {
        int row = HudRenderer.wrapCursor(1, 16, GameState.selectedIndex, 2, true);
        // Left (64) and right (4) change the value without wrapping: 5 formations, 7 styles.
        int value = HudRenderer.wrapCursor(64, 4, row == 0 ? GameState.playerFormation : GameState.styleIndex, row == 0 ? 5 : 7, false);
        if (row == 0 && value != GameState.playerFormation) {
            GameState.playerFormation = value;
            BattleState.playerTeam.setFormation(value);
        } else if (row == 1) {
            GameState.styleIndex = value;
        }
        // 68 is 64 | 4. A held left or right redraws the set-up even when the row stays the same.
        if (row != GameState.selectedIndex || GameState.isHeld(68)) {
            GameState.selectedIndex = row;
            GameState.needsRedraw = true;
        }
        // Only the fire key (256) opens the line-up. The left soft key is kept for the kick-off
        // below.
        if (GameState.isPressed(256)) {
            GameState.cursorSlot = -1;
            GameState.selectedSlot = 0;
            GameState.scrollStart = 0;
            Navigator.open(51);
        } else if (GameState.isPressed(8192) && !GameState.menuActive) {
            // The left soft key kicks off.
            GameState.startMatch();
        } else if (GameState.isPressed(4096)) {
            Navigator.open(GameState.menuActive ? 3 : 102);
        }
    }

    /**
     * The line-up: up and down move over the 16 players (two rows show), left and right change the
     * tab of the panel; fire picks a player and fire on a second one swaps them through
     * HudRenderer.swapUnits; back drops the pick, or returns to the set-up.
     */
    static void updateLineUp() {
        int slot = HudRenderer.wrapCursor(1, 16, GameState.selectedSlot, 16, true);
        if (slot != GameState.selectedSlot) {
            GameState.selectedSlot = slot;
            // The label restarts from 40 for the newly chosen player.
            GameState.labelCursor = 40;
            // The window of two rows follows the cursor: scrollStart <= slot <= scrollStart + 1.
            if (slot < GameState.scrollStart) {
                GameState.scrollStart = slot;
            } else if (slot > GameState.scrollStart + 1) {
                GameState.scrollStart = slot - 1;
            }
        }
        GameState.tabIndex = HudRenderer.wrapCursor(64, 4, GameState.tabIndex, 3, false);
        if (GameState.isPressed(256)) {
            if (GameState.cursorSlot == -1) {
                GameState.cursorSlot = GameState.selectedSlot;
            } else {
                HudRenderer.swapUnits(GameState.cursorSlot, GameState.selectedSlot);
                GameState.cursorSlot = -1;
            }
        } else if (GameState.isPressed(8192) && !GameState.menuActive) {
            // The left soft key kicks off.
            GameState.startMatch();
        } else if (GameState.isPressed(4096)) {
            if (GameState.cursorSlot != -1) {
                GameState.cursorSlot = -1;
            } else {
                Navigator.open(105);
            }
        }
    }

    /**
     * The picked teams go into the two sides (team ids in a friendly, places of the draw in a
     * competition), each unless it is there already: the set-up and the line-up made stay.
     */
    static void commitSelection() {
        for (int side = 0; side < GameState.partyCount; ++side) {
            // A friendly's picks are team ids. A competition's are places of the draw, read
            // through unitTypes.
            int team = GameState.gameMode == 0 ? GameState.partyIds[side] : GameState.unitTypes[GameState.partyIds[side]];
            // Only a side whose team changed is loaded again, which keeps the set-up and line-up
            // made.
            if (BattleState.teams[side].countryId != team) {
                Navigator.open(side, team, side);
            }
        }
    }

    /**
     * Reads the table at the start of a section of a record file (in the first file after the
     * header): the short count of its records, then their offsets from the start of the file as
     * ints, one more than there are records.
     */
    static void readEntryOffsets() {
        // The count and offsets are read little-endian.
        int count = ResourceText.readUnsignedByte() | ResourceText.readUnsignedByte() << 8;
        GameState.entryOffsets = new int[count + 1];
        for (int i = 0; i <= count; ++i) {
            GameState.entryOffsets[i] = ResourceText.readUnsignedByte() | ResourceText.readUnsignedByte() << 8 | ResourceText.readUnsignedByte() << 16
                    | ResourceText.readUnsignedByte() << 24;
        }
    }

    /**
     * Draws the 10 by 7 flag of a team at x, y in its kit colours, the shirt over the shorts, with
     * a frame when framed. The id is a team, or a side (0 or 1, in the kit it wears) when isSide;
     * -1 is a team not shown (locked).
     */
    static void drawTeamFlag(Graphics g, int id, int x, int y, int anchor, boolean isSide, boolean framed) {
        int kit = 0;
        if (isSide) {
            kit = BattleState.teams[id].units[0].palette;
            id = BattleState.teams[id].countryId;
        }
        if (id < 0) {
            g.setColor(0x373838);
            g.fillRect(x, y, 10, 7);
        } else {
            // Each kit has two colour bytes after offset 6. For example, team 0 in kit 1 uses
            // bytes 100 and 101.
            int colours = 92 + 14 * id + 6 + 2 * kit;
            g.setColor(kitColour(GameState.unitData[colours]));
            g.fillRect(x, y, 10, 4);
            g.setColor(kitColour(GameState.unitData[colours + 1]));
            g.fillRect(x, y + 4, 10, 3);
        }
        if (framed) {
            g.setColor(0);
            g.drawRect(x - 1, y - 1, 11, 8);
        }
    }

    /** A kit colour of the table loaded as shortTable (0xRGB) as 0xRRGGBB. */
    static int kitColour(int index) {
        int rgb = GameState.shortTable[index];
        // Each of the 12 bits' nibbles times 17 fills a whole byte. For example, 0xF80 becomes
        // 0xFF8800.
        return ((rgb >> 8 & 15) << 16 | (rgb >> 4 & 15) << 8 | (rgb & 15)) * 17;
    }

    /** A bar of max boxes at x, y with the first value of them filled: a team's strength. */
    static void drawBar(int x, int y, int value, int max) {
        GameState.graphics.setClip(0, 0, 128, 160);
        for (int i = 0; i < max; ++i) {
            GameState.graphics.setColor(i < value ? 0x357913 : 0xFFFFFF);
            // The boxes are 5 pixels wide, 6 apart, so there is one pixel of gap.
            GameState.graphics.fillRect(x + i * 6, y, 5, 3);
            GameState.graphics.setColor(0);
            GameState.graphics.drawRect(x + i * 6, y, 5, 3);
        }
    }

    /** A side's strength, 0 to 5, from its team table: the better its ratings (0 best), the more. */
    static int sideStrength(int side) {
        int sum = 0;
        for (int i = 0; i < 6; ++i) {
            // Ratings run from 0 (best) to 4, so each one adds 0 to 4.
            sum += 4 - GameState.teamRatings[side][i];
        }
        // A sum of 0 to 24 is rounded to 0 to 5. All ratings 0 give 26 / 5 = 5; all ratings 4 give
        // 0.
        return (sum + 2) / 5;
    }

    /** Draws the label (a text id) of a corner of the ratings outline, aligned as in drawText. */
    static void drawCornerLabel(Graphics g, int textId, int x, int y, int style, int color) {
        GameState.drawText(g, ResourceText.getText(textId), x, y, 0, style, color);
    }

    /** value held within low and high. */
    static int clampValue(int value, int low, int high) {
        return value < low ? low : value > high ? high : value;
    }

    /** The splash: shown for a moment, or until a key is pressed, then the main menu. */
    static void updateSplash() {
        // The splash is drawn and shown once, on its first frame. Later frames only count.
        if (GameState.splashTimer == 0) {
            ScreenEffects.fillScreen(0xFFFFFF);
            if (GameState.splashImage == null) {
                GameState.splashImage = GameState.loadImage(ResourceText.getText(461), 0);
            }
            if (GameState.splashImage != null) {
                GameState.graphics.drawImage(GameState.splashImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
            }
            GameState.flush();
        }
        // 30 frames of at least 60 ms each keep it up for at least 1.8 seconds.
        if (++GameState.splashTimer > 30 || GameState.isPressed(8448)) {
            // The main menu asks for its music when it first shows.
            GameState.soundRequest = true;
            Navigator.open(101);
        }
    }

    /** Shows the frame drawn so far. */
    static void flush() {
        if (GameState.instance != null) {
            GameState.instance.repaint();
            // serviceRepaints waits until paint has copied the buffer.
            GameState.instance.serviceRepaints();
        }
    }

    /** The map of the pitch: 144 tiles of 12 pixels across, 72 down. */
    static final int MAP_COLUMNS = 144;
    static final int MAP_ROWS = 72;
    /** The fixed point the camera looks at after focusOn(true, x, y ...). */
    static Assets viewPoint;
    /** The screen a screen that the match opens (the replay) goes back to. */
    static int resumeScreen;

    /**
     * Starts a match between the two teams of the line-up: the players, ball and HUD objects, the pitch, the replay ring, the statistics, the clock of
     * the chosen length (durationMs: real milliseconds for 90 minutes), then GameUtils.startLevel
     * and the match screen 2.
     */
    static void startMatch() {
        GameState.counters = new int[5];
        GameState.stepValues = new int[1];
        BattleState.currentPlayer = 0;
        BattleState.otherPlayer = 1;
        BattleState.leftSlot = 0;
        BattleState.rightSlot = 1;
        GameState.swapPlayers = true;
        Assets.units = new Unit[22];
        Assets.count = 22;
        Assets.sprites = new Assets[23];
        Assets.drawOrder = new Assets[24];
        for (int i = 0; i < 22; ++i) {
            // Units 0 to 10 are side 0 and 11 to 21 are side 1, each in slot order.
            Assets.units[i] = BattleState.teams[i / 11].units[i % 11];
            Assets.sprites[i] = Assets.units[i];
        }
        Assets.focus = Assets.defaultTarget = new Assets();
        Assets.focus.state = 2;
        Assets.focus.kind = 1;
        // The ball is the last sprite, index 22, after the 22 players.
        Assets.sprites[22] = Assets.focus;
        Assets.spriteCount = 23;
        Assets.entities = new Assets[] { Assets.focus };
        Assets.entityCount = 1;
        Assets.camera = new Assets();
        Assets.hud = new Assets();
        Assets.cursorSprite = new Assets();
        // The marks of the shoot-out's tally (blank placeholder art).
        Assets.cursorSprite.sheet = SpriteSheet.blank(8, 8);
        Assets.viewport = new Assets();
        Assets.effect = new Assets();
        Assets.dialog = new Assets();
        GameState.viewPoint = new Assets();
        Unit.selectedPair = new Unit[2];
        Unit.pathCache = new Object[2];
        Unit.pathValid = new boolean[2];
        // The references from a previous match are cleared so none of its players stays chosen.
        Unit.selectedUnit = Unit.focusUnit = Unit.activeUnit = Unit.trailUnit = Unit.target = null;
        BattleState.turnHistory = new boolean[10];
        BattleState.selectedFlags = new boolean[10];
        GameState.turnCounts = new int[2][12];
        GameState.statValues = new int[8];
        GameState.statDeltas = new int[8];
        // A match of no competition reads its teams through unitTypes as the tour does; 143 shows
        // the player's team as playerTeamId.
        if (GameState.mapType == 0) {
            // A friendly reads its teams through unitTypes. A list of competitionTeams already
            // there is kept.
            if (Progress.competitionTeams == null) {
                Progress.competitionTeams = GameState.unitTypes;
            }
            Progress.teamsAsThemselves();
        }
        GameState.playerTeamId = GameState.unitTypes[GameState.partyIds[0]];
        GameUtils.initUnits();
        buildPitch();
        GameState.ring = new short[1290];
        GameState.tempBuffer = new short[200];
        GameState.readPos = GameState.writePos = GameState.playPos = 0;
        GameState.wrapped = false;
        GameState.matchStats = new int[2][12];
        // Six ints per goal, room for 100 goals.
        GameState.battleLog = new int[6 * 100];
        GameState.logCount = 0;
        for (int side = 0; side < 2; ++side) {
            BattleState.teams[side].goals = 0;
            BattleState.teams[side].shootOutGoals = 0;
        }
        BattleState.side = 0;
        BattleState.turnCount = 0;
        BattleState.attemptCount = 0;
        // A knockout tie of a cup must have a winner: a draw goes to the shoot-out (GameScreen.isMatchOver).
        GameState.isKnockoutTie = GameState.mapType == 1 && GameState.isKnockoutRound;
        // startNextPeriod counts the periods on from this value: 45 minutes up to mode 2, and 15
        // after that.
        GameState.gameMode = GameState.isKnockoutTie ? 4 : 1;
        GameState.timeLimit = 45;
        GameState.elapsedMs = 0;
        GameState.lastTickMs = System.currentTimeMillis();
        GameState.timerPaused = false;
        GameState.timerAlarm = false;
        GameState.minutes = GameState.seconds = 0;
        GameState.nextScreen = 0;
        GameState.cameraMode = 0;
        // These are the camera's far limits for its top-left corner: 144 * 12 - 128 = 1600 and 72
        // * 12 - 160 = 704.
        GameState.maxX = MAP_COLUMNS * 12 - 128;
        GameState.maxY = MAP_ROWS * 12 - 160;
        GameState.playerFirst = true;
        Navigator.open(2);
        // The phases reset after screen 2 opens and before startLevel, which the kick-off side is
        // then read from.
        MatchPhases.reset();
        GameUtils.startLevel();
        BattleState.side = BattleState.activeSide;
        // The match runs: while it plays, ResourceText.canAct lets renderWorldObjects record it.
        GameState.phase = 4;
    }

    /**
     * Lays out the pitch map: stripes of two greens inside the lines, the touch and goal lines,
     * the halfway line, the penalty areas and the goal, in the tiles MapObject.drawTile draws; and
     * the small mosaic maps the stand shows at a goal (TileRenderer.startMosaic).
     */
    static void buildPitch() {
        GameState.palette = new int[32];
        int[] colors = { 0x2E8B2E, 0x3A9A3A, 0x6B6B6B, 0xFFFFFF, 0x1040E0, 0xE01010, 0xF0D020, 0x202020 };
        for (int i = 0; i < 32; ++i) {
            // The eight colours repeat over the 32 entries.
            GameState.palette[i] = colors[i & 7];
        }
        int[] map = new int[MAP_COLUMNS * MAP_ROWS];
        // The pitch reaches 528 pixels each side of MAP_X and 330 above and below MAP_Y, counted
        // in 12-pixel tiles.
        int left = (MapObject.MAP_X - 528) / 12;
        int right = (MapObject.MAP_X + 528) / 12;
        int top = (MapObject.MAP_Y - 330) / 12;
        int bottom = (MapObject.MAP_Y + 330) / 12;
        int middle = MapObject.MAP_X / 12;
        for (int row = 0; row < MAP_ROWS; ++row) {
            for (int col = 0; col < MAP_COLUMNS; ++col) {
                // Outside the lines the tile is 2. Inside, stripes 6 tiles wide alternate 0 and 1.
                int tile = col < left - 1 || col > right || row < top - 1 || row > bottom ? 2 : (col / 6) & 1;
                boolean inside = col >= left && col < right && row >= top && row < bottom;
                if (inside && (row == top)) {
                    // Bit 8 marks a horizontal line and bit 16 a vertical one, added to the grass
                    // of the tile.
                    tile |= 8;
                }
                if (inside && (col == left || col == middle)) {
                    tile |= 16;
                }
                if (row == bottom && col >= left && col < right) {
                    tile |= 8;
                }
                if (col == right && row >= top && row < bottom) {
                    tile |= 16;
                }
                // across is the middle of the tile's row, measured from the pitch's middle.
                int across = row * 12 + 6 - MapObject.MAP_Y;
                int fromLine = Math.min(col * 12 - left * 12, right * 12 - col * 12);
                // The penalty area's long sides lie at across -192 and 204, within 168 pixels (14
                // tiles) of either goal line.
                if (fromLine >= 0 && fromLine < 168 && (across == -198 + 6 || across == 198 + 6) && inside) {
                    tile |= 8;
                }
                // These are the area's far side, 156 or 168 pixels from the goal line, between its
                // long sides.
                if ((fromLine == 156 || fromLine == 168 - 12 + 12) && across > -198 && across < 198 + 6 && inside) {
                    tile |= 16;
                }
                // The goal takes the tiles just outside the goal lines, between across -36 and 42.
                if ((col == left - 1 || col == right) && across > -36 && across < 42) {
                    tile = 3;
                }
                map[row * MAP_COLUMNS + col] = tile;
            }
        }
        GameState.tileIds = new int[][] { map, new int[] { 255 } };
        GameState.tileAttrs = new int[][] { new int[map.length / 4 + 1], new int[1] };
        GameState.layers = new MapObject[] { new MapObject(), new MapObject() };
        GameState.layerBases = new int[2];
        GameState.sheetImage = Image.createImage(144, 168);
        GameState.tileCanvas = GameState.sheetImage.getGraphics();
        // The stand's mosaics: maps 0 and 1 in the colours of side 0, 2 and 3 in those of side 1.
        GameState.maps = new byte[4][];
        for (int m = 0; m < 4; ++m) {
            byte[] mosaic = new byte[26 * 20 + 3];
            for (int i = 0; i < 26 * 20; ++i) {
                // The checks are two cells wide. m shifts them, and maps 0 and 1 use palette 4,
                // maps 2 and 3 palette 5, on palette 3.
                mosaic[i] = (byte) (((i / 26 + i % 26 + m) & 2) == 0 ? (m < 2 ? 4 : 5) : 3);
            }
            // The last three bytes are width 26, height 20 and 1. loadMap reads the width and
            // height from there.
            mosaic[26 * 20] = 26;
            mosaic[26 * 20 + 1] = 20;
            mosaic[26 * 20 + 2] = 1;
            GameState.maps[m] = mosaic;
        }
        GameState.tiles = new byte[26 * 20];
        GameState.pending = new int[26 * 20];
        GameState.needsRedraw = true;
    }

    /** Takes a mosaic map: its size from its last bytes, and every cell queued to be revealed. */
    static void loadMap(byte[] map) {
        GameState.mapWidth = map[map.length - 3];
        GameState.mapHeight = map[map.length - 2];
        GameState.pendingCells = 0;
        for (int y = 0; y < 20; ++y) {
            for (int x = 0; x < 26; ++x) {
                // A cell is packed as x << 8 | y. For example, x 3 and y 5 give 0x305.
                GameState.pending[GameState.pendingCells++] = x << 8 | y;
            }
        }
    }

    /**
     * One frame of the match screen: the keys of the player on the ball, the clock, then the
     * simulation and the drawing (ScreenEffects.updateFrame), then the screen it asks for.
     */
    static void updateMatch() {
        // The right soft key, labelled with text 81 by renderFrame, opens the in-match menu.
        if (GameState.isPressed(4096) && BattleState.phase == 0) {
            GameState.openMenu();
            return;
        }
        // Match time comes from frames, 60 ms each, not from the wall clock.
        GameState.currentTime = GameState.frameCount * FRAME_MS;
        if (BattleState.phase == 0 && GameState.gameMode != 99) {
            updatePlayerKeys();
        }
        GameHud.updateTimer();
        if (GameState.timerAlarm && BattleState.phase == 0 && GameState.remainMinutes == 0 && GameState.timerPaused) {
            GameState.timerAlarm = false;
        }
        ScreenEffects.updateFrame();
        ++GameState.frameCount;
        // The next screen opens after the frame has been simulated and drawn.
        if (GameState.nextScreen != 0) {
            Navigator.open(GameState.nextScreen);
            GameState.nextScreen = 0;
        }
    }

    /**
     * The player's side in play: the player on the keys (the one on the ball, else the one
     * nearest to it) runs with the arrows; on the ball, fire passes to the mate he faces, 9 (or #)
     * shoots and 7 (or *) lofts the ball to the mate; off the ball, fire tackles an opponent who has
     * it close by.
     */
    static void updatePlayerKeys() {
        BattleState team = BattleState.playerTeam;
        if (team.control != 0) {
            return;
        }
        Assets ball = Assets.focus;
        // A goalkeeper on the ball is never taken over by the keys.
        if (Unit.focusUnit != null && Unit.focusUnit.team == team && Unit.focusUnit.slot != 0) {
            Unit.selectedUnit = Unit.focusUnit;
        } else if (Unit.selectedUnit == null || (Unit.focusUnit == null || Unit.focusUnit.team != team) && GameState.frameCount % 8 == 0) {
            Unit.selectedUnit = team.units[team.nearestPlayer(ball.x, ball.y, true)];
        }
        Unit unit = Unit.selectedUnit;
        int dx = 0;
        int dy = 0;
        // Up is any of 1, 2 and 128 (up, up-right, up-left). Down is tested after it and wins when
        // both are held.
        if (isHeld(1 | 2 | 128)) {
            dy = -1;
        }
        if (isHeld(16)) {
            dy = 1;
        }
        if (isHeld(64 | 128)) {
            dx = -1;
        }
        // Right is tested after left and wins when both are held. Keys 3 and 1 count toward up
        // too.
        if (isHeld(4 | 2)) {
            dx = 1;
        }
        if (dx != 0 || dy != 0) {
            // The target is 256 units away (65536), so the player runs at full pace in that
            // direction. Pace is 576 with the ball and 640 without.
            unit.runTo(unit.x + dx * 65536, unit.y + dy * 65536, unit == Unit.focusUnit ? 576 : 640);
        } else {
            unit.velX = unit.velY = 0;
        }
        if (unit == Unit.focusUnit) {
            if (isPressed(1024)) {
                // Key 9 or # shoots at strength 9216, the top of the computer's range.
                unit.lunge(9216);
            } else if (isPressed(256 | 512)) {
                boolean mate = unit.canTurn(unit.facing, 4);
                // Key 7 always lofts. Fire lofts only when no mate is faced and the target is
                // beyond 160 units (40960). Otherwise fire passes.
                if (isPressed(512) || !mate && GameUtil.approxDistance(Unit.aimX - ball.x, Unit.aimY - ball.y) > 40960) {
                    unit.moveTo(Unit.aimX, Unit.aimY, 0);
                } else {
                    unit.pathTo(Unit.aimX, Unit.aimY, -1);
                }
            }
        } else if (isPressed(256) && Unit.focusUnit != null && Unit.focusUnit.team != team
                && GameUtil.approxDistance(ball.x - unit.x, ball.y - unit.y) < 4096) {
            MatchPhases.tackle(unit, Unit.focusUnit);
        }
    }

    /**
     * Draws a frame of the match: the camera follows, the pitch (MapRenderer) and its stand, the
     * players and ball in depth order (renderWorldObjects, which also records the replay), then
     * the overlays of the phase (renderFrame).
     */
    static void drawMatch() {
        // The kicker's run-up (steps 7 and 8 of a set piece) takes 8 frames.
        if ((BattleState.subState == 7 || BattleState.subState == 8) && BattleState.timer >= 8) {
            GameState.sceneDone = true;
        }
        // In phase 16 the camera stays where it is.
        if (BattleState.phase != 16) {
            GameHud.updateCamera(false);
        }
        if (!ResourceText.canAct()) {
            GameState.chunkLen = 3;
        }
        // A camera that jumped (updateCamera's snap) shows a new view: the pitch is drawn whole.
        if (GameState.snapToTarget) {
            GameState.snapToTarget = false;
            GameState.needsRedraw = true;
        }
        MapRenderer.renderView(GameState.cameraX, GameState.cameraY);
        // The fans' mosaic on the stand above the pitch (map pixels 300, 44 on): the maps that
        // startMosaic chose at the line-up, the kick-off or a goal, the next revealed cell by cell.
        TileRenderer.drainQueue();
        TileRenderer.drawTiles(300 - GameState.cameraX, 44 - GameState.cameraY, true);
        if (!ResourceText.canAct()) {
            GameState.tempBuffer[1] = (short) GameState.savedX;
            GameState.tempBuffer[2] = (short) GameState.savedY;
        }
        HudRenderer2.renderWorldObjects();
        HudRenderer2.renderFrame();
        GameState.flush();
    }

    /** Counts a statistic of a side for the match statistics (texts 225 on). */
    static void countStat(int side, int stat) {
        if (GameState.matchStats != null) {
            ++GameState.matchStats[side][stat];
        }
    }

    /** Writes a goal into the match log: scoring side, scorer, credited side, minute (the clock's, a period's offset added), score. */
    static void logGoal(int side, Unit scorer, int credited) {
        // Once 100 goals are logged, later goals are not written.
        if (GameState.logCount * 6 + 6 > GameState.battleLog.length) {
            return;
        }
        int at = GameState.logCount++ * 6;
        GameState.battleLog[at] = side;
        // A goal with no scorer is logged as slot 0.
        GameState.battleLog[at + 1] = scorer == null ? 0 : scorer.slot;
        GameState.battleLog[at + 2] = credited;
        GameState.battleLog[at + 3] = GameState.minutes;
        GameState.battleLog[at + 4] = BattleState.teams[0].goals;
        GameState.battleLog[at + 5] = BattleState.teams[1].goals;
    }

    /**
     * The results after a period (106, the match log and statistics, then 143): fire goes on, to
     * the second half when the first one ended, else from 106 to 143 and from 143 to the main
     * menu.
     */
    static void updateResult() {
        if (!GameState.isPressed(8448)) {
            return;
        }
        // Only the half-time result returns to the match, and it uses up that mark.
        if (GameState.screenId == 106 && GameState.resumeScreen == 2) {
            GameState.resumeScreen = 0;
            Navigator.open(2);
            // The other side kicks off the second half. Both hasTurn flags flip with it.
            BattleState.activeSide = 1 - BattleState.activeSide;
            BattleState.playerTeam.hasTurn = !BattleState.playerTeam.hasTurn;
            BattleState.enemyTeam.hasTurn = !BattleState.enemyTeam.hasTurn;
            GameState.startNextPeriod();
            MatchPhases.placeForKickOff();
            MatchPhases.startPhase(2, BattleState.activeSide, 0, 0);
        } else if (GameState.screenId == 106) {
            Navigator.open(143);
        } else {
            GameState.phase = 0;
            // A match of a competition goes on to the other matches of its round, one of the tour
            // back to the tour (its result recorded), a training to the choice of drills.
            if (GameState.mapType == 5) {
                Progress.recordTour();
            }
            // A training is tested first, so it ends on 131 whatever mapType holds.
            Navigator.open(GameState.stage != 0 ? 131 : GameState.mapType == 5 ? 141 : GameState.mapType != 0 ? 114 : 101);
        }
    }

    /** The replay viewer (screen 50) and its exit back to the match, which then goes on. */
    static void updateReplay() {
        if (GameState.resetRequested) {
            GameState.resetRequested = false;
            GameState.exitRequested = false;
            BattleState.backFromReplay = true;
            // A resumeScreen of 0 means the replay was opened from the match itself.
            Navigator.open(GameState.resumeScreen != 0 ? GameState.resumeScreen : 2);
            // Taken: at full time 106 must not read it as the half time's.
            GameState.resumeScreen = 0;
        }
    }

    /** Ends the frame: the bar over the pitch with the score and the clock, then shows it. */
    static void flushFrame() {
        Graphics g = GameState.graphics;
        // The bar covers the top 12 rows only.
        g.setClip(0, 0, 128, 12);
        g.setColor(0);
        g.fillRect(0, 0, 128, 12);
        String score = BattleState.playerTeam.goals + " - " + BattleState.enemyTeam.goals;
        g.setColor(0xFFFFFF);
        g.drawString(score, 30, 0, Graphics.TOP | Graphics.HCENTER);
        // Minutes and seconds are padded to two digits. For example, 7 minutes 5 seconds shows as
        // "07:05".
        String clock = (GameState.minutes < 10 ? "0" : "") + GameState.minutes + ":" + (GameState.seconds < 10 ? "0" : "") + GameState.seconds;
        g.setColor(GameState.timerAlarm ? 0xFFFF00 : 0xFFFFFF);
        g.drawString(clock, 100, 0, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, 128, 160);
        GameState.flush();
    }

    static int clamp(int value, int low, int high) {
        return value < low ? low : value > high ? high : value;
    }

    static int clampToScreen(int value, int low, int high) {
        return clamp(value, low, high);
    }

    /** The camera's step toward its target: a quarter of the way, at least a pixel. */
    static int scaleDelta(int step, int delta) {
        int quarter = step / 4;
        // A step too small to quarter still moves one pixel toward the target. For example, 10
        // gives 2, 3 gives 1, -3 gives -1 and 0 gives 0.
        return quarter != 0 ? quarter : step > 0 ? 1 : step < 0 ? -1 : 0;
    }

    /** The map pixel of world point x, y (height z) as the camera's centre. */
    static void setView(int x, int y, int z) {
        // World units are 1/256 of a pixel. z raises the point on screen by being taken off y.
        GameState.centerX = (x >> 8) + MapObject.MAP_X;
        GameState.centerY = (y - z >> 8) + MapObject.MAP_Y;
    }

    /** The map pixel of world point x, y raised by z, left in cursorX, cursorY. */
    static void focusOn(int x, int y, int z) {
        GameState.cursorX = (x >> 8) + MapObject.MAP_X;
        GameState.cursorY = (y - z >> 8) + MapObject.MAP_Y;
    }

    /** The world point, in whole units, of map pixel x, y, left in cursorX, cursorY. */
    static void focusOn(int x, int y) {
        GameState.cursorX = x - MapObject.MAP_X;
        GameState.cursorY = y - MapObject.MAP_Y;
    }

    /** The camera follows a player. */
    static void focusOn(boolean camera, Unit unit) {
        GameState.cameraMode = 1;
        GameState.cameraTarget = unit;
    }

    /**
     * With camera, the camera looks at map pixel x, y until play goes on; otherwise the marker of
     * the frame (an aim, a spot) is put there.
     */
    static void focusOn(boolean camera, int x, int y, int frame, int unused) {
        if (camera) {
            // The subtraction comes before the shift: (x - MAP_X) << 8 turns the map pixel back
            // into world units.
            GameState.viewPoint.x = x - MapObject.MAP_X << 8;
            GameState.viewPoint.y = y - MapObject.MAP_Y << 8;
            GameState.cameraTarget = GameState.viewPoint;
            GameState.cameraMode = 1;
        } else {
            GameState.cursorX = x;
            GameState.cursorY = y;
            Assets.markerX = x;
            Assets.markerY = y;
        }
    }

    /** The set piece is placed: the camera follows the ball again and the keys are free. */
    static void finishAction() {
        GameState.cameraMode = 0;
        Assets.freezeInput = false;
    }

    /** The view MapRenderer drew, kept for the replay chunk. */
    static void saveView(int x, int y) {
        GameState.savedX = x;
        GameState.savedY = y;
    }

    /** The clock's seconds display starts over. */
    static void resetClock() {
        GameState.lastSeconds = GameState.seconds;
    }

    /** A shoot-out kick went in: its side's statistic. */
    static void countShootOutGoal(int side) {
        countStat(side, 1);
    }

    static boolean hasNextScreen() {
        return GameState.nextScreen != 0;
    }

    /** The screen that what opens next goes back to. */
    static void queueSoon(int screen) {
        GameState.resumeScreen = screen;
    }

    /** The next period: the clock starts over and the sides change ends. */
    static void startNextPeriod() {
        ++GameState.gameMode;
        // Modes up to 2 play 45-minute halves. Later periods play 15 minutes.
        GameState.timeLimit = GameState.gameMode <= 2 ? 45 : 15;
        GameState.elapsedMs = 0;
        GameState.lastTickMs = System.currentTimeMillis();
        GameState.timerPaused = false;
        GameState.timerAlarm = false;
        BattleState.side = 1 - BattleState.side;
    }

    /** The screen after the one being opened (106 after the first half goes back to the match). */
    static void setResumeScreen(int screen) {
        GameState.resumeScreen = screen;
    }

    static void clearScreen() {
    }

    static void requestRedraw() {
        GameState.needsRedraw = true;
    }

    /** The text as it is: the phone's font already fits it. */
    static String scaleText(String text, int percent) {
        return text == null ? "" : text;
    }

    /**
     * Starts drawing a screen: the full clip, and the menus' grey when the screen is drawn whole
     * (needsRedraw); otherwise what the last frames drew stays.
     */
    static void beginFrame() {
        GameState.graphics.setClip(0, 0, 128, 160);
        if (GameState.needsRedraw) {
            GameState.graphics.setColor(0xCECED0);
            GameState.graphics.fillRect(0, 0, 128, 160);
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(GameState.screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** True when a key of the mask was pressed since the last frame. */
    static boolean isPressed(int mask) {
        return (GameState.framePressed & mask) != 0;
    }

    /** True when a key of the mask is down, or was pressed since the last frame. */
    static boolean isHeld(int mask) {
        return (GameState.frameHeld & mask) != 0;
    }

    /**
     * True when a key of the mask was pressed since the last frame, or has been held long enough
     * to repeat: a list's cursor steps once a press, and runs on while the key stays down.
     */
    static boolean isDirectionHeld(int mask) {
        // A key held for 5 frames, at least 300 ms, repeats on every frame after that.
        return GameState.isPressed(mask) || GameState.isHeld(mask) && GameState.holdFrames >= REPEAT_FRAMES;
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        synchronized (GameState.class) {
            GameState.keysDown |= bit;
            // All three masks take the press, so a tap shorter than a frame is still seen as both
            // pressed and held.
            GameState.keysLatched |= bit;
            GameState.keysNew |= bit;
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (GameState.class) {
            // Release clears only keysDown. A latched key stays until the next frame has read it.
            GameState.keysDown &= ~keyBit(keyCode);
        }
    }

    /**
     * The key bit of a key code: 1 up, 2 up-right, 4 right, 16 down, 64 left, 128 up-left, 256
     * fire, 512 and 1024 the two other action keys, 4096 the right soft key, 8192 the left one.
     */
    int keyBit(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return 1;
            case KEY_NUM3: return 2;
            case KEY_NUM6: return 4;
            case KEY_NUM8: return 16;
            case KEY_NUM4: return 64;
            case KEY_NUM1: return 128;
            case KEY_NUM5: return 256;
            case KEY_NUM7: case KEY_STAR: return 512;
            case KEY_NUM9: case KEY_POUND: return 1024;
            // The soft keys are matched by their raw codes -6 and -7, before any game action.
            case -6: return 8192;
            case -7: return 4096;
        }
        int action = 0;
        try {
            // A code with no game action throws here, and the key maps to no bit.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case UP: return 1;
            case RIGHT: return 4;
            case DOWN: return 16;
            case LEFT: return 64;
            case FIRE: return 256;
        }
        return 0;
    }

    /** The font of a text style: bit 8 selects the bold one. */
    static Font fontOf(int style) {
        // Style bit 8 chooses bold. Every style uses the small proportional font.
        return Font.getFont(Font.FACE_PROPORTIONAL, (style & 8) != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /** Text colours by colour index: plain, the first highlight and the second. */
    static final int[] TEXT_COLORS = { 0x000000, 0xD60707, 0x357913 };

    /**
     * Draws one line of text and returns its width. The low two bits of style align it on x (0
     * left, 1 centre, 2 right) and bit 8 makes it bold; color picks from TEXT_COLORS. y is the
     * middle of the line, as the screens give it: a row's text at half the row's height below its
     * top (6 in the 13-pixel rows, 5 in the 11-pixel strips, 7 in drawList's cells, the title at 7).
     */
    static int drawText(Graphics g, String text, int x, int y, int anchor, int style, int color) {
        if (text == null) {
            return 0;
        }
        Font font = fontOf(style);
        int width = font.stringWidth(text);
        g.setFont(font);
        // A colour index outside the table falls back to plain black.
        g.setColor(TEXT_COLORS[color < 0 || color >= TEXT_COLORS.length ? 0 : color]);
        int align = style & 3;
        // The line's top is y less half the font's height, so y is its middle. For example,
        // centred text 20 pixels wide at x 64 starts at 54.
        g.drawString(text, align == 1 ? x - (width >> 1) : align == 2 ? x - width : x, y - (font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        return width;
    }

    /** Draws the text of an id: see drawText for style and color. */
    static int drawTextById(Graphics g, int textId, int x, int y, int style, int color) {
        return GameState.drawText(g, ResourceText.getText(textId), x, y, 0, style, color);
    }

    /** Fills the current clip with a colour and lighter stripes every stripe pixels. */
    static void fillStriped(Graphics g, int stripe, int color) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        g.setColor(color);
        g.fillRect(cx, cy, g.getClipWidth(), g.getClipHeight());
        g.setColor(color | 0x404040);
        for (int x = cx; x < cx + g.getClipWidth(); x += stripe) {
            g.drawLine(x, cy, x, cy + g.getClipHeight());
        }
    }

    /** The width of a line of plain text. */
    static int measureText(String text) {
        return GameState.measureText(text, 0);
    }

    /** The width of a line of text in a style (see drawText). */
    static int measureText(String text, int style) {
        return text == null ? 0 : fontOf(style).stringWidth(text);
    }

    /**
     * Draws lines separated by '^' from y, lineHeight apart, aligned as in drawText. At most
     * maxLines lines are drawn when it is not -1. Returns the number of lines.
     */
    static int drawCentered(String text, int x, int y, int lineHeight, int style, int maxLines) {
        return GameState.drawCenteredLines(text, x, y, lineHeight, style, 0, maxLines);
    }

    /** As drawCentered, from line first on. */
    static int drawCenteredLines(String text, int x, int y, int lineHeight, int style, int first, int maxLines) {
        return GameState.drawLabel(GameState.splitLines(text), x, y, lineHeight, style, first, maxLines);
    }

    /** Draws the lines from y, lineHeight apart; see drawCentered. */
    static int drawLabel(String[] lines, int x, int y, int lineHeight, int style, int maxLines) {
        return GameState.drawLabel(lines, x, y, lineHeight, style, 0, maxLines);
    }

    static int drawLabel(String[] lines, int x, int y, int lineHeight, int style, int first, int maxLines) {
        GameState.graphics.setClip(0, 0, 128, 160);
        int drawn = 0;
        // maxLines -1 draws every line from first.
        for (int i = first; i < lines.length && (maxLines == -1 || drawn < maxLines); ++i) {
            GameState.drawText(GameState.graphics, lines[i], x, y + drawn * lineHeight, 0, style, 0);
            ++drawn;
        }
        // The count returned is all the lines, not only those drawn.
        return lines.length;
    }

    /** Splits a text at its '^' separators. */
    static String[] splitLines(String text) {
        if (text == null) {
            return new String[0];
        }
        String[] lines = new String[GameUtil.countSeparators(text)];
        int start = 0;
        for (int i = 0; i < lines.length; ++i) {
            int end = text.indexOf('^', start);
            // The last part has no '^' after it and runs to the end of the text.
            if (end < 0) {
                end = text.length();
            }
            lines[i] = text.substring(start, end);
            start = end + 1;
        }
        return lines;
    }

    /** Breaks a text into lines no wider than width, keeping its own '^' breaks. */
    static String[] wrapText(String text, int width) {
        String[] parts = GameState.splitLines(text);
        java.util.Vector out = new java.util.Vector();
        Font font = fontOf(0);
        for (int p = 0; p < parts.length; ++p) {
            String line = "";
            String rest = parts[p];
            while (rest.length() > 0) {
                int space = rest.indexOf(' ');
                String word = space < 0 ? rest : rest.substring(0, space);
                rest = space < 0 ? "" : rest.substring(space + 1);
                String next = line.length() == 0 ? word : line + " " + word;
                // A word wider than the width alone still gets a line of its own instead of being
                // split.
                if (font.stringWidth(next) > width && line.length() > 0) {
                    out.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
            }
            // Every '^' part gives at least one line; an empty part gives an empty line.
            out.addElement(line);
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    /** The text broken into lines no wider than width, joined by '^'. */
    static String joinWrappedLines(String text, int width) {
        String[] lines = GameState.wrapText(text, width);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.length; ++i) {
            if (i > 0) {
                buffer.append('^');
            }
            buffer.append(lines[i]);
        }
        return buffer.toString();
    }

    /** Loads an image of the resources; null when there is none. */
    static Image loadImage(String name, int flags) {
        // A null or empty name gives null without reading the resources.
        if (name == null || name.length() == 0) {
            return null;
        }
        try {
            // A missing leading '/' is added, so names can be given either way.
            return Image.createImage(name.charAt(0) == '/' ? name : "/" + name);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A little-endian short of a byte array. */
    static short readShortAt(byte[] data, int offset) {
        // The low byte comes first. For example, 0x34 then 0x12 gives 0x1234, and the high byte's
        // top bit makes the result negative.
        return (short) (data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8);
    }

    static int activeMask;
    static int activeSide;
    static boolean aiTurn;
    static int aimX;
    static int aimY;
    static int animStart;
    static int animTick;
    static Image arrowImage;
    static boolean atTarget;
    static boolean attackerIsOne;
    static Image backImage;
    static int[] backgroundBuffer;
    static boolean backgroundDrawn;
    static Image backgroundImage;
    static int badgeOffsetY;
    static SpriteSheet banner;
    static int bannerBaseY;
    static int bannerOffset;
    static boolean bannerPending;
    static int bannerShift;
    static int bannerY;
    static SpriteSheet barIcon;
    static int barLeft;
    static int barLength;
    static int barMax;
    static int barOffsetY;
    static int[] barPalette;
    static int barTop;
    static int barX;
    static int barY;
    static int baseLabelOffset;
    static int baseSize;
    static int baseX;
    static int baseY;
    static int[] battleLog;
    static int battleMode;
    static int bonus;
    static int bonusCount;
    static int borderWidth;
    static int bottomOffset;
    static int boxH;
    static int boxHeight;
    static int boxW;
    static int boxWidth;
    static int boxX;
    static int boxY;
    static int busyCount;
    static int buttonY;
    static int bytesRead;
    static int cachedX0;
    static int cachedX1;
    static int cachedY0;
    static int cachedY1;
    static int cameraMode;
    static int cameraOffsetY;
    static boolean cameraReset;
    static Assets cameraTarget;
    static int cameraX;
    static int cameraY;
    static boolean canPick;
    static boolean canContinue;
    static int capacityBonus;
    static int centerX;
    static int centerY;
    static int chapter;
    static int chunkCount;
    static int chunkLen;
    static void clearPanel() { }
    static boolean clearPending;
    static int clock;
    static int columnCount;
    static int[] columnsShift;
    static int comboCount;
    static Image[] cornerImages;
    static int cosScale;
    static int playerSideBits;
    static int matchesPlayed;
    static int[] counters;
    static int currentMap;
    static String currentMessage;
    static int currentSection;
    static int currentSprite;
    static int currentTime;
    static int currentTrack;
    static int currentValue;
    static int cursorCol;
    static int cursorOffset;
    static int cursorRow;
    static int cursorSlot;
    static int cursorTick;
    static boolean cursorVisible;
    static int cursorX;
    static int cursorY;
    static boolean cutscene;
    static byte[][] teamRatings;
    static int damageTotal;
    static byte[] data;
    static byte[] dataFive;
    static byte[] dataFour;
    static byte[] dataSix;
    static java.io.InputStream dataStream;
    static byte[] dataThree;
    static byte[] dataTwo;
    static long deadline;
    static int deltaX;
    static int deltaY;
    static boolean demoMode;
    static int detailY;
    static int competitionId;
    static int digitBase;
    static boolean dirty;
    static int playerTeamId;
    static int doneCount;
    static void drawBox(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawInfo() { }
    static int drawX;
    static int drawY;
    static boolean drawingLabel;
    static int durationMs;
    /** The match lengths of the settings (102), in minutes of play for the 90 of a match. */
    static int[] durations = { 2, 4, 6, 8, 10 };
    static int easeAmount;
    static int elapsedMs;
    static int endWeight;
    static int[] entryOffsets;
    static int[] equipSlots;
    static boolean exitRequested;
    static int extraOffset;
    static int firstMap;
    static int fixedA;
    static int fixedB;
    static boolean flagA;
    static boolean isKnockoutTie;
    static boolean flagC;
    static boolean flagJ;
    static boolean flagS;
    static boolean flagY;
    static boolean flipAnim;
    static boolean flipped;
    static boolean followUnit;
    static int footerY;
    static int frameCount;
    static int frameSub;
    static int frameTick;
    static int frozenClock;
    static boolean fullRedraw;
    static int gameHeight;
    static int gameMode;
    /** Text id of a table of texts (the tables are the one text table). */
    static String getEntry(int table, int id) {
        return ResourceText.getText(id);
    }
    static int getPendingCount() { return GameState.pendingCount; }
    static Graphics graphics;
    static byte[][] grid;
    static int gridOffset;
    static int halfWidth;
    static boolean hasBackImage;
    static boolean hasFlag;
    static boolean hasLeftovers;
    static boolean hasOpponent;
    static boolean isKnockoutRound;
    static boolean hasRevealed;
    static boolean hasCupSave;
    static boolean hasLeagueSave;
    static boolean hasSpriteData;
    static int highlightHeight;
    static boolean highlightPrev;
    static int styleIndex;
    static int hitCount;
    static int hostile;
    static Graphics iconGraphics;
    static Image iconImage;
    static int iconOffset;
    static int iconOffsetX;
    static int iconOffsetY;
    static Image iconSheet;
    static int[][] icons;
    static boolean inBattle;
    static boolean showingDraw;
    static byte[] playerRatingOffsets;
    static byte[] teamRatingOffsets;
    static int introDelay;
    static Image splashImage;
    static boolean introPlayed;
    static int introTimer;
    static boolean isEnding;
    static boolean isBonusMatch;
    static int itemY;
    static int labelCursor;
    static int labelOffset;
    static int labelX;
    static int labelXReset;
    static String[][] labels;
    static int confirmTitleId;
    static int lastLevel;
    static int lastSeconds;
    static int lastSelectedIndex;
    static int lastSprite;
    static int lastState;
    static long lastTickMs;
    static long lastTrackTime;
    static int lastTurn;
    static int[] layerBases;
    static int layerCount;
    static MapObject[] layers;
    static boolean layoutEnabled;
    static int playerFormation;
    static int currentRound;
    static int letterBase;
    static int[] competitionWins;
    static int lineEndWidth;
    static int lineEndX;
    static int lineEndY;
    static int lineHeight;
    static int lineStartX;
    static int lineStartY;
    static int lineWidth;
    static boolean listDirty;
    static int listLength;
    static int listScroll;
    static boolean saveLoaded;
    static boolean loadedFlag2;
    static boolean locked;
    static boolean showNoMoney;
    static int logCount;
    static SpriteSheet logoSprite;
    static int mapCount;
    static int mapEnd;
    static int mapHeight;
    static int mapStart;
    static int mapType;
    static int mapWidth;
    static byte[][] maps;
    static int maxX;
    static int maxY;
    static boolean measuring;
    static boolean menuActive;
    static boolean menuDirty;
    static int menuIndex;
    static int[] menuItems;
    static int menuSub;
    static String message;
    static Assets message2;
    static boolean messageDirty;
    static int messageId;
    static int messageLeft;
    static int messageRight;
    static int messageSpeed;
    static int messageTimer;
    static int messageWidth;
    static int messageX;
    static int messageY;
    static int messages;
    static int minutes;
    static int missCount;
    static int money;
    static boolean musicEnabled;
    static StringBuffer[] nameBuffers;
    static String nameOne;
    static String nameTwo;
    static SpriteSheet navigator;
    static boolean needBgRedraw;
    static boolean needRedraw;
    static boolean needsRedraw;
    static int nextScreen;
    static int nextScreen(int a0) { return 0; }
    static int nextTrack;
    static int offsetX;
    static int offsetY;
    static int[] offsets;
    static int lengthSetting;
    static int optionB;
    static int optionC;
    static int optionD;
    static int optionE;
    static int optionF;
    static int optionG;
    static int optionH;
    /** The application property URL-SUPPORT: the support web page; "0" turns the link off. */
    static String supportUrl;
    static int[] order;
    static int[] orderTable;
    static boolean overlayActive;
    static int pageIndex;
    static byte[][] pairGrid;
    static int[] palette;
    static int[] paletteColors;
    static int panelHeight;
    static int[] panelMargin;
    static boolean panelOpen;
    static int panelX;
    static int particleCount;
    static int[] particleX;
    static int[] particleY;
    static int partyCount;
    static int[] partyIds;
    static String[] formationNames;
    static boolean paused;
    static int[] pending;
    static int pendingAction;
    static int pendingCount;
    /** The mosaic cells (pending) that TileRenderer.drainQueue has still to reveal. */
    static int pendingCells;
    static int pendingLevels;
    static boolean pendingNotify;
    static boolean pendingSound;
    static boolean pendingSpecial;
    static int phase;
    static int playPos;
    static boolean playerFirst;
    static int playerMode;
    static String[] sideNames;
    static void prepareUnit(int a0, int a1) { }
    static int prevState;
    static boolean vibrationShown;
    static int projectedX;
    static int projectedY;
    static int promptX;
    static int promptY;
    static int[] queue;
    static int queueEnd;
    static int queueSize;
    static int queueStart;
    static java.util.Random random;
    static int randomDelay;
    static int[] rankOf;
    static int readPos;
    static byte[] recordBuffer;
    static javax.microedition.rms.RecordStore recordStore;
    static int reloadCount;
    static int remainMinutes;
    static int remainSeconds;
    static boolean requestRewind;
    static int[] reserveFlags;
    static boolean resetRequested;
    static String resourceName;
    static int returnState;
    static short[] ring;
    static int ringIndex;
    static int[] roleColors;
    static boolean rollRequested;
    static int[] roundStats;
    static int rowCount;
    static int[] rowHeights;
    static int rowOffsetY;
    static int rowSpacing;
    static int rowY;
    static int savedLengthSetting;
    static int savedB;
    static int savedEnemyGold;
    static int[] savedLevel;
    static int savedPlayerGold;
    static byte[] savedSlots;
    static int savedX;
    static int savedY;
    static boolean sceneDone;
    static int[] scratch;
    static int screenId;
    static int screenIndex;
    /** Set to 2 by the rules page (123). */
    static int screenMode;
    static int scrollBase;
    static int scrollIndex;
    static int scrollMax;
    static int scrollMin;
    static int scrollStart;
    static int scrollX;
    static int scrollY;
    static int seconds;
    static int sectionCount;
    static short[] sectionOffsets;
    static int selectedColumnBase;
    static int selectedIndex;
    static int selectedKind;
    static int selectedSlot;
    static int selectionId;
    static int selectionX;
    static int selectionY;
    static void setBackdrop(int a0, int a1, int a2) { }
    static void setState(int a0) { }
    static boolean sfxEnabled;
    static int shakeOffset;
    static Image sheetImage;
    static int shiftY;
    static short[] shortTable;
    static int shotCount;
    static int shopItem;
    static boolean showHelp;
    static boolean showHint;
    static boolean showList;
    static boolean showPanel;
    static boolean showPrompt;
    /** Shows the main menu's fourth entry, the support link. */
    static boolean showSupportLink;
    static boolean showWarning;
    static int[] sideStats;
    static int sinScale;
    static byte[] skipBuffer;
    static boolean skipFrame;
    static boolean skipNext;
    static int slideOffset;
    static int slideOffsetX;
    static int slideOffsetY;
    static int slideStep;
    static int slideTimer;
    static int slideX;
    static int slotCount;
    static String[][] slotNames;
    static int[] slotRefs;
    static int[][] slotTable;
    static byte[] slots;
    static boolean slotsChanged;
    static boolean snapToTarget;
    static boolean soundRequest;
    static int spawnX;
    static int spawnY;
    static int spriteIndex;
    static int stage;
    static int startWeight;
    static int[] statDeltas;
    static int[] statTable;
    static int[] statValues;
    static int state;
    static int[][] matchStats;
    static String statusName;
    static int statusTextId;
    static int[] stepValues;
    static int stepX;
    static int stepY;
    static boolean stopping;
    static int streakCount;
    static byte[] stringData;
    static int[] stringOffsets;
    static byte[][] stringTable;
    /**
     * The screens of the in-match menu's rows, by their row in the full layout (see StateRenderer
     * case 3): line-up, tactics, options, and the confirm screen of quit and exit.
     */
    static byte[] subIds = { 0, 0, 0, 51, 105, 120, 124, 124 };
    static int subSelection;
    static int submode;
    static int swapMode;
    static boolean swapPlayers;
    static boolean swapSides;
    static int tabIndex;
    static byte[] tableTeams;
    static boolean targetMoved;
    static int targetX;
    static int targetY;
    static int[] targets;
    static Image teamSheet;
    static short[] tempBuffer;
    static Unit tempUnit;
    static boolean textDirty;
    static int textOffset;
    static int textOffsetY;
    static int textX;
    static int tick;
    static int tickCounter;
    static int[] trophies;
    static int[][] tileAttrs;
    static Graphics tileCanvas;
    static int[][] tileIds;
    static byte[] tiles;
    static int timeLevel;
    static int timeLimit;
    static long[] timeRing;
    static boolean timerAlarm;
    static int timerBase;
    static boolean timerPaused;
    static Image titleImage;
    static String promptText;
    static String titleText;
    static int titleX;
    static int titleY;
    static boolean toggled;
    static int totalCount;
    static int totalHeight;
    static byte[][] trackBytes;
    static int[] trackCooldowns;
    static void triggerEvent(int a0) { }
    static int turnCounter;
    static int[][] turnCounts;
    static int turnIndex;
    static int[] turnStats;
    static String[] unitCardNames;
    static int unitCount;
    static int[] unitCounts;
    static byte[] unitData;
    static int[] unitFlags;
    static int[] unitHeight;
    static String[] unitLabels;
    static byte[] unitMarks;
    static String[] unitNames;
    static int[] unitOffset;
    static Assets unitSelected;
    static byte[] unitSlots;
    static byte[] unitStats;
    static int unitTotal;
    static byte[] unitTypes;
    static int unlockMask;
    static boolean updateFlag;
    static boolean vibrationEnabled;
    static int[] valueRing;
    static int velX;
    static int velY;
    static int viewHeight;
    static int viewWidth;
    static int viewX;
    static int viewY;
    static int visibleCount;
    static int waitCounter;
    static boolean waitingStop;
    static boolean wrapped;
    static int writePos;
    static int[][] xPoints;
    static int[][] yPoints;
    static int zoomMode;
}
