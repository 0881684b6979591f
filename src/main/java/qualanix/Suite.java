/*
 * Represents one suite directory inside a workspace and expands a typed list of test names into
 * full testlist entries. Workspace.loadSuites creates each Suite from a subdirectory name and
 * sorts them by name through compareTo. evalTestList reads the folder
 * <workspace>/<suite>/testlist, scans its testlist files and copies matching lines into the
 * result. The suite named 2d is matched block by block instead of line by line.
 */
package qualanix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

class Suite implements Comparable<Suite> {

    String name;
    private final Workspace ws;

    Suite(String name, Workspace ws) {
        this.name = name;
        this.ws = ws;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Suite o) {
        return toString().compareTo(o.toString());
    }

    /**
     * Returns one output line per resolved input line. A bare name that matches nothing in any
     * file is dropped without notice. On an I/O error the error is logged and whatever was
     * gathered so far is returned.
     */
    public String evalTestList(String tests) {
        StringBuilder sb = new StringBuilder();
        try {
            // The input is encoded with the platform default charset and read back line by line.
            BufferedReader stream = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(tests.getBytes())));
            String testName = null;
            File testlistDir = new File(ws.path, name);
            testlistDir = new File(testlistDir, "testlist");
            while ((testName = stream.readLine()) != null) {
                testName = testName.trim();
                if (testName.isEmpty()) {
                    continue;
                }
                // Lines with inner whitespace, '=' or '#' are taken as finished entries and copied
                // as they are; only a single bare token is looked up.
                String[] arr = testName.split("\\s");
                if (arr.length < 2
                        && !testName.contains("=")
                        && !testName.contains("#")) {
                    // A suite without a testlist folder has nothing to match.
                    if (!testlistDir.isDirectory()) {
                        continue;
                    }
                    // Files are tried in the order listFiles returns them, and the first file with
                    // a match ends the search for this test.
                    for (File file : testlistDir.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String name) {
                            // Accepts testlist* files except the knownfailure, kf and exclude
                            // lists.
                            if (name.startsWith("testlist") && !name.equals("testlist.knownfailure") && !name.equals("testlist.kf") && !name.equals("testlist.exclude")) {
                                return true;
                            }
                            return false;
                        }
                    })) {
                        // Prints each scanned file to standard output as a trace.
                        System.out.println(">>>> " + file.getCanonicalPath() + "    " + file.getName());
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String lineInFile = null;
                        boolean found = false;
                        while ((lineInFile = br.readLine()) != null) {
                            lineInFile = lineInFile.trim();
                            // In the 2d suite an entry is a block of lines. It starts at a line
                            // ending with the test's last path segment and runs until a blank
                            // line. The block is kept only once a line starting with the first
                            // path segment and containing dtonga appears. For a/b/c, the start is
                            // "a" and the end is "c"; a name with no '/' is both.
                            if(getName().equals("2d")){
                                String testNameStart = testName.indexOf("/") < 0 ? testName : testName.substring(0, testName.indexOf("/"));
                                String testNameEnd = testName.substring(testName.lastIndexOf("/")+1);
                                if(lineInFile.endsWith(testNameEnd)){
                                    StringBuilder tmp = new StringBuilder();
                                    tmp.append(lineInFile.replace('\t', ' '));
                                    tmp.append("\n");
                                    // This loop reads from the same reader, so a block without a
                                    // dtonga line is skipped whole and the outer loop resumes
                                    // after its blank line. The break here leaves only this loop,
                                    // so later matching blocks in the same file are appended too.
                                    while((lineInFile = br.readLine()) != null && !lineInFile.trim().isEmpty()) {
                                        lineInFile = lineInFile.trim();
                                        tmp.append(lineInFile.replace('\t', ' '));
                                        tmp.append("\n");
                                        if(lineInFile.startsWith(testNameStart) && lineInFile.contains("dtonga")){
                                            found = true;
                                            sb.append(tmp.toString());
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Outside 2d, the first line that starts with the name is taken
                                // and tabs become spaces; for example, test api/Foo matches the
                                // line "api/Foo/Bar flags".
                                if (lineInFile.startsWith(testName)) {
                                    sb.append(lineInFile.replace('\t', ' '));
                                    sb.append("\n");
                                    found = true;
                                    break;
                                }
                            }
                        }
                        br.close();
                        if (found) {
                            break;
                        }
                    }
                } else {
                    sb.append(testName + "\n");
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Suite.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Suite.class.getName()).log(Level.SEVERE, null, ex);
        }
        return sb.toString();
    }
}
