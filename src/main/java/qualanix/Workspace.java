/*
 * Wraps one workspace directory, naming it after its last path segment and ordering workspaces by
 * normalized absolute path. Constructing one also recomputes the static workspace roots in
 * WorkspaceManager from its parent directory. loadSuites fills the suite list from the directory's
 * subfolders.
 */
package qualanix;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Vector;

public class Workspace implements Comparable<Workspace> {

    File path;
    String name;
    Vector<Suite> suites = new Vector<Suite>();

    public Workspace(File path) {
        this.name = path.getName();
        this.path = path;
        WorkspaceManager.checkPathToWorkspaces(path.getParent());
    }

    public File getPath() {
        return path;
    }

    public void setPath(File path) {
        this.path = path;
    }

    public Vector<Suite> getSuites() {
        return suites;
    }

    public void setSuites(Vector<Suite> suites) {
        this.suites = suites;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getFullPath();
    }

    public int compareTo(Workspace o) {
        return toString().compareTo(o.toString());
    }

    /**
     * Each call appends to the current list without clearing it, then sorts by suite name.
     */
    void loadSuites() {
        for (String str : path.list(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                if (name.startsWith("testlist")) {
                    return false;
                }
                // Skips names starting with a dot, as well as testlist entries and plain files.
                if (name.matches("^\\..*$")) {
                    return false;
                }
                File child = new File(path, name);
                if (!child.isDirectory()) {
                    return false;
                }
                return true;
            }
        })) {
            suites.add(new Suite(str, this));
        }
        Collections.sort(suites);
    }

    public String getFullPath() {
        // Backslashes become slashes, so C:\ws\12_ws sorts and prints as C:/ws/12_ws.
        return path.getAbsolutePath().replaceAll("\\\\", "/");
    }
}
