/*
 * Defines each A/B test plan as an enum value that holds a plan ID and the IDs of its A and B
 * cases. Callers look a plan up by ID with planOf and then read the three strings through the
 * getters.
 */
package jp.co.solnevan.majibu.util;

/**
 * ABテストの実施方針管理
 * 呼び出し方<br>
 * TestPlans.TUTORIAL_RENEWAL.getTestPlanId();
 */
public class AbTestPlans {

    public enum TestPlans {

        /**
         * This is the only constant, so planOf returns it for every input. Its plan ID is the same
         * text as the constant's name.
         */
        TUTORIAL_RENEWAL("TUTORIAL_RENEWAL", "PRESENT_TUTORIAL", "NEW_TUTORIAL");

        /**
         * コンストラクタ
         *
         * @param pTestPlanId ID
         * @param pTestCaseAId Aパターン
         * @param pTestCaseBId Bパターン
         */
        TestPlans(String pTestPlanId, String pTestCaseAId, String pTestCaseBId) {
            this.testPlanId = pTestPlanId;
            this.testCaseAId = pTestCaseAId;
            this.testCaseBId = pTestCaseBId;
        }

        private String testPlanId;
        private String testCaseAId;
        private String testCaseBId;

        /**
         * IDからプランを取得
         * @param pTestPlanId ID
         * @return プラン
         */
        public static TestPlans planOf(String pTestPlanId) {
            for (TestPlans item : TestPlans.values()) {
                // The comparison calls equals on the stored ID, so a null argument matches nothing
                // and falls through to the default. Callers therefore cannot tell a matched ID
                // from an unknown one.
                if (item.getTestPlanId().equals(pTestPlanId)) {
                    return item;
                }
            }
            // 該当するIDがない場合
            return TUTORIAL_RENEWAL;
        }

        /**
         * プランID取得
         * @return プランID
         */
        public String getTestPlanId() {
            return this.testPlanId;
        }

        /**
         * Aパターン取得
         * @return Aパターン
         */
        public String getTestCaseAId() {
            return this.testCaseAId;
        }

        /**
         * Bパターン取得
         * @return Bパターン
         */
        public String getTestCaseBId() {
            return this.testCaseBId;
        }
    }

}
