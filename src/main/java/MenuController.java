/*
 * Drives the menu, settings and game-start flow around a shared game canvas, and persists the
 * sound and difficulty choices. initialize must run first: it stores the collaborators, reads or
 * recreates the two-record settings store, builds the forms, and schedules updateTask every step
 * milliseconds. tick then shows the intro, switches to the main menu at 1500 ms, and afterwards
 * forwards updates to the canvas in game mode. commandAction routes the commands from the menu
 * list and the forms, comparing canvas.mode against the mode constants.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MenuController implements MenuListener, CommandListener
{
   /**
    * These values are stored in canvas.mode; showMessage also uses mode 2 for the message screen.
    */
   static final byte GAME_MODE = 3;
   private static final byte INTRO_MODE = 4;
   static final byte MENU_MODE = 5;
 
   public MIDlet midlet;
   public Display display;
   public ChessGame game;
   public GameCanvas canvas;

   public Timer timer;
   public UpdateTask updateTask;
   public TransitionTask transition;
   public boolean threadStarted;
   public Thread thread;
   public long elapsed = 0;
   public int step;

   public List menu;
   public String menuItems[] =
   {
      "开始单人游戏", "开始双人游戏", "难度",
      "设置", "自动演示", "帮助", "关于", "退出" };
   public boolean menuShown = false;

   public Form settingsForm;
   public Form difficultyForm;
   public Form aboutForm;
   public Form helpForm;
   public ChoiceGroup soundOptions;
   public ChoiceGroup difficultyOptions;
   public boolean musicOn = true;
   public boolean effectsOn = true;
   public boolean tipsOn = true;

   public Command backCommand = new Command("返回", Command.BACK, 1);
   public Command okCommand = new Command("确定", Command.BACK, 1);
   public Command applyCommand = new Command("确定", Command.BACK, 1);

   public GameLoop engine;

   public void initialize(MIDlet midlet, GameLoop engine, ChessGame game, GameCanvas gameCanvas, int step)
   {
      this.midlet = midlet;
      this.engine = engine;
      this.game = game;
      canvas = gameCanvas;
      this.step = step;

      display = Display.getDisplay(midlet);
      timer = new Timer();
      updateTask = new UpdateTask(this);

      // Read settings from the persistent storage
      try
      {
         // The store holds two records: record 1 is a bit mask (1 music, 2 effects, 4 tips) and
         // record 2 is the difficulty index.
         RecordStore rs = RecordStore.openRecordStore("settings", true);
         // Any other record count rebuilds the store from scratch. A fresh store numbers its first
         // records 1 and 2, which the later setRecord calls rely on.
         if (rs.getNumRecords() != 2)
         {
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("settings");
            rs = RecordStore.openRecordStore("settings", true);
            
            byte b[] = new byte[1];
            // 0x07 turns all three flags on and 0x01 selects the middle difficulty. This branch
            // leaves the fields and the engine's difficulty as they already are.
            b[0] = 0x07;
            rs.addRecord(b, 0, 1);
            b[0] = 0x01;
            rs.addRecord(b, 0, 1);
         }
         else
         {
            byte[] b = rs.getRecord(1);
            musicOn = (b[0] & 1) == 1;
            effectsOn = (b[0] & 2) == 2;
            tipsOn = (b[0] & 4) == 4;
            engine.setDifficulty(rs.getRecord(2)[0]);
         }
         rs.closeRecordStore();
      }
      catch (Exception e) { e.printStackTrace(); }

      String midletName = ((AppInfo)midlet).getAppName();
      String version = ((AppInfo)midlet).getVersion();
      aboutForm = new Form("关于");
      aboutForm.append(midletName + "\n" + version + "\n" + midletName + " 是Examplesoft公司产品。想得到更多信息，问题或反馈请email至support@examplesoft.example。版权所有Examplesoft，2002。保留所有权利。游戏汉化：张三(QQ10000000)");
      aboutForm.addCommand(backCommand);
      aboutForm.setCommandListener(this);

      helpForm = new Form("帮助");
      helpForm.append(((AppInfo)midlet).getRules());
      helpForm.addCommand(backCommand);
      helpForm.setCommandListener(this);

      difficultyForm = new Form("设置");
      String difficultyText[] = { "容易", "中等", "困难" };
      difficultyOptions = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE, difficultyText, null);
      // The engine's difficulty indexes the three choices, so it has to lie between 0 and 2.
      difficultyOptions.setSelectedIndex(engine.getDifficulty(), true);
      difficultyForm.append(difficultyOptions);
      difficultyForm.addCommand(okCommand);
      difficultyForm.setCommandListener(this);

      settingsForm = new Form("设置");
      String settingStr[] = { "音乐", "音效" };
      soundOptions = new ChoiceGroup("", ChoiceGroup.MULTIPLE, settingStr, null);
      soundOptions.setSelectedIndex(0, musicOn);
      soundOptions.setSelectedIndex(1, effectsOn);
      settingsForm.append(soundOptions);
      settingsForm.addCommand(applyCommand);
      settingsForm.setCommandListener(this);

      // The canvas is prepared before the timer starts, since the first tick already switches the
      // canvas to intro mode.
      gameCanvas.prepare();

      timer.schedule(updateTask, 0, 50);
   }

   public void showMenu(String[] items)
   {
      // The list is only built here; it becomes the current screen when the difficulty or settings
      // form is confirmed.
      menu = new List("菜单", List.IMPLICIT, items, null);
      menu.addCommand(backCommand);
      menu.setCommandListener(this);
      menuShown = true;
   }

   public void setPhase(Thread thread, byte phase) throws GameException
   {
      // Phase 1 resumes the engine and records the thread, phase 2 starts the canvas animation,
      // and other values do nothing.
      if (phase == 1)
      {
         engine.setPaused(false);
         this.thread = thread;
         threadStarted = false;
      }
      else if (phase == 2)
         canvas.animate();
   }

   public void pauseGame()
   {
      canvas.pause();
   }

   public void showGameCanvas()
   {
      canvas.setMode(GAME_MODE);
      display.setCurrent(canvas);
      canvas.repaint();
   }

   public void showMessage(String message, byte duration)
   {
      canvas.message = message;
      transition = new TransitionTask();
      // The current screen and canvas mode are handed to the transition before mode 2 overwrites
      // the mode.
      transition.init(this, canvas, display.getCurrent(), canvas.mode);
      canvas.mode = 2;
      display.setCurrent(canvas);
      canvas.repaint();
      // duration is in seconds, so 3 schedules the transition after 3000 ms; a negative value
      // schedules nothing.
      if (duration >= 0)
         timer.schedule(transition, duration * 1000);
   }

   public void sendEvent(byte type, Object parameter)
   {
      canvas.handleEvent(type, parameter);
   }

   // 1: intro screen, 2: main menu
   public void switchMode(byte mode)
   {
      // Mode 1 shows the intro. Mode 2 rebuilds the menu list and starts music track 0. In both
      // cases the canvas, not the list, is made current.
      if (mode == 1)
         canvas.setMode(INTRO_MODE);
      else if (mode == 2)
      {
         canvas.setMode(MENU_MODE);
         showMenu(menuItems);
         canvas.playMusic(0, 0);
      }
      canvas.repaint();
      display.setCurrent(canvas);
   }

   public void commandAction(Command c, Displayable d)
   {
      try
      {
         // In game mode the canvas sees the command first, and the checks below still run
         // afterwards.
         if (canvas.mode == GAME_MODE)
            canvas.handleCommand(c, d);
         if (c == backCommand)
            display.setCurrent(canvas);
         else if (c == okCommand)
         {
            // The difficulty is saved only when the choice changed. A storage failure is ignored
            // and leaves the new difficulty in effect for this session only.
            if (difficultyOptions.getSelectedIndex() != engine.getDifficulty())
            {
               engine.setDifficulty(difficultyOptions.getSelectedIndex());
               // 保存难度挡位
               try
               {
                  RecordStore rs = RecordStore.openRecordStore("settings", true);

                  try { rs.setRecord(2, new byte[] { (byte) engine.getDifficulty() }, 0, 1); }
                  finally { rs.closeRecordStore(); }
               }
               catch (Exception e) {}
            }
            display.setCurrent(menu);
         }
         else if (c == applyCommand)
         {
            // Record 1 is rewritten with all three flags so the tips bit is kept. Music is started
            // or stopped only after a successful save, because a storage failure skips the rest of
            // the block.
            if (soundOptions.isSelected(0) != musicOn || soundOptions.isSelected(1) != effectsOn)
            {
               musicOn = soundOptions.isSelected(0);
               effectsOn = soundOptions.isSelected(1);
               // 保存选项
               try
               {
                  RecordStore rs = RecordStore.openRecordStore("settings", true);

                  byte[] data = { 0 };
                  if (musicOn) data[0] |= 1;
                  if (effectsOn) data[0] |= 2;
                  if (tipsOn) data[0] |= 4;
                  try { rs.setRecord(1, data, 0, 1); }
                  finally { rs.closeRecordStore(); }
   
                  if (!musicOn) // 停止当前播放的音乐
                     canvas.stopMusic(0);
                  else // 开始放音乐
                     canvas.playMusic(0, 0);
               }
               catch (Exception e) {}
            }
            display.setCurrent(menu);
         }
         else if (c == List.SELECT_COMMAND && d == menu)
         {
            // Items are matched by their text, so these strings must stay equal to menuItems. The
            // start codes are 2 for one player, 3 for two players and 1 for the demo.
            String selectedString = menu.getString(menu.getSelectedIndex());
            if (selectedString.equals("开始单人游戏"))
               game.start((byte)2);
            else if (selectedString.equals("开始双人游戏"))
               game.start((byte)3);
            else if (selectedString.equals("难度"))
               display.setCurrent(difficultyForm);
            else if (selectedString.equals("设置"))
               display.setCurrent(settingsForm);
            else if (selectedString.equals("自动演示"))
               game.start((byte)1);
            else if (selectedString.equals("关于"))
               display.setCurrent(aboutForm);
            else if (selectedString.equals("帮助"))
               display.setCurrent(helpForm);
            else if (selectedString.equals("退出"))
            {
               // From the main menu this exits the app. During a game it asks the engine to stop,
               // wakes any thread waiting on the engine's monitor, and returns to the main menu.
               if (canvas.mode == MENU_MODE)
                  ((AppInfo)midlet).exit();
               else
               {
                  engine.stopRequested = true;
                  synchronized(engine) { engine.notifyAll(); } // unblock
                  switchMode((byte)2);
               }
            }
         }
      }
      catch (java.lang.Exception e)
      {
         // Any exception is shown in an alert that stays until dismissed, after which the display
         // returns to the canvas.
         Alert alert = new Alert("Exception occured", e.toString(), null, AlertType.ERROR);
         alert.setTimeout(Alert.FOREVER);
         Display.getDisplay(midlet).setCurrent(alert, canvas);
      }
   }

   // Intro at start, main menu once 1500 ms have elapsed
   public void tick()
   {
      try
      {
         // With step 50 the intro shows on the first tick and the menu on the 31st, when elapsed
         // reaches 1500. The menu appears only if elapsed lands exactly on 1500, as it does for
         // any step that divides 1500.
         if (elapsed == 0)
         {
            switchMode((byte)1);
            canvas.startIntro();
         }
         else if (elapsed == 1500)
            switchMode((byte)2);
         else if (canvas.mode == GAME_MODE)
            canvas.update();
         // An exception in a branch skips this increment, so the same branch runs again on the
         // next tick.
         elapsed += step;
      }
      catch (Exception e) {}
   }
}
