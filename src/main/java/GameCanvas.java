/*
 * Full-screen canvas that drives the game. The constructor fills the cosine table, stores the
 * screen size and centre in GameScreen, builds the screens and shared objects into static fields,
 * and then starts the scene manager. run loops on its own thread, calling update, tick and a
 * blocking repaint on the current screen each frame. Key events set flags in two 14-slot arrays
 * that screens read. Static helpers load images, give random ints, test rectangle overlap and
 * return degree-based sine and cosine scaled by 1024. saveGame and loadGame keep level, score,
 * camera, slot states and movable sprite positions as ints in record 1 of the store "Error".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Shared generator behind randomInt.
     */
    private static Random random = new Random();

    /**
     * Loop condition for run. run sets it back to true on entry, so a false set before the thread
     * starts is lost; a false set during the loop ends it and leads to notifyDestroyed.
     */
    public static boolean running = true;

    /**
     * 1000 / 25 = 40 ms minimum per frame, so at most about 25 frames per second.
     */
    private static int frameDelay = 1000 / 25;

    /**
     * The screen that run updates and ticks and that paint draws. Assigning another screen
     * switches the game from the next frame on, and run fails if this is still null.
     */
    public static GameScreen screen;

    public static GameState gameState;

    private static SceneManager sceneManager;

    public static GameClock clock;

    public static HelpScreen helpScreen;

    public static FontSet font;

    public static MainMenu mainMenu;

    public static LevelSelectScreen levelSelectScreen;

    public static WinScreen winScreen;

    public static IntroScreen introScreen;

    /**
     * Bytes from the latest loadGame read, or null when that read found no record.
     */
    private static byte[] savedData;

    private Thread gameThread;

    /**
     * One flag per input slot: 0 to 9 are the digits, 2, 4, 6, 8 and 5 are also filled by the
     * direction and select codes, 10 is star and 11 is pound. Slots 12 and 13 each take two
     * negative device codes. keyReleased clears every slot it sets.
     */
    static boolean[] pressedKeys = new boolean[14];

    /**
     * Set together with pressedKeys. keyReleased clears it only for codes -1 to -4, so the slots
     * set by digits, -5/10, star, pound and the codes for 12 and 13 stay true until clearHeldKeys
     * runs.
     */
    static boolean[] heldKeys = new boolean[14];

    /**
     * Order matters here: the cosine table is filled before anything can call cos, GameScreen's
     * size fields are set before any screen is built, and the scene manager starts only after
     * every screen exists.
     */
    public GameCanvas() {
        // Full-screen mode is set before the size is read, so the stored size is that of the
        // full-screen canvas.
        setFullScreenMode(true);

        initCosTable();

        GameScreen.width = getWidth();
        GameScreen.height = getHeight();

        // Integer halves of the size; for example, a 240x320 canvas gives a centre of 120,160.
        GameScreen.centerX = getWidth() / 2;
        GameScreen.centerY = getHeight() / 2;

        introScreen = new IntroScreen();

        gameState = new GameState();

        sceneManager = new SceneManager();

        font = new FontSet();

        clock = new GameClock();

        helpScreen = new HelpScreen();

        mainMenu = new MainMenu();

        levelSelectScreen = new LevelSelectScreen();

        winScreen = new WinScreen();

        sceneManager.start();
    }

    /**
     * Runs the frame loop on a new thread. screen must already be assigned, because the first
     * frame calls it.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Negative codes are device game keys; KEY_NUM0 to KEY_NUM9 are the characters '0' to '9', so
     * keyCode - KEY_NUM0 gives indexes 0 to 9, with no overlap into 10 to 13.
     */
    protected final void keyPressed(int keyCode) {
        // Codes -1 to -4 go to slots 2, 8, 4 and 6, which are the same slots the digits 2, 8, 4
        // and 6 use, so either key raises the same flag. Codes -5 and 10 both go to slot 5.
        switch (keyCode) {
            case -1:
                pressedKeys[2] = true;
                heldKeys[2] = true;
                break;
            case -2:
                pressedKeys[8] = true;
                heldKeys[8] = true;
                break;
            case -3:
                pressedKeys[4] = true;
                heldKeys[4] = true;
                break;
            case -4:
                pressedKeys[6] = true;
                heldKeys[6] = true;
                break;
            case -5:
            case 10:
                pressedKeys[5] = true;
                heldKeys[5] = true;
                break;
            case KEY_STAR:
                pressedKeys[10] = true;
                heldKeys[10] = true;
                break;
            case KEY_POUND:
                pressedKeys[11] = true;
                heldKeys[11] = true;
                break;
            case -7:
            case -22:
                pressedKeys[13] = true;
                heldKeys[13] = true;
                break;
            case -6:
            case -21:
                pressedKeys[12] = true;
                heldKeys[12] = true;
                break;
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                // For example, KEY_NUM7 is '7' (55), and 55 - 48 gives slot 7.
                pressedKeys[keyCode - KEY_NUM0] = true;
                heldKeys[keyCode - KEY_NUM0] = true;
        }
    }

    /**
     * Mirrors keyPressed for pressedKeys, but it lowers heldKeys only for codes -1 to -4.
     */
    protected final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
                pressedKeys[2] = false;
                heldKeys[2] = false;
                break;
            case -2:
                pressedKeys[8] = false;
                heldKeys[8] = false;
                break;
            case -3:
                pressedKeys[4] = false;
                heldKeys[4] = false;
                break;
            case -4:
                pressedKeys[6] = false;
                heldKeys[6] = false;
                break;
            case -5:
            case 10:
                pressedKeys[5] = false;
                break;
            case KEY_STAR:
                pressedKeys[10] = false;
                break;
            case KEY_POUND:
                pressedKeys[11] = false;
                break;
            case -7:
            case -22:
                pressedKeys[13] = false;
                break;
            case -6:
            case -21:
                pressedKeys[12] = false;
                break;
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                pressedKeys[keyCode - KEY_NUM0] = false;
        }
    }

    static void clearPressedKeys() {
        for (int i = 0; i < 14; i++)
            pressedKeys[i] = false;
    }

    /**
     * The only reset for the heldKeys slots that keyReleased leaves set.
     */
    static void clearHeldKeys() {
        for (int i = 0; i < 14; i++)
            heldKeys[i] = false;
    }

    /**
     * Called through the loop's repaint and serviceRepaints, so it draws whatever screen is
     * current at that moment.
     */
    protected final void paint(Graphics g) {
        screen.drawScreen(g);
    }

    public final void run() {
        running = true;
        try {
            while (running) {
                // Start time of the frame, used to pad the frame to frameDelay.
                long t = System.currentTimeMillis();
                screen.update();
                // tick is called every frame, after update and before the repaint.
                screen.tick();

                repaint();
                // Blocks until paint has run, so each frame is drawn before the wait starts.
                serviceRepaints();

                // Yields until 40 ms have passed since t. A frame that already took longer goes on
                // at once with no extra delay.
                while (System.currentTimeMillis() - t < frameDelay)
                    Thread.yield();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when running turns false and after an exception.
        Midlet.instance.notifyDestroyed();
    }

    /**
     * Returns null on any failure and prints the path, so callers must handle a null image.
     */
    public static Image loadImage(String path) {
        Image i = null;
        try {
            i = Image.createImage(path);
        } catch (Exception e) {}

        if (i == null)
            System.out.println("Load image '" + path + "' :ERORR ");
        return i;
    }

    public static int randomInt(int min, int max) {

        // The result is in min to max-1; for example, randomInt(3, 7) gives 3 to 6. max must
        // exceed min, because nextInt throws for a bound of zero or less.
        return min + random.nextInt(max - min);
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as intersecting. For example, x1=0
     * with w1=10 and x2=10 pass, since 10 >= 10.
     */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return (x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2); }

    /**
     * For Integer.MIN_VALUE, -i overflows and the same value comes back.
     */
    public static final int abs(int i) { return (i > 0) ? i : -i; }

    // sine of 0..90 degrees, scaled by 1024
    private static short[] sinTable = new short[] {
            0, 
            18, 36, 54, 71, 89, 107, 125, 143, 160, 
            178, 195, 213, 230, 248, 265, 282, 299, 316, 
            333, 350, 367, 384, 400, 416, 433, 449, 465, 
            481, 496, 512, 527, 543, 558, 573, 587, 602, 
            616, 630, 644, 658, 672, 685, 698, 711, 724, 
            737, 749, 761, 773, 784, 796, 807, 818, 828, 
            839, 849, 859, 868, 878, 887, 896, 904, 912, 
            920, 928, 935, 943, 949, 956, 962, 968, 974, 
            979, 984, 989, 994, 998, 1002, 1005, 1008, 1011,
            1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
    };

    /**
     * Null until initCosTable runs in the constructor.
     */
    private static short[] cosTable;

    /**
     * Uses cos(i) = sin(90 - i); for example, cosTable[0] = sinTable[90] = 1024 and cosTable[90] =
     * 0.
     */
    private static void initCosTable() {
        cosTable = new short[91];
        for (int i = 0; i <= 90; i++)
            cosTable[i] = sinTable[90 - i];
    }

    /**
     * Folds the angle into 0 to 90 by quadrant symmetry. For example, sin(210) takes the third
     * branch and returns -sinTable[30] = -512, which is -0.5 scaled by 1024.
     */
    public static final int sin(int a) {
        int angle = normalizeAngle(a);
        if (angle >= 0 && angle < 90)
            return sinTable[angle];
        if (angle >= 90 && angle < 180)
            return sinTable[180 - angle];
        if (angle >= 180 && angle < 270)
            return -sinTable[angle - 180];
        // Covers 270 to 359, where 360 - angle falls in 1 to 90.
        return -sinTable[360 - angle];
    }

    /**
     * Same folding as sin with cosine signs. For example, cos(120) gives -cosTable[60] =
     * -sinTable[30] = -512, and cos(300) gives cosTable[60] = 512.
     */
    public static final int cos(int a) {
        int angle = normalizeAngle(a);
        if (angle >= 0 && angle < 90)
            return cosTable[angle];
        if (angle >= 90 && angle < 180)
            return -cosTable[180 - angle];
        if (angle >= 180 && angle < 270)
            return -cosTable[angle - 180];
        return cosTable[360 - angle];
    }

    /**
     * Shifts at most once in either direction, so only inputs from -360 to 719 end in 0 to 359.
     * Anything outside that range stays out of range and makes sin or cos index past the tables.
     */
    public static final int normalizeAngle(int a) {
        if (a >= 360)
            a -= 360;
        if (a < 0)
            a += 360;
        return a;
    }

    /**
     * Passes the screen names to LoaderThread as fromScreen then toScreen, the reverse of this
     * method's parameter order, with the actions as from then to. The thread is new, so the caller
     * returns at once.
     */
    public static void runInBackground(String toScreen, String fromScreen, Updatable fromScreenAction, Updatable toScreenAction) {
        Thread t = new Thread(new LoaderThread(fromScreen, toScreen, fromScreenAction, toScreenAction));
        t.start();
    }

    /**
     * DataOutputStream writes each int as four big-endian bytes, so 20 ints become 80 bytes. null
     * is returned if writing fails.
     */
    private static byte[] toBytes(int[] intA) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bas);

            for (int i = 0; i < intA.length; i++) {
                ds.writeInt(intA[i]);
            }

            byte[] bytes = bas.toByteArray();
            ds.close();
            return bytes;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Opens an existing store only (create flag false) and reads record id 1. A missing store or
     * record gives null, and the store is closed on both paths.
     */
    private static byte[] readRecord(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            byte[] bytes = rs.getRecord(1);

            rs.closeRecordStore();
            return bytes;
        } catch (Exception e) {
            System.out.println("rms '" + name + "' not found!");
            try { if (rs != null) rs.closeRecordStore(); } catch (Exception e2) {}
        }
        return null;
    }

    /**
     * Builds the whole save as an int array, turns it into bytes and writes it as record 1 of
     * "Error". Any failure is swallowed, so nothing is returned to the caller.
     */
    public static void saveGame() {
        try {

            // Layout: 0 level, 1 score, 2-4 camera x, y and direction, 5 key index, then
            // three values per slot from 6, 15 key-taken flag, and from 16 x/y pairs.
            int len = 16 + GameState.savedTileCount * 2; // 16 header values, followed by position pairs

            // For example, a savedTileCount of 5 gives 16 + 10 = 26 ints, or 104 bytes.
            int[] intData = new int[len];

            intData[0] = GameState.level;
            intData[1] = GameState.score;
            // With a cursor, the camera position saved here is overwritten first: by the last
            // in portalIndices, the door, below stage 2, else by the cursor.
            if (GameState.hasCursor) {
                if (GameState.stage < 2) {
                    Camera.x = ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[GameState.portalIndices.length - 1])).x;
                    Camera.y = ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[GameState.portalIndices.length - 1])).y;
                } else {
                    Camera.x = GameState.cursorX;
                    Camera.y = GameState.cursorY;
                }
            }
            // The override above stays on Camera after the save returns, not just in the saved
            // data.
            intData[2] = Camera.x;
            intData[3] = Camera.y;
            intData[4] = Camera.facing;

            intData[5] = GameState.keyIndex;
            if (GameState.portalFloorIds != null) {
                int i = 0;
                // i counts slots, while k moves three places per slot: two explicit increments
                // plus the loop step. The slots fill 6-8, 9-11 and 12-14. portalFloorIds gives
                // only the count, and each sprite comes from portalIndices[i].
                for (int k = 6; i < GameState.portalFloorIds.length; k++) {
                    if (((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).stacked) {
                        intData[k] = 1;
                    } else {
                        intData[k] = 0;
                    }
                    k++;
                    if (((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).occupied) {
                        intData[k] = 1;
                    } else {
                        intData[k] = 0;
                    }
                    k++;
                    intData[k] = ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).partner;
                    i++;
                }

            } else {
                // With no slots, 6 to 14 hold -1, which loadGame reads as the marker for missing
                // slot data.
                for (int k = 6; k <= 14; k++)
                    intData[k] = -1;
            }

            if (Camera.hasKey) {
                intData[15] = 1;
            } else {
                intData[15] = 0;
            }

            int i = 16;
            // Skips the first 14 and the last 14 sprites and records x,y only for kinds 2, 3 and
            // 6. If there are more such sprites than savedTileCount, the write goes past the
            // array, and the outer catch drops the whole save.
            for (int k = 14; k < LevelLoader.sprites.size() - 14; k++)
                if (((Enemy) LevelLoader.sprites.elementAt(k)).kind == 2 || ((Enemy) LevelLoader.sprites.elementAt(k)).kind == 3 || ((Enemy) LevelLoader.sprites.elementAt(k)).kind == 6) {
                    intData[i] = ((Enemy) LevelLoader.sprites.elementAt(k)).x;
                    i++;
                    intData[i] = ((Enemy) LevelLoader.sprites.elementAt(k)).y;
                    i++;
                }
            byte[] data = toBytes(intData);

            // The same store name that loadGame reads.
            String name = "Error";
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore(name, true);

                // The first record added to a new store gets id 1, so later saves overwrite that
                // record.
                if (recordStore.getNumRecords() == 0)
                    recordStore.addRecord(data, 0, data.length);
                else
                    recordStore.setRecord(1, data, 0, data.length);

                recordStore.closeRecordStore();
            } catch (Exception e) {
                System.out.println("save rms '" + name + "' error!");
                try { if (recordStore != null) recordStore.closeRecordStore(); } catch (Exception e2) {}
            }
        } catch (Exception e) {}
    }

    /**
     * Restores from record 1 of "Error" and returns quietly if there is none. Option 1 reads only
     * the level, into savedLevel, and the score. Other options also write into LevelLoader.sprites
     * and GameState.portalIndices, so the level's sprites must already be loaded.
     */
    public static void loadGame(int option) {
        if ((savedData = readRecord("Error")) == null)
            return;
        ByteArrayInputStream is = new ByteArrayInputStream(savedData);
        DataInputStream ds = new DataInputStream(is);
        try {
            // Set before any value is read, including on the option 1 path.
            Camera.mode = 0;
            GameState.savedLevel = ds.readInt();
            GameState.score = ds.readInt();
            if (option == 1)
                return;

            Camera.x = ds.readInt();
            Camera.y = ds.readInt();
            Camera.facing = ds.readInt();
            GameState.keyIndex = ds.readInt();

            if (GameState.portalFloorIds != null) {
                for (int i = 0; i < GameState.portalFloorIds.length; i++) {
                    int stackedFlag;
                    // A -1 stacked flag means the save had no slot data; the loop then skips the
                    // following ints up to index 14 and stops.
                    if ((stackedFlag = ds.readInt()) == -1) {
                        // Eight reads here plus the flag already read make the nine ints from 6 to
                        // 14.
                        for (int k = 7; k <= 14; k++)
                            ds.readInt();
                        break;
                    }

                    if (stackedFlag == 1)
                        ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).stacked = true;
                    else
                        ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).stacked = false;
                    if (ds.readInt() == 1)
                        ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).occupied = true;
                    else
                        ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).occupied = false;

                    ((Enemy) LevelLoader.sprites.elementAt(GameState.portalIndices[i])).partner = ds.readInt();
                }
            } else {
                // The save's slot data is skipped as nine ints, whatever it holds.
                for (int i = 6; i <= 14; i++)
                    ds.readInt();
            }
            if (GameState.portalFloorIds != null && GameState.portalFloorIds.length == 2) {
                // After two full slots (6 to 11), this skips 12 to 14 so the next read is the key
                // flag at 15.
                for (int i = 12; i <= 14; i++)
                    ds.readInt();
            }
            // A taken key is moved to -1000,-1000, far off the play area.
            if (ds.readInt() == 1) {
                ((Enemy) LevelLoader.sprites.elementAt(GameState.keyIndex)).x = -1000;
                ((Enemy) LevelLoader.sprites.elementAt(GameState.keyIndex)).y = -1000;

                Camera.hasKey = true;
            } else {
                Camera.hasKey = false;
            }

            // The same scan as saveGame, so pairs land on the right sprites only if the sprite
            // order and kinds match those at save time.
            for (int k = 14; k < LevelLoader.sprites.size() - 14; k++)
                if (((Enemy) LevelLoader.sprites.elementAt(k)).kind == 2 || ((Enemy) LevelLoader.sprites.elementAt(k)).kind == 3 || ((Enemy) LevelLoader.sprites.elementAt(k)).kind == 6) {
                    ((Enemy) LevelLoader.sprites.elementAt(k)).x = ds.readInt();
                    ((Enemy) LevelLoader.sprites.elementAt(k)).y = ds.readInt();
                }
        } catch (IOException ioexception) {
            return;
        }
    }
}
