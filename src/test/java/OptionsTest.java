import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OptionsTest {

    private static void fire(final BowlingScene scene, final int next) {
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor("game step " + next, () -> scene.state == next);
    }

    @Test
    public void optionsAreSavedAndRuleTheNextStart() {
        Phone.toMainMenu(0);
        BowlingCanvas first = Phone.canvas();
        assertArrayEquals(new byte[] {1, 1, 12}, first.options);
        Phone.mainMenu(4);
        Phone.waitScreen(360);
        Phone.press(Phone.key(Canvas.LEFT)); // SOUND off
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.RIGHT)); // RELEASE STEP off
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.RIGHT)); // LANE CONDITION 12 -> 6
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(300);
        assertArrayEquals(new byte[] {0, 0, 6}, Phone.record("OPT"));

        // Quit (the cursor is back on OPTIONS) and start the MIDlet again: loadOptions reads OPT.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.mainMenu(2);
        Phone.waitClosingSplash();
        Phone.waitDestroyed(midlet);
        Phone.restartToMainMenu();
        BowlingCanvas game = Phone.canvas();
        assertNotSame(first, game);
        assertArrayEquals(new byte[] {0, 0, 6}, game.options);

        // Quick play: with RELEASE STEP off the spin step throws at once, with no release meter (107).
        Phone.mainMenu(0);
        Phone.waitFor("the game", () -> BowlingCanvas.screenState == 500 && Phone.scene().state == 100);
        final BowlingScene scene = Phone.scene();
        fire(scene, 101);
        fire(scene, 102);
        fire(scene, 103);
        fire(scene, 104);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor("the throw", () -> scene.state != 104);
        assertEquals(109, scene.state);
        Phone.waitFor("the frame's result", () -> scene.state == 111);
        // SOUND off: neither the title music, the throw nor the pins started a player.
        assertNull(Phone.field(game, "currentPlayer"));
        for (String sound : new String[] {"openingPlayer", "throwBallPlayer", "pinCrashPlayer"}) {
            assertNotEquals(sound, Player.STARTED, ((Player) Phone.field(game, sound)).getState());
        }
    }
}
