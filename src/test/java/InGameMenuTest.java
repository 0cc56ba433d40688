/*
 * Walks the in-game menu opened with the left soft key during a throw. RESUME and the score sheet
 * both return to the power step (102), and SOUND toggles the first byte of the OPT record. The
 * last item leaves to the main menu: QUIT GAME in quick play, MAIN MENU in a battle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void resumeScoreSheetSoundAndQuit() {
        Phone.toMainMenu(0);
        Phone.mainMenu(0);
        Phone.waitScreen(500);
        final BowlingScene scene = Phone.scene();
        Phone.waitFor("the position step", () -> scene.state == 100);
        int fire = Phone.key(Canvas.FIRE);
        int down = Phone.key(Canvas.DOWN);
        // Two FIREs leave the position step and skip the hand sliding in, which reaches the power
        // step.
        Phone.press(fire);
        Phone.press(fire);
        assertEquals("the power step", 102, scene.state);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(116, scene.state);
        Phone.press(fire); // RESUME
        assertEquals(102, scene.state);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(down);
        Phone.press(fire); // SCOREBOARD
        assertEquals(115, scene.state);
        Phone.press(fire);
        Phone.press(fire);
        assertEquals(102, scene.state);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(down);
        Phone.press(down);
        Phone.press(fire); // SOUND: ON -> OFF
        // OPT keeps sound, release step and lane condition in that order; only sound has changed
        // to 0.
        assertArrayEquals(new byte[] {0, 1, 12}, Phone.record("OPT"));
        Phone.press(down);
        Phone.press(fire); // QUIT GAME
        assertEquals(300, BowlingCanvas.screenState);

        // Outside quick play the last item is MAIN MENU.
        Phone.mainMenu(2);
        Phone.press(Phone.RIGHT_SOFT); // a battle of the default players
        Phone.waitFor("the battle", () -> BowlingCanvas.screenState == 500 && scene.state == 100);
        Phone.press(Phone.LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            Phone.press(down);
        }
        Phone.press(fire); // MAIN MENU
        assertEquals(300, BowlingCanvas.screenState);
    }
}
