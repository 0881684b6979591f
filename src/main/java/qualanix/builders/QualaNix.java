/*
 * Base class for the platform command builders. Subclasses implement generateCmd and share the
 * static testType switch and the ute path used for manual submission.
 */
package qualanix.builders;

import qualanix.Harness;
import qualanix.TestType;

public abstract class QualaNix {

    /**
     * Identity hook applied to both builds before a command is generated; a subclass may override
     * it.
     */
    public String convertJdk(String jdk) {
        return jdk;
    }

    public abstract String generateCmd(String workspace, String suite, Harness harness, String basebuild, String targetbuild, String keywords, String tests, String testFileNameToGenerate,
            boolean useTestInsteadTestlist, String otherParams, String results, boolean amd64, boolean downloadJdk, boolean sparc, boolean removeJdk);
    public static TestType testType = TestType.FUNCTIONAL;

    public String getUtePath() {
        return "/net/suitehost.example/export/home0/ute-dev/bin/ute";
    }

    public String generateManualSubmitCmd(String stId) {
        return getUtePath() + " aurora manual_submit -results . -st_id " + stId;
    }
}
