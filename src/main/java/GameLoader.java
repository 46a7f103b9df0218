/*
 * One canvas draws every mode: the board with its cursor and selection in game mode, and centred
 * lines of text in the others. Keys move a cursor square; fire selects a piece and hands the move
 * to ChessGame.place, and soft keys pause through the controller. update starts the controller's
 * game thread on its first call. pause and the back command flip the engine's paused flag, which
 * the game thread waits on. Sound is a tone for each move plus one MIDI player kept for the music.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas: intro, menu screen, messages and the board.
 */
public class GameLoader extends GameCanvas
{
   private MIDlet midlet;
   private MenuController controller;
   Player player;
   // Board layout in pixels
   private int cell, left, top;
   // Squares of the cursor and of the selected piece (-1 for none)
   private int cursor = 58, selected = -1;

   public void bind(MIDlet midlet, MenuController controller)
   {
      this.midlet = midlet;
      this.controller = controller;
   }

   public void setMode(byte mode)
   {
      this.mode = mode;
      // Changing mode drops the selection, so it does not carry over into a new game.
      selected = -1;
   }

   public void prepare()
   {
      // Example: a 176 by 208 screen gives cells of 22, left 0 and top 16, which centres the
      // board.
      cell = Math.min(getWidth(), getHeight()) / 8;
      left = (getWidth() - cell * 8) / 2;
      top = (getHeight() - cell * 8) / 2;
   }

   public void startIntro()
   {
      message = ((AppInfo)midlet).getAppName() + "\n" + ((AppInfo)midlet).getVersion();
      repaint();
   }

   // Starts the game thread once, on the first tick in game mode
   public void update()
   {
      // The flag keeps later ticks from starting the thread again, which Thread.start would refuse
      // with an exception.
      if (!controller.threadStarted)
      {
         controller.threadStarted = true;
         controller.thread.start();
      }
   }

   public void animate()
   {
      repaint();
   }

   public void pause()
   {
      // setPaused notifies, but the game thread stays waiting because paused is now true.
      controller.engine.setPaused(true);
      controller.display.setCurrent(controller.menu);
   }

   // Back to the canvas resumes the game
   public void handleCommand(Command c, Displayable d)
   {
      // Other commands do nothing here; back clears paused and wakes the thread.
      if (c == controller.backCommand)
         controller.engine.setPaused(false);
   }

   // Type 0 is a move, 1 a capture
   public void handleEvent(byte type, Object parameter)
   {
      if (controller.effectsOn)
         try { Manager.playTone(type == 1 ? 76 : 64, 100, 80); }
         catch (MediaException e) {}
   }

   // Loops the track count times, or forever for 0
   public void playMusic(int track, int count)
   {
      if (!controller.musicOn)
         return;
      try
      {
         // The player is built once, from the first track and count asked for; later calls only
         // restart it, whatever track they name. A loop count of -1 loops forever.
         if (player == null)
         {
            player = Manager.createPlayer(getClass().getResourceAsStream("/music" + track + ".mid"), "audio/midi");
            player.setLoopCount(count > 0 ? count : -1);
         }
         player.start();
      }
      catch (Exception e) { e.printStackTrace(); }
   }

   public void stopMusic(int track)
   {
      try
      {
         // The track argument is not used; stop leaves the player prefetched, so the next
         // playMusic restarts the same player.
         if (player != null)
            player.stop();
      }
      catch (MediaException e) {}
   }

   protected void keyPressed(int key)
   {
      // On the menu screen any key opens the menu list.
      if (mode == MenuController.MENU_MODE)
         controller.display.setCurrent(controller.menu);
      else if (mode == MenuController.GAME_MODE && (key == KEY_SOFTKEY1 || key == KEY_SOFTKEY2))
         controller.pauseGame();
      else if (mode == MenuController.GAME_MODE)
      {
         int action = getGameAction(key);
         ChessGame game = controller.game;
         // Each move is bounded, so a key at the edge leaves the cursor where it is.
         if ((action == UP || key == KEY_NUM2) && cursor >= 8)
            cursor -= 8;
         else if ((action == DOWN || key == KEY_NUM8) && cursor < 56)
            cursor += 8;
         else if ((action == LEFT || key == KEY_NUM4) && cursor % 8 > 0)
            cursor--;
         else if ((action == RIGHT || key == KEY_NUM6) && cursor % 8 < 7)
            cursor++;
         else if (action == FIRE || key == KEY_NUM5)
         {
            // Selects one's own piece, or places the selected one where it may go
            if (game.board[cursor] * game.turn > 0 && game.person())
               selected = cursor;
            else if (selected >= 0 && game.place(selected, cursor))
               selected = -1;
         }
         // Repaints after every key in game mode, even when nothing changed.
         repaint();
      }
   }

   public void paint(Graphics g)
   {
      int w = getWidth(), h = getHeight();
      if (mode == MenuController.GAME_MODE)
      {
         byte[] board = controller.game.board;
         g.setColor(0x404040);
         g.fillRect(0, 0, w, h);
         for (int i = 0; i < 64; i++)
         {
            int x = left + i % 8 * cell, y = top + i / 8 * cell;
            // A square with row plus column even is light; pieces stand only on the dark ones.
            g.setColor((i / 8 + i % 8) % 2 == 0 ? 0xF0D9B5 : 0xB58863);
            g.fillRect(x, y, cell, cell);
            if (board[i] != 0)
            {
               // The bottom side is drawn white and the top side black.
               g.setColor(board[i] > 0 ? 0xFFFFFF : 0x000000);
               g.fillArc(x + 2, y + 2, cell - 4, cell - 4, 0, 360);
            }
            // A king wears a gold mark
            if (board[i] * board[i] == 4)
            {
               g.setColor(0xFFD700);
               g.fillArc(x + 6, y + 6, cell - 12, cell - 12, 0, 360);
            }
            // When cursor and selection share a square, the selection's green wins; the border is
            // two pixels thick.
            if (i == cursor || i == selected)
            {
               g.setColor(i == selected ? 0x00C000 : 0x0000FF);
               g.drawRect(x, y, cell - 1, cell - 1);
               g.drawRect(x + 1, y + 1, cell - 3, cell - 3);
            }
         }
         return;
      }
      // The other modes show text, a line for each '\n'
      String text = mode == MenuController.MENU_MODE ? ((AppInfo)midlet).getAppName() + "\n按任意键打开菜单" : message;
      int lineHeight = Font.getDefaultFont().getHeight();
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, w, h);
      g.setColor(0x000000);
      // i runs up to text.length() inclusive, so a trailing '\n' draws an empty last line, and
      // empty text draws one empty line.
      for (int i = 0, y = h / 2 - lineHeight; i <= text.length(); y += lineHeight)
      {
         int j = text.indexOf('\n', i);
         if (j < 0)
            j = text.length();
         g.drawString(text.substring(i, j), w / 2, y, Graphics.TOP | Graphics.HCENTER);
         i = j + 1;
      }
   }
}
