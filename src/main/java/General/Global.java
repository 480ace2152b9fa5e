/*
 * Holds the program's shared state as public static fields (session and account details, quota and
 * timeout settings, fonts, colours, borders, icons and numeric type and flag codes) together with
 * static helpers that read or act on it. Init must run before the printer, table list, server
 * icon, login and account fields are filled: it reads the stored account details through
 * VJPreferences, builds the printer defaults and table list, loads the server icons, creates the
 * SystemPreferences object and calls InitProxy last. The permission checks decode userStatus,
 * SendHit records usage through VJClient, and the drag and transparency helpers move or recolour
 * Swing windows and panels.
 */
package General;

import Common.Constants;
import Common.Convert;
import Common.Utilities;

import Dialogs.PauseDialogForFinalization;
import Dialogs.SystemPreferences;
import Dialogs.WaitDialog;

import GUI.GUI_2;
import GUI.LDialog;

import Miscellaneous.DebugLog;

import Printing.PrintDocument;

import Project.Project_2;

import com.btr.proxy.search.ProxySearch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

import lwst.ErrorList;
import lwst.TableList;

public class Global {

	public static boolean GCFEnabled = true;
	public static double fullVersion=3.801,updateVersion=0;
	public static String programName="Estimator VJ";
	public static String programID="";
	public static String projectsFolder="Estdata8";
	public static String exportFolder="";
	public static String importFolder="";
	public static String recoveryFolder="Recover/";
	public static String programVersion="Version 8 Release "+ Constants.VJVersion;
	public static String wsTemplatesSuffix=".WSTemplate";
	public static DebugLog debugLog=null;
	public static LDialog ldlg;
	public static ChatClient chat;
	public static Toolkit toolkit=Toolkit.getDefaultToolkit();
	/**
	 * Screen size is read once when the class loads; screenWidth and screenDepth below are derived
	 * from it, with 50 pixels taken off the height.
	 */
	public static Dimension dim=toolkit.getScreenSize();
	public static Project_2 currentProject;
	public static DBaseAccess db;
	public static Thread mainThread;
	public static MainWindow mainWindow;
	public static Color frameColour;
	public static WaitDialog waitDialog;
	public static EstimatorDefaults estimatorDefaults;
	public static SystemPreferences preferences;
	public static ErrorList errorList=new ErrorList();
	/**
	 * Absolute node under the current user's preference root, so every run of the program by that
	 * user reads and writes the same node.
	 */
	public static Preferences programPreferences=Preferences.userRoot().node("/proprefs");
	public static PrintDocument pd;
	public static PrinterJob pjob;
	public static PageFormat pf;
	public static JFrame splashScreen;
	public static TimerTask quotaUpdateTask=null;
	public static TableList tableList;
	public static InactivityListener inActivityListener;
	public static boolean backupStatus;

	public static boolean done=false,
						   creditVersion=true,
						   validated=false,
						   firstTime=false,
						   loginFlag=true,
						   waitForLogin=false,
						   hasLoggedIn=false,
						   waitFlag=false,goFlag=true,abortFlag=false,
						   checkForNewResources=false,
						   omitFlagWarning=true,
						   accountExpiryNotified=false,
						   canUpdateFlag=true,doUpdateFlag=false,updatingFlag=false,
						   logServerAvailable=false;

	public static char contractType='q';
	public static int defaultUsedQuota=360;
	/**
	 * localQuota starts equal to defaultUsedQuota (360); connectTimeOut and readTimeOut are in
	 * milliseconds, giving 30 and 120 seconds.
	 */
	public static int localQuota=defaultUsedQuota,usedQuota=0,usedPeriodQuota,
						 initialNotifyInterval=120,
						 notifyCreditInterval=60,
						 quotaInterval=300,
						 connectTimeOut=30*1000,readTimeOut=120*1000,
						 serverRequestTimeout=5000,
						 programStatus=600,trialPeriod=defaultUsedQuota,
						 defaultBackUpInterval=10,accountNumber,projectBackupInterval=30;
	public final static int projectFolderChooser=1;
	public final static int restoreProjectChooser=2;
	public final static int newProjectFolderChooser=3;
	public int changeProjectFolderType=31;
	public static int socketPort=26674,osType,windowsOS=1,macOS=0,linuxOS=2,unsupportedOS=3;
	public static int screenWidth=dim.width,screenDepth=dim.height-50,iconSize=24,
					  maxcols=50,timeOutPeriod=15;

	/**
	 * Each window or list kind gets a different integer code in this group, so code that compares
	 * against one of them cannot match another.
	 */
	public static int worksheet_fl=1,ews_fl=2,qwus_fl=3,rwus_fl=4,rcf_fl=5,codelist_fl=6,
						schedule_fl=7,sclist_fl=8,vet_fl=9,bqrwus_fl=10,selectjob_fl=11,
						selectrc_fl=12,gfa_fl=13,lookup_fl=14,selectews_fl=15,
						alternate_codelist_fl=16,cwus_fl=17,querysheet_fl=18,gcflookup_fl=19;

	public static int get_rc_usage_flag=1,collect_distributions_flag=2,locked_project_flag=3,
					  transfer_quotes_flag=4;

	public static int ccNumber=9;

	public static int maximumSubcategoryNumber=25;
	public static int vetting_updated_flag=0,vetting_altered_flag=1,
					vetting_finalised_flag=2;
	/**
	 * Element kind codes run from 1 to 9 with no gaps or repeats.
	 */
	public static int boxType=1,imageType=2,tableType=3,panelType=4,wstableType=5,
			          textType=6,labelType=7,endOfPageType=8,endOfDocumentType=9;

	public static int resourceFilter=1,textFilter=2;
	public static int local=0,remote=1,dbType=remote,connectionCount=0;
	/**
	 * Drag state is static, so every listener pair that AddDragListener installs shares it and
	 * only one drag is tracked at a time.
	 */
	static boolean dragged=false,testAccountsPHP=false;;
	static Point start,startLocation,down,now;

	/**
	 * Stays 0 until Init loads it from VJPreferences.
	 */
	public static long timeLoginExpires=0;
	/**
	 * startUp is an SQL statement that sets the database session wait timeout to 28800 seconds,
	 * which is eight hours.
	 */
	public static String accountName="",userName="",userPassword="",companyID="",
						 startUp="SET SESSION wait_timeout=28800",
						 userStatus="",expiryDate="",
						 landfClassName,undoFolder="Undo",printFilesFolder="Documents",
						 lineSeparator,runtimeVersion,
						 hostIPAddress,hostName,smtpServer,
						 vmVersion,images=Constants.images,exitMessage="Save All and Exit to System",
						 chooseWSAttributesMessage="Choose Worksheet Colours/Font",
						 systemFontName="Helvetica",
						 collectDistributions="NoDistributions",getRCUsage="NoCollectResources",
						 lockProject="ProjectLocked",transferQuotes="NoTransferQuotes",myLogoFile="MyLogo";
	public static String systemVariables[]={"Q","DJC","IJC","PI"};
	public static String vrPrefix="\u00b6";

	public static Border buttonBorder=BorderFactory.createRaisedBevelBorder(),
					 	 loweredBevelBorder=BorderFactory.createLoweredBevelBorder(),
					 	 lineBorder=BorderFactory.createLineBorder(Color.black);

	public static Font 	selectionTableFont=new Font("Helvetica",Font.PLAIN,9),
						buttonFont=new Font(systemFontName,Font.PLAIN,9),
			   			titleFont=new Font(systemFontName,Font.PLAIN,8),
			   			textFont=new Font(systemFontName,Font.PLAIN,9),
			   			rcListFont=selectionTableFont;

	public static Color menuColour=new Color(255,255,225),			//very light yellow
			buttonDeselectedColour=new Color(255,255,200),
			buttonSelectedColour=new Color(255,255,0);

	public static Cursor 	defaultCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
			waitCursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	public static PauseDialogForFinalization pauseDialog =  new PauseDialogForFinalization();

	public static JLabel serverLabel=new JLabel();

	/**
	 * Only stopLight is built when the class loads; localServer, noremoteServer and remoteServer
	 * stay null until Init creates them.
	 */
	public static Icon stopLight=GUI_2.CreateImageIcon(19,20,images+"Stop.png"),
					   localServer,noremoteServer,remoteServer;

	/**
	 * Stays NO_PROXY until InitProxy finds a system proxy.
	 */
	public static Proxy proxy=Proxy.NO_PROXY;


	/**
	 * Makes moveSensor a handle for dragging toMove: a press records the pointer's and the
	 * container's screen positions, and each drag event moves the container by how far the pointer
	 * has travelled since the press.
	 */
	public static void AddDragListener(final Container toMove,final JComponent moveSensor){
		moveSensor.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me){
				// Right-button and popup-trigger presses never start a drag, so a context menu can
				// open on the handle without moving anything.
				if(IsPopupTrigger(me))return;
				dragged=true;
				start=me.getLocationOnScreen();
				startLocation=toMove.getLocationOnScreen();
				super.mousePressed(me);
			}
			public void mouseReleased(MouseEvent me){
				// The release ends the drag and consumes the event, so other listeners on the
				// handle do not treat the drag as a click.
				if(dragged){
					dragged=false;
					me.consume();
				}else
					super.mousePressed(me);
			}
		});
		moveSensor.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent me){
				if(dragged){
					JComponent l=(JComponent)me.getSource();
					int x=l.getX(),y=l.getY();
					down=me.getPoint();
					now=me.getLocationOnScreen();
					// Example: a press at screen (100,100) with the container at (50,50), then the
					// pointer at (130,90), places the container at 50+130-100 and 50+90-100, that
					// is (80,40).
					toMove.setLocation(startLocation.x+now.x-start.x, startLocation.y+now.y-start.y);
				}
			}
		});
	}

	/**
	 * All steps share one try block, so an exception in any of them skips every later step,
	 * including the account details, SystemPreferences and InitProxy, and only the message dialog
	 * is shown.
	 */
	public static void Init(){
		try{
			pjob = PrinterJob.getPrinterJob();
			pf=pjob.defaultPage();    //Default page settings

			tableList=new TableList();

			localServer=new ImageIcon(Toolkit.getDefaultToolkit().createImage(images+"VJServer.png").getScaledInstance(16, 24, Image.SCALE_SMOOTH));
			remoteServer=new ImageIcon(Toolkit.getDefaultToolkit().createImage(images+"Cloud.png").getScaledInstance(55, 40, Image.SCALE_SMOOTH));
			noremoteServer=new ImageIcon(Toolkit.getDefaultToolkit().createImage(images+"NoCloud.png").getScaledInstance(55, 40, Image.SCALE_SMOOTH));

			timeLoginExpires=VJPreferences.GetTimeLoginExpires();
			// Clicking the server label asks VJClient to check again whether the server can be
			// reached.
			serverLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me){
					VJClient.ServerIsAvailable();
				}
			});

			accountName=VJPreferences.GetAccountName();
			userName=VJPreferences.GetUserName();
			userStatus=VJPreferences.GetUserStatus();
			companyID=VJPreferences.GetCompanyID();
			accountNumber=Convert.StringToInt(VJPreferences.Get("nn",""));
			contractType = VJPreferences.GetContractType();

			preferences=new SystemPreferences();
			InitProxy();
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Unable to set the Look and Feel");
		}
	}
	/**
	 * Asks the operating system's proxy settings which proxy to use for an http address and keeps
	 * the first entry in proxy. On any exception, such as an empty list or no selector, proxy
	 * falls back to NO_PROXY but the method returns null, so callers that need a usable value
	 * should read the field instead.
	 */
	public static Proxy InitProxy(){
		try{
	        ProxySearch proxySearch = new ProxySearch();
	        proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
	        ProxySelector myProxySelector = proxySearch.getProxySelector();
	        List proxyList = myProxySelector.select(new URI("http://www.estimator-vendor.example"));
	        return proxy=(Proxy)proxyList.get(0);
		}catch(Exception e){
			proxy=Proxy.NO_PROXY;
			return null;
		}
	}

	public static String GetUserName(){
		return userName;
	}
	/**
	 * The three permission checks deny an action only when userStatus begins with 'r' and the flag
	 * character that Convert.GetChar returns for that position is '1' (code 49); every other
	 * status, including an empty one, allows it.
	 */
	public static boolean CanWorkOffline(){
		return !(userStatus.startsWith("r") && Convert.GetChar(userStatus, 1)==49);
	}
	public static boolean CanModifyWorksheetStructure(){
		return !(userStatus.startsWith("r") && Convert.GetChar(userStatus, 2)==49);
	}
	public static boolean CanCreateCopyProjects(){
		// Copying also requires that DBaseAccess does not report a vetting user.
		return !(userStatus.startsWith("r") && Convert.GetChar(userStatus, 3)==49) && !DBaseAccess.IsVettingUser();
	}
	/**
	 * Milliseconds until expiryDate are divided down to whole days, and the fraction is dropped:
	 * 1.5 days left gives 1.
	 */
	public static int DaysToContractExpiry(){
		return (int)(Utilities.TimeToDateFromNow(expiryDate)/1000L/60/60/24);
	}
	public static boolean IsPopupTrigger(MouseEvent me){
		return me.getButton()>1 ||	me.isPopupTrigger();
	}
	/**
	 * Builds a Calendar from the year, month and day parts of expiryDate. Calendar.set with those
	 * three fields keeps the current time of day, so the result includes the time at which the
	 * method ran.
	 */
	public static long TimeOfContractExpiry(){
		Calendar cal=Calendar.getInstance();

		int year=Convert.StringToInt(Convert.SubString(expiryDate, 0, 3));
		int month=Convert.StringToInt(Convert.SubString(expiryDate, 5, 6));
		int day=Convert.StringToInt(Convert.SubString(expiryDate, 8, 9));
		cal.set(year, month, day);

		return cal.getTimeInMillis();
	}
	/**
	 * Maps the contract type to a table name: '3' gives "period3", '6' gives "period6", and any
	 * other type, including the default 'q', gives "period12".
	 */
	public static String GetPeriodTable(){
		String p="period";
		switch(Global.contractType){
		case '3': case '6': p+=contractType;break;
		default:p+="12";
		}
		return p;
	}

	//escapes quotes and backslashes for use inside a quoted SQL string
	static String EscapeSql(String s){
		if(s==null)return null;
		return s.replace("\\","\\\\").replace("'","''");
	}

	/**
	 * The same formatted timestamp fills both date fields, so a repeated key only updates the date
	 * and leaves the rest of the existing row as it was.
	 */
	static public void DoSendHit(String description){

		VJClient.Amend(String.format(
			"INSERT INTO hits set date='%s',cname='%s',uname='%s',comment='%s'" +
													" ON DUPLICATE KEY UPDATE" +
													" date='%s'",

											Utilities.FormattedDate("yyyy-MM-dd HH:mm"),
											EscapeSql(Global.accountName),
											EscapeSql(Global.userName),
											EscapeSql(description),
											Utilities.FormattedDate("yyyy-MM-dd HH:mm")),"","");
	}
	static public void SendHit(String description){
		SendHit(description,false);
	}
	/**
	 * Without wait, the hit is sent on a new thread so the caller is not held up by the server;
	 * with wait, it runs on the calling thread and returns only after VJClient.Amend does.
	 */
	static public void SendHit(final String description,boolean wait){
		if(!wait){
			new Thread(){
				public void run(){
					DoSendHit(description);
				}
			}.start();
		}else{
			DoSendHit(description);
		}
	}
	public static void SetQuota(int i){
		Global.localQuota=i;
	}
    /**
     * Keeps the current background's colour and replaces only its alpha with t, which must lie
     * between 0 and 1 or the Color constructor throws IllegalArgumentException; a null background
     * is treated as white.
     */
    public static void SetTransparency(JWindow wdw,float t){
    	Color bgd=wdw.getBackground();
    	if(bgd==null)bgd=new Color(255,255,255);
    	float c[]=bgd.getColorComponents(null);
    	wdw.setBackground(new Color(c[0],c[1],c[2],t));
    }
    public static void SetTransparency(JDialog wdw,float t){
    	Color bgd=wdw.getBackground();
    	if(bgd==null)bgd=new Color(255,255,255);
    	float c[]=bgd.getColorComponents(null);
    	wdw.setBackground(new Color(c[0],c[1],c[2],t));
    }
    /**
     * Java chooses between these overloads at compile time, so this one covers any component whose
     * declared type is not JWindow, JDialog or JPanel.
     */
    public static void SetTransparency(Component component,float t){
    	Color bgd=component.getBackground();
    	if(bgd==null)bgd=new Color(255,255,255);
    	float c[]=bgd.getColorComponents(null);
    	component.setBackground(new Color(c[0],c[1],c[2],t));
    	bgd=null;c=null;
    }
    public static void SetTransparency(JPanel panel,float t,boolean includeSubPanels){
    	Color bgd=panel.getBackground();
    	if(bgd==null)bgd=new Color(255,255,255);
    	float col[]=bgd.getColorComponents(null);
    	panel.setBackground(new Color(col[0],col[1],col[2],t));
    	bgd=null;col=null;

    	if(includeSubPanels){
	       	Component[] comp=panel.getComponents();
	        for(Component c: comp){
	        	// The class must be exactly JPanel, so subclasses of JPanel are neither recoloured
	        	// nor searched for inner panels.
	        	if(c.getClass()==JPanel.class)
	        		SetTransparency((JPanel)c,t,includeSubPanels);
	        }
    	}
    }
}
