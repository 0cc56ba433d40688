/*
 * Runs one bowling game on a MIDP canvas. It loads the lane, gauge and scoreboard images and four
 * 0/1 bonus grids, then takes each roll through numbered states: aiming, hand slide-in, power
 * gauge, aim mark, spin gauge, release meter or animation, ball flight and pin collisions, then
 * scoring and the score view. The canvas calls updateState once per tick to draw and advance the
 * current state, while handleKey moves between states. Both share fields such as state,
 * gaugeRising and skipNextTick. Rolls for the two players sit in two 21-slot arrays indexed by
 * frameIndex, where -1 marks a slot not yet thrown. prepareThrow starts a game only after initGame
 * or loadStep has built the images, the ball and the pins.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BowlingScene {
    /**
     * Owning canvas; every image load, text, sound, option, profile value and screen change goes
     * through it.
     */
    private BowlingCanvas game;

    /**
     * Pin-deck ball sprite, built lazily by initGame or loadStep case 11; resumeGame treats null
     * as "nothing loaded yet".
     */
    private Sprite ball;

    /**
     * Ten pins laid out by positionPins. Pin 0 is alone lowest on the screen, then rows 1-2, 3-5
     * and 6-9 rise up the screen.
     */
    private BowlerSprite[] pins;

    /**
     * One generator shared by computer aiming, accuracy misses, fall animations and pin
     * deflection, so the order of draws decides every outcome.
     */
    Random random = new Random();

    /**
     * Current play sub-state, 100 to 117; updateState draws by it and handleKey switches on it.
     */
    int state;

    private int screenWidth;

    private int screenHeight;

    /**
     * Ticks left in the aim state during which the oil overlay is drawn; prepareFrame puts it back
     * to 20 for every roll.
     */
    private long oilMeterTimer = 20L;

    /**
     * Set by FIRE during flight or collisions. While true, updateBallFlight and simulateCollisions
     * loop to completion in one call instead of one step per tick. Reaching the pin deck and
     * scoreFrame both clear it, so skipping the collisions takes a second press.
     */
    private boolean rolling = false;

    boolean openingStarted;

    /**
     * With aimLocked false, drawAimState replays the last key each tick, so a held direction keeps
     * moving the hand.
     */
    boolean aimMoving;

    boolean aimLocked;

    /**
     * Static, so it is shared by every instance: 0 is the profile player and 1 the opposing
     * bowler.
     */
    private static int currentPlayer;

    /**
     * 101 gives two score rows and alternating turns in advanceFrame and the scoreboard; 100 draws
     * a single row.
     */
    int screenMode;

    /**
     * Only when this is true are player 1's rolls set up by setupComputerThrow and thrown at once
     * from prepareFrame.
     */
    boolean computerTurn;

    /**
     * Per-player skills, each 0 to 10 after adjustSkill: index 0 is the profile player and index 1
     * the bowler.
     */
    private int[] throwSkill;

    private int[] spinSkill;

    private int[] accuracySkill;

    /**
     * Aim positions confirmed by FIRE in state 100; prepareFrame restores the current player's
     * value for every roll after the game's first.
     */
    private int savedAimX0;

    private int savedAimX1;

    /**
     * Hand-view ball centre; drawn with anchor 17 (TOP|HCENTER). ballY starts at screenHeight and
     * falls toward screenHeight - 116.
     */
    private int ballX;

    private int ballY;

    /**
     * Width used in the gutter tests, 10 + 2 * ballFrame, so it ranges from 10 to 28 as the ball
     * nears the bottom of the view.
     */
    private int ballWidth;

    private int ballDrawSize;

    /**
     * Sideways step per flight step. Once the ball reaches the deck it holds only the magnitude,
     * and the sign goes to the ball sprite.
     */
    private int ballVelX;

    private int ballVelY;

    /**
     * 4 + powerLevel / 7; it feeds ballVelY and is handed to ball.initialize.
     */
    private int throwSpeed;

    /**
     * Signed hook set by launchBall from the spin gauge. During flight the sideways drift ramps up
     * to it, and it is doubled for the pin deck.
     */
    private int hookAmount;

    /**
     * Index into throwBallImages, 0 at the far end of the lane view up to 9 near the bottom.
     */
    private int ballFrame;

    /**
     * Flight steps taken so far; while it is below |hookAmount| the hook shift per step equals it,
     * ramping the curve in.
     */
    private int driftCount;

    /**
     * 0 while on the lane, 1 after dropping into the left gutter, 2 after the right; a gutter ball
     * then follows that edge.
     */
    private int edgeState;

    /**
     * True when the spin stayed within the controlled band; flight then adds no hook, but the
     * reduced hook still goes to the deck.
     */
    boolean smallCurve;

    /**
     * Starts from options[2] and drops by one at slots 6, 12 and 18. The meter shows oilLevel *
     * 100 / 12 percent and an 8 px bar per level, so 12 fills most of the 90 px track.
     */
    private int oilLevel;

    /**
     * Power from the gauge: it bounces between 9 and the skill cap, scaled by accuracy misses, and
     * never set below 7 there.
     */
    private int powerLevel;

    /**
     * Spin gauge movement per tick; prepareFrame sets it to 6.
     */
    private int gaugeStep;

    /**
     * Spin gauge bounds spaced around 4 * spin - 2; see prepareFrame for the worked range.
     */
    private int gaugeMin;

    private int gaugeMax;

    /**
     * Spin gauge position; launchBall measures the hook from its distance to 4 * spin - 2.
     */
    private int gaugePos;

    /**
     * Power and spin snapshots taken as the release meter starts; the meters in phases 2 and 3
     * ease them toward the final values.
     */
    private int prevPower;

    private int prevSpin;

    /**
     * Ball plus moving pins counted in the last simulateCollisions pass; 0 lets state 110 end the
     * roll.
     */
    private int activeCount;

    /**
     * Hand and release x position; the hand image is drawn 32 px to its left and the standing mark
     * 3 px to its left.
     */
    private int aimX;

    /**
     * Hand top y during the slide-in of state 101; it starts at screenHeight - 57 and grows by 8
     * each tick.
     */
    private int slideY;

    /**
     * Lane target marker that the ball heads for; flight velocity is aimed at aimMarkX + 3.
     */
    private int aimMarkX;

    private int aimMarkY;

    /**
     * Vertical offset of the pin machine in drawPinDeck; prepareFrame starts it at 10.
     */
    private int shakeOffset;

    /**
     * Release meter bar position; it bounces between about 11 and 110 and startRelease grades it.
     */
    private int meterPos;

    /**
     * One direction flag reused by the power, aim and spin gauges, the release meter, the machine
     * shake and the release blinking. Every state change sets it to the value the next state
     * expects.
     */
    private boolean gaugeRising;

    /**
     * Holds a gauge still for the first tick after a state change, so the drawn start position is
     * seen before it moves.
     */
    private boolean skipNextTick;

    /**
     * Step in the release animation tables; reaching 14 ends the animation.
     */
    private int animStep;

    /**
     * Ticks to skip between release animation frames; resetWaitTimer sets it to 0.
     */
    private int waitFrames;

    /**
     * Set when the release or fall animation ends, or by FIRE; drawReleaseAnimation then launches
     * the ball or scores a miss.
     */
    private boolean animationDone;

    /**
     * Switches drawReleaseAnimation from the normal throw frames to the fall frames after a bad
     * release.
     */
    private boolean fallAnimActive;

    private int fallAnimIndex;

    /**
     * Base x for fall type 1 frames and the chosen fall variant (1 to 3) with its current step.
     */
    private int fallAnimX;

    private int fallAnimType;

    /**
     * Release grade from startRelease: -2 too early, -1 too late (foul), 0 perfect, 1 near miss
     * with scaled power and spin.
     */
    private int releaseKind;

    /**
     * Scoreboard slide position; -100 means it still has to slide in, and 0 means it is fully
     * shown.
     */
    int scoreboardY = -100;

    /**
     * Roll slots for player 0: two per frame in slots 0 to 17 for frames 1 to 9, and slots 18 to
     * 20 for the tenth frame; -1 means not thrown.
     */
    private int[] scores0 = new int[21];

    private int[] scores1 = new int[21];

    /**
     * Roll slot being played, an index into scores0 or scores1; advanceFrame moves it and skips
     * the second slot after a strike.
     */
    private int frameIndex;

    /**
     * Pins counted down in this roll; prepareFrame clears it and scoreFrame derives it.
     */
    private int pinsDown;

    /**
     * Bonus shown by showBonus: 0 spare, 1 strike, 2 double, 3 or more turkey; scoreFrame
     * recomputes it from 0 each roll.
     */
    private int bonusType;

    /**
     * Asks for a sound on the next drawing tick: the bonus sound in showBonus, or the first pin
     * crash during collisions.
     */
    boolean pendingSound;

    /**
     * Set by the first ball-pin hit of a roll so that state 110 plays the crash sound once.
     */
    private boolean pinCrashed;

    Graphics graphics;

    /**
     * Screen background pieces; backgroundBottom is a wide strip drawn at x offsets 0,
     * -screenWidth and -2 * screenWidth for three bands.
     */
    private Image backgroundTop;

    private Image backgroundBottom;

    private Image backgroundMachine;

    private Image backgroundPin;

    private Image handImage;

    private Image standingPosition;

    private Image powerGauge;

    private Image powerGaugeBar;

    private Image releaseBar;

    private Image releaseGauge;

    private Image releaseLane;

    private Image spinGaugeBar;

    /**
     * Six spin gauge parts: ticks, centre mark, end caps and the label plate.
     */
    private Image[] spinGauges;

    private Image[] frameNumbers;

    /**
     * Release animation art: frameNumbers holds body poses and ballReleases holds ball sprites,
     * both indexed by the position tables below.
     */
    private Image[] ballReleases;

    /**
     * Ball images for the flight view, indexed by ballFrame; loaded in reverse so index 0 holds
     * throw-ball-10.
     */
    private Image[] throwBallImages;

    /**
     * 49 pin images: stand.png at 0, then three groups of 16 angle frames at 1, 17 and 33.
     */
    private Image[] standImages;

    /**
     * Ball images handed to the pin-deck sprite in ball.initialize.
     */
    private Image[] pinActionImages;

    /**
     * Strip holding the strike and spare marks; drawScoreBox picks a mark by shifting the strip
     * left by 0, 12, 22 or 30 px.
     */
    private Image scoreMarks;

    private Image foulImage;

    private Image coolImage;

    private Image sayBox;

    private Image scoreboardTop;

    private Image scoreboardLeft1;

    private Image scoreboardLeft2;

    private Image scoreboardRight2;

    private Image scoreboardRight1;

    private Image scoreboardBottom;

    private Image scoreboardPattern1;

    private Image scoreboardPattern2;

    private Image eventDot;

    private Image eventLine;

    private Image lightImage;

    private Image scorePlayer;

    private Image scoreNumber;

    Image laneImage;

    /**
     * 50-column by 10-row 0/1 grids read by loadBonusPattern, indexed [column][row] and scrolled
     * sideways by drawBonusPattern.
     */
    private byte[][] strikePattern = new byte[50][10];

    private byte[][] doublePattern = new byte[50][10];

    private byte[][] turkeyPattern = new byte[50][10];

    private byte[][] sparePattern = new byte[50][10];

    /**
     * Ball offsets for the late steps of fall type 2, indexed by step minus 7 and added to (30,
     * 108).
     */
    private int[][] lastFrameOffsets = new int[][]{{42, 17}, {40, 15}, {39, 23}, {37, 31}, {35, 28}, {33, 31}};

    /**
     * Per release step: frameNumbers index, x and y, all relative to (30, 108).
     */
    private int[][] frameIconPositions = {{0, 9, 6}, {0, 9, 6}, {1, 12, 6}, {2, 22, 6}, {3, 27, 6}, {4, 32, 6}, {5, 41, 6}, {6, 46, 6}, {7, 51, 6}, {8, 56, 6}, {9, 65, 6}, {10, 71, 6}, {10, 73, 6}, {10, 74, 6}, {10, 75, 6}};

    /**
     * Per release step: ballReleases index, x and y relative to (30, 108); the -100 entries put
     * the ball out of the clip.
     */
    private int[][] ballIconPositions = {{0, 17, 11}, {0, 17, 11}, {0, 32, 18}, {0, 23, 25}, {0, 25, 15}, {0, 29, 10}, {0, 37, 10}, {0, 42, 10}, {1, 46, 24}, {2, 58, 28}, {3, 95, 31}, {3, 101, 31}, {0, 117, 31}, {0, -100, -100}, {0, -100, -100}};

    /**
     * Fall type 1 steps: body image, x relative to fallAnimX, and y relative to 108.
     */
    private int[][] fallPositionsA = new int[][]{{11, 5, 6}, {12, 7, 6}, {13, 9, 6}, {14, 10, 6}, {15, 10, 6}, {0, 10, 6}};

    /**
     * Fall type 1 ball offsets, x relative to the body image x and y relative to 108.
     */
    private int[][] fallPositionsB = new int[][]{{19, 23}, {18, 25}, {23, 28}, {17, 31}, {12, 19}, {8, 9}};

    /**
     * Left and right lane edges for each ball frame; gutterX reads them by frameForY.
     */
    private int[][] gutterOffsets = new int[][]{{62, 112}, {56, 121}, {51, 126}, {45, 132}, {40, 138}, {34, 143}, {29, 148}, {23, 154}, {18, 159}, {11, 165}};

    /**
     * Offsets of the small pin icons above the machine, one row per pin and in the same order as
     * pins.
     */
    private int[][] markerOffsets = new int[][]{{9, 14}, {6, 15}, {12, 15}, {3, 16}, {9, 16}, {15, 16}, {0, 17}, {6, 17}, {12, 17}, {18, 17}};

    /**
     * Bonus scroll state: the first grid column drawn, the ticks toward the next 3-column step,
     * and the blink phase with its tick counter.
     */
    private int scrollRow = 0;

    private int rowTicks = 0;

    private boolean blinkOn = false;

    private byte blinkTimer = 0;

    /**
     * Stores the canvas, graphics and screen size and makes the two-slot skill arrays; no images,
     * pins or ball exist until a loader runs.
     */
    public BowlingScene(BowlingCanvas game, Graphics graphics, int screenWidth, int screenHeight) {
        this.game = game;
        this.graphics = graphics;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.throwSkill = new int[2];
        this.spinSkill = new int[2];
        this.accuracySkill = new int[2];
    }

    /**
     * Blocking load; loadAllSprites calls loader.clear, so the loader is dropped only
     * afterwards.
     */
    void initGame() {
        // Shows the loading screen and loads every sprite before building the ball and pins. The
        // pins must come after loadAllSprites because each one is built from standImages.
        this.game.showLoading(14);
        this.game.drawLoadingBar();
        loadAllSprites();
        this.game.loader = null;
        System.gc();
        // The ball and pins are reused when they already exist, so repeated loads keep their
        // objects and only positionPins resets the rack.
        if (this.ball == null)
            this.ball = new Sprite();
        this.game.drawLoadingBar();
        if (this.pins == null) {
            this.pins = new BowlerSprite[10];
            for (int i = 0; i < 10; i++)
                this.pins[i] = new BowlerSprite(this.standImages);
        }
        positionPins();
        this.game.drawLoadingBar();
    }

    /**
     * Incremental loader: the canvas calls it with transitionCounter naming the step. Counter
     * values with no case load nothing and return true. When the counter equals transitionTarget,
     * it starts the game with prepareThrow, zeroes the counter and returns false to end loading.
     */
    boolean loadStep() {
        // Tested before the switch, so the final call only starts play and does no loading.
        if (this.game.transitionCounter == this.game.transitionTarget) {
            prepareThrow();
            this.game.transitionCounter = 0;
            return false;
        }
        switch (this.game.transitionCounter) {
            case 0:
                this.game.drawTiledBackground();
                return true;
            case 1:
                this.frameNumbers = new Image[16];
                for (int i = 0; i <= 15; i++)
                    this.frameNumbers[i] = this.game.loadImage(i + ".png");
                return true;
            case 2:
                this.ballReleases = new Image[5];
                for (int i = 0; i <= 4; i++)
                    this.ballReleases[i] = this.game.loadImage("ball" + i + "_release.png");
                return true;
            case 4:
                this.throwBallImages = new Image[10];
                // Filled in reverse: index 0 gets throw-ball-10 and index 9 gets throw-ball-1,
                // matching ballFrame 0 at the far end of the lane.
                for (int i = 10; i > 0; i--)
                    this.throwBallImages[10 - i] = this.game.loadImage("throw-ball-" + i + ".png");
                return true;
            case 6:
                // Sized for stand.png plus three groups of 16, filled by this step and steps 8 and
                // 10, which must run first for step 12's pins.
                this.standImages = new Image[49];
                this.standImages[0] = this.game.loadImage("stand.png");
                for (int i = 1; i < 17; i++)
                    this.standImages[i] = this.game.loadImage("90-" + i + ".png");
                return true;
            case 8:
                for (int i = 1; i < 17; i++)
                    this.standImages[i + 16] = this.game.loadImage("45-" + i + ".png");
                return true;
            case 10:
                for (int i = 1; i < 17; i++)
                    this.standImages[i + 32] = this.game.loadImage("10-" + i + ".png");
                return true;
            case 11:
                if (this.ball == null)
                    this.ball = new Sprite();
                return true;
            case 12:
                // Pins are built here only after steps 6, 8 and 10 filled standImages;
                // loader.clear runs after positionPins, once no more images are needed.
                if (this.pins == null) {
                    this.pins = new BowlerSprite[10];
                    for (int i = 0; i < 10; i++)
                        this.pins[i] = new BowlerSprite(this.standImages);
                }
                positionPins();
                this.game.loader.clear();
                return true;
        }
        return true;
    }

    /**
     * Loads the four bonus grids and all screen, gauge and scoreboard images in one call. Between
     * groups it advances the loading bar, except under isProfile20.
     */
    void loadImages() {
        loadBonusPattern(this.strikePattern, 0);
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        loadBonusPattern(this.doublePattern, 1);
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        loadBonusPattern(this.turkeyPattern, 2);
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        loadBonusPattern(this.sparePattern, 3);
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.backgroundBottom = this.game.loadImage("background_bottom.png");
        this.backgroundMachine = this.game.loadImage("background_machine.png");
        this.backgroundPin = this.game.loadImage("background_pin.png");
        this.backgroundTop = this.game.loadImage("background_top.png");
        this.pinActionImages = new Image[2];
        this.pinActionImages[0] = this.game.loadImage("ball0_pinaction.png");
        this.pinActionImages[1] = this.game.loadImage("ball1_pinaction.png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.coolImage = this.game.loadImage("cool.png");
        this.eventDot = this.game.loadImage("event_dot.png");
        this.eventLine = this.game.loadImage("event_line.png");
        this.foulImage = this.game.loadImage("foul.png");
        this.handImage = this.game.loadImage("hand.png");
        this.laneImage = this.game.loadImage("lane.png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.lightImage = this.game.loadImage("light.png");
        this.powerGauge = this.game.loadImage("powergauge.png");
        this.powerGaugeBar = this.game.loadImage("powergaugebar.png");
        this.releaseGauge = this.game.loadImage("releasegauge.png");
        this.releaseBar = this.game.loadImage("releasebar.png");
        this.releaseLane = this.game.loadImage("releaselain.png");
        this.sayBox = this.game.loadImage("saybox.png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.scoreboardBottom = this.game.loadImage("sbbottom.png");
        this.scoreboardLeft1 = this.game.loadImage("sbleft1.png");
        this.scoreboardLeft2 = this.game.loadImage("sbleft2.png");
        this.scoreboardTop = this.game.loadImage("sbtop.png");
        this.scoreboardRight1 = this.game.loadImage("sbright1.png");
        this.scoreboardRight2 = this.game.loadImage("sbright2.png");
        this.scoreboardPattern1 = this.game.loadImage("sbpattern1.png");
        this.scoreboardPattern2 = this.game.loadImage("sbpattern2.png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.scoreMarks = this.game.loadImage("scoreboard2.png");
        this.scorePlayer = this.game.loadImage("score_player.png");
        this.scoreNumber = this.game.loadImage("score_number.png");
        this.spinGaugeBar = this.game.loadImage("spingaugebar.png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
        this.standingPosition = this.game.loadImage("standing_position.png");
        this.spinGauges = new Image[6];
        for (int i = 0; i < 6; i++)
            this.spinGauges[i] = this.game.loadImage("spingauge" + i + ".png");
        if (!this.game.isProfile20)
            this.game.drawLoadingBar();
    }

    /**
     * Blocking counterpart of loadStep cases 1 to 10. It loads the same images in the same order
     * and clears the loader after each group, which initGame relies on.
     */
    void loadAllSprites() {
        this.game.drawLoadingBar();
        this.frameNumbers = new Image[16];
        for (int i = 0; i <= 15; i++)
            this.frameNumbers[i] = this.game.loadImage(i + ".png");
        this.game.drawLoadingBar();
        this.ballReleases = new Image[5];
        for (int i = 0; i <= 4; i++)
            this.ballReleases[i] = this.game.loadImage("ball" + i + "_release.png");
        this.game.loader.clear();
        this.game.drawLoadingBar();
        this.game.drawLoadingBar();
        this.throwBallImages = new Image[10];
        for (int i = 10; i > 0; i--)
            this.throwBallImages[10 - i] = this.game.loadImage("throw-ball-" + i + ".png");
        this.game.loader.clear();
        this.game.drawLoadingBar();
        this.game.drawLoadingBar();
        this.standImages = new Image[49];
        this.standImages[0] = this.game.loadImage("stand.png");
        for (int i = 1; i < 17; i++)
            this.standImages[i] = this.game.loadImage("90-" + i + ".png");
        this.game.loader.clear();
        this.game.drawLoadingBar();
        this.game.drawLoadingBar();
        for (int i = 1; i < 17; i++)
            this.standImages[i + 16] = this.game.loadImage("45-" + i + ".png");
        this.game.loader.clear();
        this.game.drawLoadingBar();
        this.game.drawLoadingBar();
        for (int i = 1; i < 17; i++)
            this.standImages[i + 32] = this.game.loadImage("10-" + i + ".png");
        this.game.loader.clear();
        this.game.drawLoadingBar();
    }

    // Reads a 0/1 grid from a resource: one row per line, commas are skipped.
    private void loadBonusPattern(byte[][] target, int kind) {
        // Column and row counters index target as [col][row]; each file line fills one row across
        // at most 50 columns, and more than 10 rows or 50 columns would run past the arrays.
        int col = 0, row = 0;
        String fileName = "";
        if (kind == 0) {
            fileName = "/strike.txt";
        } else if (kind == 1) {
            fileName = "/double.txt";
        } else if (kind == 2) {
            fileName = "/turkey.txt";
        } else if (kind == 3) {
            fileName = "/spare.txt";
        }
        // Parses the raw resource bytes one character at a time, so the files must be plain
        // single-byte text.
        byte[] buf = this.game.readResource(fileName);
        for (int i = 0; i <= buf.length - 1; i++) {
            char c = (char)buf[i];
            // Only '\r' ends a row; '\n' is skipped like a comma, so CRLF line endings end each
            // row once.
            if (c == '\r') {
                row++;
                col = 0;
                continue;
            }
            if (c != ',' && c != '\r' && c != '\n') {
                // Any value character other than '0' is stored as 1, so the grid holds only 0 or
                // 1.
                target[col][row] = (byte)((c == '0') ? 0 : 1);
                col++;
            }
        }
    }

    /**
     * Puts the ten pins back on their rack spots. Pin i goes to x = dx + 39 and y = screenHeight -
     * (70 + dy); for example pin 0 goes to x 81, y screenHeight - 95 and pin 6 to x 39, y
     * screenHeight - 160.
     */
    private void positionPins() {
        int[][] offsets = {
                {42, 25},
                {28, 47},
                {56, 47},
                {14, 69},
                {42, 69},
                {70, 69},
                {0, 90},
                {28, 90},
                {56, 90},
                {84, 90}};
        for (int i = 0; i < 10; i++) {
            // On screen 329 the rack comes from game.markBits: for example markBits 5 (binary 101)
            // passes true to reset for pins 0 and 2 only.
            if (this.game.returnScreenSaved == 329) {
                // On screen 329, bit i of markBits decides whether pin i stands.
                if ((this.game.markBits >> i) % 2 == 1) {
                    this.pins[i].reset(0, offsets[i][0] + 39, screenHeight - (70 + offsets[i][1]), true);
                    continue;
                }
                this.pins[i].reset(0, offsets[i][0] + 39, screenHeight - (70 + offsets[i][1]), false);
                continue;
            }
            this.pins[i].reset(0, offsets[i][0] + 39, screenHeight - (70 + offsets[i][1]), true);
        }
    }

    /**
     * A null ball means neither initGame nor loadStep case 11 has run, so control goes to canvas
     * screen 13; otherwise the game restarts from its first roll.
     */
    void resumeGame() {
        if (this.ball == null) {
            this.game.setScreen(13, 2);
        } else {
            prepareThrow();
        }
    }

    /**
     * Starts a new game. It recomputes both players' skills from the profile values divided by 10
     * and each ball choice, and reloads oil from options[2]. It then resets to slot 0 and player
     * 0, sets up the first roll, blanks all 42 score slots to -1 and enters state 100 on canvas
     * screen 500.
     */
    void prepareThrow() {
        // Only outside isProfile20 does a missing ball trigger the blocking initGame load here.
        if (!this.game.isProfile20 &&
                this.ball == null) {
                initGame();
        }
        // Example: profileSkillA 75 with profileBall 2 gives 75 / 10 = 7, plus 3 for throw = 10,
        // already at the cap.
        this.throwSkill[0] = adjustSkill(0, this.game.profileSkillA / 10, this.game.profileBall);
        this.spinSkill[0] = adjustSkill(1, this.game.profileSkillB / 10, this.game.profileBall);
        this.accuracySkill[0] = adjustSkill(2, this.game.profileSkillC / 10, this.game.profileBall);
        this.throwSkill[1] = adjustSkill(0, this.game.bowlerSkillA / 10, this.game.bowlerBall);
        this.spinSkill[1] = adjustSkill(1, this.game.bowlerSkillB / 10, this.game.bowlerBall);
        this.accuracySkill[1] = adjustSkill(2, this.game.bowlerSkillC / 10, this.game.bowlerBall);
        this.oilLevel = this.game.options[2];
        this.frameIndex = 0;
        // Centres the hand image and shifts it 30 px right; the hand is drawn 32 px left of aimX.
        this.aimX = (this.screenWidth - this.handImage.getWidth()) / 2 + 30;
        currentPlayer = 0;
        // Runs before the score slots are cleared. With frameIndex 0 and player 0 it reads no
        // slots and skips the computer branch, so the order is harmless.
        prepareFrame();
        for (int i = 0; i <= 20; i++) {
            this.scores0[i] = -1;
            this.scores1[i] = -1;
        }
        BowlingCanvas.screenState = 500;
        this.state = 100;
    }

    /**
     * Applies the ball's trade-off to one skill and clamps it. Example: spin 9 with ball 2 stays
     * 9, while accuracy 2 with ball 2 becomes -1 and clamps to 0. An unknown ball kind leaves the
     * skill unchanged.
     */
    private int adjustSkill(int type, int skill, int difficulty) {
        // type: 0 = throw, 1 = spin, 2 = accuracy; the result is clamped to 0..10
        int result = skill;
        switch (difficulty) {
            case 0: // +1 accuracy
                if (type == 2) result += 1;
                break;
            case 1: // +1 throw, -1 accuracy
                if (type == 0) result += 1;
                if (type == 2) result -= 1;
                break;
            case 2: // +3 throw, -3 accuracy
                if (type == 0) result += 3;
                if (type == 2) result -= 3;
                break;
            default:
                break;
        }
        if (result < 0) result = 0;
        if (result > 10) result = 10;
        return result;
    }

    /**
     * Sets up one roll. It re-racks the pins when a new frame begins and restores the player's
     * aim. It clears gauges, flags and pinsDown and lowers the oil. For the computer's player 1 it
     * also chooses and launches the throw at once.
     */
    private void prepareFrame() {
        int[] frame;
        if (currentPlayer == 0) {
            frame = this.scores0;
        } else {
            frame = this.scores1;
        }
        // Below slot 19, even slots are first rolls and re-rack; odd slots keep the pins left
        // standing.
        if (this.frameIndex < 19) {
            if (this.frameIndex % 2 == 0)
                positionPins();
        } else if (this.frameIndex == 19) {
            if (frame[18] == 10)
                positionPins();
        } else if (this.frameIndex == 20) {
            // Slot 20 re-racks after a strike in slot 19 or a spare over slots 18 and 19; for
            // example 7 then 3 gives 10 and a new rack.
            if (frame[19] == 10 || (frame[18] != 10 && frame[18] + frame[19] >= 10))
                positionPins();
        }
        // The game's first roll centres the hand; later rolls reuse where this player last
        // confirmed the aim.
        if (this.frameIndex == 0) {
            this.aimX = (this.screenWidth - this.handImage.getWidth()) / 2 + 30;
        } else if (currentPlayer == 0) {
            this.aimX = this.savedAimX0;
        } else {
            this.aimX = this.savedAimX1;
        }
        this.aimMarkX = 46;
        this.aimMarkY = screenHeight - 50;
        this.powerLevel = 0;
        this.shakeOffset = 10;
        this.gaugeRising = false;
        this.skipNextTick = true;
        this.scoreboardY = -100;
        this.pinsDown = 0;
        // A value of 3 or more drops by one here; scoreFrame sets bonusType back to 0 before the
        // next bonus is chosen.
        if (this.bonusType >= 3)
            this.bonusType--;
        // Triggers at slots 6, 12 and 18. With two players each player's roll at those slots
        // lowers it again, and 0 is never passed.
        if (this.oilLevel != 0 &&
                this.frameIndex % 6 == 0 &&
                this.frameIndex >= 6)
            this.oilLevel--;
        this.oilMeterTimer = 20;
        this.animationDone = false;
        this.animStep = 0;
        // With spin s the gauge runs from 4s - 2 - k to 4s - 2 + k, where k = (4s / 6) * 6. For s
        // = 5, k is 18, so it runs 0..36; for s = 10, 2..74; for s = 0 both ends are -2.
        this.gaugeStep = 6;
        this.gaugeMin = (this.spinSkill[currentPlayer] << 2) - 2 - (this.spinSkill[currentPlayer] << 2) / this.gaugeStep * this.gaugeStep;
        this.gaugeMax = (this.spinSkill[currentPlayer] << 2) - 2 + (this.spinSkill[currentPlayer] << 2) / this.gaugeStep * this.gaugeStep;
        this.gaugePos = this.gaugeMin;
        clearAnimating();
        // The state test means this fires only for rolls reached through state 100. The throw is
        // set up, and with probability (10 - accuracy) / 10 power and spin are scaled to 70% or
        // 80% before launch into flight state 109.
        if (this.state == 100 && currentPlayer == 1 && this.computerTurn) {
            setupComputerThrow();
            if (Math.abs(this.random.nextInt() % 10) >= this.accuracySkill[currentPlayer]) {
                applyPowerModifier(70 + Math.abs(this.random.nextInt() % 2) * 10, 70 + Math.abs(this.random.nextInt() % 2) * 10);
            }
            launchBall();
            this.game.playSound("throw_ball");
            this.state = 109;
        }
        // Clears the ball's per-pin hit bits so each pin can be struck again in this roll.
        this.ball.hitMask = 0;
        this.aimLocked = false;
        this.pendingSound = false;
    }

    /**
     * Moves to the next roll slot and decides whose turn it is, ending the game through
     * applyRollResult when the last roll is done.
     */
    private void advanceFrame() {
        // A strike on the first roll of frames 1 to 9 writes 0 into the second slot and skips it.
        // Example: a strike at slot 4 stores 0 at slot 5 and play moves to slot 6.
        if (this.frameIndex % 2 == 0 && this.frameIndex < 18 && this.pinsDown == 10) {
            if (currentPlayer == 0) {
                this.scores0[this.frameIndex + 1] = 0;
            } else {
                this.scores1[this.frameIndex + 1] = 0;
            }
            this.frameIndex++;
        }
        this.frameIndex++;
        // In two-player mode, when player 0 finishes a frame (the slot is even again), player 1
        // replays the same frame by stepping back 2 slots. After player 1 it stays on the new
        // frame for player 0.
        if (this.frameIndex % 2 == 0 && this.screenMode == 101)
            if (this.frameIndex < 20) {
                if (currentPlayer == 0) {
                    currentPlayer = 1;
                    this.frameIndex -= 2;
                } else {
                    currentPlayer = 0;
                }
            } else if (currentPlayer == 0 &&
                    this.scores0[18] + this.scores0[19] < 10 && this.scores0[19] != -1) {
                this.frameIndex = 18;
                currentPlayer = 1;
            }
        // Player 0 finishing a third tenth-frame roll also hands player 1 the tenth frame.
        if (currentPlayer == 0 &&
                this.frameIndex == 21 &&
                this.screenMode == 101) {
            currentPlayer = 1;
            this.frameIndex = 18;
        }
        // Slot 21 always ends the game. Slot 20 ends it only when the last player to throw left
        // the tenth frame open; otherwise the third roll follows.
        if (this.frameIndex >= 20) {
            if (this.frameIndex == 21) {
                this.game.applyRollResult();
                currentPlayer = 0;
            } else if (this.frameIndex == 20) {
                if (this.screenMode == 101) {
                    if (currentPlayer != 0 &&
                            this.scores1[18] + this.scores1[19] < 10 && this.scores1[19] != -1) {
                        this.game.applyRollResult();
                        currentPlayer = 0;
                    }
                } else if (this.scores0[18] + this.scores0[19] < 10 && this.scores0[19] != -1) {
                    this.game.applyRollResult();
                    currentPlayer = 0;
                }
            }
        }
    }

    /**
     * Scales power and the spin's offset from 4 * spin - 1. Example: power 80 at 70% gives 56.
     * With spin 5 the centre is 19, so gaugePos 30 keeps 11 * 70 / 100 = 7 and becomes 26. Power
     * is kept at 7 or more and gaugePos at 0 or more.
     */
    private void applyPowerModifier(int powerPercent, int spinPercent) {
        // powerLevel * powerPercent / 100
        this.powerLevel = this.powerLevel * powerPercent / 100;
        // spin: deviation from center * spinPercent / 100
        int center = (this.spinSkill[currentPlayer] << 2) - 1;
        int deviation = this.gaugePos - center;
        this.gaugePos = center + deviation * spinPercent / 100;
        if (this.powerLevel < 7) this.powerLevel = 7;
        if (this.gaugePos < 0) this.gaugePos = 0;
    }

    /**
     * Starts the flight from the hand position with speed from power, sideways speed toward the
     * aim mark, and a hook from the spin gauge reduced by oil.
     */
    private void launchBall() {
        this.ballFrame = 0;
        this.edgeState = 0;
        this.driftCount = 0;
        this.ballY = this.screenHeight;
        this.ballX = this.aimX;
        this.ballWidth = 34;
        this.ballDrawSize = 34;
        // Example: power 70 gives throwSpeed 14 and ballVelY 12. With 9 px to the aim mark over a
        // 72 px drop, ballVelX = 12 * 9 / 72 = 1.
        this.throwSpeed = 4 + this.powerLevel / 7;
        this.ballVelY = (this.throwSpeed >> 1) + 5;
        this.ballVelX = this.ballVelY * (this.aimMarkX + 3 - this.aimX) / (this.screenHeight - this.aimMarkY);
        int maxControlled = this.spinSkill[currentPlayer] << 1;
        // The hook is the gauge's distance from 4s - 2. Within plus or minus 2s it counts as
        // controlled and no curve is applied in flight.
        this.hookAmount = this.gaugePos - ((this.spinSkill[currentPlayer] << 2) - 2);
        this.smallCurve = false;
        if (this.hookAmount >= -maxControlled && this.hookAmount <= maxControlled) {
            this.smallCurve = true;
            // Negative hooks are worked on as magnitudes and negated at the end, so the shift
            // divides toward zero as it does for positive hooks.
            if (this.hookAmount < -1) {
                this.hookAmount *= -1;
                // Example inside the band: hook 6 with oilLevel 8 gives 6 - 2 = 4, then 4 >> 2 =
                // 1; any value below 1 becomes 1.
                this.hookAmount -= this.oilLevel >> 2;
                this.hookAmount >>= 2;
                this.hookAmount = (this.hookAmount < 1) ? 1 : this.hookAmount;
                this.hookAmount *= -1;
            } else if (this.hookAmount > 1) {
                this.hookAmount -= this.oilLevel >> 2;
                this.hookAmount >>= 2;
                this.hookAmount = (this.hookAmount < 1) ? 1 : this.hookAmount;
            } else {
                this.hookAmount = 0;
            }
        } else if (this.hookAmount < -maxControlled) {
            this.hookAmount += maxControlled;
            this.hookAmount *= -1;
            this.hookAmount -= this.oilLevel >> 2;
            this.hookAmount >>= 2;
            this.hookAmount = (this.hookAmount < 1) ? 1 : this.hookAmount;
            this.hookAmount *= -1;
        } else if (this.hookAmount > maxControlled) {
            this.hookAmount -= maxControlled;
            this.hookAmount -= this.oilLevel >> 2;
            this.hookAmount >>= 2;
            this.hookAmount = (this.hookAmount < 1) ? 1 : this.hookAmount;
        }
    }

    /**
     * Chooses the computer's aim, power, aim mark and spin. First rolls aim for a strike from a
     * fixed table; other rolls pick a spare line from which pins stand. A chance of error that
     * rises with dispatchSlot is then added.
     */
    private void setupComputerThrow() {
        // mode 0 is a strike setup; mode 1 is a spare line, chosen for slot 19 and for odd slots
        // while player 1 has no strike at slot 18.
        int mode = 0;
        if (this.frameIndex % 2 == 0) {
            mode = 0;
        } else if (this.frameIndex == 19 || this.scores1[18] != 10) {
            mode = 1;
        }
        // Setting bowlerSkillC to 100 makes updateReleaseGauge move player 1's meter 15 - 10 = 5
        // per tick.
        this.game.bowlerSkillC = 100;
        int[] powerTable = {12, 19, 26, 33, 40, 47, 54, 61, 68, 75, 82};
        int[] aimTable = {11, 23, 33, 46, 64, 60, 85, 93, 104, 117, 130, 140, 152};
        int[] aimMarkTable = {1, 8, 14, 22, 27, 38, 42, 45, 53, 60, 64, 73, 80};
        // Nine spin positions around the centre 4s - 2, spaced by s, with index 4 at the centre.
        // For s = 5 they are -1, 4, 9, 14, 18, 23, 28, 33, 38.
        int[] gaugePosTable = {
                (this.spinSkill[1] << 2) - 2 - this.spinSkill[1] * 4 + 1,
                (this.spinSkill[1] << 2) - 2 - this.spinSkill[1] * 3 + 1,
                (this.spinSkill[1] << 2) - 2 - this.spinSkill[1] * 2 + 1,
                (this.spinSkill[1] << 2) - 2 - this.spinSkill[1] * 1 + 1,
                (this.spinSkill[1] << 2) - 2,
                (this.spinSkill[1] << 2) - 2 + this.spinSkill[1] * 1,
                (this.spinSkill[1] << 2) - 2 + this.spinSkill[1] * 2,
                (this.spinSkill[1] << 2) - 2 + this.spinSkill[1] * 3,
                (this.spinSkill[1] << 2) - 2 + this.spinSkill[1] * 4};
        // Group 0 holds the pins on the left of the rack (smaller x) and group 1 those on the
        // right.
        int[][] pinGroups = {{1, 3, 6, 7}, {2, 5, 8, 9}};
        // Each row gives aimX, powerLevel, aimMarkX and gaugePos for one strike setup.
        int[][] strikeConfigs = {{78, 88, 82, 24}, {90, 96, 86, 18}, {88, 80, 86, 26}, {78, 88, 82, 24}, {88, 101, 86, 24}, {82, 88, 82, 36}};
        int configIdx = 0;
        // game.dispatchSlot chooses the strike setups: 4 or 5 for mode 2, 2..4 for mode 1, 0..2 for
        // mode 0. dispatchBowler 3 fixes the choice.
        if (this.game.dispatchSlot == 2) {
            if (this.game.dispatchBowler != 3) {
                configIdx = Math.abs(this.random.nextInt()) % 2 + 4;
            } else {
                configIdx = 3;
            }
        } else if (this.game.dispatchSlot == 1) {
            if (this.game.dispatchBowler != 3) {
                configIdx = Math.abs(this.random.nextInt() % 3) + 2;
            } else {
                configIdx = 2;
            }
        } else if (this.game.dispatchSlot == 0) {
            if (this.game.dispatchBowler != 3) {
                configIdx = Math.abs(this.random.nextInt() % 3) + 0;
                if (configIdx == 2)
                    mode = 1;
            } else {
                mode = 1;
            }
        }
        if (mode == 0) {
            this.aimX = strikeConfigs[configIdx][0];
            this.powerLevel = strikeConfigs[configIdx][1];
            this.aimMarkX = strikeConfigs[configIdx][2];
            this.gaugePos = strikeConfigs[configIdx][3];
        } else {
            // Spare lines use a fixed power of 68 and start from centred aim, mark and spin, then
            // adjust them.
            this.powerLevel = powerTable[8];
            int[] pinCounts = new int[2];
            int aimIdx = 6;
            int markIdx = 6;
            int spinIdx = 4;
            pinCounts[0] = 0;
            pinCounts[1] = 0;
            for (int group = 0; group < 2; group++)
                for (int slot = 0; slot < 4; slot++) {
                    if (this.pins[pinGroups[group][slot]].isVisible())
                        pinCounts[group]++;
                }
            // With both pin 0 and the middle pin 4 down, the corner and edge pins still standing
            // pick the line. Otherwise it leans toward the side with more standing pins, turning
            // the spin further when dispatchSlot is above 0.
            if (!this.pins[0].isVisible() && !this.pins[4].isVisible()) {
                if (pinCounts[0] > pinCounts[1]) {
                    if (this.pins[6].isVisible()) {
                        if (this.pins[3].isVisible()) {
                            if (this.pins[1].isVisible() || this.pins[7].isVisible()) {
                                aimIdx = 10;
                                markIdx = 10;
                                spinIdx--;
                            } else {
                                aimIdx = 8;
                                markIdx = 7;
                            }
                        } else if (this.pins[1].isVisible() || this.pins[7].isVisible()) {
                            aimIdx = 4;
                            markIdx = 5;
                        } else {
                            aimIdx = 8;
                            markIdx = 7;
                            spinIdx = 5;
                        }
                    } else if (this.pins[3].isVisible()) {
                        if (this.pins[1].isVisible() || this.pins[7].isVisible()) {
                            aimIdx = 4;
                            markIdx = 5;
                        } else {
                            aimIdx = 8;
                            markIdx = 6;
                        }
                    } else {
                        aimIdx = 5;
                        markIdx = 4;
                    }
                } else if (this.pins[9].isVisible()) {
                    if (this.pins[5].isVisible()) {
                        if (this.pins[2].isVisible() || this.pins[8].isVisible()) {
                            aimIdx = 9;
                            markIdx = 9;
                        } else {
                            aimIdx = 5;
                            markIdx = 4;
                        }
                    } else if (this.pins[2].isVisible() || this.pins[8].isVisible()) {
                        aimIdx = 8;
                        markIdx = 8;
                    } else {
                        aimIdx = 5;
                        markIdx = 4;
                        spinIdx = 1;
                    }
                } else if (this.pins[5].isVisible()) {
                    if (this.pins[2].isVisible() || this.pins[8].isVisible()) {
                        aimIdx = 9;
                        markIdx = 9;
                    } else {
                        aimIdx = 8;
                        markIdx = 8;
                    }
                } else {
                    aimIdx = 8;
                    markIdx = 8;
                }
            } else if (pinCounts[0] > pinCounts[1]) {
                if (this.pins[6].isVisible() || this.pins[3].isVisible()) {
                    aimIdx = 7;
                    markIdx = 6;
                    if (this.game.dispatchSlot > 0)
                        if (this.pins[6].isVisible()) {
                            spinIdx -= 2;
                        } else {
                            spinIdx--;
                        }
                } else {
                    aimIdx = 6;
                    markIdx = 6;
                }
            } else if (pinCounts[0] < pinCounts[1]) {
                if (this.pins[9].isVisible() || this.pins[5].isVisible()) {
                    aimIdx = 5;
                    markIdx = 4;
                    if (this.game.dispatchSlot > 0) {
                        if (this.pins[9].isVisible()) {
                            spinIdx += 2;
                        } else {
                            spinIdx++;
                        }
                    }
                } else {
                    aimIdx = 6;
                    markIdx = 6;
                }
            } else {
                aimIdx = 6;
                markIdx = 6;
            }
            // Example: aimIdx 10 and markIdx 10 give aimX 130 and aimMarkX 64 + 42 = 106.
            this.aimX = aimTable[aimIdx];
            // aimMarkTable values become aim-mark x offsets from 42.
            this.aimMarkX = aimMarkTable[markIdx] + 42;
            this.gaugePos = gaugePosTable[spinIdx];
        }
        // dispatchSlot 2, 1 and 0 give a 60%, 40% or 20% chance of error; other values give none.
        int spreadPct = 0;
        if (this.game.dispatchSlot == 2) {
            spreadPct = 60;
        } else if (this.game.dispatchSlot == 1) {
            spreadPct = 40;
        } else if (this.game.dispatchSlot == 0) {
            spreadPct = 20;
        }
        // Since nextInt() % n can be negative, the mark moves by 1 to 9 px, or the spin by -4 to
        // 14.
        if (Math.abs(this.random.nextInt() % 100) < spreadPct) {
            if (Math.abs(this.random.nextInt() % 2) == 0) {
                this.aimMarkX += this.random.nextInt() % 5 + 5;
            } else {
                this.gaugePos += this.random.nextInt() % 10 + 5;
            }
        }
    }

    /**
     * Per-tick dispatch: it draws and advances the current state, then overlays the Menu label.
     * States with no case, such as 105, 106 and 114, show only the label.
     */
    void updateState() {
        switch (this.state) {
            case 100:
                drawAimState();
                break;
            case 101:
                slideInHand();
                break;
            case 102:
                updatePowerGauge();
                break;
            case 103:
                updateAimMark();
                break;
            case 104:
                updateSpinGauge();
                break;
            case 107:
                updateReleaseGauge();
                break;
            case 108:
                drawReleaseAnimation();
                break;
            case 109:
                updateBallFlight();
                break;
            case 110:
                // One collision pass; the crash sound plays once per roll. When nothing is moving,
                // screen 329 restarts the same roll, and otherwise the roll is scored.
                simulateCollisions();
                if (this.pinCrashed && this.pendingSound) {
                    this.game.playSound("pin_crash");
                    this.pinCrashed = false;
                }
                renderFrame();
                if (this.activeCount == 0)
                    if (this.game.returnScreenSaved == 329) {
                        prepareFrame();
                        this.state = 100;
                    } else {
                        scoreFrame();
                    }
                break;
            case 112:
                showBonus();
                break;
            case 113:
                drawResultOverlay();
                break;
            case 115:
            case 111:
                drawScoreView();
                break;
            case 116:
                drawInGameMenu();
                break;
            case 117:
                drawEndMenu();
                break;
        }
        drawMenuBar();
    }

    public void drawMenuBar() {
        // Resets the clip first, because the state drawing leaves it narrowed to its last image.
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.game.drawText("Menu", 2, this.screenHeight - 6);
    }

    /**
     * Handles one key. The star key is checked before the state switch, so it works in every
     * state; game actions then drive the throw states and menus.
     */
    void handleKey(int key, int action) {
        handleSpecialKey(key);
        switch (this.state) {
            case 100:
                switch (action) {
                    case Canvas.LEFT:
                        this.aimMoving = true;
                        this.aimLocked = false;
                        // Moves 2 px per press or repeat, clamped to 0..screenWidth.
                        this.aimX -= 2;
                        if (this.aimX < 0)
                            this.aimX = 0;
                        break;
                    case Canvas.RIGHT:
                        this.aimMoving = true;
                        this.aimLocked = false;
                        this.aimX += 2;
                        if (this.aimX > this.screenWidth)
                            this.aimX = this.screenWidth;
                        break;
                    case Canvas.FIRE:
                        if (currentPlayer == 0) {
                            // Remembers this player's aim for later rolls, then starts the hand
                            // slide from screenHeight - 57.
                            this.savedAimX0 = this.aimX;
                        } else {
                            this.savedAimX1 = this.aimX;
                        }
                        this.state = 101;
                        this.slideY = screenHeight - 57;
                        break;
                }
                break;
            case 101:
                switch (action) {
                    case Canvas.FIRE:
                        // Starts the power gauge rising; skipNextTick holds it at its start for
                        // one tick.
                        this.gaugeRising = true;
                        this.skipNextTick = true;
                        this.state = 102;
                        break;
                }
                break;
            case 102:
                switch (action) {
                    case Canvas.FIRE:
                        this.gaugeRising = false;
                        this.skipNextTick = true;
                        this.state = 103;
                        break;
                }
                break;
            case 103:
                switch (action) {
                    case Canvas.FIRE:
                        this.gaugeRising = false;
                        this.skipNextTick = true;
                        this.state = 104;
                        break;
                }
                break;
            case 104:
                switch (action) {
                    case Canvas.FIRE:
                        this.gaugeRising = false;
                        // The release meter starts at 10 and moves right first, since gaugeRising
                        // is false.
                        this.meterPos = 10;
                        // options[1] 0 skips the release meter and throws at once.
                        if (this.game.options[1] == 0) {
                            // Same miss chance as the computer's: with probability (10 - accuracy)
                            // / 10 power and spin drop to 70% or 80%.
                            if (Math.abs(this.random.nextInt() % 10) >= this.accuracySkill[currentPlayer]) {
                                applyPowerModifier(70 + Math.abs(this.random.nextInt() % 2) * 10, 70 + Math.abs(this.random.nextInt() % 2) * 10);
                            }
                            launchBall();
                            this.game.playSound("throw_ball");
                            this.state = 109;
                        } else {
                            // Snapshots power and spin for the meters drawn while the release
                            // meter runs.
                            this.prevPower = this.powerLevel;
                            this.prevSpin = this.gaugePos;
                            this.skipNextTick = true;
                            this.state = 107;
                        }
                        break;
                }
                break;
            case 107:
                switch (action) {
                    case Canvas.FIRE:
                        if (this.game.options[1] == 1)
                            startRelease(key, action);
                        break;
                }
                break;
            case 108:
                switch (action) {
                    case Canvas.FIRE:
                        // Ends the release animation early; the next drawReleaseAnimation then
                        // launches or scores the miss.
                        this.animationDone = true;
                        break;
                }
                break;
            case 110:
            case 109:
                // Fast-forwards flight and collisions; see rolling.
                if (action == Canvas.FIRE)
                    this.rolling = true;
                break;
            case 115:
            case 111:
                switch (action) {
                    case Canvas.FIRE:
                        // The first FIRE skips the slide-in. Once shown, state 115 returns to the
                        // saved state and state 111 moves to the next roll.
                        if (this.scoreboardY < 0) {
                            this.scoreboardY = 0;
                        } else if (this.state == 115) {
                            this.state = this.game.resumeState;
                        } else {
                            this.state = 100;
                            advanceFrame();
                            prepareFrame();
                        }
                        break;
                }
                break;
            case 112:
                switch (action) {
                    case Canvas.FIRE:
                        // Bonus and result screens store pinsDown into the current slot only here,
                        // when FIRE leaves them.
                        saveFrameScore();
                        this.scoreboardY = -100;
                        this.state = 111;
                        break;
                }
                break;
            case 113:
                switch (action) {
                    case Canvas.FIRE:
                        saveFrameScore();
                        this.scoreboardY = -100;
                        this.state = 111;
                        break;
                }
                break;
            case 116:
                switch (action) {
                    case Canvas.UP:
                        if (this.game.cursor > 0)
                            this.game.cursor--;
                        break;
                    case Canvas.DOWN:
                        // Four entries, 0 to 3, matching drawInGameMenu.
                        if (this.game.cursor < 3)
                            this.game.cursor++;
                        break;
                    case Canvas.FIRE:
                        if (this.game.cursor == 0) {
                            this.state = this.game.resumeState;
                            this.game.resumeState = -1;
                            break;
                        }
                        if (this.game.cursor == 1) {
                            this.scoreboardY = -100;
                            this.state = 115;
                            break;
                        }
                        if (this.game.cursor == 2) {
                            // With returnTarget 300, entry 2 toggles sound and saves it in
                            // options[0] as 1 or 0; otherwise it leaves for returnTarget.
                            if (this.game.returnTarget == 300) {
                                this.game.soundEnabled = !this.game.soundEnabled;
                                if (this.game.soundEnabled) {
                                    this.game.options[0] = 1;
                                } else {
                                    this.game.options[0] = 0;
                                }
                                this.game.saveOptions();
                                break;
                            }
                            this.game.cursor = 0;
                            BowlingCanvas.screenState = this.game.returnTarget;
                            this.game.resumeState = -1;
                            break;
                        }
                        if (this.game.cursor == 3) {
                            this.game.cursor = 0;
                            this.game.resumeState = -1;
                            BowlingCanvas.screenState = 300;
                        }
                        break;
                }
                break;
            case 117:
                switch (action) {
                    case Canvas.UP:
                        if (this.game.cursor > 0)
                            this.game.cursor--;
                        this.game.scrollUp();
                        break;
                    case Canvas.DOWN:
                        // Three entries, 0 to 2, matching drawEndMenu.
                        if (this.game.cursor < 2)
                            this.game.cursor++;
                        this.game.scrollDown();
                        break;
                    case Canvas.FIRE:
                        if (this.game.cursor == 0) {
                            this.game.resumeState = 117;
                            // resumeState 117 makes the star key and the score view return to this
                            // end menu.
                            this.state = 115;
                            break;
                        }
                        if (this.game.cursor == 1) {
                            // Replay: prepareThrow restarts the game, and the mode becomes
                            // two-player (101) when returnTarget is 341.
                            prepareThrow();
                            this.screenMode = (this.game.returnTarget == 341) ? 101 : 100;
                            BowlingCanvas.screenState = 500;
                            break;
                        }
                        if (this.game.cursor == 2) {
                            this.game.cursor = 0;
                            BowlingCanvas.screenState = 300;
                        }
                        break;
                }
                break;
        }
    }

    private void handleSpecialKey(int key) {
        // From play the star key opens the in-game menu, or returns to screen 329.
        if (key == Canvas.KEY_STAR)
            if (this.state == 116 || this.state == 117 || this.state == 115 || this.state == 111) {
                if (this.game.returnTarget == 329)
                    BowlingCanvas.screenState = this.game.returnTarget;
            } else if (this.game.returnTarget == 329) {
                BowlingCanvas.screenState = 329;
            } else {
                // Opens the in-game menu from the first entry, or the end menu again if that is
                // where the view came from.
                this.game.cursor = 0;
                if (this.game.resumeState != 117) {
                    this.state = 116;
                } else {
                    this.state = 117;
                }
            }
    }

    /**
     * Grades the release meter. At or below 30 is early (-2); 100 or more is a foul (-1), checked
     * before the 100..102 band; 69 to 74 is perfect. 31 to 53 and 93 to 99 scale power and spin to
     * 70%, while 54 to 68 and 75 to 92 scale them to 80%.
     */
    private void startRelease(int key, int action) {
        if (this.meterPos <= 30) {
            this.releaseKind = -2;
        } else if (this.meterPos >= 100) {
            this.releaseKind = -1;
        } else if (this.meterPos >= 69 && this.meterPos <= 74) {
            this.releaseKind = 0;
        } else if (this.meterPos > 30 && this.meterPos <= 53 || this.meterPos > 92 && this.meterPos <= 102) {
            this.releaseKind = 1;
            applyPowerModifier(70, 70);
        } else if (this.meterPos > 53 && this.meterPos <= 68 || this.meterPos > 74 && this.meterPos <= 92) {
            this.releaseKind = 1;
            applyPowerModifier(80, 80);
        }
        this.state = 108;
        this.gaugeRising = false;
    }

    /**
     * Aim tick: background, player box, hand, standing mark and pin deck, with the oil overlay for
     * its first 20 ticks.
     */
    private void drawAimState() {
        drawBackground();
        drawPlayerName();
        this.graphics.setClip(this.aimX - 32, screenHeight - 57, 60, 57);
        this.graphics.drawImage(this.handImage, this.aimX - 32, screenHeight - 57, 20);
        drawStandingMark();
        drawPinDeck();
        if (this.oilMeterTimer > 0L) {
            drawOilMeter();
            this.oilMeterTimer--;
        }
        // Replays the last key through the canvas, so a held direction repeats once per tick.
        if (this.aimMoving && !this.aimLocked)
            this.game.keyPressed(BowlingCanvas.lastKey);
    }

    /**
     * Slides the hand down by 8 px per tick. Once it is off the screen bottom it sends FIRE
     * through the canvas, which moves handleKey from state 101 to the power gauge.
     */
    private void slideInHand() {
        if (this.slideY < this.screenHeight) {
            this.slideY += 8;
        } else {
            this.game.keyPressed(this.game.getKeyCode(Canvas.FIRE));
        }
        drawBackground();
        drawPinMarkers();
        drawPlayerName();
        this.graphics.setClip(this.aimX - 32, this.slideY, 60, 57);
        this.graphics.drawImage(this.handImage, this.aimX - 32, this.slideY, 20);
        drawStandingMark();
    }

    /**
     * Power tick: the level moves by 8 between 9 and a cap set by throw skill, turning at each
     * end.
     */
    private void updatePowerGauge() {
        drawBackground();
        drawPinMarkers();
        drawPlayerName();
        drawStandingMark();
        if (!this.skipNextTick) {
            if (this.gaugeRising) {
                this.powerLevel += 8;
                // Shift binds looser than minus, so the cap is 109 - (10 - skill) * 8: skill 7
                // caps at 85 and skill 10 at 109.
                int maxPower = 109 - (10 - this.throwSkill[currentPlayer] << 3);
                if (this.powerLevel >= maxPower) {
                    this.powerLevel = maxPower;
                    this.gaugeRising = false;
                }
            } else {
                this.powerLevel -= 8;
                if (this.powerLevel < 9) {
                    this.powerLevel = 9;
                    this.gaugeRising = true;
                }
            }
        } else {
            this.skipNextTick = false;
        }
        drawPowerMeters(0);
    }

    /**
     * Aim mark tick: the mark moves by 4 + power / 16 px between 46 and 120. Faster power makes it
     * harder to stop.
     */
    private void updateAimMark() {
        drawBackground();
        drawPinMarkers();
        drawPlayerName();
        drawStandingMark();
        drawPowerMeters(0);
        if (!this.skipNextTick) {
            if (this.gaugeRising) {
                this.aimMarkX -= 4 + (this.powerLevel >> 4);
                if (this.aimMarkX <= 46)
                    this.gaugeRising = false;
            } else {
                this.aimMarkX += 4 + (this.powerLevel >> 4);
                if (this.aimMarkX >= 120) {
                    this.gaugeRising = true;
                }
            }
        } else {
            this.skipNextTick = false;
        }
        // The mark rises toward the middle: x 86 gives y 132, and x 120 gives 132 + 34 / 3 = 143.
        this.aimMarkY = 132 + Math.abs(86 - this.aimMarkX) / 3;
        drawAimMark();
    }

    private void updateSpinGauge() {
        drawBackground();
        drawPlayerName();
        drawPinMarkers();
        drawStandingMark();
        drawAimMark();
        // Clears the gauge band by redrawing the background strips under it; drawSpinMeters(0)
        // then moves and draws the gauge.
        this.graphics.setClip(20, 88, 138, 36);
        this.graphics.drawImage(this.backgroundBottom, 0, 58, 20);
        this.graphics.drawImage(this.backgroundBottom, -this.screenWidth, 108, 20);
        drawSpinMeters(0);
    }

    /**
     * Release animation tick. When done, a graded release launches and an early or late one scores
     * the roll as it stands. Otherwise it redraws the panel and the next throw frame, or a fall
     * frame after a bad release.
     */
    private void drawReleaseAnimation() {
        if (this.animationDone) {
            if (this.releaseKind >= 0) {
                launchBall();
                this.game.playSound("throw_ball");
                this.state = 109;
            } else {
                // A miss stores the current pinsDown, which prepareFrame set to 0, and goes to the
                // score view.
                saveFrameScore();
                this.game.sleepMillis(300L);
                this.state = 111;
            }
            return;
        }
        this.graphics.setClip(0, this.screenHeight - 120, this.screenWidth, 83);
        if (this.waitFrames > 0) {
            this.waitFrames--;
            return;
        }
        resetWaitTimer();
        // Flipping each drawn tick makes the meter colours and the foul sign blink.
        this.gaugeRising = !this.gaugeRising;
        drawBackground();
        drawPlayerName();
        drawPinMarkers();
        this.graphics.setClip(0, this.screenHeight - 120, this.screenWidth, 83);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, this.screenHeight - 120, this.screenWidth, 83);
        this.graphics.drawImage(this.releaseGauge, 32, 149, 20);
        this.graphics.drawImage(this.releaseLane, 32, 144, 20);
        if (this.game.options[1] == 1)
            this.graphics.drawImage(this.releaseBar, this.meterPos + 25, 151, 20);
        drawPowerMeters(1);
        drawSpinMeters(1);
        this.graphics.setClip(0, this.screenHeight - 120, this.screenWidth, 83);
        if (!this.fallAnimActive) {
            int frameImg = this.frameIconPositions[this.animStep][0];
            int frameX = this.frameIconPositions[this.animStep][1] + 30;
            int frameY = this.frameIconPositions[this.animStep][2] + 108;
            this.graphics.drawImage(this.frameNumbers[frameImg], frameX, frameY, 20);
            int ballImg = this.ballIconPositions[this.animStep][0];
            int ballImgX = this.ballIconPositions[this.animStep][1] + 30;
            int ballImgY = this.ballIconPositions[this.animStep][2] + 108;
            this.graphics.drawImage(this.ballReleases[ballImg], ballImgX, ballImgY, 20);
            this.animStep++;
            // A bad release switches to a fall after step 5. The base x is 41 + 25 = 66, and
            // startFallAnimation adds 3.
            if (this.releaseKind < 0 &&
                    this.animStep == 5)
                startFallAnimation(this.frameIconPositions[this.animStep][1] + 55 - 30);
            // From step 5 on, a perfect release shows the bubble and eases the meters in phase 2,
            // and a graded one in phase 3.
            if (this.animStep >= 5)
                if (this.releaseKind == 0) {
                    drawPowerMeters(2);
                    drawSpinMeters(2);
                    this.graphics.setColor(16777215);
                    this.graphics.setClip(96, this.screenHeight - 118, 80, 50);
                    this.graphics.fillRoundRect(96, this.screenHeight - 118, 46, 17, 5, 5);
                    this.graphics.drawImage(this.coolImage, 100, this.screenHeight - 116, 20);
                    this.graphics.drawImage(this.sayBox, 115, this.screenHeight - 118 + 17, 20);
                } else if (this.releaseKind > 0) {
                    drawPowerMeters(3);
                    drawSpinMeters(3);
                }
        } else {
            drawFallAnimation();
            if (this.releaseKind == -1)
                drawFoulSign();
        }
        if (this.animStep >= 14)
            this.animationDone = true;
    }

    /**
     * Release meter tick: the bar moves by 15 - accuracy / 10 per tick, turning at 11 and 110. For
     * example accuracy 60 moves 9 px per tick.
     */
    private void updateReleaseGauge() {
        drawBackground();
        drawPlayerName();
        drawPinMarkers();
        int speedStep = 15 - ((currentPlayer == 0) ? this
                .game.profileSkillC : this
                .game.bowlerSkillC) / 10;
        if (!this.skipNextTick) {
            if (this.gaugeRising) {
                this.meterPos -= speedStep;
                if (this.meterPos <= 11)
                    this.gaugeRising = false;
            } else {
                this.meterPos += speedStep;
                if (this.meterPos >= 110) {
                    this.gaugeRising = true;
                }
            }
        } else {
            this.skipNextTick = false;
        }
        drawReleasePanel();
        this.graphics.drawImage(this.releaseBar, this.meterPos + 25, 151, 20);
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.game.drawText(LanguageMenu.texts[113], 32, 146);
    }

    /**
     * Slides the scoreboard in over several ticks, then draws the full sheet and totals.
     */
    private void drawScoreView() {
        drawBackground();
        if (this.scoreboardY == 0) {
            drawScoreboard(0);
            drawScoreSheet();
            System.gc();
        } else {
            slideScoreboard();
        }
    }

    /**
     * Draws the bonus grid for bonusType, with markType picking the dot colour, and plays its
     * sound once while pendingSound is set. Turkey reuses the double sound.
     */
    private void showBonus() {
        String sound = "";
        switch (this.bonusType) {
            case 0:
                sound = "spare";
                drawBonusPattern(this.sparePattern, 6);
                break;
            case 1:
                sound = "strike";
                drawBonusPattern(this.strikePattern, 3);
                break;
            case 2:
                sound = "double";
                drawBonusPattern(this.doublePattern, 4);
                break;
            case 3:
                sound = "double";
                drawBonusPattern(this.turkeyPattern, 5);
                break;
        }
        if (this.pendingSound) {
            this.game.playSound(sound);
            this.pendingSound = false;
        }
    }

    private void drawResultOverlay() {
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Forces the blink phase on so drawFoulSign shows the foul image.
        this.gaugeRising = true;
        drawPowerMeters(1);
        drawSpinMeters(1);
        drawFoulSign();
    }

    /**
     * Flight tick. Without rolling it moves the ball one step per tick; with rolling it loops to
     * the end of the lane at screenHeight - 116. It then hands the ball to the pin-deck sprite in
     * state 110.
     */
    private void updateBallFlight() {
        drawBackground();
        drawPinMarkers();
        while (screenHeight - 116 < this.ballY) {
            if (this.edgeState == 0) {
                this.ballX += this.ballVelX;
                this.ballY -= this.ballVelY;
                // The hook shift per step ramps 0, 1, 2 and so on up to |hookAmount|; for example
                // hookAmount 3 gives 0, 1, 2, 3, 3 and on.
                if (!this.smallCurve) {
                    if (this.hookAmount < 0) {
                        if (-this.driftCount > this.hookAmount) {
                            this.ballX += -this.driftCount;
                        } else {
                            this.ballX += this.hookAmount;
                        }
                        this.driftCount++;
                    } else if (this.hookAmount > 0) {
                        if (this.driftCount < this.hookAmount) {
                            this.ballX += this.driftCount;
                        } else {
                            this.ballX += this.hookAmount;
                        }
                        this.driftCount++;
                    }
                }
                updateBallFrame(this.ballY);
                // A ball edge past a lane edge snaps the ball onto that edge and keeps it there
                // for the rest of the flight.
                if (this.ballX - this.ballWidth / 2 + 1 < gutterX(0, this.ballY)) {
                    this.ballX = gutterX(0, this.ballY);
                    this.edgeState = 1;
                } else if (this.ballX + this.ballWidth / 2 - 1 > gutterX(1, this.ballY)) {
                    this.ballX = gutterX(1, this.ballY);
                    this.edgeState = 2;
                }
            } else if (this.edgeState == 1) {
                this.ballY -= this.ballVelY;
                updateBallFrame(this.ballY);
                this.ballX = gutterX(0, this.ballY);
            } else if (this.edgeState == 2) {
                this.ballY -= this.ballVelY;
                updateBallFrame(this.ballY);
                this.ballX = gutterX(1, this.ballY);
            }
            if (!this.rolling)
                break;
        }
        if (!this.rolling) {
            this.graphics.setClip(0, screenHeight - 126, this.screenWidth, 126);
            this.graphics.drawImage(this.throwBallImages[this.ballFrame], this.ballX, this.ballY, 17);
        }
        if (screenHeight - 116 >= this.ballY) {
            this.rolling = false;
            int dx = 0, dy = 0;
            // the signed velocity goes to the ball; ballVelX keeps its magnitude
            int signedVelX = this.ballVelX;
            if (this.ballVelX < 0) {
                this.ballVelX *= -1;
                signedVelX = this.ballVelX * -1;
            }
            if (this.edgeState == 0) {
                // Maps lane-view x to pin-deck x. Example: ballX 89 gives 20 + 23 * 157 / 46 = 98.
                // Gutter balls start just off the left or right side.
                dx = 20 + (this.ballX - 66) * 157 / 46;
            } else if (this.edgeState == 1) {
                dx = -10;
            } else if (this.edgeState == 2) {
                dx = this.screenWidth + 10 - 23;
            }
            dy = this.screenHeight - 5;
            // The spin doubles for the pin deck, and the sideways speed goes in both unsigned
            // (throwSpeed slot) and signed (signedVelX).
            this.ball.initialize(this.pinActionImages, dx, dy, 23, 23, 0, -2, this.throwSpeed, this.hookAmount * 2, signedVelX, this.smallCurve);
            this.pendingSound = false;
            this.state = 110;
            drawLaneSetup();
        }
    }

    /**
     * Changes the ball image and width only when the frame changes, with width 10 + 2 * frame.
     */
    private void updateBallFrame(int y) {
        int frame = frameForY(y);
        if (this.ballFrame != frame) {
            this.ballFrame = frame;
            this.ballWidth = 10 + (frame << 1);
            this.ballDrawSize = this.ballWidth;
        }
    }

    /**
     * Picks the ball frame from the distance above the lane end. Example: y = screenHeight - 60 is
     * 56 below it, so frame 6. Anything at or past the end is frame 0.
     */
    private int frameForY(int y) {
        int diff = y - (screenHeight - 116);
        return (diff <= 0) ? 0 :
                (diff <= 9) ? 1 :
                        (diff <= 18) ? 2 :
                                (diff <= 28) ? 3 :
                                        (diff <= 40) ? 4 :
                                                (diff <= 52) ? 5 :
                                                        (diff <= 65) ? 6 :
                                                                (diff <= 77) ? 7 :
                                                                        (diff <= 92) ? 8 : 9;
    }

    /**
     * Returns the lane edge x at height y from gutterOffsets. Past the lane end it uses frame 0's
     * edges and moves each in by half the overshoot: 6 px past gives 65 and 109.
     */
    private int gutterX(int side, int y) {
        int diff = y - (screenHeight - 116);
        if (diff < 0) {
            if (side == 0)
                return this.gutterOffsets[frameForY(y)][side] + (screenHeight - 116 - y >> 1);
            return this.gutterOffsets[frameForY(y)][side] + (y - (screenHeight - 116) >> 1);
        }
        return this.gutterOffsets[frameForY(y)][side];
    }

    /**
     * Each call runs 15 sub-steps. The ball moves only in the first `speed` sub-steps and each pin
     * only while its stateTime exceeds the step, so faster bodies move more often within a tick.
     */
    private void simulateCollisions() {
        // The ball's movement runs once per pass, before the 15 sub-steps. Within a sub-step the
        // order is ball, pins, ball-pin hits, then pin-pin hits, with each unordered pin pair
        // tested once.
        do {
            this.activeCount = 0;
            if (this.ball.visible)
                this.ball.movement();
            for (int step = 0; step < 15; step++) {
                if (this.ball.visible &&
                        this.ball.speed > step)
                    this.ball.update();
                for (int i = 0; i < 10; i++) {
                    if (this.pins[i].stateTime > step &&
                            this.pins[i].visible)
                        this.pins[i].applyStep();
                }
                for (int i = 0; i < 10; i++) {
                    if (this.ball.visible && this.pins[i].visible)
                        checkBallCollision(this.pins[i], i);
                }
                for (int i = 0; i < 10; i++) {
                    for (int j = i + 1; j < 10; j++) {
                        if (this.pins[i].visible &&
                                this.pins[j].visible)
                            resolvePinCollision(this.pins[i], this.pins[j], j);
                    }
                }
            }
            if (this.ball.visible) {
                // Clearing the hit bits after each pass lets the ball strike the same pin again on
                // the next tick.
                this.ball.hitMask = 0;
                this.activeCount++;
                if (this.ball.state == 3)
                    this.ball.setVisible(false);
            }
            for (int i = 0; i < 10; i++) {
                if (this.pins[i].visible) {
                    this.pins[i].update();
                    // Pins in states 0, 7 and 8 do not count as moving.
                    if (this.pins[i].state != 0 && this.pins[i].state != 7 && this.pins[i].state != 8)
                        this.activeCount++;
                }
            }
        } while (this.activeCount != 0 && this.rolling);
    }

    /**
     * Counts the pins down after a roll and hides them. It sets the spare, strike, double or
     * turkey bonus and turns a second roll's cumulative count into that roll's own pins. It then
     * stores it and shows the score, or leaves it for the bonus screen to store.
     */
    private void scoreFrame() {
        this.game.sleepMillis(300L);
        this.rolling = false;
        int[] frame;
        if (currentPlayer == 0) {
            frame = this.scores0;
        } else {
            frame = this.scores1;
        }
        for (int i = 0; i < 10; i++) {
            if (this.pins[i].state != 0 &&
                    this.pins[i].state != 4) {
                this.pins[i].setVisible(false);
                this.pinsDown++;
            }
        }
        this.bonusType = 0;
        this.scrollRow = 0;
        this.blinkOn = false;
        // Tested before any subtraction, so clearing the rack with a second roll also shows a
        // bonus. Example: after a first roll of 7, a second roll leaving no pins gives 10 here;
        // state 112 shows the spare and 7 is subtracted to store 3.
        if (this.pinsDown == 10) {
            this.pendingSound = true;
            this.state = 112;
        }
        if (this.frameIndex < 18) {
            if (this.frameIndex % 2 == 1)
                this.pinsDown -= frame[this.frameIndex - 1];
            // A first-roll strike sets 1; a strike two slots back makes it 2; one four slots back
            // makes it 3, which showBonus shows with the turkey pattern.
            if (this.pinsDown == 10 &&
                    this.frameIndex % 2 == 0) {
                this.bonusType++;
                if (this.frameIndex >= 2 && frame[this.frameIndex - 2] == 10) {
                    this.bonusType++;
                    if (this.frameIndex >= 4 && frame[this.frameIndex - 4] == 10)
                        this.bonusType++;
                }
            }
        } else if (this.frameIndex == 18) {
            if (this.pinsDown == 10) {
                this.bonusType++;
                if (frame[16] == 10) {
                    this.bonusType++;
                    if (frame[14] == 10)
                        this.bonusType++;
                }
            }
        } else if (this.frameIndex == 19) {
            // Slot 19 clearing the rack after a strike at 18 is a double, or a turkey with slot 16
            // also a strike. After an open first roll it counts as a spare, and that roll's pins
            // are subtracted.
            if (this.pinsDown == 10) {
                if (frame[18] == 10) {
                    this.bonusType = 2;
                    if (frame[16] == 10)
                        this.bonusType++;
                } else {
                    this.pinsDown -= frame[18];
                }
            } else if (frame[18] != 10) {
                this.pinsDown -= frame[18];
            }
        } else if (this.frameIndex == 20) {
            // Slot 20 clearing the rack is a strike, or a turkey after strikes at 19 and 18. After
            // a strike at 18 it counts as a spare and 19 is subtracted; after a spare at 18 and 19
            // it is a strike.
            if (this.pinsDown == 10) {
                if (frame[19] == 10) {
                    this.bonusType++;
                    if (frame[18] == 10) {
                        this.bonusType += 2;
                    }
                } else if (frame[18] == 10) {
                    this.pinsDown -= frame[19];
                } else {
                    this.bonusType++;
                }
            } else if (frame[18] == 10 && frame[19] != 10) {
                this.pinsDown -= frame[19];
            }
        }
        // The bonus state skips this, and handleKey stores the score when FIRE leaves it.
        if (this.state != 112) {
            saveFrameScore();
            this.scoreboardY = -100;
            this.state = 111;
        }
    }

    /**
     * Strict comparisons, so rectangles that only touch do not overlap: (0, 0, 4, 4) and (4, 0, 4,
     * 4) give false.
     */
    private boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (y1 < y2 + h2 && y1 + h1 > y2 && x1 < x2 + w2 && x1 + w1 > x2)
            return true;
        return false;
    }

    /**
     * Ball-pin hit. It runs once per pin per pass through the hit bits. The ball's sway and the
     * position of its centre against the pin pick the facing for setMove at ball speed, and drift
     * moves one step away from the hit side.
     */
    void checkBallCollision(BowlerSprite pin, int pi) {
        if ((this.ball.hitMask >> pi & 0x1) == 1)
            return;
        if (!rectsOverlap(this.ball.posX + this.ball.hitX, this.ball.posY + this.ball.hitY, this.ball.hitWidth, this.ball.hitHeight, pin.x + pin.hitX, pin.y + pin.hitY, pin.hitWidth, pin.hitHeight))
            return;
        // Only the first hit of a roll sets the crash flags, since pendingSound stays set until
        // scoring.
        if (!this.pendingSound) {
            this.pinCrashed = true;
            this.pendingSound = true;
        }
        this.ball.hitMask |= 1 << pi;
        int ballXleft = this.ball.posX + this.ball.hitX, ballYtop = this.ball
                .posY + this.ball.hitY, ballW = this.ball.hitWidth, ballH = this.ball.hitHeight;
        int ballCX = ballXleft + (ballW >> 1), ballCY = ballYtop + (ballH >> 1);
        int pinXleft = pin.x + pin.hitX, pinYtop = pin.y + pin.hitY, pinW = pin.hitWidth, pinH = pin.hitHeight;
        int pinCX = pinXleft + (pinW >> 1), pinCY = pinYtop + (pinH >> 1);
        if (this.ball.sway <= -2) {
            if (ballCX < pinXleft) {
                // A pin edge within 5 px of the ball centre gives the straightest facing for this
                // sway; an edge near the ball's far side gives the widest.
                if (pinXleft < ballCX + 2 + 3) {
                    pin.setMove(2, this.ball.speed, 1);
                } else if (pinXleft < ballXleft + ballW - 3) {
                    pin.setMove(3, this.ball.speed, 1);
                } else {
                    pin.setMove(4, this.ball.speed, 1);
                }
                this.ball.drift--;
            } else if (ballCX > pinXleft + pinW) {
                if (pinXleft + pinW > ballCX - 2 - 3) {
                    pin.setMove(15, this.ball.speed, 1);
                } else if (pinXleft + pinW > ballXleft + 3) {
                    pin.setMove(14, this.ball.speed, 1);
                } else {
                    pin.setMove(13, this.ball.speed, 1);
                }
                this.ball.drift++;
            } else if (ballCX < pinCX) {
                pin.setMove(1, this.ball.speed, 1);
            } else if (ballCX > pinCX) {
                pin.setMove(15, this.ball.speed, 1);
                this.ball.drift++;
            } else {
                pin.setMove(0, this.ball.speed, 1);
            }
        } else if (this.ball.sway > 2) {
            if (ballCX < pinXleft) {
                if (pinXleft < ballCX + 2 + 3)
                    pin.setMove(1, this.ball.speed, 1);
                else if (pinXleft < ballXleft + ballW - 3) {
                    pin.setMove(2, this.ball.speed, 1);
                } else {
                    pin.setMove(3, this.ball.speed, 1);
                }
                this.ball.drift--;
            } else if (ballCX > pinXleft + pinW) {
                if (pinXleft + pinW > ballCX - 2 - 3) {
                    pin.setMove(14, this.ball.speed, 1);
                } else if (pinXleft + pinW > ballXleft + 3) {
                    pin.setMove(13, this.ball.speed, 1);
                } else {
                    pin.setMove(12, this.ball.speed, 1);
                }
                this.ball.drift++;
            } else if (ballCX < pinCX) {
                pin.setMove(1, this.ball.speed, 1);
            } else if (ballCX > pinCX) {
                pin.setMove(15, this.ball.speed, 1);
            } else {
                pin.setMove(0, this.ball.speed, 1);
            }
        } else {
            if (ballCX < pinXleft) {
                if (pinXleft < ballCX + 2 + 3) {
                    pin.setMove(1, this.ball.speed, 1);
                } else if (pinXleft < ballXleft + ballW - 3) {
                    pin.setMove(2, this.ball.speed, 1);
                } else {
                    pin.setMove(3, this.ball.speed, 1);
                }
                this.ball.drift--;
            } else if (ballCX > pinXleft + pinW) {
                if (pinXleft + pinW > ballCX - 2 - 3) {
                    pin.setMove(15, this.ball.speed, 1);
                } else if (pinXleft + pinW > ballXleft + 3) {
                    pin.setMove(14, this.ball.speed, 1);
                } else {
                    pin.setMove(13, this.ball.speed, 1);
                }
                this.ball.drift++;
            } else if (ballCX < pinCX) {
                pin.setMove(1, this.ball.speed, 1);
                this.ball.drift--;
            } else if (ballCX > pinCX) {
                pin.setMove(15, this.ball.speed, 1);
                this.ball.drift++;
            } else {
                pin.setMove(0, this.ball.speed, 1);
            }
        }
    }

    /**
     * Pin-pin hit for pins i and j, marked in pin1's hit bit j so each pair reacts once. State 5
     * on either pin skips it. The faster pin b drives the reaction, which depends on a's state and
     * then b's state.
     */
    void resolvePinCollision(BowlerSprite pin1, BowlerSprite pin2, int bit) {
        BowlerSprite a, b;
        if ((pin1.hitMask >> bit & 0x1) == 1 || pin1.state == 5 || pin2.state == 5)
            return;
        if (!rectsOverlap(pin1.x + pin1.hitX, pin1.y + pin1.hitY, pin1.hitWidth, pin1.hitHeight, pin2.x + pin2.hitX, pin2.y + pin2.hitY, pin2.hitWidth, pin2.hitHeight))
            return;
        pin1.hitMask |= 1 << bit;
        // b is the pin with the longer state time
        if (pin1.stateTime > pin2.stateTime) {
            b = pin1;
            a = pin2;
        } else {
            a = pin1;
            b = pin2;
        }
        int aXleft = a.x + a.hitX, aYtop = a.y + a.hitY, aW = a.hitWidth, aH = a.hitHeight;
        int aCX = aXleft + (aW >> 1), aCY = aYtop + (aH >> 1);
        int bXleft = b.x + b.hitX, bYtop = b.y + b.hitY, bW = b.hitWidth, bH = b.hitHeight;
        int bCX = bXleft + (bW >> 1), bCY = bYtop + (bH >> 1);
        switch (a.state) {
            case 0:
                // A fast b (stateTime above 6) sends both pins near b's facing, each off by -1, 0
                // or +1 at random, at 2/3 of b's time with 4 as Tables.max's first argument.
                // Example: stateTime 9 gives 6.
                if (b.stateTime > 6) {
                    a.setMove(b.facing + 1 - Math.abs(this.random.nextInt() % 3), Tables.max(4, (b.stateTime << 1) / 3), 1);
                    b.setMove(b.facing + 1 - Math.abs(this.random.nextInt() % 3), Tables.max(4, (b.stateTime << 1) / 3), 1);
                    break;
                }
                if (Math.abs(this.random.nextInt() % 2) == 1) {
                    a.setMove(b.facing + 2 - Math.abs(this.random.nextInt() % 3), 1, 4);
                } else {
                    a.setMove(b.facing + 2 - Math.abs(this.random.nextInt() % 3), Tables.max(2, (b.stateTime << 1) / 3), 1);
                }
                // A slow b pushes a, then turns b by 2 and nudges it by an offsets entry chosen by
                // which side and row a sits on.
                if (aXleft < bXleft) {
                    b.setMove(b.facing + 2, Tables.max(2, (b.stateTime << 1) / 3), 2);
                    if (aYtop < bYtop) {
                        b.translate(Tables.offsets[6][0], Tables.offsets[6][1]);
                        break;
                    }
                    b.translate(Tables.offsets[2][0], Tables.offsets[2][1]);
                    break;
                }
                b.setMove(b.facing - 2, Tables.max(2, (b.stateTime << 1) / 3), 3);
                if (aYtop < bYtop) {
                    b.translate(Tables.offsets[10][0], Tables.offsets[10][1]);
                    break;
                }
                b.translate(Tables.offsets[14][0], Tables.offsets[14][1]);
                break;
            case 1:
                switch (b.state) {
                    case 1:
                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                            a.setMove(a.facing + 1, Tables.max(2, a.stateTime), 2);
                            b.setMove(b.facing - 1, Tables.max(2, (b.stateTime << 1) / 3), 1);
                            break;
                        }
                        a.setMove(a.facing - 1, Tables.max(2, a.stateTime), 3);
                        b.setMove(b.facing + 1, Tables.max(2, (b.stateTime << 1) / 3), 1);
                        break;
                    case 2:
                        a.setMove(a.facing + 2 - Math.abs(this.random.nextInt() % 3), Tables.max(2, a.stateTime), 1);
                        b.setMove(b.facing - 1, Tables.max(2, b.stateTime), 3);
                        break;
                    case 3:
                        a.setMove(a.facing + 1 - Math.abs(this.random.nextInt() % 3), Tables.max(2, a.stateTime), 1);
                        b.setMove(b.facing + 1, Tables.max(2, b.stateTime), 2);
                        break;
                }
                break;
            case 2:
                switch (b.state) {
                    case 1:
                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                            a.setMove(a.facing + 1, Tables.max(2, a.stateTime), 2);
                            b.setMove(b.facing - 1, Tables.max(2, b.stateTime), 1);
                            b.moveIndex = 2;
                            break;
                        }
                        a.setMove(a.facing - 1, Tables.max(2, a.stateTime), 3);
                        b.setMove(b.facing + 1, Tables.max(2, b.stateTime), 1);
                        b.moveIndex = 2;
                        break;
                    case 2: {
                        // Two pins both in states 2 or 3 step apart: a along its facing and b
                        // along the opposite one.
                        a.translate(Tables.offsets[a.facing][0], Tables.offsets[a
                                .facing][1]);
                        int opposite = Tables.oppositeFacing(a.facing);
                        b.translate(Tables.offsets[opposite][0], Tables.offsets[opposite][1]);
                        break;
                    }
                    case 3: {
                        a.translate(Tables.offsets[a.facing][0], Tables.offsets[a
                                .facing][1]);
                        int opposite = Tables.oppositeFacing(a.facing);
                        b.translate(Tables.offsets[opposite][0], Tables.offsets[opposite][1]);
                        break;
                    }
                }
                break;
            case 3:
                switch (b.state) {
                    case 1:
                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                            a.setMove(a.facing + 1, Tables.max(2, a.stateTime), 2);
                            b.setMove(b.facing - 1, Tables.max(2, b.stateTime), 1);
                            b.moveIndex = 2;
                            break;
                        }
                        a.setMove(a.facing - 1, Tables.max(2, a.stateTime), 3);
                        b.setMove(b.facing + 1, Tables.max(2, b.stateTime), 1);
                        b.moveIndex = 2;
                        break;
                    case 2: {
                        a.translate(Tables.offsets[a.facing][0], Tables.offsets[a.facing][1]);
                        int opposite = Tables.oppositeFacing(a.facing);
                        b.translate(Tables.offsets[opposite][0], Tables.offsets[opposite][1]);
                        break;
                    }
                    case 3: {
                        a.translate(Tables.offsets[a.facing][0], Tables.offsets[a.facing][1]);
                        int opposite = Tables.oppositeFacing(a.facing);
                        b.translate(Tables.offsets[opposite][0], Tables.offsets[opposite][1]);
                        break;
                    }
                }
                break;
            case 4:
                // A moving b (stateTime above 2) pushes a along b's facing and turns b. Otherwise
                // b is only nudged aside.
                if (b.stateTime > 2) {
                    a.setMove(b.facing + 2 - Math.abs(this.random.nextInt() % 3), Tables.max(2, b.stateTime), 1);
                    switch (b.state) {
                        case 1:
                            b.setMove(b.facing + 1 - Math.abs(this.random.nextInt() % 3), Tables.max(2, b.stateTime), 1);
                            break;
                        case 2:
                            b.setMove(b.facing, Tables.max(2, b.stateTime), 3);
                            break;
                        case 3:
                            b.setMove(b.facing, Tables.max(2, b.stateTime), 2);
                            break;
                    }
                    break;
                }
                if (aXleft < bXleft) {
                    if (aYtop < bYtop) {
                        b.translate(Tables.offsets[6][0], Tables.offsets[6][1]);
                        break;
                    }
                    b.translate(Tables.offsets[2][0], Tables.offsets[2][1]);
                    break;
                }
                if (aYtop < bYtop) {
                    b.translate(Tables.offsets[10][0], Tables.offsets[10][1]);
                    break;
                }
                b.translate(Tables.offsets[14][0], Tables.offsets[14][1]);
                break;
            case 7:
                // In state 7, a is moved 2 px diagonally away from b and b is left alone.
                if (a.x < b.x) {
                    if (a.y < b.y) {
                        a.translate(-2, -2);
                        break;
                    }
                    a.translate(-2, 2);
                    break;
                }
                if (a.y < b.y) {
                    a.translate(2, -2);
                    break;
                }
                a.translate(2, 2);
                break;
        }
    }

    /**
     * In-game menu with four labels whose order matches handleKey state 116. With returnTarget 300
     * the third entry is the sound toggle showing its current value.
     */
    private void drawInGameMenu() {
        int panelY = 49, itemW = 96, itemH = 9;
        this.game.drawTiledBackground();
        this.game.drawPanel(0, 0, 59, 113, panelY);
        this.game.drawLabelBox(LanguageMenu.texts[9], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 - 8, itemW, itemH, (this.game.cursor == 0));
        this.game.drawLabelBox(LanguageMenu.texts[10] + " ", (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 11 - 8, itemW, itemH, (this.game.cursor == 1));
        if (this.game.returnTarget == 300) {
            this.game.drawLabelBox(LanguageMenu.texts[141] + ": " + (
                    this.game.soundEnabled ? LanguageMenu.texts[116] : LanguageMenu.texts[117]), (
                            this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 22 - 8, itemW, itemH, (this.game.cursor == 2));
            this.game.drawLabelBox(LanguageMenu.texts[11], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 33 - 8, itemW, itemH, (this.game.cursor == 3));
        } else {
            this.game.drawLabelBox(LanguageMenu.texts[11], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 22 - 8, itemW, itemH, (this.game.cursor == 2));
            this.game.drawLabelBox(LanguageMenu.texts[12], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 33 - 8, itemW, itemH, (this.game.cursor == 3));
        }
    }

    /**
     * End-of-game menu with three labels whose order matches handleKey state 117.
     */
    private void drawEndMenu() {
        int panelY = 39, itemW = 96, itemH = 9;
        this.game.drawTiledBackground();
        this.game.drawPanel(0, 0, 59, 113, panelY);
        this.game.drawLabelBox(LanguageMenu.texts[10], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 - 8, itemW, itemH, (this.game.cursor == 0));
        this.game.drawLabelBox(LanguageMenu.texts[13] + " ", (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 11 - 8, itemW, itemH, (this.game.cursor == 1));
        this.game.drawLabelBox(LanguageMenu.texts[12], (this.screenWidth - 113) / 2 + 10, (this.screenHeight - panelY) / 2 + 4 + 22 - 8, itemW, itemH, (this.game.cursor == 2));
    }

    /**
     * Clears the screen and draws the top image and three 50 px bands from one wide bottom image.
     * It then marks each standing pin with a 2 px dot in the small rack map.
     */
    void drawBackground() {
        int[][] pinOffsets = {{6, 2}, {4, 5}, {8, 5}, {2, 8}, {6, 8}, {10, 8}, {0, 11}, {4, 11}, {8, 11}, {12, 11}};
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        this.graphics.drawImage(this.backgroundTop, 0, 4, 20);
        this.graphics.setClip(0, 58, this.screenWidth, 50);
        this.graphics.drawImage(this.backgroundBottom, 0, 58, 20);
        this.graphics.setClip(0, 108, this.screenWidth, 50);
        this.graphics.drawImage(this.backgroundBottom, -this.screenWidth, 108, 20);
        this.graphics.setClip(0, 158, this.screenWidth, 50);
        this.graphics.drawImage(this.backgroundBottom, -(this.screenWidth * 2), 158, 20);
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.graphics.setColor(16183992);
        for (int i = 0; i <= 9; i++) {
            if (this.pins[i].visible)
                this.graphics.fillRect(81 + pinOffsets[i][0], screenHeight - (174 + pinOffsets[i][1]), 2, 2);
        }
    }

    /**
     * Clears the player box and draws the current player's name and face.
     */
    private void drawPlayerName() {
        this.graphics.setClip(16, 19, 40, 43);
        this.graphics.setColor(0);
        this.graphics.fillRect(17, 20, 34, 41);
        if (currentPlayer == 0) {
            this.game.drawTextStyled(this.game.profileName, 19, 55, (byte)1);
            this.game.drawCharacter(this.game.profileFace, 18, 21);
        } else if (currentPlayer == 1) {
            this.game.drawTextStyled(this.game.bowlerName, 19, 55, (byte)1);
            this.game.drawCharacter(this.game.bowlerFace, 18, 21);
        }
    }

    private void drawStandingMark() { this.graphics.setClip(0, screenHeight - 7, this.screenWidth, 7);
        this.graphics.drawImage(this.standingPosition, this.aimX - 3, screenHeight - 7, 20); }

    /**
     * Pin machine motion in the aim state. From prepareFrame's 10 with gaugeRising false, the
     * offset drops to 7, 4, 1 and -2 with the pins riding along. It then rises by 3 per tick while
     * the pins are drawn at rest.
     */
    private void drawPinDeck() {
        if (this.gaugeRising) {
            this.shakeOffset += 3;
            drawPinMarkers();
        } else {
            this.shakeOffset -= 3;
            if (this.shakeOffset <= 0)
                this.gaugeRising = true;
            this.graphics.setClip(77, screenHeight - 156, 26, 18);
            for (int i = 9; i >= 0; i--) {
                if (this.pins[i].visible)
                    this.graphics.drawImage(this.backgroundPin, 77 + this.markerOffsets[i][0], screenHeight - (139 + this.markerOffsets[i][1]) - this.shakeOffset, 20);
            }
        }
        this.graphics.setClip(70, 58, 34, 20);
        this.graphics.drawImage(this.backgroundMachine, 70, 58 - this.shakeOffset, 20);
    }

    /**
     * Oil overlay: a 90 px track, an 8 px fill per level and the percentage. Example: oilLevel 6
     * gives a 48 px bar and 6 * 100 / 12 = 50%.
     */
    private void drawOilMeter() {
        int barX = 40;
        this.graphics.setClip(0, (this.screenHeight - 40) / 2, this.screenWidth, 30);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, (this.screenHeight - 40) / 2, this.screenWidth, 30);
        this.graphics.setColor(145, 0, 0);
        this.graphics.fillRect(barX, (this.screenHeight - 4) / 2, 90, 4);
        this.graphics.setColor(255, 145, 0);
        this.graphics.fillRect(barX, (this.screenHeight - 3) / 2 + 1, this.oilLevel * 8, 3);
        this.game.drawText(LanguageMenu.texts[14], barX, (this.screenHeight - 40) / 2 + 9);
        drawNumber(this.oilLevel * 100 / 12, 118, (this.screenHeight - 40) / 2 + 9);
        this.game.drawText("%", barX + 84, (this.screenHeight - 40) / 2 + 9);
    }

    private void drawAimMark() {
        this.graphics.setClip(0, 132, this.screenWidth, 21);
        this.graphics.drawImage(this.standingPosition, this.aimMarkX, this.aimMarkY, 20);
    }

    // Label plus a bar of the given width, filled to value/73 of it.
    private void drawMeter(String label, int x, int y, int width, int value, int color) {
        // Example: width 59 and value 60 fill 59 * 60 / 73 = 48 px; a value of 73 fills the bar.
        int fill = width * value / 73;
        this.game.drawText(label, x + 3, y);
        this.graphics.setClip(x + 10, y + 1, width, 3);
        this.graphics.setColor(143, 32, 0);
        this.graphics.fillRect(x + 10, y + 1, width, 3);
        this.graphics.setColor(color);
        this.graphics.fillRect(x + 10, y + 2, fill, 2);
    }

    /**
     * Phase 0 draws the vertical power gauge, with an arrow at the skill cap. Phase 1 draws the
     * fixed snapshot as a horizontal meter. Phases 2 and 3 ease the snapshot down by 2 per tick
     * toward the final power and blink its colour.
     */
    private void drawPowerMeters(int phase) {
        int xPos, yPos;
        if (phase == 0) {
            xPos = 147;
            yPos = 21;
            this.graphics.setClip(xPos, yPos, 15, 110);
            this.graphics.drawImage(this.powerGauge, xPos, yPos, 20);
            int idx = 10 - this.throwSkill[currentPlayer];
            // The arrow sits 8 px per missing skill point below the top, level with the cap 109 -
            // 8 * (10 - skill). Full skill draws no arrow.
            if (idx > 0) {
                this.graphics.setClip(xPos - 6 - 4, yPos + 2 + (idx << 3) - 4, 6, 5);
                this.graphics.drawImage(this.game.arrowPowerImage, xPos - 6 - 4, yPos + 2 + (idx << 3) - 4, 20);
            }
            // The bar rises as power grows: power 85 puts it at y 21 + 110 - 85 = 46.
            this.graphics.setClip(xPos - 2, yPos + 110 - this.powerLevel, 17, 5);
            this.graphics.drawImage(this.powerGaugeBar, xPos - 2, yPos + 110 - this.powerLevel, 20);
            this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.game.drawText(LanguageMenu.texts[93], xPos - 20, yPos - 8);
        } else if (phase == 1) {
            drawMeter(LanguageMenu.texts[15], 28, 91, 59, this.prevPower * 60 / 80, 16748544);
        } else if (phase == 2 || phase == 3) {
            if (this.prevPower != this.powerLevel)
                if (this.prevPower - this.powerLevel < 2) {
                    this.prevPower = this.powerLevel;
                } else {
                    this.prevPower -= 2;
                }
            int val;
            if (this.gaugeRising) {
                val = 16748544;
            } else if (phase == 3) {
                val = 16724736;
            } else {
                val = 8438015;
            }
            drawMeter(LanguageMenu.texts[15], 28, 91, 59, this.prevPower * 60 / 80, val);
        }
    }

    /**
     * Phase 0 draws the spin gauge in four quarters of s ticks each and moves the cursor by
     * gaugeStep between gaugeMin and gaugeMax. The other phases show the snapshot's distance from
     * the centre as a meter.
     */
    private void drawSpinMeters(int phase) {
        if (phase == 0) {
            int halfStep = this.spinSkill[currentPlayer] << 1;
            int fullStep = this.spinSkill[currentPlayer] << 2;
            int doubleStep = fullStep << 1;
            int startX = screenWidth / 2 - fullStep, startY = screenHeight - 103;
            for (int i = 0; i < this.spinSkill[currentPlayer]; i++) {
                this.graphics.drawImage(this.spinGauges[0], startX + (i << 1), startY, 20);
                this.graphics.drawImage(this.spinGauges[1], startX + halfStep + (i << 1), startY, 20);
                this.graphics.drawImage(this.spinGauges[1], startX + fullStep + (i << 1), startY, 20);
                this.graphics.drawImage(this.spinGauges[0], startX + fullStep + halfStep + (i << 1), startY, 20);
            }
            this.graphics.drawImage(this.spinGauges[3], startX - 3, startY, 20);
            this.graphics.drawImage(this.spinGauges[2], startX + fullStep - 1, startY, 20);
            this.graphics.drawImage(this.spinGauges[4], startX + doubleStep, startY, 20);
            this.graphics.setClip(this.screenWidth / 2 - 14, startY - 11, 29, 11);
            this.graphics.drawImage(this.spinGauges[5], this.screenWidth / 2 - 14, startY - 11, 20);
            this.graphics.setClip(this.screenWidth / 2 - 41, startY + 9, 35, 11);
            this.graphics.drawImage(this.spinGauges[5], this.screenWidth / 2 - 41 - 29, startY + 9, 20);
            this.graphics.setClip(this.screenWidth / 2 + 9, startY + 9, 35, 11);
            this.graphics.drawImage(this.spinGauges[5], this.screenWidth / 2 + 9 - 29, startY + 9, 20);
            if (!this.skipNextTick) {
                if (this.gaugeRising) {
                    this.gaugePos -= this.gaugeStep;
                    if (this.gaugePos < this.gaugeMin) {
                        this.gaugePos = this.gaugeMin;
                        this.gaugeRising = false;
                    }
                } else {
                    this.gaugePos += this.gaugeStep;
                    if (this.gaugePos >= this.gaugeMax) {
                        this.gaugePos = this.gaugeMax;
                        this.gaugeRising = true;
                    }
                }
            } else {
                this.skipNextTick = false;
            }
            this.graphics.setClip(startX, startY - 1, startX + this.gaugeMax, 26);
            this.graphics.drawImage(this.spinGaugeBar, startX + this.gaugePos, startY - 1, 20);
            this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.game.drawText(LanguageMenu.texts[94], startX + 8, startY - 18);
        } else {
            // Example: spin 5 puts the centre at 19, so prevSpin 30 gives 11 * 60 / 39 = 16.
            int hookAmt = Math.abs(this.prevSpin - ((this.spinSkill[currentPlayer] << 2) - 1)) * 60 / 39;
            if (phase == 1) {
                drawMeter(LanguageMenu.texts[31], 28, 99, 59, hookAmt, 16748544);
            } else if (phase == 2 || phase == 3) {
                // The snapshot moves one step per tick toward the final spin, then snaps onto it.
                if (this.prevSpin != this.gaugePos)
                    if (this.prevSpin - this.gaugePos > 1) {
                        this.prevSpin--;
                    } else if (this.prevSpin - this.gaugePos < -1) {
                        this.prevSpin++;
                    } else {
                        this.prevSpin = this.gaugePos;
                    }
                int val;
                if (this.gaugeRising) {
                    val = 16748544;
                } else if (phase == 3) {
                    val = 16724736;
                } else {
                    val = 8438015;
                }
                drawMeter(LanguageMenu.texts[31], 28, 99, 59, hookAmt, val);
            }
        }
    }

    /**
     * Writes this roll's pins into the current player's slot; the scoring and scoreboard code read
     * these values later.
     */
    private void saveFrameScore() { if (currentPlayer == 0) {
            this.scores0[this.frameIndex] = this.pinsDown;
        } else {
            this.scores1[this.frameIndex] = this.pinsDown;
        } }

    private void resetWaitTimer() { this.waitFrames = 0; }

    private void clearAnimating() { this.fallAnimActive = false; }

    /**
     * Early releases pick fall type 1 or 2 at random, where even nextInt values, negative ones
     * included, give type 1. Fouls replay the throw as type 3 from step 5.
     */
    private void startFallAnimation(int x) {
        this.fallAnimActive = true;
        this.fallAnimX = x + 3;
        if (this.releaseKind == -2) {
            if (this.random.nextInt() % 2 == 0) {
                this.fallAnimType = 1;
                this.fallAnimIndex = 0;
            } else {
                this.fallAnimIndex = 5;
                this.fallAnimType = 2;
            }
        } else {
            this.fallAnimType = 3;
            this.fallAnimIndex = 5;
        }
    }

    /**
     * Draws one fall frame per call. Type 1 runs fallPositionsA steps 0 to 5. Type 2 runs steps 5
     * to 12 and ends on a fixed frame. Type 3 replays steps 5 to 13 shifted 7 px right.
     */
    private void drawFallAnimation() {
        if (this.fallAnimType == 1) {
            int img = this.fallPositionsA[this.fallAnimIndex][0];
            int imgX = this.fallPositionsA[this.fallAnimIndex][1] + this.fallAnimX;
            int imgY = this.fallPositionsA[this.fallAnimIndex][2] + 108;
            this.graphics.drawImage(this.frameNumbers[img], imgX, imgY, 20);
            int ballImg = 0;
            int ballImgX = this.fallPositionsB[this.fallAnimIndex][0] + imgX;
            int ballImgY = this.fallPositionsB[this.fallAnimIndex][1] + 108;
            this.graphics.drawImage(this.ballReleases[ballImg], ballImgX, ballImgY, 20);
            this.fallAnimIndex++;
            if (this.fallAnimIndex >= 6)
                this.animationDone = true;
        } else if (this.fallAnimType == 2) {
            if (this.fallAnimIndex <= 10) {
                int img = this.frameIconPositions[this.fallAnimIndex][0];
                int imgX = this.frameIconPositions[this.fallAnimIndex][1] + 30;
                int imgY = this.frameIconPositions[this.fallAnimIndex][2] + 108;
                this.graphics.drawImage(this.frameNumbers[img], imgX, imgY, 20);
                // Up to step 7 the normal ball table is used; steps 8 to 10 read lastFrameOffsets
                // at step minus 7.
                if (this.fallAnimIndex <= 7) {
                    int ballImg = this.ballIconPositions[this.fallAnimIndex][0];
                    int ballImgX = this.ballIconPositions[this.fallAnimIndex][1] + 30;
                    int ballImgY = this.ballIconPositions[this.fallAnimIndex][2] + 108;
                    this.graphics.drawImage(this.ballReleases[ballImg], ballImgX, ballImgY, 20);
                } else {
                    int ballImgX = this.lastFrameOffsets[this.fallAnimIndex - 7][0] + 30;
                    int ballImgY = this.lastFrameOffsets[this.fallAnimIndex - 7][1] + 108;
                    this.graphics.drawImage(this.ballReleases[0], ballImgX, ballImgY, 20);
                }
            } else {
                int imgX = this.lastFrameOffsets[this.fallAnimIndex - 7][0] + 30;
                int imgY = this.lastFrameOffsets[this.fallAnimIndex - 7][1] + 108;
                this.graphics.drawImage(this.ballReleases[0], imgX, imgY, 20);
                this.graphics.drawImage(this.frameNumbers[15], 108, 114, 20);
            }
            this.fallAnimIndex++;
            if (this.fallAnimIndex >= 13)
                this.animationDone = true;
        } else if (this.fallAnimType == 3) {
            int img = this.frameIconPositions[this.fallAnimIndex][0];
            int imgX = this.frameIconPositions[this.fallAnimIndex][1] + 30;
            imgX += 7;
            int imgY = this.frameIconPositions[this.fallAnimIndex][2] + 108;
            this.graphics.drawImage(this.frameNumbers[img], imgX, imgY, 20);
            int ballImg = this.ballIconPositions[this.fallAnimIndex][0];
            int ballImgX = this.ballIconPositions[this.fallAnimIndex][1] + 30;
            ballImgX += 7;
            int ballImgY = this.ballIconPositions[this.fallAnimIndex][2] + 108;
            this.graphics.drawImage(this.ballReleases[ballImg], ballImgX, ballImgY, 20);
            this.fallAnimIndex++;
            if (this.fallAnimIndex >= 14)
                this.animationDone = true;
        }
    }

    /**
     * Release meter backdrop: it clears the panel and draws the power and spin snapshots, the
     * meter and lane, and the bowler at rest.
     */
    private void drawReleasePanel() {
        this.graphics.setClip(0, this.screenHeight - 120, this.screenWidth, 83);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, this.screenHeight - 120, this.screenWidth, 83);
        drawPowerMeters(1);
        drawSpinMeters(1);
        this.graphics.setClip(0, this.screenHeight - 120, this.screenWidth, 83);
        this.graphics.drawImage(this.releaseGauge, 32, 149, 20);
        this.graphics.drawImage(this.releaseLane, 32, 144, 20);
        this.graphics.drawImage(this.frameNumbers[0], 39, 114, 20);
        this.graphics.drawImage(this.ballReleases[0], 47, 119, 20);
    }

    /**
     * Two-player mode stacks two score sheets with their own positions; one player uses a single,
     * higher sheet.
     */
    private void drawScoreSheet() {
        int frameX = 0;
        if (this.screenMode == 101) {
            drawScoreBox(this.scores0, frameX + 33, 53, frameX + 33, 79);
            drawScoreRow(this.scores0, 0, frameX + 44, 66, frameX + 44, 92);
            drawScoreBox(this.scores1, frameX + 33, 126, frameX + 33, 152);
            drawScoreRow(this.scores1, 1, frameX + 44, 138, frameX + 44, 165);
        } else {
            drawScoreBox(this.scores0, frameX + 33, 44, frameX + 33, 70);
            drawScoreRow(this.scores0, 0, frameX + 44, 57, frameX + 44, 83);
        }
    }

    private void drawBlackBox(int x, int y, int w, int h) {
        this.graphics.setClip(x, y, w, h);
        this.graphics.setColor(2039679);
        this.graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws the scoreboard frame at yOffset: the one-row board for mode 100 and the taller two-row
     * board with player labels for mode 101.
     */
    private void drawScoreboard(int yOffset) {
        int xoffset = 2;
        if (this.screenMode == 100) {
            drawBlackBox(xoffset + 9, yOffset + 34, 155, 73);
            this.graphics.setClip(0, yOffset, this.screenWidth, 130);
            this.graphics.drawImage(this.scoreboardTop, xoffset + 3, yOffset, 20);
            this.graphics.drawImage(this.scoreboardLeft1, xoffset + 3, yOffset + 34, 20);
            this.graphics.drawImage(this.scoreboardRight1, xoffset + 171 - 12, yOffset + 34, 20);
            this.graphics.drawImage(this.scoreboardBottom, xoffset + 3, yOffset + 100, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 41, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 67, 20);
            this.graphics.drawImage(this.scoreboardPattern2, xoffset + 126, yOffset + 67, 20);
        } else if (this.screenMode == 101) {
            drawBlackBox(xoffset + 9, yOffset + 34, 155, 151);
            this.graphics.setClip(0, yOffset, this.screenWidth, 200);
            this.graphics.drawImage(this.scoreboardTop, xoffset + 3, yOffset, 20);
            this.graphics.drawImage(this.scoreboardLeft2, xoffset + 3, yOffset + 34, 20);
            this.graphics.drawImage(this.scoreboardRight2, xoffset + 171 - 12, yOffset + 34, 20);
            this.graphics.drawImage(this.scoreboardBottom, xoffset + 3, yOffset + 185, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 50, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 76, 20);
            this.graphics.drawImage(this.scoreboardPattern2, xoffset + 126, yOffset + 76, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 123, 20);
            this.graphics.drawImage(this.scoreboardPattern1, xoffset + 18, yOffset + 149, 20);
            this.graphics.drawImage(this.scoreboardPattern2, xoffset + 126, yOffset + 149, 20);
            this.graphics.setColor(4177855);
            this.graphics.drawRect(xoffset + 18, yOffset + 38, 54, 12);
            this.graphics.drawRect(xoffset + 18, yOffset + 111, 54, 12);
            this.graphics.drawImage(this.scorePlayer, xoffset + 20, yOffset + 42, 20);
            this.graphics.drawImage(this.scorePlayer, xoffset + 20, yOffset + 115, 20);
            this.game.drawTextStyled(this.game.profileName, xoffset + 26, yOffset + 42, (byte)1);
            this.game.drawTextStyled(this.game.bowlerName, xoffset + 26, yOffset + 115, (byte)1);
        }
    }

    /**
     * Slides in by 20 px per tick: -100 becomes -80, -60, -40, -20 and then 0, after which
     * drawScoreView draws the full sheet.
     */
    private void slideScoreboard() {
        if (this.scoreboardY >= 0) {
            this.scoreboardY = 0;
        } else {
            this.scoreboardY += 20;
        }
        drawScoreboard(this.scoreboardY);
    }

    /**
     * Draws one 4 px cell from the dot strip. Type 0 takes the first cell, and types 3 to 6 shift
     * the strip left by 4, 8, 12 or 16 px to pick other cells.
     */
    private void drawPatternDot(int x, int y, int type) {
        int step = x;
        if (type == 3) {
            step = x - 4;
        } else if (type == 4) {
            step = x - 8;
        } else if (type == 5) {
            step = x - 12;
        } else if (type == 6) {
            step = x - 16;
        }
        this.graphics.setClip(x, y, 4, 4);
        this.graphics.drawImage(this.eventDot, step, y, 20);
    }

    // Draws the scrolling bonus pattern from the given 0/1 grid.
    private void drawBonusPattern(byte[][] data, int markType) {
        // Draws 12 dots per column, every 4 px across the screen. The top and bottom dots and
        // every dot in the blink-off phase use the plain cell; the 10 middle dots come from the
        // grid column, starting at scrollRow and wrapping at 50.
        int col = 0, row = 0, x = 0, y = 80, i = x, rowIndex = this.scrollRow;
        this.graphics.setClip(i, y, this.screenWidth, 56);
        this.graphics.setColor(0);
        this.graphics.fillRect(i, y, this.screenWidth, 56);
        for (; i < this.screenWidth; i += 4)
            this.graphics.drawImage(this.eventLine, i, y, 20);
        i = 0;
        y += 52;
        for (; i < this.screenWidth; i += 4)
            this.graphics.drawImage(this.eventLine, i, y, 20);
        i = x;
        y = 84;
        for (; col < 50 && i < this.screenWidth; col++, rowIndex = rowIndex < 50 ? rowIndex : 0, i += 4) {
            for (int j = 0; j <= 11; j++) {
                if (this.blinkOn || j == 0 || j == 11) {
                    drawPatternDot(i, y, 0);
                } else if (data[rowIndex][j - 1] == 0) {
                    drawPatternDot(i, y, 0);
                } else {
                    drawPatternDot(i, y, markType);
                }
                y += 4;
            }
            rowIndex++;
            y = 84;
        }
        // Every grid but the spare scrolls 3 columns every second tick.
        if (markType != 6) {
            this.rowTicks++;
            if (this.rowTicks > 1) {
                this.scrollRow += 3;
                this.rowTicks = 0;
            }
            this.scrollRow = (this.scrollRow < 50) ? this.scrollRow : 0;
        }
        // Turkey and spare patterns toggle blinkOn every second tick, blanking all dots while it
        // is on.
        if (markType == 5 || markType == 6) {
            this.blinkTimer++;
            if (this.blinkTimer > 1) {
                this.blinkOn = !this.blinkOn;
                this.blinkTimer = 0;
            }
        }
    }

    /**
     * Draws the speech bubble and, only in the blink-on phase, the foul image and tail.
     */
    private void drawFoulSign() {
        this.graphics.setColor(16777215);
        this.graphics.setClip(96, this.screenHeight - 118, 46, 50);
        this.graphics.fillRoundRect(96, this.screenHeight - 118, 46, 17, 5, 5);
        if (this.gaugeRising) {
            this.graphics.drawImage(this.foulImage, 98, this.screenHeight - 116, 20);
            this.graphics.drawImage(this.sayBox, 111, this.screenHeight - 118 + 17, 20);
        }
    }

    /**
     * Draws each thrown roll's mark or digit, stopping at the first -1. A first-roll strike moves
     * 27 px; an open first roll moves 14 and its second roll 13. After slot 9 it wraps to the
     * second line at (x2, y2).
     */
    private void drawScoreBox(int[] scores, int x1, int y1, int x2, int y2) {
        for (int i = 0; i <= 20 && scores[i] != -1; i++) {
            if (i == 18) {
                if (scores[i] == 10) {
                    this.graphics.setClip(x1 + 2 - 14, y1 - 2, 8, 11);
                    this.graphics.drawImage(this.scoreMarks, x1 + 2 - 14 - 22, y1 - 2, 20);
                } else {
                    drawScoreDigits(scores[i], x1 - 5, y1);
                }
            } else if (i == 19) {
                if (scores[i - 1] != 10) {
                    if (scores[i] + scores[i - 1] >= 10) {
                        this.graphics.setClip(x1 - 1, y1 - 2, 8, 11);
                        this.graphics.drawImage(this.scoreMarks, x1 - 1 - 30, y1 - 2, 20);
                    } else {
                        drawScoreDigits(scores[i], x1 + 4, y1);
                    }
                } else if (scores[i] == 10) {
                    this.graphics.setClip(x1 - 3, y1 - 2, 8, 11);
                    this.graphics.drawImage(this.scoreMarks, x1 - 3 - 22, y1 - 2, 20);
                } else {
                    drawScoreDigits(scores[i], x1 + 4, y1);
                }
            } else if (i == 20 && scores[20] != -1) {
                // The third tenth-frame roll shows a spare when it clears the rack left by slot 19
                // after a strike at 18. It shows a strike when it follows a marked first two
                // rolls, and a digit otherwise.
                if (scores[19] != 10) {
                    if (scores[18] == 10 && (scores[20] + scores[19]) >= 10) {
                        this.graphics.setClip(x1 + 8, y1 - 2, 8, 11);
                        this.graphics.drawImage(this.scoreMarks, x1 + 8 - 30, y1 - 2, 20);
                    } else if (scores[20] == 10 && (scores[18] + scores[19]) >= 10) {
                        this.graphics.setClip(x1 + 6, y1 - 2, 8, 11);
                        this.graphics.drawImage(this.scoreMarks, x1 + 6 - 22, y1 - 2, 20);
                    } else {
                        drawScoreDigits(scores[20], x1 + 13, y1);
                    }
                } else if (scores[20] == 10) {
                    this.graphics.setClip(x1 + 6, y1 - 2, 8, 11);
                    this.graphics.drawImage(this.scoreMarks, x1 + 6 - 22, y1 - 2, 20);
                } else {
                    drawScoreDigits(scores[i], x1 + 13, y1);
                }
            } else if (i % 2 == 0) {
                if (scores[i] == 10) {
                    this.graphics.setClip(x1 + 2, y1 - 2, 12, 11);
                    this.graphics.drawImage(this.scoreMarks, x1 + 2, y1 - 2, 20);
                    x1 += 27;
                } else {
                    drawScoreDigits(scores[i], x1 - 1, y1);
                    x1 += 14;
                }
            } else if (scores[i - 1] != 10) {
                if (scores[i - 1] + scores[i] >= 10) {
                    this.graphics.setClip(x1 - 12, y1 - 2, 12, 11);
                    this.graphics.drawImage(this.scoreMarks, x1 - 12 - 12, y1 - 2, 20);
                } else {
                    drawScoreDigits(scores[i], x1 - 3, y1);
                }
                x1 += 13;
            }
            if (i == 9) {
                x1 = x2;
                y1 = y2;
            }
        }
    }

    /**
     * Draws running totals for each frame whose bonus rolls are known. Example: strike, strike, 7
     * gives 10 + 10 + 7 = 27 for frame 1, and 6, 4 then 5 gives 15. The last sum goes to the
     * canvas as that player's score.
     */
    void drawScoreRow(int[] scores, int player, int x1, int y1, int x2, int y2) {
        if (this.frameIndex < 1)
            return;
        int sum = 0;
        int lastIdx = -1;
        // Finds the last thrown slot; a full array leaves lastIdx at 20.
        for (int i = 0; i <= 20; i++) {
            if (scores[i] == -1) {
                lastIdx = i - 1;
                break;
            }
        }
        if (lastIdx == -1)
            lastIdx = 20;
        for (int i = 0; i <= lastIdx; i++) {
            if (i < 18) {
                if (i % 2 != 0)
                    continue;
                sum += scores[i];
                if (scores[i] == 10) {
                    // Frame 9's strike needs both slot 18 and slot 19, since a tenth-frame strike
                    // is not followed by a skipped slot.
                    if (i == 16) {
                        if (scores[18] == -1 || scores[19] == -1)
                            break;
                        sum = sum + scores[18] + scores[19];
                        drawScoreDigits(sum, x1, y1);
                        x1 += 27;
                        continue;
                    }
                    if (scores[i + 2] == 10) {
                        if (scores[i + 4] == 10) {
                            sum += 20;
                        } else if (scores[i + 4] == -1) {
                            break;
                        } else {
                            sum += scores[i + 4];
                            sum += 10;
                        }
                    } else if (scores[i + 2] == -1 || scores[i + 3] == -1) {
                        break;
                    } else {
                        sum = sum + scores[i + 2] + scores[i + 3];
                    }
                } else if (scores[i + 1] == -1) {
                    break;
                } else {
                    sum += scores[i + 1];
                    if (scores[i] + scores[i + 1] >= 10) {
                        if (scores[i + 2] == -1)
                            break;
                        sum += scores[i + 2];
                    }
                }
                drawScoreDigits(sum, x1, y1);
                x1 += 27;
                // Totals wrap to the second line when x reaches 160.
                if (x1 >= 160) {
                    x1 = x2;
                    y1 = y2;
                }
                continue;
            }
            sum += scores[i];
            // The tenth frame's total shows after slot 19 only when it is open; otherwise it shows
            // after slot 20.
            if (i == 19) {
                if (scores[18] + scores[19] < 10)
                    drawScoreDigits(sum, x1, y1);
                continue;
            }
            if (i == 20)
                drawScoreDigits(sum, x1, y1);
        }
        if (player == 0) {
            this.game.playerScore = sum;
        } else {
            this.game.opponentScore = sum;
        }
    }

    /**
     * Draws the small pin icons for standing pins, back row first, and the two lights above the
     * machine.
     */
    private void drawPinMarkers() {
        this.graphics.setClip(77, screenHeight - 157, 26, 20);
        for (int i = 9; i >= 0; i--) {
            if (this.pins[i].visible)
                this.graphics.drawImage(this.backgroundPin, 77 + this.markerOffsets[i][0], screenHeight - (139 + this.markerOffsets[i][1]), 20);
        }
        this.graphics.setClip(69, screenHeight - 172, this.screenWidth, 4);
        this.graphics.drawImage(this.lightImage, 69, screenHeight - 172, 20);
        this.graphics.drawImage(this.lightImage, 103, screenHeight - 172, 20);
    }

    /**
     * Pin-deck redraw by dirty rectangles. It repaints the lane under each moving or finished
     * pin's saved bounds and under the ball's last position, then draws the pins and ball. A full
     * lane redraw happens only when redrawFlag is set.
     */
    private void renderFrame() { if (this.game.redrawFlag) {
            drawLaneSetup();
            this.game.redrawFlag = false;
        }
        int i;
        for (i = 0; i < 10; i++) {
            if (this.pins[i].frame != null || this.pins[i].finished) {
                drawLaneClip(this.pins[i].savedX, this.pins[i].savedY, this.pins[i].savedWidth, this.pins[i].savedHeight);
                this.pins[i].saveBounds();
                this.pins[i].finished = false;
            }
        }
        drawLaneClip(this.ball.prevX, this.ball.prevY, this.ball.prevWidth, this.ball.prevHeight);
        this.ball.cachePrevious();
        this.graphics.setColor(0);
        this
                .graphics.setClip(0, 0, this.screenWidth, 4);
        this.graphics.fillRect(0, 0, this.screenWidth, 4);
        for (i = 0; i < 10; i++) {
            if (this.pins[i].frame != null) {
                this.graphics.setClip(this.pins[i].x, this.pins[i].y, this.pins[i].width, this.pins[i].height);
                this.graphics.drawImage(this.pins[i].frame, this.pins[i].x, this.pins[i].y, 20);
            }
        }
        if (this.ball.image != null) {
            this.graphics.setClip(this.ball.posX, this.ball.posY, this.ball.width, this.ball.height);
            this.graphics.drawImage(this.ball.image, this.ball.posX, this.ball.posY, 20);
        } }

    /**
     * Full lane view: a black 4 px top strip and the lane image centred with anchor 17.
     */
    private void drawLaneSetup() { this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.screenWidth, 4);
        this.graphics.drawImage(this.laneImage, this.screenWidth / 2, 4, 17); }

    /**
     * Repaints the lane only inside one rectangle, erasing a sprite's last drawing.
     */
    private void drawLaneClip(int x, int y, int w, int h) { this.graphics.setClip(x, y, w, h);
        this.graphics.drawImage(this.laneImage, this.screenWidth / 2, 4, 17); }

    void drawNumber(int number, int x, int y) { drawDigits(number, x, y, (byte)1); }

    /**
     * Draws from right to left, starting 6 px left of x and stepping 6 px; 0 still draws one
     * digit.
     */
    void drawDigits(int number, int x, int y, byte style) {
        x -= 6;
        do {
            this.game.drawDigit(number % 10, x, y, style);
            number /= 10;
            x -= 6;
        } while (number > 0);
    }

    /**
     * Picks a digit by shifting the 6 px-wide digit strip left under a one-digit clip.
     */
    void drawDigit(int number, int x, int y) {
        this.graphics.setClip(x, y, 6, 7);
        this.graphics.drawImage(this.scoreNumber, x - number * 6, y, 20);
    }

    /**
     * Like drawDigits but with 7 px spacing. Example: 123 draws 3 at x - 6, 2 at x - 13 and 1 at x
     * - 20.
     */
    private void drawScoreDigits(int number, int x, int y) {
        x -= 6;
        do {
            drawDigit(number % 10, x, y);
            number /= 10;
            x -= 7;
        } while (number > 0);
    }
}
