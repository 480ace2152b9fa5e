package Panels;

/** The panel of a project window that holds its tabs; CommonIconsPanel keeps a reference to it. */
public class ProjectPanel extends javax.swing.JPanel {
}
