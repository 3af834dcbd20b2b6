/**
 * Adds three to both the score and the elapsed clock, then saves the game.
 */
final class AddThreeAction implements Updatable {
    AddThreeAction(GameClock clock) {}

    public final void execute() {
        GameState.score += 3;
        GameClock.elapsed += 3;
        GameCanvas.saveGame();
    }
}
