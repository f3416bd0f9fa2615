import javax.microedition.lcdui.*;

final class GameState extends Canvas implements Runnable {
    static int activeMask;
    static int activeSide;
    static int[] activeUnits;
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
    static int battleType;
    static void beginFrame() { }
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
    static boolean canRecruit;
    static boolean cancelPending;
    static int capacityBonus;
    static int centerX;
    static int centerY;
    static void changeScreen(int a0) { }
    static int chapter;
    static int chunkCount;
    static int chunkLen;
    static int clamp(int a0, int a1, int a2) { return 0; }
    static int clampToScreen(int a0, int a1, int a2) { return 0; }
    static int clampValue(int a0, int a1, int a2) { return 0; }
    static void clearPanel() { }
    static boolean clearPending;
    static void clearScreen() { }
    static int clock;
    static void closeMenu() { }
    static int columnCount;
    static int[] columnsShift;
    static int comboCount;
    static void commitSelection() { }
    static Image[] cornerImages;
    static int cosScale;
    static int costPair;
    static int counter;
    static int[] counters;
    static int currentLevel;
    static int currentMap;
    static String currentMessage;
    static int currentSection;
    static int currentSprite;
    static int currentTime;
    static int currentTrack;
    static int currentValue;
    static int cursorCol;
    static String cursorImage;
    static int cursorOffset;
    static int cursorRow;
    static int cursorSlot;
    static int cursorTick;
    static boolean cursorVisible;
    static int cursorX;
    static int cursorY;
    static boolean cutscene;
    static byte[][] damage;
    static int damageTotal;
    static byte[] data;
    static byte[] dataFive;
    static byte[] dataFour;
    static byte[] dataSix;
    static java.io.InputStream dataStream;
    static byte[] dataThree;
    static byte[] dataTwo;
    static int dayCounter;
    static long deadline;
    static int deltaX;
    static int deltaY;
    static boolean demoMode;
    static int detailY;
    static int difficulty;
    static int digitBase;
    static boolean dirty;
    static int displayUnit;
    static int doneCount;
    static void drawBadge(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawBar(int a0, int a1, int a2, int a3) { }
    static void drawBox(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawCentered(String a0, int a1, int a2, int a3, int a4, int a5) { }
    static void drawCenteredLines(String a0, int a1, int a2, int a3, int a4, int a5, int a6) { }
    static void drawFooter(int a0) { }
    static void drawIcon(Graphics a0, int a1, int a2) { }
    static void drawIcon(Graphics a0, int a1, int a2, int a3, int a4, int a5) { }
    static int drawIcon(Graphics a0, int a1, int a2, int a3, int a4, int a5, int a6) { return 0; }
    static void drawImage(Image a0, int a1, int a2, int a3, int a4, int a5) { }
    static void drawInfo() { }
    static void drawLabel(String[] a0, int a1, int a2, int a3, int a4, int a5) { }
    static void drawSprite(Graphics a0, int a1, int a2, int a3, int a4, int a5) { }
    static int drawText(Graphics a0, String a1, int a2, int a3, int a4, int a5, int a6) { return 0; }
    static void drawUnitIcon(Graphics a0, byte a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawUnitIcon(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawUnitSlot(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static void drawUnitSprite(Graphics a0, int a1, int a2, int a3, int a4, boolean a5, boolean a6) { }
    static int drawX;
    static int drawY;
    static boolean drawingLabel;
    static int durationMs;
    static int[] durations;
    static int easeAmount;
    static int elapsedMs;
    static int endWeight;
    static void enterNextStage() { }
    static int[] entryOffsets;
    static int[] equipSlots;
    static boolean exitRequested;
    static int extraOffset;
    static void finishAction() { }
    static int firstMap;
    static int fixedA;
    static int fixedB;
    static boolean flagA;
    static boolean flagB;
    static int flagBits;
    static boolean flagC;
    static boolean flagJ;
    static boolean flagS;
    static boolean flagY;
    static boolean flipAnim;
    static boolean flipped;
    static void flush() { }
    static void flushFrame() { }
    static int focusIndex;
    static void focusOn(boolean a0, Unit a1) { }
    static void focusOn(boolean a0, int a1, int a2, int a3, int a4) { }
    static void focusOn(int a0, int a1) { }
    static void focusOn(int a0, int a1, int a2) { }
    static boolean followUnit;
    static int footerY;
    static int frameCount;
    static int frameCounter;
    static int frameSub;
    static int frameTick;
    static int frozenClock;
    static boolean fullRedraw;
    static int gameHeight;
    static int gameMode;
    static String getEntry(int a0, int a1) { return null; }
    static Image getImage(int a0, int a1) { return null; }
    static int getPendingCount() { return 0; }
    static int getSideStat(int a0) { return 0; }
    static int gold;
    static Graphics graphics;
    static byte[][] grid;
    static byte[][] gridCells;
    static int gridCol;
    static int gridOffset;
    static int gridRow;
    static int halfWidth;
    static boolean hasBackImage;
    static boolean hasFlag;
    static boolean hasLeftovers;
    static boolean hasOpponent;
    static boolean hasPanel;
    static boolean hasPartyLock;
    static boolean hasQueuedInput() { return false; }
    static boolean hasRevealed;
    static boolean hasSave1;
    static boolean hasSave2;
    static boolean hasSpriteData;
    static int highlightHeight;
    static boolean highlightPrev;
    static int hintIndex;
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
    static boolean inDetail;
    static byte[] indexTableA;
    static byte[] indexTableB;
    static void initialize() { }
    static int introDelay;
    static Image introImage;
    static boolean introPlayed;
    static int introTimer;
    static boolean isEnding;
    static boolean isHeld(int a0) { return false; }
    static boolean isPressed(int a0) { return false; }
    static boolean isSpecial;
    static String[][] itemNames;
    static int itemY;
    static int labelCursor;
    static int labelOffset;
    static int labelX;
    static int labelXReset;
    static String[][] labels;
    static int lastHighlight;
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
    static int layoutMode;
    static int leaderCount;
    static int letterBase;
    static int levelIndex;
    static int[] levelResults;
    static int levelType;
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
    static Image loadImage(String a0, int a1) { return null; }
    static void loadMap(byte[] a0) { }
    static void loadState() { }
    static boolean loadedFlag;
    static boolean loadedFlag2;
    static boolean locked;
    static boolean lockedFlag;
    static int logCount;
    static SpriteSheet logoSprite;
    static String makeTextImage(String a0, int a1) { return null; }
    static int mapCount;
    static int mapEnd;
    static int mapHeight;
    static int mapStart;
    static int mapType;
    static int mapWidth;
    static byte[][] maps;
    static int maxX;
    static int maxY;
    static int measureStyled(String a0, int a1) { return 0; }
    static int measureText(String a0) { return 0; }
    static int measureText(String a0, int a1) { return 0; }
    static boolean measuring;
    static boolean menuActive;
    static boolean menuDirty;
    static int menuIndex;
    static int[] menuItems;
    static int menuState;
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
    static void moveCamera(int a0, int a1, int a2) { }
    static int[] moveTable;
    static boolean musicEnabled;
    static StringBuffer[] nameBuffers;
    static String nameOne;
    static String[][] nameTable;
    static String nameTwo;
    static String[][] names;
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
    static int optionA;
    static int optionB;
    static int optionC;
    static int optionD;
    static int optionE;
    static int optionF;
    static int optionG;
    static int optionH;
    static String optionKey;
    static int[] order;
    static int[] orderIdx;
    static int[] orderTable;
    static boolean overlayActive;
    static int pageIndex;
    static byte[][] pairGrid;
    static int[] palette;
    static int[] paletteColors;
    static int panelHeight;
    static int panelImage;
    static int[] panelMargin;
    static boolean panelOpen;
    static int panelX;
    static int particleCount;
    static int[] particleX;
    static int[] particleY;
    static int partyCount;
    static int[] partyIds;
    static String[] partyNames;
    static byte[][] patternTable;
    static boolean paused;
    static int[] pending;
    static int pendingAction;
    static int pendingCount;
    static int pendingLevels;
    static boolean pendingNotify;
    static boolean pendingSound;
    static boolean pendingSpecial;
    static int pendingState;
    static int phase;
    static int playMode;
    static int playPos;
    static boolean playerFirst;
    static int playerMode;
    static String[] portraits;
    static void prepareUnit(int a0, int a1) { }
    static int prevState;
    static boolean prevUpgradeBase;
    static int projectedX;
    static int projectedY;
    static int promptX;
    static int promptY;
    static int[] queue;
    static int queueEnd;
    static int queueSize;
    static void queueSoon(int a0) { }
    static int queueStart;
    static java.util.Random random;
    static int randomDelay;
    static int[] rankOf;
    static int readPos;
    static short readShortAt(byte[] a0, int a1) { return 0; }
    static byte[] recordBuffer;
    static void recordResult(boolean a0, int a1, int a2) { }
    static javax.microedition.rms.RecordStore recordStore;
    static void recordTurn(int a0) { }
    static void refreshBoard() { }
    static void refreshState() { }
    static int reloadCount;
    static int remainMinutes;
    static int remainSeconds;
    static boolean requestRewind;
    static int[] reserveFlags;
    static void resetClock() { }
    static boolean resetRequested;
    static void resetSelection() { }
    static String resourceName;
    static int returnState;
    static int[] ring;
    static int ringIndex;
    static int[] roleColors;
    static boolean rollRequested;
    static int[] roundStats;
    static int rowCount;
    static int[] rowHeights;
    static int rowOffsetY;
    static int rowSpacing;
    static int rowY;
    static void saveState() { }
    static int savedA;
    static int savedB;
    static int savedEnemyGold;
    static int[] savedLevel;
    static int savedPlayerGold;
    static int[] savedPositions;
    static byte[] savedSlots;
    static int savedX;
    static int savedY;
    static boolean sawFlag;
    static int scaleDelta(int a0, int a1) { return 0; }
    static String scaleText(String a0, int a1) { return null; }
    static boolean sceneDone;
    static int scoreId;
    static int[] scratch;
    static int screenId;
    static int screenIndex;
    static int screenState;
    static int scrollBase;
    static int scrollIndex;
    static int scrollMax;
    static int scrollMin;
    static int scrollOffset;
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
    static int selectedUnit;
    static int[] selectedUnits;
    static int selectionId;
    static int selectionX;
    static int selectionY;
    static void setBackdrop(int a0, int a1, int a2) { }
    static void setPhase(int a0) { }
    static void setState(int a0) { }
    static void setView(int a0, int a1, int a2) { }
    static boolean sfxEnabled;
    static int shakeOffset;
    static Image sheetImage;
    static int shiftY;
    static short[] shortTable;
    static int shotCount;
    static boolean showHelp;
    static boolean showHint;
    static boolean showList;
    static boolean showPanel;
    static boolean showPrompt;
    static void showPrompt(boolean a0, int a1, int a2, int a3, int a4) { }
    static boolean showSkipped;
    static boolean showWarning;
    static String[] sideNames;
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
    static byte[] slotData;
    static int[] slotFlags;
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
    static int[] statOrder;
    static int[] statTable;
    static int[] statValues;
    static int state;
    static int stateId;
    static int[] stats;
    static int[][] stats2;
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
    static byte[] subIds;
    static int subSelection;
    static int submode;
    static String supportUrl;
    static int swapMode;
    static boolean swapPlayers;
    static boolean swapSides;
    static void switchTurn() { }
    static int tabIndex;
    static boolean targetMoved;
    static int targetX;
    static int targetY;
    static int[] targets;
    static String[] teamNames;
    static Image teamSheet;
    static short[] tempBuffer;
    static Unit tempUnit;
    static boolean textDirty;
    static int textOffset;
    static int textOffsetY;
    static int textX;
    static int tick;
    static int tickCounter;
    static int[] tierLocks;
    static int[][] tileAttrs;
    static Graphics tileCanvas;
    static int[][] tileIds;
    static byte[] tiles;
    static int timeLevel;
    static int timeLimit;
    static long[] timeRing;
    static int timeScale;
    static boolean timerAlarm;
    static int timerBase;
    static boolean timerPaused;
    static Image titleImage;
    static String titleKey;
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
    static int[] unitIndices;
    static String[] unitLabels;
    static int[] unitLookup;
    static byte[] unitMarks;
    static int[] unitNameIds;
    static String[] unitNames;
    static int[] unitOffset;
    static Assets unitSelected;
    static byte[] unitSlots;
    static byte[] unitStats;
    static int[] unitTable;
    static int unitTotal;
    static byte[] unitTypes;
    static int unlockMask;
    static boolean updateFlag;
    static void updateLoading() { }
    static void updateScore(boolean a0) { }
    static void updateScroll(int a0, int a1) { }
    static void updateSplash() { }
    static boolean upgradeA;
    static boolean upgradeB;
    static boolean upgradeBase;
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
    static String[] wrapText(String a0, int a1) { return null; }
    static boolean wrapped;
    static int writePos;
    static int[][] xPoints;
    static int[][] yPoints;
    static int zoomMode;
    protected void paint(Graphics g) { }
    public void run() { }
}
