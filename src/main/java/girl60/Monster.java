/*
 * Drives one enemy: its size and hitbox for each kind, its movement state machine, and its drawing
 * from a sprite sheet that every Monster shares through the static image. loadAndSetup loads that
 * sheet once and calls spawn, which sets bounds, hitbox, health and frame width and then places
 * the unit. On each tick updateAt lets chase choose a state and direction toward the target and
 * then advances that state's timers. drawScene picks the frame from kind, state and substate.
 */
package girl60;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster
  extends GameScreen
{

  /**
   * Shared by all monsters and loaded only while null, so a later loadAndSetup call with another
   * filename keeps the first sheet.
   */
  static Image image;

  public Monster(int type, int x, int y, int width, int height)
  {
    super(type, x, y, width, height);
    this.speed = 2;
    this.baseSpeed = speed;
  }

  public void loadAndSetup(String title, int kind, String filename, int defaultHealth, int cellWidth)
  {

    try
    {

      if (image == null)
      {
        image = Image.createImage(filename);
      }
    }
    catch (Exception e)
    {
      // A failed load returns before spawn, so the unit keeps its earlier kind, size and state.
      return;
    }

    // The current bounds position is passed on, so setup leaves the monster where it is.
    spawn(title, kind, defaultHealth, bounds.getX(), bounds.getY());
  }

  public void spawn(String title, int kind, int defaultHealth, int x, int y)
  {

    this.title = title;
    this.setType(kind);

    // The hitbox is rebuilt from the bounds on every setup; some cases below then resize it.
    this.bodyBox = new Hitbox(this.bounds);
    
    // Every kind starts with 24 by 24 bounds, and only kinds 23, 24, 25, 26 and 6 change that
    // below. Kind 6 sets no frameWidth and keeps its old value.
    bounds.setWidth(24);
    bounds.setHeight(24);

    switch (kind)
    {

      case 0:
    	frameWidth = 20;
        break;

      case 1:
    	frameWidth = 30;
		break;
		
      case 5:
        frameWidth = 35;
        break;

      case 23:
		frameWidth = 15;

		bounds.setWidth(29);
		bounds.setHeight(38);
	    
		bodyBox.setBounds(bounds.getX(), bounds.getY(), 29, 33);
    	break;

      case 24:
		frameWidth = 20;
		
		bounds.setWidth(58);
		bounds.setHeight(55);
		
        bodyBox.setBounds(bounds.getX() + 13, bounds.getY() + 7, 32, 32);
        break;

      case 26:
			frameWidth = 15;
			
			bounds.setWidth(16);
			bounds.setHeight(14);
			
	        bodyBox.setBounds(bounds.getX(), bounds.getY(), 16, 16);
        break;	
        
      case 25:
			frameWidth = 15;
			
			bounds.setWidth(16);
			bounds.setHeight(14);
			
	        bodyBox.setBounds(bounds.getX(), bounds.getY(), 16, 16);
        break;
        
      case 6:
		bounds.setWidth(15);
		bounds.setHeight(27);
		
        bodyBox.setBounds(bounds.getX(), bounds.getY(), 15, 27);
        break;        

      default:
        frameWidth = 20;
        break;

    }

    // A defaultHealth of 0 or less makes the next updateAt put the unit straight into state 7.
    setHealth(defaultHealth);  
    setCapacity(defaultHealth);
    
    // drawScene uses cellWidth as the width of one sprite cell, for example 29 for kind 23 and 24
    // for kinds without a case.
    cellWidth = bounds.getWidth();
    
    // Centres the hitbox horizontally in the bounds; a bounds 24 wide with a hitbox 16 wide gives 4.
    offsetX = (bounds.getWidth() - bodyBox.getWidth()) / 2;
    
    setDirection(1);
    setState(0);
  
    setPosition(x, y);

  }

  public void setPosition(int x, int y)
  {

    // The hitbox sits in the bottom-right corner of the bounds. A 24 by 24 bounds with a 16 by 16
    // hitbox puts it 8 right and 8 down.
    int insetX = bounds.getWidth() - bodyBox.getWidth();
    // For kinds 25 and 26 the hitbox is 16 high in 14-high bounds, so insetY is -2 and the hitbox
    // starts 2 above the bounds.
    int insetY = bounds.getHeight() - bodyBox.getHeight();

    bounds.setPosition(x, y);

    groundY = (bounds.getY() + bounds.getHeight());

    bodyBox.setPosition(bounds.getX() + insetX, bounds.getY() + insetY);
  }

  public void updateAt(int x, int y)
  {

	      // A unit with no health enters state 7 once and skips chase on that tick. A blocked unit
	      // returns here, before any timer moves.
	      if ((getHealth() <= 0) && (getState() != 7))
	      {
	        setState(7);
	      }
	      else if (isBlocked())
	      {
	        return;
	      }
	      else
	      {
	        // Health of exactly zero in state 7 still gets here; chase ignores input in that
	        // state.
	        if (getHealth() >= 0)
	        {
	          chase(x, y);
	        }
	      }

	      moving = false;

	      switch (state)
	      {
	        case 1:

	          // With limit 3 and timer 3 from setState, state 1 shows substate 1, 0, 2, 0 for
	          // three ticks each, then asks for state 0, and it steps by speed on every tick.
	          if (--stateTimer <= 0)
	          {

	            if (++stepCounter > stateLimit)
	            {
	              requestState(0);
	            }
	            else
	            {

	            	if (stepCounter == 2)
	            	{
	            		substate = 2;
	            	}
	            	else
	            	{
	            		substate = 0;
	            	}
	            	
	              stateTimer = 3;
	            }
	          }

	          int actionNumber = stepForward(speed, false);

	          updateDirectionFlags(speed, actionNumber);

	          break;

	        case 2:

	          // State 2 follows the same pattern with timer and limit 2: substate 1, 0, 2 for two
	          // ticks each, stepping at speed + 1.
	          if (--stateTimer <= 0)
	          {

	            if (++stepCounter > stateLimit)
	            {
	              requestState(0);
	            }
	            else
	            {

	              	if (stepCounter == 2)
	            	{
	            		substate = 2;
	            	}
	            	else
	            	{
	            		substate = 0;
	            	}
	            	
	              stateTimer = 2;
	            }
	          }

	          actionNumber = stepForward(speed + 1, false);

	          updateDirectionFlags(speed + 1, actionNumber);
	          
	          break;

	        case 3:

	          // State 3 does not move: it shows substate 2 for six ticks, then 3 for six, then
	          // asks for state 0.
	          if (--stateTimer > 0)
	          {
	            break;
	          }

	          if (++stepCounter > stateLimit)
	          {
	            requestState(0);
	          }
	          else
	          {
	        	substate += 1;  
	            stateTimer = 6;
	          }

	          break;

	        case 6:

	          if (--stateTimer <= 0)
	          {
	            
	        	  if (++stepCounter > stateLimit)
	            {
	              requestState(0);
	            }
	            else
	            {
	            	substate = 3;
	            	stateTimer = 3;
	            }
	          }
	          else
	          {

	            // State 6 moves only while stepCounter is 0. stateTimer counts 4, 3, 2, 1, which
	            // gives step sizes 14, 11, 8 and 5; kind 24 does not move. It then holds substate
	            // 3 for two 3-tick steps before asking for state 0.
	            if (stepCounter <= 0)
	            {

	                if (getType() != 24)
	                {
		                actionNumber = 2 + (stateTimer * 3);
		
		                updateDirectionFlags(actionNumber, stepForward(actionNumber, false));
	                }
			    }
	          }

	          break;

	        case 7:
	          
	        	// Like state 6, but the steps last 3 and then 6 ticks, the result goes to
	        	// movedDistance, and finishing sets dead instead of going idle.
	        	if (--stateTimer <= 0)
	          {

	            if (++stepCounter > stateLimit)
	            {
	              // Five ticks, then 3, then 6 means dead is set 14 ticks after setState(7), while
	              // state stays 7.
	              dead = true;
	            }
	            else
	            {
	            	
	              if (stepCounter <= 1)
	              {
	            	  substate = 3;
	            	  stateTimer = 3;
	              }
	              else
	              {
	            	substate = 3;  
	                stateTimer = 6;
	              }
	            }
	          }
	          else
	          {

	            if (stepCounter <= 0)
	            {
	             
	            	// The steps are 14, 11, 8 and 5, as in state 6; movedDistance keeps only the
	            	// result of the last one.
	            	actionNumber = 2 + (stateTimer * 3);
	
	              movedDistance = stepForward(actionNumber, false);
	              
	            }
	          }

	          break;

	        default:
	          // type 0 idling
	          break;
	      }

  }

  public void setState(int value)
  {

    state = value;
    stepCounter = 0;

    // stateLimit is the last stepCounter value that keeps the state, and each step lasts until
    // stateTimer reaches zero. A value without a case, such as 4 or 5, only sets state and zeroes
    // stepCounter.
    switch (state)
    {

      case 0:
    	substate = 0;
        stateLimit = 0;
        stateTimer = 0;
        break;

      case 1:
    	substate = 1;
        stateLimit = 3;
        stateTimer = 3;
        break;

      case 2:
    	substate = 1;
        stateLimit = 2;
        stateTimer = 2;
        break;

      case 3:
    	substate = 2;
        stateLimit = 1;
        stateTimer = 6;
        break;

      case 6:
        animTick = 0;
        animFrame = 0;

        stateLimit = 2;
        stateTimer = 5;
        substate = 0;
        break;
        
      case 7:
        animTick = 0;
        animFrame = 0;

        stateLimit = 2;
        stateTimer = 5;
        substate = 0;
        break;

    }

  }

  public void reset()
  {
	  super.reset();
  }

  public void chase(int posx, int posy)
  {
	  
	// In states 6 and 7 chase returns before using d, and it leaves direction and state as they
	// were.
	int d = this.approxDistance(posx, posy);	 

    if ((state == 6) || (state == 7))
    {
      return;
    }

    switch (this.getType())
    {
      
      case 0:

        // Kind 0 turns only when the requested state is granted: beyond 75 it turns to a random
        // direction, and within 75 it heads straight at the target.
        if (!requestState(AfterDarkScreen.randomInt(3) + 1))
        {
          break;
        }

        if (d > 75)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        setDirection(directionTo(posx, posy));

        break;
      
      case 1:

      	// Kind 1 runs with state 2 under 80, walks with state 1 from 80 to 130 and requests no
      	// state beyond 130. Within 90 it aims with noisyDirectionTo.
      	if (d > 130)
        {
          AfterDarkScreen.randomInt(4);
        }
        else if (d < 80)
        {
          requestState(2);
        }
        else
        {
          requestState(1);
        }
        
        if (d > 90)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        int action = noisyDirectionTo(posx, posy);
        
        // Make hunt for random subtargets
        setDirection((action == -1) ? AfterDarkScreen.randomInt(4) : action);

        break;
        
      case 5:
      case 2:

        if (!requestState(AfterDarkScreen.randomInt(3) + 1))
        {
          break;
        }

        if (d > 90)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        setDirection(chooseDirection(posx, posy));

        break;

      case 3:

        // Kind 3 follows kind 1's pattern with bounds of 100 and 150; for example, d of 120 asks
        // for state 1 and, being over 90, picks a random direction.
        if (d > 150)
        {
          AfterDarkScreen.randomInt(4);
        }
        else if (d < 100)
        {
          requestState(2);
        }
        else
        {
          requestState(1);
        }
        
        if (d > 90)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        int toward = chooseDirection(posx, posy);
        
        // Make hunt for random subtargets
        setDirection((toward == -1) ? AfterDarkScreen.randomInt(4) : toward);

        break;
        
      case 4:

        // Kind 4 is idle beyond 200, uses state 3 under 20 and state 1 in between, and aims only
        // within 150.
        if (d > 200)
        {
          requestState(0);
        }
        else if (d < 20)
        {
          requestState(3);
        }
        else
        {
          requestState(1);
        }
        
        if (d > 150)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        int course = chooseDirection(posx, posy);
        
        // Make hunt for random subtargets
        setDirection((course == -1) ? AfterDarkScreen.randomInt(4) : course);

        break;
        
      case 23:
      	
        // Kind 23 steers whether or not the random state it asked for was granted.
        requestState(AfterDarkScreen.randomInt(3) + 1);
    
        if (d > 150)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        int dir = chooseDirection(posx, posy);
        
        // Make hunt for random subtargets
        setDirection((dir == -1) ? AfterDarkScreen.randomInt(4) : dir);

        break;
        
      case 25:
      case 26:

        // Kinds 25 and 26 go idle beyond 300, use state 3 under 10, state 2 from 101 to 300 and
        // state 1 from 10 to 100.
        if (d > 300)
        {
          requestState(0);
        }
        else if (d < 10)
        {
          requestState(3);
        }
        else if (d > 100)
        {
        	
          if (flashTimer == 0)
          {
            // flashTimer is armed only from zero. Its sign picks which axis is locked below, and
            // its size sets how many calls the lock lasts.
            flashTimer = AfterDarkScreen.randomInt(200) - 100;
          }
          
          requestState(2);
        
        }
        else
        {
          requestState(1);
        }
        
        if (d > 150)
        {
          setDirection(AfterDarkScreen.randomInt(4));
          break;
        }

        // Lock one axis to this unit's own position while flashTimer runs
        int action2;

        // For example, flashTimer 3 gives three calls aimed at (own x, target y), and then the
        // target itself is used once it reaches 0.
        if (flashTimer > 0)
        {
          flashTimer -= 1;
          action2 = chooseDirection(bounds.getX(), posy);
        }
        else if (flashTimer < 0)
        {
          flashTimer += 1;
          action2 = chooseDirection(posx, bounds.getY());
        }
        else
        {
          flashTimer = 0;
          action2 = chooseDirection(posx, posy);
        }
       
        setDirection((action2 == -1) ? AfterDarkScreen.randomInt(4) : action2);

        break;
        
      default:

        break;
    }

  }

  public int directionTo(int posx, int posy)
  {

    int dx = this.getCenterX() - posx;
    int dy = this.getCenterY() - posy;

    // dx and dy are this centre minus the target, so 3 means the target is right, 2 left, 1 below
    // and 0 above. The larger gap picks the other axis: centre (50, 50) and target (60, 100) give
    // dx -10, dy -50, so the result is 3. Equal points give 3.
    if (Math.abs(dx) < Math.abs(dy))
    {
      if (dx == 0)
      {
        return (dy <= 0 ? 1 : 0);
      }
      
      return (dx <= 0 ? 3 : 2);
    }
    
    if (dy == 0)
    {
      return (dx <= 0 ? 3 : 2);
    }
    
    return (dy <= 0 ? 1 : 0);
  }

  // Direction to with some randomness
  public int noisyDirectionTo(int posx, int posy)
  {

	    int dx = this.getCenterX() - posx;
	    int dy = this.getCenterY() - posy;
	    // When n is above 50 the horizontal axis is tried first, otherwise the vertical one, and a
	    // zero gap switches to the other axis. Every path returns 0 to 3, with the same meanings
	    // as directionTo.
	    int n = AfterDarkScreen.randomInt(100);
	    
	    if (n > 50)
	    {
	      if (dx == 0)
	      {
	    	  return (dy <= 0 ? 1 : 0); 
	      } 
	      
	      return (dx <= 0 ? 3 : 2);
	    }
	    
	    if (dy == 0)
	    {
	      return (dx <= 0 ? 3 : 2);
	    }
	    
	    return (dy <= 0 ? 1 : 0);

  }

  // Paint window
  public void paintMessageBox(Graphics g, String[] lines, int x, int y, int width, int height, int padding, int textColor, int fillColor)
  {
    
    // Kinds 23 and 24 draw the plain box, ignoring its exceptions, and then show the sheet inside
    // it so that sheet point (72, 189) lands at the padded corner. The clip set here stays in
    // place afterwards.
    if ((getType() == 24) || (getType() == 23))
    {
      
      try
      {
        super.paintMessageBox(g, lines, x, y, width, height, padding, textColor, fillColor);
      }
      catch (Exception e)
      {
      }
      
      g.setClip(x + padding, y + padding, width, height);
      
      g.drawImage(image, x-72 + padding, y-189 + padding, Graphics.TOP | Graphics.LEFT);
      
      return;      
      
    }
    
      try
      {
        super.paintMessageBox(g, lines, x, y, width, height, padding, textColor, fillColor);
      }
      catch (Exception e)
      {
      }
      
      return;

  }
  
  // Paint this enemy
  public void drawScene(Graphics device, int offx, int offy)
  {

    // Center this unit compared to tilecell
    int tw = cellWidth;
    int th = bounds.getHeight();
    
    int px = offx + bounds.getX() + offsetX;
    int py = offy + bounds.getY();

    // Show the health change while attacking
    if (getState() == 6)
    {
	    // The health change is drawn before the one-cell clip, so the digits 11 pixels above the
	    // sprite stay visible; a change of -7 shows as a red 7.
	    device.setColor((healthDelta >= 0) ? 0x0000ff00 : 0x00ff0000);
	
	    device.setClip(0, 0, Constants.SCREEN_WIDTH, Constants.PLAY_HEIGHT);
	    
	    device.drawString(String.valueOf(Math.abs(healthDelta)), px + (tw / 2), py-11, Graphics.TOP | Graphics.LEFT);
	    
    }

    // The clip is one cell wide. Shifting the sheet left by substate cells shows that frame, and
    // each kind from 0 to 4 selects a row 24 pixels lower.
    device.setClip(px, py, tw, th);
    
    switch (getType())
    {
    
      case 0:
          device.drawImage(image, px - (substate * tw), py, Graphics.TOP | Graphics.LEFT);
          break;
          
      case 1:
          device.drawImage(image, px - (substate * tw), py - 24, Graphics.TOP | Graphics.LEFT);
          break;
          
      case 2:
          device.drawImage(image, px - (substate * tw), py - 48, Graphics.TOP | Graphics.LEFT);
          break;
          
      case 3:
          // For example, kind 3 with tw 24 and substate 2 shifts the sheet 48 left and 72 up,
          // which shows the cell at sheet (48, 72).
          device.drawImage(image, px - (substate * tw), py - 72, Graphics.TOP | Graphics.LEFT);
          break;
    
      case 4:
          device.drawImage(image, px - (substate * tw), py - 96, Graphics.TOP | Graphics.LEFT);
          break;
        
      case 5:

        // Kind 5 animates by stepCounter only in states 1 and 2; past step 2 nothing is drawn.
        if ((state != 1) && (state != 2))
        {
          device.drawImage(image, px, py - 189, Graphics.TOP | Graphics.LEFT);
          break;
        }
        
        if (stepCounter > 2)
        {
          return;
        }
          
        device.drawImage(image, px - (stepCounter * tw), py - 189, Graphics.TOP | Graphics.LEFT);
        
        break;

      case 6:

          device.drawImage(image, px - 77, py - 160, Graphics.TOP | Graphics.LEFT);
          break;
      
        
      case 23:

          device.drawImage(image, px - 58, py - 120, Graphics.TOP | Graphics.LEFT);
          break;
          
      case 24:

          // Kind 24 shows a fixed frame from sheet (0, 120). In states 6 and 7 it lays a 15 by 25
          // piece from sheet (58, 161) over it, 23 right and 6 down.
          device.drawImage(image, px, py - 120, Graphics.TOP | Graphics.LEFT);
          
          // Add pointers
          if ((state == 6) || (state == 7))
          {
          
            px += 23;
            py += 6;
            
            device.setClip(px, py, 15, 25);
            
            device.drawImage(image, px - 58, py - 161, Graphics.TOP | Graphics.LEFT);
          
          }
          
          break;
      
      case 25:
          
          if (state == 3)
          {
              device.drawImage(image, px - 16, py - 175, Graphics.TOP | Graphics.LEFT);
              break;
          }
              
          device.drawImage(image, px, py - 175, Graphics.TOP | Graphics.LEFT);
              
          break;
      
      case 26:
          
          // Mirroring puts sheet column s at x0 + ww - 1 - s. With x0 = px - ww + 16, columns 0 to
          // 15 fill the 16-wide clip in reverse, and the extra 16 in state 3 brings in columns 16
          // to 31, so kind 26 shows kind 25's frames flipped.
          int ww = image.getWidth();
          
          DirectGraphics gg = DirectUtils.getDirectGraphics(device);
          
          if (state == 3)
          {
            gg.drawImage(image, px - ww + cellWidth + 16, py - 175, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            break;
          
          }
          
          gg.drawImage(image, px - ww + cellWidth, py - 175, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
          
          break;
      
      default:
        break;
    
    }

    // Add pointers for attacking enemies
      if ((state == 6) || (state == 7))
      {

    	// Kind 24 gets several pointers
        if (getType() == 24)
        {

          // Each of the four pointers takes a new random offset on every draw, kept under a third
          // of the width and height.
          for (int i = 0; i < 4; i++)
          {
        	drawPointer(device, 1, AfterDarkScreen.randomInt(getWidth() / 3) + offx, AfterDarkScreen.randomInt(getHeight() / 3) + offy);
      	  }
          
        }
        else
        {
        
          // Others only get one pointer
          if (state == 7)
          {
        	  // Style 1 marks dying and style 0 marks attacking, both at the bounds offset.
        	  drawPointer(device, 1, offx, offy);
          }
          else
          {
        	  drawPointer(device, 0, offx, offy);
          }
      
        }
        
      }
    
  }

}
