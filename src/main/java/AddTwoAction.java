/**
 * Adds two to both the score and the elapsed clock, then saves the game.
 */
final class AddTwoAction implements Updatable {
    AddTwoAction(GameClock clock) {}

    public final void execute() {
        GameState.score += 2;
        GameClock.elapsed += 2;
        GameCanvas.saveGame();
    }
}
