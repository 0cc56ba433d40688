/*
 * Plays one BEGINNER tournament game to a loss, then checks what the character sheet's RECORD page
 * shows for that profile. The game's total is read from playerScore on screen 708, before that
 * screen is left, and compared later with the page's best total. The page's values are private
 * canvas fields, read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProfileRecordTest {

    @Test
    public void theRecordShowsLicenceRoundAndBestTotal() {
        Phone.toMainMenu(0);
        Phone.mainMenu(3);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.beginnerLicenceThenRanks();
        Phone.press(Phone.key(Canvas.DOWN)); // BEGINNER, first opponent
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(322);
        Phone.pause(200);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(326);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.playLastFrame(5, 9); // 45 + frame 10 against 81 + frame 10: a loss
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(708);
        int score = Phone.canvas().playerScore;
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(324);

        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE)); // the character sheet, slot 1, RECORD
        Phone.waitScreen(350);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(352);
        BowlingCanvas game = Phone.canvas();
        assertEquals((byte) 1, Phone.field(game, "editLicences")); // BEGINNER licence
        assertEquals((byte) 0, Phone.field(game, "editLevelC")); // BEGINNER: lost in ROUND 1
        assertEquals((byte) -1, Phone.field(game, "editLevelA")); // MASTER: NOT PLAYED
        assertEquals(score, Phone.field(game, "editBestC"));
        // The first nine frames alone give 45, so a smaller stored best would come from some other
        // game.
        assertTrue(score >= 45);
        // TournamentTest sees byte 36 of the profile record at 1 while a run is on; 0 here shows
        // the loss ended the run.
        assertEquals(0, Phone.record("PD1")[36]); // the loss ended the run
    }
}
