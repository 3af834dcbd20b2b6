/**
 * Goes back to the main menu.
 */
final class FontSet {
    /**
     * Held keys are cleared so the key that led here does not act again on the menu.
     */
    final void reset() {
        GameCanvas.clearHeldKeys();
        GameCanvas.screen = GameCanvas.mainMenu;
    }
}
