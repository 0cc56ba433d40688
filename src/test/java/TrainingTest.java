/*
 * Sets up a practice throw in TRAINING and checks that it scores nothing and stands the chosen
 * pins again. The test changes two options, marks pins with digit keys and throws once. It then
 * backs out soft key by soft key to the tournament menu, where the earlier options must be back.
 * standingPins() turns the scene's pins, read by reflection, into the text the assertions compare.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TrainingTest {

    private static String standingPins() {
        Object[] pins = (Object[]) Phone.field(Phone.scene(), "pins");
        String standing = "";
        for (int i = 0; i < pins.length; i++) {
            // A pin stands when it is visible with state 0. Numbers are 1-based, so pins at
            // indexes 0, 6 and 9 give "1 7 10".
            if ((Boolean) Phone.field(pins[i], "visible") && (Integer) Phone.field(pins[i], "state") == 0) {
                standing += " " + (i + 1);
            }
        }
        return standing.trim();
    }

    @Test
    public void practiceThrowsAtMarkedPins() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3); // training is in the tournament menu, which needs a character
        Phone.createProfile(0);
        Phone.sheetToTournamentMenu();
        int down = Phone.key(Canvas.DOWN);
        Phone.press(down);
        Phone.press(down);
        Phone.press(Phone.RIGHT_SOFT); // TRAINING, the right soft key selecting like FIRE
        assertEquals(328, BowlingCanvas.screenState);
        Phone.press(down);
        Phone.press(Phone.key(Canvas.LEFT)); // release step OFF
        Phone.press(down);
        Phone.press(Phone.key(Canvas.RIGHT)); // lane condition LOW
        assertArrayEquals(new byte[] {1, 0, 6}, Phone.canvas().options);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(329, BowlingCanvas.screenState);
        Phone.press('1');
        Phone.press('7');
        // The 0 key marks pin 10, as the standing list asserted below shows.
        Phone.press('0');
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(500);
        final BowlingScene scene = Phone.scene();
        Phone.waitFor("the position step", () -> scene.state == 100);
        assertEquals("1 7 10", standingPins());

        Phone.toRelease(true); // with no release step the ball goes at the spin's FIRE
        final Object headPin = ((Object[]) Phone.field(scene, "pins"))[0];
        Phone.waitFor("the head pin knocked down", () -> (Integer) Phone.field(headPin, "state") != 0);
        Phone.waitFor("the next practice throw", () -> scene.state == 100);
        assertEquals("the marked pins set up again", "1 7 10", standingPins());
        assertEquals("no frame counted", 0, Phone.sceneInt("frameIndex"));
        assertEquals("no roll scored", -1, ((int[]) Phone.field(scene, "scores0"))[0]);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(329, BowlingCanvas.screenState);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(328, BowlingCanvas.screenState);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(320, BowlingCanvas.screenState);
        // After the three backs, the options are the ones in force before screen 328, not the {1,
        // 0, 6} set there.
        assertArrayEquals("the settings from before", new byte[] {1, 1, 12}, Phone.canvas().options);
    }
}
