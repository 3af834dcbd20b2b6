import javax.microedition.lcdui.Graphics;

/**
 * The first screen after the logo; fire or a soft key opens the main menu.
 */
public final class IntroScreen extends GameScreen {

    public final void update() {
        // 5, 12 or 13 all leave by the same path as every other return to the menu.
        if (GameCanvas.heldKeys[5] || GameCanvas.heldKeys[12] || GameCanvas.heldKeys[13])
            GameCanvas.font.reset();
    }

    public final void tick() {}

    public final void drawScreen(Graphics g) {
        g.drawImage(HelpScreen.boardImage, centerX, centerY, 3);
        Fonts.regularFont.draw(g, "Bấm 5 để bắt đầu", centerX, centerY, 3);
    }
}
