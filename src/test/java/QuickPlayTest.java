import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickPlayTest {

    @Test
    public void tenFramesByKeysEndInTheEndMenu() {
        Phone.toMainMenu(0);
        Phone.mainMenu(0);
        Phone.waitScreen(2);
        Phone.waitScreen(500);
        BowlingScene scene = Phone.scene();
        int[] rolls = (int[]) Phone.field(scene, "scores0");
        Phone.bowl(true, true);
        int first = rolls[0];
        assertTrue("pins knocked down by a ball at the head pin: " + first, first > 0);
        // Every other ball is let go at once at the release bar, which loses it: fastest to the end.
        while (scene.state != 117) {
            Phone.bowl(false, false);
        }
        assertEquals(500, BowlingCanvas.screenState);
        assertEquals("an open tenth frame takes no third ball", -1, rolls[20]);
        assertEquals(0, rolls[19]);
        assertEquals("the total on the last score sheet", first + rolls[1], Phone.canvas().playerScore);
    }
}
