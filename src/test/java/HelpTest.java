/*
 * Opens HELP in Italian and checks that each of the seven topics loads its text from
 * LanguageMenu.texts, starting at index 2. UP stops at the first line, while DOWN and UP each move
 * one line. The final check confirms that DOWN stops at the topic's last line.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {

    /**
     * helpScrollIndex is a byte field, so it comes back boxed as a Byte.
     */
    private static int line(BowlingCanvas game) {
        return ((Byte) Phone.field(game, "helpScrollIndex")).intValue();
    }

    @Test
    public void everyTopicShowsItsTextInTheChosenLanguage() {
        Phone.toMainMenu(2); // Italiano
        BowlingCanvas game = Phone.canvas();
        Phone.mainMenu(5);
        Phone.waitScreen(380);
        for (int topic = 0; topic < 7; topic++) {
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.waitScreen(381);
            assertEquals(LanguageMenu.texts[2 + topic], new String((byte[]) Phone.field(game, "helpBytes")));
            Phone.press(Phone.key(Canvas.UP)); // already at the first line
            Phone.press(Phone.key(Canvas.DOWN));
            Phone.press(Phone.key(Canvas.DOWN));
            Phone.press(Phone.key(Canvas.UP));
            assertEquals(1, line(game));
            // FIRE and the left soft key both go back to the topics.
            Phone.press(topic % 2 == 0 ? Phone.key(Canvas.FIRE) : Phone.LEFT_SOFT);
            Phone.waitScreen(380);
            Phone.press(Phone.key(Canvas.DOWN));
        }
        assertEquals("AIUTO", LanguageMenu.texts[22]);
        // The last line stops the scrolling (topic 3 has the fewest lines).
        Phone.mainMenu(3);
        Phone.waitScreen(381);
        int last = ((Integer) Phone.field(game, "helpPageCount")) - 1;
        for (int i = 0; i <= last; i++) {
            Phone.press(Phone.key(Canvas.DOWN));
        }
        assertEquals(last, line(game));
    }
}
