/*
 * The tests share one running MIDlet, so their order matters. The first checks the screens
 * recorded at startup. The middle ones work through the menu list, its forms and the settings
 * record store. The last one quits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menus, in name order so that quitting comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Emulator
{
   static RecordStore settings() throws Exception
   {
      // With createIfNecessary false, openRecordStore throws if the store was never written, which
      // fails the test.
      return RecordStore.openRecordStore("settings", false);
   }

   @Test
   public void aLoadingIntroThenMenuScreenWhoseKeyOpensTheList() throws Exception
   {
      // Startup must pass once each from the loading canvas to the intro, mode 4, and then to the
      // menu screen, mode 5.
      assertEquals("loading mode4 mode5 ", seen);
      // Any key on the menu screen opens the list; 5 is just one choice.
      canvas().keyPressed(Canvas.KEY_NUM5);
      shows(controller().menu);
      assertEquals(8, controller().menu.size());
      controller().commandAction(controller().backCommand, controller().menu);
      shows(canvas());
      // A resume from pause keeps the screen and the game
      ChessGame game = midlet.game;
      // Calling pauseApp and startApp directly imitates the platform; the sleep leaves time for
      // any screen change before the checks.
      MIDletBridge.getMIDletAccess(midlet).pauseApp();
      MIDletBridge.getMIDletAccess(midlet).startApp();
      Thread.sleep(1500);
      assertSame(game, midlet.game);
      assertSame(canvas(), current());
   }

   @Test
   public void bHelpAndAboutAndBack() throws Exception
   {
      MenuController c = controller();
      choose("帮助");
      shows(c.helpForm);
      c.commandAction(c.backCommand, c.helpForm);
      shows(canvas());
      choose("关于");
      shows(c.aboutForm);
      c.commandAction(c.backCommand, c.aboutForm);
      shows(canvas());
   }

   @Test
   public void cDifficultyIsKeptAcrossRestart() throws Exception
   {
      MenuController c = controller();
      choose("难度");
      shows(c.difficultyForm);
      c.difficultyOptions.setSelectedIndex(2, true);
      c.commandAction(c.okCommand, c.difficultyForm);
      shows(c.menu);
      // Record 2 holds the chosen index in its first byte.
      assertEquals(2, settings().getRecord(2)[0]);
      // A new start builds the game again from the store
      new LoadingCanvas(midlet);
      // The wait ends only when controller() gives a controller other than c, with its difficulty
      // list built.
      await(() -> controller() != c && controller().difficultyOptions != null);
      assertEquals(2, controller().difficultyOptions.getSelectedIndex());
   }

   @Test
   public void dMusicSettingStopsAndStartsTheMusic() throws Exception
   {
      // The music player is created on the first playMusic, so this waits until it exists before
      // its state is checked.
      await(() -> canvas().player != null);
      MenuController c = controller();
      choose("设置");
      shows(c.settingsForm);
      c.soundOptions.setSelectedIndex(0, false);
      c.commandAction(c.applyCommand, c.settingsForm);
      // In MMAPI, stopping a started player leaves it PREFETCHED, which shows the music stopped
      // without the player being closed.
      assertEquals(Player.PREFETCHED, canvas().player.getState());
      assertEquals(6, settings().getRecord(1)[0]);
      c.soundOptions.setSelectedIndex(0, true);
      c.commandAction(c.applyCommand, c.settingsForm);
      assertEquals(Player.STARTED, canvas().player.getState());
      // Nothing changed, nothing written
      int version = settings().getVersion();
      c.commandAction(c.applyCommand, c.settingsForm);
      assertEquals(version, settings().getVersion());
   }

   @Test
   public void eQuitOnTheMenuScreenEndsTheMidlet() throws Exception
   {
      choose("退出");
      // The emulator's current MIDlet changes once this one has ended.
      await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
   }
}
