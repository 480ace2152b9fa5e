/*
 * Runs the start-up login on a background thread while other code waits on Global.waitForLogin. A
 * stored off-line login is cleared when the server is reachable but cannot find the user. Without
 * a valid off-line login, the LogIn dialog and DBaseAccess.Login are retried, falling back to
 * trial credentials. With one, the password is checked against the server up to three times and a
 * "Continue" row is written to the login table. Results go into Global fields rather than being
 * returned.
 */
package General;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;

import GUI.LRadioButton;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LoginProcedure
{
  LRadioButton    lrb1, lrb2, lrb3, lrb4;
  boolean         done    = false;
  boolean         result  = false;

  /**
   * Returns at once; the login itself runs on the thread started here.
   */
  LoginProcedure ()
  {
    Thread login = new Thread()
    {
      @Override
      public void run ()
      {
        try
        {
          // A stored off-line log-in of a user that the server does not know ends here.
          if (Estimator.RemainLoggedIn() && VJClient.ServerIsAvailable() && DBaseAccess.GetUserDetails(Global.userName, Global.accountName) == null)
            VJPreferences.Put("tlie", "" + (Global.timeLoginExpires = 0));
          // Checked after the clear above, so a cleared off-line login falls through to a normal
          // login.
          if (!Estimator.RemainLoggedIn()) // don't remain log in
          {
            if (!AttemptLogIn())
              SetTrialMode();
            else
              if (Constants.debugMode)
                Global.SendHit("Debug ON");
            // Releases code waiting for the login to finish.
            Global.waitForLogin = false;
            Global.hasLoggedIn = true;
          }
          else
          {
            Global.hasLoggedIn = true;
            if (VJClient.ServerIsAvailable())
            {
              int retries = 3;
              // Post-decrement: a success breaks with retries at 0 or more, while three failures
              // leave it at -1, which the check below detects.
              while (retries-- > 0)
              {
                String[] details = DBaseAccess.GetUserDetails(Global.userName, Global.accountName);
                if (details[3].equals(LMessage.RequestPassword(null, "Please enter your Password", "")))
                {
                  // A matching password is still rejected when details[0] is "0".
                  if (!details[0].equals("0"))
                    break;
                }
                LMessage.Inform("Invalid Password. Please try again");
              }
              if (retries < 0) // all attempts used without success
              {
                LMessage.Inform("3 failed attempts to provide password<br>Program will save and exit");
                Estimator.Exit(0);
              }
              // Records the session; a duplicate key only refreshes the date.
              VJClient.Amend(String.format("INSERT INTO login set date='%s',cname='%s',uname='%s',comment='%s' ON DUPLICATE KEY UPDATE date='%s'",
                Utilities.FormattedDate("yyyy-MM-dd HH:mm"), VJClient.EscapeSql(Global.accountName), VJClient.EscapeSql(Global.userName), "Continue",
                Utilities.FormattedDate("yyyy-MM-dd HH:mm")), "", "");
            }
          }
        }
        catch (Exception e)
        {
          // Clears the wait flag so waiters are not held when login throws.
          Global.waitForLogin = false;
          LMessage.ExceptionError("Log In failed", e);
        }
      }
    };
    login.start();
  }

  /**
   * LogIn result 0 exits the program, and any result other than 1, or the Trial user, leaves the
   * loop without a server login. Result 1 shows a borderless notice and tries DBaseAccess.Login,
   * exiting with -1 once retry passes 3. Returns true unless the user ended up as Trial.
   */
  boolean AttemptLogIn ()
  {
    int retry = 0;
    Global.waitForLogin = true;
    while (true)
    {
      LogIn login = new LogIn(Global.accountName, Global.userName, Global.userPassword);
      if (login.result == 0)
        Estimator.Exit(0);
      if ((login.result != 1) || Global.userName.equalsIgnoreCase("Trial"))
        break;
      JFrame loadingWindow = new JFrame();
      JLabel label = new JLabel("Attempting to Log In");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      loadingWindow.setUndecorated(true);
      loadingWindow.setLayout(new BorderLayout());
      // Centres the 200-pixel notice at the top of the screen.
      loadingWindow.setBounds((Global.screenWidth - 200) / 2, 0, 200, 100);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      loadingWindow.add(label);
      loadingWindow.setAlwaysOnTop(true);
      loadingWindow.setVisible(true);
      if (DBaseAccess.Login(Global.userName, Global.accountName, Global.userPassword))
      {
        VJPreferences.PutUserStatus(Global.userStatus);
        loadingWindow.dispose();
        break;
      }
      loadingWindow.dispose();
      retry++;
      if (retry > 3)
      {
        String message = "3 Attempts to register have failed so the program will EXIT<br><br>"
          + "Either contact your Account Manager or Example Software<br>for assistance in Activating this program, OR<br>setting up an Account";
        LMessage.Inform(null, message);
        Estimator.Exit(-1);
      }
    }
    Global.mainWindow.Reset();
    return !Global.userName.equalsIgnoreCase("Trial");
  }

  /**
   * Replaces the credentials with the Trial account and resets the main window to match.
   */
  void SetTrialMode ()
  {
    Global.accountName = "Trial";
    Global.userName = "Trial";
    Global.userPassword = "";
    Global.userStatus = "t";
    Global.contractType = 't';
    Global.mainWindow.Reset();
  }
}
