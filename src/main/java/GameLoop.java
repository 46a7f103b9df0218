/**
 * Engine state shared by the menus and the game thread. The game thread waits on this object.
 */
public class GameLoop
{
   public boolean paused;
   public boolean stopRequested;
   // 0 容易, 1 中等, 2 困难
   private int difficulty = 1;

   /**
    * It is synchronized so that notifyAll can wake the game thread waiting on this object, which
    * then re-checks paused.
    */
   public synchronized void setPaused(boolean paused)
   {
      this.paused = paused;
      notifyAll();
   }

   public int getDifficulty()
   {
      return difficulty;
   }

   /**
    * This setter neither locks nor notifies. The game thread reads the value before each computer
    * move, so a change applies from the next move.
    */
   public void setDifficulty(int difficulty)
   {
      this.difficulty = difficulty;
   }
}
