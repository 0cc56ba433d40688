import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QualificationTest {

    /** On the grade list (321): picks the 100-point grade, then OK on its panel (322). */
    private static void firstGrade() {
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(322);
        Phone.press(Phone.key(Canvas.FIRE));
    }

    @Test
    public void aGoodScoreEarnsTheLicenceOnce() {
        Phone.toMainMenu(0);
        Phone.mainMenu(1); // no profile yet
        Phone.waitScreen(704);
        Phone.waitScreen(300); // the cursor is back on TOURNAMENT MODE
        Phone.mainMenu(2);
        Phone.waitScreen(350);
        Phone.createProfile(0);
        Phone.sheetToTournamentMenu();
        Phone.press(Phone.key(Canvas.FIRE)); // QUALIFICATION
        Phone.waitScreen(321);

        firstGrade();
        Phone.playLastFrame(0, 0);
        assertEquals(707, BowlingCanvas.screenState);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(321);
        assertEquals(0, Phone.record("PD1")[13]);

        firstGrade();
        Phone.playLastFrame(10, 0);
        assertEquals(706, BowlingCanvas.screenState);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(321);
        assertEquals(1, Phone.record("PD1")[13]);

        // The licence is held: its notice, then back, with no game.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(322);
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(321, BowlingCanvas.screenState);
    }
}
