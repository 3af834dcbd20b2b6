/**
 * Play time, raised by the timed actions; the one instance is GameCanvas.clock.
 */
final class GameClock {
    /**
     * Static, so every GameClock shares it, including actions running on their own threads.
     */
    static int elapsed;
}
