/*
 * Abstract screen that MenuController drives through these hooks, with GameLoader as the
 * implementation. TransitionTask writes mode directly, and message starts empty so a text mode
 * always has something to draw.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The canvas that MenuController drives. Modes: 2 message, 3 game, 4 intro, 5 menu screen.
 */
public abstract class GameCanvas extends FullCanvas
{
   public byte mode;
   public String message = "";

   public abstract void setMode(byte mode);
   public abstract void prepare();
   public abstract void startIntro();
   public abstract void update();
   public abstract void animate();
   public abstract void pause();
   public abstract void handleEvent(byte type, Object parameter);
   public abstract void handleCommand(Command c, Displayable d);
   public abstract void playMusic(int track, int count);
   public abstract void stopMusic(int track);
}
