/*
 * Holds process-wide mutable state shared by activities and fragments, plus string keys, some of
 * which are used with the shared-preference helpers in ServiceClass. All fields are public static,
 * so they can be changed directly as well as through the accessors. Their values last only as long
 * as the process and go back to the initial values below when it restarts.
 */
package belvarel.vitaly.securitytestsmobilepost;

public class GlobalSettings {
    public static final String QUESTION_FONT="QUESTION_FONT";
    public static final String TEST_FONT="TEST_FONT";
    public static final String SAVE_SETTINGS="SAVE_SETTINGS";

    public static final String FZ_GUN_THM="FZ_GUN_THM";
    public static final String UK_THM="UK_THM";
    public static final String KOAP_THM="KOAP_THM";
    public static final String TTH_THM="TTH_THM";
    public static final String MEDICINE_THM="MEDICINE_THM";
    public static final String FZ_POST_THM="FZ_POST_THM";
    public static final String POST_THM="POST_THM";

    public static final String SAVE_TEST="SAVE_TEST";

    public static final String ERROR_SHOW="ERROR_SHOW";
    public static final String RESULT_SHOW="RESULT_SHOW";
    public static final String STATISTIC_CHOOSE="STATISTIC_CHOOSE";

    /**
     * Holds an R.integer resource id, not a position; MainActivity switches on this value.
     */
    public static int SelectedFragment= R.integer.MAIN_FRAGMENT;
    /**
     * -1 means no test type has been chosen yet. FinishActivityFragment treats 0, 1 and 2 as valid
     * and any other value as data that failed to load.
     */
    public static int testType=-1;
    public static int oldTestType=-1;
    /**
     * Starts as an empty TestClass, so callers that read it before a test is set get that object,
     * not null.
     */
    public static TestClass currentTest=new TestClass();
    public static boolean isResultShow=false;
    /**
     * FinishActivityFragment replaces this default with the result fragment id.
     */
    public static int TestFragment=R.integer.TEST_FRAGMENT;

    public static int getTestFragment() {
        return TestFragment;
    }

    public static void setTestFragment(int testFragment) {
        TestFragment = testFragment;
    }

    public static int getOldTestType() {
        return oldTestType;
    }

    public static void setOldTestType(int oldTestType) {
        GlobalSettings.oldTestType = oldTestType;
    }

    public static boolean isResultShow() {
        return isResultShow;
    }

    public static void setIsResultShow(boolean isResultShow) {
        GlobalSettings.isResultShow = isResultShow;
    }

    public static TestClass getCurrentTest() {
        return currentTest;
    }

    public static void setCurrentTest(TestClass currentTest) {
        GlobalSettings.currentTest = currentTest;
    }

    public static int getTestType() {
        return testType;
    }

    public static void setTestType(int testType) {
        GlobalSettings.testType = testType;
    }

    public static int getSelectedFragment() {
        return SelectedFragment;
    }

    public static void setSelectedFragment(int selectedFragment) {
        SelectedFragment = selectedFragment;
    }
}
