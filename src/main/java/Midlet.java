/*
 * Creates the game canvas, shows it and starts its loop once MIDhack has shown the logo; instance
 * lets other code reach the MIDlet, and destroyApp only stops the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import teldetec.microedition.lcdui.MIDhack;

/**
 * The application's start.
 */
public final class Midlet extends MIDhack {

    static Midlet instance;

    public Midlet() {
        instance = this;
    }

    protected final void startGame() {
        GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startThread();
    }

    protected final void pauseApp() {}

    /** Ends the game loop, which then calls notifyDestroyed. */
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        GameCanvas.running = false;
    }
}
