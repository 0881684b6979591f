/*
 * Drives the panel as a user would: it sets fields and combo boxes directly, clicks buttons with
 * doClick and compares the text they leave behind. setUp picks workspace 8u40_ws and suite awt,
 * fills in two builds and two test names, and each test changes things from there. The suites and
 * testlists are read from files under stubs/, the working folder the tests run in, so the expected
 * lists and scripts follow from those files. One test changes the workspace root through
 * WorkspaceManager and puts it back afterwards.
 */
package qualanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs as the window runs them, on the stand-in drive under stubs/ (the tests' working folder).
 */
public class NewJPanelTest {

    /**
     * The root that the Linux and Solaris scripts put in front of workspace and suite in
     * -testbase.
     */
    private static final String LINUX_ROOT = "/net/suitehost.example/export/home0//testsuites";
    private NewJPanel panel;

    @Before
    public void setUp() throws IOException {
        panel = new NewJPanel();
        // Matched by suffix because the combo entries print as paths; see choose.
        choose(panel.workspaceBox, "8u40_ws");
        choose(panel.suiteBox, "awt");
        panel.baseBuildField.setText("jdk1.8.0_b11");
        panel.targetBuildField.setText("jdk1.8.0_b12");
        panel.testsArea.setText("Button/LabelTest\nFrame/TitleTest");
    }

    /**
     * Selects the first entry whose text ends with name, so "awt" picks the entry ending in /awt;
     * a name that is not listed fails the test at once instead of leaving the old choice in place.
     */
    private static void choose(JComboBox<?> box, String name) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (box.getItemAt(i).toString().endsWith(name)) {
                box.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String items(JComboBox<?> box) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < box.getItemCount(); i++) {
            String s = box.getItemAt(i).toString();
            // Keeps the part after the last slash, so an entry ending in /8u40_ws shows as
            // 8u40_ws; an entry with no slash is kept whole, because lastIndexOf returns -1 and
            // the substring starts at 0.
            sb.append(s.substring(s.lastIndexOf('/') + 1)).append(' ');
        }
        return sb.toString().trim();
    }

    private String generate(String platform) {
        // Setting the item only changes the index that getBuilder reads; doClick then runs the
        // Generate listener on this thread, so the script is already there when it is read.
        panel.platformBox.setSelectedItem(platform);
        panel.generateButton.doClick();
        return panel.outputArea.getText();
    }

    private String expand(String tests) {
        panel.testsArea.setText(tests);
        panel.expandButton.doClick();
        return panel.testsArea.getText();
    }

    @Test
    public void listsWorkspacesAndTheirSuitesOnce() {
        // Each workspace shows only its own suites.
        assertEquals("7u80_ws 8u40_ws", items(panel.workspaceBox));
        assertEquals("2d awt swing", items(panel.suiteBox));
        choose(panel.workspaceBox, "7u80_ws");
        assertEquals("awt net sound", items(panel.suiteBox));
        // Going back must not double the list; this holds only because showSuites loads a
        // workspace's suites while its list is still empty.
        choose(panel.workspaceBox, "8u40_ws");
        assertEquals("2d awt swing", items(panel.suiteBox));
    }

    @Test
    public void expandsShortNamesFromTheSuitesTestlists() {
        // Blank lines are dropped and leading spaces are trimmed; each short name becomes its
        // testlist line, and extra options such as -Xmx64m are carried over.
        assertEquals("Button/ActionTest src/Button/ActionTest.java -Xmx64m\nFrame/TitleTest src/Frame/TitleTest.java\n",
                expand("Button/ActionTest\n\n  Frame/TitleTest"));
        // full entries, settings and comments are kept; a name only in testlist.exclude gives nothing
        assertEquals("Button/LabelTest run\nmode=x\n#note\n", expand("Button/LabelTest run\nmode=x\n#note\nFrame/FlakyTest"));
        choose(panel.suiteBox, "2d");
        // In the 2d suite one short name expands to two lines, a test line and a line with its
        // harness settings, while DrawText yields nothing.
        assertEquals("test Graphics2D/lines/DrawLine\nGraphics2D/lines/DrawLine harness=dtonga timeout=60\n",
                expand("Graphics2D/lines/DrawLine\nGraphics2D/text/DrawText"));
        // A bare last part such as FillRect is enough to find the entry, and naming the same test
        // again gives no second copy.
        assertEquals("test Graphics2D/shapes/FillRect\nGraphics2D/shapes/FillRect harness=dtonga\n", expand("FillRect\nGraphics2D/shapes/FillRect"));
        // a suite without a testlist folder only keeps full entries
        choose(panel.workspaceBox, "7u80_ws");
        choose(panel.suiteBox, "sound");
        // Here the short name gives nothing, and the full entry with -Xint is kept as written.
        assertEquals("Clip/PlayTest -Xint\n", expand("Clip/PlayTest\nClip/PlayTest -Xint"));
    }

    @Test
    public void functionalScriptForEachPlatform() {
        // The Linux script exports DISPLAY, makes and enters a work folder, writes the test list
        // to the list file with echo, and then runs ute with both builds under /export/jdk and the
        // testbase under the workspace root.
        assertEquals("export DISPLAY=:0\nmkdir -p /export/local/junk/\ncd /export/local/junk\n"
                + "echo \"Button/LabelTest\nFrame/TitleTest\" > testlist.txt\n"
                + "/net/suitehost.example/export/home0/ute-dev/bin/ute run -harness  tonga -component awt -jdk /export/jdk/jdk1.8.0_b12 "
                + "-stablejavahome  \"/export/jdk/jdk1.8.0_b11\" -env \"BASEBUILD=/export/jdk/jdk1.8.0_b11\" "
                + "-testbase " + LINUX_ROOT + "/8u40_ws/awt -testlist testlist.txt -results . \n", generate("Linux"));
        // On Mac only the JDK paths change; they point inside the bundle's Contents/Home.
        assertTrue(generate("Mac").contains("-jdk /export/jdk/jdk1.8.0_b12/jdk1.8.0_.jdk/Contents/Home "
                + "-stablejavahome  \"/export/jdk/jdk1.8.0_b11/jdk1.8.0_.jdk/Contents/Home\""));
        String windows = generate("Windows");
        // Windows sets no DISPLAY and uses C: for the work folder and JDKs, and K: for the tools
        // and suites.
        assertTrue(windows.startsWith("mkdir -p C:/junk/\ncd C:/junk\necho "));
        assertTrue(windows.contains("k:/ute-dev/bin/ute run -harness  tonga -component awt -jdk C:/jdk/jdk1.8.0_b12 "
                + "-stablejavahome  \"C:/jdk/jdk1.8.0_b11\" -env \"BASEBUILD=C:/jdk/jdk1.8.0_b11\" -testbase K:/testsuites/8u40_ws/awt "));

        panel.harnessBox.setSelectedItem(Harness.DTONGA);
        panel.useTestCheck.setSelected(true);
        panel.testsArea.setText("Button/LabelTest");
        panel.keywordsField.setText("headful");
        panel.resultsField.setText("/tmp/res");
        panel.otherParamsField.setText("-vmopts -Xint");
        panel.amd64Check.setSelected(true);
        // With one test and -test chosen, no list file is written; amd64 adds -bits d64, and
        // keywords, results and other params follow in that order.
        String solaris = generate("Solaris");
        assertFalse(solaris.contains("echo"));
        assertTrue(solaris.endsWith("-harness  dtonga -component awt -jdk /export/jdk/jdk1.8.0_b12 -stablejavahome  \"/export/jdk/jdk1.8.0_b11\" "
                + "-env \"BASEBUILD=/export/jdk/jdk1.8.0_b11\" -testbase " + LINUX_ROOT + "/8u40_ws/awt -test Button/LabelTest "
                + " -bits d64 -keywords headful -results /tmp/res -vmopts -Xint\n"));
        // -test takes a single test only; a longer list is written to the list file it names
        panel.testsArea.setText("Button/LabelTest\nFrame/TitleTest");
        for (String platform : new String[] {"Linux", "Mac", "Solaris", "Windows"}) {
            String script = generate(platform);
            assertTrue(script.contains("echo \"Button/LabelTest\nFrame/TitleTest\" > testlist.txt\n"));
            assertTrue(script.contains(" -testlist testlist.txt "));
        }
        // A single test with a trailing newline still counts as one, so -test is used again; on
        // Linux the amd64 box adds nothing here.
        panel.testsArea.setText("Button/LabelTest\n");
        assertTrue(generate("Linux").endsWith(" -test Button/LabelTest -keywords headful -results /tmp/res -vmopts -Xint\n"));
    }

    @Test
    public void functionalScriptIsEmptyWhereThePlatformsRootIsUnknown() {
        // The root set here decides which platforms can build a testbase: a Unix-style root gives
        // an empty Windows script, and a drive-letter root gives empty Linux and Mac scripts.
        try {
            WorkspaceManager.checkPathToWorkspaces("/export/testsuites");
            assertEquals("", generate("Windows"));
            assertTrue(generate("Solaris").contains("-testbase /export/testsuites/8u40_ws/awt "));
            WorkspaceManager.checkPathToWorkspaces("C:\\testsuites");
            assertEquals("", generate("Linux"));
            assertEquals("", generate("Mac"));
            assertTrue(generate("Windows").contains("-testbase C:/testsuites/8u40_ws/awt "));
        } finally {
            // Puts back the root the other tests expect, since the setting outlives this test.
            WorkspaceManager.checkPathToWorkspaces("K:/testsuites");
        }
    }

    @Test
    public void regressionScriptForEachPlatform() {
        panel.testTypeBox.setSelectedItem(TestType.REGRESSION);
        panel.testsArea.setText("java/awt/Button");
        // Regression scripts run jtreg with the base build's java against the target build over
        // the named test folder; the -dir path comes from the target name, where jdk1.8.0_b12
        // gives 8/1.8.0_b12.
        assertEquals("export DISPLAY=:0\n/export/jdk/jdk1.8.0_b11/bin/java  -jar /net/suitehost.example/export/home0/jtreg/lib/jtreg.jar "
                + "-v -noreport -testjdk /export/jdk/jdk1.8.0_b12 -dir:/net/suitehost.example/export/home0/regression/workspaces/8"
                + "/1.8.0_b12/j2se/test/ java/awt/Button\n", generate("Linux"));
        assertTrue(generate("Mac").startsWith("/export/jdk/jdk1.8.0_b11/jdk1.8.0_.jdk/Contents/Home/bin/java "));
        // Solaris points -dir at a different host root than Linux does.
        assertTrue(generate("Solaris").endsWith("-dir:/net/build-host.example/export/home0/regression/workspaces/8/1.8.0_b12/j2se/test/ java/awt/Button\n"));
        assertEquals("C:/jdk/jdk1.8.0_b11/bin/java  -jar K:/jtreg/lib/jtreg.jar -v -noreport  -testjdk C:/jdk/jdk1.8.0_b12 "
                + "-dir:K:/regression/workspaces/8/1.8.0_b12/j2se/test/ java/awt/Button\n", generate("Windows"));
    }

    @Test
    public void downloadsTheJdksFirst() {
        panel.downloadJdkCheck.setSelected(true);
        panel.removeJdkCheck.setSelected(true);
        panel.amd64Check.setSelected(true);
        // The release 1.8.0_ and build b12 are split from jdk1.8.0_b12 at the b, and amd64 selects
        // linux-amd64.
        String install = "/net/toolhost.example/export/gtee/bin/jdk install_bundles -srcdirbase /net/bundlehost.example/export/home0/jdk "
                + " -release 1.8.0_ -build b12 -jdkrename true  -arch linux-amd64 -type tar\n";
        // With remove checked, each install is preceded by an rm -rf of that JDK; the target b12
        // comes before the base b11, and both sit after the list file and before ute.
        assertTrue(generate("Linux").contains("echo \"Button/LabelTest\nFrame/TitleTest\" > testlist.txt\nrm -rf /export/jdk/jdk1.8.0_b12\n" + install
                + "rm -rf /export/jdk/jdk1.8.0_b11\n" + install.replace("b12", "b11") + "/net/suitehost.example/export/home0/ute-dev/bin/ute run "));
        // functional Linux, Mac and Solaris install both builds even when they are one
        panel.baseBuildField.setText("jdk1.8.0_b12");
        assertTrue(generate("Linux").contains(install + "rm -rf /export/jdk/jdk1.8.0_b12\n" + install));
        String windows = generate("Windows");
        // split returns one more piece than there are matches, so "a install_bundles b" gives 2
        // pieces and a count of 1: Windows installs a shared build once.
        assertEquals(1, windows.split("install_bundles").length - 1);
        assertTrue(windows.contains("rm -rf c:/jdk/jdk1.8.0_b12\nk:/vmsqe/gtee/bin/jdk install_bundles -srcdirbase /cygdrive/k/jdk "
                + " -release 1.8.0_ -build b12 -jdkrename true  -arch windows-amd64 -type tar\n"));
        panel.testTypeBox.setSelectedItem(TestType.REGRESSION);
        String mac = generate("Mac");
        // A regression run on Mac starts straight with the removal, with no DISPLAY line, and
        // installs the single build once.
        assertTrue(mac.startsWith("rm -rf /export/jdk/jdk1.8.0_b12\n"));
        assertEquals(1, mac.split("install_bundles").length - 1);

        panel.sparcCheck.setSelected(true);
        panel.removeJdkCheck.setSelected(false);
        String solaris = generate("Solaris");
        // Sparc on Solaris fetches the build with ute aurora download into /export/jdk instead of
        // install_bundles, and with remove unchecked no rm -rf comes first; only the text up to
        // the java call is compared.
        assertEquals("export DISPLAY=:0\n/net/suitehost.example/export/home0/ute-dev/bin/ute aurora download "
                + "aurora://java/re/jdk/1.8.0_/promoted/all/b12/binaries/solaris-sparcv9 /export/jdk/jdk1.8.0_b12\n",
                solaris.substring(0, solaris.indexOf("/export/jdk/jdk1.8.0_b12/bin/java")));

        panel.testTypeBox.setSelectedItem(TestType.FUNCTIONAL);
        panel.baseBuildField.setText("jdk1.8.0");
        // A base build without a bNN suffix gets an echoed warning in place of its install.
        assertTrue(generate("Linux").contains(install + "echo 'Build suffix (bXX) is absent!'\n"));
    }

    @Test
    public void manualSubmitForTheChosenPlatform() {
        panel.stIdField.setText("4711");
        panel.platformBox.setSelectedItem("Windows");
        panel.submitButton.doClick();
        // The manual submit command has no trailing newline, and only the tool path differs
        // between Windows and Mac.
        assertEquals("k:/ute-dev/bin/ute aurora manual_submit -results . -st_id 4711", panel.outputArea.getText());
        panel.platformBox.setSelectedItem("Mac");
        panel.submitButton.doClick();
        assertEquals("/net/suitehost.example/export/home0/ute-dev/bin/ute aurora manual_submit -results . -st_id 4711", panel.outputArea.getText());
    }
}
