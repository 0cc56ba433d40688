/*
 * Checks that the right soft key on the language list ends the MIDlet through the closing splash.
 * This leaves screenState at -1 and no lane scene on the game canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LeaveLanguageListTest {

    @Test
    public void rightSoftKeyClosesWithoutAGame() {
        Phone.start();
        Phone.waitFor("the language list", () -> Phone.current() instanceof LanguageMenu);
        // Taken before the key is pressed, so waitDestroyed can tell when this MIDlet has been
        // replaced.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitClosingSplash();
        // The closing splash ends the MIDlet by itself after two seconds.
        Phone.waitDestroyed(midlet);
        assertEquals(-1, BowlingCanvas.screenState);
        assertNull(Phone.field(Phone.field(midlet, "game"), "logic"));
    }
}
