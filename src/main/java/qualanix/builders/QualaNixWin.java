/*
 * Builds the Windows command text for the same two test forms: a jtreg regression run or a "ute
 * run" against a workspace test base. Build names lacking a drive letter are placed under C:/jdk,
 * shared tools are read from K:, and getUtePath is overridden so generateCmd calls ute from there.
 * JDK downloads go through an install_bundles tool, and in both forms the base build is fetched
 * only when it differs from the target. Unlike the Solaris form, no DISPLAY is exported and no
 * -bits option is passed; the result is empty when no Windows workspace path is set.
 */
package qualanix.builders;

import qualanix.Harness;
import qualanix.TestType;
import qualanix.WorkspaceManager;

public class QualaNixWin extends QualaNix {

    /**
     * Every "ute run" line built by generateCmd here starts with this fixed path.
     */
    @Override
    public String getUtePath() {
        return "k:/ute-dev/bin/ute";
    }

    @Override
    public String generateCmd(
            String workspace, String suite, Harness harness, String basebuild,
            String targetbuild, String keywords, String tests,
            String testFileNameToGenerate, boolean useTestInsteadTestlist, String otherParams, String results, boolean amd64,
            boolean downloadJdk, boolean sparc, boolean removeJdk) {
        targetbuild = convertJdk(targetbuild);
        basebuild = convertJdk(basebuild);
        if (testType == TestType.REGRESSION) {
            StringBuilder sb = new StringBuilder();
            if (downloadJdk) {
                // Build names reach the download step before any C:/jdk prefix is added.
                sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                if (!basebuild.equals(targetbuild)) {
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                }
            }
            // the train is the part of the build name between the first two dots
            int dotpos = targetbuild.indexOf(".");
            int dotpos2 = targetbuild.indexOf(".", dotpos + 1);
            // Worked example: "jdk1.8.0b12" gives train "8", the text between the dots at 4 and 6.
            String train = targetbuild.substring(dotpos + 1, dotpos2);
            String targetBuildWithPath = targetbuild;
            // no drive letter means a build name relative to C:/jdk
            if (targetBuildWithPath.charAt(1)!=':') {
                targetBuildWithPath = "C:/jdk/" + targetBuildWithPath;
            }
            if (basebuild.charAt(1)!=':') {
                basebuild = "C:/jdk/" + basebuild;
            }
            sb.append(basebuild + "/bin/java ");
            sb.append(" -jar K:/jtreg/lib/jtreg.jar -v -noreport  -testjdk ");
            sb.append(targetBuildWithPath);
            sb.append(" -dir:K:/regression/workspaces/");
            sb.append(train);
            // The directory part uses the name without its "jdk" prefix, while -testjdk above kept
            // the full path.
            if (targetbuild.startsWith("jdk"))
                targetbuild = targetbuild.substring(3);
            sb.append("/" + targetbuild);
            sb.append("/j2se/test/ ");
            sb.append(tests);
            sb.append("\n");
            return sb.toString();
        } else {
            if ((WorkspaceManager.getPathToWorkspacesForWin() != null) && !WorkspaceManager.getPathToWorkspacesForWin().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // The test list file and the default results directory both live in C:/junk after
                // this cd.
                sb.append("mkdir -p C:/junk/\ncd C:/junk\n");
                // Mirrors the -test choice below: a list file is written unless exactly one test
                // is run directly, with each double quote escaped to \" for the echo.
                if (!useTestInsteadTestlist || tests.split("\\n").length > 1) {
                    sb.append("echo \"" + tests.replaceAll("\\\"", "\\\\\"") + "\" > " + testFileNameToGenerate);
                    sb.append("\n");
                }
                if (downloadJdk) {
                    sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                     if (!basebuild.equals(targetbuild)) {
                         sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                     }
                }
                sb.append(getUtePath() + " run ");
                sb.append("-harness  " + harness.name().toLowerCase() + " ");
                sb.append("-component " + suite + " ");
                // Prefixing after the download step means the install command uses bare names and
                // only ute sees full paths.
                if (targetbuild.charAt(1)!=':') {
                    targetbuild = "C:/jdk/" + targetbuild;
                }
                if (basebuild.charAt(1)!=':') {
                    basebuild = "C:/jdk/" + basebuild;
                }
                sb.append("-jdk " + targetbuild + " ");
                sb.append("-stablejavahome  \"" + basebuild + "\" ");
                sb.append("-env \"BASEBUILD=" + basebuild + "\" ");
                sb.append("-testbase " + WorkspaceManager.getPathToWorkspacesForWin() + "/" + workspace + "/" + suite + " ");
                // More than one line of tests always forces -testlist, whatever
                // useTestInsteadTestlist says.
                if (useTestInsteadTestlist && (tests.split("\\n").length < 2)) {
                    sb.append("-test " + tests.trim() + " ");
                } else {
                    sb.append("-testlist " + testFileNameToGenerate + " ");
                }
                if (!keywords.trim().isEmpty()) {
                    sb.append("-keywords " + keywords + " ");
                }
                // An empty results value becomes ".", i.e. C:/junk.
                if (results.isEmpty()) {
                    results = ".";
                }
                sb.append("-results " + results + " ");
                sb.append(otherParams);
                sb.append("\n");
                return sb.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Builds the command that installs the JDK bundle for the given build.
     */
    public String generateDownloadJdkCmd(String jdkBuild, boolean amd64, boolean removeJdk) {
        // Without a "b" suffix the script just echoes a notice instead of installing; e.g.
        // "jdk8u20b05" yields release "8u20" and build "b05".
        int b = jdkBuild.lastIndexOf("b");
        if (b < 0) {
            return "echo 'Build suffix (bXX) is absent!'\n";
        }
        String update = jdkBuild.substring(jdkBuild.lastIndexOf("jdk") + 3, b);
        String build = jdkBuild.substring(b);
        StringBuilder sb = new StringBuilder();
        // Removal uses the bare build name under c:/jdk, the same folder generateCmd resolves
        // names into.
        if (removeJdk) {
            sb.append("rm -rf c:/jdk/" + jdkBuild + "\n");
        }
        // download
        sb.append("k:/vmsqe/gtee/bin/jdk install_bundles -srcdirbase /cygdrive/k/jdk ");
        sb.append(" -release " + update);
        sb.append(" -build " + build);
        sb.append(" -jdkrename true ");
        // Only the word size picks the architecture here; there is no SPARC case on Windows.
        if (amd64) {
            sb.append(" -arch windows-amd64");
        } else {
            sb.append(" -arch windows-i586");
        }
        sb.append(" -type tar\n");
        return sb.toString();
    }
}
