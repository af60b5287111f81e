/*
 * Boots the MIDlet once in a headless emulator, then drives the real menu and game through key
 * presses. The menu is checked by rendering it into a 128×176 image and reading single pixels. The
 * tests share that one menu, its selection, the sound flag and the high score, so they rely on
 * running in name order. The games played by the later tests build on each other's high score.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs in name order, exit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static DisplayAccess display;
    static MenuCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        menu = (MenuCanvas) await(MenuCanvas.class);
    }

    static Displayable await(Class shown) throws InterruptedException {
        // The loop polls up to 100 times at 50 ms intervals, about five seconds, before the
        // assertion fails.
        for (int i = 0; i < 100 && !shown.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    static int[] screen(MenuCanvas canvas) {
        Image image = Image.createImage(128, 176);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[128 * 176];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 176);
        return rgb;
    }

    static int pixel(int x, int y) {
        // The mask drops the alpha byte so that colours compare as plain RGB.
        return screen(menu)[y * 128 + x] & 0xFFFFFF;
    }

    static void press(MenuCanvas canvas, int action) {
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    static void select(int item) {
        // A black pixel at x = 2 marks the selected row, and rows are 10 pixels apart (item 4 at y
        // = 89). Since select only presses UP, it reaches lower items by wrapping past the top.
        while (pixel(2, 49 + item * 10) != 0) {
            press(menu, Canvas.UP);
        }
    }

    @Test
    public void test1Start() {
        assertEquals(0, pixel(2, 49));
        assertEquals(0xFF0000, pixel(55, 70));
    }

    @Test
    public void test2Navigation() {
        press(menu, Canvas.DOWN);
        assertEquals(0, pixel(2, 59));
        select(0);
        press(menu, Canvas.UP);
        assertEquals(0, pixel(2, 89));
        press(menu, Canvas.DOWN);
        assertEquals(0, pixel(2, 49));
    }

    static void assertHighScore(int score) {
        // A fresh menu with the expected score is opened to item 1 with FIRE. The shared menu is
        // brought to the same view, and the two renderings are compared pixel for pixel.
        MenuCanvas expected = new MenuCanvas();
        expected.setState(score, false);
        press(expected, Canvas.DOWN);
        press(expected, Canvas.FIRE);
        select(1);
        press(menu, Canvas.FIRE);
        // Blue at (29, 68) marks the opened view, and white there after the second FIRE shows it
        // has closed with item 1 still selected.
        assertEquals(0x0000FF, pixel(29, 68));
        assertArrayEquals(screen(expected), screen(menu));
        press(menu, Canvas.FIRE);
        assertEquals(0xFFFFFF, pixel(29, 68));
        assertEquals(0, pixel(2, 59));
    }

    @Test
    public void test3HighScore() {
        assertHighScore(0);
    }

    @Test
    public void test4Sound() {
        select(2);
        press(menu, Canvas.FIRE);
        // The indicator at (55, 70) turns green when sound is on and red when it is off.
        assertEquals(0x00FF00, pixel(55, 70));
        assertTrue(GameMIDlet.getInstance().soundEnabled);
        press(menu, Canvas.FIRE);
        assertEquals(0xFF0000, pixel(55, 70));
        assertFalse(GameMIDlet.getInstance().soundEnabled);
    }

    @Test
    public void test5Info() throws Exception {
        select(3);
        press(menu, Canvas.FIRE);
        display.commandAction(Alert.DISMISS_COMMAND, await(Alert.class));
        assertSame(menu, await(MenuCanvas.class));
    }

    static void play(int catches) throws Exception {
        select(0);
        press(menu, Canvas.FIRE);
        GameCanvas game = (GameCanvas) await(GameCanvas.class);
        // Stopping the game thread lets the test advance the game deterministically through its
        // own step calls.
        game.hideNotify();
        while (game.score < catches) {
            // Aligning the catcher so that ballX lies in [catcherX, catcherX + 22] puts the whole
            // 8-pixel ball over the 30-pixel catcher.
            while (game.catcherX > game.ballX) {
                game.keyPressed(game.getKeyCode(Canvas.LEFT));
            }
            while (game.catcherX + 22 < game.ballX) {
                game.keyPressed(game.getKeyCode(Canvas.RIGHT));
            }
            game.step();
        }
        // Sixteen presses of 8 pixels push the catcher to the far edge. A ball left of 64 faces a
        // catcher at 98, and any other ball faces one at 0..30, so the next landing is a miss.
        int away = game.getKeyCode(game.ballX < 64 ? Canvas.RIGHT : Canvas.LEFT);
        for (int i = 0; i < 16; i++) {
            game.keyPressed(away);
        }
        // Each step runs until the miss hands control back to the menu.
        while (display.getCurrent() == game) {
            game.step();
        }
        await(MenuCanvas.class);
    }

    @Test
    public void test6StartGame() throws Exception {
        play(2);
        assertHighScore(2);
    }

    @Test
    public void test7LowerScoreKeepsHighScore() throws Exception {
        play(1);
        // A game of 1 after a game of 2 must leave the high score at 2.
        assertHighScore(2);
    }

    @Test
    public void test8Exit() throws Exception {
        select(4);
        press(menu, Canvas.FIRE);
        // The pause gives the exit time to finish before the test checks that the running MIDlet
        // has been replaced.
        Thread.sleep(500);
        assertNotSame(GameMIDlet.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
