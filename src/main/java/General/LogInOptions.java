/*
 * Shows a modal dialog where the user chooses to work off-line for a number of days, locking one
 * company license until then. The constructor first works out the remaining login time from
 * Global.timeLoginExpires, or from Global.expiryDate when that is not positive. It then builds the
 * checkbox, the days field and the HTML notice, and blocks in setVisible until the dialog is
 * disposed. Clicking the checkbox checks the server and login state, then writes the new expiry
 * (or 0) to Global.timeLoginExpires, the "tlie" preference and the server's locked end date.
 * Accept recomputes the expiry from the typed day count and records it in the period12 table,
 * after which Finalize can release the dialog.
 */
package General;

import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import GUI.CCSDialog;
import GUI.GUI_2;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import mysqlresult.mysqlResult;

public class LogInOptions
{
  int          width = 350;
  int          depth = 350;
  /**
   * Whole days until Global.expiryDate, set in the checkbox handler; it stays 0 when the server is
   * unreachable or the date fails to parse.
   */
  int          daysToExpiry;
  CCSDialog    dlg;
  Container    container;
  JCheckBox    remainLoggedIn;
  JTextField   days = null;
  JTextPane    messagePane;
  /**
   * True when an off-line expiry was already stored on opening; the checkbox handler resets the
   * box to this value whenever a check refuses the change.
   */
  boolean      stayLoggedIn;
  long         timeLeft = 0L;
  /**
   * After the constructor this holds milliseconds remaining rather than an absolute time, e.g. an
   * expiry two days ahead gives about 172,800,000.
   */
  long         timeLoginExpires = Global.timeLoginExpires;
  String       message = "<html><div>"
    + "<p align=\"center\"><strong>NOTE:</strong></p>"
    + "<p>If you choose to 'Work Off-Line', you will 'lock out' one of your Company Licenses so nobody else can use it. You will not be required to LogIn again until the days you have chosen are up.</p>"
    + "<p align=center><strong>WARNING</strong></p>"
    + "<p>This 'Locked' license <strong>CANNOT</strong> be released by anybody other than <strong>yourself from this computer. </p>"
    + "</div></html>";
  /**
   * Parses Global.expiryDate as yyyy-MM-dd, giving midnight of that day.
   */
  DateFormat   formatter = new SimpleDateFormat("yyyy-MM-dd");
  Date         expiryDate;
  /**
   * Fixed when the dialog is built, so later subtractions in the click handler measure from
   * opening time, not click time.
   */
  Date         now       = new Date();
  public LogInOptions ()
  {
    try
    {
      String s = Global.expiryDate;
      timeLoginExpires = Global.timeLoginExpires;
      stayLoggedIn = timeLoginExpires > 0;
      // With no stored off-line expiry, fall back to the account expiry date; a parse failure
      // jumps to the empty catch and leaves the value unchanged.
      if (timeLoginExpires <= 0)
      {
        expiryDate = formatter.parse(s);
        timeLoginExpires = expiryDate.getTime();
      }
      // Turns the absolute time into time remaining from now.
      if (timeLoginExpires > 0)
        timeLoginExpires -= now.getTime();
    }
    catch (Exception e)
    {
    }
    // The dialog is modal, so the setVisible call at the end blocks this constructor until the
    // dialog is disposed.
    dlg = new CCSDialog(Global.mainWindow, "Log In Options", true, 0, 0, width, depth);
    container = dlg.c;
    // Escape closes the dialog without changing any stored value.
    Utilities.SetAcceleratorKey(dlg.getRootPane(), KeyEvent.VK_ESCAPE, 0, "Escape", new ActionListener()
    {
      @Override
      public void actionPerformed (ActionEvent ae)
      {
        dlg.dispose();
      }
    });
    // Starts checked when an off-line login is already active; x is (350 - 150) / 2 = 100,
    // centring the 150-wide box.
    remainLoggedIn = GUI_2.AddCheckBox(container, (width - 150) / 2, 15, 150, 20, "Work Off-Line", 10,
      Estimator.RemainLoggedIn());
    remainLoggedIn.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseReleased (MouseEvent evt)
      { // always check ...
        boolean connected = VJClient.ServerIsAvailable();
        boolean isuser = false;
        // The dialog is disabled during the server calls and re-enabled at the end of this
        // handler.
        dlg.setEnabled(false);
        dlg.setCursor(Global.waitCursor);
        if (connected)
        {
          // When the server no longer has this user logged in, the stored expiry is cleared and
          // the program exits.
          if (!DBaseAccess.IsUserLoggedIn()) // not logged in
          {
            daysToExpiry = 0;
            LMessage.Inform(Global.mainWindow,
              "There is a discrepancy with your login details<br>The Program will Save and Exit<br>You will need to Log In again");
            Global.timeLoginExpires = 0;
            VJPreferences.Put("tlie", "" + Global.timeLoginExpires);
            Estimator.Exit(0);
          }
          else if (!stayLoggedIn && !Global.CanWorkOffline())
          {
            LMessage.Inform(container, "You do not have premission to work off-line<br>Check with your Account Administrator");
            remainLoggedIn.setSelected(stayLoggedIn);
          }
          else
          {
            // Accepts the box state and counts whole days to the account expiry, e.g. 10 days and
            // 6 hours gives 10 because the division truncates.
            stayLoggedIn = remainLoggedIn.isSelected();
            try
            {
              String sd = Global.expiryDate;
              expiryDate = formatter.parse(sd);
              timeLoginExpires = expiryDate.getTime();
              if (timeLoginExpires > 0)
              {
                timeLoginExpires -= now.getTime();
                daysToExpiry = (int) (timeLoginExpires / 1000 / 60 / 60 / 24);
              }
            }
            catch (Exception e)
            {
              daysToExpiry = 0;
            }
          }
          Global.waitDialog.Hide();
        }
        else
        {
          LMessage.Inform(Global.mainWindow, "You must be connected first");
        }
        // isuser is false throughout this handler, so the box is always set from stayLoggedIn,
        // which the accepted branch has just copied from the box.
        if (isuser && connected)
        {
          stayLoggedIn = remainLoggedIn.isSelected();
        }
        else
        {
          remainLoggedIn.setSelected(stayLoggedIn);
        }
        if (stayLoggedIn)
        {
          // One day is 86,400,000 ms, so 10 days gives now plus 864,000,000 ms, saved on the
          // server as a yyyy-MM-dd date.
          Global.timeLoginExpires = new Date().getTime() + daysToExpiry * 24l * 60l * 60l * 1000l;
          DBaseAccess.SetLockedEndDate(Utilities.FormattedDate("yyyy-MM-dd", new Date(Global.timeLoginExpires)));
        }
        else
        {
          DBaseAccess.SetLockedEndDate("NULL");
          Global.timeLoginExpires = 0;
        }
        // Persisted under "tlie" so the next start sees the same off-line state.
        VJPreferences.Put("tlie", "" + Global.timeLoginExpires);
        // The day count cannot be edited while off-line is on.
        days.setEnabled(!stayLoggedIn);
        dlg.setEnabled(true);
        dlg.setCursor(Global.defaultCursor);
      }
    });
    GUI_2.AddLabel(container, (width - 150) / 2 + 20, 40, 30, 20, "for", 10);
    // Defaults to the days left on the contract.
    days = GUI_2.AddTextField(container, (width - 150) / 2 + 50, 40, 80, 20, Integer.toString(Global.DaysToContractExpiry()),
      10);
    if (Estimator.RemainLoggedIn())
    { // if it IS on look up 'days'
      // When already off-line, shows the days left rounded up by adding one to the truncated
      // value, e.g. 2.5 days left shows 3.
      days.setText(Convert.IntToString((int) ((Global.timeLoginExpires - System.currentTimeMillis()) / 1000 / 60 / 60 / 24 + 1)));
    }
    days.addKeyListener(new KeyListener()
    {
      @Override
      public void keyReleased (KeyEvent e)
      { // limit to the contract end date ...
        // Caps the typed value at the contract limit on every key release, e.g. 45 with 30 days
        // left becomes 30.
        int i = Convert.StringToInt(days.getText());
        if (i > Global.DaysToContractExpiry())
          i = Global.DaysToContractExpiry();
        days.setText(Integer.toString(i));
      }

      @Override
      public void keyPressed (KeyEvent e)
      {
      }

      @Override
      public void keyTyped (KeyEvent e)
      {
      }
    });
    GUI_2.AddLabel(container, (width - 150) / 2 + 155, 40, 100, 20, "Days", 10);
    // The message pane fills the area below the controls, 330 by 230 pixels.
    messagePane = GUI_2.AddTextPane(container, 10, 75, width - 20, depth - 120, "", 9);
    messagePane.setContentType("text/html");
    messagePane.setEditable(false);
    messagePane.setText(message);
    dlg.yesButton.setText("Accept");
    dlg.yesButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed (ActionEvent ae)
      {
        // Accept turns the typed day count into the stored expiry.
        long i = Convert.StringToLong(days.getText());
        try
        {
          if (remainLoggedIn.isSelected())
          {
            if (i < 1)
            {
              LMessage.Inform(dlg, "Days to Expire must be greater than 0");
              days.setText("" + Global.DaysToContractExpiry());
              // Returning here still runs the finally block, so the dialog closes without the new
              // value being stored.
              return;
            }
            if (i > Global.DaysToContractExpiry())
            {
              LMessage.Inform(dlg, "Numbers of days exceeds your contract expiry date");
              days.setText("" + Global.DaysToContractExpiry());
              return;
            }
            // An absolute time again, e.g. 7 days is now plus 604,800,000 ms.
            Global.timeLoginExpires = System.currentTimeMillis() + i * 24L * 60 * 60 * 1000;
            Global.accountNumber = DBaseAccess.GetCompanyID(Global.accountName);
          }
          else
          {
            Global.timeLoginExpires = 0;
          }
          // Saved locally before the server update, so the preference changes even when the update
          // fails.
          VJPreferences.Put("tlie", Long.toString(Global.timeLoginExpires));
          Date expiry = new Date();
          expiry.setTime(Global.timeLoginExpires);
          String field;
          // The server row gets the expiry date, or "On Line" when off-line is off; the off branch
          // also refreshes Global.companyID used in the query.
          if (Global.timeLoginExpires > 0)
            field = Utilities.FormattedDate("yyyy-MM-dd", expiry);
          else
          {
            Global.companyID = Convert.IntToString(DBaseAccess.GetCompanyID(Global.accountName));
            field = "On Line";
          }
          String query = "UPDATE period12 SET lockedenddate='" + field + "' WHERE assigned='" + Global.userName
            + "' AND compid='" + Global.companyID + "'";
          // Sends the update with a tab-separated account, user and field record tagged "offline".
          mysqlResult res = VJClient.Amend(query, "offline",
            String.format("%s\t%s\t%s", Global.accountName, Global.userName, field));
          if (!res.result)
            expiry = null;
        }
        finally
        {
          // The dialog closes on every path through Accept.
          dlg.dispose();
        }
      }
    });
    dlg.setVisible(true);
  }

  /**
   * Call after the constructor returns; it removes the checkbox listeners and drops the references
   * to the dialog and its components.
   */
  public void Finalize ()
  {
    dlg.Finalize();
    Utilities.RemoveComponentListeners(remainLoggedIn);
    Utilities.RemoveAll(dlg);
    remainLoggedIn = null;
    days = null;
    messagePane = null;
    container = null;
    dlg = null;
  }
}
