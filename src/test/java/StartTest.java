import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void englishReachesTheMainMenu() {
        Phone.toMainMenu(0);
        assertEquals(300, BowlingCanvas.screenState);
        assertEquals("QUICK PLAY", LanguageMenu.texts[17]);
    }
}
