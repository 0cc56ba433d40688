import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Runs MobileBowling2 in MicroEmulator's headless host and presses keys as a player would.
 */
class Phone {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    interface Check {
        boolean holds();
    }

    static void start() {
        // The host's paint rate is capped (the game paces itself at 10 frames a second): MicroEmulator
        // 2.0.4 clears its pending paint without the lock its merge takes, and the language list's
        // busy repaint loop, met by a paint at every turn, could lose its thread to that race.
        EventDispatcher.maxFps = 20;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MobileBowling2"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** The host's key code for a game action, such as Canvas.FIRE. */
    static int key(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        pause(60);
    }

    static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static void waitScreen(final int state) {
        waitFor("screen " + state, () -> BowlingCanvas.screenState == state);
    }

    /** The MIDlet's canvas, and through it the lane scene. */
    static BowlingCanvas canvas() {
        return (BowlingCanvas) field(MIDletBridge.getCurrentMIDlet(), "game");
    }

    static BowlingScene scene() {
        return (BowlingScene) field(canvas(), "logic");
    }

    /** Reads a field the game keeps to itself. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The one record of a store, or null where the store does not exist. */
    static byte[] record(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Waits for the closing splash (the one with text). */
    static void waitClosingSplash() {
        waitFor("the closing splash", () -> current() instanceof SplashScreen && field(current(), "message") != null);
    }

    /** Waits for the host to destroy the MIDlet and hand over to its launcher. */
    static void waitDestroyed(final Object midlet) {
        waitFor("the MIDlet to be destroyed",
                () -> MIDletBridge.getMIDletAccess() != null && MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /**
     * Starts the MIDlet again in the same host (the host's initMIDlet, as its launcher's Launch
     * command does), so the records stay, and reaches the main menu in English. This host calls
     * destroyApp after notifyDestroyed, which shows one more closing splash: it must end first, or
     * its notifyDestroyed would hit the new MIDlet. The classes stay loaded (system class loader),
     * so the statics a fresh load would reset are set back.
     */
    static void restartToMainMenu() {
        waitFor("the closing splashes to end", () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().equals("SplashScreen")) {
                        return false;
                    }
                }
            }
            return true;
        });
        try {
            java.lang.reflect.Field withText = SplashScreen.class.getDeclaredField("withText");
            withText.setAccessible(true);
            withText.setBoolean(null, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        BowlingCanvas.screenState = -1;
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        pickLanguage(0);
    }

    /**
     * On the character sheet (350), creates a profile by keys in an empty slot: face 1, name
     * 'A' + slot, power 60, MEDIUM ball; saves it with the right soft key and waits for the sheet.
     */
    static void createProfile(int slot) {
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        for (int i = 0; i < slot; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE)); // empty slot: new profile (354)
        press(key(Canvas.FIRE)); // FACE (355)
        press(key(Canvas.RIGHT));
        press(key(Canvas.FIRE));
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE)); // NAME (356)
        for (int i = 0; i <= slot; i++) {
            press(key(Canvas.DOWN));
        }
        for (int i = 0; i < 6; i++) {
            press(key(Canvas.RIGHT));
        }
        press(key(Canvas.FIRE)); // OK
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE)); // SKILLS (357)
        press(key(Canvas.RIGHT));
        press(key(Canvas.FIRE));
        press(key(Canvas.FIRE)); // OK
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE)); // BALL (358)
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE)); // OK
        press(RIGHT_SOFT);
        waitScreen(703);
        press(key(Canvas.FIRE)); // closes the notice
        waitScreen(350);
    }

    /**
     * Plays a game that has just been started (qualification or tournament) by pressing FIRE at
     * every step, after setting frames 1..9 of both sides to first balls of pins0 and pins1 pins
     * (10 makes strikes), so that only frame 10 is thrown. Returns when the game has ended.
     */
    static void playLastFrame(int pins0, int pins1) {
        waitFor("the first throw", () -> BowlingCanvas.screenState == 500 && scene().state == 100);
        BowlingScene scene = scene();
        int[] scores0 = (int[]) field(scene, "scores0");
        int[] scores1 = (int[]) field(scene, "scores1");
        for (int i = 0; i < 18; i++) {
            scores0[i] = (i % 2 == 0) ? pins0 : 0;
            scores1[i] = (i % 2 == 0) ? pins1 : 0;
        }
        setField(scene, "frameIndex", 18);
        while (BowlingCanvas.screenState == 500) {
            if (scene.state == 111) {
                pause(250); // a player reads the score sheet, which sums the total, before going on
            }
            press(key(Canvas.FIRE));
        }
    }

    /** Sets a field the game keeps to itself. */
    static void setField(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int sceneInt(String name) {
        return (Integer) field(scene(), name);
    }

    /** Waits until the game loop has drawn two more frames, so the current one is whole. */
    static void waitFrames() {
        for (int i = 0; i < 2; i++) {
            final Object frame = field(canvas(), "lastFrameMillis");
            waitFor("a frame", () -> !field(canvas(), "lastFrameMillis").equals(frame));
        }
    }

    /**
     * Starts a throw with FIRE at each step up to the release bar (with the release step off, the
     * last FIRE throws). Aimed, the power, target and spin stop near the lane's middle; otherwise
     * at once, which heads the ball for the left gutter.
     */
    static void toRelease(boolean aimed) {
        final BowlingScene s = scene();
        final int fire = key(Canvas.FIRE);
        waitFor("the position step", () -> s.state == 100);
        press(fire);
        press(fire); // skips the hand sliding in
        if (aimed) {
            waitFor("the power", () -> sceneInt("powerLevel") >= 60);
        }
        press(fire);
        if (aimed) {
            waitFor("the target in line", () -> Math.abs(sceneInt("aimMarkX") + 3 - sceneInt("aimX")) <= 5);
        }
        press(fire);
        if (aimed) {
            final int centre = (((int[]) field(s, "spinSkill"))[(Integer) field(s, "currentPlayer")] << 2) - 2;
            waitFor("a straight spin", () -> Math.abs(sceneInt("gaugePos") - centre) <= 3);
        }
        press(fire);
    }

    /**
     * Stops the release bar in its good zone, or at once (the ball is lost), shows the result at
     * once with FIRE, reads the score sheet and leaves it: the next throw or the end menu waits.
     */
    static void release(boolean inZone) {
        final BowlingScene s = scene();
        final int fire = key(Canvas.FIRE);
        waitFor("the release bar", () -> s.state == 107);
        if (inZone) {
            waitFor("the release zone", () -> sceneInt("meterPos") > 53 && sceneInt("meterPos") <= 92);
        }
        press(fire);
        waitFor("the score sheet", () -> {
            if (s.state == 111 && s.scoreboardY > -40) {
                return s.scoreboardY == 0; // FIRE now could come after the slide and leave the sheet
            }
            press(fire);
            return false;
        });
        waitFrames();
        press(fire);
    }

    static void bowl(boolean aimed, boolean inZone) {
        toRelease(aimed);
        release(inZone);
    }

    /** Fills the frames before the tenth as gutter balls, so that only the tenth is bowled next. */
    static void skipToTenthFrame() {
        BowlingScene s = scene();
        int from = sceneInt("frameIndex");
        java.util.Arrays.fill((int[]) field(s, "scores0"), from, 18, 0);
        java.util.Arrays.fill((int[]) field(s, "scores1"), from, 18, 0);
        setField(s, "frameIndex", 18);
    }

    /**
     * From the character sheet reached from the main menu, with an active profile: earns the
     * BEGINNER licence (the 100-point grade, a game of strikes) and opens the rank list (324).
     */
    static void beginnerLicenceThenRanks() {
        sheetToTournamentMenu();
        press(key(Canvas.FIRE)); // QUALIFICATION
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        press(key(Canvas.FIRE)); // OK
        playLastFrame(10, 0);
        press(key(Canvas.FIRE));
        waitScreen(321);
        press(LEFT_SOFT);
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE)); // TOURNAMENT
        waitScreen(324);
    }

    /** From the character sheet reached from the main menu, back to it and on to TOURNAMENT MODE (320). */
    static void sheetToTournamentMenu() {
        press(LEFT_SOFT);
        waitScreen(300);
        press(key(Canvas.UP)); // from CHARACTER SHEET to TOURNAMENT MODE
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        waitScreen(320);
    }

    /** Moves the main menu's cursor down to an item and selects it. */
    static void mainMenu(int item) {
        for (int i = 0; i < item; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the game, picks the language at the given place in the list and reaches the main menu. */
    static void toMainMenu(int language) {
        start();
        pickLanguage(language);
    }

    /** On the language list, picks the language at the given place and goes on to the main menu. */
    static void pickLanguage(int language) {
        waitFor("the language list", () -> current() instanceof LanguageMenu && current().isShown());
        for (int i = 0; i < language; i++) {
            press(key(Canvas.DOWN));
            waitFor("the list to settle", () -> !((LanguageMenu) current()).scrollingDown);
        }
        press(key(Canvas.FIRE));
        waitFor("the title", () -> BowlingCanvas.screenState == 0 && current() instanceof BowlingCanvas && current().isShown());
        // Any key leaves the title; one that reached the host before the canvas took it is pressed again.
        for (long end = System.currentTimeMillis() + 5000; BowlingCanvas.screenState == 0 && System.currentTimeMillis() < end; pause(500)) {
            press(key(Canvas.FIRE));
        }
        waitScreen(300);
    }
}
