/*
 * Help screen: it centres a board image with a title, a corner label and nine fixed guide lines.
 * While key slot 13 is held, update uses the static selectedIndex: 0 plays the intro tune and
 * resets the font set, and 1 plays the game tune and starts the game state. Each tune plays only
 * when the volume is above zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends GameScreen {

    static Image boardImage = GameCanvas.loadImage("/board.png");

    /**
     * At -1 neither branch in update runs; only 0 and 1 act.
     */
    static int selectedIndex = -1;

    private static String[] guideLines = new String[] {
            "Sử dụng phím Qua Trái(4),", "Qua Phải(6)để di chuyển.",
            "Khi có cầu thang, bạn có", "thể lên xuống bằng phím",
            "Lên(2) và phím Xuống(8).", "Bạn phải lấy được chìa",
            "khóa sau đó đến cánh cửa", "để dùng chìa khóa mở cửa",
            "nhé. Chúc bạn thành công." };

    public final void update() {
        // keyReleased does not clear this slot, so the branch repeats every frame until
        // clearHeldKeys runs.
        if (GameCanvas.heldKeys[13]) {
            if (selectedIndex == 0) {
                if (SoundPlayer.volume > 0)
                    SoundPlayer.play("/intro.mid");
                GameCanvas.font.reset();
            }
            if (selectedIndex == 1) {
                if (SoundPlayer.volume > 0)
                    SoundPlayer.play("/game.mid");
                GameCanvas.gameState.start();
            }
        }
    }

    public final void tick() {}

    public final void drawScreen(Graphics g) {
        // Anchor 3 is HCENTER | VCENTER, so the board is centred on the screen.
        g.drawImage(boardImage, centerX, centerY, 3);

        Fonts.smallFont.draw(g, "Trở về", width - 6, height - 16, 1);

        Fonts.titleFont.draw(g, "HƯỚNG DẪN", centerX, centerY - boardImage.getHeight() / 2 + 30, 2);
        // Lines start 40 px right of the board's left edge and 60 px below its top, 15 px apart;
        // the ninth line (i=8) is at top+180.
        for (int i = 0; i < guideLines.length; i++)
            Fonts.regularFont.draw(g, guideLines[i], centerX - boardImage.getWidth() / 2 + 40, centerY - boardImage.getHeight() / 2 + 60 + i * 15, 0);
    }
}
