/*
 * Each run of the timer only asks the given LoadingCanvas to repaint; the timer's schedule sets
 * the pace.
 */
import java.util.TimerTask;

/**
 * Repaints the loading screen, which steps the hourglass frame.
 */
public class RepaintTask extends TimerTask
{
   private LoadingCanvas canvas;

   public RepaintTask(LoadingCanvas canvas)
   {
      this.canvas = canvas;
   }

   public void run()
   {
      canvas.repaint();
   }
}
