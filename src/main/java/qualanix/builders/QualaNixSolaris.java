/*
 * Builds shell command text that runs tests on Solaris hosts from build names, a test selection
 * and options. generateCmd picks one of two command forms from the inherited testType: a jtreg run
 * for regression tests, or a "ute run" against a workspace test base otherwise. Both forms can
 * first prepend download steps produced by generateDownloadJdkCmd. Build names without a leading
 * slash are resolved under /export/jdk, the same place the download step installs bundles. The
 * non-regression form yields an empty string when no Linux workspace path is set.
 */
package qualanix.builders;

import qualanix.Harness;
import qualanix.TestType;
import qualanix.WorkspaceManager;

public class QualaNixSolaris extends QualaNix {


    @Override
    public String generateCmd(
            String workspace, String suite, Harness harness, String basebuild,
            String targetbuild, String keywords, String tests,
            String testFileNameToGenerate, boolean useTestInsteadTestlist, String otherParams, String results, boolean amd64,
            boolean downloadJdk,boolean sparc, boolean removeJdk) {
        // Both names go through the inherited convertJdk before anything is parsed or prefixed, so
        // every later step sees the converted form.
        targetbuild = convertJdk(targetbuild);
        basebuild = convertJdk(basebuild);
        if (testType == TestType.REGRESSION) {
            StringBuilder sb = new StringBuilder();
            // Each generated script starts by exporting DISPLAY, for both command forms.
            sb.append("export DISPLAY=:0\n");
            if (downloadJdk) {
                sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk, sparc));
                // The base JDK is fetched only when it differs from the target, so identical
                // builds are downloaded once.
                if (!basebuild.equals(targetbuild))
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk, sparc));
            }
            // the train is the part of the build name between the first two dots
            int dotpos = targetbuild.indexOf(".");
            int dotpos2 = targetbuild.indexOf(".", dotpos + 1);
            // Worked example: for "jdk1.8.0b12" the dots are at 4 and 6, so train is "8".
            String train = targetbuild.substring(dotpos + 1, dotpos2);
            // The target keeps its full name for -testjdk, while targetbuild itself is shortened
            // further down for the directory part.
            String targetBuildWithPath = targetbuild;
            if (!targetBuildWithPath.startsWith("/")) {
                targetBuildWithPath = "/export/jdk/" + targetBuildWithPath;
            }
            if (!basebuild.startsWith("/")) {
                basebuild = "/export/jdk/" + basebuild;
            }
            sb.append(basebuild + "/bin/java ");
            sb.append(" -jar /net/build-host.example/export/home0/jtreg/lib/jtreg.jar -v -noreport -testjdk ");
            sb.append(targetBuildWithPath);
            sb.append(" -dir:/net/build-host.example/export/home0/regression/workspaces/");
            sb.append(train);
            
            // Dropping the "jdk" prefix makes the directory segment "1.8.0b12" for "jdk1.8.0b12",
            // placed after the train.
            if (targetbuild.startsWith("jdk")) targetbuild = targetbuild.substring(3);
            sb.append("/" + targetbuild);
            
            sb.append("/j2se/test/ ");
            sb.append(tests);
            sb.append("\n");
            
            return sb.toString();
        } else {
            if ((WorkspaceManager.getPathToWorkspacesForLinux() != null) && !WorkspaceManager.getPathToWorkspacesForLinux().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("export DISPLAY=:0\n");
                sb.append("mkdir -p /export/local/junk/\ncd /export/local/junk\n");
                // A test list file is written unless a single test is run directly; this condition
                // is the exact negation of the one choosing -test below. Each double quote is
                // escaped to \" so the echo keeps it, e.g. a"b becomes a\"b.
                if (!useTestInsteadTestlist || tests.split("\\n").length > 1) {
                    sb.append("echo \"" + tests.replaceAll("\\\"", "\\\\\"") + "\" > " + testFileNameToGenerate);
                    sb.append("\n");
                }
                if (downloadJdk) {
                    sb.append(generateDownloadJdkCmd(targetbuild, amd64, removeJdk, sparc));
                    // Unlike the regression form, both builds are fetched here even when they are
                    // the same name.
                    sb.append(generateDownloadJdkCmd(basebuild, amd64, removeJdk, sparc));
                }
                
                sb.append(getUtePath() + " run ");
                sb.append("-harness  " + harness.name().toLowerCase() + " ");
                sb.append("-component " + suite + " ");
                // Prefixing happens after the download step, so downloads receive bare build names
                // and only the ute arguments get full paths.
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
                // Input such as "a\nb" splits into two lines, so it falls back to -testlist even
                // when useTestInsteadTestlist is set.
                if (useTestInsteadTestlist && (tests.split("\\n").length < 2)) {
                    sb.append("-test " + tests.trim() + " ");
                } else {
                    sb.append("-testlist " + testFileNameToGenerate + " ");
                }
                if (amd64) {
                    sb.append(" -bits d64 ");
                }
                // Blank or whitespace-only keywords are left out rather than passed as an empty
                // flag.
                if (!keywords.trim().isEmpty()) {
                    sb.append("-keywords " + keywords + " ");
                }
                // An empty results value becomes ".", which is /export/local/junk after the
                // earlier cd.
                if (results.isEmpty()) {
                    results = ".";
                }
                sb.append("-results " + results + " ");
                // otherParams is appended as given, after every generated option.
                sb.append(otherParams);
                sb.append("\n");
                
                return sb.toString();
            } else {
                return "";
            }
        }
    }

    public String generateDownloadJdkCmd(String jdkBuild,boolean amd64, boolean removeJdk,boolean sparc) {
        // The build suffix starts at the last "b"; without one no download is attempted and the
        // script only echoes a notice.
        int b = jdkBuild.lastIndexOf("b");
        if (b < 0) {
            return "echo 'Build suffix (bXX) is absent!'\n";
        }
        // Worked example: for "jdk8u20b05" the last "b" is at 7, so update is "8u20" and build is
        // "b05".
        String update = jdkBuild.substring(jdkBuild.lastIndexOf("jdk") + 3, b);
        String build = jdkBuild.substring(b);
        StringBuilder sb = new StringBuilder();
        if (removeJdk) {
            sb.append("rm -rf /export/jdk/" + jdkBuild + "\n");
        }
        // binary flavour of the bundle, chosen by word size and CPU family
        String bits = "";
        // amd64 with sparc gives "sparcv9", sparc alone "sparc", amd64 alone "amd64", neither
        // "i586".
        if (amd64) {
            if (sparc) bits="sparcv9";
            else 
            bits = "amd64";
        } else {
            if (sparc) bits="sparc";
            else 
            bits = "i586";
        }
        // The bundle lands in /export/jdk/jdk plus update and build, e.g. /export/jdk/jdk8u20b05,
        // matching the prefix generateCmd adds.
        sb.append(getUtePath() + " aurora download aurora://java/re/jdk/" + update + "/promoted/all/" + build+ 
                "/binaries/solaris-"+ bits+" /export/jdk/jdk" + update + build + "\n");
        return sb.toString();
    }
    
   
}
