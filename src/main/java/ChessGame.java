/*
 * Plays checkers on a thread of its own: start stops any running game, resets the board and hands
 * a new, unstarted thread to the listener, and run then plays turns until the side to move has no
 * move. Each turn waits on the session's monitor while the game is paused, or while a person is to
 * move and has given nothing. place, called from the key handler, checks a move against the
 * generated list, stores it in pending and wakes the thread. Board, turn and pending change under
 * that same lock. Computer moves come from a negamax search built on moves and play, and it
 * searches deeper at higher difficulty.
 */
import java.util.Random;

/**
 * The checkers game. Squares are 0..63, row by row from the top. A piece is 1 for a man and 2 for
 * a king of the side that starts at the bottom and moves first, -1 and -2 for the other side. A
 * move is from * 64 + to.
 */
public class ChessGame implements Runnable
{
   public GameLoop session;
   public MenuListener listener;
   // In a single-player game the person plays the bottom side, which moves first
   public boolean personFirst;

   /**
    * Pieces only ever stand on dark squares, where row plus column is odd, because every move is
    * diagonal.
    */
   public byte[] board = new byte[64];
   // 1: bottom side to move, -1: top side
   public int turn;
   // 1 demo, 2 single player, 3 two players
   public byte mode;
   // The person's move, taken by the game thread; -1 while there is none
   public int pending = -1;
   public Thread thread;
   private Random random = new Random();

   public void setup(GameLoop session, MenuListener listener, boolean personFirst)
   {
      this.session = session;
      this.listener = listener;
      this.personFirst = personFirst;
   }

   public void start(byte mode) throws GameException
   {
      // Ends a game that is still running
      if (thread != null)
      {
         // Setting the flag and notifying under the lock wakes a thread parked in run's wait, so
         // it sees the stop and returns. join then waits for it, so the board is not reset while
         // the old thread still plays. A thread that was never started is not alive, so join
         // returns at once.
         session.stopRequested = true;
         synchronized (session) { session.notifyAll(); }
         try { thread.join(); }
         catch (InterruptedException e) {}
      }
      session.stopRequested = false;
      this.mode = mode;
      for (int i = 0; i < 64; i++)
         board[i] = (byte)((i / 8 + i % 8) % 2 == 0 ? 0 : i < 24 ? -1 : i >= 40 ? 1 : 0);
      turn = 1;
      pending = -1;
      thread = new Thread(this);
      // The thread is not started here; it is only handed over with phase 1.
      listener.setPhase(thread, (byte)1);
      listener.showGameCanvas();
   }

   // Whether a person moves for the side to move
   public boolean person()
   {
      // By operator precedence this is mode 3, or mode 2 when the side to move is the person's; in
      // any other mode, such as the demo, it is false.
      return mode == 3 || mode == 2 && turn == (personFirst ? 1 : -1);
   }

   // Takes the person's move if it is legal; the game thread plays it
   public boolean place(int from, int to)
   {
      int[] list = new int[48];
      synchronized (session)
      {
         // Requiring pending below zero keeps a second move from replacing one the thread has not
         // played yet. Checking under the lock keeps turn and board from changing between the
         // check and the store. A move not in the list, such as one onto a light square, returns
         // false and changes nothing.
         if (person() && pending < 0)
            for (int i = moves(board, turn, list); --i >= 0; )
               if (list[i] == from * 64 + to)
               {
                  pending = list[i];
                  session.notifyAll();
                  return true;
               }
      }
      return false;
   }

   public void run()
   {
      int[] list = new int[48];
      try
      {
         // The side to move loses when it has no piece or no move left
         while (moves(board, turn, list) > 0)
         {
            synchronized (session)
            {
               // The loop re-checks after every wake, since notifyAll also wakes the thread for
               // changes that leave it waiting.
               while (!session.stopRequested && (session.paused || person() && pending < 0))
                  session.wait();
            }
            // Paused is checked only here, before a move; a search already running still finishes,
            // and its move is played.
            if (session.stopRequested)
               return;
            // Difficulty 0, 1 and 2 give search depths of 1, 3 and 5 plies.
            int m = person() ? pending : best(board, turn, 1 + 2 * session.getDifficulty());
            synchronized (session)
            {
               play(board, m);
               turn = -turn;
               pending = -1;
            }
            // A step changes the square number by 7 or 9 and a jump by 14 or 18, so a difference
            // above 9 marks a capture, which is sent as type 1.
            listener.sendEvent((byte)(Math.abs(m / 64 - m % 64) > 9 ? 1 : 0), new Integer(m));
            listener.setPhase(thread, (byte)2);
            Thread.sleep(500);
         }
         // turn is the side left without a move, so a negative turn means the top side lost.
         listener.showMessage(turn < 0 ? "白方胜!" : "黑方胜!", (byte)-1);
         Thread.sleep(2000);
         listener.switchMode((byte)2);
      }
      catch (Exception e) { e.printStackTrace(); }
   }

   // Fills list with the moves of side s and returns their count
   public static int moves(byte[] b, int s, int[] list)
   {
      int n = 0;
      for (int f = 0; f < 64; f++)
         // Men go forward only, kings both ways
         for (int d = 0; b[f] * s > 0 && d < b[f] * s * 2; d++)
            // One step onto an empty square, or a jump over an opposing piece
            for (int k = 1; k <= 2; k++)
            {
               // At k=1 the loop stops at the edge or at an own piece, and lists an empty square.
               // An opposing piece lets k=2 test the square beyond, which is listed only if empty.
               // Example: a bottom man on 42 (row 5, column 2) with a top man on 35 gives 33, then
               // the jump over 35 to 28.
               int r = f / 8 + (d < 2 ? -s : s) * k, c = f % 8 + (d % 2 * 2 - 1) * k;
               if (r < 0 || r > 7 || c < 0 || c > 7 || b[r * 8 + c] * s > 0)
                  break;
               if (b[r * 8 + c] == 0)
               {
                  list[n++] = f * 64 + r * 8 + c;
                  break;
               }
            }
      // Each piece gives at most one move per direction, so twelve pieces fill at most the 48
      // entries that callers allocate. Captures are listed beside plain steps, none is forced, and
      // a jump ends the move.
      return n;
   }

   public static void play(byte[] b, int m)
   {
      int f = m / 64, t = m % 64;
      b[t] = b[f];
      b[f] = 0;
      // Only a jump moves more than 9, and its midpoint is the jumped square: 42 to 28 clears 35.
      if (Math.abs(t - f) > 9)
         b[(f + t) / 2] = 0;
      // A man on the far row becomes a king
      if (t < 8 && b[t] == 1 || t >= 56 && b[t] == -1)
         b[t] *= 2;
   }

   // The move that a search of the given depth finds best for side s
   public int best(byte[] b, int s, int depth)
   {
      int[] list = new int[48];
      int choice = 0, top = -100000;
      for (int i = moves(b, s, list); --i >= 0; )
      {
         // search values the position for the opponent, so negating it gives the value for s.
         int v = -search(b, list[i], -s, depth - 1);
         // Equal moves are chosen at random, so that demo games differ
         if (v > top || v == top && random.nextInt(2) == 0)
         {
            top = v;
            choice = list[i];
         }
      }
      // With no moves this returns 0; run only calls it when the side has a move.
      return choice;
   }

   // Plays m on a copy of b and values it for side s, who moves next
   static int search(byte[] b, int m, int s, int depth)
   {
      byte[] c = new byte[64];
      System.arraycopy(b, 0, c, 0, 64);
      play(c, m);
      int[] list = new int[48];
      int n = moves(c, s, list), v = 0;
      // The side to move has lost. Subtracting the remaining depth makes a loss found sooner worse
      // for the loser and a win found sooner better for the winner.
      if (n == 0)
         return -1000 - depth;
      if (depth == 0)
      {
         // The leaf value is material, 1 for a man and 2 for a king, signed for s.
         for (int i = 0; i < 64; i++)
            v += c[i];
         return v * s;
      }
      v = -100000;
      while (--n >= 0)
         v = Math.max(v, -search(c, list[n], -s, depth - 1));
      return v;
   }
}
