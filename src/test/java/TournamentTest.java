/*
 * Drives one profile through a BEGINNER tournament run. It is refused RANKER without that licence,
 * starts a run and wins the first game. It then checks the saved run state, totals and opponent
 * order in the raw PD1 record. Finally it leaves through the character sheet and continues the
 * run, which must bring back the same next opponent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TournamentTest {

    /** Reads the little-endian total at an offset of a profile record. */
    private static int total(byte[] record, int offset) {
        // Two bytes, low first, each masked to unsigned: bytes 0x2C and 0x01 give 44 + 256 = 300.
        return (record[offset] & 0xff) | (record[offset + 1] & 0xff) << 8;
    }

    @Test
    public void aWinIsSavedAndTheRunContinues() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.createProfile(1);
        Phone.beginnerLicenceThenRanks();

        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE)); // RANKER: licence needed
        Phone.waitScreen(322);
        Phone.press(Phone.key(Canvas.FIRE));
        // After the licence notice, FIRE returns to the rank list itself, with no game.
        assertEquals(324, BowlingCanvas.screenState);
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE)); // BEGINNER: a new run
        Phone.waitScreen(322);
        Phone.pause(200);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(326);
        byte[] record = Phone.record("PD1");
        assertArrayEquals(new byte[] {1, 0, -1}, Arrays.copyOfRange(record, 36, 39));
        byte[] order = Arrays.copyOfRange(record, 55, 59);
        Arrays.sort(order);
        // Bytes 55 to 58 must hold 0 to 3 once each, in any order; sorting first makes the check
        // hold whatever the shuffle.
        assertArrayEquals(new byte[] {0, 1, 2, 3}, order);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.playLastFrame(10, 0);
        assertEquals(327, BowlingCanvas.screenState);
        // The computer bowler threw its tenth frame by itself.
        int[] computer = (int[]) Phone.field(Phone.scene(), "scores1");
        // Slot 18 is the tenth frame's first ball and stays -1 until it is thrown.
        assertTrue(computer[18] >= 0);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(709);
        record = Phone.record("PD1");
        // run on, one opponent beaten, round 2 reached, total and best total
        assertArrayEquals(new byte[] {1, 1, 1}, Arrays.copyOfRange(record, 36, 39));
        int score = Phone.canvas().playerScore;
        assertEquals(score, total(record, 39));
        // Offset 39 holds the run's total and offset 43 the best total, so after one game both
        // equal it.
        assertEquals(score, total(record, 43));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(326);
        // Kept to prove that the resumed run brings back this same opponent.
        String next = Phone.canvas().bowlerName;

        // Leave through the character sheet (which reads the other profile too), then CONTINUE.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(324);
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(350);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(324);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(322);
        Phone.pause(200);
        Phone.press(Phone.key(Canvas.UP)); // CONTINUE
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(326);
        assertEquals(next, Phone.canvas().bowlerName);
        assertEquals(1, Phone.canvas().dispatchBowler);
    }
}
