/*
 * Client-side link to a remote server: it checks that the server is reachable, sends SQL text
 * through Utilities.DoIt for reads (Query) and writes (Amend), and reports log lines and errors
 * over HTTP. The log and error senders encrypt the text with Cryptic and send it through
 * Constants.proxy. If Global.logServerAvailable is false, or the send does not end with a 200
 * reply, the text is written to a file under Logs instead, and UploadLogs later replays those
 * files through Log. The ExceptionError overloads show an error through LMessage and then pass a
 * description, a short stack trace and a table-cell location to LogError. The senders share the
 * static url base and the static huc connection.
 */
package General;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import Tables.EWSTable;

import cryptic.Cryptic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.sql.DriverManager;
import java.util.ArrayList;

import lwst.LTable;

import mysqlresult.mysqlResult;

public class VJClient
{
  /**
   * Base address that the "/Log" and "/Errors" paths are appended to by the senders.
   */
  static String url;
  /**
   * Connection shared by every sender; each one opens it, disconnects it on success and sets it
   * back to null.
   */
  static HttpURLConnection huc;
  boolean here;
  static Proxy proxy;
  ObjectInputStream ois;
  ObjectOutputStream oos;
  int statusCode;
  static int accessCount = 0;

//..........................................................................
  public static void Init()
  {
    try
    {
      // Registers the MySQL JDBC driver by class name and sets the login timeout; any failure is
      // only reported, so startup continues.
      Class.forName("com.mysql.jdbc.Driver").newInstance();
      DriverManager.setLoginTimeout(Constants.timeOut);
    }
    catch (Exception e)
    {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
  }

  public static void DoTesting()
  {

  }

//..........................................................................

  /** Keeps a message that could not be sent in a file of its own in Logs, for UploadLog. */
  public static void SaveLog(String tabName, String message) {
    try {
      File folder = new File("Logs");
      folder.mkdirs();
      // The file name is the tab name plus a nanosecond stamp, for example "errors.123456789", so
      // repeated failures for one tab land in separate files.
      try (java.io.FileWriter w = new java.io.FileWriter(new File(folder, tabName + "." + System.nanoTime()))) {
        // Newlines become spaces so that UploadLog, which reads just one line, gets the whole
        // message back.
        w.write(message.replace('\n', ' ') + "\n");
      }
    } catch (Exception e) {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
  }

  /** Sends the messages kept in Logs, when the log server answers. */
  public static void UploadLogs() {
    File[] kept = new File("Logs").listFiles();
    // Nothing is replayed while the log server is flagged unavailable, so the files stay in place
    // until a later call.
    if (kept != null && Global.logServerAvailable) for (File f : kept) UploadLog(f);
  }

  //................................................................................

  public static void UploadLog(File file)
  {
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(file));
      String message = br.readLine();
      br.close();
      // The saved text is resent under "savedlog" with the file name in front, for example
      // "general.123::text", so the original tab and time stay visible.
      Log("savedlog", String.format("%s::%s", file.getName(), message));
    }
    catch (Exception e)
    {
    }
    finally
    {
      // The file is deleted even when resending fails; in that case Log has already written the
      // message to a new file.
      file.delete();
    }
  }

//...............................................................

  public static boolean ServerIsAvailable()
  {
    // Besides answering, this switches the server icon on Global.serverLabel to match the result.
    if (dbServerIsAvailable())
    {
      Global.serverLabel.setIcon(Global.remoteServer);
      return true;
    }
    else
    {
      Global.serverLabel.setIcon(Global.noremoteServer);
      return false;
    }
  }

//...............................................................

  public static boolean dbServerIsAvailable()
  {
    try
    {
      URL url = new URL(Utilities.call(0));
      HttpURLConnection cnx = (HttpURLConnection) url.openConnection(Constants.proxy);
      cnx.setConnectTimeout(Global.connectTimeOut);
      cnx.setReadTimeout(Global.readTimeOut);
      try
      {
        // Opening the stream within the connect and read timeouts counts as available; any
        // exception, including an HTTP error status, gives false.
        InputStream is = cnx.getInputStream();
        is.close();
        return true;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }
  }

//........................................................................

  public static void Log(String message)
  {
    // Empty user and company fields give the text "\t\tmessage" under the "general" tab.
    Log("", "", message);
  }

//..........................................................................

  public static void Log(String tabName, String message)
  {
    if (Global.logServerAvailable)
    {
      // Starting at -1 means that any exception before the reply arrives also leaves a non-200
      // code, so the finally block saves the message.
      int responseCode = -1;

      try
      {
        huc = (HttpURLConnection) new URL(url + "/Log").openConnection(Constants.proxy);
        huc.setConnectTimeout(Global.connectTimeOut);
        huc.setReadTimeout(Global.readTimeOut);
        huc.setDoOutput(true);
        huc.addRequestProperty("theTab", tabName);
        huc.addRequestProperty("theQuery", "");
        // The encrypted message goes in the request body as one writeUTF value, with the tab name
        // in a header.
        ObjectOutputStream oos = new ObjectOutputStream(huc.getOutputStream());
        oos.writeUTF(Cryptic.Encrypt(message));
        oos.close();
        oos = null;
        // Reading the response code is what completes the request.
        responseCode = huc.getResponseCode();

        if (huc != null)
        {
          huc.disconnect();
          huc = null;
        }
      }
      catch (Exception ex)
      {
        LMessage.ExceptionError(ex, Constants.debugMode);
      }
      finally
      {
        if (responseCode != 200)
        {
          SaveLog(tabName, message);
        }

      }

    }
    else
    {
      SaveLog(tabName, message);
    }
  }

//.........................................................................................
  public static void Log(String user, String cpyName, String msg)
  {
    // The three fields are joined with tabs, for example "ann\tAcme\tstarted".
    String message = String.format("%s\t%s\t%s", user, cpyName, msg);
    boolean success = false;
    if (Global.logServerAvailable)
    {
      try
      {
        huc = (HttpURLConnection) new URL(url + "/Log").openConnection(Constants.proxy);
        huc.setConnectTimeout(Global.connectTimeOut);
        huc.setReadTimeout(Global.readTimeOut);
        // Unlike Log(tabName, message), this sends the encrypted message in a request header and
        // writes no body.
        huc.addRequestProperty("theQuery", Cryptic.Encrypt(message));
        huc.addRequestProperty("theTab", "general");
        // Asking for the response code sends the request; only 200 marks success, and anything
        // else makes the finally block save the message.
        int responseCode = huc.getResponseCode();
        if (responseCode == 200)
        {
          success = true;
        }

        if (huc != null)
        {
          huc.disconnect();
          huc = null;
        }
      }
      catch (Exception e)
      {
        LMessage.ExceptionError(e, Constants.debugMode);
      }
      finally
      {
        if (!success)
        {
          SaveLog("general", message);
        }

      }

    }
    else
    {
      SaveLog("general", message);
    }
  }

//.........................................................................................

  public static void SendError(String errorlist)
  {
    // errorlist must hold at least six "::"-separated fields, or indexing parms throws
    // ArrayIndexOutOfBoundsException.
    String[] parms = errorlist.split("::");
    // An existing row with the same key gets today's date, the current version (four decimals) and
    // the fields 3 to 5 again; the result of Amend is not checked.
    Amend(String.format(
      "INSERT into errors VALUES('%s','%s','%s','%.4f','%s','%s','%s','%s','%s','%s') ON DUPLICATE KEY UPDATE date='%s', version='%.4f', worksheet='%s', row='%s', col='%s'",
      Utilities.FormattedDate("yyyy-MM-dd"), EscapeSql(Global.accountName), EscapeSql(Global.userName), Convert.StringToDouble(Constants.VJVersion),
      EscapeSql(parms[0]), EscapeSql(parms[1]), EscapeSql(parms[2]), EscapeSql(parms[3]), EscapeSql(parms[4]), EscapeSql(parms[5]), Utilities.FormattedDate("yyyy-MM-dd"),
      Convert.StringToDouble(Constants.VJVersion), EscapeSql(parms[3]), EscapeSql(parms[4]), EscapeSql(parms[5])
      ));
  }

  // doubles quotes and backslashes so a value can sit inside an SQL string literal
  static String EscapeSql(String s)
  {
    if (s == null)
    {
      return null;
    }
    // For example "O'Brien" becomes "O''Brien" and "a\b" becomes "a\\b".
    return s.replace("\\", "\\\\").replace("'", "''");
  }

//...................................................................
  public static void LogError(String desc, Exception e, String location)
  {
    // The message starts as account, user and description, each followed by a tab.
    String message = String.format("%s\t%s\t%s\t", Global.accountName, Global.userName, desc);
    boolean success = false;
    if (Global.logServerAvailable)
    {
      if (e != null)
      {
        StringBuffer buff = new StringBuffer(message);
        StackTraceElement[] st = e.getStackTrace();
        buff.append(Constants.VJVersion);
        buff.append("::");
        // At most five frames are kept, joined by "<="; two frames give, for example,
        // "A.f:10<=B.g:20".
        for (int ct = 0; ct < Math.min(5, st.length); ct++)
        {
          buff.append(st[ct].getClassName());
          buff.append(".");
          buff.append(st[ct].getMethodName());
          buff.append(":");
          buff.append(st[ct].getLineNumber());
          if (ct != (Math.min(5, st.length) - 1))
          {
            buff.append("<=");
          }

        }
        buff.append("\t");
        buff.append(location);
        message = buff.toString();
      }
      else
      {
        // Without an exception, the location argument is not added to the message.
        message += " ";
      }

      try
      {
        // Errors are posted to "/Errors" with a body, in the same way as Log(tabName, message).
        huc = (HttpURLConnection) new URL(url + "/Errors").openConnection(Constants.proxy);
        huc.setConnectTimeout(Global.connectTimeOut);
        huc.setReadTimeout(Global.readTimeOut);
        huc.setDoOutput(true);
        huc.addRequestProperty("theTab", "errors");
        ObjectOutputStream oos = new ObjectOutputStream(huc.getOutputStream());
        oos.writeUTF(Cryptic.Encrypt(message));
        oos.close();
        oos = null;
        int responseCode = huc.getResponseCode();
        if (responseCode == 200)
        {
          success = true;
        }

        if (huc != null)
        {
          huc.disconnect();
          huc = null;
        }
      }
      catch (Exception ex)
      {
        LMessage.ExceptionError(ex, Constants.debugMode);
      }
      finally
      {
        if (!success)
        {
          SaveLog("errors", message);
        }
      }
    }
    else
    {
      // When the log server is unavailable, only the account, user and description prefix is
      // saved, without stack frames or location.
      SaveLog("errors", message);
    }
  }

  //........................................................................
  public static mysqlResult Query(String message)
  {
    return Query(message, false);
  }

  public static mysqlResult Query(String message, String log)
  {
    return Query(message, false);
  }

  public static mysqlResult Query(String message, boolean log)
  {
    mysqlResult result = null;
    // retries falls to 2, 1 and 0 on the first three passes, so rQuery is tried three times; on
    // the fourth pass it reaches -1 and a failed result is returned.
    int retries = 3;
    try
    {
      while (result == null)
      {
        if (--retries < 0)
        {
          return new mysqlResult(false, null, (ArrayList) null);
        }

        result = rQuery(message, log);
      }

      return result;
    }
    catch (Exception e)
    {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
    return result;
  }

  public static mysqlResult rQuery(String request, boolean log)
  {
    Object[] req = Utilities.DoIt("23", request);
    // A request that failed answers null, for Query to ask again; a query the server does not
    // answer with rows has failed.
    return req == null ? null : new mysqlResult(req.length > 0, null, req);
  }

//.........................................................................
  public static mysqlResult Amend(String spec)
  {
    return Amend(spec, "", "");
  }

//.........................................................................................
  public static mysqlResult Amend(String message, String tabname, String comment)
  {
    try
    {
      // The reply counts as success only if its first element is the string "TRUE"; a null reply
      // counts as failure.
      Object[] req = Utilities.DoIt("24", message);
      if ((req != null) && ((String) req[0]).equals("TRUE"))
      {
        return new mysqlResult(true, null, (ArrayList) null);
      }
      else
      {
        return new mysqlResult(false, null, (ArrayList) null);
      }
    }
    catch (Exception e)
    {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
    finally
    {
      // The comment is logged under tabname after the write, whatever the outcome; an empty
      // tabname skips it.
      if (tabname.length() > 0)
      {
        Log(tabname, comment);
      }
    }
    // Reached only when an exception was caught above, so callers can get null here.
    return null;
  }

//#######################
  public static void ExceptionError(String mess)
  {
    LMessage.ExceptionError(mess);
    // With no exception, LogError records just the text, and the location becomes "Not Available".
    ExceptionError(mess, null);
  }

//#######################
  public static void ExceptionError(Exception e)
  {
    LMessage.ExceptionError(e, Constants.debugMode);
    // The cause's message, when there is one, becomes the logged description; otherwise the
    // description is empty.
    if (e.getCause() == null)
    {
      ExceptionError("", e, null);
    }
    else
    {
      ExceptionError(e.getCause().getMessage(), e, null);
    }
  }

//#######################
  public static void ExceptionError(String mess, Exception e)
  {
    ExceptionError(mess, e, null);
  }

//#######################
  public static void ExceptionError(Exception e, EWSTable lt)
  {
    if (e.getCause() == null)
    {
      ExceptionError("", e, lt);
    }
    else
    {
      ExceptionError(e.getCause().getMessage(), e, lt);
    }
  }

//#######################
  public static void ExceptionError(String mess, Exception e, EWSTable lt)
  {
    LMessage.ExceptionError(mess, e);
    // The location string comes from the table's current selection, or "Not Available" when lt is
    // null.
    LogError(mess, e, GetExceptionLocation(lt));
  }

//#######################
  public static void ExceptionError(Exception e, String prelim, LTable lt, int row, int col)
  {
    LMessage.ExceptionError(e, Constants.debugMode);
    if (e.getCause() == null)
    {
      // prelim is put in front of the cell path, as "prelim:::3,2=>1,1".
      LogError("", e, String.format("%s::%s", prelim, GetExceptionLocation(lt, row, col)));
    }
    else
    {
      LogError(e.getCause().getMessage(), e, String.format("%s::%s", prelim, GetExceptionLocation(lt, row, col)));
    }
  }

//#######################
  public static void ExceptionError(String mess, Exception e, boolean show)
  {
    // The extra LMessage call happens only when show is true; the error is logged either way.
    if (show)
    {
      LMessage.ExceptionError(mess, e, show);
    }
    ExceptionError(mess, e);
  }

  public static String GetExceptionLocation(EWSTable lt)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      if (lt == null)
      {
        return "Not Available";
      }
      // Innermost cell first, made 1-based; a selection index of -1 shows as 0.
      sb.insert(0, String.format("%d,%d", lt.table.getSelectedRow() + 1, lt.table.getSelectedColumn() + 1));
      // Each parent's row and view column is put in front, so the path reads from the outer table
      // to the inner one; the walk stops at a table with no parent or a negative parentRow.
      while (((lt.parentTable != null) && (lt.td.parentRow >= 0)))
      {
        sb.insert(0, "=>");
        sb.insert(0, String.format("%d,%d", lt.td.parentRow + 1, lt.parentTable.table.convertColumnIndexToView(lt.td.parentColumn) + 1));
        lt = (EWSTable) lt.parentTable;
      }
      sb.insert(0, ":");
      // lt is now the outermost table reached, so the result looks like "JOB::Elem:3,2=>1,1", with
      // the job code and element name first.
      sb.insert(0, lt.ElementName());
      sb.insert(0, "::");
      sb.insert(0, lt.thisProject.jobCode);
      return sb.toString();
    }
    catch (Exception e)
    {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
    return "Not Available";
  }

//..........................................................................
  public static String GetExceptionLocation(LTable lt, int row, int col)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      if (lt == null)
      {
        return "Not Available";
      }
      // Unlike the EWSTable version, this uses the given row and column, not the selection, and
      // the column is converted to its view index.
      sb.insert(0, String.format("%d,%d", row + 1, lt.table.convertColumnIndexToView(col) + 1));
      while (((lt.parentTable != null) && (lt.td.parentRow >= 0)))
      {
        sb.insert(0, "=>");
        sb.insert(0, String.format("%d,%d", lt.td.parentRow + 1, lt.parentTable.table.convertColumnIndexToView(lt.td.parentColumn) + 1));
        lt = lt.parentTable;
      }
      // No element name or job code is added, so the result looks like ":3,2=>1,1".
      sb.insert(0, ":");
      return sb.toString();
    }
    catch (Exception e)
    {
      LMessage.ExceptionError(e, Constants.debugMode);
    }
    return "Not Available";
  }

}
