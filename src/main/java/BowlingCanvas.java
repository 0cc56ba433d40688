/*
 * Runs the menu side of a bowling game on a full-screen MIDP Canvas. The integer screenState picks
 * both what keyPressed does with a key and what the run loop draws each frame, and state 500
 * passes keys and frame updates to the BowlingScene held in logic. The run thread draws each frame
 * into bufferImage while holding the canvas lock, calls waitForPaint, and resumes once paint has
 * copied the image and called notify; it then sleeps so frames start about 100 ms apart. Profiles
 * are 59-byte records in RMS stores PD1, PD2 and PD3, with the active slot in PDL and the settings
 * in OPT; loadProfileSlot reads a store into the edit fields, copyProfileToFields promotes them to
 * the active fields, and writeProfileRecord stores the active fields. startGame has to run first,
 * because it creates the image bank, the scene and the thread.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class BowlingCanvas extends Canvas implements Runnable, PlayerListener {

    MobileBowling2 game;
    /**
     * Set by the constructor from the full-screen size. Panels are centred with (screenWidth - w)
     * / 2 and (screenHeight - h) / 2, so every centred layout follows these two values.
     */
    static int screenWidth, screenHeight; // 游戏窗口的宽高
    private BowlingScene logic; // 游戏逻辑类
    private final int tabFirst = 0;
    private final int tabSecond = 1;
    private final int tabThird = 2;
    /**
     * Outcome of the last tournament match, set by applyRollResult: 0 for a tie, 1 when
     * playerScore is higher, 2 when opponentScore is higher. keyPressed case 327 and
     * drawMatchResult read it. It stays -1 until the first match ends.
     */
    private int scoreCompare = -1;
    /**
     * Persisted settings, stored as the OPT record. [0] is sound, with 1 meaning on; [1] is the
     * release-step toggle, 0 or 1; [2] is the lane condition, one of 12, 6 or 0. loadOptions falls
     * back to 1, 1 and 12 when no record exists.
     */
    byte[] options = new byte[3]; // 游戏选项配置
    /**
     * Copies of options[1] and options[2], taken when handleTournamentKeys opens the training
     * screen 328. The left soft key there writes them back, which undoes any change made on that
     * screen.
     */
    private byte[] savedOptions = new byte[2];
    /**
     * The minimum playerScore to pass each grade, indexed by selectedRank.
     */
    private int[] gradeThresholds = {200, 150, 100};
    /**
     * Current screen code. keyPressed dispatches keys on it and run picks the frame's drawing from
     * it; 1 and 3 are loading phases, and 500 hands both keys and frames to logic. It is -1 until
     * startGame sets 0, and because it is static there is one value for the class.
     */
    static int screenState = -1;
    /**
     * Key code of the last press after keyPressed's remapping. keyReleased sets logic.aimLocked
     * only when the released code equals it.
     */
    static int lastKey = 999;
    /**
     * The logic.state saved when the left soft key is pressed during play. It is kept only when
     * that state is not 115, 116 or 117, so it holds the last state from outside those three.
     */
    int resumeState = -1;

    /**
     * Active player's profile. writeProfileRecord stores these fields, the player cards show them,
     * and copyProfileToFields fills them from the edit fields after a slot has been read.
     */
    String profileName;
    byte profileFace;
    byte profileSkillA;
    byte profileSkillB;
    byte profileSkillC;
    byte profileSkillD;
    byte profileBall;
    /**
     * Licence bits. Bit 0 comes from passing the grade test with threshold 100, bit 1 from the one
     * with 150, and bit 2 from the one with 200, since applyRollResult adds 1, 2 or 4.
     */
    byte profileLicences;
    /**
     * Score of the player's last game. applyRollResult compares it with a grade threshold or with
     * opponentScore, and applyScoreToFrame adds it to a tier total.
     */
    int playerScore;
    /**
     * Three tier blocks, A, B and C, used for selectedRank 0, 1 and 2. The flag is 1 while a run
     * is in progress and the count holds the round index reached. The total sums playerScore over
     * the run, the best total keeps the largest total reached, and the level holds the furthest
     * round, or 60 once all four rounds are won.
     */
    private byte crownFlagA;
    private byte crownCountA;
    private int frameTotalA;
    /**
     * A start value of 50 has no case in levelLabel, which then shows its default text.
     * canCommitProfile sets -1 for a new profile, and loadProfileSlot replaces the value with the
     * stored byte.
     */
    private byte levelA = 50;
    private int bestTotalA;
    private byte crownFlagB;
    private byte crownCountB;
    private int frameTotalB;
    private byte levelB = 50;
    private int bestTotalB;
    private byte crownFlagC;
    private byte crownCountC;
    private int frameTotalC;
    private byte levelC = 50;
    private int bestTotalC;

    /**
     * Opponent shown on the battle and confirm screens. selectNextProfile, the profile menu in
     * opponent mode and loadBowlerStats overwrite these fields; the name keeps this default until
     * one of them runs.
     */
    String bowlerName = "Player 2";
    byte bowlerFace;
    byte bowlerSkillA;
    byte bowlerSkillB;
    byte bowlerSkillC;
    byte bowlerBall;
    /**
     * Score of the opponent's last game. In this class only applyRollResult reads it, on the
     * tournament path.
     */
    int opponentScore;

    /**
     * Cached copy of stored slot 0; the B and C groups below do the same for slots 1 and 2.
     * loadThreeProfiles fills them from the records and drawBowlerSlots draws from them.
     * initProfileFromSlot and selectNextProfile test the cached names against the empty literal to
     * find stored slots.
     */
    private String playerNameA;
    private byte faceA;
    private byte skillAA;
    private byte skillBA;
    private byte skillCA;
    private byte ballA;

    private String playerNameB;
    private byte faceB;
    private byte skillAB;
    private byte skillBB;
    private byte skillCB;
    private byte ballB;

    private String playerNameC;
    private byte faceC;
    private byte skillAC;
    private byte skillBC;
    private byte skillCC;
    private byte ballC;

    /**
     * Scratch copy of one record. loadProfileSlot fills it from a store, and the editor screens
     * change face, name, skills and ball in place. copyProfileToFields or canCommitProfile then
     * turn it into the active profile.
     */
    private String editName;
    private byte editFace;
    private byte editSkillA;
    private byte editSkillB;
    private byte editSkillC;
    private byte editSkillD;
    private byte editBall;
    private byte editLicences;
    private byte editCrownFlagA;
    private byte editCrownCountA;
    private int editTotalA;
    private byte editLevelA;
    private int editBestA;
    private byte editCrownFlagB;
    private byte editCrownCountB;
    private int editTotalB;
    private byte editLevelB;
    private int editBestB;
    private byte editCrownFlagC;
    private byte editCrownCountC;
    private int editTotalC;
    private byte editLevelC;
    private int editBestC;

    /**
     * Index of the round in the current tournament run. It is 0 for the first opponent, rises by
     * one with each win, and reaches 4 after the fourth win; it indexes the tier's roll order.
     */
    byte dispatchBowler;
    /**
     * Tier block that the current run belongs to: 0, 1 or 2 for A, B or C, set from selectedRank.
     */
    byte dispatchSlot;
    // 主菜单
    public String menuItems[] = {"QUICK PLAY", "TOURNAMENT MODE",
        "BATTLE MODE", "CHARACTER SHEET", "OPTIONS", "HELP", "QUIT"};
    /**
     * Frame of the rolling-ball spinner, 0..3. Each frame is a 10-pixel cell of ballImage, and
     * frame 1 is the resting frame.
     */
    private int scrollFrame = 1; // 滚动球的动画帧
    /**
     * Holds returnTarget while the ball picker is opened from the profile menu, because that path
     * sets returnTarget to 351. The picker restores it on confirm or cancel.
     */
    private int returnScreen = -1;
    /**
     * Highlighted row on whichever screen is active. Handlers set it when they change screen,
     * often to the row that led to the screen they return to.
     */
    int cursor = 0;
    /**
     * Screen to return to after a sub-flow such as the character sheet. It also tells
     * applyRollResult which kind of game just ended: 321 for a grade test, 324 for a tournament
     * match, and 329 for a game started from the pin-marking screen.
     */
    int returnTarget = -1;
    /**
     * Slot highlighted on the character sheet, 0..2. It is also the slot that the screens reached
     * from there delete, edit or save.
     */
    private int selectedSlot;
    /**
     * Slot of the active profile as stored in PDL, or -1 when there is none.
     */
    private int activeSlot = -1;
    /**
     * Slot picked as the battle opponent, or -1. The profile menu refuses to give one slot both
     * the active role and the opponent role.
     */
    private int opponentSlot = -1;
    /**
     * 1 while the character sheet is choosing the battle opponent, 0 while it is choosing the
     * player's own profile.
     */
    private int slotMode = -1;
    /**
     * Six-character buffer for the name entry screen. A space stands for an empty cell until
     * compactName joins the letters.
     */
    private char[] nameChars = new char[6];
    /**
     * Points still free on the skill slider screen. pointsA + pointsB + pointsC + pointBudget
     * stays at 230: the first edit starts at 50 + 50 + 50 + 80, and each step moves 10 points
     * between a skill and the budget.
     */
    private int pointBudget; // 点数预算
    /**
     * Skill values on the slider screen. LEFT needs a value of at least 40 and RIGHT one of at
     * most 90, so a value inside 30..100 stays inside it.
     */
    private byte pointsA, pointsB, pointsC; // 点数
    /**
     * Ball being picked, 0..2. It is copied to editBall only on confirm.
     */
    private byte ballChoice;
    /**
     * Frames left on a timed notice. It is set to 20, which at the run loop's 100 ms frame shows a
     * notice for about two seconds; each notice draw decrements it and changes screen at zero or
     * below.
     */
    private int noticeTimer;
    /**
     * Direction of the spinner animation started by scrollUp or scrollDown. At most one of the two
     * is true, and drawSpinner clears it when the ball is back on frame 1.
     */
    private boolean scrollUpFlag = false; // 向上滚动
    private boolean scrollDownFlag = false; // 向下滚动
    /**
     * Graphics of bufferImage. The draw methods paint here, and paint only copies the finished
     * image to the screen.
     */
    Graphics buffer; // 屏幕渲染器
    /**
     * Off-screen frame image, screenWidth by screenHeight; paint centres it on the canvas.
     */
    private Image bufferImage; // 屏幕缓存
    private Image titleImage; // 开场图片
    private Image titleBottom; // 标题底部
    private Image[] characterImages; // 角色头像
    private Image grayFont; // 灰色文本
    private Image whiteFont; // 白色文本
    private Image blackFont; // 黑色文本
    private Image digitWhite; // 白色数字
    private Image digitGray; // 灰色数字
    private Image digitBlack; // 黑色数字
    private Image maskImage; // 遮罩图片
    private Image backtopImage;
    private Image backbottomImage;
    private Image decoImage;
    private Image laneStripe;
    private Image licenseIcon;
    private Image cupImage;
    private Image joystickImage;
    private Image ballImage;
    private Image ballJemImage;
    private Image titleArrowImage;
    private Image mainTitleImage;
    private Image mainBottomImage;
    private Image specialFont;
    private Image pressImage;
    private Image cupOutlineImage;
    private Image arrowImage;
    private Image starImage;
    Image arrowPowerImage;
    /**
     * When true, loading is spread over frames by tickLoader in screen state 1. When false, the
     * first key loads everything at once through loadAllAssets, and each drawLoadingBar repaints
     * on the spot.
     */
    boolean isProfile20;
    /**
     * Image bank opened on the common manifest; loadImage reads every image through it.
     */
    ImageBank loader;
    /**
     * Time at which startGame finished. run starts the opening sound on the first frame that
     * begins more than 500 ms after it, then zeroes it.
     */
    private long lastTickMillis;
    /**
     * Key codes treated as the left and right soft keys. keyPressed maps '*' to the left one and
     * '#' to the right one before any screen sees the key.
     */
    public int leftKeyCode = -6; // 返回软键码
    public int rightKeyCode = -7; // 确定软键码
    public boolean redrawFlag = false; // 如果界面需要重绘则设置为true
    /**
     * Index 0..2 into the lane-condition values 12, 6 and 0 for options[2]. LEFT and RIGHT step
     * it, with wrap, on both the options screen and the training screen.
     */
    private int optionCounter;
    /**
     * Screen that the entry screen 322 was opened from, 321 or 324; it selects that screen's key
     * and drawing branches. handleMarkKeys also stores 329 here.
     */
    int returnScreenSaved;
    /**
     * Chosen tier or grade. 0, 1 and 2 index gradeThresholds and the A, B and C blocks; 4 sends
     * the entry screen back to its menu; -1 means no choice has been made yet.
     */
    private int selectedRank = -1;
    /**
     * Six computer bowlers. Column 1 of bowlerSetup gives an index into this table and into the
     * avatarOrder and base-stat tables beside it, which also have six entries each.
     */
    private String playerNames[] = {"Ryan", "James", "Hunter", "Emily", "Olivia", "Jenna"};
    private byte avatarOrder[] = {3, 4, 5, 0, 1, 2};
    private byte baseStrength[] = {80, 100, 90, 70, 60, 80};
    private byte baseSpin[] = {60, 70, 70, 70, 70, 70};
    private byte baseAccuracy[] = {90, 60, 70, 90, 100, 80};
    /**
     * Twelve rows. shuffleRollOrder fills tier C's order with rows 0..3, B's with 4..7 and A's
     * with 8..11. loadBowlerStats takes name, face and base stats through column 1 of the chosen
     * row, whose values lie in 0..5.
     */
    private byte bowlerSetup[][] = {
        {0, 0, 5}, {2, 2, 4}, {4, 4, 5}, {5, 5, 4},
        {3, 3, 3}, {2, 3, 2}, {5, 5, 3}, {5, 1, 2},
        {1, 5, 1}, {2, 3, 0}, {4, 0, 1}, {3, 0, 0}
    };
    /**
     * Four bowlerSetup rows for one tier's run, in play order, or -1 entries when no run has been
     * drawn. There is one set for the class: it is loaded from whichever record loadProfileSlot
     * last found and is written into every record that is saved.
     */
    private byte slotOrderA[] = {-1, -1, -1, -1};
    private byte slotOrderB[] = {-1, -1, -1, -1};
    private byte slotOrderC[] = {-1, -1, -1, -1};
    /**
     * Planned start time of the next frame. run sets it to the current time plus the sleep it is
     * about to take.
     */
    private long lastFrameMillis = 0L;
    /**
     * Loop condition of run. QUIT clears it, and the loop then ends at the top of its next pass.
     */
    private boolean running = true;
    /**
     * Frames drawn on the intro. blinkOn flips every fifth frame, which makes the key prompt
     * blink.
     */
    private int animCounter;
    private boolean blinkOn = true;
    /**
     * Set by hideNotify. run then redraws a pause message in a loop, and keyPressed clears the
     * flag on the next key, which does nothing else.
     */
    private boolean pausedFlag = false;
    /**
     * Counts draws of the spinner, so the ball changes frame on every second draw.
     */
    private int spinnerCount = 0;
    /**
     * Horizontal shift of the lane stripe, cycling through -5..0 so the dashes appear to move.
     * Both drawScrollBar and the selected player card advance it.
     */
    private int scrollOffset = -5;
    public String faceLabels[] = {"face", "name", "skills", "ball"};
    public String settingNames[] = {"RELEASE STEP", "LANE CONDITION"};
    public String modeNames[] = {"Qualification", "TOURNAMENT", "TRAINING"};
    public String rankNames[] = {"BEGINNER", "RANKER", "MASTER"};
    public String gradeNames[] = {"      GRADE", "      GRADE", "      GRADE"};
    /**
     * Highlighted row on the entry screen 322; its range depends on returnScreenSaved.
     */
    private int choiceIndex;
    /**
     * Whether the licence bit for the tier chosen in handleRankMenuKeys is already set.
     */
    private boolean hasLicence = false;
    /**
     * True when the chosen tier has no run in progress. drawEntryScreen recomputes it on each
     * frame, and handleEntryKeys uses the value from the last frame drawn.
     */
    private boolean noRunToContinue = true;
    public String continueOptions[] = {"CONTINUE", "NEW CHALLENGE", "BACK TO MENU"};
    /**
     * Ten-bit pin mask for the pin screen 329. Bit i is the pin labelled (i + 1) % 10, so keys
     * 1..9 and 0 toggle bits 0..9.
     */
    int markBits;
    public String settingLabels[] = {"SOUND", "RELEASE STEP", "LANE CONDITION"};
    public String helpTopics[] = {
        "Game rules", "quick play menu", "tournament mode",
        "battle mode", "character sheet", "options", "about"};
    private byte helpTopicIndex;
    /**
     * First newline-separated line shown on the help text screen.
     */
    private byte helpScrollIndex;
    /**
     * Number of newline characters in the current help text. Scrolling stops at helpPageCount - 1.
     */
    private int helpPageCount;
    /**
     * Bytes of the current help topic's text, or null after the help menu is left.
     */
    private byte helpBytes[]; // 帮助文本
    /**
     * X position past which help text wraps back to helpStartX.
     */
    private int helpWrapWidth;
    /**
     * Height in pixels available for help text. Drawing stops once a line would start this far
     * below helpStartY.
     */
    private int helpPageLength;
    private int helpStartX = 50;
    private int helpStartY = 100;
    /**
     * Target of the loading bar. drawLoadingBar raises transitionCounter by one per call, up to
     * this value, and fills the bar in proportion.
     */
    int transitionTarget;
    int transitionCounter;
    /**
     * Whether playSound plays anything. It is set from options[0] when the options load and when
     * the options screen is left.
     */
    public boolean soundEnabled = true; // 是否打开音乐
    /**
     * Player started last by playSound. Switching to another sound stops and deallocates it first.
     */
    private Player currentPlayer;
    private String currentSoundName;
    /**
     * One player per named sound, each created once from a /snd resource; playSound picks among
     * them by name.
     */
    private Player openingPlayer;
    private Player pinCrashPlayer;
    private Player throwBallPlayer;
    private Player sparePlayer;
    private Player strikePlayer;
    private Player doublePlayer;

    /**
     * Sets up only the off-screen frame here; images, sounds and the game thread wait for
     * startGame.
     */
    public BowlingCanvas(MobileBowling2 game) {
        currentPlayer = null;
        currentSoundName = null;
        this.game = game;
        // Full-screen mode is set first, so the size read next covers the whole display.
        setFullScreenMode(true);
        screenWidth = this.getWidth(); // 获取窗口的宽度和高度
        screenHeight = this.getHeight();
        // A reported height of 182 is laid out as 204. The frame image is then taller than the
        // canvas and paint centres it, so 11 rows at the top and 11 at the bottom fall outside the
        // screen.
        if (screenHeight == 182) {
            screenHeight = 204;
        }
        // All drawing targets this image, and its size fixes the layout for the life of the
        // canvas.
        bufferImage = Image.createImage(screenWidth, screenHeight);
        buffer = bufferImage.getGraphics();
        // Help text wraps at x 135, and a page holds 80 pixels of lines at 7 pixels per line.
        helpWrapWidth = 135;
        helpPageLength = 80;
        this.isProfile20 = true;
        try { // 判断是否为2.0版本
            String profiles = System.getProperty("microedition.profiles");
            if (profiles.indexOf("2.0") > 0) {
                this.isProfile20 = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Logs and returns null when the bank throws; callers store whatever comes back.
     */
    Image loadImage(String image) { // 获取图片
        try {
            return loader.getImage(image);
        } catch (Exception ex) {
            System.out.println("load image error : " + ex + " path ==  " + image);
            return null;
        }
    }

    /**
     * Loads the intro assets, creates the scene once, enters screen 0, and starts the frame thread
     * before showing the canvas.
     */
    public void startGame() {
        // 资源加载
        loader = new ImageBank();
        // The manifest has to be loaded before any loadImage call, since every image is read
        // through the bank.
        loader.load("/image/common.txt");
        loadMenuImages();
        // The scene is created only when absent, so repeated calls keep one BowlingScene. The
        // scene draws into the same buffer as this canvas.
        if (logic == null) { // 初始化游戏逻辑
            logic = new BowlingScene(this, buffer, screenWidth, screenHeight);
        }
        screenState = 0;
        System.out.println("Location for Language Select1");
        System.out.println("Location for Language Select2");
        // The thread's first waitForPaint blocks until paint runs, so the loop only proceeds once
        // the canvas shown below has been painted.
        new Thread(this).start();
        // Marks the start of the intro. run waits until 500 ms past this before playing the
        // opening sound.
        lastTickMillis = System.currentTimeMillis();
        game.display.setCurrent(this);
    }

    /**
     * Synchronous loading, used when isProfile20 is false. It loads sounds, background images,
     * scene images and the profile, drawing the bar between stages, and then enters the main menu
     * 300.
     */
    private void loadAllAssets() { // 加载所有资源包
        drawLoadingBar();
        loadSounds();
        drawLoadingBar();
        loadBackgroundImages();
        drawLoadingBar();
        logic.loadImages();
        loadProfile();
        drawLoadingBar();
        screenState = 300;
    }

    /**
     * Does one loading step per frame while screenState is 1. run calls drawLoadingBar after each
     * true return, and that call raises transitionCounter. With the target of 6 set by setScreen,
     * the steps run at counts 0, 2, 4 and 5, and count 6 enters the main menu.
     */
    private boolean tickLoader() {
        if (transitionCounter == transitionTarget) {
            screenState = 300;
            // The intro images are not drawn after this point, so they are released.
            titleImage = null;
            titleBottom = null;
            transitionCounter = 0;
            return false;
        }
        switch (transitionCounter) {
            case 0:
                // Paints the tiled background over the intro before the first bar is drawn on top
                // of it.
                drawTiledBackground();
                loadSounds();
                break;
            case 2:
                loadBackgroundImages();
                break;
            case 4:
                logic.loadImages();
                break;
            // Sound is set from options[0] before loadProfile reads the stored player.
            case 5:
                if (options[0] == 1) {
                    soundEnabled = true;
                } else {
                    soundEnabled = false;
                }
                loadProfile();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Writes the three option bytes as the single record of store OPT, replacing the previous
     * record.
     */
    public void saveOptions() { // 保存选项
        byte[] output = new byte[3];
        output[0] = options[0];
        output[1] = options[1];
        output[2] = options[2];
        writeRecord("OPT", output, output.length);
    }

    /**
     * 加载游戏选项配置
     */
    private void loadOptions() {
        // A missing OPT store gives the defaults: sound on, release step 1, lane condition 12.
        byte[] slotData = readRecord("OPT");
        if (slotData == null) {
            options[0] = 1;
            options[1] = 1;
            options[2] = 12;
        } else {
            options[0] = slotData[0];
            options[1] = slotData[1];
            options[2] = slotData[2];
        }
    }

    /**
     * Stores activeSlot in PDL as one byte; -1 survives the byte cast and reads back as -1.
     */
    private void saveProfile() {
        byte[] playerProfile = new byte[1];
        playerProfile[0] = (byte) activeSlot;
        writeRecord("PDL", playerProfile, playerProfile.length);
    }

    /**
     * Restores the active profile at start-up. It reads the slot number from PDL, loads that slot
     * and promotes it, and falls back to resetProfile when PDL is missing or the slot holds no
     * record.
     */
    private void loadProfile() {
        boolean needsReset = false;
        editName = "";
        editFace = -1;
        editSkillA = -1;
        editSkillB = -1;
        editSkillC = -1;
        byte[] playerInfo = readRecord("PDL");
        if (playerInfo == null) {
            needsReset = true;
        } else {
            activeSlot = playerInfo[0];
            loadProfileSlot(activeSlot);
            // loadProfileSlot leaves editName as the literal "" only when no record was read. A
            // name read from a record is a new string built by concatenation, so this reference
            // test detects an empty slot.
            if (editName == "") {
                needsReset = true;
            } else {
                copyProfileToFields();
            }
        }
        if (needsReset) {
            resetProfile();
        }
    }

    /**
     * Promotes the edit fields to the active profile. Callers fill the edit fields first, either
     * through loadProfileSlot or through the editor screens.
     */
    private void copyProfileToFields() {
        profileName = editName;
        profileFace = editFace;
        profileSkillA = editSkillA;
        profileSkillB = editSkillB;
        profileSkillC = editSkillC;
        profileSkillD = editSkillD;
        profileBall = editBall;
        profileLicences = editLicences;
        crownFlagA = editCrownFlagA;
        crownCountA = editCrownCountA;
        frameTotalA = editTotalA;
        levelA = editLevelA;
        bestTotalA = editBestA;
        crownFlagB = editCrownFlagB;
        crownCountB = editCrownCountB;
        frameTotalB = editTotalB;
        levelB = editLevelB;
        bestTotalB = editBestB;
        crownFlagC = editCrownFlagC;
        crownCountC = editCrownCountC;
        frameTotalC = editTotalC;
        levelC = editLevelC;
        bestTotalC = editBestC;
    }

    /**
     * Loads the intro images and the bitmap fonts, then the options, since soundEnabled has to be
     * known before run plays the opening sound.
     */
    private void loadMenuImages() { // 加载开场图片和字体
        titleImage = loadImage("open.png");
        System.out.println(titleImage);
        titleBottom = loadImage("open-bottom.png");
        System.out.println(titleBottom);
        pressImage = loadImage("press.png");
        System.out.println(pressImage);
        maskImage = loadImage("mask.png");
        specialFont = loadImage("speicalfont.png");
        whiteFont = loadImage("charwhite.png");
        System.out.println(whiteFont + " openres1");
        grayFont = loadImage("chargray.png");
        blackFont = loadImage("charblack.png");
        digitWhite = loadImage("digitwhite.png");
        digitGray = loadImage("digitgray.png");
        System.out.println(digitGray);
        digitBlack = loadImage("digitblack.png");
        System.out.println(digitBlack + " openres2");
        loadOptions();
        if (options[0] == 1) {
            soundEnabled = true;
        } else {
            soundEnabled = false;
        }
        // The opening sound is created here, not in loadSounds, because it plays on the intro
        // before the other sounds load.
        openingPlayer = createPlayer("opening");
        openingPlayer.addPlayerListener(this);
    }

    /**
     * Loads the menu backgrounds, icons and character images, and builds the lane stripe image
     * that selection highlights use.
     */
    private void loadBackgroundImages() {
        backtopImage = loadImage("backtop.png");
        backbottomImage = loadImage("backbottom.png");
        if (!isProfile20) {
            drawLoadingBar();
        }
        // The stripe is screenWidth + 5 wide, so drawing it shifted left by up to 5 pixels still
        // reaches the right edge.
        laneStripe = Image.createImage(screenWidth + 5, 1);
        Graphics laneBuffer = laneStripe.getGraphics();
        laneBuffer.setClip(0, 0, screenWidth + 5, 1);
        laneBuffer.setColor(0);
        laneBuffer.drawLine(0, 0, screenWidth + 5, 0);
        // Draws gray two-pixel dashes every 3 pixels over the black line: each x of 0, 3, 6 and so
        // on colours pixels x and x + 1.
        laneBuffer.setColor(0xb0b0b0);
        for (int x = 0; x <= screenWidth + 5; x += 3) {
            laneBuffer.drawLine(x, 0, x + 1, 0);
        }
        if (!isProfile20) {
            drawLoadingBar();
        }
        cupImage = loadImage("championcup_en.png");
        arrowImage = loadImage("arrow.png");
        if (!isProfile20) {
            drawLoadingBar();
        }
        ballImage = loadImage("ball.png");
        ballJemImage = loadImage("balljem.png");
        titleArrowImage = loadImage("titlearrow.png");
        mainTitleImage = loadImage("maintitle.png");
        arrowPowerImage = loadImage("arrow_power.png");
        // Seven images: 0..5 are the selectable faces, and drawCharacter draws 6 for face -1.
        characterImages = new Image[7];
        for (int x = 0; x < 7; x++) {
            characterImages[x] = loadImage("character" + x + ".png");
        }
        decoImage = loadImage("deco.png");
        joystickImage = loadImage("joystick.png");
        licenseIcon = loadImage("licnece.png");
        starImage = loadImage("starsharp.png");
        mainBottomImage = loadImage("mainbottom.png");
        cupOutlineImage = loadImage("cup_outline.png");
        if (!isProfile20) {
            drawLoadingBar();
        }
    }

    /**
     * Runs after a game ends and picks the next screen from returnTarget. For 324, keyPressed case
     * 327 later acts on the comparison set here. Example: selectedRank 1 with a playerScore of 160
     * passes the 150 threshold, adds licence bit value 2 and shows screen 706.
     */
    void applyRollResult() {
        // selectedRank 0, 1 and 2 test against 200, 150 and 100, and a pass adds licence bit 4, 2
        // or 1. handleEntryKeys only starts this test while that bit is clear, so the addition sets
        // the bit without carrying.
        if (returnTarget == 321) {
            if (selectedRank == 0) {
                if (playerScore >= gradeThresholds[0]) {
                    profileLicences = (byte) (profileLicences + 4);
                    screenState = 706;
                } else {
                    screenState = 707;
                }
            } else if (selectedRank == 1) {
                if (playerScore >= gradeThresholds[1]) {
                    profileLicences = (byte) (profileLicences + 2);
                    screenState = 706;
                } else {
                    screenState = 707;
                }
            } else if (selectedRank == 2) {
                if (playerScore >= gradeThresholds[2]) {
                    profileLicences = (byte) (profileLicences + 1);
                    screenState = 706;
                } else {
                    screenState = 707;
                }
            }
        } else if (returnTarget == 324) {
            // A tie sets 0, which case 327 turns into the rematch screen 711 without recording the
            // match.
            if (playerScore == opponentScore) {
                scoreCompare = 0;
            } else if (playerScore > opponentScore) {
                scoreCompare = 1;
            } else if (playerScore < opponentScore) {
                scoreCompare = 2;
            }
            screenState = 327;
        } else {
            // Any other mode resets the cursor and puts the scene into state 117.
            cursor = 0;
            logic.state = 117;
        }
    }

    /**
     * Handles every key press on the event thread. A press during pause only resumes the game.
     * Otherwise the key is remapped, the left soft key gets its pause handling during play, and
     * the switch on screenState applies the key. Drawing happens later, on the run thread.
     */
    public void keyPressed(int keyCode) {
        // A key press while paused only clears the pause and repaints; the key is not passed on.
        if (pausedFlag) {
            pausedFlag = false;
            redrawFlag = true;
            repaint();
            serviceRepaints();
            return;
        }
        int action = 999;
        // '*' and '#' act as the soft keys, so every screen below sees them as leftKeyCode and
        // rightKeyCode.
        if (keyCode == KEY_STAR) { keyCode = leftKeyCode; }
        if (keyCode == KEY_POUND) { keyCode = rightKeyCode; }
        // getGameAction throws IllegalArgumentException for a code it cannot map. The action is
        // then 999, which matches no action case, but the key can still act through its key code.
        try {
            action = getGameAction(keyCode);
        } catch (Exception ex) {
            action = 999;
        }
        // Outside the pin screen 329, LEFT and RIGHT (and keys 4 and 6) become UP and DOWN, except
        // on the screens that use LEFT and RIGHT themselves: 328, 355 to 358, 360 and play 500.
        // keyCode becomes 999, so the digit cannot also act as a key code.
        if (screenState != 329) {
            if (((action == LEFT)||(keyCode == KEY_NUM4))&&screenState!=355&&screenState!=356&&screenState!=358&&screenState!=357&&screenState!=500&&screenState!=360&&screenState!=328) {
                action = UP;
                keyCode = 999;
            } else if (((action == RIGHT) || (keyCode == KEY_NUM6))&&screenState!=355&&screenState!=356&&screenState!=358&&screenState!=357&&screenState!=500&&screenState!=360&&screenState!=328) {
                action = DOWN;
                keyCode = 999;
            } else if ((keyCode == KEY_NUM1) || (keyCode == KEY_NUM3) || (keyCode == KEY_NUM7) || (keyCode == KEY_NUM9)) {
                return;
            }
        }
        // Saved after remapping, so keyReleased compares against the code a screen actually
        // received.
        lastKey = keyCode;
        // During play the left soft key pauses the scene, or returns to the pin screen when the
        // game was started from there. The pause path does not return, so case 500 below still
        // passes the key to logic.handleKey.
        if(keyCode == leftKeyCode && screenState == 500){
            if(returnTarget == 329){
                screenState = 329;
                return;
            }
            cursor = 0;
            // resumeState keeps the last game state other than 115, 116 and 117. If that saved
            // state is 117 the logic stays in 117; otherwise it moves to 116.
            if(((logic.state != 115) && (logic.state != 117))&&logic.state != 116){
                resumeState = logic.state;
            }
            if(resumeState != 117){
                logic.state = 116;
            }else{
                logic.state = 117;
            }
            
        }
        switch (screenState) {
            case 0:
                // Any key leaves the intro. With isProfile20 it starts staged loading over six
                // frames in screen 1; otherwise it runs a synchronous load behind a 24-step bar
                // that ends in the main menu.
                if (isProfile20) {
                    setScreen(6, 1);
                } else {
                    showLoading(24);
                    loadAllAssets();
                    titleImage = null;
                    titleBottom = null;
                    System.gc();
                }
                break;
            case 300: // Main menu
                switch (action) {
                    case UP:
                        // The seven menu rows wrap: UP from row 0 goes to row 6, and DOWN from row
                        // 6 goes to row 0.
                        if (cursor > 0) {
                            cursor--;
                        } else {
                            cursor = 6;
                        }
                        scrollUp();
                        break;
                    case DOWN:
                        if (cursor < 6) {
                            cursor++;
                        } else {
                            cursor = 0;
                        }
                        scrollDown();
                        break;
                    case FIRE:
                        switch (cursor) {
                            case 0: // QUICK PLAY
                                // Quick play works without a stored profile by using the default
                                // profile from resetProfile.
                                if (activeSlot == -1) {
                                    resetProfile();
                                }
                                // Without isProfile20 the throw is prepared here and screenState
                                // switches directly to play state 500; with it, logic.resumeGame
                                // handles the start.
                                if (isProfile20) {
                                    logic.resumeGame();
                                } else {
                                    logic.prepareThrow();
                                    screenState = 500;
                                }
                                // screenMode 100 with returnTarget 300 marks a single-player game,
                                // whose end applyRollResult handles in its default branch.
                                logic.screenMode = 100;
                                returnTarget = 300;
                                break;
                            case 1: // TOURNAMENT MODE
                                opponentSlot = -1;
                                // Tournaments need a stored profile. Without one, a notice shows
                                // for 20 frames, and drawNoProfileNotice then returns to the menu
                                // on row 1.
                                if (activeSlot == -1) { // No active profile
                                    noticeTimer = 20;
                                    screenState = 704;
                                } else { // Active profile exists
                                    screenState = 320;
                                }
                                break;
                            case 2: // BATTLE MODE
                                // Battle mode starts with an opponent already chosen:
                                // selectNextProfile takes the first stored slot other than the
                                // active one, or a default opponent.
                                screenState = 341; // Go choose mode type screen
                                if (activeSlot == -1) {
                                    resetProfile();
                                }
                                selectNextProfile();
                                break;
                            case 3: // CHARACTER SHEET
                                // returnTarget -1 makes the left soft key on the character sheet
                                // return to the main menu, and allows profiles to be deleted.
                                loadThreeProfiles(); // Load all 3 character profiles
                                returnTarget = -1;
                                opponentSlot = -1;
                                screenState = 350;
                                break;
                            case 4: // OPTIONS
                                screenState = 360;
                                break;
                            case 5: // HELP
                                screenState = 380;
                                break;
                            // Calls the MIDlet's destroyApp and clears running, so the run loop
                            // stops at the top of its next pass.
                            case 6: // QUIT
                                screenState = 10000;
                                game.destroyApp(false);
                                running = false;
                                break;
                            default:
                                screenState = 300;
                                break;
                        } // end switch(cursor)
                        // Every FIRE on the main menu resets the cursor, including one that moves
                        // to a new screen, so the next screen opens on row 0.
                        cursor = 0;
                        break;
                    default:
                        break;
                } // end switch(action)
                break;
            case 320:
                handleTournamentKeys(keyCode, action);
                break;
            case 321:
            case 324:
                handleRankMenuKeys(keyCode, action);
                break;
            case 322:
                handleEntryKeys(keyCode, action);
                break;
            case 326:
                handleConfirmKeys(keyCode, action);
                break;
            case 327:
                switch (action) {
                    case FIRE:
                        // A tie goes to the rematch screen without adding anything to the run's
                        // totals.
                        if (scoreCompare == 0) {
                            screenState = 711;
                            break;
                        }
                        // A win moves to the next round. Opponents are loaded only for rounds
                        // 1..3, since round 4 means the tier is won; the totals are then applied
                        // and the active record saved. Example: winning round 3 makes
                        // dispatchBowler 4, loads no opponent, and applyScoreToFrame sets the tier
                        // level to 60.
                        if (scoreCompare == 1) {
                            dispatchBowler++;
                            if (dispatchBowler < 4) {
                                selectBowler(dispatchSlot, dispatchBowler);
                            }
                            applyScoreToFrame();
                            writeProfileRecord(activeSlot);
                            screenState = 709;
                            break;
                        }
                        // A loss also records the score, and applyScoreToFrame ends the run
                        // because scoreCompare is 2.
                        if (scoreCompare == 2) {
                            applyScoreToFrame();
                            writeProfileRecord(activeSlot);
                            screenState = 708;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 328:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        scrollUp();
                        break;
                    // Row 1 toggles the release step and row 2 cycles the lane condition through
                    // 12, 6 and 0. These keys arrive unmapped because 328 is excluded from the
                    // LEFT/RIGHT remap.
                    case LEFT:case RIGHT:
                        if (cursor == 1) {
                            if (options[1] == 1) {
                                options[1] = 0;
                            } else {
                                options[1] = 1;
                            }
                        } else if (cursor == 2) {
                            if(action == LEFT){
                                optionCounter--;
                                if(optionCounter < 0){
                                    optionCounter = 2;
                                }
                            }else{
                                optionCounter++;
                            }
                            // The modulo keeps RIGHT within 0..2, while LEFT wraps on its own
                            // above. Example: optionCounter 2 with RIGHT gives 3 % 3 = 0, which
                            // stores 12.
                            optionCounter %= 3;
                            switch(optionCounter){
                                case 0:options[2] = 12;
                                    break;
                                case 1:options[2] = 6;
                                    break;
                                case 2:options[2] = 0;
                                    break;
                            }
                            
                        }
                        break;
                    case DOWN:
                        if (cursor < 2) {
                            cursor++;
                        }
                        scrollDown();
                        break;
                    // Row 0, the player card, opens the character sheet to change the active
                    // profile; returnTarget 328 brings the sheet's left soft key back here.
                    case FIRE:
                        if (cursor == 0) {
                            returnTarget = 328;
                            loadThreeProfiles();
                            cursor = 0;
                            screenState = 350;
                        }
                        break;
                    default:
                        // The right soft key opens the pin-marking screen 329.
                        if (keyCode == rightKeyCode) {
                            screenState = 329;
                        } else if (keyCode == leftKeyCode) {
                            // The left soft key discards the edits and restores the values
                            // captured when handleTournamentKeys entered this screen.
                            options[1] = savedOptions[0];
                            options[2] = savedOptions[1];
                            screenState = 320;
                        }
                        // Every key that reaches this default branch, soft key or not, leaves the
                        // cursor on row 2.
                        cursor = 2;
                        break;
                }
                break;
            case 329:
                handleMarkKeys(keyCode, action);
                break;
            case 341:
                handleBattleKeys(keyCode, action);
                break;
            case 350:
                switch (action) {
                    case UP:
                        // Slots 0..2 do not wrap.
                        if (selectedSlot > 0) {
                            selectedSlot--;
                        }
                        scrollUp();
                        break;
                    case DOWN:
                        if (selectedSlot < 2) {
                            selectedSlot++;
                        }
                        scrollDown();
                        break;
                    // An empty slot opens the new-profile editor with skills and ball unset; a
                    // stored slot opens the profile menu.
                    case FIRE:
                        loadProfileSlot(selectedSlot);
                        if (editName == "") {
                            editSkillA = -1;
                            editBall = -1;
                            screenState = 354;
                        } else {
                            screenState = 351;
                        }
                        cursor = 0;
                        break;
                    default:
                        // With a returnTarget set, the left soft key goes back to the screen that
                        // opened the sheet and resets slotMode to choosing the player's own
                        // profile. Without one, it returns to the main menu on the CHARACTER SHEET
                        // row.
                        if (keyCode == leftKeyCode) {
                            if (returnTarget != -1) {
                                slotMode = 0;
                                screenState = returnTarget;
                                cursor = 0;
                            } else {
                                screenState = 300;
                                cursor = 3;
                            }
                        }
                        break;
                }
                break;
            case 351:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    case DOWN:
                        if (cursor < 3) {
                            cursor++;
                        }
                        break;
                    case FIRE:
                        // Row 0 makes the slot the active profile or, in opponent mode, the
                        // opponent. Choosing the slot that already holds the other role shows
                        // notice 712 instead; otherwise notice 701 follows.
                        if (cursor == 0) {
                            if (slotMode != 1) {
                                if (opponentSlot != selectedSlot) {
                                    activeSlot = selectedSlot;
                                    copyProfileToFields();
                                    // saveProfile records the new active slot in PDL, so
                                    // loadProfile finds it at the next start.
                                    saveProfile();
                                } else {
                                    screenState = 712;
                                }
                            } else {
                                if (activeSlot != selectedSlot) {
                                    opponentSlot = selectedSlot;
                                    // The opponent takes the slot's stored face, name, skills and
                                    // ball; licences and tier data stay with the record.
                                    bowlerName = editName;
                                    bowlerFace = editFace;
                                    bowlerSkillA = editSkillA;
                                    bowlerSkillB = editSkillB;
                                    bowlerSkillC = editSkillC;
                                    bowlerBall = editBall;
                                } else {
                                    screenState = 712;
                                }
                            }
                            cursor = 0;
                            noticeTimer = 20;
                            if (screenState != 712) {
                                screenState = 701;
                            }
                        } else if (cursor == 1) {
                            returnScreen = returnTarget;
                            cursor = 0;
                            ballChoice = editBall;
                            returnTarget = 351;
                            screenState = 358;
                        } else if (cursor == 2) {
                            screenState = 352;
                            cursor = 0;
                        } else if (cursor == 3) {
                            if (returnTarget == -1) {
                                cursor = 1;
                                screenState = 353;
                            } else {
                                noticeTimer = 20;
                                screenState = 710;
                            }
                        }
                        break;
                    default:
                        if (keyCode == leftKeyCode) {
                            screenState = 350;
                            cursor = 0;
                        }
                        break;
                }
                break;
            case 352:
                switch (action) {
                    // The stats screen returns to the profile menu on row 2, the row that opened
                    // it.
                    case FIRE:
                        screenState = 351;
                        cursor = 2;
                        break;
                    default:
                        if (keyCode == leftKeyCode) {
                            screenState = 351;
                            cursor = 2;
                        }
                        break;
                }
                break;
            case 353:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    case DOWN:
                        if (cursor < 1) {
                            cursor++;
                        }
                        break;
                    case FIRE:
                        // Row 0 confirms the deletion: the slot's store is deleted and then read
                        // again, which leaves the edit fields empty because no record is found.
                        if (cursor == 0) {
                            String slotFile = "PDX";
                            if (selectedSlot == 0) {
                                slotFile = "PD1";
                            } else if (selectedSlot == 1) {
                                slotFile = "PD2";
                            } else if (selectedSlot == 2) {
                                slotFile = "PD3";
                            }
                            deleteProfileSlot(slotFile);
                            // Reading the deleted slot again yields editName "", and the cached
                            // name below takes that literal, so later == "" tests see the slot as
                            // empty.
                            loadProfileSlot(selectedSlot);
                            if (selectedSlot == 0) {
                                playerNameA = editName;
                                ballA = -1;
                            } else if (selectedSlot == 1) {
                                playerNameB = editName;
                                ballB = -1;
                            } else if (selectedSlot == 2) {
                                playerNameC = editName;
                                ballC = -1;
                            }
                            // If the deleted slot was active, deleteProfileSlot cleared
                            // activeSlot, and the first remaining stored slot becomes active.
                            if (activeSlot == -1) {
                                initProfileFromSlot();
                            }
                            noticeTimer = 20;
                            screenState = 700;
                            break;
                        }
                        // Row 1 cancels back to the profile menu on the delete row.
                        screenState = 351;
                        cursor = 3;
                        break;
                    default:
                        if (keyCode == leftKeyCode) {
                            screenState = 351;
                            cursor = 3;
                        }
                        break;
                }
                break;
            case 354:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        scrollUp();
                        break;
                    case DOWN:
                        if (cursor < 3) {
                            cursor++;
                        }
                        scrollDown();
                        break;
                    case FIRE:
                        // FIRE opens the sub-screen for the highlighted row: face picker 355, name
                        // entry 356, skill sliders 357 or ball picker 358.
                        if (cursor == 0) {
                            screenState = 355;
                        } else if (cursor == 1) {
                            screenState = 356;
                            // The name entry starts blank every time, so an existing name has to
                            // be typed again.
                            for (int x = 0; x <= 5; x++) {
                                nameChars[x] = ' ';
                            }
                        } else if (cursor == 2) {
                            // A new profile starts at 50 per skill with 80 points free; an
                            // existing one keeps its values and gets back whatever is left of 230.
                            // Example: skills of 70, 60 and 80 leave 230 - 210 = 20 points.
                            if (editSkillA == -1) {
                                pointBudget = 80;
                                pointsA = 50;
                                pointsB = 50;
                                pointsC = 50;
                            } else {
                                pointsA = editSkillA;
                                pointsB = editSkillB;
                                pointsC = editSkillC;
                                pointBudget = 230 - (editSkillA + editSkillB + editSkillC);
                            }
                            screenState = 357;
                        } else if (cursor == 3) {
                            // An unset ball opens the picker on ball 1.
                            if (editBall == -1) {
                                ballChoice = 1;
                            } else {
                                ballChoice = editBall;
                            }
                            screenState = 358;
                        }
                        cursor = 0;
                        break;
                    default:
                        // The left soft key drops the edit and returns to the character sheet.
                        if (keyCode == leftKeyCode) {
                            cursor = selectedSlot;
                            screenState = 350;
                            break;
                        }
                        // The right soft key saves the profile once every field is set. After the
                        // save the slot caches are refreshed, and if there is no active profile
                        // and the sheet is not in opponent mode, the first stored slot becomes
                        // active.
                        if (keyCode == rightKeyCode) {
                            if (canCommitProfile()) {
                                loadThreeProfiles();
                                cursor = selectedSlot;
                                noticeTimer = 20;
                                if (activeSlot == -1 && slotMode != 1) {
                                    initProfileFromSlot();
                                }
                                screenState = 703;
                            } else {
                                noticeTimer = 20;
                                screenState = 702;
                            }
                        }
                        break;
                }
                break;
            case 355:
                switch (action) {
                    case UP:
                        // Faces sit in two rows of three, so UP and DOWN move by 3 and LEFT and
                        // RIGHT by 1, always within 0..5.
                        if (cursor >= 3) {
                            cursor -= 3;
                        }
                        break;
                    case LEFT:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    case RIGHT:
                        if (cursor < 5) {
                            cursor++;
                        }
                        break;
                    case DOWN:
                        if (cursor < 3) {
                            cursor += 3;
                        }
                        break;
                    case FIRE:
                        // The cursor index is the face number, 0..5.
                        editFace = (byte) cursor;
                        cursor = 0;
                        screenState = 354;
                        break;
                    default:
                        break;
                }
                break;
            case 356:
                switch (action) {
                    case UP:
                        // UP steps a letter backward with wrap from A to Z, and DOWN steps
                        // forward; a blank cell starts at Z for UP and at A for DOWN. Cursor 6 is
                        // the confirm cell and ignores both keys.
                        if (cursor < 6) {
                            if (nameChars[cursor] == ' ') {
                                nameChars[cursor] = 'Z';
                            } else {
                                nameChars[cursor]--;
                                if (nameChars[cursor] < 'A') {
                                    nameChars[cursor] = 'Z';
                                }
                            }
                        }
                        break;
                    case LEFT:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    case RIGHT:
                        if (cursor < 6) {
                            cursor++;
                        }
                        break;
                    case DOWN:
                        if (cursor < 6) {
                            if (nameChars[cursor] == ' ') {
                                nameChars[cursor] = 'A';
                            } else {
                                nameChars[cursor]++;
                                if (nameChars[cursor] > 'Z') {
                                    nameChars[cursor] = 'A';
                                }
                            }
                        }
                        break;
                    case FIRE:
                        // FIRE on a letter moves to the next cell. On cell 6 it joins the letters,
                        // moving blank cells to the end, and returns to the editor's name row.
                        if (cursor == 6) {
                            editName = compactName(nameChars);
                            cursor = 1;
                            screenState = 354;
                            break;
                        }
                        cursor++;
                        break;
                    default:
                        break;
                }
                break;
            case 357:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    // LEFT takes 10 from the highlighted skill and adds it to the budget when the
                    // skill is at least 40 and the budget at most 70; RIGHT does the reverse.
                    // Example: a skill of 50 with 80 free becomes 60 with 70 free after RIGHT.
                    case LEFT:
                        if (cursor == 0) {
                            if (pointsA >= 40 && pointBudget <= 70) {
                                pointsA -= 10;
                                pointBudget += 10;
                            }
                        } else if (cursor == 1) {
                            if (pointsB >= 40 && pointBudget <= 70) {
                                pointsB -= 10;
                                pointBudget += 10;
                            }
                        } else if (cursor == 2 && pointsC >= 40 && pointBudget <= 70) {
                            pointsC -= 10;
                            pointBudget += 10;
                        }
                        break;
                    case RIGHT:
                        if (cursor == 0) {
                            if (pointsA <= 90 && pointBudget >= 10) {
                                pointsA += 10;
                                pointBudget -= 10;
                            }
                        } else if (cursor == 1) {
                            if (pointsB <= 90 && pointBudget >= 10) {
                                pointsB += 10;
                                pointBudget -= 10;
                            }
                        } else if (cursor == 2 && pointsC <= 90 && pointBudget >= 10) {
                            pointsC += 10;
                            pointBudget -= 10;
                        }
                        break;
                    case DOWN:
                        // Rows 0..2 are the skills, row 3 confirms and row 4 cancels.
                        if (cursor < 4) {
                            cursor++;
                        }
                        break;
                    case FIRE:
                        // Confirm copies the three values into the edit fields and cancel leaves
                        // those fields as they were; both return to the editor's skill row. FIRE
                        // on a skill row jumps to confirm.
                        if (cursor == 3) {
                            cursor = 2;
                            editSkillA = pointsA;
                            editSkillB = pointsB;
                            editSkillC = pointsC;
                            screenState = 354;
                        } else if (cursor == 4) {
                            cursor = 2;
                            screenState = 354;
                        } else {
                            cursor = 3;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 358:
                switch (action) {
                    case UP:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    case LEFT:
                        if (cursor == 0) {
                            // ballChoice cycles 0..2; LEFT and RIGHT step in opposite directions
                            // with wrap.
                            ballChoice++;
                            if (ballChoice > 2) {
                                ballChoice = 0;
                            }
                        }
                        break;
                    case RIGHT:
                        if (cursor == 0) {
                            ballChoice--;
                            if (ballChoice < 0) {
                                ballChoice = 2;
                            }
                        }
                        break;
                    case DOWN:
                        if (cursor < 2) {
                            cursor++;
                        }
                        break;
                    // Row 1 confirms the choice and row 2 cancels; FIRE on row 0 moves to confirm.
                    case FIRE:
                        if (cursor == 1) {
                            editBall = ballChoice;
                            // Only the active slot's ball is the player's own ball.
                            if (selectedSlot == activeSlot) {
                                profileBall = ballChoice;
                            }
                            cursor = 3;
                            // When the picker was opened from the profile menu, saveSlotProfile
                            // saves the slot's record at once. The cached ball follows, and so
                            // does the opponent's ball in opponent mode, and the menu's own
                            // returnTarget comes back from returnScreen.
                            if (returnTarget == 351) {
                                saveSlotProfile(selectedSlot, 1);
                                if (selectedSlot == 0) {
                                    ballA = editBall;
                                } else if (selectedSlot == 1) {
                                    ballB = editBall;
                                } else if (selectedSlot == 2) {
                                    ballC = editBall;
                                }
                                if (slotMode == 1) {
                                    bowlerBall = editBall;
                                }
                                cursor = 1;
                                screenState = returnTarget;
                                returnTarget = returnScreen;
                            } else {
                                // When the picker was opened from the editor, the new ball waits
                                // in editBall until the profile is saved.
                                screenState = 354;
                            }
                        } else if (cursor == 2) {
                            cursor = 3;
                            if (returnTarget == 351) {
                                cursor = 1;
                                screenState = returnTarget;
                                returnTarget = returnScreen;
                            } else {
                                screenState = 354;
                            }
                        } else {
                            cursor = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 360:
                handleOptionKeys(keyCode, action);
                break;
            case 380:
                switch (action) {
                    case UP:
                        // UP and DOWN wrap over the seven help topics.
                        if (cursor >= 0) {
                            cursor--;
                            if (cursor < 0) {
                                cursor = helpTopics.length - 1;
                            }
                            scrollUp();
                        }
                        break;
                    case DOWN:
                        if (cursor <= helpTopics.length - 1) {
                            cursor++;
                            if (cursor > helpTopics.length - 1) {
                                cursor = 0;
                            }
                            scrollDown();
                        }
                        break;
                    case FIRE:
                        // Topic n loads the text that loadHelpText maps to the path /help<n>.txt,
                        // and display starts at its first line.
                        helpTopicIndex = (byte) cursor;
                        helpScrollIndex = 0;
                        loadHelpText("/help" + cursor + ".txt");
                        screenState = 381;
                        break;
                    default:
                        // Leaving help returns to the HELP row of the main menu and drops the text
                        // bytes.
                        if (keyCode == leftKeyCode) {
                            cursor = 5;
                            helpBytes = null;
                            screenState = 300;
                        }
                        break;
                }
                break;
            case 381:
                switch (action) {
                    case UP:
                        if (helpScrollIndex > 0) {
                            helpScrollIndex--;
                        }
                        break;
                    case DOWN:
                        // Scrolling moves one newline-separated line at a time, between 0 and
                        // helpPageCount - 1.
                        if (helpScrollIndex < helpPageCount - 1) {
                            helpScrollIndex++;
                        }
                        break;
                    case FIRE:
                        screenState = 380;
                        break;
                    default:
                        if (keyCode == leftKeyCode) {
                            screenState = 380;
                        }
                        break;
                }
                break;
            case 500: // 把按键交给游戏逻辑
                // During play the scene receives the key and its game action, with LEFT and RIGHT
                // unchanged; keys 1, 3, 7 and 9 were already dropped above.
                logic.handleKey(keyCode, action);
                break;
            case 700:
                // The deleted notice ends on FIRE as well as on its timer.
                switch (action) {
                    case FIRE:
                        cursor = 0;
                        screenState = 350;
                        break;
                    default:
                        break;
                }
                break;
            case 701:
                // Notices 701, 702 and 703 end on any key instead of waiting for their timer.
                screenState = 350;
                break;
            case 702:
                noticeTimer = 20;
                screenState = 354;
                break;
            case 703:
                noticeTimer = 20;
                screenState = 350;
                break;
            case 704:
                // FIRE zeroes the timer, so the next frame's decrement ends the notice and returns
                // to the main menu.
                switch (action) {
                    case FIRE:
                        noticeTimer = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 705:
                // Any key ends screen 705 and shows the character sheet.
                cursor = 0;
                screenState = 350;
                break;
            case 706:
            case 707:
                switch (action) {
                    case FIRE:
                        // Only a pass is saved, so the licence bit added by applyRollResult
                        // reaches the record when FIRE is pressed here; a fail saves nothing. Both
                        // outcomes return to the grade menu held in returnTarget.
                        if (screenState == 706) {
                            writeProfileRecord(activeSlot);
                        }
                        cursor = 0;
                        screenState = returnTarget;
                        break;
                    default:
                        break;
                }
                break;
            case 708:
            case 709:
                switch (action) {
                    case FIRE:
                        cursor = 0;
                        // After a won round with rounds still left, the confirm screen shows the
                        // next opponent. After a loss or the fourth win, the tier menu returns.
                        if (screenState == 709 && dispatchBowler < 4) {
                            screenState = 326;
                            break;
                        }
                        screenState = 324;
                        break;
                    default:
                        break;
                }
                break;
            case 711:
                switch (action) {
                    case FIRE:
                        // The rematch replays against the same opponent. returnTarget is still
                        // 324, so applyRollResult scores it as a tournament match again.
                        if (isProfile20) {
                            logic.resumeGame();
                        } else {
                            logic.prepareThrow();
                            screenState = 500;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the three slot caches by reading each store in turn. Afterwards the edit fields
     * hold slot 2's values, and the roll orders hold those of the last slot that had a record,
     * because loadProfileSlot leaves the orders alone when a store is missing.
     */
    private void loadThreeProfiles() {
        loadProfileSlot(0);
        playerNameA = editName;
        faceA = editFace;
        skillAA = editSkillA;
        skillBA = editSkillB;
        skillCA = editSkillC;
        ballA = editBall;
        loadProfileSlot(1);
        playerNameB = editName;
        faceB = editFace;
        skillAB = editSkillA;
        skillBB = editSkillB;
        skillCB = editSkillC;
        ballB = editBall;
        loadProfileSlot(2);
        playerNameC = editName;
        faceC = editFace;
        skillAC = editSkillA;
        skillBC = editSkillB;
        skillCC = editSkillC;
        ballC = editBall;
    }

    /**
     * Battle setup keys. Row 0 is the player card and row 1 the opponent card; FIRE on either
     * opens the character sheet to choose who fills it, and the right soft key starts the match.
     */
    private void handleBattleKeys(int keyCode, int action) {
        switch (action) {
            case UP:
                if (cursor > 0) {
                    cursor--;
                }
                scrollUp();
                break;
            case DOWN:
                if (cursor < 1) {
                    cursor++;
                }
                scrollDown();
                break;
            case FIRE:
                if (cursor == 0 || cursor == 1) {
                    loadThreeProfiles();
                    returnTarget = 341;
                    // slotMode 1 makes the profile menu assign the chosen slot to the opponent
                    // instead of the player.
                    slotMode = (cursor == 0 ? 0 : 1);
                    cursor = 0;
                    screenState = 350;
                }
                break;
            default:
                if (keyCode == rightKeyCode) {
                    if (isProfile20) {
                        logic.resumeGame();
                    } else {
                        logic.prepareThrow();
                        screenState = 500;
                    }
                    // computerTurn is false here, whereas handleConfirmKeys sets it true for
                    // tournament matches; both use screenMode 101. returnTarget 341 makes
                    // applyRollResult use its default branch.
                    logic.computerTurn = false;
                    logic.screenMode = 101;
                    returnTarget = 341;
                    break;
                }
                if (keyCode == leftKeyCode) {
                    // Returns to the main menu on the BATTLE MODE row.
                    screenState = 300;
                    cursor = 2;
                }
                break;
        }
    }

    /**
     * Keys on the pin screen. Digits toggle pins in markBits, the right soft key starts a game
     * once at least one pin is marked, and the left soft key clears the marks and returns to the
     * training menu.
     */
    private void handleMarkKeys(int keyCode, int action) {
        int pinValue = 1;
        // Digit key codes equal their character codes, so keys '1'..'9' give 0..8, and '0' is
        // moved to 9; soft keys fall outside 0..9.
        int digit = keyCode - KEY_NUM1;
        if (keyCode == KEY_NUM0) {
            digit = 9;
        }
        if (digit >= 0 && digit <= 9) {
            // Toggles one bit: a set bit is cleared by AND with its ten-bit complement, 1023 being
            // ten 1s. Example: key 3 gives digit 2, so a mask of 0 becomes 4, and a second press
            // gives 4 & 1019 = 0.
            if ((markBits >> digit) % 2 == 1) {
                markBits &= ((pinValue << digit) ^ 1023);
            } else {
                markBits |= (pinValue << digit);
            }
        } else if (keyCode == rightKeyCode) {
            if (markBits != 0) {
                returnScreenSaved = screenState;
                if (isProfile20) {
                    logic.resumeGame();
                } else {
                    logic.prepareThrow();
                    screenState = 500;
                }
                logic.screenMode = 100;
                // returnTarget 329 makes the left soft key during play come back to this screen.
                returnTarget = 329;
            }
        } else if (keyCode == leftKeyCode) {
            markBits = 0;
            returnScreenSaved = 0;
            screenState = 328;
        }
    }

    /**
     * Options screen keys. Rows 0 and 1 toggle sound and release step, row 2 cycles the lane
     * condition, and the left soft key applies and saves. LEFT and RIGHT arrive unmapped because
     * 360 is excluded from the remap.
     */
    private void handleOptionKeys(int keyCode, int action) {
        switch (action) {
            case UP:
                if (cursor > 0) {
                    cursor--;
                }
                scrollUp();
                break;
            case LEFT: case RIGHT:
                // Rows 0 and 1 are stored at the same index in options, so the cursor indexes them
                // directly.
                if (cursor < 2) {
                    if (options[cursor] == 1) {
                        options[cursor] = 0;
                    } else {
                        options[cursor] = 1;
                    }
                } else {
                    if(action == LEFT){
                        optionCounter--;
                        if(optionCounter < 0){
                            optionCounter = 2;
                        }
                    }else{
                        optionCounter++;
                    }
                    optionCounter = optionCounter % 3;
                    switch(optionCounter){
                                case 0:options[2] = 12;
                                    break;
                                case 1:options[2] = 6;
                                    break;
                                case 2:options[2] = 0;
                                    break;
                            }
                }
                break;
            case DOWN:
                if (cursor < 2) {
                    cursor++;
                }
                scrollDown();
                break;
            default:
                // Leaving applies options[0] to soundEnabled, writes OPT, and returns to the
                // OPTIONS row.
                if (keyCode == leftKeyCode) {
                    if (options[0] == 1) {
                        soundEnabled = true;
                    } else {
                        soundEnabled = false;
                    }
                    saveOptions();
                    cursor = 4;
                    screenState = 300;
                }
                break;
        }
    }

    /**
     * Tournament mode menu. Rows 0, 1 and 2 open the grade menu 321, the tier menu 324 and the
     * training screen 328; FIRE and the right soft key do the same thing.
     */
    private void handleTournamentKeys(int keyCode, int action) {
        // A digit key whose offset from KEY_NUM1 is 0..2 selects that row and acts as FIRE.
        int shortcut = keyCode - KEY_NUM1;
        if (shortcut >= 0 && shortcut <= 2) {
            action = FIRE;
            cursor = shortcut;
        }
        switch (action) {
            case UP:
                if (cursor > 0) {
                    cursor--;
                }
                scrollUp();
                break;
            case DOWN:
                if (cursor < 2) {
                    cursor++;
                }
                scrollDown();
                break;
            case FIRE:
                if (cursor == 0) {
                    screenState = 321;
                } else if (cursor == 1) {
                    screenState = 324;
                } else if (cursor == 2) {
                    // The training screen's current values are saved so that its left soft key can
                    // put them back.
                    savedOptions[0] = options[1];
                    savedOptions[1] = options[2];
                    screenState = 328;
                }
                cursor = 0;
                break;
            default:
                if (keyCode == rightKeyCode) {
                    if (cursor == 0) {
                        screenState = 321;
                    } else if (cursor == 1) {
                        screenState = 324;
                    } else if (cursor == 2) {
                        savedOptions[0] = options[1];
                        savedOptions[1] = options[2];
                        screenState = 328;
                    }
                    cursor = 0;
                } else if (keyCode == leftKeyCode) {
                    // Returns to the main menu on the TOURNAMENT MODE row.
                    screenState = 300;
                    cursor = 1;
                }
                break;
        }
    }

    /**
     * Shared by the grade menu 321 and the tier menu 324. Row 0 is the player card, and rows 1..3
     * pick a grade or tier, which opens the entry screen 322 with hasLicence and selectedRank set.
     */
    private void handleRankMenuKeys(int keyCode, int action) {
        switch (action) {
            case UP:
                if (cursor > 0) {
                    cursor--;
                }
                scrollUp();
                break;
            case DOWN:
                if (cursor < 3) {
                    cursor++;
                }
                scrollDown();
                break;
            case FIRE:
                // Row 0 opens the character sheet so the player can switch profiles; the sheet
                // returns to whichever menu opened it.
                if (cursor == 0) {
                    loadThreeProfiles();
                    if (screenState == 321) {
                        returnTarget = 321;
                    } else {
                        returnTarget = 324;
                    }
                    cursor = 0;
                    screenState = 350;
                    break;
                }
                if (cursor < 4) {
                    hasLicence = false;
                    if (cursor == 1) {
                        // Bit 0 of profileLicences goes with cursor 1 (selectedRank 2, threshold
                        // 100), bit 1 with cursor 2 (selectedRank 1, 150) and bit 2 with cursor 3
                        // (selectedRank 0, 200). hasLicence records whether that bit is
                        // already set.
                        if (profileLicences % 2 == 1) {
                            hasLicence = true;
                        }
                        selectedRank = 2;
                    } else if (cursor == 2) {
                        if ((profileLicences >> 1) % 2 == 1) {
                            hasLicence = true;
                        }
                        selectedRank = 1;
                    } else if (cursor == 3) {
                        if ((profileLicences >> 2) % 2 == 1) {
                            hasLicence = true;
                        }
                        selectedRank = 0;
                    } else {
                        selectedRank = 4;
                    }
                    // The character sheet may have loaded another slot into the shared roll
                    // orders; the active slot's are read back before a run uses or saves them.
                    loadProfileSlot(activeSlot);
                    // The entry screen reads this value to know which menu it serves and where to
                    // go back.
                    returnScreenSaved = screenState;
                    screenState = 322;
                }
                break;
            default:
                // The default branch runs for any other key: it resets cursor, selectedRank and
                // returnScreenSaved, and only the left soft key changes the screen.
                if (keyCode == leftKeyCode) {
                    screenState = 320;
                }
                cursor = 0;
                selectedRank = 0;
                returnScreenSaved = 0;
                break;
        }
    }

    /**
     * Entry screen keys. On the grade path, row 0 starts the test when the licence is missing. On
     * the tier path, rows 0, 1 and 2 continue a run, start a new one, or go back.
     */
    private void handleEntryKeys(int keyCode, int action) {
        switch (action) {
            case UP:
                if (choiceIndex > 0) {
                    choiceIndex--;
                }
                break;
            case DOWN:
                // The grade panel has rows 0..1, and the tier choice menu has rows 0..2.
                if (returnScreenSaved == 321) {
                    if (choiceIndex < 1) {
                        choiceIndex++;
                    }
                } else if (returnScreenSaved == 324) {
                    if (choiceIndex < 2) {
                        choiceIndex++;
                    }
                }
                break;
            case FIRE:
                if (returnScreenSaved == 321) {
                    returnTarget = 321;
                    // The test starts only when the grade's bit is clear. With the bit set, or on
                    // row 1, FIRE returns to the grade menu.
                    if (choiceIndex == 0 && !hasLicence) {
                        if (isProfile20) {
                            logic.resumeGame();
                        } else {
                            logic.prepareThrow();
                            screenState = 500;
                        }
                        // screenMode 100 with returnTarget 321 makes applyRollResult compare
                        // playerScore with gradeThresholds[selectedRank].
                        logic.screenMode = 100;
                        break;
                    }
                    screenState = returnScreenSaved;
                } else if (returnScreenSaved == 324) {
                    // On the rank screen a clear bit forces selectedRank 4, which returns to the
                    // menu. With the bit set and no run in progress, noRunToContinue forces a new
                    // challenge.
                    if (!hasLicence) {
                        selectedRank = 4;
                    }
                    if (noRunToContinue) {
                        choiceIndex = 1;
                    }
                    if (selectedRank > 3) {
                        screenState = returnScreenSaved;
                    } else if (choiceIndex == 0) {
                        // selectedRank 0, 1 and 2 map to slots A, B and C (dispatchSlot 0, 1, 2).
                        if (selectedRank == 0) {
                            // The run resumes at the round stored in the tier's count. Example:
                            // crownCountB 2 continues tier B against the bowler in slotOrderB[2].
                            dispatchBowler = crownCountA;
                            dispatchSlot = 0;
                        } else if (selectedRank == 1) {
                            dispatchBowler = crownCountB;
                            dispatchSlot = 1;
                        } else if (selectedRank == 2) {
                            dispatchBowler = crownCountC;
                            dispatchSlot = 2;
                        }
                        selectBowler(dispatchSlot, dispatchBowler);
                        screenState = 326;
                    } else if (choiceIndex == 1) {
                        // A new run resets the tier and saves it before the first match.
                        startRoll();
                    } else if (choiceIndex == 2) {
                        screenState = returnScreenSaved;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Match confirm screen. FIRE or the right soft key starts the match against the computer
     * bowler, the left soft key returns to the tier menu, and other keys do nothing.
     */
    private void handleConfirmKeys(int keyCode, int action) {
        if (keyCode != rightKeyCode && action != FIRE) {
            if (keyCode == leftKeyCode) {
                screenState = 324;
            }
        } else {
            if (isProfile20) {
                logic.resumeGame();
            } else {
                logic.prepareThrow();
                screenState = 500;
            }
            logic.computerTurn = true;
            logic.screenMode = 101;
            // returnTarget 324 makes applyRollResult compare the scores and show the result screen
            // 327.
            returnTarget = 324;
        }
    }

    /**
     * Adds the roll to the running total of the slot chosen by dispatchSlot and keeps the best
     * total as the maximum seen. A fourth win (dispatchBowler 4) or a loss ends the run by
     * clearing its flag. Only the fourth win sets the level to 60, which levelLabel and
     * drawSlotBox treat as the finished tournament. Otherwise the level is raised to the round
     * reached (dispatchBowler, as drawConfirmDialog titles it) when it is lower.
     */
    private void applyScoreToFrame() {
        if (dispatchSlot == 0) {
            // Example: a running total of 180 plus a score of 150 gives 330; a best of 300 becomes
            // 330, while a best of 400 stays 400.
            frameTotalA += playerScore;
            bestTotalA = (frameTotalA > bestTotalA ? frameTotalA : bestTotalA);
            crownCountA = dispatchBowler;
            if (dispatchBowler == 4 || scoreCompare == 2) {
                crownFlagA = 0;
                // The finished run's roll order is reset to -1 entries.
                clearRolls(dispatchSlot);
                if (scoreCompare != 2) {
                    levelA = 60;
                }
            }
            // Example: the first win makes dispatchBowler 1, which raises a level of -1 or 0 to 1;
            // a finished level of 60 is left alone.
            if (levelA != 60 && levelA < dispatchBowler) {
                levelA = dispatchBowler;
            }
        } else if (dispatchSlot == 1) {
            frameTotalB += playerScore;
            bestTotalB = (frameTotalB > bestTotalB ? frameTotalB : bestTotalB);
            crownCountB = dispatchBowler;
            if (dispatchBowler == 4 || scoreCompare == 2) {
                crownFlagB = 0;
                if (scoreCompare != 2) {
                    levelB = 60;
                }
            }
            if (levelB != 60 && levelB < dispatchBowler) {
                levelB = dispatchBowler;
            }
        } else if (dispatchSlot == 2) {
            frameTotalC += playerScore;
            bestTotalC = (frameTotalC > bestTotalC ? frameTotalC : bestTotalC);
            crownCountC = dispatchBowler;
            if (dispatchBowler == 4 || scoreCompare == 2) {
                crownFlagC = 0;
                if (scoreCompare != 2) {
                    levelC = 60;
                }
            }
            if (levelC != 60 && levelC < dispatchBowler) {
                levelC = dispatchBowler;
            }
        }
    }

    /**
     * Marks a tier's roll order as empty by putting -1 in all four entries.
     */
    private void clearRolls(int slot) {
        if (slot == 0) {
            for (int x = 0; x <= 3; x++) {
                slotOrderA[x] = -1;
            }
        } else if (slot == 1) {
            for (int x = 0; x <= 3; x++) {
                slotOrderB[x] = -1;
            }
        } else if (slot == 2) {
            for (int x = 0; x <= 3; x++) {
                slotOrderC[x] = -1;
            }
        }
    }

    /**
     * Loads the opponent at index of the slot's roll order; that order has to hold a row at that
     * position.
     */
    private void selectBowler(int slot, int index) {
        loadBowlerStats(slot, index);
    }

    /**
     * For slot 0, 1 or 2, fills the tier's roll order with its four bowlerSetup rows (A 8..11, B
     * 4..7, C 0..3) and applies four random swaps, so the result is a permutation of those rows.
     * values refers to the field array itself, so the writes land in the tier's order.
     */
    private void shuffleRollOrder(int slot) {
        int offset = 0;
        byte[] values = {-1, -1, -1, -1};
        int rand1;
        int rand2;
        if (slot == 2) {
            offset = 0;
            values = slotOrderC;
        } else if (slot == 1) {
            offset = 4;
            values = slotOrderB;
        } else if (slot == 0) {
            offset = 8;
            values = slotOrderA;
        }
        for (int x = 0; x <= 3; x++) {
            values[x] = (byte) (x + offset);
        }
        for (int x = 0; x <= 3; x++) {
            // nextInt() % 4 lies in -3..3, so negating a negative result gives an index in 0..3. A
            // swap of an index with itself leaves the order unchanged.
            rand1 = logic.random.nextInt() % 4;
            if (rand1 < 0) {
                rand1 *= -1;
            }
            rand2 = logic.random.nextInt() % 4;
            if (rand2 < 0) {
                rand2 *= -1;
            }
            byte temp = values[rand1];
            values[rand1] = values[rand2];
            values[rand2] = temp;
        }
    }

    /**
     * Sets the opponent fields from the tier's roll-order entry at index. That entry is a
     * bowlerSetup row, and column 1 of the row picks the name, face and base skills. The entry
     * must be a row 0..11, since a -1 entry makes the table read throw. This method gives every
     * computer bowler ball 1.
     */
    private void loadBowlerStats(int slot, int index) {
        byte lookup = -1;
        if (slot == 0) {
            lookup = slotOrderA[index];
        } else if (slot == 1) {
            lookup = slotOrderB[index];
        } else if (slot == 2) {
            lookup = slotOrderC[index];
        }
        bowlerFace = avatarOrder[bowlerSetup[lookup][0]];
        bowlerName = playerNames[bowlerSetup[lookup][1]];
        bowlerFace = avatarOrder[bowlerSetup[lookup][1]];
        bowlerSkillA = baseStrength[bowlerSetup[lookup][1]];
        bowlerSkillB = baseSpin[bowlerSetup[lookup][1]];
        bowlerSkillC = baseAccuracy[bowlerSetup[lookup][1]];
        bowlerBall = 1;
    }

    /**
     * Starts a new run for the chosen tier: a zero total, flag 1, count 0 and a fresh roll order.
     * It then loads the first opponent, saves the active record and shows the confirm screen.
     */
    private void startRoll() {
        if (selectedRank == 0) {
            dispatchSlot = 0;
            frameTotalA = 0;
            // A flag of 1 marks a run in progress; drawEntryScreen offers to continue only while
            // it is 1.
            crownFlagA = 1;
            crownCountA = 0;
            shuffleRollOrder(0);
        } else if (selectedRank == 1) {
            dispatchSlot = 1;
            frameTotalB = 0;
            crownFlagB = 1;
            crownCountB = 0;
            shuffleRollOrder(1);
        } else if (selectedRank == 2) {
            dispatchSlot = 2;
            frameTotalC = 0;
            crownFlagC = 1;
            crownCountC = 0;
            shuffleRollOrder(2);
        }
        dispatchBowler = 0;
        selectBowler(dispatchSlot, dispatchBowler);
        // Saving here puts flag 1 and the new order into the record, which the entry screen's
        // continue choice relies on after a reload.
        writeProfileRecord(activeSlot);
        screenState = 326;
    }

    /**
     * Installs the default profile and clears activeSlot; tier data is left as it was. Face -1
     * draws the placeholder image.
     */
    private void resetProfile() {
        activeSlot = -1;
        profileName = LanguageMenu.texts[24];
        profileFace = -1;
        profileSkillA = 80;
        profileSkillB = 60;
        profileSkillC = 80;
        profileBall = 1;
        profileLicences = 0;
    }

    /**
     * Makes the first stored slot in the caches active, records it in PDL, and loads it into the
     * active fields. The caches have to be current, so callers run loadThreeProfiles or update the
     * cached name before calling this.
     */
    private void initProfileFromSlot() {
        // Empty slots hold the literal "" set by loadProfileSlot or deleteProfileSlot, so this
        // reference test skips them.
        if (playerNameA != "") {
            activeSlot = 0;
        } else if (playerNameB != "") {
            activeSlot = 1;
        } else if (playerNameC != "") {
            activeSlot = 2;
        } else {
            resetProfile();
        }
        saveProfile();
        loadProfileSlot(activeSlot);
        copyProfileToFields();
    }

    /**
     * Chooses the battle opponent: the first stored slot other than the active one, or a default
     * opponent with resetProfile's values and no slot. Example: with slot 0 active and slots 0 and
     * 2 stored, it picks slot 2.
     */
    private void selectNextProfile() {
        int candidate = -1;
        loadThreeProfiles();
        if (playerNameA != "" && activeSlot != 0) {
            candidate = 0;
        } else if (playerNameB != "" && activeSlot != 1) {
            candidate = 1;
        } else if (playerNameC != "" && activeSlot != 2) {
            candidate = 2;
        }
        if (candidate == -1) {
            bowlerName = LanguageMenu.texts[24];
            bowlerFace = -1;
            bowlerSkillA = 80;
            bowlerSkillB = 60;
            bowlerSkillC = 80;
            bowlerBall = 1;
            opponentSlot = -1;
        } else {
            loadProfileSlot(candidate);
            bowlerFace = editFace;
            bowlerName = editName;
            bowlerSkillA = editSkillA;
            bowlerSkillB = editSkillB;
            bowlerSkillC = editSkillC;
            bowlerBall = editBall;
            opponentSlot = candidate;
        }
    }

    /**
     * Releasing the key that was pressed last locks the aim in the scene. lastKey holds the
     * remapped code, which is the original code during play.
     */
    public void keyReleased(int keyCode) {
        if (lastKey == keyCode) {
            logic.aimLocked = true;
        }
    }

    /**
     * Copies the finished frame, centred, onto the canvas and wakes the run thread from
     * waitForPaint. Because it synchronizes on the canvas, paint waits while run is drawing a
     * frame inside its synchronized block.
     */
    public synchronized void paint(Graphics g) { // 渲染界面
        g.drawImage(bufferImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        try {
            this.notify();
        } catch (Exception ex) {
        }
    }

    public void sleepMillis(long millis) { // 延时
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
        }
    }

    /**
     * Frame loop. While paused it keeps drawing the pause message outside the lock; otherwise it
     * draws the current screen under the canvas lock, waits for paint, and sleeps so frames start
     * about 100 ms apart.
     */
    public void run() { // 主循环
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        int pauseTex1 = 70;
        int pauseTex2 = 90;
        lastFrameMillis = System.currentTimeMillis();
        while (running) {
            // Redraws and repaints without sleeping until a key clears pausedFlag.
            while (pausedFlag) {
                buffer.setClip(0, 0, screenWidth, screenHeight);
                buffer.setColor(0xffffff);
                buffer.fillRect(0, 0, screenWidth, screenHeight);
                buffer.setColor(0x000000);
                buffer.drawString(LanguageMenu.texts[25], (screenWidth >> 1), pauseTex1, Graphics.HCENTER | Graphics.TOP);
                buffer.drawString(LanguageMenu.texts[26], (screenWidth >> 1), pauseTex2, Graphics.HCENTER | Graphics.TOP);
                repaint();
                serviceRepaints();
                Thread.yield();
            }
            // Drawing and waiting happen under the canvas lock, which paint also takes.
            synchronized (this) {
                switch (screenState) {
                    case 0:
                        // The opening sound starts once, on the first frame more than 500 ms after
                        // startGame.
                        if (!logic.openingStarted && (lastFrameMillis - lastTickMillis > 500L)) {
                            lastTickMillis = 0L;
                            logic.openingStarted = true;
                            playSound("opening");
                        }
                        drawIntro();
                        break;
                    case 300:
                        drawMainMenu();
                        break;
                    case 320:
                        drawTournamentMenu();
                        break;
                    case 321:
                        drawRankMenu();
                        break;
                    case 322:
                        drawEntryScreen();
                        break;
                    case 324:
                        drawRankMenu();
                        break;
                    case 326:
                        drawConfirmDialog();
                        break;
                    case 327:
                        drawMatchResult();
                        break;
                    case 328:
                        drawTrainingMenu();
                        break;
                    case 329:
                        drawLaneView();
                        break;
                    case 341:
                        drawBattleMenu();
                        break;
                    case 350:
                        drawBowlerSlots();
                        break;
                    case 351:
                        drawProfileMenu();
                        break;
                    case 352:
                        drawBowlerStats();
                        break;
                    case 353:
                        drawDeleteConfirm();
                        break;
                    case 354:
                        drawNewProfile();
                        break;
                    case 355:
                        drawFacePicker();
                        break;
                    case 356:
                        drawNameEntry();
                        break;
                    case 357:
                        drawSliderPanel();
                        break;
                    case 358:
                        drawBallPicker();
                        break;
                    case 360:
                        drawOptionsMenu();
                        break;
                    case 380:
                        drawHelpMenu();
                        break;
                    case 381:
                        drawHelpText();
                        break;
                    case 500:
                        // During play the scene runs its own frame update.
                        logic.updateState(); // 更新游戏状态
                        break;
                    case 1:
                        // Staged loading: one tickLoader step per frame, followed by the bar.
                        if (tickLoader()) {
                            drawLoadingBar();
                        }
                        break;
                    case 700:
                        drawDeletedNotice();
                        break;
                    case 701:
                        drawSelectedNotice();
                        break;
                    case 702:
                        drawIncompleteNotice();
                        break;
                    case 703:
                        drawSavedNotice();
                        break;
                    case 704:
                        drawNoProfileNotice();
                        break;
                    case 705:
                        drawCheckBox();
                        break;
                    case 706:
                        drawPassedBox();
                        break;
                    case 707:
                        drawFailedBox();
                        break;
                    case 708:
                        drawLostBox();
                        break;
                    case 709:
                        drawWonBox();
                        break;
                    case 2:
                        // State 2 hands loading steps to the scene in the same way.
                        if (logic.loadStep()) {
                            drawLoadingBar();
                        }
                        break;
                    case 710:
                        drawDeleteRefusedNotice();
                        break;
                    case 711:
                        drawRematchBox();
                        break;
                    case 712:
                        drawTakenNotice();
                        break;
                    default:
                        break;
                }
                // The condition equals isProfile20 || screenState != 3, so only the synchronous
                // load with isProfile20 false skips the wait; during that load drawLoadingBar
                // repaints on its own.
                if (screenState != 3 && !isProfile20 || isProfile20) {
                    waitForPaint();
                    long lastMillis = System.currentTimeMillis();
                    // Sleeps whatever is left of 100 ms since the planned frame start. Example: a
                    // frame that started on time and took 30 ms sleeps 70 ms, and one that overran
                    // sleeps 1 ms. The sleep happens inside the lock.
                    long delay = 100L - lastMillis + lastFrameMillis;
                    if (delay < 1L) {
                        delay = 1L;
                    }
                    lastFrameMillis = lastMillis + delay;
                    sleepMillis(delay);
                }
            }
        }
    }
    /**
     * Result box for a tournament match, worded from scoreCompare, with the button that
     * drawTextBox adds; keyPressed case 327 answers it.
     */
    private void drawMatchResult(){
        String message="   ";
        int boxWidth=100;
        int boxHeight=28;
        int boxX=(screenWidth-boxWidth)/2;
        int boxY=(screenHeight-boxHeight)/2;
        int fillColor=4343106;
        drawTiledBackground();
        if(scoreCompare == 0){
            message+=LanguageMenu.texts[27];
        }else if(scoreCompare == 1){
            message+=" "+LanguageMenu.texts[28];
        }else if(scoreCompare == 2){
            message+=LanguageMenu.texts[29];
        }
        drawTextBox(message, boxX, boxY, boxWidth, boxHeight, fillColor, true);
    }
    /**
     * Requests a full repaint and waits for paint's notify. It must be called while holding the
     * canvas lock, as run does; otherwise wait throws, and the exception is only logged.
     */
    private void waitForPaint(){
        repaint(0,0,screenWidth,screenHeight);
        try{
            wait();
        }catch(Exception ex){
            System.out.println(" Exception at waitThread(): "+ex.toString());
        }
    }
    /**
     * Draws one digit from a strip of 6-pixel cells by clipping a 6 by 5 window at x and shifting
     * the strip left by digit * 6. Colors 1, 2 and 0 pick the white, gray and black strips, and
     * any other value draws nothing. Example: digit 3 places the strip at x - 18.
     */
    void drawDigit(int digit,int x,int y,byte color){
		buffer.setClip(x,y,6,5);
		if(color == 1){
		buffer.drawImage(digitWhite,x-digit*6,y,Graphics.TOP|Graphics.LEFT);
		}else if(color == 2){
		buffer.drawImage(digitGray,x-digit*6,y,Graphics.TOP|Graphics.LEFT);
		}else if(color == 0){
		buffer.drawImage(digitBlack,x-digit*6,y,Graphics.TOP|Graphics.LEFT);
		}
	}
	/**
	 * Draws a non-negative number right-aligned: x is the right edge, and digits go from least
	 * significant leftward, 7 pixels apart. The do loop prints 0 as a single digit. Example: 125
	 * at x 138 puts 5 at 132, 2 at 125 and 1 at 118.
	 */
	private void drawNumber(int num,int x,int y,byte color){
		x -= 6;
		do{
			drawDigit(num % 10,x,y,color);
			num /= 10;
			x -= 7;
		}while(num > 0);
	}
    /**
     * Intro frame: the title image, the bottom banner centred 4 pixels above the bottom edge, and
     * a key prompt that toggles every fifth frame.
     */
    private void drawIntro() {
        int x=0;
        int y=0;
        buffer.setClip(x, y, screenWidth, screenHeight);
        buffer.setColor(0);
        buffer.fillRect(0, 0, screenWidth, screenHeight);
        buffer.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
        buffer.drawImage(titleBottom, x + (screenWidth - titleBottom.getWidth()) / 2,
                y + screenHeight - titleBottom.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
        if (animCounter % 5 == 0) {
            blinkOn = !blinkOn;
        }
        animCounter++;
        if (blinkOn) {
            // When the prompt text is not the literal English one, the selected language's label
            // is drawn in the bitmap font on a black box 6 pixels wide per character; otherwise
            // the prompt image is used.
            if (!LanguageMenu.texts[25].equals("Press any key")) {
                buffer.setColor(0);
                buffer.fillRect(x + (screenWidth - pressImage.getWidth()) / 2 - 3, y + 148,
                        (LanguageMenu.pressKeyLabels[game.selectLanguage.selectedIndex].length() * 6), 9);
                drawText(LanguageMenu.pressKeyLabels[game.selectLanguage.selectedIndex], x + (screenWidth - pressImage.getWidth()) / 2, y + 150);
            } else {
                buffer.drawImage(pressImage, x + (screenWidth - pressImage.getWidth()) / 2, y + 160,
                        Graphics.TOP | Graphics.LEFT);
            }
            buffer.setClip(0, 0, screenWidth, screenHeight);
        }
    }
    /**
     * Draws one character from the bitmap fonts. Digits go through logic.drawDigits, letters come
     * from a strip of 6-pixel cells in A..Z order, and a fixed set of punctuation marks comes from
     * specialFont; anything else, such as a space, draws nothing.
     */
    private void drawChar(int character, int x, int y, byte color) {
        // Codes 48..57 are digits, and codes 65 and up are treated as letters; codes 47 and below
        // and 58..64 take the punctuation branch.
        if ((character > 47) && ((character > 64) || (character < 58))) {
            if ((character >= '0') && (character <= '9')) {
                logic.drawDigits(character - '0', x + 5, y, color);
            } else {
                // Lower case is drawn as upper case, since 'a' minus 32 is 'A'. Example: 'c'
                // becomes 'C', cell 2, drawn with the strip at x - 12.
                if (character >= 'a') {
                    character -= 32;
                }
                buffer.setClip(x, y, 6, 6);
                if (color == 1) {
                    buffer.drawImage(whiteFont, x - (character - 65) * 6, y, Graphics.TOP | Graphics.LEFT);
                } else if (color == 0) {
                    buffer.drawImage(blackFont, x - (character - 65) * 6, y, Graphics.TOP | Graphics.LEFT);
                } else if (color == 2) {
                    buffer.drawImage(grayFont, x - (character - 65) * 6, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            // Each punctuation mark has a fixed offset in specialFont; for '%', '-', '.' and '/'
            // the color selects a different cell.
            buffer.setClip(x, y, 6, 6);
            if (character == 37) {
                if (color == 0) {
                    buffer.drawImage(specialFont, x - 18, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    buffer.drawImage(specialFont, x - 12, y, Graphics.TOP | Graphics.LEFT);
                }
            } else if (character == 45) {
                if (color == 0) {
                    buffer.drawImage(specialFont, x - 6, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    buffer.drawImage(specialFont, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else if (character == 46) {
                if (color == 0) {
                    buffer.drawImage(specialFont, x - 36, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    buffer.drawImage(specialFont, x - 42, y, Graphics.TOP | Graphics.LEFT);
                }
            } else if (character == 47) {
                if (color == 0) {
                    buffer.drawImage(specialFont, x - 24, y, Graphics.TOP | Graphics.LEFT);
                } else if (color == 2) {
                    buffer.drawImage(specialFont, x - 78, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    buffer.drawImage(specialFont, x - 30, y, Graphics.TOP | Graphics.LEFT);
                }
            } else if (character == 63) {
                buffer.drawImage(specialFont, x - 48, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 44) {
                buffer.drawImage(specialFont, x - 54, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 60) {
                buffer.drawImage(specialFont, x - 60, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 62) {
                buffer.drawImage(specialFont, x - 66, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 58) {
                buffer.drawImage(specialFont, x - 72, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 40) {
                buffer.drawImage(specialFont, x - 84, y, Graphics.TOP | Graphics.LEFT);
            } else if (character == 41) {
                buffer.drawImage(specialFont, x - 90, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    void drawText(String text, int x, int y) {
        drawTextStyled(text, x, y, (byte)1);
    }

    /**
     * Draws a string left to right, 6 pixels per character and 3 per space, so the length * 6
     * width estimates used elsewhere match only text without spaces.
     */
    void drawTextStyled(String text, int x, int y, byte color) {
        int cx = x;
        int cy = y;
        for (int i = 0; i <= text.length() - 1; i++) {
            drawChar(text.charAt(i), cx, cy, color);
            if (text.charAt(i) != ' ') {
                cx += 6;
            } else {
                cx += 3;
            }
        }
    }
    private void requestPause(){
		pausedFlag = true;
	}
    /**
     * The platform calls this when the canvas leaves the screen. showNotify does nothing, so the
     * game stays paused until the next key press.
     */
    public void hideNotify(){
		requestPause();
	}
    public void showNotify(){
	}
    private void drawArrow(Graphics gc,int direction,int x,int y){
		drawArrowColored(gc,direction,x,y,16711680);
	}
	/**
	 * Draws a small solid triangle from lines whose span grows by 2 pixels each step. Directions 0
	 * and 1 draw vertical lines stepping right or left, which gives arrows pointing left and
	 * right; directions 2 and 3 draw horizontal lines stepping down or up, which gives arrows
	 * pointing up and down.
	 */
	private void drawArrowColored(Graphics gc,int direction,int x,int y,int color){
	int stepX = 0;
	int stepY = 0;
	int deltaX = 0;
	int deltaY = 0;
	gc.setColor(color);
	gc.setClip(x - 4,y - 4,x + 4,y + 4);
	int moveX;
	int moveY;
	if(direction == 0){
		deltaY = -1;
		stepY = 2;
		moveX = 1;
		moveY = -1;
		x++;
		y += 4;
	}else if(direction == 1){
		deltaY = -1;
		stepY = 2;
		moveX = -1;
		moveY = -1;
		x += 6;
		y += 4;
	}else if(direction == 2){
		deltaX = -1;
		stepX = 2;
		moveX = -1;
		moveY = 1;
		y++;
		x += 4;
	}else{
		deltaX = -1;
		stepX = 2;
		moveX = -1;
		moveY = -1;
		y += 6;
		x += 4;
	}
	for(int i = 0;i<4;i++){
		x += moveX;
		y += moveY;
		deltaX += stepX;
		deltaY += stepY;
		gc.drawLine(x,y,x + deltaX,y + deltaY);
	}
	gc.drawLine(x,y,x + deltaX,y + deltaY);
	}
	/**
	 * Starts a backward roll of the spinner ball unless one is already running; the ball restarts
	 * from frame 1.
	 */
	void scrollUp(){
		if(!scrollUpFlag){
			scrollFrame = 1;
			scrollUpFlag = true;
			scrollDownFlag = false;
		}
	}
	/**
	 * Starts a forward roll of the spinner ball unless one is already running; the ball restarts
	 * from frame 1.
	 */
	void scrollDown(){
		if(!scrollDownFlag){
			scrollFrame = 1;
			scrollDownFlag = true;
			scrollUpFlag = false;
		}
	}
    /**
     * Draws the current ball frame in a 10 by 10 clip and advances the roll on every second call.
     * Down runs frames 1, 2, 3, 0, 1 and up runs 1, 0, 3, 2, 1; each stops when back on frame 1,
     * so one key press gives one full turn.
     */
    private void drawSpinner(int x,int y){
	int ox = x - 10 * this.scrollFrame;
	buffer.setClip(x,y,10,10);
	buffer.drawImage(ballImage,ox,y,Graphics.TOP | Graphics.LEFT);
	if(spinnerCount == 1){
		if(scrollDownFlag){
			scrollFrame++;
			if(scrollFrame == 4){
				scrollFrame = 0;
			}else if(scrollFrame == 1){
				scrollDownFlag = false;
			}
		}else if(scrollUpFlag){
			scrollFrame--;
			if(scrollFrame == -1){
				scrollFrame = 3;
			}else if(scrollFrame == 1){
				scrollUpFlag = false;
			}
		}
		spinnerCount = 0;
	}else{
		spinnerCount++;
	}
	}
    /**
     * Selection marker for a menu row: the moving lane stripe from the screen edge to just before
     * the spinner, the stripe again right of the text, and the spinner ball 15 pixels left of x.
     */
    private void drawScrollBar(int x,int y,int width){
		int x1 = x;
		int y1 = y + 2;
		int w = width;
		buffer.setClip(0,y1,x1 - 15,1);
		buffer.drawImage(laneStripe,scrollOffset + 0,y1,Graphics.TOP | Graphics.LEFT);
		buffer.setClip(x1 + w + 4,y1,screenWidth,1);
		buffer.drawImage(laneStripe,scrollOffset + 0,y1,Graphics.TOP | Graphics.LEFT);
		scrollOffset++;
		if(scrollOffset > 0){
			scrollOffset = -5;
		}
		drawSpinner(x1 - 15,y1 - 4);
	}
	/**
	 * Draws the two bands of decoImage: its top 12 rows at y, and its next 12 rows starting at y +
	 * height, framing a block height pixels tall.
	 */
	private void drawBandedRow(int x,int y,int height){
		buffer.setClip(x,y,116,12);
		buffer.drawImage(decoImage,x,y,Graphics.TOP | Graphics.LEFT);
		buffer.setClip(x,y + height,116,12);
		buffer.drawImage(decoImage,x,y + height - 12,Graphics.TOP | Graphics.LEFT);
	}
    private void drawTitleScreen(String text){
		drawHeader(text,0);
	}
    /**
     * Clears the frame to black and draws the two background images. A footer bar with s1 is added
     * at y topheight unless s1 is the literal "".
     */
    private void drawHeader(String s1,int topheight){
		int x = 0;
		int y1 = 20;
		buffer.setClip(0,0,screenWidth,screenHeight);
		buffer.setColor(0);
		buffer.fillRect(0,0,screenWidth,screenHeight);
		buffer.drawImage(backtopImage,screenWidth / 2,y1,Graphics.HCENTER | Graphics.TOP);
		buffer.drawImage(backbottomImage,x,y1 + 75 + 17,Graphics.TOP | Graphics.LEFT);
		if(s1 != ""){
			drawFooterBar(s1,topheight);
		}
	}
    /**
     * Bar 112 pixels wide at x 32 with the text centred at 6 pixels per character. Example: a
     * 4-letter title starts at 32 + (112 - 24) / 2 = 76.
     */
    private void drawFooterBar(String footer,int startOffset){
		int x = 32;
		int y = startOffset;
		int w = 112;
		buffer.setClip(x,y,w,10);
		buffer.setColor(8989998);
		buffer.fillRect(x,y,w,10);
		drawTextStyled(footer,x + (w - footer.length() * 6) / 2,y + 2,(byte) 1);
	}
    private void drawMenu(String[] items,int x,int y,int selected,int first){
		drawMenuItems(items,x,y,12,selected,first);
	}
    /**
     * Draws list entries spacing pixels apart. Entry k is numbered first + k and compared with
     * selected, so with first 1 a cursor of 1 highlights list[0]. The highlighted entry is drawn
     * white with the scroll marker, the others gray.
     */
    private void drawMenuItems(String[] list,int x,int y,int spacing,int selected,int first){
		int cx = x;
		int cy = y;
		for(int i = first;i <= first + list.length - 1;i++){
			String txt = list[i - first];
			if(selected == i){
				drawTextStyled(txt,cx,cy,(byte) 1);
				drawScrollBar(cx,cy,txt.length() * 6 + 5);
			}else{
				drawTextStyled(txt,cx,cy,(byte) 2);
			}
			cy += spacing;
		}
	}
	/**
	 * Main menu: seven rows 12 pixels apart from y 98, between the decorative bands.
	 */
	private void drawMainMenu(){
		int x = 0;
	    int y = 0;
		drawTitleScreen("");
		drawBandedRow(x + 28,y + 78,105);
		drawMenu(menuItems,x + 40,y + 98,cursor,0);
	}
	/**
	 * Draws a 32 by 32 face; -1 selects the placeholder image 6.
	 */
	void drawCharacter(int charIndex,int x,int y){
		buffer.setClip(x,y,32,32);
		if(charIndex == -1){
			buffer.drawImage(characterImages[6],x,y,Graphics.TOP | Graphics.LEFT);
		}else{
			buffer.drawImage(characterImages[charIndex],x,y,Graphics.TOP | Graphics.LEFT);
		}
	}
	/**
	 * Card for the active profile, drawn with the active flag off.
	 */
	private void drawPlayerCard(int type,int x,int y,int width,int height,boolean selected){
		drawPlayerCardFull(type,x,y,width,height,selected,false,profileName,profileFace,profileSkillA,profileSkillB,profileSkillC,profileBall);
	}
	private void drawPlayerCardSlot(int type,int x,int y,int width,int height,boolean selected,String name,int face,int skillA,int skillB,int skillC,byte ball){
		drawPlayerCardFull(type,x,y,width,height,selected,false,name,face,skillA,skillB,skillC,ball);
	}
	/**
	 * Draws a profile card. Type 0 is compact, with face, name and three skill bars, plus a moving
	 * stripe and side marks when selected. Type 1 is taller and adds the joystick icon, lit when
	 * active, and the ball name. Other types draw nothing.
	 */
	private void drawPlayerCardFull(int type,int x,int y,int width,int height,boolean selected,boolean active,String name,int face,int skillA,int skillB,int skillC,byte ball){
	if(type == 0){
		if(selected){
			buffer.setClip(0,y,x + 3,38);
			buffer.drawImage(laneStripe,scrollOffset + 0,y + 21,Graphics.TOP | Graphics.LEFT);
			buffer.setClip(x + width,y,screenWidth,38);
			buffer.drawImage(laneStripe,scrollOffset + 0,y + 21,Graphics.TOP | Graphics.LEFT);
			buffer.setClip(0,y,screenWidth,38);
			buffer.setColor(10592677);
			buffer.fillRect(x - 2,y + 19,2,5);
			buffer.fillRect(x + 111,y + 19,2,5);
			scrollOffset++;
			if(scrollOffset > 0){
				scrollOffset = -5;
			}
		}
		buffer.setClip(x,y,111,38);
		if(selected){
			buffer.setColor(8750469);
		}else{
			buffer.setColor(7631988);
		}
		fillRoundBox(x,y,38,38,5,5);
		buffer.fillRect(x + 37,y,1,38);
		if(selected){
			buffer.setColor(8750469);
		}else{
			buffer.setColor(5987165);
		}
		fillRoundBox(x + 39,y,72,38,5,5);
		buffer.fillRect(x + 39,y,2,39);
		buffer.setClip(x,y,111,38);
		buffer.setColor(0);
		buffer.drawRect(x + 2,y + 2,33,33);
		drawCharacter(face,x + 3,y + 3);
		buffer.setClip(x,y,111,38);
		buffer.setColor(0);
		buffer.fillRect(x + 43,y + 2,66,11);
		drawTextStyled(name,x + 45,y + 5,(byte) 1);
		
		int offsetA;
		int offsetC;
		// The ball adds a bonus to the first bar: ball 1 shows +1 and ball 2 shows +3, which
		// drawBarGraph draws as 10 and 30 points.
		if(ball == 1){
			offsetA = 1;
		}else if(ball == 2){
			offsetA = 3;
		}else{
			offsetA = 0;
		}
		drawBarGraph(x + 49,y + 15,59,5,100,skillA,offsetA,0,8331071,16744255);
        drawBarGraph(x + 49, y + 22, 59, 5, 100, skillB, 0, 0, 8331071, 16744255);
		// The third bar shows +1 for ball 0 and -1 or -3 for balls 1 and 2; an unset ball shows no
		// change.
		if(ball == 0){
			offsetC = 1;
		}else if(ball == 1){
			offsetC = -1;
		}else if(ball == 2){
			offsetC = -3;
		}else{
			offsetC = 0;
		}
		drawBarGraph(x + 49,y + 29,59,5,100,skillC,offsetC,0,8331071,16744255);
		drawTextStyled(LanguageMenu.texts[15],x + 42,y + 15, (byte) 1);
		drawTextStyled(LanguageMenu.texts[31],x + 42,y + 22, (byte) 1);
		drawTextStyled(LanguageMenu.texts[30],x + 42,y + 29, (byte) 1);
		}else if(type == 1){
		buffer.setClip(x,y,111,55);
		buffer.setColor(7631988);
		buffer.fillRect(x,y,37,55);
		buffer.setColor(5987165);
		buffer.fillRect(x + 39,y,72,39);
		buffer.fillRect(x + 39,y + 40,72,15);
		buffer.setColor(0);
		buffer.fillRect(x + 68,y + 42,39,11);
		buffer.setClip(x,y,111,38);
		buffer.setColor(0);
		buffer.drawRect(x + 2,y + 2,33,33);
		drawCharacter(face,x + 3,y + 3);
		int dropY;
		// joystickImage holds two 14-pixel frames; an inactive card shifts it up 14 pixels so the
		// lower frame shows.
		if(!active){
			dropY = -14;
		}else{
			dropY = 0;
		}
		buffer.setClip(x + 5,y + 38,27,14);
		buffer.drawImage(joystickImage,x + 5,y + 38 + dropY,Graphics.TOP | Graphics.LEFT);
		buffer.setClip(x,y,111,38);
		buffer.setColor(0);
		buffer.fillRect(x + 41,y + 4,66,11);
		drawTextStyled(name,x + 44,y + 7,(byte) 1);
		int offsetB;
        int offsetD;
		if(ball == 1){
			offsetB = 1;
		}else if(ball == 2){
			offsetB = 3;
		}else{
			offsetB = 0;
		}
		drawBarGraph(x + 48,y + 17,59,5,100,skillA,offsetB,0,8331071,16744255);
        drawBarGraph(x + 48, y + 24, 59, 5, 100, skillB, 0, 0, 8331071, 16744255);
		if(ball == 0){
			offsetD = 1;
		}else if(ball == 1){
			offsetD = -1;
		}else if(ball == 2){
			offsetD = -3;
		}else{
			offsetD = 0;
		}
		drawBarGraph(x + 48,y + 31,59,5,100,skillC,offsetD,0,8331071,16744255);
		drawTextStyled(LanguageMenu.texts[15],x + 41,y + 17,(byte) 1);
		drawTextStyled(LanguageMenu.texts[31],x + 41,y + 24,(byte) 1);
		drawTextStyled(LanguageMenu.texts[30],x + 41,y + 31,(byte) 1);
		String ballText="";
		drawTextStyled(LanguageMenu.texts[32],x + 41,y + 45,(byte) 1);
		if(ball == 0){
			ballText = LanguageMenu.texts[33];
		}else if(ball == 1){
			ballText = LanguageMenu.texts[34];
		}else if(ball == 2){
			ballText = LanguageMenu.texts[35];
		}
		drawTextStyled(ballText,x + 41 + 29,y + 45,(byte) 1);
	}
	}
	/**
	 * Tiles maskImage over the whole frame in 64 by 73 steps. The loops run to width / 64
	 * inclusive, so a partial last tile covers the edge. Example: a width of 176 puts tiles at x
	 * 0, 64 and 128.
	 */
	void drawTiledBackground(){ // 背景
		int w = 64;
		int h = 73;
		buffer.setClip(0,0,screenWidth,screenHeight);
		for(int i = 0;i<= screenWidth / w;i++){
			for(int j = 0;j<= screenHeight / h;j++){
				buffer.drawImage(maskImage,i * w,j * h,Graphics.TOP | Graphics.LEFT);
			}
		}
	}
    /**
     * Boxed panel of w by h, centred on the screen and then lifted 8 pixels, with a 1-pixel white
     * border inside its edge.
     */
    void drawPanel(int style, int left, int top, int w, int h) { // 包裹框，始终居中显示
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - h) / 2;
        y -= 8;
        buffer.setClip(x, y, w, h);
        buffer.setColor(0x444442);
        buffer.fillRect(x, y, w, h);
        buffer.setColor(0xffffff);
        buffer.drawRect(x, y, w - 1, h - 1);
    }

    void drawCenteredLabel(String text, int x, int y, boolean isActive) {
        drawLabelBox(text, x, y, 74, 9, isActive);
    }

    /**
     * Rounded label, in the highlight colour when active. The text plus a space is centred when it
     * fits at an estimated 5 pixels per character, and left-aligned otherwise. Example: "YES"
     * becomes 4 characters, 20 pixels, centred in a width of 32 at x + 6.
     */
    void drawLabelBox(String text, int x, int y, int width, int height, boolean isActive) {
        byte color = 1;
        String padded = text + " ";
        int textX = (padded.length() * 5 < width) ? x + (width - padded.length() * 5) / 2 : x;
        if (!isActive) {
            buffer.setColor(0x646464);
        } else {
            buffer.setColor(0xB67000);
        }
        buffer.setClip(x, y, width, height);
        fillRoundBox(x, y, width, height, 10, 10);
        drawTextStyled(padded, textX, y + 2, color);
    }

    private void drawTextBox(String text,int x,int y,int width,int height,int fillColor,boolean withButton){
		buffer.setColor(fillColor);
		buffer.fillRect(x,y,width,height);
		buffer.setClip(x,y,width + 1,height + 1);
		buffer.setColor(16777215);
		buffer.drawRect(x,y,width,height);
		int currentX = x + 8;
		int currentY = y + 7;
		for(int i = 0;i<= text.length() - 1;i++){
			if(text.charAt(i) != '\n'){
				drawChar(text.charAt(i),currentX,currentY,(byte) 1);
				currentX += 6;
				continue;
			}
			currentX = x + 8;
			currentY += 8;
		}
		if(withButton){
			buffer.setClip(x,y,width,height);
			buffer.setColor(12285696);
			fillRoundBox(x + 12,y + height - 10,80,7,10,10);
			drawTextStyled(LanguageMenu.texts[36],x + 46,y + height - 9,(byte) 1);
		}
	}

    /**
     * Stats card for the record held in the edit fields: the ball, the three licence icons and,
     * for tiers C, B and A from the top down, a cup, the level label and the best total. The whole
     * card is drawn 20 pixels higher than its coordinates.
     */
    private void drawBowlerStats() {
        int x = 0;
        int y = -20;
        String ballText = "";
        buffer.setColor(4473924);
        buffer.setClip(x, y, screenWidth, screenHeight);
        buffer.fillRect(x + 28, y + 80, 114, 17);
        buffer.fillRect(x + 28, y + 99, 114, 27);
        buffer.fillRect(x + 28, y + 128, 114, 72);
        buffer.setColor(16777215);
        buffer.setClip(x, y, screenWidth, screenHeight);
        buffer.drawRoundRect(x + 28, y + 80, 113, 16, 10, 10);
        buffer.drawRoundRect(x + 28, y + 99, 113, 26, 10, 10);
        buffer.drawRoundRect(x + 28, y + 128, 113, 71, 10, 10);
        buffer.setColor(6579300);
        fillRoundBox(x + 76, y + 83, 44, 11, 5, 5);
        drawTextStyled(LanguageMenu.texts[32], x + 49, y + 86, (byte) 2);
        if (editBall == 0) {
            ballText = LanguageMenu.texts[33];
        } else if (editBall == 1) {
            ballText = LanguageMenu.texts[34];
        } else if (editBall == 2) {
            ballText = LanguageMenu.texts[35];
        }
        drawTextStyled(ballText, x + 80, y + 86, (byte) 1);
        drawTextStyled(LanguageMenu.texts[37], x + 49, y + 104, (byte) 2);
        buffer.setColor(6579300);
        fillRoundBox(x + 49, y + 112, 22, 11, 5, 5);
        fillRoundBox(x + 73, y + 112, 22, 11, 5, 5);
        fillRoundBox(x + 97, y + 112, 22, 11, 5, 5);
        buffer.setColor(4473924);
        if (editLicences % 2 == 1) {
            buffer.setClip(x + 53, y + 113, 13, 9);
            // Each set licence bit shows its licenseIcon frame; a clear bit leaves an empty box.
            buffer.drawImage(licenseIcon, x + 53 - 26, y + 113, Graphics.TOP | Graphics.LEFT);
        } else {
            fillRoundBox(x + 53, y + 113, 13, 9, 5, 5);
        }
        if ((editLicences >> 1) % 2 == 1) {
            buffer.setClip(x + 77, y + 113, 13, 9);
            buffer.drawImage(licenseIcon, x + 77 - 13, y + 113, Graphics.TOP | Graphics.LEFT);
        } else {
            fillRoundBox(x + 77, y + 113, 13, 9, 5, 5);
        }
        if ((editLicences >> 2) % 2 == 1) {
            buffer.setClip(x + 101, y + 113, 13, 9);
            buffer.drawImage(licenseIcon, x + 101, y + 113, Graphics.TOP | Graphics.LEFT);
        } else {
            fillRoundBox(x + 101, y + 113, 13, 9, 5, 5);
        }
        buffer.setColor(6579300);
        fillRoundBox(x + 48, y + 132, 91, 21, 5, 5);
        fillRoundBox(x + 48, y + 154, 91, 21, 5, 5);
        fillRoundBox(x + 48, y + 176, 91, 21, 5, 5);
        // cupImage holds three 13-pixel cells; offsets 26, 13 and 0 pick one cell per row.
        buffer.setClip(x + 32, y + 133, 13, 9);
        buffer.drawImage(cupImage, x + 32 - 26, y + 133, Graphics.TOP | Graphics.LEFT);
        buffer.setClip(x + 32, y + 155, 13, 9);
        buffer.drawImage(cupImage, x + 32 - 13, y + 155, Graphics.TOP | Graphics.LEFT);
        buffer.setClip(x + 32, y + 177, 13, 9);
        buffer.drawImage(cupImage, x + 32, y + 177, Graphics.TOP | Graphics.LEFT);
        drawTextStyled(levelLabel(editLevelC), x + 53, y + 135, (byte) 1);
        drawTextStyled("/ ", x + 103, y + 145, (byte) 1);
        drawNumber(editBestC, x + 138, y + 145, (byte) 1);
        drawTextStyled(levelLabel(editLevelB), x + 53, y + 157, (byte) 1);
        drawTextStyled("/ ", x + 103, y + 167, (byte) 1);
        drawNumber(editBestB, x + 138, y + 167, (byte) 1);
        drawTextStyled(levelLabel(editLevelA), x + 53, y + 179, (byte) 1);
        drawTextStyled("/ ", x + 103, y + 189, (byte) 1);
        drawNumber(editBestA, x + 138, y + 189, (byte) 1);
        drawSoftKeys(true, false);
    }

    /**
     * Label for a tier level: 0..3 give one text each, 60 gives the finished text, and any other
     * value, such as -1 for a new profile, gives the default text.
     */
    private String levelLabel(byte level) {
        if (level == 0) {
            return LanguageMenu.texts[38];
        }
        if (level == 1) {
            return LanguageMenu.texts[39];
        }
        if (level == 2) {
            return LanguageMenu.texts[40];
        }
        if (level == 3) {
            return LanguageMenu.texts[41];
        }
        if (level == 60) {
            return LanguageMenu.texts[42];
        }
        return LanguageMenu.texts[43];
    }

    /**
     * Timed notice after an incomplete profile save; when the timer runs out it returns to the
     * editor.
     */
    private void drawIncompleteNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[44] + "\n" + LanguageMenu.texts[45] + "\n" + LanguageMenu.texts[46],
                (screenWidth - 103) / 2, (screenHeight - 33) / 2, 103, 33, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 354;
        }
    }

    /**
     * Saved notice; when the timer runs out it returns to the character sheet.
     */
    private void drawSavedNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[47], (screenWidth - 107) / 2, (screenHeight - 22) / 2, 107, 22, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 350;
        }
    }

    /**
     * Shown when a slot already holds the other battle role; it returns to the profile menu.
     */
    private void drawTakenNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[48] + "\n" + LanguageMenu.texts[49] + "\n" + LanguageMenu.texts[50],
                (screenWidth - 107) / 2, (screenHeight - 34) / 2, 107, 34, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 351;
        }
    }

    /**
     * Loss box, answered by FIRE in keyPressed case 708.
     */
    private void drawLostBox() {
        logic.drawBackground();
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[51] + "\n" + LanguageMenu.texts[52] + "\n" + LanguageMenu.texts[53] + "\n"
                + LanguageMenu.texts[54], (screenWidth - 107) / 2, (screenHeight - 51) / 2, 107, 51, 4145023, true);
    }

    /**
     * After the fourth win (dispatchBowler 4) the box names the tier through dispatchSlot's text;
     * other wins show a shorter message.
     */
    private void drawWonBox() {
        String slotText = "";
        logic.drawBackground();
        drawTiledBackground();
        if (dispatchBowler == 4) {
            if (dispatchSlot == 0) {
                slotText = LanguageMenu.texts[55];
            } else if (dispatchSlot == 1) {
                slotText = LanguageMenu.texts[56];
            } else if (dispatchSlot == 2) {
                slotText = LanguageMenu.texts[57];
            }
            drawTextBox(LanguageMenu.texts[58] + "\n" + LanguageMenu.texts[59] + "\n" + slotText + "\n"
                    + LanguageMenu.texts[60], (screenWidth - 107) / 2, (screenHeight - 57) / 2, 107, 57, 4343106, true);
        } else {
            drawTextBox(LanguageMenu.texts[61] + "\n" + LanguageMenu.texts[62] + "\n" + LanguageMenu.texts[63],
                    (screenWidth - 107) / 2, (screenHeight - 45) / 2, 107, 45, 4343106, true);
        }
    }

    private void drawRematchBox() {
        logic.drawBackground();
        drawTiledBackground();
        drawTextBox(" " + LanguageMenu.texts[64], (screenWidth - 107) / 2, (screenHeight - 27) / 2, 107, 27, 4343106,
                true);
    }

    private void drawPassedBox() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[65] + "\n" + LanguageMenu.texts[66] + "\n" + LanguageMenu.texts[67],
                (screenWidth - 115) / 2, (screenHeight - 39) / 2, 115, 39, 4343106, true);
    }

    private void drawFailedBox() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[68] + "\n" + LanguageMenu.texts[69] + "\n" + LanguageMenu.texts[70],
                (screenWidth - 115) / 2, (screenHeight - 39) / 2, 115, 39, 4343106, true);
    }

    /**
     * Shown when deleting is refused outside the main-menu path; it returns to the profile menu.
     */
    private void drawDeleteRefusedNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[71] + "\n" + LanguageMenu.texts[72] + "\n" + LanguageMenu.texts[73],
                (screenWidth - 107) / 2, (screenHeight - 34) / 2, 107, 34, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 351;
        }
    }

    private void drawCheckBox() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[74] + "\n" + LanguageMenu.texts[75], (screenWidth - 107) / 2,
                (screenHeight - 28) / 2, 107, 28, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 350;
        }
    }

    /**
     * Returns to the main menu on row 1 once the timer runs out, or right after FIRE zeroes the
     * timer.
     */
    private void drawNoProfileNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[76] + "\n" + LanguageMenu.texts[77] + "\n" + LanguageMenu.texts[78] + "\n"
                + LanguageMenu.texts[79], (screenWidth - 107) / 2, (screenHeight - 40) / 2, 107, 40, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            cursor = 1;
            screenState = 300;
        }
    }

    private void drawSelectedNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[80] + "\n" + LanguageMenu.texts[81], (screenWidth - 67) / 2,
                (screenHeight - 28) / 2, 67, 28, 4343106, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 350;
        }
    }

    private void drawDeletedNotice() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[82] + "\n" + LanguageMenu.texts[83], (screenWidth - 67) / 2,
                (screenHeight - 28) / 2, 67, 28, 4145023, false);
        noticeTimer--;
        if (noticeTimer <= 0) {
            screenState = 350;
        }
    }

    /**
     * Panel with two labels: row 0 confirms the deletion and row 1 cancels, matching keyPressed
     * case 353.
     */
    private void drawDeleteConfirm() {
        boolean yesSelected = false;
        boolean noSelected = false;
        drawPanel(1, 87, 81, 41, 35);
        if (cursor == 0) {
            yesSelected = true;
        } else if (cursor == 1) {
            noSelected = true;
        }
        drawText(LanguageMenu.texts[84], 73, 89);
        drawLabelBox(LanguageMenu.texts[85], 72, 99, 32, 9, yesSelected);
        drawLabelBox(LanguageMenu.texts[86], 72, 109, 32, 9, noSelected);
    }

    /**
     * Draws the character sheet, tiles the mask over it, and puts the four-row profile menu on
     * top.
     */
    private void drawProfileMenu() {
        boolean first = false;
        boolean second = false;
        boolean third = false;
        boolean fourth = false;
        drawBowlerSlots();
        drawTiledBackground();
        drawPanel(0, 0, 79, 83, 48);
        if (cursor == 0) {
            first = true;
        } else if (cursor == 1) {
            second = true;
        } else if (cursor == 2) {
            third = true;
        } else if (cursor == 3) {
            fourth = true;
        }
        drawCenteredLabel(LanguageMenu.texts[0], 51, 84, first);
        drawCenteredLabel(LanguageMenu.texts[87], 51, 94, second);
        drawCenteredLabel(LanguageMenu.texts[88], 51, 104, third);
        drawCenteredLabel(LanguageMenu.texts[89], 51, 114, fourth);
        drawSoftKeys(true, false);
    }

    // 把空格移到名字末尾
    private String compactName(char[] chars) {
        // Scanning from the end, each space found is moved to the last cell by shifting the
        // characters after it left. This changes chars in place and keeps the length at six.
        // Example: A, blank, B, blank, blank, blank becomes "AB    ". An all-blank entry gives six
        // spaces, which canCommitProfile's length test accepts.
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == ' ') {
                int j;
                for (j = i; j <= chars.length - 2; j++) {
                    chars[j] = chars[j + 1];
                }
                chars[j] = ' ';
            }
        }
        return new String(chars);
    }

    /**
     * Saves the edited profile into selectedSlot when name, face, skills and ball are all set,
     * with fresh tier data: no licences, levels and counts of -1, flags and totals of 0.
     * writeProfileRecord stores the active fields, so the edit is copied into them first.
     */
    private boolean canCommitProfile() {
        if (editName.length() > 0 && editSkillA != -1 && editSkillB != -1 && editSkillC != -1 && editBall != -1
                && editFace != -1) {
            profileName = editName;
            profileFace = editFace;
            profileSkillA = editSkillA;
            profileSkillB = editSkillB;
            profileSkillC = editSkillC;
            profileSkillD = -1;
            profileBall = editBall;
            profileLicences = 0;
            levelA = -1;
            bestTotalA = 0;
            crownCountA = -1;
            crownFlagA = 0;
            frameTotalA = 0;
            levelB = -1;
            bestTotalB = 0;
            crownCountB = -1;
            crownFlagB = 0;
            frameTotalB = 0;
            levelC = -1;
            bestTotalC = 0;
            crownCountC = -1;
            crownFlagC = 0;
            frameTotalC = 0;
            writeProfileRecord(selectedSlot);
            // loadProfile then reads the slot named in PDL again, so the active fields end up
            // holding that slot, which is not necessarily the one just saved.
            loadProfile();
            return true;
        }
        return false;
    }

    /**
     * Bar of width pixels whose fill is value * (width - 2) / max, using integer division. A
     * positive bonus adds bonus * 10 points in blue after the fill; a negative one paints that
     * many points in red over the end of the fill. Example: width 59 and value 70 fill 39 pixels,
     * and a bonus of 3 adds 17 more.
     */
    private void drawBarGraph(int x, int y, int width, int height, int max, int value, int bonus, int borderColor,
            int backColor, int fillColor) {
        buffer.setClip(x - 1, y, width + 1, height + 2);
        buffer.setColor(backColor);
        fillRoundBox(x, y, width, height, 5, 5);
        int fillWidth = value * (width - 2) / max;
        buffer.setColor(fillColor);
        buffer.fillRect(x + 1, y + 1, fillWidth, height - 2);
        int bonusWidth = bonus * 10 * (width - 2) / max;
        if (bonus < 0) {
            buffer.setColor(16711680);
            buffer.fillRect(x + 1 + fillWidth + bonusWidth, y + 1, bonusWidth * -1, height - 2);
        } else if (bonus > 0) {
            buffer.setColor(255);
            buffer.fillRect(x + 1 + fillWidth, y + 1, bonusWidth, height - 2);
        }
        buffer.setColor(borderColor);
        buffer.drawRoundRect(x, y, width - 1, height - 1, 5, 5);
    }

    /**
     * Ball picker: row 0 shows the ball between two arrows, row 1 confirms and row 2 cancels; the
     * highlighted row gets the highlight colour.
     */
    private void drawBallPicker() {
        drawTiledBackground();
        int w = 100;
        int h = 50;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - h) / 2;
        String ballText = "";
        buffer.setClip(x, y, w, h);
        buffer.setColor(4343106);
        fillRoundBox(x, y, w, h, 5, 5);
        buffer.setColor(16777215);
        buffer.drawRoundRect(x, y, w - 1, h - 1, 5, 5);
        drawText(LanguageMenu.texts[90], x + 18, y + 3);
        if (cursor == 0) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579556);
        }
        buffer.setClip(x, y, 114, 65);
        fillRoundBox(x + 5, y + 12, 89, 13, 10, 10);
        buffer.setColor(1852222);
        fillRoundBox(x + 48, y + 13, 38, 11, 5, 5);
        drawText(LanguageMenu.texts[91], x + 8, y + 16);
        if (ballChoice == 0) {
            ballText = LanguageMenu.texts[33];
        } else if (ballChoice == 1) {
            ballText = LanguageMenu.texts[34];
        } else if (ballChoice == 2) {
            ballText = LanguageMenu.texts[35];
        }
        drawText(ballText, x + 50, y + 16);
        drawArrowColored(buffer, 0, x + 40, y + 14, 16769420);
        drawArrowColored(buffer, 1, x + 86, y + 14, 16769420);
        if (cursor == 1) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579556);
        }
        fillRoundBox(x + 5, y + 29, 89, 7, 10, 10);
        drawText(LanguageMenu.texts[36], x + 45, y + 30);
        if (cursor == 2) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579556);
        }
        fillRoundBox(x + 5, y + 39, 89, 7, 10, 10);
        drawText(LanguageMenu.texts[92], x + 33, y + 40);
    }

    private void drawSliderPanel() {
        drawTiledBackground();
        String label = "";
        int w = 102;
        int h = 97;
        byte value = 0;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - h) / 2;
        buffer.setClip(x, y, w, h);
        buffer.setColor(4343106);
        fillRoundBox(x, y, w, h, 5, 5);
        buffer.setColor(16777215);
        buffer.drawRoundRect(x, y, w - 1, h - 1, 5, 5);
        // Three skill rows 17 pixels apart, each showing its value as a percent and a bar out of
        // 100, followed by the confirm and cancel rows. The budget bar at the top is out of 80,
        // the starting budget.
        int rowY = y + 23;
        for (int row = 0; row <= 2; row++) {
            if (row == cursor) {
                buffer.setColor(11956224);
            } else {
                buffer.setColor(6579556);
            }
            buffer.setClip(x + 8, rowY, 89, 15);
            fillRoundBox(x + 8, rowY, 89, 15, 10, 10);
            if (row == 0) {
                value = pointsA;
                label = LanguageMenu.texts[93];
            } else if (row == 1) {
                value = pointsB;
                label = LanguageMenu.texts[94];
            } else if (row == 2) {
                value = pointsC;
                label = LanguageMenu.texts[95];
            }
            drawText(label, x + 12, rowY + 2);
            drawText(value + "%", x + 68, rowY + 2);
            drawBarGraph(x + 14, rowY + 9, 77, 5, 100, value, 0, 0, 8331071, 16744255);
            drawArrowColored(buffer, 0, x + 7, rowY + 7, row == cursor ? 16769420 : 10066841);
            drawArrowColored(buffer, 1, x + 90, rowY + 7, row == cursor ? 16769420 : 10066841);
            rowY += 17;
        }
        rowY += 4;
        if (cursor == 3) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579556);
        }
        buffer.setClip(x + 8, rowY, 89, 69);
        fillRoundBox(x + 8, rowY, 89, 7, 10, 10);
        drawText(LanguageMenu.texts[36], x + 48, rowY + 1);
        if (cursor == 4) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579556);
        }
        rowY += 9;
        buffer.setClip(x + 8, rowY, 89, 69);
        fillRoundBox(x + 8, rowY, 89, 7, 10, 10);
        drawText(LanguageMenu.texts[92], x + 36, rowY + 1);
        drawText(LanguageMenu.texts[96], x + 14, y + 4);
        drawText(LanguageMenu.texts[97], x + 15, y + 14);
        drawBarGraph(x + 51, y + 15, 44, 6, 80, pointBudget, 0, 0, 8331071, 16744255);
    }

    /**
     * Six letter cells 6 pixels apart starting at x + 15. Cursor 0..5 frames a cell with up and
     * down arrows, and cursor 6 frames the confirm label at x 102.
     */
    private void drawNameEntry() {
        drawTiledBackground();
        int w = 103;
        int h = 52;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - h) / 2;
        buffer.setClip(x, y, w, h);
        buffer.setColor(4343106);
        fillRoundBox(x, y, w, h, 5, 5);
        buffer.setColor(16777215);
        buffer.drawRoundRect(x, y, w - 1, h - 1, 5, 5);
        drawText(LanguageMenu.texts[98], x + 43, y + 8);
        buffer.setClip(x + 8, y + 23, 89, 9);
        buffer.setColor(6514019);
        fillRoundBox(x + 8, y + 23, 89, 9, 10, 10);
        int charX = x + 15;
        int charY = y + 25;
        for (int i = 0; i <= 5; i++) {
            drawChar(nameChars[i], charX, charY, (byte) 1);
            charX += 6;
        }
        drawTextStyled(LanguageMenu.texts[99], x + 68, y + 25, (byte) 1);
        if (cursor < 6) {
            int markX = (screenWidth - w) / 2 + cursor * 6 + 15;
            buffer.setClip(markX - 1, y + 23, 8, 9);
            buffer.setColor(16711680);
            buffer.drawRect(markX - 1, y + 23, 7, 8);
            drawArrow(buffer, 2, markX - 1, y + 15);
            drawArrow(buffer, 3, markX - 1, y + 33);
        } else if (cursor == 6) {
            int markX = 102;
            buffer.setClip(markX, y + 23, 21, 9);
            buffer.setColor(16711680);
            buffer.drawRect(markX, y + 23, 20, 8);
        }
    }

    /**
     * Six faces in two rows of three on a 38-pixel pitch; after face 2, the next row starts 38
     * pixels lower, at y + 50.
     */
    private void drawFacePicker() {
        drawTiledBackground();
        int w = 130;
        int h = 90;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - h) / 2;
        buffer.setClip(x, y, w, h);
        buffer.setColor(4473665);
        buffer.fillRect(x, y, w, h);
        buffer.setColor(16777215);
        buffer.drawRect(x, y, w - 1, h - 1);
        drawText(LanguageMenu.texts[100], x + 33, y + 4);
        int cellX = x + 8;
        int cellY = y + 12;
        for (int i = 0; i <= 5; i++) {
            buffer.setClip(cellX, cellY, 36, 36);
            if (cursor == i) {
                buffer.setColor(11825408);
            } else {
                buffer.setColor(6579300);
            }
            fillRoundBox(cellX, cellY, 36, 36, 10, 10);
            drawCharacter(i, cellX + 2, cellY + 2);
            if (i == 2) {
                cellY = y + 50;
                cellX = x + 8;
            } else {
                cellX += 38;
            }
        }
    }

    /**
     * Editor view of the edit fields as a tall card, with the four rows face, name, skills and
     * ball below it.
     */
    private void drawNewProfile() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[105], 76);
        drawBandedRow(x + 29, y + 63, 128);
        drawPlayerCardSlot(1, x + 32, y + 87, 96, 38, false, editName, editFace, editSkillA, editSkillB, editSkillC,
                editBall);
        drawMenu(faceLabels, x + 43, y + 148, cursor, 0);
        drawHintBar(LanguageMenu.texts[106], LanguageMenu.texts[107], true, true);
    }

    /**
     * Character sheet: a tall card for the highlighted slot, taken from the caches, and the three
     * slot names with a placeholder for empty slots. In battle mode a label marks the slot that is
     * the player or the opponent.
     */
    private void drawBowlerSlots() {
        drawHeader(LanguageMenu.texts[20], 76);
        int x = 0;
        int y = 0;
        boolean active = false;
        byte face = -1;
        byte skillA = -1;
        byte skillB = -1;
        byte skillC = -1;
        byte ball = -1;
        String name = "";
        if (selectedSlot == 0) {
            name = playerNameA;
            face = faceA;
            skillA = skillAA;
            skillB = skillBA;
            skillC = skillCA;
            ball = ballA;
        } else if (selectedSlot == 1) {
            name = playerNameB;
            face = faceB;
            skillA = skillAB;
            skillB = skillBB;
            skillC = skillCB;
            ball = ballB;
        } else if (selectedSlot == 2) {
            name = playerNameC;
            face = faceC;
            skillA = skillAC;
            skillB = skillBC;
            skillC = skillCC;
            ball = ballC;
        }
        // The card's joystick lights for the active slot and, in battle mode, for the opponent's
        // slot as well.
        if (returnTarget == 341) {
            if (selectedSlot == activeSlot) {
                active = true;
            }
            if (selectedSlot == opponentSlot) {
                active = true;
            }
        } else if (selectedSlot == activeSlot) {
            active = true;
        }
        drawBandedRow(x + 29, y + 63, 121);
        drawPlayerCardFull(1, x + 32, y + 87, 98, 38, false, active, name, face, skillA, skillB, skillC, ball);
        if (returnTarget == 341) {
            if (selectedSlot == activeSlot) {
                drawTextStyled(LanguageMenu.texts[108], x + 55, y + 115, (byte) 1);
            }
            if (selectedSlot == opponentSlot) {
                drawTextStyled(LanguageMenu.texts[109], x + 55, y + 115, (byte) 1);
            }
        }
        String[] names = new String[3];
        for (int i = 0; i <= 2; i++) {
            if (i == 0) {
                names[0] = playerNameA;
            } else if (i == 1) {
                names[1] = playerNameB;
            } else if (i == 2) {
                names[2] = playerNameC;
            }
            // Cached empty names are the literal "", so this reference test finds them.
            if (names[i] == "") {
                names[i] = LanguageMenu.texts[110];
            }
        }
        drawMenu(names, x + 43, y + 148, selectedSlot, 0);
        drawSoftKeys(true, false);
    }

    /**
     * Reads one slot's record into the edit fields and the shared roll orders, at the same offsets
     * that writeProfileRecord uses. A slot other than 0..2 reads store PDX.
     */
    private void loadProfileSlot(int slot) {
        try {
            String slotFile = "PDX";
            if (slot == 0) {
                slotFile = "PD1";
            } else if (slot == 1) {
                slotFile = "PD2";
            } else if (slot == 2) {
                slotFile = "PD3";
            }
            // Name, face, skills and ball are cleared first, so a missing store leaves an empty
            // profile; in that case licences, tier data and roll orders keep their previous
            // values.
            editName = "";
            editFace = -1;
            editSkillA = -1;
            editSkillB = -1;
            editSkillC = -1;
            editBall = -1;
            byte[] data = readRecord(slotFile);
            if (data != null) {
                editName = "";
                // Bytes 1..6 become six chars; writeProfileRecord stored each name char as one
                // byte.
                for (int i = 1; i <= 6; i++) {
                    editName = editName + (char) data[i];
                }
                editFace = data[7];
                editSkillA = data[8];
                editSkillB = data[9];
                editSkillC = data[10];
                editSkillD = data[11];
                editBall = data[12];
                editLicences = data[13];
                editTotalA = 0;
                editBestA = 0;
                editCrownFlagA = data[14];
                editCrownCountA = data[15];
                editLevelA = data[16];
                editTotalA = readInt(data, 17);
                editBestA = readInt(data, 21);
                editTotalB = 0;
                editBestB = 0;
                editCrownFlagB = data[25];
                editCrownCountB = data[26];
                editLevelB = data[27];
                editTotalB = readInt(data, 28);
                editBestB = readInt(data, 32);
                editTotalC = 0;
                editBestC = 0;
                editCrownFlagC = data[36];
                editCrownCountC = data[37];
                editLevelC = data[38];
                editTotalC = readInt(data, 39);
                editBestC = readInt(data, 43);
                slotOrderA[0] = data[47];
                slotOrderA[1] = data[48];
                slotOrderA[2] = data[49];
                slotOrderA[3] = data[50];
                slotOrderB[0] = data[51];
                slotOrderB[1] = data[52];
                slotOrderB[2] = data[53];
                slotOrderB[3] = data[54];
                slotOrderC[0] = data[55];
                slotOrderC[1] = data[56];
                slotOrderC[2] = data[57];
                slotOrderC[3] = data[58];
            }
        } catch (Exception ex) {
            System.out.println("error...");
        }
    }

    // 小端序读取 int
    private int readInt(byte[] data, int offset) {
        // The masks remove the sign extension of each byte before the bytes are combined. Example:
        // bytes 0x2C, 0x01, 0 and 0 give 0x012C = 300.
        return data[offset] & 0xff | data[offset + 1] << 8 & 0xff00 | data[offset + 2] << 16 & 0xff0000
                | data[offset + 3] << 24 & ~0xffffff;
    }

    // 用当前编辑的资料写入存档，之后恢复当前玩家资料
    private void saveSlotProfile(int slot, int mode) {
        // The swap is needed because writeProfileRecord takes no profile data as a parameter and
        // reads only the active fields; the roll orders are written as they stand.
        String savedName = profileName;
        byte savedFace = profileFace;
        byte savedSkillA = profileSkillA;
        byte savedSkillB = profileSkillB;
        byte savedSkillC = profileSkillC;
        byte savedSkillD = profileSkillD;
        byte savedBall = profileBall;
        byte savedLicences = profileLicences;
        byte savedCrownFlagA = crownFlagA;
        byte savedCrownCountA = crownCountA;
        int savedFrameTotalA = frameTotalA;
        byte savedLevelA = levelA;
        int savedBestTotalA = bestTotalA;
        byte savedCrownFlagB = crownFlagB;
        byte savedCrownCountB = crownCountB;
        int savedFrameTotalB = frameTotalB;
        byte savedLevelB = levelB;
        int savedBestTotalB = bestTotalB;
        byte savedCrownFlagC = crownFlagC;
        byte savedCrownCountC = crownCountC;
        int savedFrameTotalC = frameTotalC;
        byte savedLevelC = levelC;
        int savedBestTotalC = bestTotalC;
        copyProfileToFields();
        writeProfileRecord(slot);
        profileName = savedName;
        profileFace = savedFace;
        profileSkillA = savedSkillA;
        profileSkillB = savedSkillB;
        profileSkillC = savedSkillC;
        profileSkillD = savedSkillD;
        profileBall = savedBall;
        profileLicences = savedLicences;
        crownFlagA = savedCrownFlagA;
        crownCountA = savedCrownCountA;
        frameTotalA = savedFrameTotalA;
        levelA = savedLevelA;
        bestTotalA = savedBestTotalA;
        crownFlagB = savedCrownFlagB;
        crownCountB = savedCrownCountB;
        frameTotalB = savedFrameTotalB;
        levelB = savedLevelB;
        bestTotalB = savedBestTotalB;
        crownFlagC = savedCrownFlagC;
        crownCountC = savedCrownCountC;
        frameTotalC = savedFrameTotalC;
        levelC = savedLevelC;
        bestTotalC = savedBestTotalC;
    }

    /**
     * Writes the active profile fields, not the edit fields, into a 59-byte record. Layout: [0]
     * slot, [1..6] name, [7] face, [8..11] skills, [12] ball, [13] licence bits. Then come three
     * 11-byte blocks at 14, 25 and 36 (flag, count, level, 4-byte total, 4-byte best) and the
     * three 4-entry roll orders at 47, 51 and 55. loadProfileSlot reads the same offsets, so the
     * two must change together.
     */
    private void writeProfileRecord(int slot) {
        // A slot outside 0..2 keeps data[0] at 0 and writes to store PDX.
        byte[] data = new byte[59];
        if (slot == 0) {
            data[0] = 0;
        } else if (slot == 1) {
            data[0] = 1;
        } else if (slot == 2) {
            data[0] = 2;
        }
        // profileName must have at least six characters; only the first six are stored, each char
        // cut down to one byte.
        for (int i = 1; i <= 6; i++) {
            data[i] = (byte) profileName.charAt(i - 1);
        }
        data[7] = profileFace;
        data[8] = profileSkillA;
        data[9] = profileSkillB;
        data[10] = profileSkillC;
        data[11] = profileSkillD;
        data[12] = profileBall;
        data[13] = profileLicences;
        data[14] = crownFlagA;
        data[15] = crownCountA;
        data[16] = levelA;
        writeInt(data, 17, frameTotalA);
        writeInt(data, 21, bestTotalA);
        data[25] = crownFlagB;
        data[26] = crownCountB;
        data[27] = levelB;
        writeInt(data, 28, frameTotalB);
        writeInt(data, 32, bestTotalB);
        data[36] = crownFlagC;
        data[37] = crownCountC;
        data[38] = levelC;
        writeInt(data, 39, frameTotalC);
        writeInt(data, 43, bestTotalC);
        data[47] = slotOrderA[0];
        data[48] = slotOrderA[1];
        data[49] = slotOrderA[2];
        data[50] = slotOrderA[3];
        data[51] = slotOrderB[0];
        data[52] = slotOrderB[1];
        data[53] = slotOrderB[2];
        data[54] = slotOrderB[3];
        data[55] = slotOrderC[0];
        data[56] = slotOrderC[1];
        data[57] = slotOrderC[2];
        data[58] = slotOrderC[3];
        String slotFile = "PDX";
        if (slot == 0) {
            slotFile = "PD1";
        } else if (slot == 1) {
            slotFile = "PD2";
        } else if (slot == 2) {
            slotFile = "PD3";
        }
        writeRecord(slotFile, data, 59);
    }

    // 小端序写入 int
    private int writeInt(byte[] data, int offset, int value) {
        // Stores the least significant byte first, matching readInt, and returns the byte count.
        // Example: 300 is stored as 0x2C, 0x01, 0, 0.
        data[offset + 3] = (byte) (value >>> 24);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 1] = (byte) (value >> 8);
        data[offset] = (byte) value;
        return 4;
    }

    /**
     * Deletes the slot's store and clears its cached name, face and skills; a missing store
     * throws, and the exception is ignored.
     */
    private void deleteProfileSlot(String slotFile) {
        try {
            RecordStore.deleteRecordStore(slotFile);
        } catch (Exception ex) {
        }
        // Deleting the active slot leaves no active profile, and the caller may then pick another.
        if (activeSlot == selectedSlot) {
            activeSlot = -1;
        }
        if (selectedSlot == 0) {
            playerNameA = "";
            faceA = -1;
            skillAA = -1;
            skillBA = -1;
            skillCA = -1;
        } else if (selectedSlot == 1) {
            playerNameB = "";
            faceB = -1;
            skillAB = -1;
            skillBB = -1;
            skillCB = -1;
        } else if (selectedSlot == 2) {
            playerNameC = "";
            faceC = -1;
            skillAC = -1;
            skillBC = -1;
            skillCC = -1;
        }
    }

    /**
     * Returns the newest record of an existing store, or null when the store is missing or any
     * step fails. writeRecord keeps one record per store, so the ID just before getNextRecordID is
     * that record.
     */
    private byte[] readRecord(String name) {
        byte[] data = null;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(store.getNextRecordID() - 1);
            store.closeRecordStore();
        } catch (Exception ex) {
            try {
                // When opening failed, store is null and this close throws as well, which is
                // ignored.
                store.closeRecordStore();
            } catch (Exception closeEx) {
            }
        }
        return data;
    }

    /**
     * Replaces the store's content with a single record: an existing store with records is deleted
     * and recreated before the add. Returns false on a RecordStoreException.
     */
    private boolean writeRecord(String name, byte[] data, int length) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(name);
                store = RecordStore.openRecordStore(name, true);
            }
            store.addRecord(data, 0, length);
            store.closeRecordStore();
            return true;
        } catch (RecordStoreException ex) {
            try {
                store.closeRecordStore();
            } catch (Exception closeEx) {
            }
            return false;
        }
    }

    /**
     * Hint bar with the usual soft-key labels, texts 111 and 112.
     */
    private void drawSoftKeys(boolean leftOn, boolean rightOn) {
        drawHintBar(LanguageMenu.texts[111], LanguageMenu.texts[112], leftOn, rightOn);
    }

    /**
     * Bottom bar 7 pixels high. Each enabled label sits on a rounded tab with a star icon: the
     * left tab starts at the left edge, and the right tab, 6 pixels per character plus 25 wide,
     * ends at the right edge.
     */
    private void drawHintBar(String left,String right,boolean leftOn,boolean rightOn){
		int hy = screenHeight - 7;
		buffer.setClip(0,hy,screenWidth,7);
		buffer.setColor(0);
		if(leftOn){
			fillRoundBox(-10,hy,left.length() * 6 + 35,8,10,10);
			buffer.setClip(5,hy + 1,7,5);
			buffer.drawImage(starImage,5,hy + 1,Graphics.TOP | Graphics.LEFT);
			drawTextStyled(left,14,hy + 1,(byte) 2);
		}
		if(rightOn){
			int width = right.length() * 6 + 25;
			int startx = screenWidth - width;
			buffer.setClip(startx,hy,width,7);
			fillRoundBox(startx,hy,width,8,10,10);
			buffer.setClip(startx + 5,hy + 1,5,5);
			buffer.drawImage(starImage,startx - 7 + 5,hy + 1,Graphics.TOP | Graphics.LEFT);
			drawTextStyled(right,startx + 15,hy + 1,(byte) 2);
		}
	}

    /**
     * Training screen: the player card as row 0 and the two setting rows 1 and 2, each with its
     * current value between arrows.
     */
    private void drawTrainingMenu() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[115], 85);
        drawBandedRow(x + 30, y + 70, 123);
        drawPlayerCard(0, 33, 99, 111, 38, cursor == 0);
        // Pads the setting names to 14 characters in the array itself, so later frames find them
        // already padded.
        for (int i = 0; i <= 1; i++) {
            while (settingNames[i].length() < 14) {
                settingNames[i] = settingNames[i] + " ";
            }
        }
        drawMenuItems(settingNames, 45, 147, 24, cursor, 1);
        int rowColor = cursor == 1 ? 11447982 : 5987163;
        buffer.setColor(rowColor);
        buffer.setClip(93, 157, 51, 100);
        buffer.fillRect(93, 157, 51, 9);
        int arrowColor = cursor == 1 ? 16711680 : 0;
        drawArrowColored(buffer, 0, 96, 158, arrowColor);
        drawArrowColored(buffer, 1, 135, 158, arrowColor);
        int rowColor2 = cursor == 2 ? 11447982 : 5987163;
        buffer.setColor(rowColor2);
        buffer.setClip(93, 180, 51, 100);
        buffer.fillRect(93, 180, 51, 9);
        int arrowColor2 = cursor == 2 ? 16711680 : 0;
        drawArrowColored(buffer, 0, 96, 181, arrowColor2);
        drawArrowColored(buffer, 1, 135, 181, arrowColor2);
        buffer.setColor(0);
        buffer.setClip(93, 106, 51, 100);
        buffer.fillRect(105, 158, 28, 7);
        buffer.fillRect(105, 181, 28, 7);
        String label = options[1] == 1 ? LanguageMenu.texts[116] : LanguageMenu.texts[117];
        drawText(label, 108, 159);
        // Lane values 12, 6 and 0 get texts 118, 119 and 117.
        if (options[2] == 12) {
            label = LanguageMenu.texts[118];
        } else if (options[2] == 6) {
            label = LanguageMenu.texts[119];
        } else if (options[2] == 0) {
            label = LanguageMenu.texts[117];
        }
        drawText(label, 108, 182);
        drawSoftKeys(true, true);
    }

    /**
     * Player card as row 0 and opponent card as row 1, each with its label.
     */
    private void drawBattleMenu() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[19], 87);
        drawBandedRow(x + 29, y + 72, 107);
        drawPlayerCard(0, x + 33, y + 99, 96, 38, cursor == 0);
        drawPlayerCardFull(0, x + 33, y + 139, 96, 38, cursor == 1, true, bowlerName, bowlerFace, bowlerSkillA,
                bowlerSkillB, bowlerSkillC, bowlerBall);
        drawTextStyled(LanguageMenu.texts[108], x + 55, y + 128, (byte) 1);
        drawTextStyled(LanguageMenu.texts[109], x + 55, y + 167, (byte) 1);
        drawSoftKeys(true, true);
    }

    /**
     * Three mode rows, with only the left soft-key hint.
     */
    private void drawTournamentMenu() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[18], 100);
        drawBandedRow(x + 28, y + 85, 70);
        drawMenu(modeNames, x + 40, y + 120, cursor, 0);
        drawSoftKeys(true, false);
    }

    /**
     * Player card with a strip below it: three licence boxes on the left and three cup outlines on
     * the right. A set licence bit draws its icon cell, and a tier at level 60 draws its cup.
     */
    private void drawSlotBox(int x, int y, int w, int h, boolean selected) {
        int boxX = x;
        int boxY = y;
        drawPlayerCard(0, x, y, w, h, selected);
        boxY += 39;
        buffer.setClip(boxX, boxY, w, h);
        buffer.setColor(6052697);
        fillRoundBox(boxX, boxY, w, 16, 5, 5);
        buffer.fillRect(boxX, boxY, w, 10);
        buffer.setColor(0);
        buffer.fillRect(x + 55, y + 43, 1, 9);
        buffer.setColor(10263708);
        buffer.fillRect(x + 56, y + 43, 1, 9);
        boxX += 5;
        int iconY = y + 43;
        for (int i = 0; i < 3; i++) {
            buffer.setClip(boxX + i * 16, iconY, 13, 9);
            buffer.setColor(8158332);
            fillRoundBox(boxX + i * 16, iconY, 13, 9, 5, 5);
            buffer.setClip(boxX + 57 + i * 15, iconY, 13, 9);
            buffer.drawImage(cupOutlineImage, boxX + 57 + i * 15, iconY, Graphics.TOP | Graphics.LEFT);
        }
        // Bit 2 fills the third box, bit 1 the second and bit 0 the first, using icon cells 0, 13
        // and 26 of the strip.
        if ((profileLicences >> 2) % 2 == 1) {
            buffer.setClip(boxX + 32, iconY, 13, 9);
            buffer.drawImage(licenseIcon, boxX + 32, iconY, Graphics.TOP | Graphics.LEFT);
        }
        if ((profileLicences >> 1) % 2 == 1) {
            buffer.setClip(boxX + 16, iconY, 13, 9);
            buffer.drawImage(licenseIcon, boxX - 13 + 16, iconY, Graphics.TOP | Graphics.LEFT);
        }
        if (profileLicences % 2 == 1) {
            buffer.setClip(boxX, iconY, 13, 9);
            buffer.drawImage(licenseIcon, boxX - 26, iconY, Graphics.TOP | Graphics.LEFT);
        }
        int cupX = x + 62;
        if (levelC == 60) {
            buffer.setClip(cupX, iconY, 13, 9);
            buffer.drawImage(cupImage, cupX - 26, iconY, Graphics.TOP | Graphics.LEFT);
        }
        if (levelB == 60) {
            buffer.setClip(cupX + 15, iconY, 13, 9);
            buffer.drawImage(cupImage, cupX + 15 - 13, iconY, Graphics.TOP | Graphics.LEFT);
        }
        if (levelA == 60) {
            buffer.setClip(cupX + 30, iconY, 13, 9);
            buffer.drawImage(cupImage, cupX + 30, iconY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Grade menu 321 or tier menu 324: the player box as row 0 and the three choices as rows 1..3,
     * with the grade rows showing their licence icons.
     */
    private void drawRankMenu() {
        int x = 0;
        int y = 0;
        if (screenState == 321) {
            drawHeader(LanguageMenu.texts[120], 76);
            drawSlotBox(x + 33, y + 88, 111, 38, cursor == 0);
            drawBandedRow(x + 28, y + 62, 120);
            drawMenu(gradeNames, x + 43, y + 148, cursor, 1);
            for (int i = 0; i <= 2; i++) {
                buffer.setClip(x + 45, y + 148 + i * 11, 13, 10);
                buffer.drawImage(licenseIcon, x + 45 - (26 - i * 13), y + 148 + i * 11, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            drawHeader(LanguageMenu.texts[121], 76);
            drawSlotBox(x + 33, y + 88, 111, 38, cursor == 0);
            drawBandedRow(x + 28, y + 62, 120);
            drawMenu(rankNames, x + 43, y + 148, cursor, 1);
        }
        drawSoftKeys(true, false);
    }

    /**
     * Grade test panel showing the threshold for selectedRank and two buttons. choiceIndex 0
     * starts the test and 1 goes back, as in handleEntryKeys.
     */
    private void drawGradePanel(int x, int y, int w, int h) {
        drawPanel(0, x, y, w, h);
        buffer.setClip(x, y, w, h);
        buffer.setColor(6710886);
        fillRoundBox(x + 14, y + 14, 100, 10, 10, 10);
        buffer.setColor(16777215);
        fillRoundBox(x + 84, y + 16, 28, 7, 10, 10);
        drawText(LanguageMenu.texts[126], x + 30, y + 7);
        drawTextStyled(LanguageMenu.texts[127], x + 17, y + 17, (byte) 1);
        // selectedRank is 0..2 on this path, so the index stays in range.
        drawTextStyled(gradeThresholds[selectedRank] + "", x + 86, y + 17, (byte) 0);
        buffer.setClip(x, y, w, h);
        buffer.drawImage(arrowImage, x + 105, y + 17, Graphics.TOP | Graphics.LEFT);
        x += 24;
        int rowY = y + h - 18;
        buffer.setClip(x, rowY, 81, 7);
        if (choiceIndex == 0) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579300);
        }
        fillRoundBox(x, rowY, 81, 7, 10, 10);
        drawTextStyled(LanguageMenu.texts[36], x + 36, rowY + 1, (byte) 1);
        rowY += 9;
        buffer.setClip(x, rowY, 81, 7);
        if (choiceIndex == 1) {
            buffer.setColor(11956224);
        } else {
            buffer.setColor(6579300);
        }
        fillRoundBox(x, rowY, 81, 7, 10, 10);
        drawTextStyled(LanguageMenu.texts[92], x + 24, rowY + 1, (byte) 1);
    }

    private void drawNewTournamentBox() {
        drawTiledBackground();
        drawTextBox(LanguageMenu.texts[128], (screenWidth - 107) / 2, (screenHeight - 27) / 2, 107, 27, 4343106, true);
    }

    /**
     * The entry screen's content depends on hasLicence and the menu. A held grade licence gives a
     * message box; a held tier licence gives the continue menu when a run is in progress, or the
     * new-challenge box otherwise. A missing grade licence gives the test panel, and a missing
     * tier licence gives a box with that tier's text.
     */
    private void drawEntryScreen() {
        drawTiledBackground();
        if (hasLicence) {
            if (returnScreenSaved == 321) {
                drawTextBox("   " + LanguageMenu.texts[129] + "\n " + LanguageMenu.texts[130] + "\n "
                        + LanguageMenu.texts[131], (screenWidth - 107) / 2, (screenHeight - 45) / 2, 107, 45, 4343106,
                        true);
            } else {
                // noRunToContinue is computed here on each frame and read by handleEntryKeys,
                // which forces choiceIndex 1 when it is true.
                noRunToContinue = true;
                if (selectedRank == 2 && crownFlagC == 1) {
                    noRunToContinue = false;
                } else if (selectedRank == 1 && crownFlagB == 1) {
                    noRunToContinue = false;
                } else if (selectedRank == 0 && crownFlagA == 1) {
                    noRunToContinue = false;
                }
                if (noRunToContinue) {
                    drawNewTournamentBox();
                } else {
                    drawChoiceMenu();
                }
            }
        } else if (returnScreenSaved == 321) {
            drawGradePanel(25, 76, 118, 49);
        } else {
            String rankText = "";
            if (selectedRank == 2) {
                rankText = LanguageMenu.texts[132];
            } else if (selectedRank == 1) {
                rankText = LanguageMenu.texts[133];
            } else if (selectedRank == 0) {
                rankText = LanguageMenu.texts[134];
            }
            drawTextBox(LanguageMenu.texts[135] + "\n  " + rankText + "\n", (screenWidth - 107) / 2,
                    (screenHeight - 39) / 2, 107, 33, 4343106, true);
        }
    }

    /**
     * The three continue options, 11 pixels apart inside a panel, each text placed at its own x
     * offset.
     */
    private void drawChoiceMenu() {
        int rowY = 48;
        int[] textOffsets = {38, 24, 28};
        drawTiledBackground();
        drawPanel(0, 0, rowY, 95, 38);
        rowY += 41;
        for (int i = 0; i < continueOptions.length; i++) {
            if (i == choiceIndex) {
                buffer.setColor(11825408);
            } else {
                buffer.setColor(6579300);
            }
            buffer.setClip(0, 42, 138, 59);
            fillRoundBox(47, rowY, 81, 7, 10, 10);
            drawTextStyled(continueOptions[i], textOffsets[i] + 26, rowY + 1, (byte) 1);
            rowY += 11;
        }
    }

    /**
     * Shown before each match: the round index 0..3 picks the title, followed by the player card
     * and the opponent card.
     */
    private void drawConfirmDialog() {
        int x = 0;
        int y = 0;
        String title = "";
        switch (dispatchBowler) {
            case 0:
                title = LanguageMenu.texts[38];
                break;
            case 1:
                title = LanguageMenu.texts[39];
                break;
            case 2:
                title = LanguageMenu.texts[40];
                break;
            case 3:
                title = LanguageMenu.texts[41];
                break;
            default:
                break;
        }
        drawHeader(title, 87);
        drawBandedRow(x + 28, y + 72, 107);
        drawPlayerCard(0, x + 33, y + 99, 96, 38, false);
        drawPlayerCardFull(0, x + 33, y + 139, 96, 38, false, true, bowlerName, bowlerFace, bowlerSkillA,
                bowlerSkillB, bowlerSkillC, bowlerBall);
        drawSoftKeys(true, true);
    }

    /**
     * Pin-marking screen: the lane image in a frame, two lines of text, and ten pins in a
     * triangle, red when marked in markBits and labelled 1..9 and 0.
     */
    private void drawLaneView() {
        int[][] pinPositions = {{59, 109}, {49, 92}, {71, 92}, {39, 75}, {61, 75}, {83, 75}, {30, 58}, {51, 58},
                {72, 58}, {93, 58}};
        drawHeader(LanguageMenu.texts[115], 70);
        drawTiledBackground();
        int panelX = (screenWidth - 125) / 2;
        int panelY = (screenHeight - 100) / 2 + 60;
        buffer.setClip(panelX, panelY - 20, 125, 100);
        buffer.drawImage(logic.laneImage, panelX - 26, panelY - 47, Graphics.TOP | Graphics.LEFT);
        buffer.setColor(16777215);
        buffer.drawRect(panelX, panelY - 20, 124, 99);
        buffer.setColor(0);
        drawText(LanguageMenu.texts[139], panelX + 18, panelY - 18);
        drawText(LanguageMenu.texts[140], panelX + 28, panelY - 10);
        for (int i = 0; i < 10; i++) {
            if ((markBits >> i) % 2 == 1) {
                buffer.setColor(16711680);
            } else {
                buffer.setColor(0);
            }
            // Pin positions are offset by 20 and 60 pixels to sit on the lane image.
            buffer.setClip(pinPositions[i][0] + 20, pinPositions[i][1] + 60, 15, 15);
            buffer.fillArc(pinPositions[i][0] + 20, pinPositions[i][1] + 60, 15, 15, 360, 360);
            drawDigit((i + 1) % 10, pinPositions[i][0] + 23, pinPositions[i][1] + 63, (byte) 1);
        }
        drawSoftKeys(true, true);
    }

    /**
     * Options screen: three rows with the values of options[0], [1] and [2] between arrows, and
     * the highlighted row lit.
     */
    private void drawOptionsMenu() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[21], 92);
        drawBandedRow(x + 30, y + 75, 101);
        drawMenuItems(settingLabels, 45, 107, 24, cursor, 0);
        buffer.setClip(93, 106, 51, 100);
        int rowColor0 = cursor == 0 ? 11447982 : 5987163;
        buffer.setColor(rowColor0);
        buffer.fillRect(93, 117, 51, 9);
        int arrowColor0 = cursor == 0 ? 16711680 : 0;
        drawArrowColored(buffer, 0, 96, 118, arrowColor0);
        drawArrowColored(buffer, 1, 135, 118, arrowColor0);
        int rowColor1 = cursor == 1 ? 11447982 : 5987163;
        buffer.setColor(rowColor1);
        buffer.setClip(93, 106, 51, 100);
        buffer.fillRect(93, 140, 51, 9);
        int arrowColor1 = cursor == 1 ? 16711680 : 0;
        drawArrowColored(buffer, 0, 96, 141, arrowColor1);
        drawArrowColored(buffer, 1, 135, 141, arrowColor1);
        int rowColor2 = cursor == 2 ? 11447982 : 5987163;
        buffer.setColor(rowColor2);
        buffer.setClip(93, 106, 51, 100);
        buffer.fillRect(93, 163, 51, 9);
        int arrowColor2 = cursor == 2 ? 16711680 : 0;
        drawArrowColored(buffer, 0, 96, 164, arrowColor2);
        drawArrowColored(buffer, 1, 135, 164, arrowColor2);
        buffer.setColor(0);
        buffer.setClip(93, 106, 51, 100);
        buffer.fillRect(105, 118, 28, 7);
        buffer.fillRect(105, 141, 28, 7);
        buffer.fillRect(105, 164, 28, 7);
        drawText(options[0] == 1 ? LanguageMenu.texts[116] : LanguageMenu.texts[117], 107, 119);
        String label = options[1] == 1 ? LanguageMenu.texts[116] : LanguageMenu.texts[117];
        drawText(label, 107, 142);
        if (options[2] == 12) {
            label = LanguageMenu.texts[118];
        } else if (options[2] == 6) {
            label = LanguageMenu.texts[119];
        } else if (options[2] == 0) {
            label = LanguageMenu.texts[117];
        }
        drawText(label, 107, 165);
        drawSoftKeys(true, false);
    }

    private void drawHelpMenu() {
        int x = 0;
        int y = 0;
        drawHeader(LanguageMenu.texts[22], 85);
        drawBandedRow(x + 28, y + 68, 115);
        drawMenu(helpTopics, x + 43, y + 100, cursor, 0);
        drawSoftKeys(true, false);
    }

    /**
     * Draws the current help text from line helpScrollIndex. It first walks the bytes until that
     * many newlines are passed, then draws until the page height is used or the text ends.
     * Wrapping at helpWrapWidth does not count as a line, so scrolling moves by newlines.
     */
    private void drawHelpText() {
        int x = 0;
        int y = 0;
        int pos = 0;
        int line = 0;
        // cursor still holds the topic index, since the text screen's keys leave it unchanged.
        drawHeader(helpTopics[cursor], 85);
        drawBandedRow(x + 28, y + 70, 115);
        drawArrowColored(buffer, 2, x + 35, y + 100, 13290186);
        drawArrowColored(buffer, 3, x + 35, y + 106, 13290186);
        // 跳过已滚动过的行
        int skipX = this.helpStartX;
        int skipY = y + helpStartY;
        while (helpScrollIndex != line) {
            if ((char) helpBytes[pos] == '\n') {
                skipX = this.helpStartX;
                skipY += 7;
                line++;
            } else {
                skipX += 6;
                if (skipX > helpWrapWidth) {
                    skipX = this.helpStartX;
                }
            }
            pos++;
        }
        int drawX = this.helpStartX;
        int drawY = helpStartY;
        for (; drawY - helpStartY < helpPageLength && pos < helpBytes.length - 1; pos++) {
            char ch = (char) helpBytes[pos];
            if (ch == '\n') {
                drawX = this.helpStartX;
                drawY += 7;
            } else {
                // Carriage returns are skipped without advancing.
                if ((byte) ch != 10 && (byte) ch != 13) {
                    drawChar(ch, drawX, drawY, (byte) 1);
                    drawX += 6;
                }
                if (drawX > helpWrapWidth) {
                    drawX = this.helpStartX;
                }
            }
        }
        drawSoftKeys(true, false);
    }

    /**
     * Maps the path for topic n to LanguageMenu.texts[n + 2], taken as bytes in the platform's
     * default encoding, and counts its newlines into helpPageCount. Example: a text with 10
     * newlines allows scroll indices 0..9.
     */
    private void loadHelpText(String path) {
        int lines = 0;
        int lineX = 35;
        int lineY = helpStartY;
        System.out.println(path);
        if (path.equals("/help0.txt")) {
            helpBytes = LanguageMenu.texts[2].getBytes();
        } else if (path.equals("/help1.txt")) {
            helpBytes = LanguageMenu.texts[3].getBytes();
        } else if (path.equals("/help2.txt")) {
            helpBytes = LanguageMenu.texts[4].getBytes();
        } else if (path.equals("/help3.txt")) {
            helpBytes = LanguageMenu.texts[5].getBytes();
        } else if (path.equals("/help4.txt")) {
            helpBytes = LanguageMenu.texts[6].getBytes();
        } else if (path.equals("/help5.txt")) {
            helpBytes = LanguageMenu.texts[7].getBytes();
        } else if (path.equals("/help6.txt")) {
            helpBytes = LanguageMenu.texts[8].getBytes();
        }
        for (int i = 0; i <= helpBytes.length - 1; i++) {
            char ch = (char) helpBytes[i];
            System.out.println(ch);
            if (ch == '\n') {
                lineX = helpStartX;
                lineY += 7;
                lines++;
            } else {
                lineX += 6;
                if (lineX > helpWrapWidth) {
                    lineX = helpStartX;
                }
            }
        }
        helpPageCount = lines;
    }

    /**
     * Reads a whole resource in 50-byte chunks, growing the result by copying on each read. For a
     * missing resource getResourceAsStream returns null, the read then fails, and the empty array
     * is returned; an error part way through returns what was read so far.
     */
    byte[] readResource(String path) {
        byte[] chunk = new byte[50];
        byte[] result = new byte[0];
        InputStream in = this.getClass().getResourceAsStream(path);
        try {
            int read;
            while ((read = in.read(chunk)) != -1) {
                byte[] grown = new byte[result.length + read];
                System.arraycopy(result, 0, grown, 0, result.length);
                System.arraycopy(chunk, 0, grown, result.length, read);
                result = grown;
            }
            in.close();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Clips to the box and fills it 1 pixel short at the right and bottom edges, so w and h are
     * the outer size.
     */
    void fillRoundBox(int x, int y, int w, int h, int arcW, int arcH) {
        buffer.setClip(x, y, w, h);
        buffer.fillRoundRect(x, y, w - 1, h - 1, arcW, arcH);
    }

    /**
     * Starts a staged phase: screen becomes the state, and the bar counts from 0 up to progress.
     */
    void setScreen(int progress, int screen) {
        screenState = screen;
        transitionCounter = 0;
        transitionTarget = progress;
    }

    /**
     * Starts synchronous loading: state 3, a bar of progress steps, and an immediate paint of the
     * background, since the caller then loads on the event thread.
     */
    void showLoading(int progress) {
        screenState = 3;
        transitionCounter = 0;
        transitionTarget = progress;
        drawTiledBackground();
        repaint();
        serviceRepaints();
    }

    /**
     * Advances transitionCounter by one, capped at the target, and draws the bar. The fill ends at
     * counter * (screenWidth - 60) / target + 30, starting from x 30, and is cut at x 150.
     * Example: width 176, target 6 and counter 3 give 3 * 116 / 6 + 30 = 88.
     */
    void drawLoadingBar() {
        int barLeft = 10;
        transitionCounter++;
        if (transitionCounter > transitionTarget) {
            transitionCounter = transitionTarget;
        }
        int margin = 20;
        drawTextBox(LanguageMenu.texts[149], (screenWidth - 130) / 2,
                (screenHeight - 16) / 2, 130, 30, 4343106, false);
        int barY = (screenHeight - 16) / 2 + 15;
        buffer.setColor(16777215);
        buffer.setClip(0, barY, screenWidth, 2);
        buffer.drawRoundRect(barLeft - 2 + margin, barY, screenWidth - 16 - margin * 2 + 1, 3, 5, 5);
        buffer.setClip(0, barY + 6, screenWidth, 3);
        buffer.drawRoundRect(barLeft - 2 + margin, barY + 4, screenWidth - 16 - margin * 2 + 1, 3, 5, 5);
        int progressPx = transitionCounter * (screenWidth - 20 - margin * 2) / transitionTarget + (barLeft + margin);
        if (progressPx > 150) {
            progressPx = 150;
        }
        buffer.setClip(0, 0, screenWidth, screenHeight);
        buffer.setColor(182, 228, 251);
        buffer.drawLine(barLeft + margin, barY + 4, progressPx, barY + 4);
        buffer.setColor(12, 164, 237);
        buffer.drawLine(barLeft + margin, barY + 3, progressPx, barY + 3);
        buffer.drawLine(barLeft + margin, barY + 5, progressPx, barY + 5);
        buffer.setColor(9, 126, 231);
        buffer.drawLine(barLeft + margin, barY + 2, progressPx, barY + 2);
        buffer.drawLine(barLeft + margin, barY + 6, progressPx, barY + 6);
        // Without isProfile20 the caller is loading on the event thread, so the bar is painted at
        // once.
        if (!isProfile20) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Creates the five game sound players and registers this canvas as their listener, advancing
     * the bar after each one when isProfile20 is false.
     */
    private void loadSounds() {
        pinCrashPlayer = createPlayer("pin_crash");
        pinCrashPlayer.addPlayerListener(this);
        if (!isProfile20) {
            drawLoadingBar();
        }
        throwBallPlayer = createPlayer("throw_ball");
        throwBallPlayer.addPlayerListener(this);
        if (!isProfile20) {
            drawLoadingBar();
        }
        sparePlayer = createPlayer("spare");
        sparePlayer.addPlayerListener(this);
        if (!isProfile20) {
            drawLoadingBar();
        }
        strikePlayer = createPlayer("strike");
        strikePlayer.addPlayerListener(this);
        if (!isProfile20) {
            drawLoadingBar();
        }
        doublePlayer = createPlayer("double");
        doublePlayer.addPlayerListener(this);
        if (!isProfile20) {
            drawLoadingBar();
        }
    }

    /**
     * Creates an AMR player for /snd/<name>.amr, or logs any failure and returns null; System.gc
     * is requested before and after.
     */
    private Player createPlayer(String name) {
        Player player;
        System.gc();
        try {
            InputStream is = this.getClass().getResourceAsStream("/snd/" + name + ".amr");
            player = Manager.createPlayer(is, "audio/amr");
            System.gc();
        } catch (Exception ie) {
            System.out.println(ie.toString());
            player = null;
        }
        return player;
    }

    /**
     * Starts the named sound. It switches only when the named player differs from currentPlayer,
     * so asking for the current sound again does nothing, even after it has finished, and unknown
     * names also do nothing. With sound off, neither playback nor currentPlayer changes.
     */
    void playSound(String name) {
        boolean changed = false;
        Player next = null;
        if (name.equals("opening")) {
            if (currentPlayer != openingPlayer) {
                changed = true;
                next = openingPlayer;
            }
        } else if (name.equals("pin_crash")) {
            if (currentPlayer != pinCrashPlayer) {
                changed = true;
                next = pinCrashPlayer;
            }
        } else if (name.equals("throw_ball")) {
            if (currentPlayer != throwBallPlayer) {
                changed = true;
                next = throwBallPlayer;
            }
        } else if (name.equals("double")) {
            if (currentPlayer != doublePlayer) {
                changed = true;
                next = doublePlayer;
            }
        } else if (name.equals("spare")) {
            if (currentPlayer != sparePlayer) {
                changed = true;
                next = sparePlayer;
            }
        } else if (name.equals("strike")) {
            if (currentPlayer != strikePlayer) {
                changed = true;
                next = strikePlayer;
            }
        }
        if (soundEnabled) {
            if (changed) {
                // A player that is still running is stopped and its resources released before the
                // next one starts.
                if (currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
                    try {
                        currentPlayer.stop();
                        currentPlayer.deallocate();
                    } catch (Exception e) {
                    }
                }
                currentPlayer = next;
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
                System.out.println(name + " " + currentPlayer);
                try {
                    // prefetch, realize and start are called in turn with short pauses between
                    // them; any failure is only logged.
                    currentPlayer.prefetch();
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {
                    }
                    currentPlayer.realize();
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {
                    }
                    currentPlayer.start();
                    System.out.println(currentPlayer.getState());
                    System.out.println(currentPlayer.getState());
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
    }

    /**
     * Player events are received here but not acted on.
     */
    public void playerUpdate(Player p, String s, Object o) {
    }
}
