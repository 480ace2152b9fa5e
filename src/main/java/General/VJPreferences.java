/*
 * Reads and writes per-user settings in the Java Preferences node "/proprefs". Each getter reads a
 * short key and supplies a default for when the key is unset. Every write is flushed at once, and
 * a dialog appears if flushing fails.
 */
package General;

import Common.Convert;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class VJPreferences
{
  public static Preferences prefs = Preferences.userRoot().node("/proprefs");

//...................................................................

  public static String GetAccountName()
  {
    return Get("nl", "");
  }

//...................................................................

  public static String GetCompanyID()
  {
    return Get("cid", "");
  }

//...................................................................

  public static String GetUserName()
  {
    return Get("nu", "");
  }

//...................................................................

  public static String GetUserStatus()
  {
    return Get("pus", "u");
  }

//...................................................................

  public static double GetVersion()
  {
    String s = Get("ver", "-1");
    // An unset key gives -1.0; stored text that is not a number throws NumberFormatException.
    return Double.valueOf(s).doubleValue();
  }

//...................................................................

  public static String GetProgramActivated()
  {
    return Get("pa", "no");
  }

//...................................................................

  public static long GetTimeLoginExpires()
  {
    return Convert.StringToLong(Get("tlie", "0"));
  }

//...................................................................

  public static char GetContractType()
  {
    return Convert.StringToChar(Get("tc", "y"), 0);
  }

//...................................................................

  public static String GetProxyHost()
  {
    return Get("proxyAddress", "");
  }

//...................................................................

  public static String GetProxyPort()
  {
    return Get("proxyPort", "");
  }

  //...................................................................

  public static boolean IsProxyConnection()
  {
    // True only for the exact text "proxy"; when the key is unset the default "direct" gives
    // false.
    return Get("connectionType", "direct").equals("proxy");
  }

//...................................................................

  public static void Put(String name, String value)
  {
    // put only changes the node in memory; the flush below writes it to the backing store.
    prefs.put(name, value);
    try
    {
      prefs.flush();
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Cannot flush Preferences");
    }
  }

//...................................................................

  public static void PutInt(String name, int value)
  {
    prefs.putInt(name, value);
    try
    {
      prefs.flush();
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Cannot flush Preferences");
    }

  }

//...................................................................

  public static void PutUserStatus(String userStatus)
  {
    Put("pus", userStatus);
  }

//...................................................................

  public static void PutVersion(double ver)
  {
    // The value is stored as text, for example 2.5 as "2.5", which GetVersion parses back.
    Put("ver", String.valueOf(ver));
  }

//...................................................................


  public static String Get(String name, String def)
  {
    try
    {
      return prefs.get(name, def);
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, e.toString());
    }
    // Reached only when prefs.get throws, after the error is shown in a dialog.
    return null;
  }

//...................................................................

  public static int GetInt(String name, int def)
  {
    // Preferences.getInt returns def when the key is unset or its value is not an integer.
    return prefs.getInt(name, def);
  }

}
