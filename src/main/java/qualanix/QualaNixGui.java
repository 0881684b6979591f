/*
 * Starts the desktop tool: main schedules window creation on the Swing event thread, sets the
 * system look and feel, then builds a frame whose content is a NewJPanel wrapped in a scroll pane.
 * The frame is sized by pack and ends the process when closed. Any failure during setup is only
 * logged, so no window appears.
 */
package qualanix;

import java.awt.HeadlessException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class QualaNixGui extends JFrame {

    public QualaNixGui() throws HeadlessException, IOException {
        setTitle("Test command line generator");
        NewJPanel panel = new NewJPanel();
        // Leaves 20 pixels of empty space on the panel's right edge inside the scroll pane.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        setContentPane(new JScrollPane(panel));
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the form */
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    // Set before the frame is built, so the components created below use this look
                    // and feel.
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    QualaNixGui wnd = new QualaNixGui();
                    wnd.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                    wnd.pack();
                    wnd.setVisible(true);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                } catch (HeadlessException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(QualaNixGui.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
