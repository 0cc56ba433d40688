/*
 * Plays quick play to its end menu and checks its three items. The score sheet sums playerScore
 * again, PLAY AGAIN resets the scene to frame 0 with its rolls cleared, and MENU returns to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EndMenuTest {

    @Test
    public void scoreSheetPlayAgainAndMainMenu() {
        Phone.toMainMenu(0);
        Phone.mainMenu(0);
        Phone.waitScreen(500);
        BowlingScene scene = Phone.scene();
        int[] rolls = (int[]) Phone.field(scene, "scores0");
        Phone.bowl(true, true);
        if (rolls[0] < 10) {
            Phone.bowl(true, true);
        }
        int frameOne = rolls[0] + rolls[1];
        Phone.skipToTenthFrame();
        Phone.bowl(false, false);
        Phone.bowl(false, false);
        assertEquals(117, scene.state);

        int fire = Phone.key(Canvas.FIRE);
        // playerScore is set to -1, so the later check passes only if opening the score sheet
        // writes the total again.
        Phone.canvas().playerScore = -1;
        Phone.press(fire); // SCOREBOARD
        assertEquals(115, scene.state);
        Phone.press(fire); // the board slides in at once
        Phone.waitFrames();
        assertEquals("the total of the score sheet", frameOne, Phone.canvas().playerScore);
        Phone.press(fire);
        assertEquals(117, scene.state);

        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(fire); // PLAY AGAIN
        assertEquals(100, scene.state);
        assertEquals(500, BowlingCanvas.screenState);
        assertEquals(0, Phone.sceneInt("frameIndex"));
        // PLAY AGAIN resets the rolls in place: the array read before the first game now holds -1.
        assertEquals(-1, rolls[0]);
        Phone.skipToTenthFrame();
        Phone.bowl(false, false);
        Phone.bowl(false, false);
        assertEquals(117, scene.state);

        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(fire); // MENU
        assertEquals(300, BowlingCanvas.screenState);
    }
}
