/*
 * Shutdown hook that runs the program's exit in a separate thread, after setting
 * Constants.shuttingDown, and waits for it to finish before printing a completion line.
 */
package General;

import Common.Constants;

public class VJShutDownHook extends Thread
{
  public VJShutDownHook()
  {
  }

  public void run()
  {
    Thread t = new Thread()
    {
      public void run()
      {
        Constants.shuttingDown = true;
        Estimator.Exit(0);
        System.exit(0);
      }
    };
    t.start();
    try
    {
      t.join();
    }
    catch (Exception e)
    {
      int i = 1;
    }
    System.out.println("Shutdown completed");
  }
}
