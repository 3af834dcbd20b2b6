import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the real Midlet once in this JVM, with no window, then stops its loop so that a test steps
 * the screens itself, as the loop does.
 */
final class Game {
    static GameCanvas canvas;
    static boolean logoShown;
    static GameScreen firstScreen;

    static synchronized void start() throws Exception {
        // Once per JVM: every test class calls this and shares the one Midlet.
        if (canvas != null)
            return;
        // An in-memory record store keeps saves only for this JVM.
        new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Midlet" })).start();
        // Waits for the Midlet's constructor to set instance.
        while (Midlet.instance == null)
            Thread.sleep(1);
        Thread.sleep(300); // the logo shows for 1.5 s
        // Waits up to about 10 s, 10000 polls of 1 ms, for the canvas to replace the logo.
        for (int i = 0; i < 10000 && canvas == null; i++) {
            Thread.sleep(1);
            Displayable current = Midlet.instance == null ? null : Display.getDisplay(Midlet.instance).getCurrent();
            // Checked on every poll, since the logo is gone once the canvas shows.
            logoShown |= current instanceof teldetec.microedition.lcdui.Logo;
            if (current instanceof GameCanvas)
                canvas = (GameCanvas) current;
        }
        firstScreen = GameCanvas.screen;
        // The loop's thread starts after the canvas shows and sets running itself, so once it has started, stop it until it has ended.
        java.lang.reflect.Field field = GameCanvas.class.getDeclaredField("gameThread");
        field.setAccessible(true);
        while (field.get(canvas) == null)
            Thread.sleep(1);
        Thread loop = (Thread) field.get(canvas);
        while (loop.getState() == Thread.State.NEW)
            Thread.sleep(1);
        while (loop.isAlive()) {
            GameCanvas.running = false;
            loop.join(100);
        }
    }

    /** Runs the current screen for the given number of frames. */
    static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            // The same order as the loop: update, then tick.
            GameCanvas.screen.update();
            GameCanvas.screen.tick();
        }
    }

    /** Presses and releases a key, with one frame while it is held. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        step(1);
        // Released after the step, so update sees the key for exactly one frame.
        canvas.keyReleased(keyCode);
    }

    /** Holds a key until the condition holds or the frames run out. */
    static void hold(int keyCode, int frames, java.util.function.BooleanSupplier until) {
        canvas.keyPressed(keyCode);
        for (int i = 0; i < frames && !until.getAsBoolean(); i++)
            step(1);
        canvas.keyReleased(keyCode);
    }

    /** Walks left or right with the digit keys until the player stands at x, then waits a little. */
    static void walkTo(int x) {
        int key = x < Camera.x ? Canvas.KEY_NUM4 : Canvas.KEY_NUM6;
        // Within 4 pixels is enough, since one walk step is 4.
        hold(key, 100, () -> Math.abs(Camera.x - x) < 4);
        // Six more frames let falls and tile rules settle.
        step(6);
    }

    /** Takes a main menu item with the fire key. */
    static void choose(int item) {
        // Starts from the menu, whatever screen is open.
        GameCanvas.font.reset();
        GameCanvas.mainMenu.selectedItem = item;
        press(-5);
    }

    /** Opens a level through the menu's level select, with left / right jumps and down steps. */
    static void open(int level) {
        // A door or hurt mode left by an earlier test would block walking.
        Camera.mode = 0;
        GameState.lives = 3;
        choose(2);
        // Level 14 is two jumps of 6 and one step from level 1: 13 / 6 = 2 and 13 % 6 = 1.
        for (int i = 0; i < (level - 1) / 6; i++)
            press(-4);
        for (int i = 0; i < (level - 1) % 6; i++)
            press(-2);
        press(-5);
        step(2);
    }

    static Enemy sprite(int index) {
        return (Enemy) LevelLoader.sprites.elementAt(index);
    }
}
