import javax.microedition.lcdui.Image;

class Sprite
{
	Image[]     frames;
	Image       image;
	int         gap,posX,posY,width,height,velX,velY,frameTick,frameLimit,visWidth,visHeight,prevX,prevY,prevWidth,prevHeight,lastIndex,sway,state,difx,firstFrameWidth;
	boolean     visible,right;

	void initialize(Image[] frames,int x,int y,int width,int height,int velX,int velY,int gap,int visWidth,int firstFrameWidth,boolean right)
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
		this.gap        =gap;
		// The visWidth argument is kept in sway, while the visWidth field starts as the sprite
		// width.
		this.sway       =visWidth;
		frameTick       =0;
		frameLimit      =3;
		this.visWidth   =this.width;
		visHeight       =this.height-3;
		this.firstFrameWidth=firstFrameWidth;
		lastIndex       =-1;
		state           =0;
		difx            =0;
		
		this.right      =right;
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
		// Shifts by half of firstFrameWidth while keeping its sign, so -7 moves 3 left. Negating
		// around the shift avoids -7 >> 1 giving -4.
		if(firstFrameWidth<0)
		{
			firstFrameWidth=firstFrameWidth*-1;
			posX=posX-(firstFrameWidth>>1);
			firstFrameWidth=firstFrameWidth*-1;
		}
		else
		if(firstFrameWidth>0)
			posX=posX+(firstFrameWidth>>1);

		// Sway ramps in. While |difx| is below |sway|, posX moves by difx and difx grows by 1 +
		// gap/4 (0, 3, 6 for gap 8). After that, posX moves by sway on each call.
		if(right)
		{
			if(sway<0)
			{
				if(-difx>sway)
				{
					posX=posX+(-difx);
					difx=difx+1+(gap>>2);
				}
				else
					posX=posX+sway;
			}
			else
			if(sway>0)
			{
				if(difx<sway)
				{
					posX=posX+difx;
					difx=difx+1+(gap>>2);
				}
				else
					posX=posX+sway;
			}
		}
		else
		{
			if(sway<0)
			{
				if(-difx>sway)
				{
					posX=posX+(-difx);
					difx=difx+1+(gap>>2);
				}
				else
					posX=posX+sway;
			}
			else
			if(sway>0)
			{
				if(difx<sway)
				{
					posX=posX+difx;
					difx=difx+1+(gap>>2);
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
			// If the centre is more than 4 pixels past the left edge, the sprite drops by gap + 2
			// and sticks just outside that edge in state 1. State 2 mirrors this on the right.
			if((posX+(width>>1))+4<getEdge(0,posY))
			{
				posY=posY+gap+2;
				posX=getEdge(0,posY)-width-2;
				state=1;
			} 
			else
			if((posX+(width>>1))-4>getEdge(1,posY))
			{
				posY=posY+gap+2;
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
			visWidth=width-3;
			visHeight=height-5;

		}
	}

	int getEdge(int p,int y)
	{
		//по сути функция, которая 
		//возвращает координаты внешнего края 
		//левой лунки по заданной координате Y
		//p- показывает для какого края: 0-левого(X1), 1-правого (X2)

		int dy2=(BowlingCanvas.screenHeight-155); //в этой точке начинается лунка. 
	
		int[][] qwerties={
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
		int h2=11;
		// y is measured from screenHeight - 155. Negative values clamp to row 0, and each row
		// covers 11 pixels up to row 10; e.g. 25 pixels in gives row 2, with edges 35 and 142.
		y=y-dy2;
		if(y<0) y=0;

		int i=y/h2;
		if(i>10)
			i=10;

		return qwerties[i][p];
	}
}
