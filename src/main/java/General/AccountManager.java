/*
 * Shows a modal form where the user sets counts of contract extensions, quota-hour blocks and new
 * contracts, then passes them to a web page opened in the default browser. The constructor builds
 * the components in initComponents, copies Global.accountName into the name field when it is not
 * empty, centres the dialog on Global.mainWindow and blocks in setVisible until the dialog is
 * disposed. Continue reads the five spinners and formats them, with Global.accountName, into the
 * query of a request address. It then disposes the dialog and opens the browser only when at least
 * one count is non-zero. Cancel only disposes the dialog.
 */
package General;

import Common.LMessage;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JDialog;

/**
 * All state lives in the Swing components built by initComponents; the only outputs are the
 * browser request and the LMessage notices.
 */
public class AccountManager extends javax.swing.JDialog
{
    /**
     * Because the dialog is modal, the setVisible(true) call at the end blocks until Cancel or
     * Continue calls dispose, so code that constructs an AccountManager resumes only after the
     * user has finished with it.
     */
    public AccountManager() {
        
        // A null owner with modal set to true gives an ownerless dialog that still blocks input to
        // the application's other windows while it is shown.
        super((JDialog) null, true);
        
        // The components must exist before the name field is filled and before the window is
        // positioned, since pack in initComponents sets the size that setLocationRelativeTo
        // centres.
        initComponents();

        // Global.accountName must be non-null here, as isEmpty on null throws; an empty name
        // leaves the field blank.
        if (!Global.accountName.isEmpty())
        {
            accountName.setText(Global.accountName);
        }
        
        setLocationRelativeTo(Global.mainWindow);
        // Must stay last: in a modal dialog, anything placed after this call runs only once the
        // dialog has closed.
        setVisible(true);
        
    }
    
    // Percent-encodes parentheses and hyphens
    String URIFormat(String s) {
        
        String newString = s;
        
        // Each character is replaced by '%' plus its lowercase hex code from Integer.toHexString,
        // so "a(b)-c" becomes "a%28b%29%2dc"; every other character, spaces included, is left
        // unchanged.
        newString = newString.replace("(", "%" + Integer.toHexString(40));
        newString = newString.replace(")", "%" + Integer.toHexString(41));
        newString = newString.replace("-", "%" + Integer.toHexString(45));
        
        return newString;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The Cancel/Continue row goes to the content pane's SOUTH, and a yellow panel stacked
        // along the Y axis goes to CENTER; that panel holds the name row, the three extend
        // spinners and the two purchase spinners, separated by fillers.
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel11 = new javax.swing.JPanel();
        // Box.Filler takes minimum, preferred and maximum sizes, so this gap is 10 pixels high and
        // may grow to 20 when the panel has spare height.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 10), new java.awt.Dimension(0, 10), new java.awt.Dimension(Short.MAX_VALUE, 20));
        jPanel14 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        accountName = new javax.swing.JTextField();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 10), new java.awt.Dimension(Short.MAX_VALUE, 20));
        jPanel3 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        extend6 = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        extend12 = new javax.swing.JSpinner();
        jLabel5 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        extend100 = new javax.swing.JSpinner();
        jLabel6 = new javax.swing.JLabel();
        filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 10), new java.awt.Dimension(Short.MAX_VALUE, 20));
        jPanel12 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        purchase6 = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        purchase12 = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();

        // The window's close button does nothing, so only Cancel and Continue dismiss the dialog,
        // and both do it by disposing it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Account Manager");
        setAlwaysOnTop(true);
        // TRAILING alignment puts the buttons at the right edge, in the order they are added:
        // Cancel, then Continue.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING));

        jButton1.setForeground(new java.awt.Color(255, 0, 51));
        jButton1.setText("Cancel");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton1);

        jButton2.setForeground(new java.awt.Color(0, 153, 51));
        jButton2.setText("Continue");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton2);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel11.setBackground(new java.awt.Color(255, 255, 204));
        jPanel11.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Extend/Purchase Period Contract or Quota Hours", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(255, 0, 0)));
        jPanel11.setMinimumSize(new java.awt.Dimension(432, 300));
        jPanel11.setPreferredSize(new java.awt.Dimension(432, 300));
        // BoxLayout stacks children top to bottom and stretches each one up to its maximum size,
        // which is why the rows below cap their heights.
        jPanel11.setLayout(new javax.swing.BoxLayout(jPanel11, javax.swing.BoxLayout.Y_AXIS));

        jPanel11.add(filler1);

        // Capping the height at 16 keeps BoxLayout from stretching the label row over the spare
        // vertical space.
        jPanel14.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 16));
        jPanel14.setPreferredSize(new java.awt.Dimension(0, 16));
        jPanel14.setLayout(new java.awt.BorderLayout());

        jLabel1.setBackground(new java.awt.Color(255, 255, 204));
        jLabel1.setForeground(new java.awt.Color(0, 0, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Account Name");
        jLabel1.setOpaque(true);
        jPanel14.add(jLabel1, java.awt.BorderLayout.CENTER);

        jPanel11.add(jPanel14);

        accountName.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        accountName.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        // Enter in the name field reaches an empty handler, so it neither submits nor closes the
        // dialog.
        accountName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accountNameActionPerformed(evt);
            }
        });

        jPanel11.add(accountName);

        jPanel11.add(filler2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 204));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Extend Existing Contracts", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(0, 0, 255)));
        jPanel3.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 95));
        jPanel3.setPreferredSize(new java.awt.Dimension(92, 100));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel9.setBackground(new java.awt.Color(255, 255, 204));
        jPanel9.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 80));
        jPanel9.setMinimumSize(new java.awt.Dimension(198, 80));
        jPanel6.setMinimumSize(new java.awt.Dimension(188, 78));
        // Three rows, one for each spinner and label pair: 6 Month, 12 Month and 100 Quota Hours.
        jPanel6.setLayout(new java.awt.GridLayout(3, 1));

        jPanel1.setBackground(new java.awt.Color(255, 255, 204));
        jPanel1.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        jPanel1.setMinimumSize(new java.awt.Dimension(89, 20));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // The value starts at 0, with a minimum of 0, no maximum (null) and a step of 1; the model
        // holds Integer objects, which jButton2ActionPerformed unboxes with an (int) cast.
        extend6.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        extend6.setMaximumSize(new java.awt.Dimension(80, 20));
        extend6.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel1.add(extend6, java.awt.BorderLayout.WEST);

        jLabel3.setText("6 Month");
        jPanel1.add(jLabel3, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel1);

        jPanel4.setBackground(new java.awt.Color(255, 255, 204));
        jPanel4.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        jPanel4.setLayout(new java.awt.BorderLayout());

        extend12.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        extend12.setMaximumSize(new java.awt.Dimension(80, 20));
        extend12.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel4.add(extend12, java.awt.BorderLayout.WEST);

        jLabel5.setText("12 Month");
        jPanel4.add(jLabel5, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel4);

        jPanel5.setBackground(new java.awt.Color(255, 255, 204));
        jPanel5.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        jPanel5.setLayout(new java.awt.BorderLayout());

        extend100.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        extend100.setMaximumSize(new java.awt.Dimension(80, 20));
        extend100.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel5.add(extend100, java.awt.BorderLayout.WEST);

        jLabel6.setText("100 Quota Hours");
        jPanel5.add(jLabel6, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel5);

        jPanel9.add(jPanel6);

        jPanel3.add(jPanel9, java.awt.BorderLayout.PAGE_START);

        jPanel11.add(jPanel3);

        jPanel11.add(filler3);

        jPanel12.setBackground(new java.awt.Color(255, 255, 204));
        jPanel12.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Purchase Additional Contracts", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(0, 0, 255)));
        jPanel12.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 80));
        jPanel12.setMinimumSize(new java.awt.Dimension(109, 80));
        jPanel12.setPreferredSize(new java.awt.Dimension(92, 80));
        jPanel12.setLayout(new java.awt.BorderLayout());

        jPanel10.setBackground(new java.awt.Color(255, 255, 204));
        jPanel10.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 70));
        jPanel10.setMinimumSize(new java.awt.Dimension(107, 70));
        jPanel10.setPreferredSize(new java.awt.Dimension(150, 70));

        jPanel13.setBackground(new java.awt.Color(255, 255, 204));
        jPanel13.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 50));
        jPanel13.setMinimumSize(new java.awt.Dimension(188, 50));
        jPanel13.setPreferredSize(new java.awt.Dimension(188, 50));
        // Two rows: the 6 Month and 12 Month purchase spinners.
        jPanel13.setLayout(new java.awt.GridLayout(2, 1));

        jPanel7.setBackground(new java.awt.Color(255, 255, 204));
        jPanel7.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        jPanel7.setMinimumSize(new java.awt.Dimension(89, 20));
        jPanel7.setLayout(new java.awt.BorderLayout());

        purchase6.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        purchase6.setMaximumSize(new java.awt.Dimension(80, 20));
        purchase6.setMinimumSize(new java.awt.Dimension(37, 20));
        purchase6.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel7.add(purchase6, java.awt.BorderLayout.WEST);

        jLabel4.setBackground(new java.awt.Color(255, 255, 204));
        jLabel4.setText("6 Month");
        jPanel7.add(jLabel4, java.awt.BorderLayout.CENTER);

        jPanel13.add(jPanel7);

        jPanel8.setBackground(new java.awt.Color(255, 255, 204));
        jPanel8.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        jPanel8.setLayout(new java.awt.BorderLayout());

        purchase12.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        purchase12.setMaximumSize(new java.awt.Dimension(80, 20));
        purchase12.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel8.add(purchase12, java.awt.BorderLayout.WEST);

        jLabel7.setBackground(new java.awt.Color(255, 255, 204));
        jLabel7.setText("12 Month");
        jPanel8.add(jLabel7, java.awt.BorderLayout.CENTER);

        jPanel13.add(jPanel8);

        jPanel10.add(jPanel13);

        jPanel12.add(jPanel10, java.awt.BorderLayout.PAGE_START);

        jPanel11.add(jPanel12);

        getContentPane().add(jPanel11, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its components' preferred sizes; the constructor's centring
        // relies on this size.
        pack();
    }

    /**
     * Left empty, so Enter in the name field has no effect.
     */
    private void accountNameActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    /**
     * Continue handler: reads the five counts, builds the request address, closes the dialog, and
     * opens the browser only when some count is non-zero.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
    {

        // Each spinner model has a minimum of 0, so none of these counts is negative.
        int e6 = (int) extend6.getValue();
        int e12 = (int) extend12.getValue();
        int quota = (int) extend100.getValue();
        int p6 = (int) purchase6.getValue();
        int p12 = (int) purchase12.getValue();
        String uri;

        // Global.testAccountsPHP picks between two page paths that differ only in the Test prefix;
        // the query fields are the same in both.
        if (Global.testAccountsPHP)
        {
            // Only spaces in Global.accountName are encoded, as %20; a name of "North Site" with
            // e6=2 and the rest 0 gives cname=North%20Site&e6=2&e12=0&quota=0&n6=0&n12=0&stage=0.
            // Characters that URI rejects make new URI throw below, which ends in the failure
            // message.
            uri = String.format("http://www.contracts-portal.example/EstimatorVJ/TestVJExtendContract.php?cname=%s&e6=%d&e12=%d&quota=%d&n6=%d&n12=%d&stage=0", Global.accountName.replaceAll(" ", "%20"), e6, e12, quota, p6, p12);
        }
        else
        {
            uri = String.format("http://www.contracts-portal.example/EstimatorVJ/VJExtendContract.php?cname=%s&e6=%d&e12=%d&quota=%d&n6=%d&n12=%d&stage=0", Global.accountName.replaceAll(" ", "%20"), e6, e12, quota, p6, p12);
        }

        // The dialog closes before any notice or browser window appears, whether or not a request
        // follows.
        dispose();

        // A sum of 0, as when all five spinners are left at 0, ends here with nothing opened.
        if ((e6 + e12 + quota + p6 + p12) != 0) 
        {
            try
            {
                // The notice comes first, and the browser opens only after it returns.
                LMessage.Inform(null, "You will now be taken to our Website<br>to confirm and finalize your purchases");

                // Desktop.getDesktop and browse throw where the platform cannot open a browser,
                // and new URI throws on an invalid address; the catch below handles all of these.
                Desktop.getDesktop().browse(new URI(uri));
            }
            catch(Exception e)
            {

                // The notice includes the full request address, so the account name and counts can
                // be read from it.
                LMessage.Inform(null, "Request to Extend/Purchase Contracts failed<br>" + uri + "<br>Please Contact 'Contracts Support' for assistance");
            }
        }
        
    }

    /**
     * Cancel handler: closes the dialog without reading the spinners or sending anything.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
    {

        dispose();

        return;
    }
    
    // Variables declaration                   
    private javax.swing.JTextField accountName;
    /**
     * Count of 100 Quota Hours blocks, sent as quota.
     */
    private javax.swing.JSpinner extend100;
    /**
     * Count of 12 Month extensions, sent as e12.
     */
    private javax.swing.JSpinner extend12;
    /**
     * Count of 6 Month extensions, sent as e6.
     */
    private javax.swing.JSpinner extend6;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.Box.Filler filler3;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    /**
     * Count of new 12 Month contracts, sent as n12.
     */
    private javax.swing.JSpinner purchase12;
    /**
     * Count of new 6 Month contracts, sent as n6.
     */
    private javax.swing.JSpinner purchase6;
    // End of variables declaration                   
    
}
