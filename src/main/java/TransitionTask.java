/*
 * Timer task that restores a saved canvas mode and screen. init must be called before the task is
 * scheduled, since run uses every field.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

/**
 * Gives back the screen and canvas mode that were shown before a message.
 */
public class TransitionTask extends TimerTask
{
   private MenuController controller;
   private GameCanvas canvas;
   private Displayable displayable;
   private byte mode;

   public void init(MenuController controller, GameCanvas canvas, Displayable displayable, byte mode)
   {
      this.controller = controller;
      this.canvas = canvas;
      this.displayable = displayable;
      this.mode = mode;
   }

   public void run()
   {
      // This writes the field directly rather than calling setMode, so GameLoader's selection is
      // kept.
      canvas.mode = mode;
      controller.display.setCurrent(displayable);
      canvas.repaint();
   }
}
