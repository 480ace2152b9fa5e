/*
 * Exchanges chat messages and files with peers over TCP on port 22000, each connection a short run
 * of serialized objects that starts with an Integer type code. Constructing a ChatClient records
 * the local name and starts a receive thread that accepts connections in a loop. For each
 * connection it reads a message, or a file name with Base64 content, and opens the chat dialog on
 * first arrival. OpenChatDialog builds the dialog; Enter in the input area, or Send File, opens a
 * fresh socket to the selected recipient, writes the same type codes and closes it. All state is
 * static and shared by the receive thread, the Swing handlers and the file-sending threads, with
 * userList and ipList refilled from a server query by UpdateUserList.
 */
package General;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;
import GUI.GUI_2;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Constructing a second ChatClient starts a second receive thread, whose bind on port 22000 fails
 * and is reported as chat being unable to receive messages.
 */
public class ChatClient
{

    /**
     * True while the dialog is showing; the receive thread opens the dialog when this is false,
     * and Close sets it back.
     */
    public static boolean openFlag = false;
    static Socket sock;
    static ObjectOutputStream oos;
    static ObjectInputStream ois;
    static JLabel ru;
    static String me;
    /**
     * Current recipient name and address, used by every send; both are reset to the first list
     * entry each time the dialog opens and are changed through the combo box.
     */
    static String ruName;
    static String ruIPAddress;
    static Thread sendThread;
    static Thread receiveThread;
    static JTextArea send;
    static JTextArea textIn;
    static JTextArea textOut;
    static JLabel messages;
    static Font thisFont;

    /**
     * Parallel lists: the name at index i belongs to the IP address at index i, and the combo's
     * action handler relies on this.
     */
    static Vector<String> userList = new Vector();
    static Vector<String> ipList = new Vector();
    static JComboBox rm;
    static JButton sendButton;
    static JProgressBar progressBar;
    public static JDialog d;
    /**
     * Type codes written first on every connection: 0 for a chat message and 1 for a file,
     * matching the cases of the receiver's switch.
     */
    static Integer messageType = new Integer(0);
    static Integer fileTransferType = new Integer(1);

    static int result;

    public ChatClient(String myname)
    {
        
        me = myname;
        CreateReceiveThread();
    }

    /**
     * Builds and shows a non-modal dialog, so the call returns at once; it needs me to be set, and
     * openFlag becomes true only at the end.
     */
    public static void OpenChatDialog()
    {
        
        int width = 600;
        int depth = 400;
        d = new JDialog((JFrame) null, "Chat", false);

        Container c = d.getContentPane();

        d.setBounds(100, 100, width, depth + 25);
        d.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        d.setResizable(false);
        // With a null layout, every component is placed by its own setBounds call, sized for the
        // 600 by 400 dialog.
        c.setLayout(null);

        Font f = c.getFont();

        thisFont = new Font(f.getName(), f.getStyle(), 11);

        // UpdateUserList below clears both lists, so these two entries last only until that call.
        userList.add(me);
        ipList.add(Global.hostIPAddress);
        
        sendButton = GUI_2.AddButton(c, 100, 2, 100, 25, "Send File", 9);
        sendButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                
                javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
                // Cancelling the chooser returns without starting a transfer.
                if (fc.showOpenDialog(d) != javax.swing.JFileChooser.APPROVE_OPTION)
                    return;
                final java.io.File file = fc.getSelectedFile();
                // The transfer runs on its own connection and thread: the file type, the file's
                // name, then its content as Base64 text, which the receiver's filter lets through.
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            progressBar.setVisible(true);
                            progressBar.setValue(0);
                            // The whole file is read into memory, and Base64 text is about 4/3 its
                            // size, so a 3000-byte file becomes 4000 characters; the bar jumps
                            // from 0 to 50 to 100 in steps rather than tracking bytes sent.
                            String content = java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(file.toPath()));
                            progressBar.setValue(50);
                            // ruIPAddress is read when the thread runs, so the file goes to
                            // whoever is selected at that moment.
                            Socket s = new Socket(ruIPAddress, 22000);
                            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                            out.writeObject(fileTransferType);
                            out.writeObject(file.getName());
                            out.writeObject(content);
                            out.close();
                            s.close();
                            progressBar.setValue(100);
                            textOut.append("\nFile '" + file.getName() + "' sent");
                        }
                        catch (Exception e)
                        {
                            // Any failure, an unreadable file included, shows the same unavailable
                            // message.
                            JOptionPane.showMessageDialog(null, "Recipient is Unavailable");
                        }
                        finally
                        {
                            progressBar.setVisible(false);
                        }
                    }
                }.start();
                // Focus returns to the input area at once, while the transfer is still running.
                send.requestFocus();

            }
        });

        JLabel jl = new JLabel(me);

        jl.setBounds(5, 5, 150, 20);
        jl.setVisible(true);
        c.add(jl);


        // This local label shadows the static ru field, and the combo's action handler captures
        // and updates this local one.
        JLabel ru = new JLabel(ruName);
        ru.setBounds(300, 5, 150, 20);
        ru.setVisible(true);
        c.add(ru);

        // The overrides make the combo report its count and items from userList, while its
        // selection comes from its own model, so UpdateUserList adds each name to both.
        rm = new JComboBox()
        {
            public Object getItemAt(int index)
            {
                return userList.get(index);
            }

            public int getItemCount()
            {
                return userList.size();
            }

        };

        rm.setBounds(width - 180, 5, 170, 26);
        // Every mouse press on the combo re-queries the user list, so peers that joined after the
        // dialog opened appear.
        rm.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                UpdateUserList();
            }
    
        });
        
        rm.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (ipList.size() > 0)
                {
                    String s = (String) rm.getSelectedItem();
                    ruName = s;
                    // The selected index picks the address from ipList, so both lists must stay in
                    // the same order.
                    ruIPAddress = ipList.get(rm.getSelectedIndex());
                    ru.setText(ruName);
                }
                
                if (send != null)
                {
                    send.requestFocus();
                }
            }
        });
        
        rm.setVisible(true);
        c.add(rm);
        UpdateUserList();
        
        // When UpdateUserList returns, both lists hold at least one entry, so index 0 exists and
        // the first listed user becomes the default recipient.
        ruName = userList.get(0);
        ruIPAddress = ipList.get(0);
        
        // The left area shows what this side sent and the right area what it received; neither can
        // be edited.
        textOut = new JTextArea();
        textOut.setBounds(10, 45, 280, 285);
        textOut.setWrapStyleWord(true);
        textOut.setLineWrap(true);
        textOut.setFont(thisFont);
        textOut.setVisible(true);
        textOut.setEditable(false);
        
        // The scroll pane, not the text area, is added to the container, and it is given the same
        // bounds.
        JScrollPane sp = new JScrollPane(textOut);
        sp.setBounds(10, 45, 280, 285);
        sp.setVisible(true);
        c.add(sp);


        textIn = new JTextArea();
        textIn.setBounds(300, 45, 280, 285);
        textIn.setWrapStyleWord(true);
        textIn.setLineWrap(true);
        textIn.setFont(thisFont);
        textIn.setVisible(true);
        textIn.setEditable(false);

        sp = new JScrollPane(textIn);
        sp.setBounds(300, 45, 280, 285);
        sp.setVisible(true);
        c.add(sp);


        send = new JTextArea();
        send.setBounds(10, 340, 280, 50);
        send.setWrapStyleWord(true);
        send.setLineWrap(true);
        send.setFont(thisFont);
        send.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {

            }
    
            public void keyPressed(KeyEvent e)
            {

            }
    
            public void keyReleased(KeyEvent e)
            {
                // Enter sends the message; each one uses a new connection to the recipient, which
                // is closed right after writing.
                if (e.getKeyChar() == '\n')
                {
                    try
                    {
                        sock = new Socket(ruIPAddress, 22000);
                        oos = new ObjectOutputStream(sock.getOutputStream());
                        oos.writeObject(messageType);
                        // The sender name in angle brackets on its own line, then the text: a me
                        // of "host1" and a text of "hi" give "<host1>" followed by a newline and
                        // "hi".
                        String s = "<" + me + ">\n" + send.getText();
                        oos.writeObject(s);
                        textOut.append("\n" + s);
                        // The input is cleared only after the write succeeds; on failure the text
                        // stays for another try.
                        send.setText("");
                        oos.close();
                        sock.close();
                    } 
                    catch (Exception exc)
                    {
                        JOptionPane.showMessageDialog(null, "Recipient is Unavailable");
                    }
                }
            }
        });
        
        send.setVisible(true);
        GUI_2.SetFirstFocusableComponent(d, send);

        sp = new JScrollPane(send);
        sp.setBounds(10, 340, 280, 50);
        sp.setVisible(true);
        c.add(sp);
        
        JButton quit = new JButton("Close");
        quit.setBounds(width - 90, depth - 40, 80, 30);
        c.add(quit);
        quit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Resetting openFlag lets the next incoming message rebuild the dialog; rm is null
                // afterwards, so UpdateUserList must not run until the dialog is reopened.
                openFlag = false;
                d.dispose();

                sendButton = null;
                rm = null;
                d = null;
            }
        });
        
        progressBar = new JProgressBar(0, 100);
        progressBar.setBounds(300, 370, width - 400, 20);
        // Hidden until a file send shows it; the sending thread hides it again in its finally
        // block.
        progressBar.setVisible(false);
        d.getContentPane().add(progressBar);

        messages = GUI_2.AddLabel(c, 300, 340, width - 310, 20, "", 12);
        messages.setVisible(false);

        d.setVisible(true);
        // Set only after the dialog is visible; the receive thread reads it to decide whether to
        // open the dialog.
        openFlag = true;
        
    }

    /**
     * Connections are handled one at a time on this single thread, and each is closed after its
     * payload is read.
     */
    public static void CreateReceiveThread()
    {
        
        receiveThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The server socket is bound once and serves every connection; a failed
                    // bind ends the thread.
                    ServerSocket serverSocket = new ServerSocket(22000);
                    while(true)
                    {
                        String s = null;

                        // accept blocks until a peer connects, and a slow sender delays every
                        // later connection.
                        Socket sock = serverSocket.accept();
                        try
                        {
                            ois = new ObjectInputStream(sock.getInputStream());
                            // Only Integer, its superclass Number and String are accepted; "!*"
                            // rejects every other class. Any other object makes readObject throw,
                            // which drops this connection only.
                            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                                "java.lang.Integer;java.lang.Number;java.lang.String;!*"));

                            // The first object must be the type code; any other object, or a null,
                            // throws and is reported by the inner catch.
                            Integer i = (Integer) ois.readObject();
                        
                            switch (i)
                            {
                                case 0:	
                                    s = (String) ois.readObject();
                                    // textIn exists only once OpenChatDialog has run, so the
                                    // dialog is opened before the text is appended.
                                    if (!openFlag)
                                    {
                                        OpenChatDialog();
                                    }
                                    textIn.append("\n" + s);
                                    // Only chat messages play this sound; received files do not.
                                    GUI_2.SoundFile(Global.images + "Success.wav");
                                    break;
                          
                                case 1:
                                    // A file: its name, then its content, kept in Received Files.
                                    String name = new java.io.File((String) ois.readObject()).getName();
                                    // The name was already cut to its last path element by
                                    // getName, so "docs/a.txt" is stored as "a.txt"; the content
                                    // is the Base64 text decoded back to bytes.
                                    byte[] content = java.util.Base64.getDecoder().decode((String) ois.readObject());
                                    // The folder is relative to the working directory, and mkdirs
                                    // does nothing when it already exists.
                                    java.io.File folder = new java.io.File("Received Files");
                                    folder.mkdirs();
                                    // Files.write with no options creates the file, or replaces an
                                    // existing file of the same name.
                                    java.nio.file.Files.write(new java.io.File(folder, name).toPath(), content);
                                    if (!openFlag)
                                    {
                                        OpenChatDialog();
                                    }
                                    textIn.append("\nFile '" + name + "' received in 'Received Files'");
                                    break;

                                // Any other type code reads nothing more, and the connection is
                                // closed.
                                default:
                            }
                            ois.close();
                        }
                        catch (Exception e)
                        {
                            // A failure on one connection is reported, and the loop goes on to the
                            // next accept.
                            LMessage.ExceptionError("Chat message not received", e, Constants.debugMode);
                        }
                        finally
                        {
                            sock.close();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Reached only when binding or accepting fails; the thread then ends.
                    LMessage.ExceptionError("Chat cannot receive messages", e, Constants.debugMode);
                }
            }
        });
        
        receiveThread.start();
    }
    
    
    /**
     * Refills both lists and the combo from the server, falling back to this user alone when the
     * server returns no pairs; rm must be non-null.
     */
    public static void UpdateUserList()
    {
        
        userList.clear();
        ipList.clear();
        rm.removeAllItems();
        
        if (DBaseAccess.connectable)
        {
            // DBaseAccess.useHttpComms is forced off for this one query and restored right after
            // it.
            boolean useHttp = DBaseAccess.useHttpComms;
            DBaseAccess.useHttpComms = false;
            String[] actionSet = new String[] {"12", Global.accountNumber+""};
            Object[] data = Utilities.DoIt(actionSet[0], actionSet[1]);
        
            DBaseAccess.useHttpComms = useHttp;

            // Entries come in name / IP address pairs
            for (int ct = 0; data != null && ct + 1 < data.length; ct++)
            {
                // Entries are read two at a time, and an odd last entry is dropped: with five
                // entries, ct takes 0 and then 2, adding data[0]/data[1] and data[2]/data[3], and
                // data[4] is skipped because 5 < 5 fails; a null result adds nothing.
                userList.add((String) data[ct]);
                rm.addItem(data[ct]);
                ipList.add((String) data[++ct]);
            }
        }
        // With no users from the server, this user on this machine is the one the code knows.
        if (userList.isEmpty())
        {
            // Falls back to this user and host address alone.
            userList.add(me);
            rm.addItem(me);
            ipList.add(Global.hostIPAddress);
        }
        
        
        return;
    }

}
