/**
 * The engine of one run of the MIDlet.
 */
public class GameSession extends GameLoop
{
}
