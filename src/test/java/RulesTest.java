/*
 * Checks ChessGame's static moves and play on boards built by hand, with no thread or screen
 * involved. Expected lists are sorted move codes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules that ChessMidlet.getRules() states. Squares run row by row from the top; 1 is a bottom
 * man, 2 its king, -1 and -2 the top side's; a move is from * 64 + to.
 */
public class RulesTest
{
   static byte[] board(int... squareAndPiece)
   {
      byte[] b = new byte[64];
      // Arguments come in square and piece pairs; an odd count throws once i + 1 runs past the
      // end.
      for (int i = 0; i < squareAndPiece.length; i += 2)
         b[squareAndPiece[i]] = (byte) squareAndPiece[i + 1];
      return b;
   }

   static int[] moves(byte[] b, int side)
   {
      int[] list = new int[48];
      // Only the filled part of the list is kept, and it is sorted, so the tests do not depend on
      // the order moves are generated in.
      int[] found = Arrays.copyOf(list, ChessGame.moves(b, side, list));
      Arrays.sort(found);
      return found;
   }

   @Test
   public void menMoveOneSquareDiagonallyForwardOntoEmptySquares()
   {
      // 35 is row 4, column 3, so its man reaches 26 and 28; 42 reaches only 33, because 35 holds
      // its own side's man.
      assertArrayEquals(new int[] { 35 * 64 + 26, 35 * 64 + 28, 42 * 64 + 33 }, moves(board(42, 1, 35, 1), 1));
      assertArrayEquals(new int[] { 10 * 64 + 17, 10 * 64 + 19 }, moves(board(10, -1), -1));
   }

   @Test
   public void captureJumpsOntoTheEmptySquareBehindAndRemovesThePiece()
   {
      byte[] b = board(42, 1, 35, -1);
      assertArrayEquals(new int[] { 42 * 64 + 28, 42 * 64 + 33 }, moves(b, 1));
      ChessGame.play(b, 42 * 64 + 28);
      assertArrayEquals(board(28, 1), b);
      // With 28 occupied the jump has nowhere to land, which leaves only the step to 33.
      assertArrayEquals(new int[] { 42 * 64 + 33 }, moves(board(42, 1, 35, -1, 28, -1), 1));
   }

   @Test
   public void manOnTheFarRowIsCrownedAndTheKingMovesAndCapturesBack()
   {
      byte[] b = board(9, 1, 49, -1);
      ChessGame.play(b, 9 * 64 + 0);
      ChessGame.play(b, 49 * 64 + 56);
      assertArrayEquals(board(0, 2, 56, -2), b);
      // Each king has only one square inside the board: 0 goes back down to 9, and 56 goes up to
      // 49.
      assertArrayEquals(new int[] { 0 * 64 + 9 }, moves(b, 1));
      assertArrayEquals(new int[] { 56 * 64 + 49 }, moves(b, -1));
      // The king on 19 steps up to 10 and 12, jumps over 26 to 33, and cannot jump 28 because 37
      // is taken.
      assertArrayEquals(new int[] { 19 * 64 + 10, 19 * 64 + 12, 19 * 64 + 33 }, moves(board(19, 2, 26, -1, 28, -1, 37, -1), 1));
   }

   @Test
   public void sideWithNoPieceOrNoMoveHasNoMoves()
   {
      assertEquals(0, moves(board(42, 1), -1).length);
      // The man on 8 faces square 1, held by a top piece, and the square beyond is off the board,
      // as is its other direction.
      assertEquals(0, moves(board(8, 1, 1, -1), 1).length);
   }
}
