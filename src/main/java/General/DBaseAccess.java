/*
 * Keeps user accounts, logins and usage quotas in a remote database by building SQL strings and
 * sending them through VJClient.Query or VJClient.Amend. Each call returns a mysqlResult whose
 * result flag and data rows of strings are read by column position. Logging on claims a free row
 * in a per-contract-type period table, and logging off releases it. Elapsed work time is charged
 * against a company, trial or period quota depending on the contract letter. Login and DoLogin
 * copy user status, contract type, company ID and expiry date into static Global fields, so they
 * must run before the quota and validation methods that read those fields.
 */
package General;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import java.io.FileWriter;
import java.net.Socket;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import mysqlresult.mysqlResult;

public class DBaseAccess {
    public static String serverPort = "80";
    static int socketPort = 26674;
    static char portType = 'd'; 
    static Socket sock = null;
    public static boolean connectable = true; 
    public static boolean useHttpComms = true;
    static String dbName, userName, userPassword;
    static String[] actionSet = new String[7];
    static String[] replySet = new String[30];
    static int result;
    static boolean openFlag = false;
    static boolean checkForUpdates = true;
    static ResultSet resultSet;
    static int responseDelay = 500;
    static int httpTimeOut = 15000;
    static boolean interfaceBusy = false;
    
    /**
     * The arguments go into static fields, so every instance shares one database name, user and
     * password, and the most recently constructed instance overwrites the earlier ones.
     */
    public DBaseAccess(String databasename, String username, String password){
        dbName=databasename;
        userName=username;
        userPassword=password;
    }
    
    /**
     * Returns 0 when the user already exists in the account or the users insert fails, and 1
     * otherwise. The role flags are applied in order and later ones override earlier ones: core
     * and vetting both true gives "v", and restricted replaces either with restrictedSetting. The
     * password is stored as the literal string 'NULL', which Login treats as "no password set", so
     * the first login accepts any password.
     */
    public static int AddUser(String account,int accountnumber,String user,char contracttype,boolean coreUser,boolean vettingUser,boolean restrictedUser,String restrictedSetting){
        String userType="n";
        if(coreUser){
            userType="c";
        }
        if(vettingUser){
            userType="v";
        }
        if(restrictedUser){
            userType=restrictedSetting;
        }
        // The duplicate check matches on user name plus account name, not on the account number
        // that the insert uses.
        String[] check=DBaseAccess.GetUserDetails(user,account);
        if(check!=null){            
             return 0;
        }
        mysqlResult res = VJClient.Amend(String.format("INSERT INTO users (cname,compid,uname,passwd,status,email,version,contracttype) VALUES ('%s',%d,'%s','NULL','%s','NULL','NULL','%c')",account,accountnumber,user,userType,contracttype));
        if(!res.result){
            return 0;
        }
        // Writes an audit row naming the session user as the actor; the method returns 1 whether
        // or not this row is written.
        res=VJClient.Amend(String.format("INSERT INTO hits (date,cname,uname,comment) VALUES ('%s','%s','%s','ADDED User %s')",Utilities.FormattedDate("yyyy-MM-dd"),account,Global.userName,user));
        return 1;
    }

    /**
     * Takes the first column of the first matching companyreg row and returns null when the query
     * reports failure.
     */
    public static String GetCompanyName(int compid) {
        mysqlResult res = VJClient.Query("Select * from companyreg WHERE compid='"+compid+"'");
        if(res.result){
            return res.data[0][0];
        } else {
            return null;
        }
    }
    
    /**
     * Returns -1 when the operator declines the warning or the delete fails, and 1 on success. The
     * logged-on check runs first so the warning appears before anything is changed.
     */
    public static int DeleteUser(JFrame fr, int accountnumber, String user, char contracttype) {
        boolean ison=IsUserLoggedIn(user,Convert.IntToString(accountnumber),String.valueOf(contracttype));
        if(ison){
            String[] message={"'"+user+"' is currently logged on!<br>Deleting him/her now will cause their current Session<br>to be terminated!<br><br>TERMINATE IMMEDIATELY?"};
            if(!LMessage.Confirm(fr,"Delete User currently Logged On<br>"+message[0])){
                return -1;
            }
        }
        mysqlResult res=VJClient.Amend(String.format("DELETE from users WHERE uname='%s' and compid='%s'",user,Convert.IntToString(accountnumber)));
        if (res.result) {
            VJClient.Amend(String.format("INSERT INTO hits (date,cname,uname,comment) VALUES ('%s','%s','%s','DELETED User %s')",Utilities.FormattedDate("yyyy-MM-dd"),Global.accountName,Global.userName,user));
            LMessage.Inform(fr,"User '"+user+"' Successfully Deleted");
            // A user who held a period slot has it released through LogOff after deletion, so the
            // contract seat becomes free again.
            if (ison){
                LogOff(user,Convert.IntToString(accountnumber),String.valueOf(contracttype));
            }
            return 1;
        } else {
            LMessage.Inform(fr,"Unable to Delete User '"+user+"'");
            return -1;
        }
    }

    public static String[] GetUserDetails() {
        return GetUserDetails(Global.userName,Global.accountName);
    }

    /**
     * Only the first matching row is returned. Callers read it by position in the column order of
     * AddUser's insert: 1 compid, 2 uname, 3 passwd, 4 status, 6 version, 7 contract type.
     */
    public static String[] GetUserDetails(String user,String company) {
        mysqlResult response = VJClient.Query("Select * from users where cname = '"+VJClient.EscapeSql(company)+"' and uname = '"+VJClient.EscapeSql(user)+"'");
        if (response.data == null) {
            return null;
        } else {
            return response.data[0];
        }
    }
    
    /**
     * Selects every row of the given table for the current Global.companyID. A non-null logMessage
     * selects the two-argument Query overload, and an empty result yields null rather than an
     * empty list.
     */
    public static ArrayList GetContractsListing(String tableName,String logMessage) {
        String enquiry="Select * from "+tableName+" where compid = '"+Global.companyID+"'";
        mysqlResult res;
        if(logMessage!=null){
            res = VJClient.Query(enquiry,logMessage);
        } else {
            res = VJClient.Query(enquiry);
        }
        res.ar = new ArrayList<String[]>(Arrays.asList(res.data));
        if (res.ar.size() > 0) {
            return res.ar;
        } else {
            return null;
        }
    }

    public static String[] GetLoginDetails() {
        return GetLoginDetails(Global.userName, Global.companyID, String.valueOf(Global.contractType));
    }

    /**
     * Finds the period-table row whose assigned column equals the user, which is the contract slot
     * that user holds. Callers treat index 4 as the program ID that claimed the slot and index 6
     * as an IP address. A null response, no data or any exception all give null.
     */
    public static String[] GetLoginDetails(String user,String companyID,String contractType){
        try {
            mysqlResult response = VJClient.Query(String.format("Select * from %s where compid = '%s' and assigned = '%s'",PeriodTableName(contractType),companyID,VJClient.EscapeSql(user)));
            if(response==null){
                return null;
            }
            if(response.data == null){
                return null;
            }else{
                return response.data[0];
            }
        } catch (Exception e) {
            int x=1;
        }
        return null;
    }

    /**
     * Collects column 2 (uname) of every users row for the current account; a failed query shows a
     * message and returns null.
     */
    public static String[] GetUserList(){
        mysqlResult res=VJClient.Query("Select * from users where cname = '"+Global.accountName+"'",Global.accountName+"\t"+Global.userName+"\tGet User List");
        if(!res.result){
            LMessage.Inform("Getting User List failed");
            return null;
        }
        String[] data = new String[res.data.length];
        for (int ct=0;ct<data.length;ct++){
            data[ct]=res.data[ct][2];
        }
        return data;
    }
    
    public static boolean IsUserLoggedIn() {
        return IsUserLoggedIn(Global.userName,Global.companyID,String.valueOf(Global.contractType));
    }
    
    /**
     * Quota contracts ('q' or 'Q') always count as logged in because they never hold a period
     * slot. When the server is unreachable and Remain Logged In is set, offline work also counts
     * as logged in. Otherwise the user must hold a slot whose program ID equals Global.programID,
     * so a slot claimed from another installation reads as not logged in here.
     */
    public static boolean IsUserLoggedIn(String user,String companyID,String contractType){
        String[] s=null;
        if (contractType.equals("q")||contractType.equals("Q")){
            return true;
        }
        if ((!VJClient.ServerIsAvailable())&&Estimator.RemainLoggedIn()) {
            return true;
        } else {
            s = GetLoginDetails(user,companyID,contractType);
            if(s==null){
                return false;
            }
            if (!s[4].equals(Global.programID)) {
                return false;
            }
            return true;
        }
    }
        
    /**
     * Compares the slot's program ID with the "pid" value in the user preferences node
     * "/proprefs", which defaults to an empty string when absent. Any exception, such as an array
     * shorter than five, counts as a mismatch.
     */
    public static boolean ValidateLoginDetails(String[] loginDetails) {
        try {
            String thisProgramID = Preferences.userRoot().node("/proprefs").get("pid", "");
            if (!loginDetails[4].equals(thisProgramID)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Follows this order: look up the user, check the password, then choose a DoLogin path by
     * contract type and existing slot. Every failure shows its own message and returns false.
     */
    public static boolean Login(String user,String company,String pwd) {
        String[] userDetails=null;
        try {
            userDetails=DBaseAccess.GetUserDetails(user,company);
            if (userDetails==null){
                LMessage.Inform(Global.mainWindow,"<html>The User and/or Company Name could not be validated<br>Please try again</html>");
                return false;
            }
            try {
                // A stored password of 'NULL' in any letter case skips the password check; an
                // exception inside this block is ignored and the login continues.
                if (!userDetails[3].toUpperCase().equals("NULL")) {
                    if(!userDetails[3].equals(pwd)){
                        LMessage.Inform(Global.mainWindow,"<htm>The password you entered is incorrect<br>Check your details and try again</html>");
                        return false;
                    }
                }
            } catch (Exception ee) {
                int i=1;
            }
            try {
                // Quota users skip the slot checks because they never claim a period slot.
                if((userDetails[7].equalsIgnoreCase("q"))){
                    return DoLogin(user,company,pwd,userDetails[1],userDetails[7],false);
                } else {
                    // An existing slot held by another program ID refuses the login. A slot held
                    // by this installation re-enters DoLogin with alreadyRegistered true, and
                    // having no slot at all lets DoLogin claim one.
                    String[] loginDetails = GetLoginDetails(user, userDetails[1], userDetails[7]);
                    if (loginDetails != null){
                        if (!ValidateLoginDetails(loginDetails)) {
                            JOptionPane.showMessageDialog(null, "<html>You are already logged in on another computer<br>at IPAddress " + loginDetails[6] +
                                    "<br><br>You will have to logon then off on the other computer first<br><br><b>NOTE: If you have the option 'Remain Logged In' turned ON<br>on the other computer, you will have to turn it OFF</b></html>");
                            return false;
                        } else {
                            return DoLogin(user, company, pwd, userDetails[1], userDetails[7],true);
                        }
                    } else {
                        return DoLogin(user,company,pwd,userDetails[1],userDetails[7],false);
                    }
                }
            } catch (Exception ee) {
                int i=1;
            return false;
            }
        }catch (Exception e) {
            // Anything thrown outside the inner blocks is reported and the fetched user row,
            // possibly null, is passed to VJComms.Inform.
            LMessage.ExceptionError("Login failed - retrying", e, true);
            VJComms.Inform(userDetails);
        }
        return false;
    }

    /**
     * Frees the user's slot by writing the string 'NULL' into assigned, progid and the IP columns.
     * DoLogin's claim looks for exactly assigned='NULL', so the freed row can be claimed again. On
     * failure the event is logged and Estimator.LogOffFailed runs; any exception returns false.
     */
    public static boolean LogOff(String user,String compid,String contracttype) {
        String as;
        try {
            as = String.format("Update %s SET assigned='NULL', lockedenddate='Off Line', progid='NULL', localip='NULL', extip='NULL' WHERE assigned='%s' and compid='%s'",PeriodTableName(contracttype),user,compid);
            mysqlResult amend = VJClient.Amend(as,"login","Log Off\t"+GetCompanyName(Convert.StringToInt(compid))+"\t"+user+"\t");
            if(!amend.result){
                VJClient.Log(Global.userName, Global.accountName, "Log Off Failed");
                Estimator.LogOffFailed();
            }
            return amend.result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Heartbeat write: on a duplicate key only the date is refreshed, so an existing comment such
     * as "Log ON Direct" stays.
     */
    public static void LogNormalUpdate() {
        VJClient.Amend(String.format("INSERT INTO login set date='%s',cname='%s',uname='%s',comment='%s' ON DUPLICATE KEY UPDATE date='%s'",Utilities.FormattedDate("yyyy-MM-dd HH:mm"),VJClient.EscapeSql(Global.accountName),VJClient.EscapeSql(Global.userName),"On Line",Utilities.FormattedDate("yyyy-MM-dd HH:mm")),"","");
    }

    /**
     * "y" maps to period12 and any other value is appended as given, for example "3" gives
     * "period3" and 'q' gives "periodq". The match is case-sensitive, so "Y" gives "periodY".
     */
    public static String PeriodTableName(String contractType){
        if(contractType.equals("y")) {
            return "period12";
        } else {
            return "period"+contractType;
        }
    }

    public static String PeriodTableName(char contractType){
        return PeriodTableName(String.valueOf(contractType));
    }
    
    /**
     * Manager status needs an exact lower-case "m", while the vetting test below ignores case.
     */
    public static boolean IsAccountManager(){
        return Global.userStatus.equals("m");
    }
    
    public static boolean IsQuotaContract() {
        return (Global.contractType=='q' || Global.contractType=='Q');
    }
    
    public static boolean IsTrialContract() {
        return (Global.contractType=='t' || Global.contractType=='T');
    }
        
    public static boolean IsVettingUser() {
        return Global.userStatus.equalsIgnoreCase("v");
    }
    
    /**
     * Any contract letter other than the quota and trial letters, including unexpected ones,
     * counts as a period contract.
     */
    public static boolean IsPeriodContract() {
        return !IsQuotaContract() && !IsTrialContract();
    }
    
    /**
     * Interval is in seconds and is charged in whole minutes by integer division, so 119 seconds
     * charges 1 and 59 seconds charges nothing. The three predicates are mutually exclusive, so
     * exactly one branch runs.
     */
    public static void UpdateAccountQuota(int interval) {
        if(IsQuotaContract()){
            UpdateCompanyQuota(interval);
        }
        if(IsTrialContract()){
            UpdateTrialQuota(interval);
        }
        if(IsPeriodContract()){
            UpdatePeriodQuota(interval);
        }
    }

    /**
     * Quota users must reach the server. Each unavailable check asks to retry; after the fifth
     * failure or a declined retry, the program informs the user and exits.
     */
    static void UpdateCompanyQuota(int interval) {
        int quota = interval/60;
        int retries = 0;
        // A notice for adjustments above 10 minutes is shown only for one specific account name,
        // compared ignoring case.
        if(Global.accountName.equalsIgnoreCase("CCSi")){
            if(quota>10) LMessage.Inform(String.format("Quota adjustment of '%d'",quota));
        }
        while (!VJClient.ServerIsAvailable()) {
            retries++;
            if (retries < 5 && LMessage.Confirm(Global.mainWindow, "You are logged on as a Quota User but do not have access to the Account Server<br><br>Do you want to Retry ?")) {
                continue;
            }
            LMessage.Inform(Global.mainWindow, "<html>The Program will Save and Exit<br>and you will need to Log In again</html>");
            Estimator.Exit(0);
        }
        // Adds the minutes to today's quotalog row for this user and project, and inserts a fresh
        // row holding the minutes when the update reports failure.
        if(!VJClient.Amend(String.format("Update quotalog SET used=used+%d WHERE date='%s' and compid='%s' and cname='%s' and uname='%s' and project='%s'",
                quota,Utilities.FormattedDate("yyyy-MM-dd"),Global.companyID,Global.accountName,Global.userName,Estimator.CurrentProjectTitle()),"","").result){
            VJClient.Amend(String.format("INSERT INTO quotalog VALUES ('%s','%s','%s','%s','%s','%d')",
                    Utilities.FormattedDate("yyyy-MM-dd"),Global.companyID,Global.accountName,Global.userName,Estimator.CurrentProjectTitle(),quota),"","");
        }
        // Negative division truncates toward zero, so 150 seconds deducts 2. With a company quota
        // of 100 and an interval of 600, quota becomes 90. The value checked below is this figure,
        // taken before any trial minutes are also deducted.
        quota=AdjustCompanyQuota(-interval/60);
        // Trial minutes carried over in Global.usedQuota are deducted from the company quota,
        // logged as their own quotalog row, then reset to 0 and persisted so they are charged only
        // once.
        if(Global.usedQuota!=0){
            String message=String.format("%dmins of TRIAL quota has also been consumed and deducted from the Company quota",Global.usedQuota);
            LMessage.Inform(message);
            VJClient.Log("quota",String.format("%s\t%s\t%s",Global.accountName,Global.userName,message));
            AdjustCompanyQuota(-Global.usedQuota);
            VJClient.Amend(String.format("INSERT INTO quotalog VALUES ('%s','%s','%s','%s','%s','%d')",
                Utilities.FormattedDate("yyyy-MM-dd"),Global.companyID,Global.accountName,Global.userName,"Used Trial minutes",Global.usedQuota),"","");
            Global.usedQuota=0;
            Estimator.PutUsedQuota(Global.usedQuota);
        }
        if(quota<1){
            LMessage.Inform(Global.mainWindow, "The Company QUOTA has run out <br>Program will Save and Exit");
            Estimator.Exit(0);
        }
    }

    /**
     * Adds the minutes to Global.usedQuota, persists them, and upserts the remaining trial minutes
     * (defaultUsedQuota minus usedQuota) keyed by the operating system user name. Exit happens
     * only when usage strictly exceeds the default: with a default of 600, 590 used plus 1200
     * seconds gives 610 and exits, while exactly 600 continues.
     */
    static void UpdateTrialQuota(int interval) {
        Global.usedQuota+=interval/60;
        Estimator.PutUsedQuota(Global.usedQuota);
        VJClient.Amend(String.format("INSERT INTO trial set date='%s',cname='Trial',uname='%s',project='%s',quotaleft='%d' ON DUPLICATE KEY UPDATE date='%s', quotaleft='%d'",Utilities.FormattedDate("yyyy-MM-dd HH:mm"),System.getProperty("user.name"),Estimator.CurrentProjectTitle(),Global.defaultUsedQuota-Global.usedQuota,Utilities.FormattedDate("yyyy-MM-dd HH:mm"),Global.defaultUsedQuota-Global.usedQuota),"","");
        if (Global.usedQuota>Global.defaultUsedQuota){
            String x = "Credit has run out <br>Program will Save and Exit";
            LMessage.Inform(Global.mainWindow, x);
            Estimator.Exit(0);
        }
    }
    
    /**
     * Remain-logged-in sessions are checked against the local expiry time. Then, only when the
     * server is reachable, they are checked for a slot still held by this program ID, and they
     * return without a heartbeat.
     */
    static void UpdatePeriodQuota(int interval) {
        if (Estimator.RemainLoggedIn()) {
            if (Global.timeLoginExpires < System.currentTimeMillis()) {
                LMessage.Inform("Your Work-Offline/Contract period has expired<br>The program will SAVE and EXIT.<br>You will need to LOG IN again");
                // Clearing the expiry time and the "tlie" preference to "0" forces a fresh login
                // on the next start.
                Global.timeLoginExpires = 0;
                VJPreferences.Put("tlie", "0");
                Estimator.Exit(0);
            }
            if (VJClient.ServerIsAvailable()) {
                String[] loginDetails = GetLoginDetails();
                if (loginDetails != null && !loginDetails[4].equals(Global.programID)) {
                    LMessage.Inform("There is a discrepancy with your USER details on the ACCOUNT Server.<br>The program will SAVE and EXIT.<br>You will need to LOG IN again to correct this");
                    Global.timeLoginExpires = 0;
                    VJPreferences.Put("tlie", "0");
                    Estimator.Exit(0);
                }
            }
        return;
        }
        // Online sessions exit when their slot now carries another program ID. Having no slot at
        // all does not exit.
        String[] loginDetails = GetLoginDetails();
        if (loginDetails != null && !loginDetails[4].equals(Global.programID)) {
            LMessage.Inform("There is a discrepancy with your USER details on the ACCOUNT Server.<br>The program will SAVE and EXIT.<br>You will need to LOG IN again to correct this");
            Global.timeLoginExpires = 0;
            VJPreferences.Put("tlie", "0");
            Estimator.Exit(0);
        } else {
            // The contract counts as expired when less than one minute remains until the stored
            // expiry date; otherwise the heartbeat row is refreshed.
            if (Utilities.MinutesToDateFromNow("yyyy-MM-dd",Global.expiryDate) < 1) {
                LMessage.Inform("Your Contract has expired<br>The program will SAVE and EXIT.<br>You will need to LOG IN again");
                Estimator.Exit(0);
            }
            LogNormalUpdate();
        }                        
    }

    /**
     * Appends to a file named serverLog in the working directory: a header of sign plus the
     * current date, then one "index = value" line per element. Any I/O error is ignored.
     */
    static void WriteLog(String sign,String data[]) {
        FileWriter fw;
        try {
            fw=new FileWriter("serverLog",true);
            fw.write(sign+Utilities.CurrentDate()+"\r\n");
            for (int ct=0;ct<data.length;ct++){
                fw.write(ct+" = "+data[ct]+"\r\n");
            }
            fw.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * Claims a slot only when the user is not already logged in, then loads the user row into
     * Global. Quota users always count as logged in, so they skip the claim. Any exception returns
     * false.
     */
    public static boolean DoLogin(String user,String account,String passwd,String compID,String contractPeriod,boolean alreadyRegistered) {
        mysqlResult reply;
        String description;
        try{
            if (!IsUserLoggedIn(user,compID,contractPeriod)){
                // claim one free, unexpired contract slot for this user
                VJClient.Amend("UPDATE "+ PeriodTableName(contractPeriod) +" SET assigned='"+VJClient.EscapeSql(user)+"', lockedenddate="+String.format("'On Line(%s)'",Utilities.FormattedDate("yyyy-MM-dd"))+", progid='"+Global.programID+"', localip='"+Global.hostIPAddress+"' WHERE compid='"+compID+"' and assigned='NULL' and expdate>CURDATE() LIMIT 1","","");
                // The second check confirms that the claim actually assigned a row. If it did not,
                // no unassigned and unexpired slot existed for this company.
                if(!IsUserLoggedIn(user,compID,contractPeriod)){
                    MyAccountMessage("Cannot Logon as no Contracts are available");
                    return false;
                }
                // Saves the entered password and the running version on the user row, so a 'NULL'
                // password is replaced at first login.
                VJClient.Amend(String.format("UPDATE users SET passwd='%s',version='%s' WHERE uname='%s' and compid='%s'",VJClient.EscapeSql(passwd),Constants.VJVersion,VJClient.EscapeSql(user),compID),"","");
                if(Global.dbType==Global.remote) {
                    description="Log ON Direct";
                } else {
                    description="Log ON VJServer";
                }
                VJClient.Amend(String.format("INSERT INTO login set date='%s',cname='%s',uname='%s',comment='%s' ON DUPLICATE KEY UPDATE date='%s'",Utilities.FormattedDate("yyyy-MM-dd HH:mm"),VJClient.EscapeSql(Global.accountName),VJClient.EscapeSql(Global.userName),description,Utilities.FormattedDate("yyyy-MM-dd HH:mm")),"","");
            }
            // Column 6 is the recorded version, 4 the status and 7 the contract letter, and these
            // replace whatever an earlier session left in Global.
            reply = VJClient.Query("Select * from users WHERE uname='"+VJClient.EscapeSql(user)+"' and compid='"+compID+"'");
            ValidateVersion(reply.data[0][6]);
            Global.userStatus = reply.data[0][4];
            Global.contractType = (reply.data[0][7].charAt(0));
            Global.programPreferences.put("pa", "yes");
            Global.accountNumber = Convert.StringToInt(compID);
            Global.companyID=compID;
            if(IsPeriodContract()) {
                reply=VJClient.Query("Select * from "+PeriodTableName(contractPeriod)+" WHERE assigned='"+VJClient.EscapeSql(user)+"' and compid='"+compID+"'",false);
                Global.expiryDate=reply.data[0][2];
                // 10080 minutes is 7 × 24 × 60, matching the seven-day warning. MyAccountMessage
                // sets accountExpiryNotified, so each warning appears at most once per session.
                if (Utilities.MinutesToDateFromNow("yyyy-MM-dd",Global.expiryDate)<10080){
                    if(!Global.accountExpiryNotified){
                        MyAccountMessage("This Contract will expire in less than 7 days");
                    }
                }
                Global.usedQuota=0;
                Estimator.PutUsedQuota(0);              
            }
            // 960 minutes is 2 × 8 × 60, the "2 days of work" in the message. The warning also
            // requires Global.expiryDate to be within seven days.
            if(GetCompanyQuota() < 960) {
                if(Utilities.MinutesToDateFromNow("yyyy-MM-dd",Global.expiryDate)<10080){
                    if(!Global.accountExpiryNotified){
                        MyAccountMessage("Your quota will expire in less than 2 days of work");
                    }
                }
            }
            Estimator.SetLoginID();
            Global.hasLoggedIn=true;
            return true;
        }catch(Exception e){
            int x=1;
        }
        return false;
    }

    /**
     * Sets the notified flag before asking, so later DoLogin calls in the same session skip both
     * expiry warnings. When Confirm returns true an AccountManager is created; otherwise the user
     * is told where the option lives.
     */
    public static void MyAccountMessage(String message) {
        Global.accountExpiryNotified=true;
        if (LMessage.Confirm(null, String.format("%s<br>Do you want to Add/Extend a contract NOW or LATER",message),"LATER","NOW")) {
            new AccountManager();
        } else {
            LMessage.Inform("You can Add/Extend a Contract LATER by clicking<br>the 'My Account' button next to the 'Help' button");
        }
    }
    
    /**
     * Reads the current quota, writes current plus adjustment, and returns that new value; a
     * negative adjustment deducts minutes.
     */
    public static int AdjustCompanyQuota(int adjustment){
        int current=GetCompanyQuota();
        SetCompanyQuota(current+adjustment);
        return current+adjustment;
    }
    
    /**
     * Column 1 of the first companyreg row matching the name, converted to int; -1 when the query
     * fails.
     */
    public static int GetCompanyID(String companyName){
        String query=String.format("Select * from companyreg WHERE cname='%s'",companyName);
        mysqlResult response=VJClient.Query(query);
        if(response.result==true){
            return Convert.StringToInt(response.data[0][1]);
        } else {
            return -1;
        }
    }
    
    /**
     * Column 13 of the company's companyreg row holds the quota in minutes; -1 when the query
     * fails.
     */
    public static int GetCompanyQuota(){
        String query = String.format("Select * from companyreg WHERE compid='%s'",Global.companyID);
        mysqlResult response = VJClient.Query(query);
        if(response.result==true){
            return Convert.StringToInt(response.data[0][13]);
        } else {
            return -1;
        }
    }
    
    /**
     * The change is sent with a "quota" log tag carrying the account, the user and the new value.
     */
    public static boolean SetCompanyQuota(int newQuota){
        String amend=String.format("UPDATE companyreg SET quota='%d' WHERE compid='%s'",newQuota,Global.companyID);
        mysqlResult response=VJClient.Amend(amend,"quota",Global.accountName+"\t"+Global.userName+"\t"+newQuota);
        return response.result;
    }
    
    /**
     * Writes the given text into lockedenddate of the current user's slot, logged under the
     * "offline" tag; any exception is ignored.
     */
    public static void SetLockedEndDate(String date) {
        try{
            VJClient.Amend(String.format("UPDATE %s SET lockedenddate='%s' WHERE compid='%s' and assigned='%s'",PeriodTableName(Global.contractType),date,Global.companyID,Global.userName),"offline",Global.accountName+"\t"+Global.userName+"\t"+date+"\t"+"Locked end date");
        }catch(Exception e){}
    }

    public static boolean ValidateAsUser(){
        if(GetUserDetails()!=null){
            return true;
        }else{
            return false;
        }
    }
            
    /**
     * Branches on reply[0] as a status code: -1 reports an unreachable server, 0 shows reply[1] as
     * the message, 1 loads the account, and any other value returns false.
     */
    public static boolean ValidateUserAccount() {
        long et, ct;
        String[] reply = new String[10];
        reply = GetUserDetails(Global.accountName, Global.userName);
        switch (Convert.StringToInt(reply[0])) {
            case -1:
                LMessage.Inform(null, "Unable to verify with Server - Try Again");
                return false;
            case 0:
                LMessage.Inform(null, reply[1]);
                return false;
            case 1:
                Global.accountNumber = Convert.StringToInt(reply[2]);
                Global.userStatus = reply[3];
                Global.contractType = reply[4].charAt(0);
                Global.programPreferences.put("pa", "yes");
                Global.companyID=reply[2];
                // Quota contracts take their remaining minutes straight from reply[5]. Other
                // contracts parse reply[5] as a yyyy-MM-dd expiry date.
                if (Global.contractType == 'q' || Global.contractType == 'Q') {
                    Global.SetQuota(Convert.StringToInt(reply[5]));
                    if (Global.localQuota<0) LMessage.Inform("At 202:Local Quota = "+Global.localQuota);
                } else {
                    Global.expiryDate = reply[5];
                    DateFormat formatter;
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date ed = null;
                    Date cd = null;
                    try {
                        ed = formatter.parse(reply[5]);
                        cd = new Date();
                    } catch (ParseException e) {}
                    // A date two days ahead gives about 2880 minutes. An unparsable date leaves ed
                    // null, and the quota falls back to defaultUsedQuota.
                    if (ed != null && cd != null) {
                        et = ed.getTime();
                        ct = cd.getTime();
                        // minutes remaining until the expiry date
                        Global.SetQuota((int) ((et - ct)/60000L));
                    } else {
                        Global.SetQuota(Global.defaultUsedQuota);
                    }
                }
                ValidateVersion(reply[8]);
                Estimator.SetLoginID();
                return true;
            default:
                return false;
        }
    }
    
    /**
     * The literal string "null" means no version is recorded. A recorded version numerically
     * greater than Constants.VJVersion stores that version and raises the update flag, for example
     * "2.5" against "2.4"; equal or lower versions change nothing.
     */
    public static void ValidateVersion(String v) {
        checkForUpdates=false;
        if (!v.equals("null")) {
            if (Convert.StringToDouble(v) > Convert.StringToDouble(Constants.VJVersion)) {
                Global.updateVersion = Convert.StringToDouble(v);
                Global.doUpdateFlag = true;
            }
        }
    }
}
