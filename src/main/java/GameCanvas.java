/*
 * A falling-ball catch game. While the canvas is shown, a thread calls step about every 50 ms,
 * which moves the ball down and either scores a catch and restarts the ball from the top or, on a
 * miss, stops the loop and hands the score to the MIDlet's menu. keyPressed moves the catcher
 * within the panel, and paint draws the ball, the catcher and the score from the shared fields.
 * The thread field doubles as the loop's stop flag.
 */
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private Random random = new Random();
    private Thread thread;
    private int ballY;

    private int panelWidth = 128;
    private int ballSize = 8;
    private int ballSpeed = 4;
    private int catcherWidth = 30;
    private int catcherY = 166;
    private int catcherSpeed = 8;

    int ballX;
    int catcherX = 49;
    int score;

    public GameCanvas() {
        setFullScreenMode(true);
        // nextInt(128 - 8) yields 0..119, so the ball's right edge never passes x = 128.
        ballX = random.nextInt(panelWidth - ballSize);
    }

    public final void showNotify() {
        thread = new Thread(this);
        thread.start();
    }

    public final void hideNotify() {
        thread = null;
    }

    public final void run() {
        // The loop runs only while the field still points at this thread, so clearing it in
        // hideNotify or on a miss ends the loop after its current sleep.
        while (thread == Thread.currentThread()) {
            step();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    // A caught ball scores and falls again; a missed one ends the game.
    public final synchronized void step() {
        ballY += ballSpeed;
        // With a speed of 4, ballY goes 0, 4, …, 156, 160, so the first check that fires is at
        // 160, where the ball's bottom (168) is at or below catcherY (166).
        if (ballY + ballSize >= catcherY) {
            // The ball is caught when its horizontal span overlaps the catcher's. With catcherX =
            // 49, a ball at x = 42 (right edge 50) is caught, but one at x = 41 (right edge 49) is
            // missed.
            if (ballX + ballSize > catcherX && ballX < catcherX + catcherWidth) {
                score++;
                ballX = random.nextInt(panelWidth - ballSize);
                ballY = 0;
            } else {
                thread = null;
                GameMIDlet.getInstance().showMenu(score);
                return;
            }
        }
        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFF00);
        g.fillArc(ballX, ballY, ballSize, ballSize, 0, 360);
        g.setColor(0x00FF00);
        g.fillRect(catcherX, catcherY, catcherWidth, 10);
        g.setColor(0xFFFFFF);
        g.drawString(new StringBuffer().append(score).toString(), 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        InputHelper.onKeyPressed();
        if (gameAction == Canvas.LEFT) {
            catcherX = Math.max(0, catcherX - catcherSpeed);
        } else if (gameAction == Canvas.RIGHT) {
            // The catcher can move right at most to x = 128 - 30 = 98.
            catcherX = Math.min(panelWidth - catcherWidth, catcherX + catcherSpeed);
        }
        repaint();
    }
}
