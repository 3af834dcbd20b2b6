/**
 * An action whose execute does nothing and whose constructor ignores the clock.
 */
final class BlankActionThree implements Updatable {
    BlankActionThree(GameClock clock) {}

    public final void execute() {}
}
