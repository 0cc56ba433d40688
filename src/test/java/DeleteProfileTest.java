/*
 * Checks that DELETE on a profile's menu removes the profile only when the character sheet was
 * reached from the main menu. Reached through QUALIFICATION, the same keys lead to screen 710 and
 * the PD2 record stays. Reached from the main menu, they lead to screen 353, where UP and FIRE
 * choose YES. Confirming removes PD2, while PD1 and the active slot 0 in PDL remain.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DeleteProfileTest {

    /** On a profile's menu (351) with the cursor on BALL: DELETE. */
    private static void delete() {
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
    }

    @Test
    public void onlyTheMainMenusSheetDeletes() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.createProfile(1);
        Phone.sheetToTournamentMenu();
        Phone.press(Phone.key(Canvas.FIRE)); // QUALIFICATION
        Phone.waitScreen(321);
        Phone.press(Phone.key(Canvas.FIRE)); // its profile card opens the sheet
        Phone.waitScreen(350);
        Phone.press(Phone.key(Canvas.FIRE)); // slot 2
        // DOWN then FIRE opens BALL (358). From there, two DOWNs and FIRE reach CANCEL, which
        // returns to 351 with the cursor on BALL, as delete() needs.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // BALL, then CANCEL
        Phone.waitScreen(358);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(351);
        delete();
        Phone.waitScreen(710);
        assertNotNull(Phone.record("PD2"));
        Phone.waitScreen(351);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(350);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(321);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(320);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(300);

        Phone.press(Phone.key(Canvas.DOWN)); // the cursor is on TOURNAMENT MODE
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(350);
        Phone.press(Phone.key(Canvas.FIRE)); // slot 2
        Phone.waitScreen(351);
        // A freshly opened profile menu has its cursor one item above BALL, so one extra DOWN is
        // needed before delete().
        Phone.press(Phone.key(Canvas.DOWN));
        delete();
        Phone.waitScreen(353);
        Phone.press(Phone.key(Canvas.UP)); // YES
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(700);
        Phone.pause(500);
        assertEquals(700, BowlingCanvas.screenState); // the notice stays to be read
        assertNull(Phone.record("PD2"));
        assertNotNull(Phone.record("PD1"));
        assertArrayEquals(new byte[] {0}, Phone.record("PDL"));
        Phone.waitScreen(350);
    }
}
