/*
 * Shows a company's contracts in a modal table, one row per contract, grouped by 3, 6 and 12 month
 * periods. The first constructor fetches rows from the period3, period6 and period12 tables by the
 * company id in details[0], but only when the global contract type is 'm'. The second constructor
 * takes rows already fetched plus a company name. Both then call Display, which builds the table,
 * fills it and blocks until the dialog is closed. Any exception is shown in a message box.
 */
package TabPanels;

import General.Global;
import General.VJClient;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class CompanyContractSnapshot {

	ArrayList period3Rows = null;
	ArrayList period6Rows = null;
	ArrayList period12Rows = null;
	String[] query = null;
	String[] details = null;
	
	String companyName;
	Vector result = new Vector();
	
	JTable table;
	DefaultTableModel tableModel;
	
	public CompanyContractSnapshot(String[] details)
	{
		try
		{

			KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// Resets the focused window's cursor to the default before the queries and the dialog;
			// if no window has focus, nothing is reset.
			Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
			
			this.details = details;
			if (w != null)
				w.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
			if (Global.contractType == 'm')
			{
				// escape quotes in the company id
				String compId = String.valueOf(details[0]).replace("'", "''");
			
				// Each result's ar list holds one String[] per row; IsValid later checks the first
				// field of the first row.
				period3Rows = VJClient.Query("Select * from period3 where compid = '"+compId+"'").ar;
				period6Rows= VJClient.Query("Select * from period6 where compid = '"+compId+"'").ar;
				period12Rows = VJClient.Query("Select * from period12 where compid = '"+compId+"'").ar;
						
				Display();
			}
			else
				JOptionPane.showMessageDialog(null, "Only an Account Manager for this company can view available contracts");
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}
	
	public CompanyContractSnapshot(ArrayList period3Rows, ArrayList period6Rows, ArrayList period12Rows, String cName)
	{
		this.period3Rows = period3Rows;
		this.period6Rows = period6Rows;
		this.period12Rows = period12Rows;
		this.companyName = cName;
		
		// Display reads its title from details[1]; the other slots stay null in this path.
		details = new String[4];
		details[1] = companyName;
		
		try
		{ 
			Display();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}
	
	
	private void Display()
	{
		try
		{
			JFrame dummy = new JFrame();			
			Toolkit tk = Toolkit.getDefaultToolkit();
			
			// The dialog is modal and owned by a throwaway frame that is never shown, so
			// setVisible blocks until the dialog closes and the frame is disposed afterwards.
			JDialog dialog = new JDialog(dummy, "Available Contracts for  "+details[1], true);			
			dialog.setSize(600, 400);
			dialog.setLayout(new BorderLayout());
			dialog.setLocationRelativeTo(Global.mainWindow); 
			
			// Table() has to run before populateTable because it creates tableModel.
			dialog.add(Table());//fill the panel with data
			populateTable();//Fill the above table
			
			dialog.setVisible(true);	
			dummy.dispose();
			
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, e);
		}
	}
	
	
	/**
	 * Adds rows in period order 3, 6, 12, mapping each row's fields 1, 2, 3 and 8 to the user,
	 * expiry, off-line and type columns. A user stored as the text "null", in any letter case, is
	 * shown blank.
	 */
	private void populateTable()
	{
	
		//Add the dialog data to the table model
		if (IsValid(period3Rows))
		{
			for (int i = 0; i < period3Rows.size(); i++)
			{
				String[] elements = (String[])period3Rows.get(i);
				
				if (elements[1].equalsIgnoreCase("null"))
					tableModel.addRow(new String[]{"3","",elements[2],elements[3],elements[8]});
				else
					tableModel.addRow(new String[]{"3",elements[1],elements[2],elements[3],elements[8]});
				
			}
		
		}		
	
		if (IsValid(period6Rows))
		{
			for (int i = 0; i < period6Rows.size(); i++)
			{
			
				String[] elements = (String[])period6Rows.get(i);
				
				if (elements[1].equalsIgnoreCase("null"))
					tableModel.addRow(new String[]{"6","",elements[2],elements[3],elements[8]});
				else
					tableModel.addRow(new String[]{"6",elements[1],elements[2],elements[3],elements[8]});
			}
		
		}
	
		
		if (IsValid(period12Rows))
		{
			for (int i = 0; i < period12Rows.size(); i++)
			{
				String[] elements = (String[])period12Rows.get(i);
				if (elements[1].equalsIgnoreCase("null"))
					tableModel.addRow(new String[]{"12","",elements[2],elements[3],elements[8]});
				else
					tableModel.addRow(new String[]{"12",elements[1],elements[2],elements[3],elements[8]});
			}	   
		
		}

	
	}
	
	//Build the contracts table inside a scroll pane
	JScrollPane Table()
	{		
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		String[][] data={};		
		String[] columns={"Months","Assigned User","Expiry Date","Off Line","Contract Type"};
		Vector tableData = new Vector(Arrays.asList(columns));
		    
			// Empty data with the five headers gives a model with no rows.
			tableModel = new DefaultTableModel(data, columns);
			table = new JTable(tableModel);				
			
     		table.setIntercellSpacing(new Dimension(1, 1));
     		table.setShowHorizontalLines(false);
     		table.setShowVerticalLines(false);	 
     		
			// The widths total 80+120+100+100+100 = 500 preferred pixels, inside the 600 pixel
			// dialog.
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(120);
			table.getColumnModel().getColumn(2).setPreferredWidth(100);
			table.getColumnModel().getColumn(3).setPreferredWidth(100);
			table.getColumnModel().getColumn(4).setPreferredWidth(100);

			JScrollPane scrollPane = new JScrollPane(table);
			return scrollPane;
	}
	
	/**
	 * Returns false for a null list or when the first row's first field is "0", for example a
	 * result whose first row is {"0"}. Any other first value lets the whole list through.
	 */
	public boolean IsValid(ArrayList ar)
	{
		if (ar==null)
			return false;
			
		String [] list = (String[])ar.get(0);
		
		if (list[0].equals("0"))
			return false;
		else
			return true;
			
 	}

}
