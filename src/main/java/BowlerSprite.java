import javax.microedition.lcdui.Image;

/**
 * BowlerSprite is the class responsible for pin animation.
 * Based on interaction in the <CODE>BowlingScene</CODE> class, BowlerSprite
 * wobbles, falls and spins across the deck, moves to the side walls and
 * drops into the pit, where it disappears.
 */
 class BowlerSprite {
	 /** Reference to frame bitmap images */	 
	 Image[] frames;
	 /** Reference to current frame bitmap */
	 Image frame;
	 /** Current facing angle amongst the 16 possibilities - used for stepping */
	 int facing;
	 /** Current direction amongst the 16 possibilities - used for rotation sprite */
	 int direction;
	 /** Direction amongst the 16 possibilities the sprite is turning to */
	 int targetDirection;
	 /** Current sprite animation state */
	 int state;
	 /** Duration of the current state */
	 int stateTime;
	 /** Current frame bitmap index */ 
	 int frameIndex;
	 /** visible bounding box of the sprite */
	 int x,y,width,height;
	 /** X axis component of sprite's step vector while moving */
	 int stepX;
	 /** Y axis component of sprite's step vector while moving */
	 int stepY;		
	 /** saved visible X bounding box while moving */
	 int savedX;
	 /** saved visible Y bounding box while moving */
	 int savedY;
	 /** saved visible witdh of bounding box while moving */
	 int savedWidth;
	 /** saved visible height of bounding box while moving */
	 int savedHeight;
	 /** invisible hit X bounding box of the sprite */
	 int hitX;
	 /** invisible hit Y bounding box of the sprite */
	 int hitY;	
	 /** invisible hit width of bounding box of the sprite */
	 int hitWidth;
	 /** invisible hit height of bounding box of the sprite */
	 int hitHeight;
	 
	 int moveIndex, hitMask;
	 /** Visibility flag */
	 boolean visible;
	 /** set when sprite has finished its update */
	 boolean finished;

     /**
      * Constructor for BowlerSprite
	  * @param frames Array of bitmap images composing the pin frame animation
      */
	 public BowlerSprite(Image[] frames){
	 	this.frames=frames;
	 }// constructor
	 
	 /**
	  * This routine puts the pin back into the given frame at the given
	  * position and resets its state
	  * @param facing Initial frame index
	  * @param x Initial X axis position
	  * @param y Initial Y axis position
	  * @param visible Visibility flag
	  */
	 void reset(int facing,int x,int y,boolean visible){
	 	// -1 matches no frame index, so the setFrame call below always loads the frame and its hit
	 	// box.
	 	frameIndex=-1;	 	 
		// set initial frame and position
		frame=frames[facing];
		this.x=x;this.y=y;
		width=frame.getWidth();
		height=frame.getHeight();
		stepX=0;stepY=0;savedX=0;savedY=0;savedWidth=0;savedHeight=0;
		finished=false;
		setFrame(facing,0,0);
		setVisible(visible);
		state=SETTLE;
		stateTime=0;
		hitMask=-1;
	 }// reset()
	 
	 /**
	  * Set pin visibility
	  * @param visible pin visiblity: TRUE or FALSE
	  */
	 void setVisible(boolean visible){
	 	// A hidden sprite drops its frame image; only reset or setFrame restores it.
	 	if (visible)
	 		this.visible=true;
	 	else{
			this.visible=false;
			this.frame=null;
		}
	 }// setVisible
	 
	 boolean isVisible(){
		return visible;
	 }// isVisible()
	 
	 /**
	  * Applies the step vector to the current coordinates while moving
	  * */
	 void applyStep(){
		// Only TO_PIT, FALL and TO_WALL move by the step vector.
		if (state==TO_PIT || state==FALL || state==TO_WALL)
			{x+=stepX;y+=stepY;}
	 }// applyStep()

	 /**
	  * Applies a translation to the current coordinates
	  * @param dx	x translation
	  * @param dy	y translation
	  */
	 void translate(int dx,int dy){
		x+=dx;
		y+=dy;
	 }// translate()

	 /**
	  * Called from the <CODE>BowlingCanvas</CODE> to update the sprite's
	  * state, animation frame and state time
	  */
	 void update(){
		// updateState runs before the countdown, so it sees the stateTime set on the previous
		// update.
		hitMask=0;
			
		// update state
		updateState();
		if (stateTime > 0) stateTime--;
				
		// set next state
		if (visible && state!=TO_PIT && state!=TO_WALL && state!=AT_WALL)
		{
			// Midpoint of the sprite minus 2, measured against a line 170 pixels above the screen
			// bottom.
			if (y+(height>>1)-2<BowlingCanvas.screenHeight-170)
			{
				// past the back of the deck: drop into the pit
				if (stateTime>8){
					// The more state time is left, the further back the sprite must be
					// before it drops.
					if (y+(height>>1)-2<BowlingCanvas.screenHeight-190)
						setState(TO_PIT);
				} else if (stateTime>5){
					if (y+(height>>1)-2<BowlingCanvas.screenHeight-180)
						setState(TO_PIT);
				} else
					setState(TO_PIT);
				// Drop time example: with screenHeight 320, a midpoint of 120 lies above 130, so
				// stateTime becomes 7.
				if (state==TO_PIT){
					y=y<0?0:y;
					setFacing(8);
					setDirection(direction);
					// the further back, the longer the drop
					if (y+(height>>1)<BowlingCanvas.screenHeight-190)
						setStateTime(7);
					else if (y+(height>>1)<BowlingCanvas.screenHeight-180)
						setStateTime(4);
					else if (y+(height>>1)<BowlingCanvas.screenHeight-170)
						setStateTime(3);
					else if (y+(height>>1)<BowlingCanvas.screenHeight-160)
						setStateTime(2);
					else
						setStateTime(1);
				}
			} else if (x+(width>>1)-2<getEdge(LEFT,y) || x+(width>>1)+2>getEdge(RIGHT,y))
			{
				// We have reached a side wall!
				if (stateTime>4){
					if (x+(width>>1)-2<0)
					{
						// Mirrors the facing, e.g. 3 becomes 13; the direction uses that new
						// facing, so stateTime 6 gives 16-(13-3)=6.
						setFacing(16-facing);
						setDirection(16-(facing-(stateTime>>1)));
						// fix position
						x=0-(width>>1)+2;
					} else if (x+(width>>1)+2>BowlingCanvas.screenWidth) {
						setFacing(0-facing);
						setDirection(0-facing+(stateTime>>1));
						x=BowlingCanvas.screenWidth-(width>>1)-2;
					}
					setStateTime(Tables.max(2,stateTime>>1));
				}
				else if (state!=TO_WALL){
					// With stateTime at most 4, facing is 1 or 9 by screen side and the turn
					// target 1 or 9 by the current direction.
					if (x<60)
					{
						setFacing(1);
					} else {
						setFacing(9);
					}

					if (direction>=4 && direction<=12)
						setTargetDirection(9);
					else
						setTargetDirection(1);
				} else {
					if (facing>=4 && facing<=12)
						setFacing(7);
					else
						setFacing(15);
				}
				setState(TO_WALL);
			}
		}
	 }// update

	private void updateState()
	{
		int shift=0,stepRight=0,stepLeft=0;

		// update state
		switch (state){
			case TO_PIT:
				// The drop ends once the bottom edge passes 155 pixels above the screen bottom;
				// the sprite then hides and reports finished.
				if (y+height>BowlingCanvas.screenHeight-155)
				{
					setState(FALLEN);
					setVisible(false);
					finished=true;
				}else
				{
					// check walls
					if (x+(width>>1)-2<0)
					{
						x=0-(width>>1)+2;
					}
					else
					if (x+(width>>1)+2>BowlingCanvas.screenWidth)
					{
						x=BowlingCanvas.screenWidth-(width>>1)-2;
					}
				// do a drop step
				byte frame=Tables.dropFrames[direction][moveIndex][0];
				if (frame!=-1){
					setFrame(frame,Tables.dropFrames[direction][moveIndex][1],Tables.dropFrames[direction][moveIndex][2]);
					moveIndex++;
				}

				}
				// keep a minimum state time
				if (stateTime<2) setStateTime(2);
				break;
			// Turns the short way round the 16-step circle: from 14 to 1 the gap is 13, so it
			// turns right and wraps past 15.
			case TO_WALL:
				// discover where we are going with respect to our present direction
				if (targetDirection>direction)
				{
					// logic for turning clockwise
					if (targetDirection-direction<8) stepRight=1;
					else stepLeft=-1;
				} else if (targetDirection<direction)
				{
					// turning counterclock wise
					if (direction-targetDirection<8) stepLeft=-1; 
					else stepRight=1;
				}

				// check if we have to turn and do so if required
				if (stepRight==1)
				{
					// we have to turn to the right
					if (stateTime>1)
						setDirection(direction+(stateTime>>1));
					else setDirection(direction+1);
					setFrame(Tables.turnRightFrames[direction][0],Tables.turnRightFrames[direction][1],Tables.turnRightFrames[direction][2]);
				} else if (stepLeft==-1)
				{
					if (stateTime>1)
						setDirection(direction-(stateTime>>1));
					else setDirection(direction-1);	
					setFrame(Tables.turnLeftFrames[direction][0],Tables.turnLeftFrames[direction][1],Tables.turnLeftFrames[direction][2]);
				}

				// also do positional adjustement
				if (x<(BowlingCanvas.screenWidth>>1))
				{
					// Halves the gap between the sprite and the row's wall line each update; AT_WALL
					// once the shift rounds to 0.
					shift=(getEdge(LEFT,y)-4-(x+width))>>1;
					if (shift!=0) translate(shift,stepY>>1);
					else setState(AT_WALL);
				}
				else
				{
					shift=(getEdge(RIGHT,y)+4-x)>>1;
					if (shift!=0) translate(shift,stepY>>1);
					else setState(AT_WALL);
				}
				
				// Back above the 155-pixel line, the drop starts with at least 2 updates of state
				// time.
				if (y+(height>>1)-2<BowlingCanvas.screenHeight-155){
					// past the back of the deck: drop into the pit
					setFacing(8);
					setDirection(direction);
					setStateTime(stateTime>2?stateTime:2);
					setState(TO_PIT);
				}								
				break;
			case TURN_RIGHT:
				// Large turn steps while time remains, single steps at 1, and FALLEN once it runs
				// out.
				if (stateTime>1)
					setDirection(direction+(stateTime>>1));
				else
				{
					if (stateTime<1) { setState(FALLEN); break; }
					setDirection(direction+1);
				}
				// change frame
				setFrame(Tables.turnRightFrames[direction][0],Tables.turnRightFrames[direction][1],Tables.turnRightFrames[direction][2]);
				break;
			case TURN_LEFT:
				if (stateTime>1)
					setDirection(direction-(stateTime>>1));
				else
				{
					if (stateTime<1) { setState(FALLEN); break; }
					setDirection(direction-1);
				}
				// change frame
				setFrame(Tables.turnLeftFrames[direction][0],Tables.turnLeftFrames[direction][1],Tables.turnLeftFrames[direction][2]);
				break;
			// Plays Tables.fallFrames for the direction until a -1 frame, then FALLEN.
			case FALL:
				byte frame=Tables.fallFrames[direction][moveIndex][0];
				byte xDelta=Tables.fallFrames[direction][moveIndex][1];
				byte yDelta=Tables.fallFrames[direction][moveIndex][2];
				if (frame!=-1){
					setFrame(frame,xDelta,yDelta);
					moveIndex++;
				}
				else
					setState(FALLEN);			
				break;
			case WOBBLE:
				// Reuses the locals declared under FALL, which share the switch scope; they are
				// assigned here before use.
				frame=Tables.wobbleFrames[direction][moveIndex][0];
				xDelta=Tables.wobbleFrames[direction][moveIndex][1];
				yDelta=Tables.wobbleFrames[direction][moveIndex][2];
				if (frame!=-1){
					setFrame(frame,xDelta,yDelta);
					moveIndex++;
				}
				else
					setState(SETTLE);			
				break;
			case SETTLE:
				break;
		}
	}

	
	/**
	 * side is LEFT or RIGHT, a table column. Rows are 11 pixels tall from 155 above the
	 * bottom, clamped to 0..10: screenHeight 320 and yPos 200 give row 3, RIGHT 144.
	 */
	int getEdge(int side,int yPos)
	{
		final int MAX_ROWS=11;
		final int SCALE_FACTOR=11;
		// left and right wall position for each row of the deck
		int[][] lookupTable=new int[][]{	{38,139},
										{36,140},
										{35,142},
										{33,144},
										{32,146},
										{30,148},
										{28,150},
										{26,151},
										{25,152},
										{23,154},
										{21,156}	};
		int row=(yPos-(BowlingCanvas.screenHeight-155));
		row=row<0?0:row;
		row=row/SCALE_FACTOR;
		return lookupTable[(row>(MAX_ROWS-1)?(MAX_ROWS-1):row)][side];
	}

	/**
	 * This initializes the sprite's direction, state time and state
	 * @param direction Initial direction of travel
	 * @param delay Duration of the state
	 * @param state Initial state
	 */
	void setMove(int direction,int delay,int state){
		setFacing(direction);
		setDirection(direction);
		setStateTime(delay);
		setState(state);
	}// setMove()
    
	/**
	 * Sets the current step vector facing and adjusts X and Y components appropriately
	 * @param facing Current facing angle amongst the 16 possibilities
	 */
    void setFacing(int facing){
     	// Wraps one lap only, so inputs from -16 to 31 map to 0..15.
     	if (facing<0) facing+=16;
		if (facing>15) facing-=16;
		this.facing=facing;
 		stepX=Tables.offsets[facing][0];
 		stepY=Tables.offsets[facing][1];
    }// setFacing
    
    /**
     * Sets the current direction of movement amongst the 16 possibilities
     * @param direction Current direction of movement amongst the 16 possibilities
     */
	void setDirection(int direction){
    	if (direction<0) direction+=16;
		if (direction>15) direction-=16;
		this.direction=direction;
	}// setDirection
	
	/**
	 * Sets the direction amongst the 16 possibilities to turn to
	 * @param direction Target direction amongst the 16 possibilities
	 */
	void setTargetDirection(int direction){
		if (direction<0) direction+=16;
		if (direction>15) direction-=16;
		this.targetDirection=direction;
	}// setTargetDirection

    /**
     * Sets a time for which the current state will be active
     * @param stateTime State time for which to stay in same state
     */
    void setStateTime(int stateTime){
    	if (stateTime<0) stateTime=0;
    	this.stateTime=stateTime;
    }// setStateTime
    
    /**
     * Sets a new state and resets the move sequence index
     * @param state Current state
     */
    void setState(int state){
	 	// Any state change, even to the same state, restarts the move sequence.
	 	this.moveIndex=0;
	 	this.state=state;
    }// setState
    
	/**
	 * Sets a new frame (bitmap) for the sprite, adjusts the
	 * X/Y position and builds the hit detection bounding box
	 * @param frame New frame bitmap index
	 * @param movex x translation
	 * @param movey y translation
	 */
    void setFrame(int frame,int movex,int movey){
    	// An unchanged frame index returns early, so movex and movey are then not applied.
    	if (frameIndex==frame) return;
	 	frameIndex=frame;
  	    this.frame=frames[frameIndex];
	 	x+=movex;
	 	y+=movey;		
	 	width=this.frame.getWidth();
	 	height=this.frame.getHeight();
	 	hitX=Tables.rects[frame][0];
	 	hitY=Tables.rects[frame][1];
	 	hitWidth=Tables.rects[frame][2];
	 	hitHeight=Tables.rects[frame][3];
	}// setFrame()

	/**
	 * Saves current coordinates and bitmap frame
	 */
	void saveBounds(){
		savedX=x;
		savedY=y;
		savedWidth=width;
		savedHeight=height;
	}// saveBounds
	
	private final static int SETTLE=0,FALL=1,TURN_RIGHT=2,TURN_LEFT=3,WOBBLE=4,TO_PIT=5,TO_WALL=6,FALLEN=7,AT_WALL=8;

	private static final int LEFT=0;
	private static final int RIGHT=1;
	
}// BowlerSprite
