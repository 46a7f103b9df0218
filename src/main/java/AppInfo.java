/**
 * What the menus ask of the MIDlet: its name, version and rules, and the way to quit.
 */
public interface AppInfo
{
   String getAppName();
   String getVersion();
   String getRules();
   void exit();
}
