import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player: position, state and animation, all static. The tiles in LevelLoader.sprites push it,
 * land it and change its mode; its own move is walking and climbing.
 */
final class Camera {

    static int x, y;
    static int width = 16;
    static int height = 30;

    /** 0 stands, 1 climbs, 2 walks left, 3 walks right, 4 opens the door, 5 hurt. */
    static int mode;

    /** Fall speed. */
    static int velY;

    static boolean grounded, onLadder;

    /** 0 right, 1 left, -1 none. */
    static int facing = -1;

    /** Set while the player holds the key. */
    static boolean hasKey;

    static boolean playerBelow;

    /** The view's horizontal scroll. */
    static int offset;

    /** Frame lists in the player sheet. */
    static int[] animRight = { 0, 1 }, animLeft = { 2, 3 }, animDoor = { 4, 5, 6, 7 }, animHurt = { 8, 9, 8, 9 }, animStand = { 10 };

    static int[] animation = animStand;
    static int animFrame, animTick;

    private static Image sheet = GameCanvas.loadImage("/player.png");

    /** Walks with 4 / 6 and climbs a ladder with 2 / 8 while they are held. */
    static void move() {
        // Reset every frame, so the player stands unless a key is held this frame.
        mode = 0;
        animation = animStand;
        // Left wins over right and walking over climbing, so only one move happens per frame.
        if (GameCanvas.pressedKeys[4]) {
            mode = 2;
            facing = 1;
            animation = animLeft;
            x -= 4;
        } else if (GameCanvas.pressedKeys[6]) {
            mode = 3;
            facing = 0;
            animation = animRight;
            x += 4;
        } else if (GameCanvas.pressedKeys[2] && ladderAt(y + height - 6)) {
            mode = 1;
            y -= 4;
        } else if (GameCanvas.pressedKeys[8] && ladderAt(y + height - 1)) {
            mode = 1;
            y += 4;
        }
    }

    /** Whether a ladder tile in the player's column holds the height py. */
    private static boolean ladderAt(int py) {
        for (int i = 0; i < LevelLoader.sprites.size(); i++) {
            Enemy e = (Enemy) LevelLoader.sprites.elementAt(i);
            // Kinds 4 and 5 both count as ladders. The strip x+6 to x+10 must lie inside the tile,
            // so the player must be nearly centred on the ladder.
            if ((e.kind == 4 || e.kind == 5) && x + 6 > e.x && x + width - 6 < e.x + Enemy.width && py >= e.y && py < e.y + Enemy.height)
                return true;
        }
        return false;
    }

    /** Gravity, while neither grounded nor on a ladder. */
    static void fall() {
        if (grounded || onLadder) {
            velY = 0;
            return;
        }
        // Speed grows by 2 a frame, 2, 4 and so on up to 12, then holds at 12.
        if (velY < 12)
            velY += 2;
        y += velY;
    }

    /** Advances the animation; true when it has just run through once. */
    static boolean animate() {
        // Each frame lasts 3 ticks, so animHurt's 4 frames take 12 ticks.
        if (++animTick % 3 != 0)
            return false;
        if (++animFrame < animation.length)
            return false;
        animFrame = 0;
        return true;
    }

    static void draw(Graphics g) {
        // Frames are stacked down the sheet, one height (30) apart. The modulo keeps animFrame in
        // range when the list was just swapped for a shorter one.
        g.drawRegion(sheet, 0, animation[animFrame % animation.length] * height, width, height, Sprite.TRANS_NONE, x, y, 0);
    }
}
