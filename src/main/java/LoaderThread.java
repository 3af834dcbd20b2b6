/**
 * Runs the action of the screen left, then the action of the screen entered. Nothing reads the two
 * screen names, so they are kept only as given.
 */
final class LoaderThread implements Runnable {
    private Updatable fromScreenAction;
    private Updatable toScreenAction;

    LoaderThread(String fromScreen, String toScreen, Updatable fromScreenAction, Updatable toScreenAction) {
        this.fromScreenAction = fromScreenAction;
        this.toScreenAction = toScreenAction;
    }

    public final void run() {
        // This order is fixed: the leaving screen's action ends before the entering one's starts,
        // both on this thread.
        fromScreenAction.execute();
        toScreenAction.execute();
    }
}
