/**
 * Opens the intro screen, with its tune, once the canvas has made every screen.
 */
final class SceneManager {
    final void start() {
        GameCanvas.screen = GameCanvas.introScreen;
        // At volume 0 play is not called, so nothing new starts.
        if (SoundPlayer.volume > 0)
            SoundPlayer.play("/intro.mid");
    }
}
