/*
 * Each test starts a game from the menu list and waits until the controller's game thread is
 * alive. It then calls the canvas's keyPressed directly and polls the shared board and turn, since
 * moves are played on the game thread. Expected squares follow the cursor traces given beside the
 * key sequences.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Games started from the menu list and played with the canvas's keys.
 */
public class GameTest extends Emulator
{
   /**
    * These are the codes of the digit keys '2', '4', '5', '6' and '8', which the canvas reads as
    * up, left, fire, right and down; -6 is the stub's KEY_SOFTKEY1.
    */
   static final int UP = 50, LEFT = 52, SELECT = 53, RIGHT = 54, DOWN = 56, SOFT = -6;

   static ChessGame startGame(String item) throws Exception
   {
      choose(item);
      shows(canvas());
      await(() -> controller().threadStarted && controller().thread.isAlive());
      return midlet.game;
   }

   // Keys from the bottom left square
   static void press(int... keys)
   {
      // Seven downs and seven lefts reach square 56 from anywhere, since the cursor stops at the
      // edges.
      for (int i = 0; i < 7; i++)
         canvas().keyPressed(DOWN);
      for (int i = 0; i < 7; i++)
         canvas().keyPressed(LEFT);
      for (int key : keys)
         canvas().keyPressed(key);
   }

   // Whether the demo makes a move within a second
   static boolean demoMoves(ChessGame game) throws Exception
   {
      byte[] before = game.board.clone();
      // Polls 20 times 50 ms, one second, for any change to the board.
      for (int i = 0; i < 20 && Arrays.equals(before, game.board); i++)
         Thread.sleep(50);
      return !Arrays.equals(before, game.board);
   }

   @Test
   public void singlePlayerMoveIsAnsweredAndAWrongSquareChangesNothing() throws Exception
   {
      ChessGame game = startGame("开始单人游戏");
      byte[] start = game.board.clone();
      // The man at 40 tries the square straight above it, then goes to 33
      press(UP, UP, SELECT, UP, SELECT);
      // Trace: up twice from 56 reaches 40, which is selected; up again reaches 32, a light
      // square, so place fails and the board must be unchanged.
      assertArrayEquals(start, game.board);
      canvas().keyPressed(RIGHT);
      canvas().keyPressed(SELECT);
      // The turn is back with the person and the top rows differ, so the computer has answered.
      await(() -> game.turn == 1 && game.board[33] == 1 && game.board[40] == 0
         && !Arrays.equals(Arrays.copyOf(start, 24), Arrays.copyOf(game.board, 24)));
   }

   @Test
   public void twoPlayersMoveBothSidesFromTheKeys() throws Exception
   {
      ChessGame game = startGame("开始双人游戏");
      // Cursor: 56, 48, then 40, which is selected; then 32, and right to 33, where the move is
      // placed.
      press(UP, UP, SELECT, UP, RIGHT, SELECT);
      await(() -> game.board[33] == 1 && game.turn == -1);
      // The top side's man at 17 to 26
      press(UP, UP, UP, UP, UP, RIGHT, SELECT, DOWN, RIGHT, SELECT);
      await(() -> game.board[26] == -1 && game.turn == 1);
   }

   @Test
   public void demoPlaysItselfUntilQuitThenANewGameStarts() throws Exception
   {
      ChessGame game = startGame("自动演示");
      // Three moves in a row with no input show that the demo plays both sides.
      assertTrue(demoMoves(game) && demoMoves(game) && demoMoves(game));
      canvas().keyPressed(SOFT);
      choose("退出");
      // 退出 during a game must bring the canvas back to the menu screen and end the game thread.
      await(() -> canvas().mode == MenuController.MENU_MODE && !game.thread.isAlive());
      startGame("开始双人游戏");
   }

   @Test
   public void softKeyPausesAndBackResumes() throws Exception
   {
      ChessGame game = startGame("自动演示");
      canvas().keyPressed(SOFT);
      shows(controller().menu);
      // The thread checks paused only before a move, so a move already being computed may still
      // land; this first wait absorbs it, and the second must see none.
      demoMoves(game);
      assertFalse(demoMoves(game));
      controller().commandAction(controller().backCommand, controller().menu);
      shows(canvas());
      assertTrue(demoMoves(game));
   }

   @Test
   public void hardSeesWhatEasyMisses() throws Exception
   {
      // After the person's man goes from 37 to 28, taking it costs the top side its last man
      for (int difficulty = 0; difficulty <= 2; difficulty += 2)
      {
         ChessGame game = startGame("开始单人游戏");
         // Difficulty 0 searches one ply; difficulty 2 searches five.
         controller().engine.setDifficulty(difficulty);
         // The board is replaced while the thread waits for the person's move, so place checks
         // against the new board.
         System.arraycopy(RulesTest.board(21, -1, 37, 1, 42, 1), 0, game.board, 0, 64);
         game.place(37, 28);
         await(() -> game.turn == 1 && game.board[21] == 0);
         // Easy compares material after one ply: 0 after taking, against -1 after stepping to 30,
         // so it jumps from 21 to 35. Hard sees the man on 42 then jump over 35 to 28, which
         // leaves the top side no move, so it steps to 30 and 35 stays empty.
         assertEquals(difficulty == 0 ? -1 : 0, game.board[35]);
      }
   }

   @Test
   public void wonGameShowsItsMessageThenTheMenuScreen() throws Exception
   {
      ChessGame game = startGame("开始单人游戏");
      System.arraycopy(RulesTest.board(42, 1, 35, -1), 0, game.board, 0, 64);
      // The jump over 35 leaves the top side nothing, so run ends the game and shows the bottom
      // side's message.
      game.place(42, 28);
      await(() -> canvas().mode == 2 && canvas().message.equals("白方胜!"));
      await(() -> canvas().mode == MenuController.MENU_MODE);
   }
}
