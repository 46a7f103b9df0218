/**
 * The screens as the game sees them.
 */
public interface MenuListener
{
   /**
    * ChessGame.start passes its new, unstarted thread with phase 1, and run passes phase 2 after
    * each move.
    */
   void setPhase(Thread thread, byte phase) throws GameException;
   void showGameCanvas();
   void showMessage(String message, byte duration);
   void sendEvent(byte type, Object parameter);
   void switchMode(byte mode);
}
