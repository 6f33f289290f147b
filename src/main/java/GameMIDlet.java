/*
 * Creates the gameplay screen and starts its loop thread only on the first startApp, then shows
 * the screen on every start. destroyApp ends the loop by clearing running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	GameplayScreen screen;

	protected void startApp()
	{
		if(screen == null)
		{
			screen = new GameplayScreen(this);
			new Thread(screen).start();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		if(screen != null)
		{
			screen.running = false;
		}
	}
}
