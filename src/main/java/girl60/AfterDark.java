package girl60;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class  AfterDark extends MIDlet {

	static final int SCREEN_MENU = 0;
	static final int SCREEN_GAME = 1;
	
	private AfterDarkScreen game;
	private Display display = null;
	private int screen = SCREEN_GAME;

	public AfterDark() {
		super();

		display = Display.getDisplay(this);
		screen = SCREEN_GAME;
	}

    public void startApp() {
    	
		// startApp also runs when the MIDlet resumes, so each call stops the old screen's timers and
		// builds a fresh screen. init must come before the screen is shown, and the timer starts last.
		if (game != null) {
			game.stopTimers();
		}
		game = new AfterDarkScreen();
		
		game.init(this);
		
		showScreen(game, SCREEN_GAME);
		
		game.startTimer();
    	
    }

    public void pauseApp() {
    	
    }

    public void destroyApp(boolean unconditional) {
    	    	
    	game.stopTimers();
        
    }

    public void quit() {
    
    	try {
    	    // notifyDestroyed does not call destroyApp, so the timers are stopped here first.
    	    destroyApp(false);
    		notifyDestroyed();
    	} catch (Exception e) {
    	}
    	
    }

    public void showScreen(Displayable displayable, int screen) {
    	
    		this.display.setCurrent(displayable);
    		this.screen = screen;
    		
    }
    
}
