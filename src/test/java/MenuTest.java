/*
 * Drives the intro, menu, help, level select, sound, exit and background actions of the one Midlet
 * that Game.start launches, calling update and tick directly instead of the stopped loop. The
 * screen, level, score and record store are shared by every test in the JVM, so each test first
 * sets the screen it needs through Game.choose or direct assignment rather than relying on test
 * order. Key -1 moves up and -2 down in menus, -3 and -4 step by six in level select, -5 takes an
 * item and -7 leaves help.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start, the main menu and the screens it opens, through the running Midlet. */
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        // Game.start returns at once after the first call, so all test classes share one running
        // Midlet.
        Game.start();
    }

    @Test
    public void startShowsTheLogoThenTheIntroThenTheMenu() {
        assertTrue(Game.logoShown);
        // firstScreen was read right after the canvas appeared, before any test changed the
        // screen.
        assertSame(GameCanvas.introScreen, Game.firstScreen);
        // Reset because another test may have left a different screen current.
        GameCanvas.screen = GameCanvas.introScreen;
        Game.step(3);
        assertSame(GameCanvas.introScreen, GameCanvas.screen);
        Game.press(-5);
        assertSame(GameCanvas.mainMenu, GameCanvas.screen);
    }

    @Test
    public void upAndDownWrapAroundTheMenu() {
        GameCanvas.font.reset();
        GameCanvas.mainMenu.selectedItem = 0;
        Game.press(-1);
        // Pressing up from 0 wraps to 5; two downs then go 5 to 0 to 1.
        assertEquals(5, GameCanvas.mainMenu.selectedItem);
        Game.press(-2);
        Game.press(-2);
        assertEquals(1, GameCanvas.mainMenu.selectedItem);
    }

    @Test
    public void helpFromTheMenuGoesBackToTheMenu() {
        Game.choose(3);
        assertSame(GameCanvas.helpScreen, GameCanvas.screen);
        // Opened from the menu, help uses index 0 and leaves back to the menu.
        assertEquals(0, HelpScreen.selectedIndex);
        Game.press(-7);
        assertSame(GameCanvas.mainMenu, GameCanvas.screen);
    }

    @Test
    public void helpFromPlayGoesBackToTheSamePlace() {
        Game.choose(0);
        assertSame(GameCanvas.gameState, GameCanvas.screen);
        // Moves the player for five frames so the later equality proves play did not run while
        // help was open.
        Game.hold(-3, 5, () -> false);
        int x = Camera.x;
        Game.press(-7);
        assertSame(GameCanvas.helpScreen, GameCanvas.screen);
        assertEquals(1, HelpScreen.selectedIndex);
        // These frames run the help screen only, so the player must not move.
        Game.step(5);
        Game.press(-7);
        assertSame(GameCanvas.gameState, GameCanvas.screen);
        assertEquals(x, Camera.x);
        assertEquals(1, GameState.level);
    }

    @Test
    public void levelSelectWrapsJumpsSixAndGoesBack() {
        Game.choose(2);
        assertSame(GameCanvas.levelSelectScreen, GameCanvas.screen);
        Game.press(-7);
        assertSame(GameCanvas.mainMenu, GameCanvas.screen);

        Game.choose(2);
        Game.press(-1); // 1 wraps to 18
        Game.press(-2); // 18 wraps to 1
        Game.press(-4); // 7
        Game.press(-4); // 13
        Game.press(-4); // 19 is past the end: stays 13
        Game.press(-3); // 7
        Game.press(-3); // 1
        Game.press(-3); // -5 is before the start: stays 1
        Game.press(-2); // 2
        Game.press(-5);
        assertSame(GameCanvas.gameState, GameCanvas.screen);
        assertEquals(2, GameState.level);
        assertEquals(GameState.startX, Camera.x);
    }

    @Test
    public void soundTurnsOffAndOn() {
        Game.choose(4);
        assertEquals(0, SoundPlayer.volume);
        Game.choose(4);
        assertTrue(SoundPlayer.volume > 0);
    }

    @Test
    public void exitEndsTheGameLoop() {
        // Game.start left running false, so it is set first to see exit clear it.
        GameCanvas.running = true;
        Game.choose(5);
        assertFalse(GameCanvas.running);
    }

    @Test
    public void backgroundActionsAddToScoreAndTimeAndSave() throws Exception {
        int score = GameState.score;
        int elapsed = GameClock.elapsed;
        // Two actions on a background thread are expected to add 5 to both the clock and the
        // score; the loop polls for up to 2 seconds.
        GameCanvas.runInBackground("menu", "play", new AddTwoAction(GameCanvas.clock), new AddThreeAction(GameCanvas.clock));
        for (int i = 0; i < 200 && GameClock.elapsed != elapsed + 5; i++)
            Thread.sleep(10);
        assertEquals(elapsed + 5, GameClock.elapsed);
        assertEquals(score + 5, GameState.score);
        // The second save may still be under way once the time is added: wait until it is stored.
        for (int i = 0; i < 200 && savedScore() != score + 5; i++)
            Thread.sleep(10);
        // Zeroed so that 5 after loadGame(1) can only come from the record.
        GameState.score = 0;
        GameCanvas.loadGame(1);
        assertEquals(score + 5, GameState.score);
    }

    /**
     * Reads record 1 of the store named Error, skips its first int and returns the second, which
     * the test compares with the score; any failure, such as the store not existing yet, gives -1.
     */
    private static int savedScore() {
        try {
            RecordStore store = RecordStore.openRecordStore("Error", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            in.readInt();
            return in.readInt();
        } catch (Exception e) {
            return -1;
        }
    }
}
