/*
 * Runs the game as a MIDlet. The constructor builds the canvas and two commands, startApp attaches
 * them and shows the canvas, and commandAction handles them. Exit works in two steps through the
 * canvas's shared screenState field: the first press sets it to 3 and repaints, and a press while
 * it is already 3 closes the canvas's record store and ends the MIDlet. Help shows a modal alert
 * over the current screen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class game extends MIDlet implements CommandListener {

	private Display display;
    private BallzCanvas canvas;
    
    private Command exitCommand;
    private Command helpCommand;

    public game() {
        // The Display is fetched once here and reused by startApp and by the help alert.
        display = Display.getDisplay(this);
    	canvas = new BallzCanvas();
     
        exitCommand = new Command("Exit", Command.SCREEN, 2);
        helpCommand = new Command("Help", Command.SCREEN, 2);
    }

    public final void startApp() {
        // startApp can run again after a pause; re-adding a command that is already on the canvas
        // has no effect, so no duplicates appear.
        canvas.addCommand(exitCommand);
        canvas.addCommand(helpCommand);
        canvas.setCommandListener(this);
        display.setCurrent(canvas);
    }
    
    public final void pauseApp() { 
    }

    public final void destroyApp(boolean unconditional) { 
    }

    public final void commandAction(Command com, Displayable dis) {
        if (com == exitCommand) {
        	// Only a canvas already in state 3 lets Exit close storage and quit.
        	if (canvas.screenState == 3) {
	            try
	            {
	                canvas.recordStore.closeRecordStore ();
	            }
	            catch (RecordStoreNotOpenException e)
	            {
	                System.out.println("error open rms score " + e);
	            }
	            catch (RecordStoreException e)
	            {
	                System.out.println("error in rms score " + e);
	            }
	            // This runs even when closing fails, because both catch blocks only log the error.
	            this.notifyDestroyed();
        	}
        	else
        	{
        		// The first Exit from any other state lands here, and the repaint shows state 3 at
        		// once.
        		canvas.screenState = 3;
        		canvas.repaint();
        	}
        } else if (com == helpCommand) {
        	showAbout(display);	
        }
    }
    
    /**
     * Static, so it needs only a Display. Setting an Alert as current returns to the previous
     * screen once the user dismisses it.
     */
    public static final void showAbout(Display display) {

        Alert aboutAlert = new Alert("About MIDP");

        // do not time out
        aboutAlert.setTimeout(Alert.FOREVER);
        // change the alert text
        aboutAlert.setString("3 ballz - logic game. You must made vertical, or horisontal line of same colored balls." +
        		" Main object - to get a HI-Score.  \n"+
        		"With navigation controls or 2, 4, 6, 8 select ball (FIRE, 5 ) and change it with neighbour " +
        		"(navigat. cntrls or 2,4,6,8 ). In the begining you may do 20 ball changing." +
        		"If you collect line with 4 or more balls, then take bonus score and bonus changings.\n" +
        		"If you have any question, or game troubles please contact:\n" +
        		"e-mail: support@mail.example\n" +
        		"MSN: support@messenger.example\n" +
        		"ICQ: 000000000\n" +
        		"Have a good game!:)\n" +
        		"(c)gamedev 2004" 
        		);

        // display the alert following the display of the current screen
        display.setCurrent(aboutAlert);
    }
}
