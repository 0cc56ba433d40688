/*
 * Checks, through key presses in the headless host, that choosing a profile on the character sheet
 * writes its slot to the PDL store and makes it the canvas's profile. It then checks that a
 * restart of the MIDlet in the same host reads that profile back. The in-memory record stores
 * outlive the restart, so the same records are seen after it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ActiveProfileTest {

    @Test
    public void theSelectedProfileIsKeptAndReadBackAtTheNextStart() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.createProfile(1);
        Phone.press(Phone.key(Canvas.FIRE)); // slot 2
        Phone.waitScreen(351);
        Phone.press(Phone.key(Canvas.FIRE)); // SELECT
        Phone.waitScreen(701);
        // PDL holds the chosen slot as one byte, so slot 2 is stored as index 1.
        assertArrayEquals(new byte[] {1}, Phone.record("PDL"));
        assertEquals("B     ", Phone.canvas().profileName);
        Phone.waitScreen(350);

        // Quit (the main menu's cursor comes back on CHARACTER SHEET) and start again.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(300);
        Phone.mainMenu(3);
        Phone.waitClosingSplash();
        // The old MIDlet must be gone before restartToMainMenu, which also waits for every closing
        // splash thread to end.
        Phone.waitDestroyed(midlet);
        Phone.restartToMainMenu();
        assertEquals("B     ", Phone.canvas().profileName);
        assertEquals(1, Phone.field(Phone.canvas(), "activeSlot"));
        Phone.mainMenu(1); // TOURNAMENT MODE opens with that profile, not notice 704
        Phone.waitScreen(320);
    }
}
