/*
 * One live throw checks a gutter ball in a quick game, and every other case scores made-up rolls.
 * The class setup lets the first ball go with power, target and spin stopped at once. It stores
 * that ball's recorded roll and the count of still-visible pins in static fields for the first
 * test. total() hands a 21-slot roll array to the scene's own drawScoreRow and returns the total
 * that call leaves in the canvas's playerScore.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Ten-pin scoring by the game's own code: the rolls a throw records and the totals of the sheet. */
public class ScoringTest {

    private static int firstRoll;

    private static int standingPins;

    @BeforeClass
    public static void gutterBallInAQuickGame() {
        Phone.toMainMenu(0);
        Phone.mainMenu(0);
        Phone.waitScreen(500);
        Phone.bowl(false, true); // released well, but power, target and spin stopped at once
        BowlingScene scene = Phone.scene();
        assertEquals("the ball ran into the left gutter", 1, Phone.sceneInt("edgeState"));
        firstRoll = ((int[]) Phone.field(scene, "scores0"))[0];
        standingPins = 0;
        for (Object pin : (Object[]) Phone.field(scene, "pins")) {
            // A pin counts while its visible flag is true, so 10 means the gutter ball touched
            // none.
            standingPins += (Boolean) Phone.field(pin, "visible") ? 1 : 0;
        }
    }

    /** The score sheet's total for player 1 with these rolls (two slots a frame, a strike's second 0). */
    private static int total(int... rolls) {
        // Slots the rolls don't fill stay -1, the mark for a ball not thrown. So 20 rolls leave
        // slot 20 at -1, and the tenth frame gets no third ball.
        int[] slots = new int[21];
        Arrays.fill(slots, -1);
        System.arraycopy(rolls, 0, slots, 0, rolls.length);
        BowlingCanvas canvas = Phone.canvas();
        // drawScoreRow sets playerScore as a side effect, and the call and the read both hold the
        // canvas's monitor. Other code that locks the canvas therefore cannot run between them.
        synchronized (canvas) {
            Phone.scene().drawScoreRow(slots, 0, 44, 57, 44, 83);
            return canvas.playerScore;
        }
    }

    @Test
    public void gutterBallCountsNothingAndTheFrameGoesOn() {
        assertEquals(0, firstRoll);
        assertEquals(10, standingPins);
        assertEquals(1, Phone.sceneInt("frameIndex"));
        assertEquals(0, total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void strikeAddsTheNextTwoBalls() {
        assertEquals(17 + 7, total(10, 0, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Frame 1 is 10+10+7 = 27, frame 2 is 10+7+2 = 19, and frame 3 is 9, for 55 in all.
        assertEquals(27 + 19 + 9, total(10, 0, 10, 0, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(300, total(10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 10, 10));
    }

    @Test
    public void spareAddsTheNextBall() {
        assertEquals(15 + 5, total(7, 3, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(20 + 10, total(5, 5, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void tenthFrameTakesItsBonusBalls() {
        assertEquals(30, total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 10));
        assertEquals(20, total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 1, 10));
        assertEquals(17, total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 3, 4));
        assertEquals("open: no third ball", 7, total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4));
        // Slots 14 and 16 are frames 8 and 9. Frame 8 is 10+10+10, frame 9 is 10+10+3, and the
        // tenth is 10+3+4.
        assertEquals("strikes in the eighth and ninth frames", 30 + 23 + 17,
                total(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 10, 0, 10, 3, 4));
    }
}
