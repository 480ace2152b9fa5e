/*
 * Static front for server checks and listings: Init takes reachability from
 * VJClient.ServerIsAvailable, GetListingFromServer runs a query through VJClient.Query and returns
 * its first row, and Inform appends timestamped text to a local file.
 */
package General;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;

import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JComponent;

import mysqlresult.mysqlResult;

public class VJComms
{
  static ArrayList replyList;
  static boolean timedOut = false;
  static boolean status = false;
  public static String currentIPAddress = null;

//.......................................................................................
  public VJComms()
  {
  }

//........................................................................................
  public static boolean Init(long timeout, boolean showConfig)
  {
    return VJClient.ServerIsAvailable();
  }

//...........................................................................
  public static void Inform(String[] mess)
  {
    try
    {
      StringBuffer message = new StringBuffer();
      for(int ct = 0 ; ct < mess.length ; ct++)
        message.append(mess[ct] + "\n");

      // Each entry is a "*** time ***" header followed by one line per string.
      String s = ("*** "+ Utilities.CurrentTime()+" ***" + Constants.EOL + message.toString() + "\n");
      // Append mode keeps earlier entries; write errors are dropped without a report.
      FileWriter fw = new FileWriter("./VJCommsTest.txt", true);
      fw.write(s, 0, s.length());
      fw.close();
    }
    catch(Exception e)
    {
    }
  }

//.............................................................................
  public static void NoServer(JComponent c)
  {
    LMessage.Inform(c,"Server Not Available for this Option");
  }

//.............................................................................

  public static ArrayList GetArrayListingFromServer(String enquiry, int numElements)
  {
    ArrayList ar = new ArrayList();

    // The listing request is not carried out; callers get an empty list after the notice.
    LMessage.Inform("GetArrayListingFromServer not supported now");

    return ar;
  }

//...................................................................................

  public static  String[] GetListingFromServer(String query)
  {
    mysqlResult response = VJClient.Query(query);
    // A reply without data gives null; otherwise only the first row is returned.
    if (response.data == null)
      return null;

    return response.data[0];
  }

}
