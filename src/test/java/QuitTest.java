import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitShowsTheClosingSplashAndEnds() {
        Phone.toMainMenu(0);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        BowlingCanvas canvas = Phone.canvas();
        Phone.mainMenu(6);
        assertEquals(10000, BowlingCanvas.screenState);
        Phone.waitClosingSplash();
        // A key on the closing splash ends the MIDlet at once, well before its two seconds (the
        // display is gone before the key's release).
        long start = System.currentTimeMillis();
        Phone.display().keyPressed(Phone.key(Canvas.FIRE));
        Phone.waitDestroyed(midlet);
        assertTrue(System.currentTimeMillis() - start < 1500);
        assertFalse(canvas.isShown());
    }
}
