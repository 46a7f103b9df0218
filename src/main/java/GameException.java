/**
 * A failure in the game's flow.
 */
public class GameException extends Exception
{
}
