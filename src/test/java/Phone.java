import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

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
        waitFor("the language list", () -> current() instanceof LanguageMenu);
        for (int i = 0; i < language; i++) {
            press(key(Canvas.DOWN));
            waitFor("the list to settle", () -> !((LanguageMenu) current()).scrollingDown);
        }
        press(key(Canvas.FIRE));
        waitScreen(0);
        press(key(Canvas.FIRE));
        waitScreen(300);
    }
}
