/*
 * Builds a Swing form for creating an account, as three titled sections stacked top to bottom:
 * account details, contact details and contract details. The constructor calls initComponents,
 * which first creates every component and then configures and adds them. Each text entry is a
 * small row panel with absolute positions: the text field sits on the left and its caption on the
 * right. The order of the add() calls sets the on-screen order, because each grid layout fills its
 * cells in sequence. The contract section adds three exclusive price options and a spinner for the
 * number of contracts.
 */
package Panels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class NewAccountPanel extends javax.swing.JPanel {
	/**
	 * Groups the three contract radio buttons so that selecting one deselects the others; no
	 * button is set selected, so the form opens with no contract chosen.
	 */
	private ButtonGroup buttonGroup1;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	private JPanel jPanel16;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	private JSpinner jSpinner1;
	private JTextField jTextField1;
	private JTextField jTextField10;
	private JTextField jTextField11;
	private JTextField jTextField2;
	private JTextField jTextField3;
	private JTextField jTextField4;
	private JTextField jTextField5;
	private JTextField jTextField6;
	private JTextField jTextField7;
	private JTextField jTextField8;
	private JTextField jTextField9;
		
	/**
	 * Building the panel happens entirely in initComponents, so the panel is complete when the
	 * constructor returns.
	 */
	public NewAccountPanel() {
		initComponents();
	}
	
	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		jPanel5 = new JPanel();
		jTextField1 = new JTextField();
		jLabel1 = new JLabel();
		jPanel6 = new JPanel();
		jTextField2 = new JTextField();
		jLabel2 = new JLabel();
		jPanel7 = new JPanel();
		jTextField3 = new JTextField();
		jLabel3 = new JLabel();
		jPanel8 = new JPanel();
		jTextField4 = new JTextField();
		jLabel4 = new JLabel();
		jPanel9 = new JPanel();
		jTextField5 = new JTextField();
		jLabel5 = new JLabel();
		jPanel2 = new JPanel();
		jPanel10 = new JPanel();
		jTextField6 = new JTextField();
		jLabel6 = new JLabel();
		jPanel11 = new JPanel();
		jTextField7 = new JTextField();
		jLabel7 = new JLabel();
		jPanel12 = new JPanel();
		jTextField8 = new JTextField();
		jLabel8 = new JLabel();
		jPanel13 = new JPanel();
		jTextField9 = new JTextField();
		jLabel9 = new JLabel();
		jPanel14 = new JPanel();
		jTextField10 = new JTextField();
		jLabel10 = new JLabel();
		jPanel15 = new JPanel();
		jTextField11 = new JTextField();
		jLabel11 = new JLabel();
		jPanel3 = new JPanel();
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jRadioButton3 = new JRadioButton();
		jPanel16 = new JPanel();
		jSpinner1 = new JSpinner();
		jLabel12 = new JLabel();
		
		//<editor-fold defaultstate="collapsed" desc=" Generated Code " >
		
		setBorder(BorderFactory.createTitledBorder("Create NEW Account"));
		// A 3x1 GridLayout gives all three sections the same cell height, whatever their own
		// sizes. Its preferred height comes from the tallest preferred child, 180, times three
		// rows, plus the border insets.
		setLayout(new GridLayout(3, 1));
		
		jPanel1.setBorder(BorderFactory.createTitledBorder("Account Details"));
		// The parent GridLayout ignores these maximum and minimum sizes and stretches every
		// section to its cell. Only the preferred size feeds into the panel's own preferred size.
		jPanel1.setMaximumSize(new Dimension(Short.MAX_VALUE, 150));
		jPanel1.setMinimumSize(new Dimension(12, 150));
		jPanel1.setPreferredSize(new Dimension(388, 150));
		// With a nonzero row count, GridLayout derives the columns as (5 + 5 - 1) / 5 = 1 for the
		// five row panels added below. The 2 is therefore ignored and the rows stack in one
		// column.
		jPanel1.setLayout(new GridLayout(5, 2));
		
		// With a null layout, children appear only where setBounds puts them. The field spans x 0
		// to 300 and the caption x 310 to 540, so a cell narrower than 540 pixels clips the
		// caption.
		jPanel5.setLayout(null);
		
		// A JTextField fires its ActionListener when Enter is pressed in it; this routes that
		// event to the matching private handler method.
		jTextField1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField1ActionPerformed(evt);
			}
		});
		
		jPanel5.add(jTextField1);
		jTextField1.setBounds(0, 0, 300, 20);
		
		// Every caption in this form starts with an asterisk except Post/Zip Code and Contact
		// Number.
		jLabel1.setText("* Account Name");
		jPanel5.add(jLabel1);
		jLabel1.setBounds(310, 0, 230, 20);
		
		jPanel1.add(jPanel5);
		
		jPanel6.setLayout(null);
		
		jTextField2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField2ActionPerformed(evt);
			}
		});
		
		jPanel6.add(jTextField2);
		jTextField2.setBounds(0, 0, 300, 20);
		
		jLabel2.setText("* Account Manager's First Name");
		jPanel6.add(jLabel2);
		jLabel2.setBounds(310, 0, 230, 20);
		
		jPanel1.add(jPanel6);
		
		jPanel7.setLayout(null);
		
		jTextField3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField3ActionPerformed(evt);
			}
		});
		
		jPanel7.add(jTextField3);
		jTextField3.setBounds(0, 0, 300, 20);
		
		jLabel3.setText("* Account Manager's Last Name");
		jPanel7.add(jLabel3);
		jLabel3.setBounds(310, 0, 230, 20);
		
		jPanel1.add(jPanel7);
		
		jPanel8.setLayout(null);
		
		jTextField4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField4ActionPerformed(evt);
			}
		});
		
		jPanel8.add(jTextField4);
		jTextField4.setBounds(0, 0, 300, 20);
		
		jLabel4.setText("* Account Manager's Email Address");
		jPanel8.add(jLabel4);
		jLabel4.setBounds(310, 0, 230, 20);
		
		jPanel1.add(jPanel8);
		
		jPanel9.setLayout(null);
		
		jTextField5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField5ActionPerformed(evt);
			}
		});
		
		jPanel9.add(jTextField5);
		jTextField5.setBounds(0, 0, 300, 20);
		
		jLabel5.setText("* Company Email Address (Notices)");
		jPanel9.add(jLabel5);
		jLabel5.setBounds(310, 0, 230, 20);
		
		jPanel1.add(jPanel9);
		
		add(jPanel1);
		
		jPanel2.setBorder(BorderFactory.createTitledBorder("Contact Details"));
		jPanel2.setMaximumSize(new Dimension(Short.MAX_VALUE, 180));
		jPanel2.setMinimumSize(new Dimension(12, 180));
		jPanel2.setPreferredSize(new Dimension(550, 180));
		// The six rows match the six contact row panels added below, one field per row.
		jPanel2.setLayout(new GridLayout(6, 1));
		
		jPanel10.setLayout(null);
		
		jTextField6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField6ActionPerformed(evt);
			}
		});
		
		jPanel10.add(jTextField6);
		jTextField6.setBounds(0, 0, 300, 20);
		
		jLabel6.setText("* Street Address");
		jPanel10.add(jLabel6);
		jLabel6.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel10);
		
		jPanel11.setLayout(null);
		
		jTextField7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField7ActionPerformed(evt);
			}
		});
		
		jPanel11.add(jTextField7);
		jTextField7.setBounds(0, 0, 300, 20);
		
		jLabel7.setText("* Suburb/Locality");
		jPanel11.add(jLabel7);
		jLabel7.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel11);
		
		jPanel12.setLayout(null);
		
		jTextField8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField8ActionPerformed(evt);
			}
		});
		
		jPanel12.add(jTextField8);
		jTextField8.setBounds(0, 0, 300, 20);
		
		jLabel8.setText("* State/Province");
		jPanel12.add(jLabel8);
		jLabel8.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel12);
		
		jPanel13.setLayout(null);
		
		jTextField9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField9ActionPerformed(evt);
			}
		});
		
		jPanel13.add(jTextField9);
		jTextField9.setBounds(0, 0, 300, 20);
		
		jLabel9.setText("* Country");
		jPanel13.add(jLabel9);
		jLabel9.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel13);
		
		jPanel14.setLayout(null);
		
		jTextField10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField10ActionPerformed(evt);
			}
		});
		
		jPanel14.add(jTextField10);
		jTextField10.setBounds(0, 0, 300, 20);
		
		jLabel10.setText("Post/Zip Code");
		jPanel14.add(jLabel10);
		jLabel10.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel14);
		
		jPanel15.setLayout(null);
		
		jTextField11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextField11ActionPerformed(evt);
			}
		});
		
		jPanel15.add(jTextField11);
		jTextField11.setBounds(0, 0, 300, 20);
		
		jLabel11.setText("Contact Number");
		jPanel15.add(jLabel11);
		jLabel11.setBounds(310, 0, 230, 20);
		
		jPanel2.add(jPanel15);
		
		add(jPanel2);
		
		jPanel3.setBorder(BorderFactory.createTitledBorder("Contract Details"));
		jPanel3.setMaximumSize(new Dimension(Short.MAX_VALUE, 80));
		jPanel3.setMinimumSize(new Dimension(255, 80));
		jPanel3.setPreferredSize(new Dimension(550, 80));
		// Four rows hold the three radio buttons and then the spinner row, in the order they are
		// added.
		jPanel3.setLayout(new GridLayout(4, 1));
		
		// Each option must be added to buttonGroup1 as well as to jPanel3. Adding it only to the
		// panel would let more than one contract be ticked at once.
		buttonGroup1.add(jRadioButton1);
		jRadioButton1.setText("12 Month Contract ($AUD 550.00)");
		jPanel3.add(jRadioButton1);
		
		buttonGroup1.add(jRadioButton2);
		jRadioButton2.setText("6 Month Contract ($AUD 385.00)");
		// The 6 month option is the only radio button with a listener attached.
		jRadioButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButton2ActionPerformed(evt);
			}
		});
		
		jPanel3.add(jRadioButton2);
		
		buttonGroup1.add(jRadioButton3);
		jRadioButton3.setText("100 Quota Hours ($AUD 110.00)");
		jPanel3.add(jRadioButton3);
		
		// The constant 0 is FlowLayout.LEFT, so the spinner and its caption sit left-aligned at
		// their preferred sizes.
		jPanel16.setLayout(new FlowLayout(0));
		
		// The model starts at 1 with a minimum of 1, a step of 1 and a null maximum, meaning no
		// upper bound. Pressing down at 1 stays at 1, and pressing up from 1 gives 2, then 3, and
		// so on.
		jSpinner1.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		// Capping the spinner at 80x26 keeps FlowLayout from giving it more than its preferred
		// width, leaving room for the caption beside it.
		jSpinner1.setMaximumSize(new Dimension(80, 26));
		jSpinner1.setPreferredSize(new Dimension(80, 26));
		jPanel16.add(jSpinner1);
		
		jLabel12.setText("Number of Contracts Required");
		jPanel16.add(jLabel12);
		
		jPanel3.add(jPanel16);
		
		add(jPanel3);
		//</editor-fold>
		
	}
	
	/**
	 * Called from the anonymous listener on jTextField1 when Enter is pressed in the account name
	 * field. Each handler down to jTextField11's pairs with one field in the same way.
	 */
	private void jTextField1ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField2ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField3ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField4ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField5ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField6ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField7ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField8ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField9ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField10ActionPerformed(ActionEvent evt) {
	}
	
	private void jTextField11ActionPerformed(ActionEvent evt) {
	}
	
	/**
	 * Reached only through the listener on the 6 month contract option; the 12 month and
	 * quota-hours options have no handler.
	 */
	private void jRadioButton2ActionPerformed(ActionEvent evt) {
	}
	
	
}
