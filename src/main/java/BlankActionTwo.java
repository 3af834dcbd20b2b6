/**
 * An action whose execute does nothing and whose constructor ignores the clock.
 */
final class BlankActionTwo implements Updatable {
    BlankActionTwo(GameClock clock) {}

    public final void execute() {}
}
