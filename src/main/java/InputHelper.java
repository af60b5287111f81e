import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class InputHelper {
    /** Key feedback: a short click when sound is on. */
    public static final void onKeyPressed() {
        if (GameMIDlet.getInstance().soundEnabled) {
            try {
                Manager.playTone(90, 20, 60);
            } catch (MediaException e) {
            }
        }
    }
}
