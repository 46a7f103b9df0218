/*
 * Test base that boots the MIDlet headless with an in-memory record store, then polls every 10 ms.
 * It records each new screen state until the menu screen shows and the controller's elapsed passes
 * 1500. Subclasses share the static midlet and reach the controller through the game's listener.
 * They drive the UI by calling commandAction and keyPressed directly, and wait on conditions with
 * await.
 */
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts ChessMidlet in MicroEmulator once in this JVM, noting the screens it shows until the
 * menu screen is ready.
 */
public abstract class Emulator
{
   static ChessMidlet midlet;
   static String seen = "";

   @BeforeClass
   public static void startMidlet() throws Exception
   {
      Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ChessMidlet" });
      // On the first passes seen is empty, so the check stops before controller(), which needs the
      // MIDlet; elapsed is read only once mode 5 has been seen.
      while (!seen.endsWith("mode5 ") || controller().elapsed <= 1500)
      {
         midlet = (ChessMidlet) MIDletBridge.getCurrentMIDlet();
         Displayable d = midlet == null ? null : current();
         // A state is added only when it differs from the last one, so seen lists transitions such
         // as "loading mode4 mode5 ". Other screens add nothing.
         String state = d instanceof LoadingCanvas ? "loading " : d instanceof GameCanvas ? "mode" + ((GameCanvas) d).mode + " " : "";
         if (!seen.endsWith(state))
            seen += state;
         Thread.sleep(10);
      }
   }

   static MenuController controller()
   {
      return (MenuController) midlet.game.listener;
   }

   static GameLoader canvas()
   {
      return (GameLoader) controller().canvas;
   }

   static Displayable current()
   {
      return Display.getDisplay(midlet).getCurrent();
   }

   static void choose(String item)
   {
      // An item missing from the list leaves the selection as it was, and the command is still
      // sent.
      List menu = controller().menu;
      for (int i = 0; i < menu.size(); i++)
         if (menu.getString(i).equals(item))
            menu.setSelectedIndex(i, true);
      controller().commandAction(List.SELECT_COMMAND, menu);
   }

   static void shows(Displayable d) throws InterruptedException
   {
      await(() -> current() == d);
   }

   static void await(BooleanSupplier condition) throws InterruptedException
   {
      // Polls at most 300 times, 50 ms apart (about 15 seconds), then asserts the condition once
      // more.
      for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
         Thread.sleep(50);
      assertTrue(condition.getAsBoolean());
   }
}
