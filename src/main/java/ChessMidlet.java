import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ChessMidlet extends MIDlet implements AppInfo
{
   public ChessGame game;
   public String getAppName() { return "西洋跳棋"; }
   public String getVersion() { return "版本:1.0.1"; }
   public String getRules()
   {
      return "尽量吃光对手所有的棋子。"
         + "棋子只能在你相邻斜方向为空的方格上移动。"
         + "如果对方有棋子在你斜方向相邻方格上，你就可以吃掉它，并直接跳过它，将棋子放到它后面的方格上。"
         + "当有一棋子到达对方的底线时，它将变成王，并能向反方向运动与吃掉相反方向的对方棋子。\n"
         + "用方向键或数字键2, 4, 6, 8来移动棋子，按数字键5来选择与放置棋子。";
   }

   public void destroyApp(boolean unconditional) {}
   public void pauseApp() {}

   /**
    * Runs on every start and every resume from pause. Only the first start, when nothing is shown
    * yet, shows the loading screen and builds the game; a resume keeps the screen it left.
    */
   public void startApp()
   {
      try
      {
         if (Display.getDisplay(this).getCurrent() == null)
            Display.getDisplay(this).setCurrent(new LoadingCanvas(this));
      }
      catch (Exception e) { e.printStackTrace(); }
   }

   /**
    * Drops the game reference before telling the platform the MIDlet is finished.
    */
   public void exit()
   {
      game = null;
      destroyApp(false);
      notifyDestroyed();
   }
}
