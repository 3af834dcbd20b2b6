/*
 * Checks level progress and saving through the running Midlet: the door opens the next level with
 * full lives and writes the save, continue restores a taken key, a moved box and the player's
 * place, level 18 reads the key from a save, losing the last life returns to the menu, and the
 * door of level 18 opens the win screen, which ends the loop after a fixed number of frames.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level end, lives, save and continue, and the win screen, through the running Midlet. */
public class SaveTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    /** Puts the player, holding the key, at the door of the open level. */
    private static void atTheDoor() {
        // The door is the last portalIndices entry; the offsets match where a teleport puts the
        // player.
        Enemy door = Game.sprite(GameState.portalIndices[GameState.portalIndices.length - 1]);
        Camera.x = door.x + 2;
        Camera.y = door.y - 4;
        Camera.hasKey = true;
    }

    @Test
    public void theDoorOpensTheNextLevelAndSaves() {
        Game.open(1);
        GameState.lives = 2;
        atTheDoor();
        // One frame at the door sets mode 4; twenty more finish its animation and load level 2
        // with 3 lives.
        Game.step(1);
        assertEquals(4, Camera.mode);
        Game.step(20);
        assertEquals(2, GameState.level);
        assertEquals(3, GameState.lives);
        assertFalse(Camera.hasKey);
        assertEquals(GameState.startX, Camera.x);
        assertSame(GameCanvas.gameState, GameCanvas.screen);
        // Zeroed so the 2 read back can only come from the record.
        GameState.savedLevel = 0;
        GameCanvas.loadGame(1);
        assertEquals(2, GameState.savedLevel);
    }

    @Test
    public void continueRestoresATakenKeyAndAMovedBoxOnATeleportLevel() {
        Game.open(12);
        Game.hold(-4, 20, () -> Camera.y < GameState.startY - Enemy.height); // teleport up
        Game.walkTo(Game.sprite(GameState.keyIndex).x);
        Enemy box = Game.sprite(23);
        int boxX = box.x;
        Game.hold(-3, 20, () -> box.x != boxX);
        Game.step(3);
        int movedX = box.x, x = Camera.x, y = Camera.y;
        GameCanvas.saveGame();

        // A new game first, so continue must take level, key, box and position from the record.
        Game.choose(0);
        assertEquals(1, GameState.level);
        Game.choose(1);
        assertSame(GameCanvas.gameState, GameCanvas.screen);
        assertEquals(12, GameState.level);
        assertTrue(Camera.hasKey);
        // A taken key is parked at x -1000.
        assertEquals(-1000, Game.sprite(GameState.keyIndex).x);
        assertEquals(movedX, Game.sprite(23).x);
        assertEquals(x, Camera.x);
        assertEquals(y, Camera.y);
    }

    @Test
    public void theLastLevelReadsTheKeyOfASaveWithoutTeleports() {
        Game.open(1);
        Camera.hasKey = true;
        GameCanvas.saveGame();
        Game.open(18); // level select opens the last level through loadGame(0)
        assertTrue(Camera.hasKey);
    }

    @Test
    public void losingTheLastLifeGoesBackToTheMenu() {
        Game.open(5);
        // One life left, so the spike leaves 0 and the hurt animation's end opens the menu.
        GameState.lives = 1;
        Game.hold(-4, 80, () -> Camera.mode == 5);
        assertEquals(0, GameState.lives);
        Game.step(30);
        assertSame(GameCanvas.mainMenu, GameCanvas.screen);
        assertEquals(3, GameState.lives);
    }

    @Test
    public void theEndOfTheLastLevelShowsTheWinScreenThenEnds() {
        Game.open(18);
        atTheDoor();
        for (int i = 0; i < 20 && GameCanvas.screen != GameCanvas.winScreen; i++)
            Game.step(1); // the frame that opens the win screen runs its first tick
        assertSame(GameCanvas.winScreen, GameCanvas.screen);
        // Game.start stopped the loop, so running is set to see the win screen clear it: it
        // survives 48 more frames and is cleared on the next.
        GameCanvas.running = true;
        Game.step(48);
        assertTrue(GameCanvas.running);
        Game.step(1);
        assertFalse(GameCanvas.running);
    }
}
