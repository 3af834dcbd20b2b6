package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the game extends: on its first start it shows the Logo for a short time, then starts
 * the game.
 */
public abstract class MIDhack extends MIDlet {

	private boolean started;

	protected void startApp() {
		// startApp runs again after each pause, so this guard keeps the logo and the game from
		// starting twice.
		if (started)
			return;
		started = true;
		new Logo(Display.getDisplay(this));
		new Thread() {
			public void run() {
				try {
					// The logo shows for 1.5 s; an interrupt only ends the wait early.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
				startGame();
			}
		}.start();
	}

	/** Shows the game's first screen. */
	protected abstract void startGame();
}
