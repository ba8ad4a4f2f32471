/*
 * Starts and hosts the game as a MIDlet: the first startApp builds a cGame, makes it the current
 * screen and runs it on its own thread, while destroyApp clears the display before notifying the
 * platform.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Worldfootball2006 extends MIDlet implements CommandListener {
	
	private cGame game = null;
	
	public Worldfootball2006() {
		
	}
	public final void destroyApp(boolean unconditional) {
		try {
			Display.getDisplay( this ).setCurrent( null );
			notifyDestroyed();
		} catch (Exception ex) {
		}
	}
	
	protected final void pauseApp() {
		notifyPaused();
	}
	
	protected final void startApp() {
		if ( game == null ) {
			game = new cGame( this );
			Display.getDisplay( this ).setCurrent( game );
			try {
				new Thread( game ).start();
			} catch ( Error e ) {
				destroyApp( false );
				notifyDestroyed();
			}
		} else {
			// On resume the existing game is kept, cGame.needsRedraw is raised and the game is
			// shown again, so no second thread is started.
			cGame.needsRedraw = true;
			Display.getDisplay( this ).setCurrent( game );
		}
	}
	public final void commandAction(Command c, Displayable s) { }
}
