/*
 * Fills in the face, skills and ball of a new profile but skips NAME. It checks that saving with
 * the right soft key shows screen 702, writes neither PD1 nor PDL, and returns to the new-profile
 * screen (354).
 */
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class IncompleteProfileTest {

    @Test
    public void aProfileWithNoNameIsNotSaved() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.press(Phone.key(Canvas.FIRE)); // empty slot
        Phone.waitScreen(354);
        Phone.press(Phone.key(Canvas.FIRE)); // FACE
        Phone.press(Phone.key(Canvas.FIRE));
        // Two DOWNs move from FACE past NAME onto SKILLS, whereas createProfile stops on NAME.
        Phone.press(Phone.key(Canvas.DOWN)); // past NAME
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // SKILLS
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // BALL
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(354);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(702);
        assertNull(Phone.record("PD1"));
        assertNull(Phone.record("PDL"));
        Phone.waitScreen(354);
    }
}
