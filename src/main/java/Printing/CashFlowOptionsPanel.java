/*
 * Builds a Swing panel of cash flow report options and keeps it in step with the preference object
 * reached through the project (thisProject.cf.prefs), plus the project's own
 * excludeOHDistributions flag. The constructor stores the project, then initComponents creates and
 * lays out the widgets with starting values read from prefs, then Init re-applies selections and
 * attaches listeners that write each change back into prefs as the user acts. The company, client,
 * chart and XLS radio buttons all pass through RadioButtonClicked, which picks its branch by
 * component name, while the manhours button hides most options instead. Callers read the
 * cumulative and manhours choices back through IsCumulative and IsManhoursSelected.
 */
package Printing;

import General.VJClient;

import Project.Project_2;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Every listener reaches prefs through thisProject when it fires, not when it is added, so
 * thisProject, its cf and cf.prefs must be non-null for as long as the panel can receive events.
 */
public class CashFlowOptionsPanel extends javax.swing.JPanel
{
    Project_2 thisProject;

    /**
     * Set to this at the end of the constructor so the anonymous listeners, where this means the
     * listener, can hand the panel to prefs.Edit as its parent.
     */
    JPanel thisPanel;

    public boolean manhoursSelected = false;

    /**
     * Runs when the collector reclaims the panel; the debug print is wrapped so any failure in it
     * is dropped, and the finally block makes sure the superclass finalizer always runs.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            if (Common.Constants.debugMode)
                System.out.println("Finalizing CashFlowOptions");
        }
        catch (Exception e)
        {

        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Only drops the project reference; the listeners added in Init dereference thisProject when
     * they fire, so call this only once the panel will get no more events.
     */
    public void dispose()
    {
        try
        {
            // release resources
            thisProject = null;

        }
        catch (Exception e)
        {
            VJClient.ExceptionError("dispose()", e);
        }
    }

    /**
     * Any exception from these steps is reported through VJClient.ExceptionError and not rethrown,
     * so the caller may get a partly built panel.
     */
    public CashFlowOptionsPanel(Project_2 proj)
    {
        try
        {
            thisProject = proj;

            // initComponents must run before Init, because Init sets selections on and adds
            // listeners to the widgets it creates; both read thisProject, which is why it is
            // assigned first.
            initComponents();

            Init();

            thisPanel = this;
        }
        catch (Exception e)
        {
            VJClient.ExceptionError("Cash Flow Options failed to Init()", e, true);
        }
    }

    /**
     * Adds new listeners on each call, so calling it a second time would register every listener
     * twice and each event would write prefs twice.
     */
    public void Init()
    {
        // init the checkboxes
        clientCF.setSelected(thisProject.cf.prefs.clientReport);
        companyCF.setSelected(thisProject.cf.prefs.companyReport);
        // showChart and createXLSReport share buttonGroup2, where setSelected(false) on a grouped
        // button has no effect; selecting createXLSReport here is what clears showChart, and if
        // both prefs are false showChart stays on from initComponents.
        createXLSReport.setSelected(thisProject.cf.prefs.createXLSReport);
        showChart.setSelected(thisProject.cf.prefs.showChart);

        // FindColumn gives -1 for a missing column, so the summary-level option is shown only when
        // the format has all three of Start, End and Duration, and its listener is attached only
        // in that case.
        if ((thisProject.fmt.FindColumn("Start") == -1) || (thisProject.fmt.FindColumn("End") == -1) || (thisProject.fmt.FindColumn("Duration") == -1))
            summaryLevel.setVisible(false);
        else
        {
            summaryLevel.setVisible(true);
            // add checkbox listeners
            summaryLevel.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent ev)
                {
                    // mouseClicked arrives after the release has already toggled the box, so
                    // isSelected gives the new state.
                    thisProject.cf.prefs.sectionReport = ((javax.swing.JCheckBox)ev.getSource()).isSelected();
                }
            });
        }

        cumulativeCF.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent ev)
            {
                thisProject.cf.prefs.cumulativeCF = ((javax.swing.JCheckBox)ev.getSource()).isSelected();
            }
        });

        editPreferences.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                thisProject.cf.prefs.Edit(thisPanel);
            }
        });

        excludeOHDistributions.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // This choice is kept on the project itself rather than in cf.prefs.
                thisProject.excludeOHDistributions = ((javax.swing.JCheckBox)evt.getSource()).isSelected();
            }
        });

        showProfitSeparately.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                thisProject.cf.prefs.showProfitSeparately = ((javax.swing.JCheckBox)evt.getSource()).isSelected();
            }
        });

        // manhours usage button
        manhoursUsage.addActionListener(new java.awt.event.ActionListener()
        {
            // Enters manhours mode: doClick fires showChart's own action listener first, so
            // RadioButtonClicked records showChart = true and createXLSReport = false in prefs
            // before those buttons are hidden. The same false value then hides the report-only
            // options and clears the company and client buttons on screen without touching
            // prefs.companyReport or clientReport. A company or client click in RadioButtonClicked
            // reverses all of this.
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                boolean mode = false;
                showChart.doClick();
                showChart.setVisible(mode);
                // manhoursUsage belongs to no button group, so a repeat click would toggle it off;
                // this keeps it selected while in manhours mode.
                manhoursUsage.setSelected(true);
                excludeOHDistributions.setVisible(mode);
                createXLSReport.setVisible(mode);
                profitPanel.setVisible(mode);
                editPreferences.setVisible(mode);
                companyCF.setSelected(mode);
                clientCF.setSelected(mode);
            }
        });

        // the profit radio buttons
        profitPercent.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // The three profit buttons share no ButtonGroup; the type code in prefs is the
                // only record of the choice, and SetProfitTypeRadioButtons redraws all three from
                // it.
                thisProject.cf.prefs.profitType = 0;

                // set the radio buttons
                SetProfitTypeRadioButtons();
            }
        });

        profitCC.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                thisProject.cf.prefs.profitType = 1;

                // set the radio buttons
                SetProfitTypeRadioButtons();
            }
        });

        profitLS.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                thisProject.cf.prefs.profitType = 2;

                // set the radio buttons
                SetProfitTypeRadioButtons();
            }
        });

        // allowance
        profitUsing.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                // Copies the field text on every key release without parsing it, so
                // prefs.profitAllowance holds whatever is typed, including empty or non-numeric
                // text.
                thisProject.cf.prefs.profitAllowance = profitUsing.getText();
            }
        });

        percInCost.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent ev)
            {
                // Same pattern as the other mouse listeners: the box has already toggled when this
                // runs.
                thisProject.cf.prefs.percentInCost = ((javax.swing.JCheckBox)ev.getSource()).isSelected();
            }
        });
    }

    /**
     * True from a click on the manhours button until a company or client click in
     * RadioButtonClicked clears it.
     */
    public boolean IsManhoursSelected()
    {
        return manhoursUsage.isSelected();
    }

    /**
     * Reflects the checkbox directly; prefs.cumulativeCF is kept in step only by the mouse
     * listener added in Init.
     */
    public boolean IsCumulative()
    {
        return cumulativeCF.isSelected();
    }

    /**
     * Leaves exactly one profit button selected for codes 0 to 2; for example profitType 1 selects
     * profitCC and clears profitPercent and profitLS. Any other code leaves all three cleared.
     */
    public void SetProfitTypeRadioButtons()
    {
        profitPercent.setSelected(thisProject.cf.prefs.profitType == 0);
        profitCC.setSelected(thisProject.cf.prefs.profitType == 1);
        profitLS.setSelected(thisProject.cf.prefs.profitType == 2);
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // buttonGroup2 holds only showChart and createXLSReport, making those two exclusive;
        // companyCF, clientCF and manhoursUsage are outside any group, and RadioButtonClicked and
        // the manhours handler keep them consistent by hand.
        buttonGroup2 = new javax.swing.ButtonGroup();
        companyCF = new javax.swing.JRadioButton();
        clientCF = new javax.swing.JRadioButton();
        showChart = new javax.swing.JRadioButton();
        createXLSReport = new javax.swing.JRadioButton();
        summaryLevel = new javax.swing.JCheckBox();
        editPreferences = new javax.swing.JButton();
        excludeOHDistributions = new javax.swing.JCheckBox();
        cumulativeCF = new javax.swing.JCheckBox();
        profitPanel = new javax.swing.JPanel();
        showProfitSeparately = new javax.swing.JCheckBox();
        profitPercent = new javax.swing.JRadioButton();
        profitCC = new javax.swing.JRadioButton();
        profitLS = new javax.swing.JRadioButton();
        percInCost = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        profitUsing = new javax.swing.JTextField();
        manhoursUsage = new javax.swing.JRadioButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED), "Cash Flow Options"));
        companyCF.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        // Starting selections come from prefs here; Init later sets companyCF, clientCF,
        // createXLSReport and showChart again from prefs.
        companyCF.setSelected(thisProject.cf.prefs.companyReport);
        companyCF.setText("Company Cash Flow");
        // RadioButtonClicked compares against the names set on these four radio buttons, so
        // renaming one here needs the same change there.
        companyCF.setName("company_cash_flow");
        companyCF.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RadioButtonClicked(evt);
            }
        });

        clientCF.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        // Starts as the inverse of companyReport, but Init then resets it from prefs.clientReport.
        clientCF.setSelected(!thisProject.cf.prefs.companyReport);
        clientCF.setText("Client Cash Flow");
        clientCF.setName("client_cash_flow");
        clientCF.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RadioButtonClicked(evt);
            }
        });

        buttonGroup2.add(showChart);
        showChart.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        // Selected unconditionally here; Init's createXLSReport selection is what can move the
        // group off it.
        showChart.setSelected(true);
        showChart.setText("Show Chart");
        showChart.setName("show_chart");
        showChart.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RadioButtonClicked(evt);
            }
        });

        buttonGroup2.add(createXLSReport);
        createXLSReport.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        createXLSReport.setText("Create XLS Report");
        createXLSReport.setName("create_xls_report");
        createXLSReport.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RadioButtonClicked(evt);
            }
        });

        summaryLevel.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        summaryLevel.setSelected(thisProject.cf.prefs.sectionReport);
        summaryLevel.setText("At Summary Level");
        editPreferences.setText("Edit Cash Flow Preferences");
        editPreferences.setAlignmentY(0.0F);
        excludeOHDistributions.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        excludeOHDistributions.setSelected(thisProject.excludeOHDistributions);
        excludeOHDistributions.setText("Ignore OH dist's");
        cumulativeCF.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        cumulativeCF.setSelected(thisProject.cf.prefs.cumulativeCF);
        cumulativeCF.setText("Cumulative");
        profitPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Profit", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12)));
        showProfitSeparately.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        showProfitSeparately.setSelected(thisProject.cf.prefs.showProfitSeparately);
        showProfitSeparately.setText("Show Separately");
        profitPercent.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        profitPercent.setSelected(thisProject.cf.prefs.profitType == 0);
        profitPercent.setText("As % of CashFlow");
        profitCC.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        profitCC.setSelected(thisProject.cf.prefs.profitType == 1);
        profitCC.setText("Calculated from 'CC' Code");
        profitLS.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        profitLS.setSelected(thisProject.cf.prefs.profitType == 2);
        profitLS.setText("As Lump Sum");
        percInCost.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        percInCost.setSelected(thisProject.cf.prefs.percentInCost);
        percInCost.setText("Incl in Cost");
        jLabel2.setText("Using");
        profitUsing.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        // Concatenating with an empty string turns the allowance into display text.
        profitUsing.setText("" + thisProject.cf.prefs.profitAllowance);
        profitUsing.setMinimumSize(new java.awt.Dimension(80, 20));
        profitUsing.setPreferredSize(new java.awt.Dimension(80, 20));
        // GroupLayout from the Swing layout extensions; each add(n, n, n) is a gap whose minimum,
        // preferred and maximum are all n pixels, so positions are fixed offsets rather than
        // flexible spacing.
        org.jdesktop.layout.GroupLayout profitPanelLayout = new org.jdesktop.layout.GroupLayout(profitPanel);
        profitPanel.setLayout(profitPanelLayout);
        profitPanelLayout.setHorizontalGroup(
            profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(profitPanelLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(profitPanelLayout.createSequentialGroup()
                        .add(profitPercent)
                        .add(4, 4, 4)
                        .add(percInCost))
                    .add(profitPanelLayout.createSequentialGroup()
                        .add(profitLS)
                        .add(1, 1, 1)
                        .add(showProfitSeparately))
                    .add(profitCC))
                .add(14, 14, 14)
                .add(profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(profitPanelLayout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(jLabel2))
                    .add(profitUsing, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                )
        );
        profitPanelLayout.setVerticalGroup(
            profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(profitPanelLayout.createSequentialGroup()
                .add(3, 3, 3)
                .add(profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(profitPanelLayout.createSequentialGroup()
                        .add(profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(profitPanelLayout.createSequentialGroup()
                                .add(1, 1, 1)
                                .add(profitPercent))
                            .add(percInCost))
                        .add(20, 20, 20)
                        .add(profitPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(profitLS)
                            .add(profitPanelLayout.createSequentialGroup()
                                .add(22, 22, 22)
                                .add(showProfitSeparately))))
                    .add(profitPanelLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(profitCC))))
                .add(profitPanelLayout.createSequentialGroup()
                    .add(10, 10, 10)
                    .add(jLabel2)
                    .add(3, 3, 3)
                    .add(profitUsing, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        manhoursUsage.setFont(new java.awt.Font("Gill Sans", java.awt.Font.PLAIN, 12));
        manhoursUsage.setText("Manhours Usage");
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Several widgets share one parallel group and are pushed right by fixed leading gaps,
        // e.g. showChart 54 and excludeOHDistributions 97 pixels past the start of cumulativeCF,
        // so they sit on one row; widening a label can make neighbours overlap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(13, 13, 13)
                .add(companyCF)
                .add(3, 3, 3)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(clientCF)
                    .add(layout.createSequentialGroup()
                        .add(115, 115, 115)
                        .add(manhoursUsage))))
            .add(layout.createSequentialGroup()
                .add(4, 4, 4)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cumulativeCF)
                            .add(layout.createSequentialGroup()
                                .add(54, 54, 54)
                                .add(showChart))
                            .add(layout.createSequentialGroup()
                                .add(97, 97, 97)
                                .add(excludeOHDistributions)))
                        .add(14, 14, 14)
                        .add(summaryLevel))
                    .add(profitPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(158, 158, 158)
                        .add(createXLSReport))))
            .add(layout.createSequentialGroup()
                .add(95, 95, 95)
                .add(editPreferences))
        );
        // Rows are built the same way: showChart and createXLSReport are dropped 22 pixels below
        // the option row's top and profitPanel 42 pixels, all inside one parallel group.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(2, 2, 2)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(companyCF)
                    .add(clientCF)
                    .add(manhoursUsage))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cumulativeCF)
                    .add(layout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(showChart))
                    .add(layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(excludeOHDistributions))
                    .add(layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(summaryLevel))
                    .add(layout.createSequentialGroup()
                        .add(42, 42, 42)
                        .add(profitPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(createXLSReport)))
                .add(2, 2, 2)
                .add(editPreferences))
        );
    }
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JRadioButton clientCF;
    private javax.swing.JRadioButton companyCF;
    private javax.swing.JRadioButton createXLSReport;
    private javax.swing.JButton editPreferences;
    private javax.swing.JCheckBox summaryLevel;
    private javax.swing.JCheckBox excludeOHDistributions;
    private javax.swing.JCheckBox cumulativeCF;
    private javax.swing.JCheckBox showProfitSeparately;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel profitPanel;
    private javax.swing.JRadioButton manhoursUsage;
    private javax.swing.JCheckBox percInCost;
    private javax.swing.JRadioButton profitCC;
    private javax.swing.JRadioButton profitLS;
    private javax.swing.JRadioButton profitPercent;
    private javax.swing.JTextField profitUsing;
    private javax.swing.JRadioButton showChart;
    // End of variables declaration

    private void RadioButtonClicked(java.awt.event.ActionEvent evt)
    {
        // Only the four named radio buttons call this, so the cast holds; the branch is chosen by
        // getName, not by which object fired.
        JRadioButton rb = (JRadioButton)evt.getSource();

        // companyCF and clientCF are in no group, so clicking the already selected one would
        // toggle it off; forcing it on keeps the choice shown.
        rb.setSelected(true);

        if (rb.getName().equals("company_cash_flow"))
        {
            // Choosing company leaves manhours mode: it clears manhoursUsage and makes visible
            // again every option the manhours handler hid, plus cumulativeCF and summaryLevel.
            thisProject.cf.prefs.companyReport = true;
            thisProject.cf.prefs.clientReport = false;
            manhoursUsage.setSelected(false);
            cumulativeCF.setVisible(true);
            excludeOHDistributions.setVisible(true);
            summaryLevel.setVisible(true);
            createXLSReport.setVisible(true);
            profitPanel.setVisible(true);
            editPreferences.setVisible(true);
            // Both are turned on here for a moment. The end of this method then resets them from
            // prefs, so only the chosen one stays selected.
            companyCF.setSelected(true);
            clientCF.setSelected(true);

        }
        // Mirror of the company branch with the two report flags swapped.
        if (rb.getName().equals("client_cash_flow"))
        {
            thisProject.cf.prefs.companyReport = false;
            thisProject.cf.prefs.clientReport = true;
            manhoursUsage.setSelected(false);
            cumulativeCF.setVisible(true);
            excludeOHDistributions.setVisible(true);
            summaryLevel.setVisible(true);
            createXLSReport.setVisible(true);
            profitPanel.setVisible(true);
            editPreferences.setVisible(true);
            companyCF.setSelected(true);
            clientCF.setSelected(true);

        }
        // Chart and XLS are two sides of one flag: only showChart is stored here, and
        // createXLSReport is derived from it at the end.
        if (rb.getName().equals("show_chart"))
            thisProject.cf.prefs.showChart = true;

        if (rb.getName().equals("create_xls_report"))
            thisProject.cf.prefs.showChart = false;

        // Runs for every branch; e.g. after a client click companyReport is false and clientReport
        // true, so companyCF ends cleared and clientCF selected.
        companyCF.setSelected(thisProject.cf.prefs.companyReport);
        clientCF.setSelected(thisProject.cf.prefs.clientReport);

        // Example: clicking createXLSReport sets showChart false, so createXLSReport becomes true;
        // a company or client click leaves showChart unchanged and recomputes the same value.
        thisProject.cf.prefs.createXLSReport = !thisProject.cf.prefs.showChart;
    }

}
