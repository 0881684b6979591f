/*
 * Builds the Linux shell script text for one test run from the GUI's settings. generateCmd emits
 * either a jtreg regression command or a ute functional run, chosen by the shared testType. Either
 * kind can be preceded by install commands from generateDownloadJdkCmd. Build names that are not
 * absolute paths are placed under /export/jdk. The functional branch reads the Unix workspace root
 * from WorkspaceManager and returns an empty string when that root is null or empty.
 */
package qualanix.builders;

import qualanix.Harness;
import qualanix.TestType;
import qualanix.WorkspaceManager;

public class QualaNixLinux extends QualaNix {

    @Override
    public String generateCmd(String workspace, String suite, Harness harness, String basebuild, String targetbuild, String keywords, String tests, String testFileNameToGenerate,
            boolean useTestInsteadTestlist, String otherParams, String results, boolean amd64, boolean downloadJdk, boolean sparc, boolean removeJdk) {
        targetbuild = convertJdk(targetbuild);
        basebuild = convertJdk(basebuild);
        if (testType == TestType.REGRESSION) {
            StringBuilder sb = new StringBuilder();
            sb.append("export DISPLAY=:0\n");
            // In regression mode the base build is installed only when it differs from the target.
            if (downloadJdk) {
                sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                if (!basebuild.equals(targetbuild)) {
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                }
            }


            // The train is the text between the first two dots: jdk1.8.0_40b25 gives 8, and the
            // test directory becomes .../workspaces/8/1.8.0_40b25/j2se/test/. The target needs two
            // dots, otherwise substring throws.
            int dotpos = targetbuild.indexOf(".");
            int dotpos2 = targetbuild.indexOf(".", dotpos + 1);
            String train = targetbuild.substring(dotpos + 1, dotpos2);
            String targetBuildWithPath = targetbuild;
            if (!targetBuildWithPath.startsWith("/")) {
                targetBuildWithPath = "/export/jdk/" + targetBuildWithPath;
            }
            if (!basebuild.startsWith("/")) {
                basebuild = "/export/jdk/" + basebuild;
            }

            sb.append(basebuild + "/bin/java ");
            sb.append(" -jar /net/suitehost.example/export/home0/jtreg/lib/jtreg.jar -v -noreport -testjdk ");
            sb.append(targetBuildWithPath);
            sb.append(" -dir:/net/suitehost.example/export/home0/regression/workspaces/");
            sb.append(train);
            if (targetbuild.startsWith("jdk")) {
                targetbuild = targetbuild.substring(3);
            }
            sb.append("/" + targetbuild);
            sb.append("/j2se/test/ ");
            sb.append(tests);
            sb.append("\n");
            return sb.toString();
        } else {
            if (WorkspaceManager.getPathToWorkspacesForLinux() != null && !WorkspaceManager.getPathToWorkspacesForLinux().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("export DISPLAY=:0\n");
                sb.append("mkdir -p /export/local/junk/\ncd /export/local/junk\n");
                // The testlist file is written exactly when -testlist is chosen below: always in
                // testlist mode, and in single-test mode once tests spans two or more lines.
                if (!useTestInsteadTestlist || tests.split("\\n").length > 1) {
                    // Each double quote becomes backslash-quote so the text stays inside the
                    // echo's quotes; a "b" is written as a \"b\".
                    sb.append("echo \"" + tests.replaceAll("\\\"", "\\\\\"") + "\" > " + testFileNameToGenerate);
                    sb.append("\n");
                }
                // Unlike the regression branch, both builds are installed even when they are the
                // same.
                if (downloadJdk) {
                    sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                }
                sb.append(getUtePath() + " run ");
                sb.append("-harness  " + harness.name().toLowerCase() + " ");
                sb.append("-component " + suite + " ");
                if (!targetbuild.startsWith("/")) {
                    targetbuild = "/export/jdk/" + targetbuild;
                }
                if (!basebuild.startsWith("/")) {
                    basebuild = "/export/jdk/" + basebuild;
                }
                sb.append("-jdk " + targetbuild + " ");
                sb.append("-stablejavahome  \"" + basebuild + "\" ");
                sb.append("-env \"BASEBUILD=" + basebuild + "\" ");
                sb.append("-testbase " + WorkspaceManager.getPathToWorkspacesForLinux() + "/" + workspace + "/" + suite + " ");
                // This is the exact complement of the echo condition above.
                if (useTestInsteadTestlist && tests.split("\\n").length < 2) {
                    sb.append("-test " + tests.trim() + " ");
                } else {
                    sb.append("-testlist " + testFileNameToGenerate + " ");
                }
                if (!keywords.trim().isEmpty()) {
                    sb.append("-keywords " + keywords + " ");
                }
                // An empty results value means the current directory, which is /export/local/junk
                // after the cd above.
                if (results.isEmpty()) {
                    results = ".";
                }
                sb.append("-results " + results + " ");
                sb.append(otherParams);
                sb.append("\n");


                return sb.toString();

            }
        }
        // Reached only in functional mode when the Unix workspace root is null or empty.
        return "";
    }

    /**
     * Turns a build name into an install command. jdk1.8.0_40b25 yields release 1.8.0_40 and build
     * b25, split at the last 'b'. With removeJdk the old copy under /export/jdk is deleted first.
     */
    public String generateDownloadJdkCmd(String jdkBuild, boolean amd64, boolean removeJdk) {
        int b = jdkBuild.lastIndexOf("b");
        if (b < 0) {
            return "echo 'Build suffix (bXX) is absent!'\n";
        }
        // If the name has no jdk, lastIndexOf gives -1, so the release starts at index 2.
        String update = jdkBuild.substring(jdkBuild.lastIndexOf("jdk") + 3, b);
        String build = jdkBuild.substring(b);
        StringBuilder sb = new StringBuilder();
        if (removeJdk) {
            sb.append("rm -rf /export/jdk/" + jdkBuild + "\n");
        }
        sb.append("/net/toolhost.example/export/gtee/bin/jdk install_bundles -srcdirbase /net/bundlehost.example/export/home0/jdk ");
        sb.append(" -release " + update);
        sb.append(" -build " + build);
        sb.append(" -jdkrename true ");
        if (amd64) {
            sb.append(" -arch linux-amd64");
        } else {
            sb.append(" -arch linux-i586");
        }
        sb.append(" -type tar\n");
        return sb.toString();
    }
}
