/*
 * Checks that changing the ball of a profile other than the active one rewrites only that
 * profile's saved record. It makes profiles in slots 0 and 1, snapshots both records, and moves
 * slot 2's BALL choice one step to the left. It then compares each record with its snapshot and
 * reads the canvas's live ball.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProfileBallTest {

    @Test
    public void aNewBallRewritesOnlyThatSlotsRecord() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.createProfile(1); // slot 1 stays the active one
        byte[] active = Phone.record("PD1");
        byte[] before = Phone.record("PD2");
        Phone.press(Phone.key(Canvas.FIRE)); // slot 2
        Phone.waitScreen(351);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // BALL
        Phone.waitScreen(358);
        Phone.press(Phone.key(Canvas.LEFT)); // MEDIUM -> HEAVY
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // OK
        Phone.waitScreen(351);
        // The expected PD2: byte 12 holds the ball, HEAVY is stored as 2, and every other byte is
        // as before.
        before[12] = 2;
        assertArrayEquals(before, Phone.record("PD2"));
        assertArrayEquals(active, Phone.record("PD1"));
        assertEquals(1, Phone.canvas().profileBall); // the active profile keeps its ball
    }
}
