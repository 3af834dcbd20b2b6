/*
 * Plays the shipped levels through the same running Midlet: taking the key and reaching the door
 * on level 1, checking every map against the indices LevelLoader records, and the rules of boxes,
 * blocks, ladders, spikes and teleports on chosen levels. The tests rely on fixed sprite indices
 * and layouts given in their comments, so editing a map means updating these numbers.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Play: the player, the tiles' rules and the 18 maps, through the running Midlet. */
public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void levelOneIsPlayedToTheDoorWithKeys() {
        Game.choose(0);
        assertEquals(1, GameState.level);
        // Walking onto the key sets hasKey and adds star effects.
        Game.walkTo(Game.sprite(GameState.keyIndex).x);
        assertTrue(Camera.hasKey);
        assertFalse(GameState.effects.isEmpty());
        Game.step(40);
        assertTrue(GameState.effects.isEmpty()); // every star lives 39 frames at most
        // The digit code drives pressedKeys[4], which walks left until the door animation begins.
        Game.hold(Canvas.KEY_NUM4, 100, () -> Camera.mode == 4);
        assertEquals(4, Camera.mode);
    }

    @Test
    public void everyMapHoldsTheTilesLevelLoaderPointsTo() {
        for (int level = 1; level <= GameState.levelCount; level++) {
            // Loads each level directly, without the menu or a restart.
            GameState.level = level;
            LevelLoader.loadLevel();
            String at = "level " + level;
            int[] tiles = GameState.portalIndices;
            // The last entry of portalIndices must be the door, kind 9.
            assertEquals(at, 9, Game.sprite(tiles[tiles.length - 1]).kind);
            for (int i = 0; i < tiles.length - 1; i++) {
                // Each teleport and its partner are kind 7, with a kind 0 tile at the same x
                // exactly one tile below.
                Enemy teleport = Game.sprite(tiles[i]);
                Enemy under = Game.sprite(GameState.portalFloorIds[i]);
                assertEquals(at, 7, teleport.kind);
                assertEquals(at, 7, Game.sprite(teleport.partner).kind);
                assertEquals(at, 0, under.kind);
                assertEquals(at, teleport.x, under.x);
                assertEquals(at, teleport.y + Enemy.height, under.y);
            }
            // boxIds may be null on a level with no such boxes.
            for (int i = 0; GameState.boxIds != null && i < GameState.boxIds.length; i++)
                assertEquals(at, 3, Game.sprite(GameState.boxIds[i]).kind);
            int keys = 0, saved = 0, teleports = 0;
            boolean startFree = true, floorUnderStart = false;
            for (int i = 0; i < LevelLoader.sprites.size(); i++) {
                Enemy e = Game.sprite(i);
                keys += e.kind == 8 ? 1 : 0;
                teleports += e.kind == 7 ? 1 : 0;
                // Counts kind 2, 3 and 6 tiles among all but the first and last 14 sprites; the
                // total must equal savedTileCount.
                if (i >= 14 && i < LevelLoader.sprites.size() - 14 && (e.kind == 2 || e.kind == 3 || e.kind == 6))
                    saved++;
                // No sprite may occupy the start cell, and a tile of kind 6 or lower must lie one
                // tile below it.
                startFree &= e.x != GameState.startX || e.y != GameState.startY;
                floorUnderStart |= e.x == GameState.startX && e.y == GameState.startY + Enemy.height && e.kind <= 6;
            }
            assertEquals(at, 1, keys);
            assertEquals(at, 8, Game.sprite(GameState.keyIndex).kind);
            assertEquals(at, GameState.savedTileCount, saved);
            assertEquals(at, tiles.length - 1, teleports);
            assertTrue(at, startFree && floorUnderStart);
        }
    }

    @Test
    public void aBoxSlidesUntilBlockedAndABlockMovesTenPixelsAPush() {
        Game.open(8); // row 9: wall, door, block (46), ..., start, box (47), ..., key (48), wall
        Enemy block = Game.sprite(46), box = Game.sprite(47), key = Game.sprite(48);
        int boxX = box.x;
        // Pushes until the box starts moving; 20 more frames let its slide end flush against the
        // key.
        Game.hold(-4, 30, () -> box.x != boxX);
        Game.step(20);
        assertEquals(key.x - Enemy.width, box.x);

        int blockX = block.x;
        // One push moves the block exactly 10 pixels left, and the player stays to its right.
        Game.hold(-3, 60, () -> block.x != blockX);
        assertEquals(blockX - 10, block.x);
        assertTrue(Camera.x > block.x);
    }

    @Test
    public void thePlayerClimbsALadderAndFallsOffALedge() {
        Game.open(2); // a ladder in column 9 from the floor up to the platform of row 5
        int floorY = Camera.y;
        Game.hold(-4, 40, () -> Camera.onLadder);
        Game.hold(Canvas.KEY_NUM2, 60, () -> false);
        // Sixty frames at 4 pixels could climb further, so the player must stop at the ladder's
        // top, four tiles above the floor.
        assertEquals(floorY - 4 * Enemy.height, Camera.y);
        Game.hold(-4, 10, () -> !Camera.grounded);
        assertFalse(Camera.grounded);
        Game.step(20);
        // Twenty frames of falling bring the player back to rest on the floor.
        assertTrue(Camera.grounded);
        assertEquals(floorY, Camera.y);
    }

    @Test
    public void aSpikeTakesALifeAndPutsThePlayerBackAtTheStart() {
        Game.open(5); // spikes at the foot of the right edge of the platform
        Game.hold(-4, 80, () -> Camera.mode == 5);
        assertEquals(5, Camera.mode);
        // Lives drop as the hurt begins, and the restart 30 frames later leaves them at 2.
        assertEquals(2, GameState.lives);
        Game.step(30);
        assertEquals(0, Camera.mode);
        assertEquals(GameState.startX, Camera.x);
        assertEquals(2, GameState.lives);
    }

    @Test
    public void aTeleportSendsThePlayerAndABoxToItsPartner() {
        Game.open(12); // teleport 37 by the start sends to teleport 24 on the upper platform
        Enemy lower = Game.sprite(37), upper = Game.sprite(24);
        Game.hold(-4, 20, () -> Camera.y < lower.y - Enemy.height);
        // The player arrives 2 pixels right of and 4 pixels above the partner teleport.
        assertEquals(upper.x + 2, Camera.x);
        assertEquals(upper.y - 4, Camera.y);
        assertTrue(GameState.effects.size() > 0);

        Enemy box = Game.sprite(38);
        // Freed and the box placed on the lower teleport, one frame must move it onto the upper
        // one and mark that teleport stacked.
        upper.occupied = false;
        box.x = lower.x;
        box.y = lower.y;
        Game.step(1);
        assertEquals(upper.x, box.x);
        assertEquals(upper.y, box.y);
        assertTrue(upper.stacked);
    }
}
