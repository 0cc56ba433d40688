import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Language picker polled by MobileBowling2.startGame: keyPressed stores the key, handleInput
 * classifies it, and each paint advances any running scroll animation.
 */
public class LanguageMenu extends Canvas
{	
	int menuX = 0;// Left edge of the widest menu item
	public int menuY = 0;// Vertical position of the selected menu item
	int fontHeight = 0;
	int screenHeight = 0;
	int screenWidth = 0;
	public boolean paused=false;// Is the menu hidden?
	public int selectedIndex = 0;
	public int scrollSteps = 0;
	public int itemSpacing = 0;// The vertical space between menu items
	public boolean scrollingDown = false;
	public boolean scrollingUp = false;
	public boolean wrapToLast = false;//Are we wrapping to the last menu item?
	public boolean wrapToFirst = false;//Are we wrapping to the first menu item?
	public int animStep = 0;
	Font f;

	public static String[] pressKeyLabels = new String[] {"Press any key", "App. sur 1 tche", "Premi un tasto", "Taste druecken","Pulsa una tecla"};

	
	/** Keyboard classification used by the Selection Menus */
	public final int keyNone=0;
	
	public final int keyLeftSoft=-6;
	public final int keyRightSoft=-7;

    /** The current key pressed */
	public int lastKey = keyNone;

    
    /** Creates the language selection menu. */
    public LanguageMenu()
	{
		// Full screen mode is set before reading the size, so the measures cover the whole
		// display.
		this.setFullScreenMode(true);
		screenHeight = this.getHeight(); 
		screenWidth = this.getWidth();
		itemSpacing=22;  // change depending upon the screen size possibly
		menuY = screenHeight / 2-10;  // start at the middle of the screen
		int maxwidth = 0;
		// System face, plain style, large size.
		f = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
		int width=0;
		for (int i=0;i<languageNames.length;i++)
			if ((width=f.stringWidth(languageNames[i]))>maxwidth) maxwidth=width;
		// Centres the widest name; the highlight bar reaches 15 pixels further on each side.
		menuX=(screenWidth-maxwidth)/2;
		fontHeight=f.getHeight();

		upKeys=new int[] {this.getKeyCode(UP),Canvas.KEY_NUM2};
		downKeys=new int[] {this.getKeyCode(DOWN),Canvas.KEY_NUM8};			
		selectKeys=new int[] {keyLeftSoft,this.getKeyCode(FIRE),Canvas.KEY_NUM5};
		cancelKeys=new int[] {keyRightSoft};
    }
	
	// keys used to control the menu
	/** Keyboard array used by the Selection Menus - includes keypad and soft-key specs */
	public final int[] upKeys;
	/** Keyboard array used by the Selection Menus - includes keypad and soft-key specs */
    public final int[] downKeys;
	/** Keyboard array used by the Selection Menus - includes keypad and soft-key specs */
	public final int[] selectKeys;
	/** Keyboard array used by the Selection Menus - includes keypad and soft-key specs */
	public final int[] cancelKeys;
    
    
	/** This paint routine paints the language selection
	 * menu, including the scrolling animations, the
	 * soft key labels and the scroll arrows.
	 * @param g Graphics reference to be used for painting
	*/
	public void paint(Graphics g)
	{
		try
		{
			g.setFont(f);
			g.setColor(0,0,0);
			g.fillRect(0,0,screenWidth,screenHeight);
			//draw the highlight bar behind the selected item
			g.setColor(255,255,255);
			// A white round rectangle with a black one inset by 1 pixel leaves a white outline.
			g.fillRoundRect(menuX-15,menuY-2,screenWidth-2*(menuX-15),fontHeight + 2,10,10);
			g.setColor(0,0,0);
			g.fillRoundRect(menuX-14,menuY-1,screenWidth-2*(menuX-14),fontHeight,10,10);
			
			// Each paint shifts the list by animStep pixels and adds 4; once it reaches
			// itemSpacing the paint commits the new index and, with the flag cleared, draws the
			// list at rest below.
			if(scrollingUp)
			{
				if(animStep<itemSpacing)
				{
					int newY=menuY-selectedIndex*itemSpacing+animStep;
					for(int i=0;i<languageNames.length;i++)
					{
						if(i==selectedIndex)// Selected item
						{
							// The selected item fades while the incoming neighbour brightens: at
							// animStep 20, 255-80=175 and 167+80=247.
							g.setColor(255 - 4*animStep,
										255 - 4*animStep,
										255 - 4*animStep);
						}
						if(i-selectedIndex==-1)
						{
							g.setColor(167 + 4*animStep,
										167 + 4*animStep,
										167 + 4*animStep);
						}
						if(i-selectedIndex==1)
						{
							g.setColor(167 - 4*animStep,
										167 - 4*animStep,
										167 - 4*animStep);
						}
						if(i-selectedIndex==-2)
						{
							g.setColor(79 + 4*animStep,
										79 + 4*animStep,
										79 + 4*animStep);
						}
						if(i-selectedIndex==2)
						{
							// At animStep 20, 79-80 is -1, so it is clamped to 0.
							int col=79 - 4*animStep;
							col=col<0?0:col;
							g.setColor(col,col,col);
						}
						// Colour is set first, but only items within two places of the selection
						// are drawn.
						if(Math.abs(i-selectedIndex)>2) continue;
						g.drawString(languageNames[i],
									screenWidth/2,// X position
									newY+i*itemSpacing,// Y position
									Graphics.TOP|Graphics.HCENTER);
					}
					animStep+=4;	
				}
				else
				{
					animStep=0;
					scrollingUp=false;
					selectedIndex--;
				}
			}
			if(scrollingDown)
			{
				if(animStep<itemSpacing)
				{
					int newY=menuY-selectedIndex*itemSpacing-animStep;
					for(int i=0;i<languageNames.length;i++)
					{
						if(i==selectedIndex)// Selected item
						{
							g.setColor(255 - 4*animStep,
										255 - 4*animStep,
										255 - 4*animStep);
						}
						if(i-selectedIndex==1)
						{
							g.setColor(167 + 4*animStep,
										167 + 4*animStep,
										167 + 4*animStep);
						}
						if(i-selectedIndex==-1)
						{
							g.setColor(167 - 4*animStep,
										167 - 4*animStep,
										167 - 4*animStep);
						}
						if(i-selectedIndex==2)
						{
							g.setColor(79 + 4*animStep,
										79 + 4*animStep,
										79 + 4*animStep);
						}
						if(i-selectedIndex==-2)
						{
							int col=79 - 4*animStep;
							col=col<0?0:col;
							g.setColor(col,col,col);
						}
						if(Math.abs(i-selectedIndex)>2) continue;
						g.drawString(languageNames[i],
									screenWidth/2,// X position
									newY+i*itemSpacing,// Y position
									Graphics.TOP|Graphics.HCENTER);
					}
					animStep+=4;
				}
				else
				{
					animStep=0;
					scrollingDown=false;
					selectedIndex++;
				}
			}
			// Wrapping walks the whole list at 11 pixels a paint; scrollSteps counts the passed
			// items, 4 for five languages, before the last item is selected.
			if(wrapToLast)
			{
				if(scrollSteps<languageNames.length-1)
				{
				if(animStep>=itemSpacing)
				{					
					animStep=0;
					selectedIndex++;
					scrollSteps++;
				}
				int newY=menuY-selectedIndex*itemSpacing-animStep;
				for(int i=0;i<languageNames.length;i++)
					{
						if(i==selectedIndex)// Selected item
						{
							g.setColor(255 - 4*animStep,
										255 - 4*animStep,
										255 - 4*animStep);
						}
						if(i-selectedIndex==1)
						{
							g.setColor(167 + 4*animStep,
										167 + 4*animStep,
										167 + 4*animStep);
						}
						if(i-selectedIndex==-1)
						{
							g.setColor(167 - 4*animStep,
										167 - 4*animStep,
										167 - 4*animStep);
						}
						if(i-selectedIndex==2)
						{
							g.setColor(79 + 4*animStep,
										79 + 4*animStep,
										79 + 4*animStep);
						}
						if(i-selectedIndex==-2)
						{
							int col=79 - 4*animStep;
							col=col<0?0:col;
							g.setColor(col,col,col);
						}
						if(Math.abs(i-selectedIndex)>2) continue;
						g.drawString(languageNames[i],
									screenWidth/2,// X position
									newY+i*itemSpacing,// Y position
									Graphics.TOP|Graphics.HCENTER);
			
					}
					animStep+=11;
				}
				else
				{
					scrollSteps=0;
					animStep=0;
					wrapToLast=false;
					selectedIndex=languageNames.length-1;
				}								
			}
			if(wrapToFirst)
			{
				if(scrollSteps<languageNames.length-1)
				{
				if(animStep>=itemSpacing)
				{					
					animStep=0;
					selectedIndex--;
					scrollSteps++;
				}
				int newY=menuY-selectedIndex*itemSpacing+animStep;
				for(int i=0;i<languageNames.length;i++)
					{
						if(i==selectedIndex)// Selected item
						{
							g.setColor(255 - 4*animStep,
										255 - 4*animStep,
										255 - 4*animStep);
						}
						if(i-selectedIndex==-1)
						{
							g.setColor(167 + 4*animStep,
										167 + 4*animStep,
										167 + 4*animStep);
						}
						if(i-selectedIndex==1)
						{
							g.setColor(167 - 4*animStep,
										167 - 4*animStep,
										167 - 4*animStep);
						}
						if(i-selectedIndex==-2)
						{
							g.setColor(79 + 4*animStep,
										79 + 4*animStep,
										79 + 4*animStep);
						}
						if(i-selectedIndex==2)
						{
							int col=79 - 4*animStep;
							col=col<0?0:col;
							g.setColor(col,col,col);
						}
						if(Math.abs(i-selectedIndex)>2) continue;
						g.drawString(languageNames[i],
									screenWidth/2,// X position
									newY+i*itemSpacing,// Y position
									Graphics.TOP|Graphics.HCENTER);
			
					}
					animStep+=11;
				}
				else
				{
					scrollSteps=0;
					animStep=0;
					wrapToFirst=false;
					selectedIndex=0;
				}								
			}			
			// Resting layout, drawn only when no animation is running.
			if(scrollingDown||scrollingUp||wrapToFirst||wrapToLast)
			;
			else
			{
			int newY=menuY-selectedIndex*itemSpacing;
			for(int i=0;i<languageNames.length;i++)
			{
				if(i==selectedIndex)// Selected item
					{
						g.setColor(255,
								255,
								255);			
					}
				if(Math.abs(i-selectedIndex)==1)
					g.setColor(167,
								167,
								167);
				if(Math.abs(i-selectedIndex)==2)
					 g.setColor(79,
								79,
								79);
				if(Math.abs(i-selectedIndex)>2) continue;
				g.drawString(languageNames[i],
							screenWidth/2,// X position
							newY+i*itemSpacing,// Y position
							Graphics.TOP|Graphics.HCENTER);
			
			}
			}
			// Paint the soft keys next.
			drawSoftKeyLabels(g);
			// Up and down chevrons show only when there are items beyond the selection.
			if(selectedIndex>0)
			{
					g.setColor(255,255,255);
					
					g.drawLine(screenWidth/2-5,10,
							screenWidth/2,5);
											
					g.drawLine(screenWidth/2-5,10-1,
							screenWidth/2,5-1);
					
					g.drawLine(screenWidth/2+5,10,
							screenWidth/2,5);
											
					g.drawLine(screenWidth/2+5,10-1,
							screenWidth/2,5-1);
			}				
			if(selectedIndex<languageNames.length-1)
			{
					g.setColor(255,255,255);
					
					g.drawLine(screenWidth/2-5,screenHeight-10,
							screenWidth/2,screenHeight-5);
					
					g.drawLine(screenWidth/2-5,screenHeight-10-1,
							screenWidth/2,screenHeight-5-1);
							
					g.drawLine(screenWidth/2+5,screenHeight-10,
							screenWidth/2,screenHeight-5);
					
					g.drawLine(screenWidth/2+5,screenHeight-10-1,
							screenWidth/2,screenHeight-5-1);
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}// paint
	    
    /**
     * Draws the soft key labels in the language currently selected.
     */
	 public void drawSoftKeyLabels(Graphics g){
		g.setColor(255,255,255);
		// Labels follow the highlighted language, not the loaded one, so these arrays need an
		// entry for every name.
		g.drawString(selectLabels[selectedIndex],1, screenHeight-1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(exitLabels[selectedIndex],screenWidth-1, screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);
	 }// drawSoftKeyLabels
    
	/**
	 * Polls the menu once.
	 * @return 0 while nothing is chosen, 1 when a language was selected and loaded, 2 to quit
	 */
		public int handleInput()
		{
			int keyReturn=0;
			// While hidden, every poll returns 0.
			if (paused) return 0;
			//Return a 0 if we don't allow further inputs 
			// to be processed
			if(scrollingDown||
			scrollingUp||
			wrapToFirst||
			wrapToLast)
			{
				// During an animation the key stays in lastKey and is handled once the animation
				// ends.
				requestRepaint();  // redraw screen
				return 0;
			}
			else
			{				
				switch(classifyKey())
				{
				case keyNone:
					// nothing chosen yet: redraw the menu
					requestRepaint();
					keyReturn = 0;
				break;
			
				case 1:
					// texts is filled before 1 is returned, so the caller can read it at once.
					loadLanguage(selectedIndex);	
					keyReturn = 1;
				break;
				
				case 2:
					keyReturn = 2;
				break;
							
				default:
					System.out.println("Error polling language keys - quiting");
					keyReturn = 2;
				break;	
				}
				return keyReturn;
			}
		}// handleInput    
 /**
  * Handles the last key pressed.
  * @return 1 for a select key, 2 for a cancel key, otherwise keyNone
  */    
    
 public int classifyKey()
    {
    	if(scrollingDown)
    	{
    		return keyNone;
    	}    
		if(scrollingUp)
		{
			return keyNone;
		}
		if(wrapToLast)
		{
			return keyNone;
		}
		if(wrapToFirst)
		{
			return keyNone;
		}
		if (lastKey==keyNone) return keyNone;
		for (int i=0;i<upKeys.length;i++)
		if (upKeys[i]==lastKey)
		{
			// At the top, up wraps to the last item; at the bottom, down wraps to the first.
			if(selectedIndex>0)    	
				scrollingUp=true;
			else
				wrapToLast=true;
			// Navigation keys are consumed; select and cancel keys stay in lastKey, so a later
			// call returns the same result.
			lastKey=keyNone;
			return keyNone;
		}
		for (int i=0;i<downKeys.length;i++)
		if (downKeys[i]==lastKey)
		{
			if(selectedIndex<languageNames.length-1)    	
				scrollingDown=true;
			else
				wrapToFirst=true;
			lastKey=keyNone;
			return keyNone;
		}
		for (int i=0;i<selectKeys.length;i++)
		if (selectKeys[i]==lastKey)
			return 1;
		for (int i=0;i<cancelKeys.length;i++)
		if (cancelKeys[i]==lastKey)
			return 2;
        return keyNone;
    }// classifyKey

 
     
     /**
     * This method is called by the AMS when a key is pressed.
     * It remembers the key code for the next poll.
     * @param keyCode simply, which key was pressed
     */
    public void keyPressed(int keyCode){
	 // Only the latest key is kept; one not yet polled is overwritten.
	 lastKey=keyCode;
    }// keyPressed
    
    /**
     * This method requests that AMS displays us
     */
    public void requestRepaint(){
    	this.repaint();
     }// requestRepaint
        
    /** 
     * This method is called by the AMS when it hides us;
     * input polling is suspended.
     */
     public void hideNotify() {
    	paused=true;
    }// hideNotify()
     
     /**
     * This method is called by the AMS when it displays us.
     * @see <CODE>hideNotify()</CODE>
     */
    public void showNotify() {
    	paused=false;
    }// showNotify()
           	
	/**
	 * These label arrays share one order, indexed by selectedIndex.
	 */
	static String languageNames[] = new String[] {"English","Fran\u00E7ais","Italiano","Deutsch","Espa\u00F1ol"};
	static String selectLabels[] = new String[] {"Select","Select.","Selez.","Ausw.","Selec."}; 
	static String exitLabels[] = new String[] {"Exit","Quitt.","Uscire","Verl.","Salir"};
	static String languageFiles[] = new String[] {"English_utf.txt","French_utf.txt","Italian_utf.txt","German_utf.txt","Spanish_utf.txt"};
	/**
	 * Shared by all instances; MobileBowling2 reads entries up to index 148.
	 */
	public static String texts[] = new String[150];
	private static boolean init = false;
	
	/**
	 * Maps a menu index to its resource, in languageNames order; any other value loads English.
	 */
	public void loadLanguage(int type){
		//Select the correct file to load
		String fileName = null;
		switch(type){
		case 0:fileName = "/English_utf.txt";break;
		case 1:fileName = "/French_utf.txt";break;
		case 2:fileName = "/Italian_utf.txt";break;
		case 3:fileName = "/German_utf.txt";break;
		case 4:fileName = "/Spanish_utf.txt";break;
		default:fileName = "/English_utf.txt";break;
		}
		try{
		InputStream is = this.getClass().getResourceAsStream(fileName);
		DataInputStream dis = new DataInputStream(is);
		// Each entry is a length-prefixed modified UTF-8 string; on a short file EOFException
		// leaves later entries holding earlier values, and a missing resource leaves texts
		// unchanged.
		for(int g=0; g<texts.length;g++)texts[g] = dis.readUTF();
		System.gc();
		is.close();
		System.gc();
		}catch(Exception e){System.out.println("Error loading language: " + e.toString());}
	}
} // LanguageMenu
