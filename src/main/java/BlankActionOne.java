/**
 * An action whose execute does nothing and whose constructor ignores the clock.
 */
final class BlankActionOne implements Updatable {
    BlankActionOne(GameClock clock) {}

    public final void execute() {}
}
