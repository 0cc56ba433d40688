import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void englishReachesTheMainMenu() throws Exception {
        Phone.start();
        // Paused and resumed on the language list (the window iconified and restored), the list stays.
        Phone.waitFor("the language list", () -> Phone.current() instanceof LanguageMenu && Phone.current().isShown());
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.pause(300); // the host's display events
        Phone.pickLanguage(0);
        assertEquals(300, BowlingCanvas.screenState);
        assertEquals("QUICK PLAY", LanguageMenu.texts[17]);
    }
}
