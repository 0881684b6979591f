/*
 * Locates the workspace directories and keeps the Windows and Unix forms of their root in static
 * fields. checkPathToWorkspaces sets both roots from one path, and every Workspace constructor
 * calls it, so after loading the roots follow the directory actually found. getInstance builds the
 * single manager lazily. Its constructor tries the Unix root, then the Windows root, and collects
 * matching subdirectories as sorted Workspace objects.
 */
package qualanix;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class WorkspaceManager {

    private static WorkspaceManager instance;
    public static final String NETWORK_ACCESSABLE_PATH_START_WIN = "K:/";
    public static final String NETWORK_ACCESSABLE_PATH_START_NIX = "/net/suitehost.example/export/home0/";
    public static final String TESTSUITES_PATH_DEFAULT_WIN = "K:/testsuites";
    public static final String TESTSUITES_PATH_DEFAULT_LINUX = "/net/suitehost.example/export/home0/testsuites";
    private static String winTestsuites = TESTSUITES_PATH_DEFAULT_WIN;
    private static String linuxTestsuites = TESTSUITES_PATH_DEFAULT_LINUX;

    // Derives the Windows and Unix views of the workspace root; only the shared network location maps to both.
    public static void checkPathToWorkspaces(String path) {
        path = path.replace('\\', '/');
        if (path.startsWith(NETWORK_ACCESSABLE_PATH_START_WIN) || path.startsWith(NETWORK_ACCESSABLE_PATH_START_NIX)) {
            // A colon past the first character marks a Windows path. The part after the matching
            // prefix, testsuites for K:/testsuites, is appended to the other platform's prefix.
            if (path.indexOf(":") > 0) {
                winTestsuites = path;
                linuxTestsuites = NETWORK_ACCESSABLE_PATH_START_NIX + "/" + path.substring(NETWORK_ACCESSABLE_PATH_START_WIN.length());
            } else {
                winTestsuites = NETWORK_ACCESSABLE_PATH_START_WIN + "/" + path.substring(NETWORK_ACCESSABLE_PATH_START_NIX.length());
                linuxTestsuites = path;
            }
        } else {
            // Outside the shared location there is no counterpart, so the other root is set empty.
            if (path.indexOf(":") > 0) {
                winTestsuites = path;
                linuxTestsuites = "";
            } else {
                winTestsuites = "";
                linuxTestsuites = path;
            }
        }
    }

    public static String getPathToWorkspacesForWin() {
        return winTestsuites;
    }

    public static String getPathToWorkspacesForLinux() {
        return linuxTestsuites;
    }

    /**
     * Uses the default roots unless checkPathToWorkspaces ran earlier; the Workspace constructors
     * below then overwrite them.
     */
    private WorkspaceManager() throws IOException {
        File wsDir = new File(getPathToWorkspacesForLinux());
        if (!wsDir.exists()) {
            wsDir = new File(getPathToWorkspacesForWin());
        }
        if (!wsDir.isDirectory()) {
            throw new IOException("No test suites found at " + getPathToWorkspacesForLinux() + " or " + getPathToWorkspacesForWin());
        }
        for (File s : wsDir.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                // Accepts names that start with a digit and end in _ws, such as 12_ws.
                if (name.matches("^\\d+.*_ws$")) {
                    return true;
                }
                return false;
            }
        })) {
            workspaces.add(new Workspace(s));
        }
        Collections.sort(workspaces);
    }

    /**
     * If the constructor throws, instance stays null and the next call tries again.
     */
    public static WorkspaceManager getInstance() throws IOException {
        if (instance == null) {
            instance = new WorkspaceManager();
        }
        return instance;
    }
    /**
     * Initialized before the constructor body runs, even though it is declared after it.
     */
    List<Workspace> workspaces = new ArrayList<Workspace>();

    public List<Workspace> getWorkspaces() {
        return workspaces;
    }

    public void setWorkspaces(Vector<Workspace> workspaces) {
        this.workspaces = workspaces;
    }
}
