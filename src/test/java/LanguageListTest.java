import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The language list wraps both ways and its soft keys are labelled in the highlighted language. */
public class LanguageListTest {

    /** The strings the list draws when the host paints it (on a Graphics that only records them). */
    private static String drawn() {
        final StringBuilder strings = new StringBuilder();
        Phone.display().paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                strings.append(s).append('|');
            }
            public void setFont(Font font) {
            }
            public void setColor(int rgb) {
            }
            public void drawLine(int x1, int y1, int x2, int y2) {
            }
            public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
        });
        return strings.toString();
    }

    private static void scroll(int action, final int index) {
        final LanguageMenu list = (LanguageMenu) Phone.current();
        Phone.press(Phone.key(action));
        Phone.waitFor("language " + index, () -> list.selectedIndex == index
                && !list.scrollingUp && !list.scrollingDown && !list.wrapToFirst && !list.wrapToLast);
    }

    @Test
    public void wrapsAndLabelsFollowTheHighlight() {
        Phone.start();
        Phone.waitFor("the language list", () -> Phone.current() instanceof LanguageMenu);
        scroll(Canvas.UP, 4);
        assertEquals("Italiano|Deutsch|Español|Selec.|Salir|", drawn());
        scroll(Canvas.DOWN, 0);
        assertEquals("English|Français|Italiano|Select|Exit|", drawn());
        scroll(Canvas.DOWN, 1);
        scroll(Canvas.DOWN, 2);
        assertEquals("English|Français|Italiano|Deutsch|Español|Selez.|Uscire|", drawn());
        scroll(Canvas.UP, 1);
        scroll(Canvas.UP, 0);
        scroll(Canvas.UP, 4);
        // The left soft key selects too: Spanish is loaded, then the title and the main menu.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the title", () -> BowlingCanvas.screenState == 0 && Phone.current() instanceof BowlingCanvas);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitScreen(300);
        assertEquals("PARTIDA RAPIDA", Phone.canvas().menuItems[0]);
    }
}
