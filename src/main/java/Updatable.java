/**
 * An action that GameCanvas.runInBackground runs on its own thread.
 */
interface Updatable {
    /**
     * Called once on the thread that runs it, outside the frame loop.
     */
    void execute();
}
