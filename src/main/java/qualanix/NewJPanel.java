/*
 * Builds a Swing form that turns chosen test settings into a shell script for one of four
 * platforms. The workspace list comes from WorkspaceManager at construction, and picking a
 * workspace refills the suite list through showSuites. Expand rewrites the test list through the
 * chosen suite. Generate sets the shared QualaNix.testType, then passes every field to the builder
 * picked by the platform index. Manual submit asks the same builder for a command built from the
 * st_id alone; each result replaces the read-only script area, and addRow puts each labelled field
 * on its own grid row.
 */
package qualanix;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import qualanix.builders.QualaNix;
import qualanix.builders.QualaNixLinux;
import qualanix.builders.QualaNixMac;
import qualanix.builders.QualaNixSolaris;
import qualanix.builders.QualaNixWin;

/**
 * Input form: workspace, suite and run options on the left, the generated script below.
 */
public class NewJPanel extends JPanel {

    /**
     * The order must match builders below, because getBuilder uses the platform box's selected
     * index to pick one; index 2, Solaris, maps to QualaNixSolaris.
     */
    private static final String[] PLATFORMS = {"Linux", "Mac", "Solaris", "Windows"};
    final QualaNix[] builders = {new QualaNixLinux(), new QualaNixMac(), new QualaNixSolaris(), new QualaNixWin()};
    JComboBox<Workspace> workspaceBox;
    JComboBox<Suite> suiteBox = new JComboBox<Suite>();
    JComboBox<Harness> harnessBox = new JComboBox<Harness>(Harness.values());
    JComboBox<TestType> testTypeBox = new JComboBox<TestType>(TestType.values());
    JComboBox<String> platformBox = new JComboBox<String>(PLATFORMS);
    JTextField baseBuildField = new JTextField(30);
    JTextField targetBuildField = new JTextField(30);
    JTextField keywordsField = new JTextField(30);
    JTextField testListFileField = new JTextField("testlist.txt", 30);
    JTextField otherParamsField = new JTextField(30);
    JTextField resultsField = new JTextField(30);
    JTextArea testsArea = new JTextArea(8, 50);
    JCheckBox useTestCheck = new JCheckBox("use -test instead of -testlist");
    JCheckBox amd64Check = new JCheckBox("amd64");
    JCheckBox downloadJdkCheck = new JCheckBox("download JDK");
    JCheckBox sparcCheck = new JCheckBox("sparc");
    JCheckBox removeJdkCheck = new JCheckBox("remove JDK");
    JButton expandButton = new JButton("Expand test names");
    JButton generateButton = new JButton("Generate");
    JTextField stIdField = new JTextField(30);
    JButton submitButton = new JButton("Manual submit");
    JTextArea outputArea = new JTextArea(12, 50);
    /**
     * Next free grid row; addRow takes it and moves it on by one, so rows appear in the order of
     * the addRow calls.
     */
    private int row = 0;

    public NewJPanel() throws IOException {
        setLayout(new GridBagLayout());
        // With a non-empty list the first workspace starts selected, and the call to showSuites
        // below reads that selection.
        workspaceBox = new JComboBox<Workspace>(new Vector<Workspace>(WorkspaceManager.getInstance().getWorkspaces()));
        workspaceBox.addActionListener(new ActionListener() {

            // Each change of workspace refills the suite box for the newly chosen workspace.
            public void actionPerformed(ActionEvent e) {
                showSuites();
            }
        });
        // Fills the suite box for the initial workspace, since adding the listener does not fire
        // it.
        showSuites();
        expandButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Replaces the typed test names with the chosen suite's expansion of them, so a
                // second click works on text that is already expanded.
                testsArea.setText(((Suite) suiteBox.getSelectedItem()).evalTestList(testsArea.getText()));
            }
        });
        generateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // testType is static on QualaNix and has to be set before generateCmd runs,
                // because this call passes no test type of its own.
                QualaNix.testType = (TestType) testTypeBox.getSelectedItem();
                // The arguments are positional and must follow generateCmd's order; check boxes go
                // in as booleans and text fields as typed, without trimming.
                outputArea.setText(getBuilder().generateCmd(((Workspace) workspaceBox.getSelectedItem()).getName(),
                        ((Suite) suiteBox.getSelectedItem()).getName(), (Harness) harnessBox.getSelectedItem(),
                        baseBuildField.getText(), targetBuildField.getText(), keywordsField.getText(), testsArea.getText(),
                        testListFileField.getText(), useTestCheck.isSelected(), otherParamsField.getText(), resultsField.getText(),
                        amd64Check.isSelected(), downloadJdkCheck.isSelected(), sparcCheck.isSelected(), removeJdkCheck.isSelected()));
            }
        });
        submitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only the st_id text and the chosen platform feed this command; every other field
                // is ignored.
                outputArea.setText(getBuilder().generateManualSubmitCmd(stIdField.getText()));
            }
        });
        // The area only shows output, and each button click replaces its text in full.
        outputArea.setEditable(false);

        addRow("Workspace", workspaceBox);
        addRow("Suite", suiteBox);
        addRow("Harness", harnessBox);
        addRow("Test type", testTypeBox);
        addRow("Platform", platformBox);
        addRow("Base build", baseBuildField);
        addRow("Target build", targetBuildField);
        addRow("Keywords", keywordsField);
        addRow("Test list file", testListFileField);
        addRow("Other params", otherParamsField);
        addRow("Results", resultsField);
        addRow("Tests (one a line)", new JScrollPane(testsArea));
        JPanel checks = new JPanel();
        checks.add(useTestCheck);
        checks.add(amd64Check);
        checks.add(downloadJdkCheck);
        checks.add(sparcCheck);
        checks.add(removeJdkCheck);
        // An empty label keeps the check boxes in the component column, lined up with the fields
        // above.
        addRow("", checks);
        JPanel buttons = new JPanel();
        buttons.add(expandButton);
        buttons.add(generateButton);
        addRow("", buttons);
        JPanel submit = new JPanel();
        submit.add(stIdField);
        submit.add(submitButton);
        addRow("st_id", submit);
        addRow("Script", new JScrollPane(outputArea));
    }

    QualaNix getBuilder() {
        // A combo built from a non-empty array starts with its first entry, Linux, selected, so
        // the index is in range from the start.
        return builders[platformBox.getSelectedIndex()];
    }

    /**
     * Lists the chosen workspace's suites; they are read from disk only the first time, since
     * loadSuites adds them again on every call.
     */
    void showSuites() {
        Workspace ws = (Workspace) workspaceBox.getSelectedItem();
        if (ws.getSuites().isEmpty()) {
            ws.loadSuites();
        }
        // Cleared before refilling, so suites of the previously chosen workspace never stay in the
        // list.
        suiteBox.removeAllItems();
        for (Suite s : ws.getSuites()) {
            suiteBox.addItem(s);
        }
    }

    private void addRow(String label, JComponent c) {
        GridBagConstraints gc = new GridBagConstraints();
        // The label and the component share this row; gridx stays RELATIVE, so the label lands in
        // the first column and the component next to it.
        gc.gridy = row++;
        gc.insets = new Insets(2, 4, 2, 4);
        gc.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), gc);
        // Changing gc after the label is added leaves the label unchanged, because GridBagLayout
        // keeps its own copy of the constraints it is given; only the component stretches, and
        // weightx 1 gives it the spare width.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        add(c, gc);
    }
}
