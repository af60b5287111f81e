/*
 * Switches the display between the menu, a fresh game canvas and an info alert. It also keeps the
 * high score and the sound flag across games. The constructor stores the single instance in a
 * static, so that the canvases and InputHelper can call back through getInstance. showMenu folds
 * each finished game's score into the high score before passing the state to the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
    private static GameMIDlet instance;

    private MenuCanvas menu;
    private int highScore;
    boolean soundEnabled;

    public GameMIDlet() {
        instance = this;
    }

    public static GameMIDlet getInstance() {
        return instance;
    }

    protected final void startApp() {
        // startApp can run again after a pause; the null check keeps the existing menu and its
        // state.
        if (menu == null) {
            menu = new MenuCanvas();
            showMenu(0);
        }
    }

    public final void showMenu(int score) {
        // A lower score leaves the stored high score unchanged.
        if (score > highScore) {
            highScore = score;
        }
        menu.setState(highScore, soundEnabled);
        Display.getDisplay(this).setCurrent(menu);
    }

    public final void startGame() {
        Display.getDisplay(this).setCurrent(new GameCanvas());
    }

    public final void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public final void showInfo() {
        Alert info = new Alert("Info", "Start game, high score, sound, info, exit:"
                + " UP/DOWN choose, FIRE selects. In the game LEFT/RIGHT catch the falling ball.", null, null);
        info.setTimeout(Alert.FOREVER);
        // Passing the menu as the next displayable makes the display return to it once the alert
        // is dismissed.
        Display.getDisplay(this).setCurrent(info, menu);
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
