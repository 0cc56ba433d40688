import javax.microedition.lcdui.Image;

class Sprite
{
	Image[]     frames;
	Image       image;
	int         speed,posX,posY,width,height,velX,velY,hitX,hitY,hitWidth,hitHeight,prevX,prevY,prevWidth,prevHeight,hitMask,sway,state,swayRamp,drift;
	boolean     visible,smallCurve;

	void initialize(Image[] frames,int x,int y,int width,int height,int velX,int velY,int speed,int sway,int drift,boolean smallCurve)
	{
		this.frames     =frames;
		// frames needs at least two entries: frames[0] is used here and frames[1] in update.
		this.image      =this.frames[0];
		// x is the centre; posX holds the left edge.
		posX            =x-width/2;
		posY            =y;
		this.width      =width;
		this.height     =height;
		this.velX       =velX;
		this.velY       =velY;
		prevX           =0;
		prevY           =0;
		setVisible(true);
		this.speed      =speed;
		this.sway       =sway;
		// The hit box starts as wide as the sprite and 3 pixels shorter.
		hitX            =0;
		hitY            =3;
		this.hitWidth   =this.width;
		hitHeight       =this.height-3;
		this.drift      =drift;
		hitMask         =-1;
		state           =0;
		swayRamp        =0;
		
		this.smallCurve =smallCurve;
	}


	void setVisible(boolean value)
	{
		if(value)
			visible=true;
		else
		{
			visible=false;
			// Hiding drops the current image, and setVisible(true) does not restore it.
			image  =null;
		}
	}

	void cachePrevious()
	{
		prevX     =posX;
		prevY     =posY;
		prevWidth =width;
		prevHeight=height;
	}

	void movement()
	{
		if(state!=0) return;
		// Shifts by half of drift while keeping its sign, so -7 moves 3 left. Negating
		// around the shift avoids -7 >> 1 giving -4.
		if(drift<0)
		{
			drift=drift*-1;
			posX=posX-(drift>>1);
			drift=drift*-1;
		}
		else
		if(drift>0)
			posX=posX+(drift>>1);

		// Sway ramps in. While |swayRamp| is below |sway|, posX moves by swayRamp and swayRamp grows
		// by 1 + speed/4 (0, 3, 6 for speed 8). After that, posX moves by sway on each call.
		if(smallCurve)
		{
			if(sway<0)
			{
				if(-swayRamp>sway)
				{
					posX=posX+(-swayRamp);
					swayRamp=swayRamp+1+(speed>>2);
				}
				else
					posX=posX+sway;
			}
			else
			if(sway>0)
			{
				if(swayRamp<sway)
				{
					posX=posX+swayRamp;
					swayRamp=swayRamp+1+(speed>>2);
				}
				else
					posX=posX+sway;
			}
		}
		else
		{
			if(sway<0)
			{
				if(-swayRamp>sway)
				{
					posX=posX+(-swayRamp);
					swayRamp=swayRamp+1+(speed>>2);
				}
				else
					posX=posX+sway;
			}
			else
			if(sway>0)
			{
				if(swayRamp<sway)
				{
					posX=posX+swayRamp;
					swayRamp=swayRamp+1+(speed>>2);
				}
				else
					posX=posX+sway;
			}
		}
	}

	void update()
	{
		if(state==0)
		{
			posX=posX+velX;
			posY=posY+velY;
			// If the centre is more than 4 pixels past the left edge, the sprite drops by speed + 2
			// and sticks just outside that edge in state 1. State 2 mirrors this on the right.
			if((posX+(width>>1))+4<getEdge(0,posY))
			{
				posY=posY+speed+2;
				posX=getEdge(0,posY)-width-2;
				state=1;
			} 
			else
			if((posX+(width>>1))-4>getEdge(1,posY))
			{
				posY=posY+speed+2;
				posX=getEdge(1,posY)+2;
				state=2;
			} 
			// Smaller y is higher on screen. Once the bottom rises above screenHeight - 155, the
			// sprite is clamped there in state 3, which update no longer moves.
			if(posY+height<BowlingCanvas.screenHeight-155)
			{
				posY=BowlingCanvas.screenHeight-155-height;
				state=3;
			}
		}
		else 
		if(state==1)
		{
			posY=posY+velY;
			posX=getEdge(0,posY)-15-2-width/2;
			if(posY+height<BowlingCanvas.screenHeight-155)
			{
				posY=BowlingCanvas.screenHeight-155-height;
				state=3;
			}
		}
		else
		if(state==2)
		{
			posY=posY+velY;
			posX=getEdge(1,posY)+2+5;
			if(posY+height<BowlingCanvas.screenHeight-155)
			{
				posY=BowlingCanvas.screenHeight-155-height;
				state=3;
			}
		}


		// Switches to the second frame once, when posY first rises above screenHeight - 70, and
		// fixes the size at 21x21.
		if(frames[0]==image && posY<BowlingCanvas.screenHeight-70)
		{
			image=frames[1];

			posX=posX+1;
			posY=posY+1;
			width=21;
			height=21;
			hitWidth=width-3;
			hitHeight=height-5;

		}
	}

	int getEdge(int p,int y)
	{
		//по сути функция, которая 
		//возвращает координаты внешнего края 
		//левой лунки по заданной координате Y
		//p- показывает для какого края: 0-левого(X1), 1-правого (X2)

		int deckTop=(BowlingCanvas.screenHeight-155); //в этой точке начинается лунка. 
	
		int[][] edges={
			{38,139},
			{36,140},
			{35,142},
			{33,144},
			{32,146},
			{30,148},
			{28,150},
			{26,151},
			{25,152},
			{23,154},
			{21,156},
		};
		int rowHeight=11;
		// y is measured from screenHeight - 155. Negative values clamp to row 0, and each row
		// covers 11 pixels up to row 10; e.g. 25 pixels in gives row 2, with edges 35 and 142.
		y=y-deckTop;
		if(y<0) y=0;

		int i=y/rowHeight;
		if(i>10)
			i=10;

		return edges[i][p];
	}
}
