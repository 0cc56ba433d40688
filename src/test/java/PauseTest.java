/*
 * Checks what happens when the host shows another screen during the power step. The canvas paints
 * its white pause screen and powerLevel stops changing, even after the canvas is shown again. The
 * first key only ends the pause, and the next FIRE moves on to the spin step.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PauseTest {

    /**
     * Reads the top-left pixel of the off-screen buffer with alpha masked off; white there marks
     * the pause screen.
     */
    private static int corner(BowlingCanvas game) {
        int[] pixel = new int[1];
        ((Image) Phone.field(game, "bufferImage")).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xffffff;
    }

    /**
     * The value is returned boxed so that readings from different polls can be compared with
     * equals.
     */
    private static Object power(BowlingScene scene) {
        return Phone.field(scene, "powerLevel");
    }

    @Test
    public void hidingPausesAndTheNextKeyResumes() {
        Phone.toMainMenu(0);
        final BowlingCanvas game = Phone.canvas();
        Phone.mainMenu(0);
        Phone.waitFor("the game", () -> BowlingCanvas.screenState == 500 && Phone.scene().state == 100);
        final BowlingScene scene = Phone.scene();
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor("the hand", () -> scene.state == 101);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor("the power gauge", () -> scene.state == 102);
        Phone.waitFor("the lane", () -> corner(game) != 0xffffff);

        // The host shows another screen: the pause screen (white) replaces the lane, the gauge stops.
        Phone.display().setCurrent(new Form("Call"));
        Phone.waitFor("the pause screen", () -> corner(game) == 0xffffff);
        Object stopped = power(scene);
        Phone.pause(500);
        assertEquals(stopped, power(scene));
        Phone.display().setCurrent(game);
        // Showing the canvas again does not resume the game by itself: 300 ms later the gauge is
        // still where it stopped.
        Phone.pause(300);
        assertEquals(stopped, power(scene));

        // The first key only ends the pause; the gauge moves again and the next FIRE sets the power.
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(102, scene.state);
        Phone.waitFor("the gauge to move", () -> !stopped.equals(power(scene)));
        Phone.waitFor("the lane", () -> corner(game) != 0xffffff);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor("the spin gauge", () -> scene.state == 103);
    }
}
