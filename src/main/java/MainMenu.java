/*
 * Draws six items over the board image and acts on held keys each frame: 2 and 8 move the
 * selection with wrap-around, 5 or 12 act on the selected item. The items start a new game at
 * level 1, continue from the saved record, open level select or help, toggle sound, or end the
 * game loop. Held keys are cleared at the end of every update, so each press acts once. play is
 * the shared way into the play screen for both new game and continue.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Up and down choose an item, fire or the left soft key takes it.
 */
public final class MainMenu extends GameScreen {

    /**
     * The case numbers in update and the i == 4 sound label depend on this order.
     */
    private static String[] items = new String[] { "Chơi mới", "Chơi tiếp", "Chọn lớp", "Hướng dẫn", "Âm thanh", "Thoát" };

    int selectedItem = 0;

    public final void update() {
        // Pre-decrement then wrap: from 0 the index becomes -1, then 5.
        if (GameCanvas.heldKeys[2] && --selectedItem < 0)
            selectedItem = items.length - 1;
        if (GameCanvas.heldKeys[8] && ++selectedItem >= items.length)
            selectedItem = 0;

        if (GameCanvas.heldKeys[5] || GameCanvas.heldKeys[12]) {
            switch (selectedItem) {
                case 0:
                    // Only a new game resets the score; continue keeps the one loadGame reads.
                    GameState.level = 1;
                    GameState.score = 0;
                    play();
                    break;
                case 1:
                    // Without a record, loadGame leaves savedLevel as it is, so play starts at level 1.
                    GameState.savedLevel = 1;
                    GameCanvas.loadGame(1);
                    GameState.level = GameState.savedLevel;
                    play();
                    // Runs after play, whose loadLevel and restart set the level's first layout
                    // and start, and SaveTest shows the player, the key and a moved box then match
                    // the save.
                    GameCanvas.loadGame(0);
                    break;
                case 2:
                    GameCanvas.screen = GameCanvas.levelSelectScreen;
                    break;
                case 3:
                    HelpScreen.selectedIndex = 0;
                    GameCanvas.screen = GameCanvas.helpScreen;
                    break;
                case 4:
                    // Volume only takes 0 or 100 here, so this toggles; with 0, SoundPlayer.play
                    // stops the tune and starts none.
                    SoundPlayer.volume = 100 - SoundPlayer.volume;
                    SoundPlayer.play("/intro.mid");
                    break;
                case 5:
                    try {
                        // destroyApp only clears GameCanvas.running; the catch is needed for its
                        // declared exception.
                        Midlet.instance.destroyApp(true);
                    } catch (MIDletStateChangeException ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        // Runs on every frame, including ones where nothing was chosen.
        GameCanvas.clearHeldKeys();
    }

    /** Loads GameState.level with the player at its start and full lives, then opens play. */
    private static void play() {
        // restart comes after loadLevel and lives are set to 3 before the play screen opens.
        LevelLoader.loadLevel();
        GameState.restart();
        GameState.lives = 3;
        if (SoundPlayer.volume > 0)
            SoundPlayer.play("/game.mid");
        GameCanvas.gameState.start();
    }

    public final void tick() {}

    public final void drawScreen(Graphics g) {
        g.drawImage(HelpScreen.boardImage, centerX, centerY, 3);
        Fonts.smallFont.draw(g, "Chọn", 6, height - 16, 0);
        Fonts.titleFont.draw(g, "MENU", centerX, centerY - HelpScreen.boardImage.getHeight() / 2 + 30, 2);
        for (int i = 0; i < items.length; i++) {
            String item = i == 4 ? items[i] + (SoundPlayer.volume > 0 ? ": Bật" : ": Tắt") : items[i];
            if (i == selectedItem)
                item = "> " + item + " <";
            // Items are 22 pixels apart from 60 above centre, so the sixth sits at centerY + 50.
            Fonts.regularFont.draw(g, item, centerX, centerY - 60 + i * 22, 2);
        }
    }
}
