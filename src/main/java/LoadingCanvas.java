/*
 * Shows a loading screen with an animated hourglass while a background thread builds the game
 * objects. The constructor starts a 50 ms timer for repaintTask and then the build thread. The
 * thread waits a second, wires the session, loader, game and menu controller together, and then
 * cancels the timer so the animation stops.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends FullCanvas implements Runnable
{
    private Image hourglass;
    private ChessMidlet midlet;
    private Timer timer;
    private RepaintTask repaintTask;
    private byte frame;
    private int width, height;
    private boolean loaded = false;

    public LoadingCanvas(ChessMidlet midlet) throws java.lang.Exception
    {
        this.midlet = midlet;
        hourglass = Image.createImage("/hourglass.png");
        timer = new Timer();
        repaintTask = new RepaintTask(this);
        timer.schedule(repaintTask, 0, 50);
        width = super.getWidth();
        height = super.getHeight();

        new Thread(this).start();
    }

    public void run()
    {
        try
        {
            try { Thread.sleep(1000); }
            catch (Exception e) {}

            GameSession gameSession = new GameSession();
            gameSession.setPaused(true);
            MenuController menuController = new MenuController();
            GameLoader gameLoader = new GameLoader();
            gameLoader.bind(midlet, menuController);
            midlet.game = new ChessGame();
            midlet.game.setup(gameSession, menuController, true);
            menuController.initialize(midlet, gameSession, midlet.game, gameLoader, 50);
        }
        catch (Exception e) { e.printStackTrace(); }

        // This also runs when building threw an exception, so the animation stops once the thread
        // ends.
        timer.cancel();
    }

    public void paint(Graphics g)
    {
        int x = 10;
        int y = height / 2 - 8 / 2;
        // Background and text are drawn on the first paint only; later paints redraw just the 9 by
        // 9 hourglass cell.
        if (!loaded)
        {
            g.setColor(191, 191, 191);    // lightgray
            g.fillRect(0, 0, width, height);
            g.setColor(0, 0, 0);    // black
            g.drawString("加载中...", x + 9 + 5, y - 3, Graphics.TOP | Graphics.LEFT);
            loaded = true;
        }

        g.setClip(x, y, 9, 9);
        g.setColor(191, 191, 191);    // lightgray
        g.fillRect(x, y, 9, 9);
        // The image is a strip of 9-pixel frames. Shifting it left by 9 times frame and clipping
        // to 9 by 9 shows one cell: for example, frame 2 draws at x - 18, so strip columns 18 to
        // 26 appear.
        g.drawImage(hourglass, x - 9 * frame, y, Graphics.TOP | Graphics.LEFT);

        frame = (byte)((frame + 1) % 4);
    }
}
