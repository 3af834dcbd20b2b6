/*
 * Runs and draws one frame of play, and keeps the level number, lives, score, the player's start
 * and the indices of special tiles as statics that LevelLoader, Camera, the menu and the tests
 * share. update clears the player's contact flags, moves the player unless a door or hurt
 * animation is running, lets every tile act by its kind, then moves kind 3 and kind 6 tiles, the
 * key and the teleports, applies gravity and advances animations and effects. A finished door
 * animation loads and saves the next level, or opens the win screen after the last; a finished
 * hurt animation restarts the player and, with no lives left, returns to the menu. drawScreen
 * scrolls the map to follow the player and draws the level, then the level and lives text
 * unscrolled.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The play screen; also holds the state of the game as statics.
 */
public final class GameState extends GameScreen {

    static int level = 1;
    /**
     * Reaching the door when level equals this count opens the win screen instead of loading
     * another level.
     */
    static int levelCount = 18;
    /**
     * MainMenu's continue reads this after loadGame(1), and SaveTest checks it holds 2 after the
     * first door.
     */
    static int savedLevel;
    static int score;
    static int lives = 3;

    /**
     * restart copies these into the player's position.
     */
    static int startX, startY;

    /** How many kind 2, 3 and 6 tiles a save holds positions for. */
    static int savedTileCount;

    /** The key's index in LevelLoader.sprites. */
    static int keyIndex;

    /** The teleports, then the door last. */
    static int[] portalIndices;

    /** The tiles under the teleports. */
    static int[] portalFloorIds;

    /** The boxes a teleport can move. */
    static int[] boxIds;

    /**
     * Holds FloatingEffect objects; update walks it from the end, so indices still to be visited
     * stay valid if an update removes its own entry.
     */
    static Vector effects = new Vector();

    /** Screen backgrounds and map backdrops, one each for worlds 1 to 4. */
    static Image[] worldImages = new Image[5], areaImages = new Image[5];
    static Image worldImage, areaImage;

    static Image starSheet = GameCanvas.loadImage("/star.png");

    static int nextState;
    static boolean hasCursor;
    static int stage, cursorX, cursorY;

    static {
        // Indexed by world number, so slot 0 stays null.
        for (int i = 1; i <= 4; i++) {
            worldImages[i] = GameCanvas.loadImage("/world" + i + ".png");
            areaImages[i] = GameCanvas.loadImage("/area" + i + ".png");
        }
    }

    /**
     * Clears pressed as well as held keys, so a key still down from the menu does not move the
     * player on the first frame of play.
     */
    final void start() {
        GameCanvas.clearHeldKeys();
        GameCanvas.clearPressedKeys();
        GameCanvas.screen = this;
    }

    public final void update() {
        // Returns before anything moves, so the help screen opened with selectedIndex 1 finds the
        // play state exactly as it was, which MenuTest checks.
        if (GameCanvas.heldKeys[13]) {
            HelpScreen.selectedIndex = 1;
            GameCanvas.clearHeldKeys();
            GameCanvas.screen = GameCanvas.helpScreen;
            return;
        }
        // Cleared before the tiles run and read by Camera.fall after them, so they must be set
        // again every frame or the player falls.
        Camera.grounded = false;
        Camera.onLadder = false;
        // Modes 4 and 5 ignore input until their animation has run once.
        if (Camera.mode != 4 && Camera.mode != 5)
            Camera.move();

        Vector sprites = LevelLoader.sprites;
        for (int i = 0; i < sprites.size(); i++)
            ((Enemy) sprites.elementAt(i)).updateByKind();
        for (int i = 0; i < sprites.size(); i++) {
            Enemy e = (Enemy) sprites.elementAt(i);
            if (e.kind == 3)
                e.slide();
            if (e.kind == 6) {
                e.clampToNeighbours();
                e.fall();
            }
        }
        // The key is updated here apart from the other tiles, from the index LevelLoader records.
        Enemy key = (Enemy) sprites.elementAt(keyIndex);
        key.animate();
        key.fall();
        key.flagPlayerBelow();
        // Stops one short because the last entry is the door, not a teleport.
        for (int i = 0; i < portalIndices.length - 1; i++)
            ((Enemy) sprites.elementAt(portalIndices[i])).resolveCollisions();

        Camera.fall();
        Enemy.frameCount++;
        // Camera.animate advances one animation entry every third call, so a four-entry list such
        // as animDoor, started at entry 0, reports a finished run 12 frames later.
        boolean animationRan = Camera.animate();
        for (int i = effects.size() - 1; i >= 0; i--)
            ((FloatingEffect) effects.elementAt(i)).update();

        // saveGame runs after the level has advanced and the player is at its start, so a continue
        // resumes on the new level, as SaveTest checks.
        if (animationRan && Camera.mode == 4) {
            if (level == levelCount) {
                GameCanvas.screen = GameCanvas.winScreen;
                return;
            }
            level++;
            LevelLoader.loadLevel();
            lives = 3;
            restart();
            GameCanvas.saveGame();
        }
        // restart runs after every hurt; lives are taken elsewhere, when the hurt begins, so only
        // the zero check is made here.
        if (animationRan && Camera.mode == 5) {
            restart();
            if (lives <= 0) {
                lives = 3;
                if (SoundPlayer.volume > 0)
                    SoundPlayer.play("/intro.mid");
                // GameCanvas.font is a FontSet, whose reset clears held keys and opens the main
                // menu.
                GameCanvas.font.reset();
            }
        }
    }

    /** Puts the player at the level's start, standing. */
    static void restart() {
        // Leaves hasKey, velY and lives untouched.
        Camera.x = startX;
        Camera.y = startY;
        Camera.mode = 0;
        Camera.animation = Camera.animStand;
    }

    public final void tick() {}

    public final void drawScreen(Graphics g) {
        g.drawImage(worldImage, 0, 0, 0);
        // The map's left edge, as LevelLoader places it.
        int left = -LevelLoader.maxScrollX >> 1;
        // With maxScrollX 100 (left -50), centerX 120 and the player's centre at 120, the scroll
        // is 120 - 120 + 50 = 50 and offset 0; at centre 0 the scroll clamps to 0 and offset is
        // -50, putting the map's left edge at screen x 0.
        Camera.offset = left + follow(Camera.x + Camera.width / 2 - centerX - left, LevelLoader.maxScrollX);
        int viewY = follow(Camera.y + Camera.height / 2 - centerY, LevelLoader.maxScrollY);
        // Everything up to the matching translate is drawn in map coordinates; the text after it
        // is drawn in screen coordinates.
        g.translate(-Camera.offset, -viewY);
        g.drawImage(areaImage, left, 0, 0);
        LevelLoader.render(g);
        Camera.draw(g);
        for (int i = 0; i < effects.size(); i++)
            ((FloatingEffect) effects.elementAt(i)).render(g);
        g.translate(Camera.offset, viewY);
        Fonts.regularFont.draw(g, "Lớp: " + level, 6, 4, 0);
        Fonts.regularFont.draw(g, "Mạng: " + lives, width - 6, 4, 1);
    }

    /** Clamps a scroll to 0..max; a map smaller than the screen (max below 0) is centred. */
    private static int follow(int scroll, int max) {
        // For -40 this gives -20, which added to left = 20 makes offset 0 horizontally, and
        // vertically shifts the map 20 pixels down.
        if (max < 0)
            return max / 2;
        return scroll < 0 ? 0 : scroll > max ? max : scroll;
    }
}
