/*
 * Starts the estimating application and manages its login, notices and self-update. main checks
 * the Java specification version and initialises VJClient. It then constructs VJ and polls until
 * Global.hasLoggedIn is set before offering an update. The constructor claims a fixed local port
 * so a second copy exits, fills the shared Constants panels, initialises Global, runs DoLogin,
 * registers a shutdown hook and a one-minute garbage-collection timer, reads two optional settings
 * files and starts StartUp on its own thread. The update paths sync a remote folder into the
 * current folder over FTP, relaunch the jar through ExecuteProgram and exit.
 */
package General;

import Common.Constants;
import Common.ControlPanel;
import Common.Convert;
import Common.LMessage;
import Common.StatusPanel;
import Common.Utilities;
import Common.ioFile;

import FileUtilities.FileUtilities_2;

import GUI.LIcon;

import cryptic.Cryptic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lwst.DataCopy;
import lwst.FKeys;
import lwst.LWindow;

import myftp.CCSiFTPClient;

public class VJ {
							/**
							 * Both names start empty; DoLogin replaces them with "Trial" on a
							 * first run, or with the registration dialog's values once a trial has
							 * expired.
							 */
							public static String accountName = "";
							public static String userName = "";
							public static String userPassword = "";
							/**
							 * Loaded from VJPreferences by DoLogin and compared with "yes";
							 * storing "pa" as "yes" after registration does not update this field.
							 */
							public static String programActivated;
							public static boolean result = false;
							/**
							 * Kept open for the life of the process; if it were closed, another
							 * instance could bind the port and start.
							 */
							public static ServerSocket sock;
							
							public static JLabel statusField;

							/**
							 * Static and reassigned only when an OS name matches, so an
							 * unrecognised name keeps the earlier value, which starts as 3 and
							 * falls to the switch's default.
							 */
							static int osType = 3;
							/**
							 * The switch in ExecuteProgram uses the literals 0 and 1, so these
							 * codes must keep those values for Mac and Windows.
							 */
							public static int macOS = 0;
							public static int windowsOS = 1;
							public static int otherOS = 2;
							
							/**
							 * Starts fileName as a separate process and returns it. It returns
							 * null for an unsupported platform or for any failure, after showing a
							 * dialog; the update methods use it to relaunch EstimatorVJ.jar.
							 */
							public static Process ExecuteProgram(String fileName){
								Process p = null;
								String[] commands = null;
						    
						    	// totalMemory is in bytes and is divided twice by 1024 to give
						    	// whole mebibytes; 268435456 bytes becomes 256.
						    	int maxMemory   =  (int)(((Runtime.getRuntime().totalMemory())/1024)/1024);

						    	// The string has the form name:arch, and the startsWith tests only
						    	// look at the name part.
						    	String os = System.getProperty("os.name")+":"+System.getProperty("os.arch");

						    	if(os.startsWith("Mac"))      osType = macOS;
						    	if(os.startsWith("Windows"))  osType = windowsOS;
						    	if(os.startsWith("Linux"))    osType = otherOS;
						    	 
						    	switch(osType){
						    	case 0: 
						    		// On a Mac, open passes the file to the system's default
						    		// handler instead of starting java directly.
						    		commands = new String[] {"open",fileName};
						    		break;
						    	case 1: 
						    		// On Windows a new JVM runs the jar; String.format yields
						    		// -Xms512m and -Xmx1024m, a fixed 512 MB initial and 1024 MB
						    		// maximum heap.
						    		commands = new String[] {
						    							"java",
						    							String.format("-Xms%dm",512),
						    							String.format("-Xmx%dm",1024),
						    							"-jar",
						    							fileName};
						    		break;
						    	default:
						    		// Linux, which sets otherOS (2), and any unmatched OS reach
						    		// this branch.
						    		JOptionPane.showMessageDialog(null,
						    				"This function not yet supported on this Platform");
						    		commands = null;
						    	}
						    	
						    	if(commands != null){
						    		try {
						    			// The array form of exec passes each argument whole, so a
						    			// fileName containing spaces stays one argument.
						    			p = Runtime.getRuntime().exec(commands);
						    		} catch(SecurityException se) {
						    			JOptionPane.showMessageDialog(null, String.format(
						    																	"<html>Permission denied to Open '%s'<br>%s</html>", 
						    																	fileName, se.toString()));
						    			p = null;
						    		} catch(IOException ioe) {
						    			JOptionPane.showMessageDialog(null, String.format(
						    																	"<html>Unable to Open '%s'<br>Possibly does not exist<br>%s</html>",
						    																	fileName, ioe.toString()));
						    			p = null;
						    		} catch(Exception e) {
						    			JOptionPane.showMessageDialog(null, String.format(
						    																	"<html>Exception trying to Open '%s'<br>%s</html>",
						    																	fileName, e.toString()));
						    			p = null;
						    		}
						    	}
						    	
						    	return p;
							}
							
							/**
							 * splashScreen is used only as the parent of the security-exception
							 * dialog, and main passes null.
							 */
							public VJ(JFrame splashScreen) {
								// Log files left by an earlier run are removed before anything
								// else starts.
								FileUtilities_2.DeleteFile("./errorLogFile.txt");
								FileUtilities_2.DeleteFile("./VJCommsTest.txt");

	 							// The port is held open so that a second instance detects this one
	 							try {
	 								// Any IOException from binding is treated as another instance
	 								// holding the port, and the process exits with status 0.
	 								sock = new ServerSocket(27674);
	 							} catch (IOException e) {
	 								LMessage.Inform(null, "<html>EstimatorVJ <b>IS ALREADY</b> running");
	 								System.exit(0);
	 							} catch (SecurityException se) {
	 								// After a SecurityException startup continues, and sock stays
	 								// null.
	 								JOptionPane.showMessageDialog(splashScreen, "Security Exception checking for VJ Already running");
	 							}

								Constants										c                       =  new Constants();

								Constants.theControlPanel = new ControlPanel();
	    							Constants.fkeys = new FKeys("Functionkeys");
	    								Constants.status = new StatusPanel();
	    							Constants.copy = new DataCopy();
	    							Constants.showWUSRightIcon      = new LIcon(Constants.images+"RightArrow.gif",16,16);
	    							Constants.showWUSDownIcon       = new LIcon(Constants.images+"DownArrow.gif", 16,16);


									Global.Init();
									
									// When the session is to remain logged in, Constants.timeOut
									// is set to 3.
									if(Estimator.RemainLoggedIn())Constants.timeOut = 3;

									VJClient.ServerIsAvailable();
									
	    							String   os = System.getProperty("os.name")+":"+System.getProperty("os.arch");
	    							
	    							// Unlike ExecuteProgram, this resets to unsupportedOS before
	    							// matching, so an unknown name never keeps an earlier value.
	    							Global.osType = Global.unsupportedOS;
	    							if(os.startsWith("Mac"))      Global.osType = Global.macOS;
	    							if(os.startsWith("Windows"))  Global.osType = Global.windowsOS;
	    							if(os.startsWith("Linux"))    Global.osType = Global.linuxOS;


									try{
										Date time = new Date();
										                                                                                                                  
				      											long    now  = 											  time.getTime();
	    								// DoLogin's return value is not examined here; the
	    								// Global.loginFlag it sets carries the outcome onward.
	    								DoLogin();
									} catch(Exception e) {JOptionPane.showMessageDialog(null, "Did not start");LMessage.Inform(null, "Error Launching Program");Estimator.Exit(-1);}

									// Registered after login, so the hook also runs on the
									// System.exit calls in the update methods.
									Runtime.getRuntime().addShutdownHook(new VJShutDownHook());

									Timer timer = new java.util.Timer();
									TimerTask task = new TimerTask() {
										public void run(){
											Runtime.getRuntime().runFinalization();
											Runtime.getRuntime().gc();
										}
									};
									// The first run is after 60000 ms and then every 60000 ms; new
									// Timer() uses a non-daemon thread, so it keeps the JVM alive
									// until System.exit.
									timer.schedule(task, 1000*60,1000*60);
								
									try {
										ioFile                                                                   sa;
										// Each settings file is optional. When present, its first
										// line must parse as an integer, or NumberFormatException
										// reaches the outer catch and the program exits with -1.
										sa = new ioFile("./notifyCreditInterval");
          								if(sa.Exists()){sa.OpenReadOnly(); Global.notifyCreditInterval = Integer.parseInt(sa.get_line());sa.close();}
										sa = new ioFile("./timeOutPeriod");
          								if(sa.Exists()){sa.OpenReadOnly(); Global.timeOutPeriod        = Integer.parseInt(sa.get_line());sa.close();}
          							
          								// Built with Global.userName after both settings files
          								// have been read.
          								Global.chat	= new ChatClient(Global.userName);

          								Global.waitFlag = false;
          								
          								// StartUp is built on its own thread, so the constructor
          								// returns to main without waiting for it.
          								new Thread(){
          									public void run(){
          										StartUp startUp = new StartUp();
          										boolean x = true;
          									}
          								}.start();

       									boolean          x = true;
									} catch(Exception e) {VJClient.ExceptionError("", e);Estimator.Exit(-1);}
								}//VJ
							
							/**
							 * Returns true only when the introduction page existed. The page is
							 * deleted after it is shown, so later calls return false. Release
							 * notes are shown whenever their file exists, are never deleted, and
							 * do not affect the result.
							 */
							public static boolean CheckFirstTime(){
								String fname = "First Time_files/First Time.html";
								File   f     = new File(fname);
								boolean result = false;
								if(f.exists()){
									new ShowHelp("Introduction", "","file:"+fname,true,700,550,false);
									f.delete();
									result = true;
								}

								fname = "Release Notes.html";
								f     = new File(fname);
								if(f.exists()){
									new ShowHelp("Release Notes","","file:"+fname,true,700,550,true);
								}

								
								return result;
					}
							
				public static boolean CheckForNotice(){
					String  source = "/public_html/EstimatorVJ/VJUpdates/Extras/Notification/Notification.html";
					String  dest   = "Extras/Notification/Notification.html";
					boolean show = false;
					
					try {
						// Any exception, such as a failed date lookup or sync, leaves show false
						// so nothing is displayed.
						if(FileUtilities_2.GetDate(source) > FileUtilities_2.GetDate(dest)){
							show = true;
							// The two parent folders are synced only when source's date is later
							// than dest's.
							FileUtilities_2.SyncFolders(FileUtilities_2.GetParentPath(dest), FileUtilities_2.GetParentPath(source),null);
						}
					} catch(Exception e){};

					if(show){
						// Checked again because the sync may not have produced dest.
						if(FileUtilities_2.FileExists(dest)){
							new ShowHelp("Notification","","file:"+dest,true,800,700,true);
						}
					}
					// Always true, whether or not a notice was shown.
					return true;
				}

				/**
				 * Returns true after an expired trial has been registered, or when the session
				 * should not remain logged in (loginFlag set). It returns false for a normal
				 * remain-logged-in run and after any exception.
				 */
				public static boolean DoLogin(){
					try {
						Date        time = new Date();
						long         tle = Global.timeLoginExpires;
						long       time4 = time.getTime();
								  
						programActivated      = VJPreferences.GetProgramActivated();
						
						 // A named user's preferences load only when userName is already
						 // non-empty, and this happens before CheckFirstTime can replace the name
						 // with Trial.
						 if(userName.length() > 0)Global.preferences.LoadPreferences(userName + ".preferences");

						// A first run forces the trial account for this session.
						if(CheckFirstTime()){
							accountName			="Trial";
							userName			="Trial";
							Global.firstTime	=true;
						}
						
						CheckForNotice();
						
						if(Estimator.RemainLoggedIn()){
							Global.loginFlag    = false;

							if(accountName.equalsIgnoreCase("trial")){
								// The "qu" preference is read as a usage count with default 0. The
								// test is strictly greater, so with trialPeriod 30 a count of 30
								// still passes and 31 expires.
								int used = Convert.StringToInt(VJPreferences.Get("qu", "0"));

								// An activated program ("yes") skips the expiry even when the
								// count is over the limit.
								if(
										 used      > Global.trialPeriod&&
										!programActivated.equals("yes")
								){	
									 LMessage.Inform(null, "Your TrialPeriod for evaluating the software has expired.<br>You will now be required to Register the program");
								 TrialRegister tr = new TrialRegister("",Math.random());

									// Declining the registration exits with status 0.
									if(!tr.accept)Estimator.Exit(0);

									 accountName = tr.GetCompanyName();
									    userName = tr.GetUserName();
									        VJPreferences.Put("pa","yes");
									return true;
								}//trial
							}
						} //remainLoggedIn
						else {
						  // No persistent login is kept, so the flag tells later code to ask for a
						  // login.
						  Global.loginFlag    =  true;
							return true;
						}
					} catch(Exception e) {JOptionPane.showMessageDialog(null, e.toString());}
					return false;
				}

				//***********************************************************************************************
				//* Set the lookandfeel.
				//***********************************************************************************************
				    public static void SetLookAndFeel(){  
				        int        it               = 0;
				        // The preference name "default", in any case, picks the system look and
				        // feel. Any other name must equal an installed name exactly, and an empty
				        // name matches nothing, so the look is left unchanged.
				        String     className        = VJPreferences.Get("L&FName","");
				        String     humanReadableName;
				        UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
													        


					     if(className.equalsIgnoreCase("default")) {
					    	 try {
					    		 UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					    	 } catch(Exception e){};
					     }

					     else{

					    for(int i=0;i<info.length;i++) {
					      humanReadableName = info[i].getName();
					      // The loop does not stop at a match, so if two installed entries share a
					      // name, the last one applied wins.
					      if(     humanReadableName.equals(className)) {
				           try {
					         UIManager.setLookAndFeel(info[i].getClassName());
					       } catch(Exception e) {
				           JOptionPane.showMessageDialog(null,
						                                                              "Unable to set UI to 'Motif'");
				           }
					      }
					    }

				     }
				         
				    // Refreshes the main window and every window in Constants.windowList so open
				    // windows redraw in the new look; each element must be an LWindow or the cast
				    // throws.
				    if(Global.mainWindow != null)SwingUtilities.updateComponentTreeUI(Global.mainWindow);
				    Enumeration lw = Constants.windowList.elements();
				    while(lw.hasMoreElements()) SwingUtilities.updateComponentTreeUI((LWindow)lw.nextElement());
				    }



				//**********************************************************************************************
				//* Main program to execute.
				//*********************************************************************************************
				public static void main(String args[]) {
					try {
						boolean x = true;

						// The version is parsed as a double: 1.5 is refused, while 1.8 and 11
						// pass.
						String jv = System.getProperty("java.specification.version");
						if(jv == null || Double.parseDouble(jv) < 1.6 ){
							JOptionPane.showMessageDialog(null,"<html>Your Version of Java needs to be Updated to Version 1.6 or later<br>to run this Version of VJ</html>");
							Estimator.Exit(0);
						} 
						
						// VJClient.Init runs before construction, because the constructor calls
						// VJClient.ServerIsAvailable.
						VJClient.Init();
						
						VJ				vj = new VJ(null);
						// If a project is open after startup, its frame is brought forward and its
						// table gets keyboard focus.
						if(Global.currentProject != null){
							Global.currentProject.frame.toFront();
							Global.currentProject.frame.ltable.table.requestFocusInWindow();
						}
					}
					catch(Exception e){VJClient.ExceptionError(e);}  

					// Polls every 100 ms until other code sets Global.hasLoggedIn, so the update
					// offer never appears before login.
					while(!Global.hasLoggedIn){
						Thread
						.currentThread();
						try {Thread.sleep(100);} catch(Exception e){}
					}

					// The Confirm dialog is shown only when CheckForUpdate reports a newer
					// version; DoUpdate runs when Confirm returns true.
					if(
							CheckForUpdate()&&
							LMessage.Confirm(null
									, String.format(	"An Update to EstimatorVJ is available<br>You are running Version %s : Verson %s is available<br>Do You want to install this version?"
											,Constants.VJVersion, GetCurrentUpdateVersion())
											,"Skip","Install"))DoUpdate();
				} //main

				//**********************************************************************************
				//* Do the update process.
				//**********************************************************************************
				public static void DoUpdate(){
					// This marker is in the working folder, not the one under VJUpdate that
					// InstallVJUpdate deletes.
					File f = new File(new File("").getAbsolutePath()+"/UpdateReady");
					f.delete();
					try {
						InstallVJUpdate();
					} catch(Exception e) {
						JOptionPane.showMessageDialog(null,
								"Unable to Download the Update");
					}
				} //doUpdate

				//******************************************************************************************
				//* Do the actual update download.
				//******************************************************************************************
				public static void InstallVJUpdate(){
					// Declared outside the try so that the finally block can dispose it.
					SyncFolders sync  = null;
					try {	

						File             	 f   = new File(FileUtilities_2.CurrentFolder()+"/VJUpdate/UpdateReady");
						f.delete();
					    sync = new SyncFolders();
						
  					// Copies the remote update folder into the current folder, using an FTP client
  					// built from three Cryptic.Decrypt results.
  					sync.DoSync("/public_html/EstimatorVJ/VJUpdate"		
								                                                      		,FileUtilities_2.CurrentFolder()
																	        		  		,null
																	        		  		,new 	CCSiFTPClient(Cryptic.Decrypt("")
																	        		  		,Cryptic.Decrypt("")
																	        		  		,Cryptic.Decrypt(""))
																	        		  		,true
																	        		  		,"Installing Update"
																	        		  		);

						// The new process should replace this one, so the JVM exits;
						// ExecuteProgram's result is not checked here.
						ExecuteProgram("EstimatorVJ.jar");
						System.exit(0);
						
					} catch(Exception e) {
						// Any failure only shows a message, and the running program continues.
						LMessage.Inform("Installing Update failed<br>Most likely the 'Acme' Website is not accessible<br>or your security settings are blocking access");
					} finally {
						// On success System.exit halts the JVM before this finally block runs, so
						// dispose happens only on the failure path.
						if(sync != null) sync.dispose();
					}
				} 

				//******************************************************************************************
				//* Do the pre-release update download.
				//******************************************************************************************
				public static void InstallPreReleaseVJUpdate(){
					SyncFolders sync;

					try {	

						// The whole VJUpdate folder is removed before the pre-release download
						// begins.
						FileUtilities_2.DeleteFolder(FileUtilities_2.CurrentFolder()+"/VJUpdate");
						sync = new SyncFolders();
						try {
							LMessage.Inform("VJ will now Download the PreInstaller<br>Restart EstimatorVJ<br>which will complete the Installation");
							// The main window stays hidden while the download runs.
							Global.mainWindow.setVisible(false);
							sync.DoSync("/public_html/EstimatorVJ/PreReleaseVJUpdate"		
									                                                      		,FileUtilities_2.CurrentFolder()
																		        		  		,null
																		        		  		,new 	CCSiFTPClient(Cryptic.Decrypt("")
																		        		  		,Cryptic.Decrypt("")
																		        		  		,Cryptic.Decrypt(""))
																		        		  		,true
																		        		  		,"Installing Update"
																		        		  		);
						} catch (Exception ee) {
							LMessage.Inform("Unable to Install the PreRelease Update<br>Ring the 'Acme' help desk for Assistance");
							System.exit(0);
						} finally {
							if(sync != null)sync.dispose();
						}
						// The relaunch is attempted whether or not it works; a null process only
						// adds a message before the exit below.
						Process p = ExecuteProgram("EstimatorVJ.jar");
						
						if(p == null) {
							LMessage.Inform("Unable to Install the PreRelease Update<br>Ring the 'Acme' help desk for Assistance");
						} 
						
						 System.exit(0);
					} catch(Exception e) {
						LMessage.Inform("Installing Update failed<br>Most likely the 'Acme' Website is not accessible<br>or your security settings are blocking access");
					} 
				} 

				//*********************************************************************************************
				//* Check to see if an update is available.
				//*******************************************************************************************
				public static boolean CheckForUpdate(){
					// True only when the website answers and the remote version parses as a larger
					// number; for example, 3.2 against 3.1 offers the update. Any exception gives
					// false.
					try{
						    if(VJ.WebsiteAvailable()&&
						       Convert.StringToDouble(GetCurrentUpdateVersion()) > Convert.StringToDouble(Constants.VJVersion))return true;
					} catch(Exception e){};
					return false;
				} 


				/**
				 * Enables system proxies and opens the URL from Utilities.call(1) through
				 * Global.proxy. It returns true only if an input stream opens, and any failure
				 * gives false.
				 */
				public static boolean WebsiteAvailable(){
					try{
						System.setProperty("java.net.useSystemProxies","true");
						String urlToCheck = Utilities.call(1);
						URL url = new URL(urlToCheck);
						HttpURLConnection cnx = (HttpURLConnection) url.openConnection(Global.proxy);
						try{
							InputStream isInputStream = cnx.getInputStream();
							isInputStream.close();
							return true;
						} catch(Exception e){} //try
					} catch(Exception e) {};
					
					return false;
				} 

				/**
				 * Takes the first element of the array from Utilities.DoIt and casts it to String.
				 */
				public static String GetCurrentUpdateVersion(){
					return (String)Utilities.DoIt("31","")[0];
				} 

		/**
		 * Both cipher stream classes are non-static inner classes, so each instance needs an
		 * enclosing VJ, and each only forwards its constructor to the superclass.
		 */
		class MyCipherInputStream extends CipherInputStream {
			  public MyCipherInputStream(InputStream is, Cipher cipher){
			    super(is, cipher);
			  }
		}

		class MyCipherOutputStream extends CipherOutputStream {
			  public MyCipherOutputStream(OutputStream os, Cipher cipher){
			    super(os, cipher);
			  }
		}
}
