import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; it shows the splash, runs the language menu, then hands the localized
 * strings to BowlingCanvas.
 */
public class MobileBowling2 extends MIDlet implements ScreenController {

	private Canvas c=null; // the one and only Canvas (Screen)
	private boolean firstTime;
	private BowlingCanvas game;
	
	/** Creates a new instance of MobileBowling2 */
	public MobileBowling2() {
		firstTime=true;
		game=new BowlingCanvas(this);
	}// constructor    
	
	public void startApp() {
		// Only the first launch shows the splash; a resume before the game starts shows the same
		// splash screen, or the language menu once startGame has shown it. One still shown is
		// left alone: setting it again makes MicroEmulator hide it after showing it.
		if (firstTime){		
			if (c==null) c=SplashScreen.create(this);
			if (!c.isShown()) Display.getDisplay(this).setCurrent(c);			
		}
		else
			c=null;
	}// startApp         
	
	public void pauseApp() {

	}// pauseApp
	
	Display display = Display.getDisplay(this);
	LanguageMenu selectLanguage;	
	/**
	 * Blocks in a polling loop until the menu returns 1 (language loaded) or 2 (quit).
	 */
	public void startGame() {
		selectLanguage = new LanguageMenu();
		display.setCurrent(selectLanguage);
		c=selectLanguage;
		int result = 0;
		while(result == 0)
		{
			result = selectLanguage.handleInput();
		}
		if(result == 2)
			destroyApp(true);
		else
		{
		// Indices refer to LanguageMenu.texts, which loadLanguage has filled by the time result is
		// 1; all must stay below 150.
		game.bowlerName=selectLanguage.texts[16];
		game.menuItems = new String[] {	selectLanguage.texts[17],
									selectLanguage.texts[18],
									selectLanguage.texts[19],
									selectLanguage.texts[20],
									selectLanguage.texts[21],
									selectLanguage.texts[22],
									selectLanguage.texts[23]};
		game.faceLabels = new String[] { selectLanguage.texts[101], selectLanguage.texts[102], selectLanguage.texts[103], selectLanguage.texts[104]};
		game.helpTopics = new String[] {  selectLanguage.texts[142],
										selectLanguage.texts[143],
										selectLanguage.texts[144],
										selectLanguage.texts[145],
										selectLanguage.texts[146],
										selectLanguage.texts[147],
										selectLanguage.texts[148]};
		game.settingLabels = new String[] {selectLanguage.texts[141],selectLanguage.texts[113],selectLanguage.texts[114]};
		game.settingNames = new String[] {selectLanguage.texts[113],selectLanguage.texts[114]};
		game.modeNames = new String[] {selectLanguage.texts[120],selectLanguage.texts[121],selectLanguage.texts[115]};
		game.rankNames = new String[] {selectLanguage.texts[57],selectLanguage.texts[56],selectLanguage.texts[55]};
		game.gradeNames = new String[] {"      "+selectLanguage.texts[125],"      "+selectLanguage.texts[125],"      "+selectLanguage.texts[125]};	
		game.continueOptions = new String[] { selectLanguage.texts[136],
											selectLanguage.texts[137],
											selectLanguage.texts[138]};

		game.startGame();
		firstTime=false; // disable future splash screen display
		}
	}// startGame    
	
	public void destroyApp(boolean unconditional) {
		// Exiting shows a second splash rather than ending here.
		c=SplashScreen.createWithText(this, "publisher.example/ProBowling"); // force 2nd splash screen display
		Display.getDisplay(this).setCurrent(c);						
	}// destroyApp
    	
}// MobileBowling2
