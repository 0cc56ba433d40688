import javax.microedition.midlet.MIDletStateChangeException;

/**
 * We use this interface to allow the SplashScreen
 * to start the game, causing it to be set
 * In the application Display
 */
interface ScreenController {
    /**
     * MIDlet already supplies startApp and notifyDestroyed; startGame is the splash screen's way
     * into the game.
     */
    public void startApp() throws MIDletStateChangeException;
    public void startGame();
    public void notifyDestroyed();
}
