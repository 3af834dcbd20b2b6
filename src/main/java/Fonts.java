import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The three text styles.
 */
final class Fonts {
    static Fonts smallFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xffffff);
    static Fonts titleFont = new Fonts(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xffff00);
    static Fonts regularFont = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xffffff);

    private Font font;
    private int color;

    private Fonts(int size, int style, int color) {
        font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    /**
     * Anchor 0 puts the text's top left at x, y; 1 its top right; 2 its top centre; 3 its centre.
     */
    final void draw(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(color);
        // drawString with TOP has no vertical centre, so anchor 3 lifts the top by half the font
        // height.
        if (anchor == 3)
            y -= font.getHeight() / 2;
        // Any anchor other than 0 and 1 centres horizontally, so 2 and 3 both use HCENTER.
        g.drawString(text, x, y, Graphics.TOP | (anchor == 0 ? Graphics.LEFT : anchor == 1 ? Graphics.RIGHT : Graphics.HCENTER));
    }
}
