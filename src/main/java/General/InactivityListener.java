/*
 * Closes the program after a stretch with no user input: a Swing timer counting in minutes marks
 * shutdown and calls Estimator.Exit when it fires, while every mouse click or key press that the
 * toolkit-wide listener sees restarts the countdown.
 */
package General;

import Common.Constants;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class InactivityListener implements AWTEventListener {
    public static final long KEY_EVENTS = AWTEvent.KEY_EVENT_MASK,
    			  MOUSE_EVENTS = AWTEvent.MOUSE_EVENT_MASK,
    			  USER_EVENTS = KEY_EVENTS | MOUSE_EVENTS;

    private long interval; // period of inactivity
    private long eventMask; // selects user events
    private Timer timer;

    private ActionListener timeoutListener = new ActionListener(){
        public void actionPerformed(ActionEvent ae){
        	Constants.isShuttingDown=true;
        	Estimator.Exit(0);
        }
    };

    /**
     * Example: 15 minutes gives a 900000 ms delay. The listener is registered for the whole
     * application as soon as this object is built.
     */
    public InactivityListener(int interval){
        // Convert minutes into milliseconds
        timer = new Timer(interval*60*1000, timeoutListener);
        timer.start();

        Toolkit.getDefaultToolkit().addAWTEventListener(this, USER_EVENTS);
    }
    @Override
	public void eventDispatched(AWTEvent e) {
        // A user event
        if (e.getID() == MouseEvent.MOUSE_CLICKED
        		|| e.getID() == KeyEvent.KEY_PRESSED) timer.restart();
    }
    /**
     * The old timer is stopped and replaced rather than given a new delay, so the countdown starts
     * again from now at the new length.
     */
    public void SetDelay(int minutes){
        timer.stop();
        timer = new Timer(minutes*60*1000, timeoutListener);
        timer.start();
    }
}
