package calvizo.sds.model;

import java.util.List;

/**
 * The reply of the SDS abtest API:
 * {"results":{"status":"OK","writeFlg":"1","abtests":[{"testId":..,"abtestVersionId":..,"testcaseName":..}]}}
 */
public class AbtestResponse {

    /**
     * Values of results.status.
     */
    public static final class Status {
        public static final String OK = "OK";
    }

    /**
     * Values of results.writeFlg. ON means the returned list replaces the stored one.
     */
    public static final class WriteFlag {
        public static final String ON = "1";
    }

    public Results results;

    public static class Results {
        public String status;
        public String writeFlg;
        public List<Abtest> abtests;
    }

    /**
     * One A/B test and the test case chosen for this device.
     */
    public static class Abtest {
        public String testId;
        public String abtestVersionId;
        public String testcaseName;

        @Override
        public String toString() {
            return "Abtest{testId=" + testId + ", abtestVersionId=" + abtestVersionId + ", testcaseName=" + testcaseName + "}";
        }
    }
}
