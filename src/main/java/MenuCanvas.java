/*
 * Draws a full-screen menu of five entries, with an image cursor and either a sound-state icon or
 * a high-score panel, and turns key presses into cursor moves and menu actions. Images are loaded
 * once in the constructor, and setState supplies the score and sound flag that paint reads.
 * keyPressed changes selectedIndex and showHighScore, then calls repaint so paint redraws from
 * those fields. Confirming an entry calls the GameMIDlet singleton to start the game, toggle
 * sound, show info or exit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    private Image menuImage;
    private Image cursorImage;
    private Image tableImage;
    private Image soundOffImage;
    private Image soundOnImage;

    /**
     * Kept within 0..itemCount-1 by the wraparound in keyPressed, and paint uses it to place the
     * cursor one itemSpacing lower per entry.
     */
    private int selectedIndex = 0;
    private int itemCount = 5;

    private int panelWidth = 128;
    private int panelHeight = 176;
    private int cursorX = 15;
    private int cursorY = 53;
    private int cursorSize = 8;
    /**
     * Cursor position: x = 15 - 8 - 5 = 2, and y = 53 - 4 + selectedIndex * 10, so entry 2 is
     * drawn at y = 69.
     */
    private int itemSpacing = 10;

    private int score;
    private boolean soundOn;
    /**
     * Set by confirming entry 1 and cleared by the next key press; while true, paint shows the
     * score table instead of the sound icon.
     */
    private boolean showHighScore;

    public MenuCanvas() {
        try {
            setFullScreenMode(true);
            menuImage = Image.createImage("/menu.png");
            cursorImage = Image.createImage("/kulicka_menu.png");
            tableImage = Image.createImage("/mtable.png");
            soundOnImage = Image.createImage("/sound-on.png");
            soundOffImage = Image.createImage("/sound-off.png");
        } catch (Exception e) {
        }
        this.showHighScore = false;
        this.score = 0;
    }

    /**
     * @param score
     *            hi score
     * @param soundOn
     *            sound on/off
     */
    public final void setState(int score, boolean soundOn) {
        // Only stores the values; nothing is redrawn here, so they appear on the next paint.
        this.score = score;
        this.soundOn = soundOn;
    }

    public final void paint(Graphics g) {
        // Fills the whole canvas so any area outside the menu image does not keep earlier
        // contents.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // draw cursor
        g.drawImage(
                cursorImage,
                cursorX - cursorSize - 5,
                cursorY - cursorSize / 2 + selectedIndex * itemSpacing,
                Graphics.TOP | Graphics.LEFT
        );

        if (showHighScore) {
            g.setColor(0xFFFF00);
            // shift the score left for each extra digit
            int hiScoreLen = 0;
            // Moves the score 3 pixels left per extra digit: 7 is drawn at x = 60, 42 at 57 and
            // 1234 at 51.
            if (score > 9) hiScoreLen = 3;
            if (score > 99) hiScoreLen = 6;
            if (score > 999) hiScoreLen = 9;
            // The panel is centred on the fixed 128x176 panel size, not the real canvas size: (29,
            // 68).
            g.drawImage(
                    tableImage,
                    (panelWidth - 70) / 2,
                    (panelHeight - 40) / 2,
                    Graphics.TOP | Graphics.LEFT
            );
            g.drawString(
                    "High Score!",
                    31,
                    73,
                    Graphics.TOP | Graphics.LEFT
            );
            g.drawString(
                    new StringBuffer().append(score).toString(),
                    60 - hiScoreLen,
                    89,
                    Graphics.TOP | Graphics.LEFT
            );
        } else {
            if (soundOn) {
                g.drawImage(
                        soundOnImage,
                        cursorX + 40,
                        cursorY + 17,
                        Graphics.TOP | Graphics.LEFT
                );
            } else {
                g.drawImage(
                        soundOffImage,
                        cursorX + 40,
                        cursorY + 17,
                        Graphics.TOP | Graphics.LEFT
                );
            }
        }
    }

    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // Called before the high-score check, so every key reaches InputHelper, including the key
        // that closes the panel.
        InputHelper.onKeyPressed();
        // on high score screen - exit directly to menu
        if (showHighScore) {
            showHighScore = false;
            repaint();
            return;
        }
        switch (gameAction) {
            case Canvas.UP:
                selectedIndex--;
                if (selectedIndex < 0) {
                    // Moving up from entry 0 wraps to the last entry, 4.
                    selectedIndex = itemCount - 1;
                }
                repaint();
                break;
            case Canvas.DOWN:
                // Pre-increment then modulo, so moving down from entry 4 gives 5 % 5 = 0.
                selectedIndex = ++selectedIndex % itemCount;
                repaint();
                break;
            case Canvas.FIRE:
                GameMIDlet midlet = GameMIDlet.getInstance();
                if (selectedIndex == 0) {
                    midlet.startGame();
                } else if (selectedIndex == 1) {
                    showHighScore = true;
                    repaint();
                } else if (selectedIndex == 2) {
                    // The toggle is applied locally and passed to the midlet; a later setState
                    // call replaces it.
                    soundOn = !soundOn;
                    midlet.setSoundEnabled(soundOn);
                    repaint();
                } else if (selectedIndex == 3) {
                    midlet.showInfo();
                } else if (selectedIndex == 4) {
                    midlet.destroyApp(true);
                }
                break;
        }
    }
}
