import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI tune at a time, looped; volume 0 is off.
 */
final class SoundPlayer {
    static int volume = 100;

    private static Player player;

    /** Stops the current tune, then loops the given one when the sound is on. */
    static void play(String path) {
        try {
            if (player != null)
                player.close();
            // Cleared first, so a failed create does not leave a closed player to be closed again.
            player = null;
            if (volume > 0) {
                player = Manager.createPlayer("".getClass().getResourceAsStream(path), "audio/midi");
                // -1 loops the tune until it is closed.
                player.setLoopCount(-1);
                player.start();
            }
        } catch (Exception e) {
            System.out.println("Play sound '" + path + "' :ERORR ");
        }
    }
}
