import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game; GameCanvas runs the current one each frame and holds the screen size.
 */
public abstract class GameScreen {

    /**
     * Static, so these are shared by every screen.
     */
    static int width, height, centerX, centerY;

    /**
     * Reads input and moves the state, once a frame, before tick.
     */
    public abstract void update();

    /** Called every frame, after update. */
    public abstract void tick();

    public abstract void drawScreen(Graphics g);
}
