/*
 * Builds the macOS shell script text for one test run. The flow matches the Linux builder:
 * testType chooses a jtreg regression command or a ute functional run, optionally preceded by
 * install commands. The difference is where the Java home lives: each build resolves to
 * <dir>/<name before 'b'>.jdk/Contents/Home, and install commands use macOS architecture names.
 * The functional branch still requires the Unix workspace root and uses it as testbase. Unlike the
 * Linux builder, the script sets no DISPLAY.
 */
package qualanix.builders;

import qualanix.Harness;
import qualanix.TestType;
import qualanix.WorkspaceManager;

public class QualaNixMac extends QualaNix {

    @Override
    public String generateCmd(String workspace, String suite, Harness harness, String basebuild, String targetbuild, String keywords, String tests, String testFileNameToGenerate,
            boolean useTestInsteadTestlist, String otherParams, String results, boolean amd64, boolean downloadJdk, boolean sparc, boolean removeJdk) {
        targetbuild = convertJdk(targetbuild);
        basebuild = convertJdk(basebuild);
        if (testType == TestType.REGRESSION) {
            StringBuilder sb = new StringBuilder();

            if (downloadJdk) {
                sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                if (!basebuild.equals(targetbuild)) {
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                }
            }

            // The train is the text between the first two dots, as for Linux: jdk1.8.0_40b25 gives
            // 8.
            int dotpos = targetbuild.indexOf(".");
            int dotpos2 = targetbuild.indexOf(".", dotpos + 1);
            String train = targetbuild.substring(dotpos + 1, dotpos2);
            String targetBuildWithPath = targetbuild;
            // The name is cut at the first 'b' before any prefix is added, so jdk1.8.0_40b25
            // resolves to /export/jdk/jdk1.8.0_40b25/jdk1.8.0_40.jdk/Contents/Home. Here a name
            // without 'b' makes substring throw.
            String withoutBuild = targetbuild.substring(0, targetbuild.indexOf("b"));
            if (!targetBuildWithPath.startsWith("/")) {
                targetBuildWithPath = "/export/jdk/" + targetBuildWithPath;
            }
            targetBuildWithPath = targetBuildWithPath + "/" + withoutBuild + ".jdk/Contents/Home";

            // Taken before basebuild gains its directory prefix, so only the bare name goes into
            // the bundle folder name.
            withoutBuild = basebuild.substring(0, basebuild.indexOf("b"));
            if (!basebuild.startsWith("/")) {
                basebuild = "/export/jdk/" + basebuild;
            }
            basebuild = basebuild + "/" + withoutBuild + ".jdk/Contents/Home";

            sb.append(basebuild + "/bin/java ");
            sb.append(" -jar /net/suitehost.example/export/home0/jtreg/lib/jtreg.jar -v -noreport -testjdk ");
            sb.append(targetBuildWithPath);
            sb.append(" -dir:/net/suitehost.example/export/home0/regression/workspaces/");
            sb.append(train);
            // Dropping the leading jdk leaves 1.8.0_40b25 as the version folder under the train
            // directory.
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
                sb.append("mkdir -p /export/local/junk/\ncd /export/local/junk\n");
                // The echo here and the -testlist option below use complementary conditions, so
                // the file exists exactly when it is referenced.
                if (!useTestInsteadTestlist || tests.split("\\n").length > 1) {
                    // Double quotes are escaped as backslash-quote to keep the list inside the
                    // echo's quotes.
                    sb.append("echo \"" + tests.replaceAll("\\\"", "\\\\\"") + "\" > " + testFileNameToGenerate);
                    sb.append("\n");
                }
                if (downloadJdk) {
                    // Both builds are installed here even when they are equal, unlike the
                    // regression branch.
                    sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk));
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk));
                }
                sb.append(getUtePath() + " run ");
                sb.append("-harness  " + harness.name().toLowerCase() + " ");
                sb.append("-component " + suite + " ");

                // Unlike the regression branch, a missing 'b' or one at index 0 keeps the whole
                // name for the bundle folder instead of throwing.
                int buildPos = targetbuild.indexOf("b");
                String withoutBuild = targetbuild;
                if (buildPos > 0) {
                    withoutBuild = targetbuild.substring(0, buildPos);
                }
                if (!targetbuild.startsWith("/")) {
                    targetbuild = "/export/jdk/" + targetbuild;
                }
                targetbuild = targetbuild + "/" + withoutBuild + ".jdk/Contents/Home";

                withoutBuild = basebuild;
                buildPos = basebuild.indexOf("b");
                if (buildPos > 0) {
                    withoutBuild = basebuild.substring(0, buildPos);
                }
                if (!basebuild.startsWith("/")) {
                    basebuild = "/export/jdk/" + basebuild;
                }
                basebuild = basebuild + "/" + withoutBuild + ".jdk/Contents/Home";

                sb.append("-jdk " + targetbuild + " ");
                sb.append("-stablejavahome  \"" + basebuild + "\" ");
                sb.append("-env \"BASEBUILD=" + basebuild + "\" ");
                // The testbase uses the Unix root, since the check above accepts only a non-empty
                // one.
                sb.append("-testbase " + WorkspaceManager.getPathToWorkspacesForLinux() + "/" + workspace + "/" + suite + " ");
                if (useTestInsteadTestlist && tests.split("\\n").length < 2) {
                    sb.append("-test " + tests.trim() + " ");
                } else {
                    sb.append("-testlist " + testFileNameToGenerate + " ");
                }

                if (!keywords.trim().isEmpty()) {
                    sb.append("-keywords " + keywords + " ");
                }
                // An empty results value defaults to the current directory, /export/local/junk.
                if (results.isEmpty()) {
                    results = ".";
                }
                sb.append("-results " + results + " ");
                sb.append(otherParams);
                sb.append("\n");
                return sb.toString();

            }
        }
        // Returned only in functional mode when there is no Unix workspace root.
        return "";
    }

    /**
     * Uses the same parsing as the Linux builder, so jdk1.8.0_40b25 gives release 1.8.0_40 and
     * build b25. The architecture names are macOS ones: amd64 selects macosx-amd64, otherwise
     * macosx-x86_64.
     */
    public String generateDownloadJdkCmd(String jdkBuild, boolean amd64, boolean removeJdk) {
        int b = jdkBuild.lastIndexOf("b");
        if (b < 0) {
            return "echo 'Build suffix (bXX) is absent!'\n";
        }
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
            sb.append(" -arch macosx-amd64");
        } else {
            sb.append(" -arch macosx-x86_64");
        }
        sb.append(" -type tar\n");
        return sb.toString();
    }
}
