/*
 * Robolectric tests that drive whole test runs from MainActivity's choice screen into
 * TestActivity. They cover the periodic check, started by ppButton, and the own test, started by
 * myButton. Answers are given through the first and second buttons, and the tests then read the
 * result screen, the stored statistics and the SAVE_TEST preference. Run state lives in
 * GlobalSettings, that is, the current test and the test type. current() reads that state, so
 * every helper acts on the question currently shown.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TestRunTest extends AppTestCase {

    /**
     * The current number is 1-based, hence the subtraction of 1 to index the list.
     */
    private static QuestionClass current() {
        TestClass test = GlobalSettings.getCurrentTest();
        return test.getQuestion().get(test.getCurrentNum() - 1);
    }

    /**
     * Buttons 1 and 2 stand for answers 1 and 2. The equality picks firstBtn exactly when the wish
     * to answer right matches the true result being 1. For example, right=false with true result 2
     * gives false == false, so firstBtn is pressed, which is the wrong one.
     */
    private static void answer(TestActivity activity, boolean right) {
        click(activity, right == (current().getTrueResult() == 1) ? R.id.firstBtn : R.id.secondBtn);
    }

    /** Answers every question, the ones whose number is listed wrongly, and presses next each time. */
    private static TestActivity runPeriodicCheck(int... wrong) {
        // The periodic check has eight questions. The loop counter equals the question number
        // because the run goes through them in order.
        MainActivity main = choiceScreen();
        click(main, R.id.ppButton);
        TestActivity activity = startedTest(main);
        for (int num = 1; num <= 8; num++) {
            // The counter is copied into an effectively final local so that the lambda can use it.
            final int n = num;
            answer(activity, java.util.Arrays.stream(wrong).noneMatch(w -> w == n));
            // Next is pressed after every answer, including the eighth, and that press leads to
            // the result screen the callers read.
            click(activity, R.id.nextBtn);
        }
        return activity;
    }

    /** An own test of the first theme alone: its three questions. */
    private static TestActivity startOwnTest() {
        // FZ_GUN_THM is left untouched, so the first theme stays chosen while its key is unset or
        // non-zero.
        for (String key : new String[]{GlobalSettings.UK_THM, GlobalSettings.KOAP_THM, GlobalSettings.TTH_THM,
                GlobalSettings.MEDICINE_THM, GlobalSettings.FZ_POST_THM, GlobalSettings.POST_THM}) {
            ServiceClass.setSharedPrefInt(key, 0, context());
        }
        MainActivity main = choiceScreen();
        click(main, R.id.myButton);
        return startedTest(main);
    }

    /**
     * Assumes the view's background is a ColorDrawable.
     */
    private static int background(TestActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void periodicCheckEndsInResultAndCountsTheRun() {
        // One wrong answer out of eight still gives a pass.
        TestActivity activity = runPeriodicCheck(3);
        assertEquals("ЗАЧЁТ*", text(activity, R.id.finishResultText));
        assertEquals(activity.getString(R.string.small_result_text), text(activity, R.id.smallFinishText));
        // The stored statistics record one finished run and one pass. Across the themes they hold
        // 7 right answers and 1 error.
        CategoryClass pp = ServiceClass.getJsonStatisticClass(context()).getPpClass();
        assertEquals(1, pp.getFinishCount());
        assertEquals(1, pp.getTrueCount());
        assertEquals(7, pp.getThemeClasses().stream().mapToInt(ThemeClass::getTrues).sum());
        assertEquals(1, pp.getThemeClasses().stream().mapToInt(ThemeClass::getErrors).sum());
    }

    @Test
    public void resultScreenRecreatedCountsTheRunOnce() {
        TestActivity activity = runPeriodicCheck(3);
        // Recreating the result screen must not add the run again: the finish count stays 1 and
        // the theme totals still sum to 8 answers.
        activity.recreate();
        idle();
        CategoryClass pp = ServiceClass.getJsonStatisticClass(context()).getPpClass();
        assertEquals(1, pp.getFinishCount());
        assertEquals(1, pp.getTrueCount());
        assertEquals(8, pp.getThemeClasses().stream().mapToInt(t -> t.getTrues() + t.getErrors()).sum());
    }

    @Test
    public void periodicCheckFailsWithTwoErrors() {
        // Two wrong answers give a fail, and 2 of 8 gives a percentage starting with 25. The
        // failed run is recorded in falseCount.
        TestActivity activity = runPeriodicCheck(1, 8);
        assertEquals("НЕ ЗАЧЁТ*", text(activity, R.id.finishResultText));
        assertTrue(text(activity, R.id.errorsFinishText).startsWith("Ошибок: 2 (25"));
        assertEquals(1, ServiceClass.getJsonStatisticClass(context()).getPpClass().getFalseCount());
    }

    @Test
    public void ownTestWithResultShowRevealsBeforeMovingOn() {
        // With RESULT_SHOW at 1, the first press of next reveals the verdict, and only the second
        // press moves on.
        ServiceClass.setSharedPrefInt(GlobalSettings.RESULT_SHOW, 1, context());
        TestActivity activity = startOwnTest();
        assertEquals("Вопрос 1 из 3", text(activity, R.id.zagText));
        answer(activity, true);
        // After an answer, the next button's label switches to is_true_text before the reveal.
        assertEquals(activity.getString(R.string.is_true_text), text(activity, R.id.nextBtn));
        click(activity, R.id.nextBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isTrueLayout).getVisibility());
        assertEquals(activity.getString(R.string.true_text), text(activity, R.id.isTrueText));
        assertEquals("Вопрос 1 из 3", text(activity, R.id.zagText));
        click(activity, R.id.nextBtn);
        assertEquals("Вопрос 2 из 3", text(activity, R.id.zagText));
        assertEquals(View.GONE, activity.findViewById(R.id.isTrueLayout).getVisibility());

        // After a wrong answer, the reveal shows false_text and paints the right answer's button
        // green.
        answer(activity, false);
        click(activity, R.id.nextBtn);
        assertEquals(activity.getString(R.string.false_text), text(activity, R.id.isTrueText));
        int rightButton = current().getTrueResult() == 1 ? R.id.firstBtn : R.id.secondBtn;
        assertEquals(activity.getColor(R.color.green_color), background(activity, rightButton));
        // Once the verdict is revealed, pressing an answer button must leave the stored user
        // result unchanged.
        int userResult = current().getUserResult();
        answer(activity, false);
        assertEquals(userResult, current().getUserResult());
        click(activity, R.id.nextBtn);

        // The third answer needs two presses of next: one to reveal and one to reach the result.
        answer(activity, true);
        click(activity, R.id.nextBtn);
        click(activity, R.id.nextBtn);
        // Two right answers out of three give a percentage starting with 66. That run counts as
        // failed, and theme 0 records two right answers.
        assertTrue(text(activity, R.id.finishResultText).startsWith("Верных ответов: 2 (66"));
        CategoryClass my = ServiceClass.getJsonStatisticClass(context()).getMyClass();
        assertEquals(1, my.getFalseCount());
        assertEquals(2, my.getThemeClasses().get(0).getTrues());
    }

    @Test
    public void leavingOwnTestSavesItAndTheChoiceTakesItUp() {
        TestActivity activity = startOwnTest();
        answer(activity, true);
        click(activity, R.id.nextBtn);
        // Confirming the back dialog finishes the activity and leaves a non-empty SAVE_TEST string
        // for the own test.
        activity.onBackPressed();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(ServiceClass.getSharedPrefString(GlobalSettings.SAVE_TEST, context()).isEmpty());

        // Replacing the current test with an empty one makes sure the resumed run can only come
        // from the saved string.
        GlobalSettings.setCurrentTest(new TestClass());
        MainActivity main = choiceScreen();
        click(main, R.id.myButton);
        // Confirming the resume dialog restores test type 2 at question 2 with the first answer
        // kept, and SAVE_TEST is cleared to "".
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        TestActivity resumed = startedTest(main);
        assertEquals(2, GlobalSettings.getTestType());
        assertEquals("Вопрос 2 из 3", text(resumed, R.id.zagText));
        assertTrue(GlobalSettings.getCurrentTest().getQuestion().get(0).getUserResult() != 0);
        assertEquals("", ServiceClass.getSharedPrefString(GlobalSettings.SAVE_TEST, context()));
    }

    @Test
    public void leavingPeriodicCheckAsksFirst() {
        MainActivity main = choiceScreen();
        click(main, R.id.ppButton);
        TestActivity activity = startedTest(main);
        activity.onBackPressed();
        // The negative button keeps the activity open and the positive one finishes it. Unlike the
        // own test, the periodic check leaves SAVE_TEST empty.
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("", ServiceClass.getSharedPrefString(GlobalSettings.SAVE_TEST, context()));
    }

    @Test
    public void reviewShowsOnlyTheWrongQuestions() {
        // After errors on questions 2 and 5, the result button offers the error review.
        TestActivity activity = runPeriodicCheck(2, 5);
        assertEquals("Просмотр ошибок", text(activity, R.id.viewErrorButton));
        click(activity, R.id.viewErrorButton);
        // The review sets test type 0 and holds only the two wrong questions, while the header
        // keeps their original numbers out of 8.
        assertEquals(0, GlobalSettings.getTestType());
        assertEquals(2, GlobalSettings.getCurrentTest().getQuestion().size());
        assertEquals("Вопрос 2 из 8", text(activity, R.id.zagText));
        // Prev is hidden on the first reviewed question and next on the last, and prev leads back.
        assertEquals(View.GONE, activity.findViewById(R.id.prevBtn).getVisibility());
        assertEquals(activity.getString(R.string.false_text), text(activity, R.id.isTrueText));
        click(activity, R.id.nextBtn);
        assertEquals("Вопрос 5 из 8", text(activity, R.id.zagText));
        assertEquals(View.GONE, activity.findViewById(R.id.nextBtn).getVisibility());
        click(activity, R.id.prevBtn);
        assertEquals("Вопрос 2 из 8", text(activity, R.id.zagText));
    }

    @Test
    public void reviewShowsAllQuestionsWhenErrorShowIsOff() {
        // With ERROR_SHOW at 0, the review holds all eight questions and starts at question 1,
        // which was answered right.
        ServiceClass.setSharedPrefInt(GlobalSettings.ERROR_SHOW, 0, context());
        TestActivity activity = runPeriodicCheck(4);
        click(activity, R.id.viewErrorButton);
        assertEquals(8, GlobalSettings.getCurrentTest().getQuestion().size());
        assertEquals("Вопрос 1 из 8", text(activity, R.id.zagText));
        assertEquals(activity.getString(R.string.true_text), text(activity, R.id.isTrueText));
    }

    @Test
    public void resultWithoutErrorsStartsANewTestOfTheSameType() {
        // A run with no errors offers "Начать заново". Pressing it starts a new test object of
        // type 1 at question 1.
        TestActivity activity = runPeriodicCheck();
        TestClass finished = GlobalSettings.getCurrentTest();
        assertEquals("Начать заново", text(activity, R.id.viewErrorButton));
        click(activity, R.id.viewErrorButton);
        assertEquals(1, GlobalSettings.getTestType());
        assertNotSame(finished, GlobalSettings.getCurrentTest());
        assertEquals("Вопрос 1 из 8", text(activity, R.id.zagText));
    }

    @Test
    public void menuChangesTheFontAndStartsAgain() {
        MainActivity main = choiceScreen();
        click(main, R.id.ppButton);
        TestActivity activity = startedTest(main);
        shadowOf(activity).clickMenuItem(R.id.font);
        idle();
        // Choosing item 2 of the font dialog stores TextAppearance_Large under TEST_FONT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals(android.R.style.TextAppearance_Large, ServiceClass.getSharedPrefInt(GlobalSettings.TEST_FONT, context()));

        answer(activity, true);
        click(activity, R.id.nextBtn);
        TestClass before = GlobalSettings.getCurrentTest();
        // After one answer, confirming the again item replaces the test object and goes back to
        // question 1 with test type 1.
        shadowOf(activity).clickMenuItem(R.id.again);
        idle();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(before, GlobalSettings.getCurrentTest());
        assertEquals(1, GlobalSettings.getTestType());
        assertEquals("Вопрос 1 из 8", text(activity, R.id.zagText));
    }
}
