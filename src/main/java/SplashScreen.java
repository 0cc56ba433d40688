import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Splash canvas driven by its own thread; the static withText flag chooses between the
 * sliding-logo animation and the "check info" screen.
 */
class SplashScreen extends Canvas implements Runnable {

  private static final Font messageFont;

  /**
   * Dimensions. The centre is taken from the size before full screen mode
   * is set, the width and height are read again afterwards.
   */
  private int screenWidth = getWidth(), screenHeight = getHeight(),
          centerX = screenWidth >> 1, centerY = screenHeight >> 1,
          logoTop, logoLeft, clipRight, slideX = screenWidth, extraHeight;

  /** Images drawn on screen */
  private Image backgroundImage, logoImage;

  /** References to midlet and message */
  private ScreenController midlet;
  private String message;

  /** True if screen is a "check info" screen */
  private static boolean withText;

  /** Static initializers */
  static {
    messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
    // withText is shared by all instances, and only createWithText sets it after this.
    withText = false;
  }

  /**
   * In the "check info" screen any key closes the midlet.
   *
   * @param keyCode code of the pressed key
   */
  public void keyPressed(int keyCode) {
    if (withText) {
      // The key code is not examined, so any key closes the midlet.
      midlet.notifyDestroyed();
    }
  }

  /**
   * Creates a normal splash screen, and starts the animation
   *
   * @return created splash screen
   */
  public static Canvas create(ScreenController midlet) {
    SplashScreen canvas = new SplashScreen(midlet, null);
    new Thread(canvas).start();
    return canvas;
  }

  /**
   * Creates a "check info" splash screen, and starts its thread.
   * Besides the text, this type of splash screen shows the background,
   * the logo without animation and the copyright line, and closes the
   * midlet after two seconds or on a keypress.
   *
   * @return created splash screen
   */
  public static Canvas createWithText(ScreenController midlet, String message) {
    // The slideX marker and the flag must both be set before the thread starts, because run and
    // paint read them.
    SplashScreen canvas = new SplashScreen(midlet, message);
    canvas.slideX = 0x80000000;
    withText = true;
    new Thread(canvas).start();
    return canvas;
  }

  /**
   * Constructor
   *
   * @param midlet the owning midlet
   * @param message text to show, or null for the normal splash screen
   */
  private SplashScreen(ScreenController midlet, String message) {
    super();

    // Field initializers have already run here. centerX, centerY and the starting slideX keep the
    // size from before full screen mode, and only width and height are re-read below.
    super.setFullScreenMode(true);

    screenWidth = getWidth();
    screenHeight = getHeight();

    /** Load images */
    try {
      backgroundImage = Image.createImage("/mf0");
      logoImage = Image.createImage("/mf1");
    } catch (Exception e) {}

    // Only the top 35 rows of the logo slide; extraHeight is what lies below them, e.g. a
    // 50-pixel-high logo gives 15.
    extraHeight = logoImage.getHeight() - 35;
    // Puts the 35-row band around the vertical centre, 17 rows above centerY.
    logoTop = centerY - 17;
    logoLeft = centerX - (logoImage.getWidth() >> 1);
    // Right bound of the revealed logo, 10 pixels short of its right edge.
    clipRight = logoLeft + logoImage.getWidth() - 10;

    /** Set midlet and message */
    this.midlet = midlet;
    this.message = message;
  }

  /** The animation thread */
  public void run() {
    long time = 0;

    /** If normal splash screen run normal animation */
    if (!withText) {
      /** Animate */
      slideX = screenWidth;

      repaint();

      /** Move the slider until it goes past the left half of the screen */
      while (slideX >= -centerX) {
        try {
          Thread.sleep(80);
        } catch (InterruptedException ie) {}

        /** If canvas is shown, repaint region where logo mask is */
        if (isShown()) {
          // slideX only moves while the canvas is shown, so the animation pauses instead of
          // skipping ahead. Starting at screenWidth it takes about (screenWidth + centerX) / 6
          // steps of 80 ms, e.g. 44 steps on a 176-wide screen.
          repaint(0, logoTop, screenWidth, 35 + extraHeight);
          slideX -= 6;
        }
      }

      /** Let the midlet prepare the game */
      time = System.currentTimeMillis();
      // Game setup runs on this thread while the splash is still up, and its time counts toward
      // the one-second minimum below.
      midlet.startGame();

      /** Find out how much time was spent on creating stuff */
      time = System.currentTimeMillis() - time;

      /**
       * If less than 1 second is consumed yet,
       * make it 1 second so splash screen doesn't disappear too quickly
       */
      if (time < 1000) {
        try {
          /** Pause for the remaining time */
          Thread.sleep(1000 - time);
        } catch (InterruptedException e) {}
      }

      // startApp is called directly from this thread; a MIDletStateChangeException is dropped.
      try {
        /** Start the midlet */
        midlet.startApp();
      } catch (MIDletStateChangeException msce) { }

    /** If "check info" splash screen, wait and then close the midlet */
    } else {
      // Busy-waits two seconds on this thread. keyPressed(0) then closes the midlet because
      // withText is true.
      time = System.currentTimeMillis();

      /** Wait two seconds, then act as if a key was pressed */
      while (System.currentTimeMillis() - time < 2000) {};
      keyPressed(0);
    }
  }

  /**
   * Paints the splash screen
   *
   * @param g the graphics object to be used
   */
  public void paint(Graphics g) {
    /** Draw background */
    g.setColor(0x000000);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.drawImage(backgroundImage, centerX, centerY,
                Graphics.VCENTER | Graphics.HCENTER);

    /** Draw text if exists */
    if (message != null) {
      g.setColor(0x00ffffff);
      g.setFont(messageFont);
      g.drawString(message, centerX, screenHeight - (centerY >> 2),
                   Graphics.BOTTOM | Graphics.HCENTER);
      if (slideX == 0x80000000)
        g.drawString("\u00A9 2004 Example Studio", centerX, centerY >> 2,
                   Graphics.HCENTER | Graphics.TOP);
    }

    /** Set clip region */
    g.setClip(0, logoTop, screenWidth, 35);

    /** While the slider is right of the logo's left edge, draw the revealed part */
    if (slideX >= logoLeft) {
      // Shows the logo only from 38 pixels right of the slider up to clipRight, so everything left
      // of the slider stays hidden.
      g.clipRect(slideX + 38, logoTop, clipRight - (slideX + 38), 35);
      g.drawImage(logoImage, centerX, logoTop,
                  Graphics.HCENTER | Graphics.TOP);

      /** Draw the animated part */
      g.setClip(0, logoTop, screenWidth, 35);
      // The slider is a 40-pixel window showing the logo's first 40 columns, drawn at slideX.
      g.clipRect(slideX, logoTop, 40, 35);
      g.drawImage(logoImage, slideX, logoTop,
                  Graphics.TOP | Graphics.LEFT);

    /** If "check info" splash, draw logo */
    } else if (slideX == 0x80000000)
      g.drawImage(logoImage, centerX, logoTop,
                  Graphics.HCENTER | Graphics.TOP);

    /** Shortly after the slide, draw the logo and two lines spreading below it */
    else if ((logoLeft - slideX) < centerX) {
      // This branch must follow the marker test, because logoLeft - Integer.MIN_VALUE overflows to
      // a negative value and would pass this test. The spread d = logoLeft - slideX grows by 6 per
      // frame, and the lines sit at centerX - d and centerX + d.
      g.drawImage(logoImage, centerX, logoTop,
                  Graphics.HCENTER | Graphics.TOP);
      if (extraHeight == 0) {
        // With no lower part there is nothing to spread. Moving slideX back by centerX sends the
        // next paint to the final branch and ends the run loop sooner.
        slideX -= centerX;
        return;
      }
      g.setColor(0x00ffffff);
      // Clips to the area below the band between the two lines, 2d + 1 wide, so redrawing the logo
      // reveals only that widening slice.
      g.setClip(centerX - (logoLeft - slideX), logoTop + 35,
                1 + ((logoLeft - slideX) << 1), extraHeight);

      g.fillRect(centerX - (logoLeft - slideX), logoTop + 35,
                 1, extraHeight);

      g.fillRect(centerX + (logoLeft - slideX), logoTop + 35,
                 1, extraHeight);

      g.drawImage(logoImage, centerX, logoTop,
                  Graphics.HCENTER | Graphics.TOP);

    /** Otherwise draw the whole logo including its lower part */
    } else {
      // Final state: the band plus the extraHeight rows below it.
      g.setClip(0, logoTop, screenWidth, 35 + extraHeight);
      g.drawImage(logoImage, centerX, logoTop,
                  Graphics.HCENTER | Graphics.TOP);
    }
  }
}
