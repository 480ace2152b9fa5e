/*
 * Builds the fixed-size, undecorated main window: a transparent frame with a null-layout content
 * pane holding logo images, a window-control panel and a bordered main panel. The main panel
 * carries the common icons, the about button, labels for user, account, versions and projects
 * folder, a status line, a hidden progress bar and a tabbed pane of project, user and default
 * panels. The window has no title bar, so it is moved by dragging. Pressing on any component added
 * through Add stores the press point in dragPoint, and each drag then moves the window through
 * AdjustPosition and setLocation. Reset and Message refresh the labels from Global, and closing
 * the window calls Estimator.Exit.
 */
package General;

import Common.Constants;
import Common.LMessage;

import GUI.GUI_2;
import GUI.LTabbedPane;

import Project.Project_2;

import TabPanels.CommonIconsPanel;
import TabPanels.ProjectTabPanel;
import TabPanels.SystemDefaultsTabPanel;
import TabPanels.UsersTabPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import lwst.LWindow;

// the main VJ window containing the main icons
public class MainWindow extends LWindow
	implements ActionListener, WindowListener
{
	JLabel an, un, pf;
	JButton            flagButton = null;            // to signal main thread that it's ok to go
	Rectangle          rect;
	int                screenBottom;
	int                screenWidth=600, screenDepth=500;
	int                xpos=0, ypos=0;
	public JLabel         status;
	public JProgressBar   progressBar;
	static Container          con;
	Insets 					  insets;
	public JFrame             frame=this;
	public LWindow                    lwindow;
	MyMouseMotionListener     mmml = new MyMouseMotionListener();
	MyMouseListener           mml  = new MyMouseListener();
	Point                     dragPoint;
	JPanel mainPanel,testPanel, commonIconsPanel;
	Color mainPanelBackground = new Color(220,220,220);
	MouseListener cml;
	ProjectTabPanel ptp;

	public MainWindow(String title, int width, int depth)
	{
		try
		{
			lwindow = this;
			setTitle(title);
			setResizable(false);
			setUndecorated(true);
			// Must come after setUndecorated(true), because AWT rejects a translucent background
			// on a decorated frame; this sets the frame background's alpha to 0.
			SetOpaque(false);
			con=getContentPane();
			// With a null layout every child needs explicit bounds, which is why each component
			// below is given setBounds or setLocation.
			con.setLayout(null);
			// Closing is handled only by windowClosing, which exits the program.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			setIconImage((new ImageIcon(Constants.images+"EditPreferences.gif")).getImage());
			insets=getInsets();
			// Uses the field defaults of 600x500, not the width and depth arguments; depth is used
			// only for the main panel's height.
			setSize(screenWidth,screenDepth);
			rect=getBounds();
			// With a height of 500, screenBottom is 455, so ShowFlag places its 25-pixel button at
			// y 430.
			screenBottom=rect.height-45;
	
			mainPanel = new JPanel(null);
			// The panel starts 70 pixels down, leaving the strip above for the logo images and the
			// window-control panel.
			mainPanel.setBounds(0,70,screenWidth,depth); 
			mainPanel.setBackground(mainPanelBackground);
			mainPanel.setBorder(BorderFactory.createLineBorder(new Color(110,0,33),5));	
			JPanel p = GUI_2.WindowControlButton(lwindow,1);					
			// On non-Mac systems the control panel sits at x 560, y 55.
			if (Constants.osType != Constants.macOSType)    Add(p,screenWidth-40,55);
	
			// ctrl-click on the main panel lets the user pick its background colour
			cml= new MouseAdapter() 
			{
				public void mouseReleased(MouseEvent me)
				{
					if (me.isControlDown())
					{
						final JColorChooser cc = new JColorChooser(mainPanelBackground);
						AbstractColorChooserPanel cp[] =  cc.getChooserPanels();
						cc.getSelectionModel();
						MouseListener cl = new MouseAdapter()
						{
							 public void mouseClicked(MouseEvent ce)
							 {
									Color colour = cc.getColor();
									mainPanel.setBackground(colour);
									mainPanel.invalidate();
							 }

						};
						for (int ct=0;ct<cp.length;ct++)
								cp[ct].addMouseListener(cl);
						// showDialog blocks until closed and returns null on cancel, which leaves
						// the background unchanged; mainPanelBackground is not updated, so each
						// dialog opens on the original colour.
						Color colour = JColorChooser.showDialog(mainPanel,"Choose background",mainPanelBackground);
						if (colour != null)
							mainPanel.setBackground(colour);
					}
				}
			};
			mainPanel.addMouseListener(cml);
			// Centring arithmetic: the logo's x is (600-380)/2 = 110, and the cloud's x is
			// (600-760)/2 = -80, so the 800-wide cloud overhangs both edges, spanning -80 to 720.
			AddImage(this,(screenWidth-380)/2,-5,380,90,Global.images+"EstimatorVJName.png",null);
			AddImage(this,(screenWidth-760)/2,-40,800,200,Global.images+"Cloud.png",null);

			Global.serverLabel.setBounds(screenWidth-105,2,55,40);
			mainPanel.add(Global.serverLabel);
			
			JButton button=GUI_2.AddIcon(mainPanel,screenWidth-50,10,32,24,Global.images+"CCSLogo.gif","About Acme Software");
			button.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent ae)
						{
							// Alt-click calls Estimator.RestartVJ before the message is built.
							if (GUI_2.IsAltDown(ae))
								Estimator.RestartVJ();
							
							String message;
					 		if (GUI_2.IsControlDown(ae))
					 		{
							 	message="Java Version "+System.getProperties().getProperty("java.version")+
							 					"<br>Class Version "+System.getProperties().getProperty("java.class.version");
									// The division to whole megabytes is integer division done
									// before the cast, so each figure prints as .00; for example,
									// 1,073,741,824 bytes gives "1024.00".
									message= message+String.format("<br>Maximum Memory(MB): %.2f",(double)(Runtime.getRuntime().maxMemory()/1024/1024));
									message=message+String.format("<br>Available Memory(MB): %.2f",(double)(Runtime.getRuntime().totalMemory()/1024/1024));						                       
									message=message+String.format("<br>Used Memory(MB): %.2f",(double)((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024/1024)); 
									message=message+String.format("<br>Free Memory(MB): %.2f",(double)(Runtime.getRuntime().freeMemory()/1024/1024));	 
					 		}
							else
								message="Acme Software Ltd<br>Visit our website 'acme-software.example'<br>for our Contact details";
							LMessage.Inform(Global.mainWindow,message);
						}
					});
					
			// Only the dataPanel of the CommonIconsPanel is kept; it is placed at (5,10) with a
			// fully transparent background.
			JPanel p2 = new CommonIconsPanel(null,mainPanel,true,null,frame.getBackground()).dataPanel;
			commonIconsPanel=p2;
			commonIconsPanel.setLocation(5,10);
			commonIconsPanel.setBackground(new Color(0,0,0,0));						
			mainPanel.add(commonIconsPanel);
			
			con.getBackground();
			un=new JLabel();
			un.setHorizontalAlignment(JLabel.CENTER);
			// The labels stack down the panel at x 25 and 550 wide: user name at y 215, account
			// 245, program version 275, VM version 295, projects folder 335 and status 360.
			un.setBounds(25,215,screenWidth-50,30);
			un.setForeground(Color.red);
			un.setFont(new Font(Global.systemFontName,Font.BOLD,18));
			un.setVisible(true);
			mainPanel.add(un);
			
			an=new JLabel();
			an.setHorizontalAlignment(JLabel.CENTER);
			an.setBounds(25,245,screenWidth-50,30);
			
			an.setForeground(Color.cyan.darker().darker());
			an.setFont(new Font(Global.systemFontName,Font.BOLD,18));
			an.setVisible(true);
			mainPanel.add(an);	

			JLabel te=new JLabel(Global.programVersion);
			te.setHorizontalAlignment(JLabel.CENTER);
			te.setBounds(25,275,screenWidth-50,20);	
			te.setForeground(Color.green.darker().darker());
			te.setFont(new Font(Global.systemFontName,Font.BOLD,12));
			te.setVisible(true);
			mainPanel.add(te);	
					
			te=new JLabel(Global.vmVersion);
			te.setHorizontalAlignment(JLabel.CENTER);
			te.setBounds(25,295,screenWidth-50,20);	
			te.setForeground(Color.green.darker().darker());
			te.setFont(new Font(Global.systemFontName,Font.BOLD,12));
			te.setVisible(true);
			mainPanel.add(te);	
			
			
			pf=new JLabel();
			pf.setHorizontalAlignment(JLabel.CENTER);
			pf.setBounds(25,335,screenWidth-50,20);
			pf.setForeground(Color.darkGray);
			pf.setFont(new Font(Global.systemFontName,Font.PLAIN,14));
			mainPanel.add(pf);
			
			status=new JLabel();
			status.setHorizontalAlignment(JLabel.CENTER);
			status.setBounds(25,360,screenWidth-50,15);
			status.setBackground(mainPanelBackground);
			status.setForeground(Color.darkGray);	
			status.setVisible(true);
			mainPanel.add(status);
			progressBar=new JProgressBar(0,100);
			// Centred with (600-200)/2 = 200. The range is 0 to 100, and the bar stays hidden
			// until another caller shows it.
			progressBar.setBounds((screenWidth-200)/2,377,200,10);
			progressBar.setBorder(null);
			progressBar.setBackground(mainPanelBackground);
			progressBar.setForeground(Color.red);
			progressBar.setVisible(false);
			mainPanel.add(progressBar);
			// Needs un, an, status and pf to exist already; ptp is still null here, so Reset skips
			// the new-project button.
			Reset();
	
			int xpos=(screenWidth-4-4*Global.iconSize)/2;	
			
			// add the tabbed pane
			LTabbedPane mtp = new LTabbedPane(null,15,70,screenWidth-30,55);
			UsersTabPanel utp = new UsersTabPanel();
			SystemDefaultsTabPanel sdtp = new SystemDefaultsTabPanel(null,null);
			ptp = new ProjectTabPanel((Project_2)null);
			mtp.AddTab("\\Projects",ptp.dataPanel,80,1);
			// Vetting users get only the Projects tab.
			if (!DBaseAccess.IsVettingUser())
			{
				mtp.AddTab("\\Users",utp.dataPanel,85,1);
				mtp.AddTab("\\Defaults",sdtp.dataPanel,68,1);
			}
			mtp.SelectTab(0);
			mtp.setVisible(true);
			mainPanel.add(mtp);
	
			
			Color c1=con.getBackground();
			// Stores a separate Color with the content pane's RGB and alpha in Global.frameColour.
			Global.frameColour = new Color(c1.getRed(),c1.getGreen(),c1.getBlue(),c1.getAlpha());

			// add listeners
			addWindowListener(this);

			// Going through Add attaches the drag listeners, so pressing and dragging on the main
			// panel moves the window.
			Add(mainPanel);
			doLayout();
			frame.toBack();

			repaint();
		}
		catch (Exception e) {VJClient.ExceptionError(e);}
	}
	
	
	/**
	 * Each instance builds 10,000 vectors of 100 strings, one million entries in all, and logs its
	 * number when created and when finalized.
	 */
	static class memoryHog
	{
		Vector data = new Vector();
		int number;
		
		public memoryHog(int number)
		{			
			System.out.println("Creating hog #"+number);
			this.number = number;
			for(int ct=0;ct<10000;ct++)
			{
				Vector v = new Vector();
				for(int ct1=0;ct1<100;ct1++)
					v.add(new String("This is testing element #")+number);
				data.add(v);
			}
		}
		
		protected void finalize() throws java.lang.Throwable
	  {
	  	System.out.println("Destroying hog #"+number);
	  	data = null;
			super.finalize();
		}
	}
	/**
	 * A coordinate more than 50 pixels past the right or bottom edge of GetSystemBounds is
	 * replaced by a centred one; for example, on a 1920-wide screen x 1900 exceeds 1870 and
	 * becomes 960-300 = 660. Negative values pass through unchanged.
	 */
	public void setLocation(int x, int y)
	{
		xpos=(x>(GetSystemBounds().width-50) ? (GetSystemBounds().width/2-getWidth()/2) : x);
		ypos=(y>(GetSystemBounds().height-50) ? (GetSystemBounds().height/2-getHeight()/2) : y);
		super.setLocation(xpos,ypos);
	}
	
	
	
	// add a component
	public void Add(Component c)
	{
		c.setVisible(true);
		c.addMouseListener(mml);
		c.addMouseMotionListener(mmml);
		add(c);
	}
	/**
	 * Same as Add(Component) but positions the panel first, as the null layout requires.
	 */
	public void Add(JPanel c,int xpos, int ypos)
	{
		c.setLocation(xpos,ypos);	
		c.setVisible(true);
		c.addMouseListener(mml);
		c.addMouseMotionListener(mmml);		
		add(c);
	}
	/**
	 * The image is scaled to 2 pixels under the panel size, so a 380x90 panel shows a 378x88
	 * image. A null container skips adding the panel, and a null listener is ignored by
	 * addMouseListener.
	 */
	public static JPanel AddImage(Container c,int x,int y,int w,int d,String fileName,MouseListener ml)
	{
		Image  image=Toolkit.getDefaultToolkit().createImage(fileName);
		image = image.getScaledInstance(w-2,d-2,Image.SCALE_SMOOTH);
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new BorderLayout());
		p.setBounds(x,y,w,d);
		p.add(new JLabel(new ImageIcon(image)));
		if (c != null)
			c.add(p);
		p.addMouseListener(ml);
		return p;
	}
	
	// move window appropriately
	public void AdjustPosition(Point newPoint)
	{
		setLocation((getX()+newPoint.x)-dragPoint.x,
		(getY()+newPoint.y)-dragPoint.y);
	}

	// post a message on the main window
	public void Message(String m)
	{
		status.setText(m);
		con.repaint();
	}

	// update the status of the main window
	public void Reset()
	{
		String s = Global.userName;
		un.setText("User Name: "+Global.userName);			
		an.setText("Account Name: "+Global.accountName);		
		status.setText("");	
		pf.setText("Project's Folder: "+Global.projectsFolder);
		if (ptp != null && ptp.newProject != null)
			ptp.newProject.setVisible(Global.CanCreateCopyProjects());
	}

	// set to opaque or transparent
	public void SetOpaque(boolean o)
	{
		if (o)
			SetTransparency(1F);
		else
			SetTransparency(0F);
	}

	/**
	 * Keeps the current RGB and replaces only the alpha with t, from 0 (transparent) to 1
	 * (opaque); a null background is treated as white.
	 */
	public void SetTransparency(float t)
	{
		Color bgd = getBackground();
		if (bgd==null) bgd=new Color(255,255,255);
		float[] c = bgd.getColorComponents(null);
		setBackground(new Color(c[0],c[1],c[2],t));
	}


	/**
	 * Each call replaces any previous flag button, placed at (575,430). A click toggles
	 * Global.goFlag and calls ShowFlag again, which swaps in a button with the other icon.
	 */
	public void ShowFlag()
	{
		Icon icon;
		if (Global.goFlag)
			icon=new ImageIcon(Global.images+"goflag.gif");
		else
			icon=new ImageIcon(Global.images+"stopflag.gif");
		if (flagButton!=null)
			con.remove(flagButton);
		flagButton=new JButton(icon);
		flagButton.setBounds(screenWidth-25,screenBottom-25,25,25);
		flagButton.setVisible(true);

		// add a go/stop listener to the flag button
		flagButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					Global.goFlag=!Global.goFlag;
					ShowFlag();
			}
				});
		con.add(flagButton);
	}

	
	

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////// LISTENER EVENTS //////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	// respond to image buttons and menu items
	public void actionPerformed(ActionEvent e)   { }

	/**
	 * Because the default close operation does nothing, this handler is the only way the window's
	 * close request ends the program.
	 */
	public void windowClosing(WindowEvent e)
	{
		// exit
	   Estimator.Exit(0);
	}
	public void windowClosed(WindowEvent e)
	{

	}

	public void windowDeactivated(WindowEvent e)
	{

	}  
	
	/**
	 * Activating this window clears Global.currentProject.
	 */
	public void windowActivated(WindowEvent e)
	{
		Global.currentProject = null;
	}
	
	public void windowOpened(WindowEvent e) { }  
	
	public void windowIconified(WindowEvent e) { }
	
	public void windowDeiconified(WindowEvent e) { }

	// listen to mouse movements
	class MyMouseMotionListener implements MouseMotionListener
	{
		public void mouseDragged(MouseEvent e)    { AdjustPosition(e.getPoint()); }
		public void mouseMoved(MouseEvent e)      { }
	}
	// listen to mouse presses
	class MyMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e)    { }
		/**
		 * Records the press point that AdjustPosition measures each later drag against.
		 */
		public void mousePressed(MouseEvent e)    { dragPoint=e.getPoint(); }
		public void mouseReleased(MouseEvent e)   { }
		public void mouseEntered(MouseEvent e)    { }
		public void mouseExited(MouseEvent e)     { }
	}
}
