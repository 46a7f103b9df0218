/*
 * Each timer run calls controller.tick on the timer's own thread, not on the UI event thread.
 */
import java.util.TimerTask;

/**
 * Drives MenuController's tick.
 */
public class UpdateTask extends TimerTask
{
   private MenuController controller;

   public UpdateTask(MenuController controller)
   {
      this.controller = controller;
   }

   public void run()
   {
      controller.tick();
   }
}
