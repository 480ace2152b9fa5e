/*
 * Holds a resource library as a TableData loaded from a file, and handles loading it, looking up
 * rows by resource code, recalculating rates and workups, validating rows and copying resources in
 * from an external library or a worksheet. The lookups (Find, FindRC, ParseRecord, ParseCurrent)
 * set currentResource and the parsed fields rc, cc, description, unit, rate, flag and isComposite,
 * which Recall, ValidateResource and the import methods then read, so a lookup must come first.
 * Writers take access-control slot 5 through Lock/UnLock, and Save writes only when filename is
 * the project's own "Resources" file. lastLoadedTime is compared with the file's modification time
 * to decide when to reload. Recalculate reports duplicate codes first and otherwise runs up to
 * seven recalculation passes.
 */
package Worksheets;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import FileUtilities.FileUtilities_2;

import GUI.GUI_2;
import GUI.LTextField;

import General.ErrorRecord;
import General.Estimator;
import General.Global;
import General.VJClient;

import Panels.WSBottomPanel;

import Project.Project_2;

import Tables.EWSTable;
import Tables.RCFTable;
import Tables.WSSchedule;
import Tables.WUSTable;
import Tables.Worksheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lwst.BasicTableData;
import lwst.LTable;
import lwst.MyTableModel;
import lwst.TableColumnParameters;
import lwst.TableData;

public class Resources 
    {
	public Project_2 thisProject;
	public String filename;
	/**
	 * td holds the library rows and column layout; compositeData is the workup table of the last
	 * composite whose rate GetCurrentRate read.
	 */
	public TableData td,compositeData;
	public RCFTable rcfTable=null;
	/**
	 * Set only for the length of an IsRecursive call; otherwise null.
	 */
	public RCQTY rcQty=null;
	public Worksheet ltable=null;
	public double rate;
	public Vector currentResource;
	/**
	 * File modification time recorded at the last load or save; Load and Update reload only when
	 * the file is newer, and resetting it to 0 makes the next check reload.
	 */
	public long lastLoadedTime=0;
	/**
	 * Filled by ParseCurrent or ParseRecord from the resource last found, and kept until the next
	 * successful lookup.
	 */
	public String rc,cc,unit,description,flag;
	/**
	 * True when the rate cell of the last parsed resource holds a workup table rather than a value
	 * or formula.
	 */
	public boolean isComposite=false;
	/**
	 * Written by the confirmation dialogs' button listeners and read once the modal dialog
	 * returns.
	 */
	public boolean result;
	public boolean currenciesExist=false;
	/**
	 * When set, RecalculateRow returns at once and marks the data altered, and Recalculate stops
	 * its passes without clearing the altered state.
	 */
	public boolean abortRecalc=false;
	/**
	 * pass counts recalculation passes from 1; the column indexes stay -1 when the currency
	 * columns are absent.
	 */
	public int pass,currencyNameColumn,purchasePriceColumn=-1,exchangeRateColumn=-1;

/**
 * Prints a message in debug mode only; the superclass finalizer always runs.
 */
protected void finalize() throws Throwable
    {
    try
        {
    	if (Constants.debugMode)System.out.println("Resources finalized");
        }
    catch (Exception e){}
    finally {super.finalize();}
    } 
    
/**
 * Drops every reference this object holds, so it must not be used again afterwards.
 */
public void dispose()
    {
    try
        {
        currentResource = null;
        rcQty = null;
        rcfTable = null;
        ltable = null;
        compositeData = null;
        td = null;
        thisProject = null;
        }
    catch (Exception e)
        {
        VJClient.ExceptionError("dispose()",e);
        }
    }

/**
 * Nothing is read here; td stays null until Load, or a Find that triggers a load.
 */
public Resources(Project_2 proj,String fname)
    {
    thisProject = proj;
    currentResource = null;
    filename = fname;
    }
    
/**
 * Reads the parsed fields from currentResource, which a prior lookup must have set; Find with an
 * exact search calls this after a match. On any failure, such as currentResource being null, the
 * error is sent with rc as it stood before and false is returned.
 */
public boolean ParseCurrent()
    {
    try
        {
        rc = (String)currentResource.get(td.cp.RCColumn);
        cc = (String)currentResource.get(td.cp.CCColumn);
        description = (String)currentResource.get(td.cp.DescriptionColumn);
        unit = (String)currentResource.get(td.cp.UnitColumn);
        // GetCurrentRate also sets isComposite and compositeData as a side effect.
        rate = GetCurrentRate();
	    // Rows may be shorter than the column layout, so the flag is read only when the row
	    // reaches that column; otherwise it is blank.
	    if (td.cp.FlagColumn > -1 && currentResource.size() > td.cp.FlagColumn)
            flag = (String)currentResource.get (td.cp.FlagColumn);
	    else    
	    	flag = ""; 
        return true;
        }
    catch (Exception e)
        {
        VJClient.SendError(String.format("Parse current resource '%s'::%s::-::Local Resources::-1::-1",rc,Estimator.CurrentProjectTitle()));
        return false;
        }
    }
    
/**
 * Takes a 1-based record number, so record 1 is row 0. Out-of-range records return false and leave
 * the fields unchanged; a failure while reading is reported, but true is still returned.
 */
public boolean ParseRecord(int record)
    {
    try
        {
        // For a library of 10 rows, records 1 to 10 are accepted, while 0 and 11 return false.
        if (record < 1 || (record > td.tableData.size()))
            return false ;
        currentResource = (Vector)td.tableData.get(record-1) ;
        rc = (String)currentResource.get(td.cp.RCColumn);
        cc = (String)currentResource.get(td.cp.CCColumn);
        description = (String)currentResource.get(td.cp.DescriptionColumn);
        unit = (String)currentResource.get(td.cp.UnitColumn);
        // The rate comes from td.GetValue rather than from evaluating the cell here as
        // ParseCurrent does.
        rate = GetRate(record) ;
        if (td.cp.FlagColumn > -1)
            flag = (String)currentResource.get(td.cp.FlagColumn);
        else    
        	flag = "";
        }
    catch (Exception e)
        {
        VJClient.ExceptionError("Error parsing RC '" + rc + "'",e);
        }
    return true ;
    }
    
/**
 * Picks one of three cases by the exact class of the rate cell. A TableData workup gives its
 * value-column total divided by wsFactor (a total of 200 with wsFactor 4 gives 50) and marks the
 * resource composite. A WSSchedule gives its own value. Anything else is cast to String and
 * evaluated as a formula. Any exception is reported and yields 0.0.
 */
public double GetCurrentRate()
    {
    try
    	{
    	// This local shadows the rate field; ParseCurrent assigns the returned value to the field.
    	double rate=0.0;
        Object o = currentResource.get (td.cp.RateColumn); 
        isComposite = false;
        if (o.getClass() == TableData.class)
    		{
    		compositeData = (TableData)currentResource.get (td.cp.RateColumn);
    		// A workup without a value column keeps rate 0 but is still flagged composite.
    		if (compositeData.ValueColumn() >= 0)
                rate = compositeData.btd.columnTotals[compositeData.ValueColumn()]/compositeData.btd.wsFactor;
    		isComposite = true;
    		}
        else 
		    if (o.getClass() == WSSchedule.class)
                rate = ((WSSchedule)o).GetValue();
		    else 
		        {
			    Formula f = new Formula(thisProject,td);
			    rate = f.Evaluate((String)currentResource.get(td.cp.RateColumn));
		        }
    	return rate;
    	}
    catch (Exception e) {VJClient.ExceptionError(e);return 0.0;}
    }

/**
 * Takes a 1-based record and converts it to td's 0-based row, setting isComposite from whether
 * that rate cell is a workup.
 */
public double GetRate(int record)
    {
    try 
    	{
    	isComposite = td.IsWUS(record-1,td.cp.RateColumn);
    	return td.GetValue(record-1,td.cp.RateColumn);
    	}
    	catch (Exception e){VJClient.ExceptionError(e);} 
    return 0.0 ;
    }
    
public double GetRate(String rcode) 
	{
	// Find returns a 0-based row, so 1 is added to turn it into the record number GetRate(int)
	// expects.
	try{int rec = Find(rcode,Constants.matchExactly); return GetRate(rec+1);}
	catch (Exception e){VJClient.ExceptionError(e);}
	return 0.0;
	}
	
/**
 * Uses Find's 0-based row directly; when the rate cell is not a workup table the cast fails, the
 * error is reported and null is returned.
 */
public TableData GetRateCell(String rcode)
	{
	try
	    {
	    int rec = Find(rcode,Constants.matchExactly); 
	    return (TableData)td.Cell(rec,td.cp.RateColumn);
	    }
	catch (Exception e){VJClient.ExceptionError(e);}
	return null;
	}
	
/**
 * Returns 0 after reporting when td has not been loaded.
 */
public int GetSize()
    {
    try {return td.tableData.size();}
    catch (Exception e){VJClient.ExceptionError("At Resources/GetSize",e);}
    return 0;
    }
    
/**
 * Accepts every call without changing anything.
 */
public boolean ImportNewRC(TableData rcf,Vector line)
    {
    return true;
    }
	
/**
 * Loads only when the library is not open in a table window (rcfTable null) and either enforce is
 * set or the file is newer than the last load. Returns true when no load was needed or the load
 * succeeded. Returns false when the lock cannot be had or loading fails; in the second case
 * lastLoadedTime is reset so that the next call tries again.
 */
public boolean Load(boolean enforce)
    {
    // Only a lock this load took is given up at its end.
    boolean locked = false;
    try
        {
        File f = new File(filename);
        int retries = 10;
        // Remembers whether a wait cursor was already showing, so that only a cursor this load
        // turned on is turned off again.
        boolean waitCursorFlag=Utilities.waitCursorOn;
        // The file-name diagnostics below apply only when this object is the project's local
        // library.
        boolean areLocalResources = this == thisProject.localResources;
        if (rcfTable == null &&
            (enforce || (f.lastModified() > lastLoadedTime)))
            {
            // The first ten failed Lock calls each sleep 500 ms; the eleventh failure returns
            // false, and each Lock call itself retries up to 25 times.
            while (!Lock())
                {
                if (retries-- < 0)
                    return false;
                Thread.currentThread().sleep(500);
                }
            locked = true;
            if (!waitCursorFlag)
            	Utilities.WaitCursor();
            // The modification time is stamped before reading; if the read fails it is set back to
            // 0 below.
            lastLoadedTime = f.lastModified();
            try
                {
                // An existing table reloads in place; otherwise a new one is built, and if the
                // file exists but that build does not succeed, a table built with the project's
                // "ResourceParms" file name is used instead.
                if (td != null)
                    {
                    td.Load(filename);
                    if (Constants.debugMode && areLocalResources)
                 	   {
                 	   Global.SendHit(String.format("RES Load At 1:%s:%s:%s",thisProject.jobCode,td.dataFilename,Utilities.TimeOfDay()));
                 	   // In debug mode, a loaded file whose name does not contain the project's
                 	   // job code is reported to the user and sent as a hit.
                 	   if (td.dataFilename.indexOf(thisProject.jobCode)< 0)
                 		   {
 	               	   	   LMessage.Inform(thisProject.frame,String.format("Resources from file<br>'%s'<br>are being loaded into Project<br>'%s'<br>Please inform Examplesoft of events leading up to this",td.dataFilename,thisProject.jobCode));
	     	               Global.SendHit(String.format("***Loading of resources ERROR at 1.1***::From '%s' ::Into '%s'",td.dataFilename,thisProject.jobCode));
 	           		   }
                 	   }
                    }
                else
                   {
                   td = new TableData(ltable,filename,true);
                   if (f.exists() && (td == null || !td.success))
                       {
                       td = new TableData (null,filename,thisProject.SetProjectFileName("ResourceParms"));
                   	   if (areLocalResources)
                   		   {
                		   LMessage.Inform(thisProject.frame,
                		   	"Project Resources could not be loaded<br>Loading 'Default' Resource Library<br>Please inform 'Examplesoft' of this message<br>together with events leading up to this");
                	   	   if (td.dataFilename.indexOf(thisProject.jobCode)< 0)
	                		   {
	                	   	   LMessage.Inform(thisProject.frame,String.format("Resources from file<br>'%s'<br>are being loaded into Project<br>'%s'<br>Please inform Examplesoft of events leading up to this",td.dataFilename,thisProject.jobCode));
	         	               Global.SendHit(String.format("***Loading of resources ERROR at 2.1***::From **%s** ::Into **%s**",td.dataFilename,thisProject.jobCode));
	                		   }
                   		   }
                       }
                   	else
                   		{
                   		if (areLocalResources)
                   			{
                   			if (td.dataFilename.indexOf(thisProject.jobCode)< 0)
                   				{
                   				LMessage.Inform(thisProject.frame,String.format("Resources from file<br>'%s'<br>are being loaded into Project<br>'%s'<br>Please inform Examplesoft of events leading up to this",td.dataFilename,thisProject.jobCode));
                   			    Global.SendHit(String.format("***Loading of resources ERROR at 3.1***::From **%s** ::Into **%s**",td.dataFilename,thisProject.jobCode));
                   				}
                   			}
                   		}
                    }   
    
                // After any load the module type is set and the currency columns are looked up by
                // heading.
                td.btd.moduleType = Constants.rcf_fl;
                currencyNameColumn = td.FindColumn("CURR/N");
                if (currencyNameColumn > -1)
                	{
                	purchasePriceColumn = td.FindColumn("PURCH/P"); 
                	exchangeRateColumn = td.FindColumn("EX RATE");
                	// Currencies count as present only when all three columns CURR/N, PURCH/P and
                	// EX RATE are found.
                	if (purchasePriceColumn > -1 && exchangeRateColumn > -1)
                		currenciesExist=true;
                	}
                else
                	{
                	// Copies the not-found index of CURR/N into the other two column indexes.
                	purchasePriceColumn = exchangeRateColumn = currencyNameColumn;
                	currenciesExist=false;
                	}
                }
            catch (Exception e) 
                {
                VJClient.ExceptionError("Load Resources Error",e);
                FileUtilities_2.LoadFileError(filename,true);
                lastLoadedTime=0; 
                return false;
                }
            finally
                {
                // Runs on success and on failure, so the cursor is restored either way.
                if (!waitCursorFlag)
                    Utilities.DefaultCursor();
                }
            return true;
            }
        }
    catch (Exception ee)
        {
        VJClient.ExceptionError("Load Resources Error",ee);
        return false;
        }
    finally
        {if (locked) UnLock();}
    return true;
    }
    
/**
 * Tries the project's file lock on slot 5 up to 25 times, sleeping 200 ms after each of the first
 * 24 failures (about 4.8 s in all). On the 25th failure it tells the user the library is in use
 * and returns false. An interrupted sleep also returns false.
 */
public boolean Lock()
    {
    int retries = 25;
    while (!thisProject.accessControl.LockFile(5))
         {
         if (--retries == 0)
             {
             LMessage.Inform(thisProject.frame,"Unable to modify Library as it is in Use");
             return false;
             }
         try {Thread.sleep(200);}
         catch (Exception e) {return false;}
         }
    return true;
    }

/**
Determine if new resources exist in the worksheet
@param wsData The Tabledata of the worksheet
@return true if worksheet contains new resources
*/

public boolean NewResourcesExist(TableData wsData)
    {
    try
        {
        int rcColumn = wsData.cp.RCColumn ;
        if (rcColumn > -1)
            {
            for (int row=0;row<wsData.tableData.size ();row++)
                {
                String rcode = wsData.GetString (row,rcColumn);
                if (rcode.length() != 0)
                    if (Find (rcode, 0) <= -1)
					   return true;
                }
            return false;
            }
        return false;
        }
    catch (Exception e) 
    	{
    	VJClient.ExceptionError(e); 
    	return false;
    	}	
    }
    
/**
 * Marks the file as it now stands as already loaded without reading it, so Load(false) and Update
 * skip it until the file changes again.
 */
public void ResetTimeLoaded()
    {
    try
        {
        File f = new File(filename);
        lastLoadedTime = f.lastModified ();
        }
    catch (Exception e) {VJClient.ExceptionError(e);}
    }

/**
 * A null or empty code counts as existing. Otherwise the library is reloaded if its file changed,
 * and a failed load returns false. A code that is found is also parsed into the current-resource
 * fields.
 */
public boolean Exists(String code)
    {
    try
        {
        if (code == null || code.length() <= 0)
        	return true;
        if (!Load(false)) 
        	return false;
        if (Find (code,0) <= -1)
        	return false;
        return true;
        }
    catch (Exception e) {VJClient.ExceptionError(e);}
    return false ;
    }
    
/**
 * Returns the 0-based row of the first match, or -1, and a miss sets currentResource to null.
 * Search type 0 needs exact equality and parses the match into the fields. Any other type accepts
 * a code that merely contains the text, for example "CON" matches "CONC1" and "XCON", and it
 * leaves rc and the other fields as they were, while currentResource points at the match.
 */
public int Find(String code,int searchType)
    {
    int findRow = 0;
    try
        {
        // A library that has not yet been read is loaded with enforce set; if that fails, -1 is
        // returned.
        if (td == null)
            if (!Load(true))
            	{
            	VJClient.ExceptionError("At Find in Resources:Load failure",null);
            	return -1;
            	}
        // Touching the row list here reports a missing list before the loop below is entered.
        try{td.tableData.size();}catch (Exception e){LMessage.ExceptionError(e,Constants.debugMode);}
        while (findRow < td.tableData.size()) 
            {
            try
                {
                currentResource = (Vector)td.tableData.get(findRow) ;
                switch (searchType)
                    {
                    case 0:
                        if (((String)currentResource.get (td.cp.RCColumn)).equals (code))
                            {
                            ParseCurrent();
                            return findRow;
                            }
                        break ;
                    default:
                        if (((String)currentResource.get (td.cp.RCColumn)).indexOf(code) >= 0)
                            return findRow;
                    }
                findRow++;
                }
            catch (Exception e) 
            	{
            	// A failure while reading any row ends the search, which then reports a miss.
            	VJClient.ExceptionError("Read past EOV",e);
            	break;
            	} 
            }
        }
    catch (Exception e) { VJClient.ExceptionError("Find RC",e);}
    currentResource = null;
    return -1 ;
    }
   
/* search for the resource code given in the resources library and if found 
 * load the details into the fields via the ParseRecord function
 * return the row if it is found and -1 if it is not
 */
   
public int FindRC(String rcode)
    {
    if (rcode.length() > 0)
        {
        try
            {
            for (int rcrow=0;rcrow<td.tableData.size ();rcrow++)
                {
                if (((String)((Vector)td.tableData.get (rcrow)).get (td.cp.RCColumn)).equals (rcode))
                    {
                    ParseRecord (rcrow+1);
                    return rcrow;
                    }
                }
            return -1;
            }
        catch (Exception e) {VJClient.ExceptionError(e);}
        }
    return -1;
    }

/** 
Add a VetRate (the initial rate) and a EstRate (estimated rate) column to the library
in order to let the vetter track the changes from the estimate to the "Vetted" position.

The columns are only added if the library does not already have an EstRate column.

@return true if succeeded

*/

public boolean PrepareForVetting()
    {
    try
        {
        // The WUSTable is built only to reach a table model whose AddColumn inserts the new
        // columns into td.
        MyTableModel ltm = new WUSTable (thisProject,td).tableModel;
        int estRateColumn = td.cp.FindColumn ("EstRate");
        // An existing EstRate column means the library is already prepared, so repeated calls add
        // nothing.
        if (estRateColumn < 0)
            {
        	ltm.AddColumn ("VetRate", td.cp.RateColumn);
            ltm.AddColumn ("EstRate", td.cp.RateColumn);
            ltm.AddColumn ("Subby", td.cp.DescriptionColumn);
            // Inserting columns shifts the indexes, so EstRate is found again and the major column
            // indexes are recomputed before they are used.
            estRateColumn = td.cp.FindColumn ("EstRate");
            td.GetMajorColumns();
            // The new columns get no formulas and are protected from editing.
            td.cp.lcolumn[estRateColumn].forms = "";
            td.cp.lcolumn[td.FindColumn("VetRate")].forms = "";
            td.cp.lcolumn[estRateColumn].protect = true;
            td.cp.lcolumn[td.FindColumn("VetRate")].protect = true;
            td.cp.lcolumn[td.FindColumn("Subby")].protect = true;
            // EstRate keeps each row's rate text as it stands now, as the fixed starting point for
            // later comparison.
            for (int row=0;row<td.Size();row++)
                {
                ((Vector)td.tableData.get(row)).set (estRateColumn, td.GetString (row, td.cp.RateColumn));
                }
            Save();
            }
        return true;
        }
    catch (Exception e)
		{
		LMessage.ExceptionError(e,Constants.debugMode);
		return false;
		}
    }

public double RCUsage(String rc)
    {
    // Refreshes project-wide usage first. qty is indexed by library row, as FindRC returns it;
    // a code not in the library has none.
    thisProject.CollectRCUsage(-1,-1);
    int row = FindRC(rc);
    return row < 0 ? 0 : thisProject.rcQty.qty[row];
    }

/** 
Recalculate the resource library by 
(1) reporting duplicate resource codes. 
(2) If no error then recalculate workups and column formulas, in up to 7 passes
*/

public void Recalculate(boolean doUpdateParent,boolean local)
    {
	int ect,from,to,frow,trow,ct;
	ErrorRecord frec,trec;
    try
        {
        pass = 0;
        abortRecalc = false;
        // Only this run's duplicates count, not the records of earlier worksheet recalculations.
        thisProject.ClearErrorWarnings();
        // Setting the flag guarantees that the first pass runs.
        td.btd.dataAlteredFlag = true;
        // Stops at row 1 because row 0 has no earlier row to compare with.
        for (ct=td.tableData.size()-1;ct>0;ct--)
        	{
        	rc = td.GetString(ct,td.cp.RCColumn);
        	if (rc.length() > 0)
        		{
            	for (int duprcline=ct-1;duprcline>=0;duprcline--)
            		{
            		if ((td.GetString (duprcline,td.cp.RCColumn).equals (rc)))
            			{
            			boolean done=false;
           				// A row counts as already reported when the first location of any error
           				// record is on that row.
           				for (ect=0;ect<thisProject.errorRecords.size();ect++)
           					if (((Point)((ErrorRecord)thisProject.errorRecords.get(ect)).locations.get(0)).x == duprcline)
           						{
           						done=true;
           						break;
           						}
           				if (!done)
           					{
							thisProject.Message(2,rc);
							thisProject.errorRecords.add(thisProject.CreateErrorRecord(td,"Duplicate resource '"+rc+"'",duprcline,td.cp.RCColumn,true));
           					}
            			}
            		}
        		}
        	}
        if (thisProject.errorsExist)
        	{
        	// An insertion sort that puts the records into descending row order: each record moves
        	// left past records on lower rows. Records for rows [2, 5, 8] end up as [8, 5, 2].
        	// Records on equal rows keep their order.
        	for (from=1;from<thisProject.errorRecords.size();from++)
        		{
        		for (to=from-1;;)
        			{
        			frec = (ErrorRecord)thisProject.errorRecords.get(from);
        			frow = ((Point)frec.locations.get(0)).x;
        			trec = (ErrorRecord)thisProject.errorRecords.get(to);
    				trow = ((Point)trec.locations.get(0)).x;
    				if (frow > trow)
    					if (to > 0)
    						to--;
    					else
    						{
    						thisProject.errorRecords.removeElementAt(from);
    						thisProject.errorRecords.insertElementAt(frec, to);
    						break;
    						}
    				else
    					{
    					if (from != to+1)
    						{
    						thisProject.errorRecords.removeElementAt(from);
    						thisProject.errorRecords.insertElementAt(frec, to+1);
    						}
    					break;
    					}
    				}
        		}
        	thisProject.ShowErrorWarning(rcfTable.lwindow);
        	}
        else
        	{
	        // RecalculateWUS clears dataAlteredFlag at the start of each pass, so another pass
	        // runs only when the last one set it again. At most seven passes run. Warnings are
	        // cleared each pass, so only the last pass's errors remain.
	        while (td.btd.dataAlteredFlag && pass < 7 && !abortRecalc)
	            {
	            thisProject.ClearErrorWarnings();
	            thisProject.doRerate = true;
	            thisProject.SetCollectionMode(true);
	            pass++;
	            
	            // Progress goes to the library window's bottom panel when local, and to the
	            // project's recalculation monitor otherwise.
	            if (local)
	            	GUI_2.SetText(((WSBottomPanel)rcfTable.lwindow.bottom).progressMessage,"Recalcing Library - Pass " + pass);
	            else
	                thisProject.recalcMonitor.ShowStatus ("Recalcing Library - Pass " + pass);
	            RecalculateWUS(td,0,local);
	            }
	        // Only a run that was not aborted marks the library unaltered; the abort flag is then
	        // reset for the next call.
	        if (!abortRecalc)
	                td.SetAsAltered(false);
	        abortRecalc = false;
        	}
        }
    catch (Exception e) 
        {
    	VJClient.ExceptionError(e);
        }
    finally 
    	{
    	// When local, rcfTable must be open with a WSBottomPanel at the bottom of its window, both
    	// here and in the progress updates above.
    	if (local)
    		{
    		GUI_2.SetText(((WSBottomPanel)rcfTable.lwindow.bottom).progressMessage,"");
    		GUI_2.SetText(((WSBottomPanel)rcfTable.lwindow.bottom).progressLine,"");
    		}
    	else
       		thisProject.recalcMonitor.ShowStatus ("");
    	}
    }
    
/**
 * Compares every pair of column headings without regard to case, so "Rate" and "RATE" clash, and
 * records an error on row 0 at the later column. Three equal headings give three records: for
 * pairs 0-1, 0-2 and 1-2.
 */
public void CheckForDuplicateColumns()
	{
	try
		{
		for(int col=0;col<td.btd.colnum-1;col++)
			for (int ccol=col+1;ccol<td.btd.colnum;ccol++)
				if (td.cp.lcolumn[col].heading.equalsIgnoreCase(td.cp.lcolumn[ccol].heading))
					thisProject.GenerateErrorRecord(td,"Duplicate column '"+td.cp.lcolumn[col].heading+"' exists",0,ccol,true);
		}
	catch (Exception e)
		{
		VJClient.ExceptionError(e);
		}
	}
    
/**
 * Recalculates every row of theTD. Flags are cleared, major column indexes refreshed and column
 * totals zeroed first, because RecalculateRow adds each formula value back into the totals. level
 * is raised before the rows are processed, so the library's own rows run at level 1, the level at
 * which the composite check applies. A global abort stops before any row.
 */
public void RecalculateWUS(TableData theTD,int level,boolean local)
    {
    try
        {
    	CheckForDuplicateColumns();
        BasicTableData btd = theTD.btd;
        theTD.btd.dataAlteredFlag=false;
        btd.alteredFlag = false;
        theTD.GetMajorColumns();
        if (Constants.status.abortFlag)
            return;
        level++;
       	Arrays.fill(theTD.btd.columnTotals,0);

        for (int row=0;row<theTD.Size();row++ )
        	RecalculateRow(row,theTD,level,local);
        }
    catch (Exception e) {VJClient.ExceptionError("RecalculateWUS",e);}
    }

/**
 * Recalculates one row of this library at level 0 without progress display, so the composite CC
 * check, which needs level 1, is skipped.
 */
public void RecalculateRow(int row)
	{
	RecalculateRow(row,td,0, false);
	}
	
public void RecalculateRow(int row, TableData theTD, int level, boolean local)
	{
	Formula f = new Formula(thisProject,theTD);
	int col;
	Worksheet wus; 
	
	try
        {
		// On abort the data is marked altered, so a completed later run still recalculates it.
		if (abortRecalc)
			{
			td.SetDataAsAltered();
			return;
			}
		if (local)
			GUI_2.SetText(((WSBottomPanel)rcfTable.lwindow.bottom).progressLine,"Row "+row);	
		// When currency columns exist, a non-empty currency name in CURR/N has its exchange rate
		// written into EX RATE. A rate of 0 logs the name as invalid and leaves EX RATE as it was.
		if (currenciesExist)
			{
			String exchRate = theTD.GetString(row,theTD.FindColumn("CURR/N"));
			if (exchRate.length() > 0)
				{
				double exchValue = thisProject.currencies.GetExchangeRate(exchRate);
				if (exchValue == 0.0)
					Global.errorList.Add("Resource Library contains invalid Currency name '"+exchRate+"'");
				else
					theTD.SetCell(Convert.DoubleToString(exchValue),row,theTD.FindColumn("EX RATE"));
				}
			}
        for (col=0;col<theTD.btd.colnum;col++)
            {
            Object o = theTD.Cell (row, col);
            // The composite check runs once per recalculation: only on pass 1, at the top level
            // and for rows with a code.
            if (col == theTD.cp.RateColumn && 
            		pass == 1 && 
            		level == 1 &&
                    !(theTD.GetString (row, theTD.cp.RCColumn).equals ("")))
                {
                String error=null;
                // A rate held as a workup requires a CC of exactly "+".
                if (theTD.IsWUS(o) && !theTD.GetString (row,theTD.cp.CCColumn).equals ("+"))
                        error = "is a COMPOSITE but does not have '+' for the CC";
                if (error != null)
                	thisProject.GenerateErrorRecord (theTD, error, row, col, true);
                }
            // A workup cell is recalculated through a temporary Worksheet bound to this row and
            // column, and its value-column totals are refreshed before the Worksheet is disposed.
            if (theTD.IsWUS (o))
            	{
            	try
                    {
	            	wus = new Worksheet (thisProject,(TableData)o,theTD,row,col);
	            	wus.td.dataFilename = "";
	                wus.Recalculate ();
	                wus.td.ValueColumnTotal ();
	                wus.dispose ();
	                wus = null;
	            	}
            	catch (Exception e)
            		{VJClient.ExceptionError(e);}
                }
            else
                {
	            // Only columns with a formula are computed; the other cells keep what was entered.
	            if (theTD.cp.lcolumn[col].forms.length() > 0)
	                {
	                double val = f.EvaluateWSFormula (theTD, theTD.cp.lcolumn[col].forms, row, col);
	                String s;
	                // Numeric results are rounded by the project and added to the column total
	                // when coltotal is non-zero; text columns take the formula's result string.
	                if (theTD.cp.lcolumn[col].column_format_type !=
	                        Constants.text_format)
	                    {
	                    s = thisProject.RoundedString (val, td, row, col);
	                    if (theTD.cp.lcolumn[col].coltotal != 0)
	                		theTD.btd.columnTotals[col] += val;
	                    }
	                else
	                    s = f.resultString;
	                // A cell is replaced, and the table marked altered, only when the new text
	                // differs from the current rounded text, so a pass that changes nothing lets
	                // the loop in Recalculate stop.
	                if (!s.equals (thisProject.GetRoundedString (td,row,col)))
	                    {
	                    ((Vector)theTD.tableData.get (row)).set (col, s);
	                	theTD.SetAsAltered();
	                 }
            		}
                }
            }
        
        // Each row is validated after its columns are recalculated, which also overwrites the
        // current-resource fields.
        ValidateResource(theTD,row);
        }
	catch (Exception e)
        {
		VJClient.ExceptionError("Row " + row,e);
        }
	finally
		{
		// Runs on every exit, including the early return on abort.
		f.dispose();
		f = null;
		}
	}
public boolean Recall(LTable ltable)
    {
    // Copies the current resource into the table's selected row.
    return Recall(ltable,ltable.td,ltable.table.getSelectedRow());
    }

/**
 * Copies the fields of currentResource into row row of d, matching columns by heading; the
 * quantity and cost columns are never copied. A prior lookup is required, and without one false is
 * returned. Only the first min(library, d) column indexes are considered: for a library of 12
 * columns and a table of 8, only library columns 0 to 7 are tried.
 */
public boolean Recall(LTable lt,TableData d,int row)
    {
    try
    	{
        // wsParms is this library's column layout; d's columns are found by heading.
        TableColumnParameters wsParms = td.cp;
        if (d.ltable != lt)
        	d.ltable = lt;
        if (currentResource == null)
            return false;
        // A resource recalled from an external library that is not the local one is first passed
        // to the project's AddRC along with this library.
        if (this == thisProject.externalResources &&
        		thisProject.externalResources != thisProject.localResources)
        	{
        	if (lt != null)
        		{
        		thisProject.AddRC(lt,rc,this);
        		}
        	}
        int col,wsCol;
        for (wsCol=0;wsCol<td.btd.colnum && wsCol < d.btd.colnum;wsCol++)
        	{
        	 if ( wsCol != wsParms.QtyColumn 
                    && wsCol != wsParms.CostColumn)
	            {
        	 	col = d.cp.FindColumn (wsParms.lcolumn[wsCol].heading);
        	 	if (col >= 0)
	 				{
	 				Object o = currentResource.get (wsCol);
	 				
	                // only the rate may overwrite a workup cell, and a flag already set is kept
	
	                if (wsCol != wsParms.RateColumn &&
	                        d.IsWUS (row, col))
	                	continue;
	                
	                if (wsCol == wsParms.FlagColumn && 
	                		d.GetString(row,d.cp.FlagColumn).length()> 0)
	                	continue;
	 				// An empty string leaves the target cell unchanged. Text columns and d's rate
	 				// column take the string as it is; other columns get it parsed and rewritten
	 				// by DoubleToString.
	 				if (o.getClass() == String.class)
	 					{
	 					if (((String)o).length () > 0)
	 						{
	 						if (d.cp.lcolumn[col].column_format_type != Constants.text_format && d.cp.RateColumn != col)
	 							d.SetCell(Convert.DoubleToString(Convert.StringToDouble((String)o)),row,col);
	 						else
	 							d.SetCell(o,row,col);
	                     	}
	 					}
	 				else
        	 	 		if (o.getClass() == WSSchedule.class) 
        	 	 			{
                            d.SetCell(Convert.DoubleToString(((WSSchedule)o).GetValue()),row,col);
        	 	 			}
        	 	 		else if (o.getClass() == Boolean.class)
        	 	 			d.SetCell(o,row,col);
        	 	 		else 
        	 	 			{
	                         // Any other type is treated as a workup table, and its value-column
	                         // total divided by wsFactor is written.
	                         TableData wus = (TableData)o;
	                         d.SetCell(Convert.DoubleToString(wus.btd.columnTotals[wus.ValueColumn()]/wus.btd.wsFactor),row,col);
	                         }
	 				}
	            }
        	}
        }
    catch (Exception e) 
		{
		VJClient.ExceptionError(e);
		return false;
		}
	return true;
    }

/**
 * Returns null without doing anything.
 */
public Thread AddNewRC(TableData ws,Vector rcVectors)
	{
	return null;
	}

/**
 * Uses no parent frame, keeps the RC field from taking focus and does not force confirmation.
 */
public Vector ConfirmNewResource(Vector details)
	{
	return ConfirmNewResource(details,null,false,false);
	}

/**
 * Shows a modal dialog for a new resource and returns the edited details, or null when cancelled
 * or closed. Details come back unchanged without a dialog when the preference skips confirmation
 * and it is not forced, or when the CC is "+". Boolean columns become checkboxes. Text fields are
 * shown for the rate column and for columns that are not hidden, not protected and have no
 * formula.
 */
public Vector ConfirmNewResource(Vector details,JFrame fr,boolean focusableRCColumn,boolean forceConfirm)
    {
	try
	    {
	    if (Global.preferences.doNotConfirmAddingNewRC && !forceConfirm)
	        return details ;
        if (((String)details.get(thisProject.localResources.td.cp.CCColumn)).equals("+"))
        	return details;
        JDialog dlg = new JDialog ((JFrame)null,"Confirm New Resource",true);
        Vector fields = new Vector();
        Vector fieldNames = new Vector();
        // The width is the description column width plus 120, and the final size is at least 550
        // wide.
        int dwidth = thisProject.localResources.td.cp.lcolumn[thisProject.localResources.td.cp.DescriptionColumn].cwidth + 120;
        int vcol=0;
        dlg.setLayout (null) ;
        dlg.setLocationRelativeTo(null);
        // Centred across the screen at the top: a 1920-wide screen and a dwidth of 520 give x =
        // 700. A parent frame repositions the dialog later.
        dlg.setLocation((Global.screenWidth - dwidth)/2,0);
        int col;
        for (col=0;col<details.size ();col++)
        	if (thisProject.localResources.td.cp.lcolumn[col].column_format_type == Constants.boolean_format)
		        {
		        JCheckBox cb = new JCheckBox(thisProject.localResources.td.cp.lcolumn[col].heading,((Boolean)details.get(col)).booleanValue());
		        // Fields stack 30 px apart from y = 5, so the fourth field sits at y = 95.
		        cb.setLocation(10,5+vcol*30);
                cb.setBounds(10,5+vcol*30,100,25);
		        fields.add(cb);
		        fieldNames.add(thisProject.localResources.td.cp.lcolumn[col].heading);
		        vcol++;
		        dlg.add(cb);
		        }
        	else
	        	{
	            LTextField ltf = new LTextField(thisProject.localResources.td.cp.lcolumn[col].heading, details.get(col).toString(),Math.max (200,thisProject.localResources.td.cp.lcolumn[col].cwidth),25,null);
	            if (col == thisProject.localResources.td.cp.RateColumn ||
	            		!(thisProject.localResources.td.cp.lcolumn[col].hidden ||
	            		thisProject.localResources.td.cp.lcolumn[col].protect ||
	            		!thisProject.localResources.td.cp.lcolumn[col].forms.isEmpty()))
		            {
			        ltf.setLocation(10,5+vcol*30);
		            fields.add(ltf);
		            fieldNames.add(thisProject.localResources.td.cp.lcolumn[col].heading);
		            ltf.setVisible(true);
		        	dlg.add(ltf);
		        	vcol++;
		            }
	            	
	            // Unless asked otherwise, the RC field cannot take keyboard focus, so the code
	            // cannot be typed over.
	            if (!focusableRCColumn && thisProject.localResources.td.cp.RCColumn == col) 
	            	ltf.jtf.setFocusable(false);
	            
	    		// Red labels mark required fields: CC, description and unit, plus the currency
	    		// name and purchase price when currencies apply.
	    		if (col == thisProject.localResources.td.cp.CCColumn || col == thisProject.localResources.td.cp.DescriptionColumn || col == thisProject.localResources.td.cp.UnitColumn)
	    			ltf.jl.setForeground(Color.red);
	    		if (thisProject.currencies.exist && 
	    				!thisProject.printOptions.ignoreCurrencies &&
	    				(ltf.jl.getText().toUpperCase().contains("CURR/N") ||
	    						ltf.jl.getText().toUpperCase().contains("PURCH/P") ))
	    			ltf.jl.setForeground(Color.red);
	    			
	    			
	    		// With currencies present but ignored, the rate field is also laid out and
	    		// labelled red as a required entry.
	    		if (thisProject.currencies.exist && thisProject.printOptions.ignoreCurrencies && col == thisProject.localResources.td.cp.RateColumn)
	    			{
		            ltf.setLocation(10,5+vcol*30);
		            fields.add(ltf);
		            fieldNames.add(thisProject.localResources.td.cp.lcolumn[col].heading);
		            dlg.add(ltf);
			        ltf.setVisible(true);
	    			ltf.jl.setForeground(Color.red);
	    			vcol++;
	    			}
		        }
        JPanel jp = new JPanel ();
        JButton cancel = new JButton ("Cancel");
        JButton acceptAll = new JButton ("Cancel CONFIRM");
        JButton accept = new JButton ("Accept");
        Dimension bsize = new Dimension (150, 25);
        cancel.setSize (bsize.width, bsize.height);
        // Cancel leaves result false, so the method returns null.
        cancel.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
        		result = false;
                dlg.dispose ();
                }
            }
        );
        jp.add (cancel);
        acceptAll.setSize (bsize.width, bsize.height);
        // "Cancel CONFIRM" accepts the details as they stand and sets the preference that skips
        // later confirmations.
        acceptAll.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
                Global.preferences.doNotConfirmAddingNewRC = true;
        		result = true;
                dlg.dispose ();
                }
            }
        );
        jp.add (acceptAll);

        accept.setSize (bsize.width, bsize.height);
        accept.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
            	// only the columns shown in the dialog are copied back
            	for (int ct=0;ct<fields.size();ct++)
            		{
                    Object o = fields.get(ct);
            		if (o.getClass() == JCheckBox.class)
	            		details.set(thisProject.localResources.td.FindColumn((String)fieldNames.get(ct)),new Boolean(((JCheckBox)o).isSelected()));
            		else
            			if (td.cp.lcolumn[thisProject.localResources.td.FindColumn((String)fieldNames.get(ct))].ucase == 1)
		            		details.set(thisProject.localResources.td.FindColumn((String)fieldNames.get(ct)),((LTextField)o).jtf.getText().toUpperCase());
            			else
            				details.set(thisProject.localResources.td.FindColumn((String)fieldNames.get(ct)),((LTextField)o).jtf.getText());
            		}
            	// IsValid may rewrite the exchange rate and rate in details and shows its own
            	// message; an invalid entry keeps the dialog open.
            	if (IsValid(dlg,details))
            		{
            		result=true;
            		dlg.dispose();
            		}
                }
            }
        );
        jp.add (accept);
        // The button panel sits below the last field, and the dialog is 80 px taller than the
        // fields.
        jp.setBounds (10,vcol*30,520, 30);
        dlg.add (jp);
        dlg.getRootPane().setDefaultButton(accept);
        dlg.setSize (new Dimension (Math.max(dwidth,550), vcol*30 + 80));
        if (fr != null)
        	Utilities.PositionInFrame (fr, dlg);
        JLabel warning = new JLabel ("All fields LABELLED IN RED must have a valid entry") ;
        warning.setForeground (Color.red) ;
        warning.setBounds (10, jp.getY ()+30, 400, 20) ;
        dlg.add (warning) ;
        // setVisible blocks on a modal dialog until a button disposes it; result then holds the
        // choice, and stays false when the window is closed.
        result = false;
        dlg.setVisible (true) ;
        // A closed or cancelled dialog returns null.
        if (!result)
			return null;
        return details ;
	    }
    catch (Exception e)
    	{
    	VJClient.ExceptionError(e);
    	// On an exception the details come back as passed, which callers cannot tell apart from
    	// acceptance.
    	return details;
    	}
    }

/**
Add a single resource to the library
@param data Vector of columns - must match columns in library
*/

public boolean AddResource(Vector data)
	{
	try
	    {
	    while (!thisProject.accessControl.LockFile (5))
	        Thread.currentThread().yield() ;
	
	    Load (false) ;
	    if (Exists ((String)data.get(td.cp.RCColumn)))
	        {
	        LMessage.Inform ("This Resource has already been added") ;
	        thisProject.accessControl.UnLockFile (5) ;
	        return false ;
	        }
	    td.tableData.add (data.clone()) ;
	    td.SetAsAltered();
	    Save (false) ;
	    thisProject.accessControl.UnLockFile (5) ;
	    return true;
	    }
	catch (Exception e)
    	{
    	VJClient.ExceptionError(e);
    	return false;
    	}
	}

/**
Confirm the details of a new resource
@param parent Parent window of dialog to confirm a resource
@param details Vector of field details
@param protectedList Columns whose fields cannot take the focus
@return
vector of details or null if cancelled
*/

public Vector ConfirmNewResource(Component parent, Vector details,int[] protectedList)
    {
	try
	    {
        JDialog dlg = new JDialog ((JFrame)null, "Confirm New Resource", true);
        LTextField ltf[] = new LTextField[details.size()+1];
        int dwidth = thisProject.localResources.td.cp.lcolumn[thisProject.localResources.td.cp.DescriptionColumn].cwidth + 120;
        dlg.setLayout (null) ;
        
        int col;
        for (col = 0; col < details.size (); col++)
            {
            ltf[col] = new LTextField (thisProject.localResources.td.cp.lcolumn[col].heading,
                                       details.get(col).toString(),Math.max(200,thisProject.localResources.td.cp.lcolumn[col].cwidth), 25,null);
            ltf[col].setLocation (10, 5 + (col * 30));
            dlg.add (ltf[col]);
            ltf[col].setVisible (true);
            }
        for (col = 0; col < protectedList.length; col++)
            if (protectedList[col]>= 0)
                {
                ltf[protectedList[col]].jtf.setFocusable (false);
                }
        JPanel jp = new JPanel ();
        JButton cancel = new JButton ("Cancel");
        JButton acceptAll = new JButton ("Cancel CONFIRM");
        JButton accept = new JButton ("Accept");
        Dimension bsize = new Dimension (150, 25);
        cancel.setSize (bsize.width, bsize.height);
        cancel.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
            	result = false;
                dlg.dispose ();
                }
            }
        );
        jp.add (cancel);
        acceptAll.setSize (bsize.width, bsize.height);
        acceptAll.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
            	Global.preferences.doNotConfirmAddingNewRC = true;
            	result=true;
                dlg.dispose ();
                }
            }
        );
        jp.add (acceptAll);

        accept.setSize (bsize.width, bsize.height);
        accept.addActionListener (new ActionListener ()
            {
            public void actionPerformed (ActionEvent ae)
                {
        		result = true;
                dlg.dispose ();
                }
            }
        );
        jp.add (accept);
	
        // Fields stand 30 px apart, so the panel goes directly below the last of them.
        jp.setBounds (10,details.size()*30,520, 30);
        dlg.add (jp);
        dlg.getRootPane().setDefaultButton(accept);
        dlg.setSize (new Dimension (dwidth, details.size ()*30 + 80));
        dlg.setLocationRelativeTo(parent);
        result = false;
        dlg.setVisible (true);
        if (!result)
    		return null;
        for (int ct=0;ct<details.size();ct++)
        	details.set (ct,ltf[ct].jtf.getText());
        }
    catch (Exception e) {VJClient.ExceptionError(e);}
    return details ;
    }

/**
Import an external RC to the local library
@param rcode Resource code
@return true if resource successfully added
*/

public boolean DoImportExternalResource (String rcode)
    {
    try
    	{
        Resources src = thisProject.externalResources;
        boolean result=false;
        if (src.Exists (rcode))
            {
            Object cell;
            Vector list;
            Vector newline = td.NewLine();
            for (int col=0;col<newline.size();col++)
                {
                int srccol = src.td.FindColumn(td.cp.lcolumn[col].heading);
                if (srccol > -1 && srccol < src.currentResource.size())
                    newline.set(col, src.currentResource.get(srccol));
                }
            newline = ConfirmNewResource(newline);
            if (newline != null)
            	{
	            // With the library shown in a table, the row goes through the table model so the
	            // view follows; otherwise it goes straight into the row list.
	            if (td.ParentTable() != null)
	                ((MyTableModel)(td.ParentTable().table.getModel())).addRow (newline);
	            else
	            	td.tableData.add(newline);
	            td.SetAsAltered();
	            cell = newline.get(td.cp.RateColumn);
	            if (cell.getClass() == TableData.class)
	                {
	        	    list = thisProject.CreateListOfNewResources((TableData)cell);
	        	    thisProject.localResources.AddNewResources(list,(TableData)cell);
	                }
		        result = true;
	            }
            }
        else
        	if (IsSubLibrary(thisProject.externalResources.filename))
        		{
        		String currentFile = thisProject.externalResources.filename;
        		thisProject.externalResources = new Resources(thisProject,Estimator.SetProjectFileName(thisProject.externalProjectName,"Resources"));
        		result = DoImportExternalResource(rcode);
        		// A new Resources object replaces the original, so the external library is loaded
        		// again on its next use.
        		thisProject.externalResources = new Resources(thisProject,currentFile);
        		}
        return result;
    	}
    catch (Exception e)
    	{
    	VJClient.ExceptionError(e);
    	return false;
    	}
    }

/**
Test whether a resource is recursive in Libraries 
@param row The row containing potentially recursive resource
@return TRUE if the resource contains itself, false if not
*/

public boolean IsRecursive(int row)
    {
    // Puts a quantity of 1 on the row and explodes composites. A false result from
    // ExplodeComposites is reported as recursive, and so is any exception.
    try
        {
    	rcQty = new RCQTY(thisProject);
        rcQty.qty[row] = 1.0;
        boolean result = rcQty.ExplodeComposites (rcQty, 1.0, true);
        rcQty.dispose ();
        rcQty = null;
        return !result;
        }
    catch (Exception e) {VJClient.ExceptionError(e);}
    return true;
    }

/**
Find if a library is a sublibrary (returns true if it is)
@param fname File name of the library
*/

public boolean IsSubLibrary(String fname)
    {
    // True when the character ten places after the last dot is '_', so "X.123456789_" qualifies; a
    // name without a dot is never a sublibrary.
    int pos = fname.lastIndexOf ('.');
    if (pos > -1)
    	return (Convert.GetChar (fname,pos+10) == '_');
    return false;
    }

/**
Import an external RC to the local library
@param rcode Resource code
@return true if resource successfully added
*/

public boolean ImportExternalResource(String rcode)
    {
    // Loads the external library if needed, takes the lock, reloads the local library and imports
    // only a code the local library lacks, then saves once any earlier save has finished.
    Resources src = thisProject.externalResources;
	boolean result=false;
	boolean confirm=Global.preferences.doNotConfirmAddingNewRC;
    try
        {
        if (src.td == null)
            src.Load(true);
        if (Lock())
            {
            thisProject.localResources.Load(false);
            if (!thisProject.localResources.Exists(rcode))
            	{
                result = DoImportExternalResource(rcode);
                Save(true); // wait for any previous save to finish
                }
            }
        }
    catch (Exception e)
    	{
    	VJClient.ExceptionError("RC="+rcode,e);
    	}
    finally
    	{
    	// Always unlocks and restores the confirmation preference, so a "Cancel CONFIRM" chosen
    	// during this import lasts only for this call.
    	UnLock();
    	Global.preferences.doNotConfirmAddingNewRC=confirm;
    	}
	return result;
    }

/**
Copy a resource from a source table into this library, if the source contains it.
@param src Table to copy the resource from
@param rcode Resource code
*/

public void ImportLocalResource(TableData src,String rcode)
    {
    // Copies the row of src that contains the code into this library by matching headings, with no
    // confirmation dialog, and pulls in the sub-resources of a workup rate. Nothing is added when
    // src lacks the code.
    try
        {
        int row = src.FindText(rcode ,0, src.tableData.size(), 0, src.btd.colnum, true);
        if (row >= 0)
            {
            Object cell;
            Vector list;
            Vector srcline;
            int srcCol;
            Vector newline = td.NewLine();
            srcline = (Vector)src.tableData.get(row);
            for (int col=0;col<newline.size();col++)
                {
                srcCol = src.FindColumn(td.cp.lcolumn[col].heading);
                if (srcCol > -1)
                    newline.set(col, srcline.get(srcCol));
                }
            td.tableData.add(newline);
            td.SetAsAltered();
            cell = newline.get(td.cp.RateColumn);
            if (cell.getClass() == TableData.class)
                {
        	    list = thisProject.CreateListOfNewResources((TableData)cell);
        	    thisProject.localResources.AddNewResources(list,(TableData)cell);
                }
            Save(true);
            }
        }
    catch (Exception e)
    	{
    	VJClient.ExceptionError(e,rcfTable);
    	}
    }
    
/**
Add new resources to the local resource library
@param rlist List of resource codes to add
@param srctd Table to take a resource from when the external library does not have it
*/

public void AddNewResources(Vector rlist,TableData srctd)
    {
    // Empties the caller's rlist from the front. Each code is taken from the external library, and
    // from srctd only when that fails. The lock is held throughout and a single save follows at
    // the end.
    Resources src = thisProject.externalResources;
    String rcode;
    try
        {
        if (src.td == null)
            src.Load(true);
        if (Lock())
            {
            thisProject.localResources.Load (false);
            while (rlist.size() > 0)
            	{
            	rcode = (String)rlist.get(0);
                if (!DoImportExternalResource(rcode))
                	ImportLocalResource(srctd,rcode);
            	rlist.removeElementAt(0);
            	}
            Save(true); // wait for any previous save to finish
            }
        }
    catch (Exception e)
    	{VJClient.ExceptionError("Adding New Resource",e);}
    finally
    	{UnLock();}
	}
    
/**
 * Does nothing when new-resource checking is off or the worksheet has no unknown codes. Works on a
 * clone, so later edits to the worksheet do not affect it. Runs inline when inThread is false or
 * the top-most master worksheet belongs to the library module, returning null. Otherwise it starts
 * and returns a thread the caller can wait on. The RC list is refreshed afterwards in both cases.
 */
public Thread AddNewResources(EWSTable lt,TableData ws,int excludeRow,boolean inThread)
    {
    try
        {
        if (!Global.checkForNewResources)
            return null;
        if (!NewResourcesExist(ws))
            return null;
        if (ws.TopMostMasterWS().btd.moduleType == Global.rcf_fl || !inThread)
        	{
            DoAddNewResources(ws.Clone(),excludeRow);
            lt.rcListPanel.rcListTable.Update();
            return null;
        	}
        else
        	{
        	final TableData tdToAdd = ws.Clone();
            Thread t = new Thread()
	        	{
	        	public void run ()
			        {
			        DoAddNewResources(tdToAdd,excludeRow);
		            lt.rcListPanel.rcListTable.Update();
			        }
	        	};
	    	t.start();
	        return t;
        	}
        }
    catch (Exception e)
    	{VJClient.ExceptionError(e);}
    return null;
    }
	
/**
 * Adds the unknown resources of tdToAdd (a clone) to this library while holding the lock, after
 * refreshing the library from its file. excludeRow is an index into that clone. A composite that
 * has no workup enters the library only once its workup has been copied from the external library.
 */
public void DoAddNewResources(TableData tdToAdd,int excludeRow)
	{
    int rcColumn = tdToAdd.cp.RCColumn;
    int row=0;
    int retries=5;
    try
        {
        if (!Lock())
            return;
        if (!Update())
            {
        	UnLock();
            return;
            }
        if (excludeRow > -1)
        	tdToAdd.tableData.remove(excludeRow);
    
        if (rcColumn > -1)
            {
            // Rows lacking a CC, description or unit, with an empty code, or already in the
            // library are removed, and row advances only when a row stays. Rows [A new and
            // complete, B without unit, C in library] leave only A.
            while (row < tdToAdd.tableData.size()) 
                {
                if (tdToAdd.GetString(row,tdToAdd.cp.CCColumn).length()==0 || 
                	tdToAdd.GetString(row,tdToAdd.cp.DescriptionColumn).length()==0 || 
                	tdToAdd.GetString(row,tdToAdd.cp.UnitColumn).length()==0)
	    				tdToAdd.tableData.remove (row) ;
                else
                    {
                    String rcode = tdToAdd.GetString(row,rcColumn);
                    if (rcode.length() == 0 || Find (rcode, 0) > -1)
                        tdToAdd.tableData.remove(row);
                    else 
                    	row++;
                    }
                }
            if (tdToAdd.tableData.size() > 0) //new rows exist
	    		{
	    		if (thisProject.externalResources.td == null)
	    			thisProject.externalResources.Load(false);
	         	for (row=0;row<tdToAdd.tableData.size();row++)
    				if (tdToAdd.GetString(row,tdToAdd.cp.CCColumn).startsWith("+"))
    					{
    					try
    						{
    						// While the workup is missing and the external library lacks the code,
    						// the user may pick another library. Yes selects one, reloads it and
    						// retests. The break inside the switch leaves only the switch, so the
    						// break after it ends the loop for No and Cancel. Cancel also turns
    						// off the question for the rest of the project.
    						while (!tdToAdd.IsWUS(row,tdToAdd.cp.RateColumn) && 
    								thisProject.externalResources.Find(tdToAdd.GetString(row,tdToAdd.cp.RCColumn),0)< 0 &&
    								thisProject.checkForNonExistentComposites)
	    						{
	    						switch (JOptionPane.showConfirmDialog(thisProject.frame,"Composite '"+tdToAdd.GetString(row,tdToAdd.cp.RCColumn)+"' doesn't exist<br>Do you want to use a different external Library?"))
		    						{
		    						case JOptionPane.YES_OPTION:
		    							thisProject.SelectExternalLibrary();
		    							thisProject.externalResources.Load(false);
		    							continue;
		    						case JOptionPane.NO_OPTION:
		    							break;
		    						case JOptionPane.CANCEL_OPTION:
		    							thisProject.checkForNonExistentComposites = false;
		    							break;
		    						}
	    						break;
	    						}
		    				}
    					catch (Exception e)
		    				{
		    				VJClient.ExceptionError("DoAddNewResources",e);
		    				}
    					finally
		    				{
		    				// The finally block runs even when the dialog loop failed, so a workup
		    				// found in the external library is still copied in.
		    				if (thisProject.externalResources.Find(tdToAdd.GetString(row,tdToAdd.cp.RCColumn),0)> -1)
					    		{
				    			TableData compositeWUS = ((TableData)thisProject.externalResources.currentResource.get(thisProject.externalResources.td.cp.RateColumn)).Clone();
				    			((Vector)tdToAdd.tableData.get(row)).set(tdToAdd.cp.RateColumn,compositeWUS);
				    			
				    			//copy sub-resources from composite if they dont yet exist and exist in the Library
				    			
				    			for (int rwusRow=0;rwusRow<compositeWUS.tableData.size();rwusRow++)
			    					{
				    				String newRCCode = compositeWUS.GetString(rwusRow,compositeWUS.cp.RCColumn);
				    				if (!"".equals(newRCCode) && Find(newRCCode,0) < 0 && tdToAdd.Find(newRCCode,tdToAdd.cp.RCColumn)<0)
				    					{
					    				Vector newRCLine = (Vector)compositeWUS.tableData.get(rwusRow);
				    					Vector newRC = new Vector();
				    			        for (int rwusColumn=0;rwusColumn<tdToAdd.btd.colnum;rwusColumn++)
				    			        	{
				    			        	int pos;
				    			        	if ((pos = compositeWUS.FindColumn(tdToAdd.cp.lcolumn[rwusColumn].heading)) <0)
				    			        		newRC.add("");
				    			        	else 
				    			        		newRC.add(newRCLine.get(pos));
				    			    		}
						            	tdToAdd.tableData.add(newRC);
				    					}
			    					}
				    			}
		    				}
    					}
		        // A "+" row is added only when it now has a workup; other rows are added when the
		        // library lacks them, mapped by heading.
		        for (row=0;row<tdToAdd.tableData.size();row++)
		        	if ((!tdToAdd.GetString(row,tdToAdd.cp.CCColumn).equals("+") ||
		        			tdToAdd.IsWUS(row,tdToAdd.cp.RateColumn)) &&
		        			!Exists(tdToAdd.GetString(row,tdToAdd.cp.RCColumn)))
		        		{
		        		Vector newRC = td.NewLine();
		                int destCol;
		                for (int srcCol=0;srcCol<tdToAdd.btd.colnum;srcCol++)
		                	{
		                	destCol = td.FindColumn(tdToAdd.cp.lcolumn[srcCol].heading);
		                	if (destCol > -1)
		                		newRC.set(destCol,((Vector)tdToAdd.tableData.get(row)).get(srcCol));
		                    }
			            if (thisProject.externalResources.td != null)
	                    	{
			    			int xpos = thisProject.externalResources.Find(tdToAdd.GetString(row,tdToAdd.cp.RCColumn),0);
	                    	// isComposite here was set by the external Find, which parses its
	                    	// match; the cloned workup goes into both the new library line and
	                    	// tdToAdd.
	                    	if (xpos > -1 && thisProject.externalResources.isComposite) //create TableData for composite WUS
	                    		{
	        	    			Object rwu = ((TableData)thisProject.externalResources.currentResource.get(thisProject.externalResources.td.cp.RateColumn)).Clone();
	        					newRC.set(td.cp.RateColumn,rwu);
	        	    			((Vector)tdToAdd.tableData.get(row)).set(tdToAdd.cp.RateColumn,rwu);
	                    		}
	                    	}
	        			try
			                {
		                	td.tableData.add(newRC);
			                }
			            catch (Exception e){LMessage.ExceptionError(e,Constants.debugMode);}
		        		}
	            // Saves synchronously before the RC lists are refreshed.
	            Save();
	            EWSTable ews = (EWSTable)tdToAdd.ParentTable();
	            if (ews != null && ews.rcListPanel != null)
		            ews.rcListPanel.rcListTable.Update();
	    		}
            UnLock();
            // The library's own table may not be an EWSTable with an RC list, so a failure here is
            // ignored.
            try
                {
                ((EWSTable)td.ltable).rcListPanel.rcListTable.Update();
                }
            catch (Exception e){}
            }
        }
    catch (Exception e)
        {
        VJClient.ExceptionError(e,rcfTable);
        }
    }

/**
 * Does nothing.
 */
public void DeleteRC(Project_2 proj,String whichRC)
    {
    }

/**
 * Shown by Save when this object's file is not the project's local "Resources" file; nothing is
 * written.
 */
public void IllegalSave()
    {
	String mess = "Illegal update to Resources.<br>Attempting to write:<br>'"+filename+"'<br>To the local resource Library file:<br>'"+thisProject.SetProjectFileName("Resources")+"'<br>Please inform Examplesoft of this Message EXACTLY";
    JOptionPane.showMessageDialog (null,mess);
	}
/**
Test if a resource is composite
@param row The row containing resource to determine whether it is composite or not
@return true if resource is composite
*/

public boolean IsComposite(int row)
    {
    // Takes a 0-based row and needs a CC of exactly "+", unlike the prefix test in
    // DoAddNewResources; a bad row is reported and gives false.
    try
        {
        return(((String)((Vector)(td.tableData.get(row))).get (td.cp.CCColumn)).equals ("+"));
        }
    catch (Exception e) {VJClient.ExceptionError("Row " + row,e);}
    return false ;
    }
    
/**
If a resource is used by the project as a whole
@param rc Resource code
*/

public boolean IsUsed(String rc)
    {
    // Reads the project's usage quantities by library row without collecting them first, so a
    // CollectRCUsage call, such as the one RCUsage makes, must come before. Any error gives false
    // without a report.
    try
	    {
	    int loc = Find (rc, Constants.matchExactly);
	    if (loc <= -1)
	        return false ;
	    return !(thisProject.rcQty.qty[loc] == 0);
	    }
    catch (Exception e) {return false;}
    }
    
/**
Determine if a resource is valid
@param res The resource
@return true if resource is valid
*/

public boolean IsValid(Vector res)
	{
	// Validates without a dialog to own the messages.
	return IsValid(null,res);
	}
	
/**
 * With currencies in use, the rate is derived before checking: the exchange rate for the currency
 * name is written into its column, and the rate becomes purchase price times exchange rate (100 ×
 * 1.25 gives 125), also copied into the estimate-rate column when there is one. An unknown
 * currency only warns. res is changed in place.
 */
public boolean IsValid(JDialog dlg,Vector res)
    {
    int rateCheckColumn = td.cp.RateColumn;
    double pp,newrate,exrate;
    if (thisProject.currencies.exist && !thisProject.printOptions.ignoreCurrencies)
    	{
    	rateCheckColumn = thisProject.currencies.PurchasePriceColumn();
    	if (!thisProject.currencies.ValidateCurrencyCode((String)res.get(thisProject.currencies.CurrencyNameColumn())))
            LMessage.Inform (dlg, "WARNING - Invalid Currency NAME<br>OR<br>This currency has not been defined");
        res.setElementAt(Convert.DoubleToString(thisProject.currencies.GetExchangeRate((String)res.get(thisProject.currencies.CurrencyNameColumn()))),thisProject.currencies.ExchangeRateColumn());
        
    	pp = Convert.StringToDouble((String)res.elementAt(thisProject.currencies.PurchasePriceColumn()));
    	exrate = Convert.StringToDouble((String)res.elementAt(thisProject.currencies.ExchangeRateColumn()));
    	newrate = pp*exrate;
        res.setElementAt(Convert.DoubleToString(newrate),td.cp.RateColumn);
        if (thisProject.currencies.EstimateRateColumn() >= 0)
        	res.setElementAt(Convert.DoubleToString(newrate),thisProject.currencies.EstimateRateColumn());
    	}
    // The code, CC, description and unit must be non-empty, as must the rate (the purchase price
    // when currencies apply), unless the rate column has a formula.
    if (((String)res.get (td.cp.RCColumn)).length () != 0 &&
        ((String)res.get (td.cp.CCColumn)).length () != 0 &&
        ((String)res.get (td.cp.DescriptionColumn)).length () != 0 &&
        ((String)res.get (td.cp.UnitColumn)).length () != 0 &&
        (((String)res.get (rateCheckColumn)).length () != 0 ||
                !td.cp.lcolumn[td.cp.RateColumn].forms.isEmpty()))
        {
        if (!thisProject.costCat.ValidateCCCode((String)res.get (td.cp.CCColumn)))
            {
            LMessage.Inform (dlg,"Invalid 'CC' code");
            return false ;
            }
        }
    else
        {
        LMessage.Inform (dlg,"Details are not complete");
        return false ;
        }
    return true ;
    }

/**
 * Writes synchronously, whether or not the data was altered, but only when filename equals the
 * project's "Resources" file ignoring case. The new modification time is recorded so this save
 * does not look like an outside change on the next load check.
 */
public void Save()
    {
    try 
    	{
        if (!filename.equalsIgnoreCase(thisProject.SetProjectFileName("Resources")))
			IllegalSave();
    	else
    		{	
    		thisProject.SubNotify("Saving Resources");
    		td.Save();
    		lastLoadedTime = (new File(filename)).lastModified ();
    		}
    	}
    catch (Exception e){VJClient.ExceptionError(e);}
    }

/**
 * Writes only altered data, as a clone, on a background thread so editing can continue.
 * addingNewResources marks a save in progress: with wait set the caller spins until the previous
 * save clears it; without wait it proceeds anyway. The flag is cleared even when the save throws,
 * though lastLoadedTime is then left unchanged.
 */
public void Save(boolean wait)
    {
    try
        {
        if (!filename.equalsIgnoreCase(thisProject.SetProjectFileName("Resources")))
			IllegalSave();
    	else
    		{	
    		
	        if (td.btd.alteredFlag)
	            {
	            final TableData ttd = td.Clone();
	            if (wait)
	                while (thisProject.addingNewResources)
	                    Thread.yield();
	            thisProject.addingNewResources = true;
	            new Thread()
		            {
		            public void run ()
				        {
				        try
				        	{
                    	SaveMessage(ttd.dataFilename);
                        ttd.Save();
				        	}
				        finally
				        	{
                        thisProject.addingNewResources = false;
				        	}
                        lastLoadedTime = (new File(filename)).lastModified ();
	                    } 
		            }.start();
	            }
    		}
        }
    catch (Exception e) {VJClient.ExceptionError (e);}
    }

/**
 * Sends a hit naming the job and file, in debug mode only.
 */
public void LoadMessage(String filename)
	{
    if (Constants.debugMode)
    	Global.SendHit(String.format("RES Load:%s:%s:%s",thisProject.jobCode,filename,Utilities.TimeOfDay()));
    }
    
/**
 * Sends a hit naming the job and file before a background save, in debug mode only.
 */
public void SaveMessage(String filename)
	{
    if (Constants.debugMode)
    	Global.SendHit(String.format("RES Save:%s:%s:%s",thisProject.jobCode,filename,Utilities.TimeOfDay()));
	}

/**
 * Releases slot 5 whether or not this object took it.
 */
public void UnLock()
    {
    thisProject.accessControl.UnLockFile(5);
    }

/**
 * Reloads only when the file is newer than the last load, and unlike Load it does so even while
 * the library is open in a table. The lock is tried up to ten times, with a one-second sleep after
 * each failure, before the user is told and false returned. A failed read reports a file error and
 * resets lastLoadedTime so the next call retries. Nothing to load returns true.
 */
public boolean Update()
    {
    boolean result = true;
    try 
    	{
        File f = new File(filename);
        int retries = 10;
        if (f.lastModified () > lastLoadedTime)
            {
            lastLoadedTime = f.lastModified ();
            while (!thisProject.accessControl.LockFile (5))
                {
                try
                    {
                    retries--;
                    Thread.sleep (1000);
                    if (retries < 1)
                        {
                        LMessage.Inform (null, "Unable to Update for New Resources");
                        lastLoadedTime=0;
                        return false;
                        }
                    }
                catch (Exception e){}
                }
            try
                {
                if (td != null)
	                {
                	td.Load();
                	if (Constants.debugMode)
             	   		Global.SendHit(String.format("RES Load At 4:%s:%s:%s",thisProject.jobCode,td.dataFilename,Utilities.TimeOfDay()));
	                }
	            else
	                {
	                td = new TableData (null,filename, thisProject.SetProjectFileName("ResourceParms"));
	               	if (Constants.debugMode)
	               		Global.SendHit(String.format("RES Load At 5:%s:%s:%s",thisProject.jobCode,td.dataFilename,Utilities.TimeOfDay()));
	               	}
	            result = true ;
                }
            catch (Exception e)
                {
                FileUtilities_2.LoadFileError (filename, true);
                lastLoadedTime=0;
                result = false ;
                }
            finally
                {
                thisProject.accessControl.UnLockFile (5);
                }
            }
    	}
    catch (Exception e) {VJClient.ExceptionError(e);}
    return result;
 	}
 	
public boolean ValidateResource(TableData td,int row)
	{
    try
        {
        // The td parameter shadows the field: ParseRecord reads row row+1 of this library's own
        // table, while errors are recorded against the table passed in.
        ParseRecord(row+1);
        if (rc.length () > 0)
            {
            if (cc.length () == 0 || unit.length () == 0)
				thisProject.GenerateErrorRecord (td,"Resource '"+rc+"' details are not complete",row,td.cp.RCColumn,true);
            // A "+" resource whose rate is a plain value or formula, not a workup, is reported as
            // having no rate workup.
            if (cc.equals ("+") && !isComposite)
				thisProject.GenerateErrorRecord (td,"Resource '"+td.GetString(row,td.cp.RCColumn)+"' has no RATE workup",row,td.cp.RCColumn,true);
            // A non-"+" resource must have no workup and a CC the cost categories accept.
            if (!cc.equals ("+") && (isComposite || !thisProject.costCat.ValidateCCCode (cc)))
                thisProject.GenerateErrorRecord (td,"Resource '"+td.GetString(row,td.cp.RCColumn)+"' has invalid CC",row,td.cp.RCColumn,true);
			if (rate == 0 && !isComposite)
			thisProject.GenerateErrorRecord (td,"Resource '"+td.GetString(row,td.cp.RCColumn)+"' cannot have zero rate (use the OMIT flag instead)",row,td.cp.RCColumn,true);
            }
        // A blank code counts as existing, so blank rows pass; Exists can also reload the library
        // and re-parse the fields.
        if (Exists (rc))
            {
            // A unit starting with "%" is refused only in a table without a master worksheet.
            if (unit.startsWith("%") && td.masterWS == null)
            	{
                thisProject.GenerateErrorRecord (td,"Resource '"+rc+"' has illegal UNIT of '%'",row,td.cp.UnitColumn,true);
                return false;
                }
            return true;
            }
        thisProject.GenerateErrorRecord (td,"Resource '"+rc+"' does not exist",row,td.cp.RCColumn,false);
        return false ;
        }
    catch (Exception e) {VJClient.ExceptionError("Row " + row,e);}
    return false ;
	}
}
