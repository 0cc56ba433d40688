/*
 * Plays a battle between the default players and checks the turn order. It also checks that 2P's
 * release bar speed is derived from 2P's accuracy skill. Once frames 2 to 9 are filled as gutter
 * balls, each side's first-frame pins become its final total.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattleTest {

    /**
     * Index of the side to throw: 0 for 1P, 1 for 2P.
     */
    private static int player() {
        return (Integer) Phone.field(Phone.scene(), "currentPlayer");
    }

    @Test
    public void twoPlayersTakeTurnsAndKeepTheirScores() {
        Phone.toMainMenu(0);
        Phone.mainMenu(2);
        assertEquals(341, BowlingCanvas.screenState);
        Phone.press(Phone.RIGHT_SOFT); // the default players
        Phone.waitScreen(500);
        final BowlingScene scene = Phone.scene();
        assertEquals(101, scene.screenMode);
        int[] rolls1 = (int[]) Phone.field(scene, "scores0");
        int[] rolls2 = (int[]) Phone.field(scene, "scores1");

        Phone.bowl(true, true);
        // A strike fills only the first roll and ends the frame; otherwise a second ball is
        // thrown.
        if (rolls1[0] < 10) {
            Phone.bowl(true, true);
        }
        assertEquals("2P bowls the first frame", 1, player());
        assertEquals(0, Phone.sceneInt("frameIndex"));
        Phone.toRelease(true);
        Phone.waitFor("the release bar", () -> scene.state == 107);
        Phone.waitFor("the bar moving", () -> Phone.sceneInt("meterPos") != 10);
        // With bowlerSkillC at 50, the bar is expected at 10 + 15 - 5 = 20 after its first move
        // away from 10.
        assertEquals("2P's bar speed comes from 2P's accuracy", 10 + 15 - Phone.canvas().bowlerSkillC / 10,
                Phone.sceneInt("meterPos"));
        Phone.release(true);
        if (rolls2[0] < 10) {
            Phone.bowl(true, true);
        }
        assertEquals("1P bowls the second frame", 0, player());
        assertEquals(2, Phone.sceneInt("frameIndex"));
        int frame1 = rolls1[0] + rolls1[1];
        int frame2 = rolls2[0] + rolls2[1];

        Phone.skipToTenthFrame();
        Phone.bowl(false, false);
        Phone.bowl(false, false);
        assertEquals("2P bowls the tenth frame", 1, player());
        assertEquals(18, Phone.sceneInt("frameIndex"));
        Phone.bowl(false, false);
        Phone.bowl(false, false);
        assertEquals(117, scene.state);
        assertEquals("1P's total", frame1, Phone.canvas().playerScore);
        assertEquals("2P's total", frame2, Phone.canvas().opponentScore);
    }
}
