/*
 * Tests of ServiceClass's static helpers against the same question data and the shared
 * preferences. The tests cover picking questions by theme and building the periodic check with
 * fixed per-theme counts. They also cover building the own test from the per-theme preference
 * flags, and saving and loading the statistics. Tests that build the own test first write the
 * theme flags they rely on.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceClassTest extends AppTestCase {

    /**
     * The seven theme keys in theme-number order: UK_THM is theme 2 and POST_THM is theme 7, which
     * is what myTestTakesChosenAndUnsetThemesOnly checks.
     */
    private static final String[] THEME_KEYS = {GlobalSettings.FZ_GUN_THM, GlobalSettings.UK_THM,
            GlobalSettings.KOAP_THM, GlobalSettings.TTH_THM, GlobalSettings.MEDICINE_THM,
            GlobalSettings.FZ_POST_THM, GlobalSettings.POST_THM};

    @Test
    public void questionsByThemeGivesAllOrOneThemeNumberedWithAnswers() {
        // Theme 0 selects all 21 questions.
        ArrayList<QuestionClass> all = ServiceClass.getQuestionsByTheme(0, context());
        assertEquals(21, all.size());
        // Theme 3 yields three questions, renumbered 1 to 3 within the result. Each has two
        // answers and a true result of 1 or 2, and its text also occurs in the full list.
        ArrayList<QuestionClass> koap = ServiceClass.getQuestionsByTheme(3, context());
        assertEquals(3, koap.size());
        for (int i = 0; i < koap.size(); i++) {
            QuestionClass question = koap.get(i);
            assertEquals(i + 1, question.getNum());
            assertEquals(2, question.getAnswers().size());
            assertTrue(question.getTrueResult() == 1 || question.getTrueResult() == 2);
            assertTrue(all.stream().anyMatch(q -> q.getText().equals(question.getText())));
        }
        assertTrue(koap.get(0).getText().contains("административных"));
    }

    @Test
    public void ppTestFollowsTheLogicsQuotas() {
        // The periodic check comes with a count of 8 and an error setting of 1. Its current number
        // starts at 1.
        TestClass test = ServiceClass.getPPTest(context());
        List<QuestionClass> questions = test.getQuestion();
        assertEquals(8, (int) test.getConfig().getCount());
        assertEquals(1, (int) test.getConfig().getErrors());
        assertEquals(8, questions.size());
        assertEquals(1, (int) test.getCurrentNum());
        Map<Integer, Integer> perTheme = new HashMap<>();
        // Each question's number and position both equal its 1-based index, and it starts
        // unanswered with a user result of 0.
        for (int i = 0; i < questions.size(); i++) {
            QuestionClass question = questions.get(i);
            assertEquals(i + 1, question.getNum());
            assertEquals(i + 1, question.getPosition());
            assertEquals(0, question.getUserResult());
            assertFalse(question.getThemeName().isEmpty());
            // Counts questions per theme by merging 1 into a running sum.
            perTheme.merge(question.getTheme(), 1, Integer::sum);
        }
        // Theme 1 contributes two questions and themes 2 to 7 one each, so 2 + 6 = 8 matches the
        // configured count.
        assertEquals(2, (int) perTheme.get(1));
        for (int theme = 2; theme <= 7; theme++) {
            assertEquals(1, (int) perTheme.get(theme));
        }
        assertEquals("федеральный закон «Об оружии»", questions.stream()
                .filter(q -> q.getTheme() == 1).findFirst().get().getThemeName());
    }

    @Test
    public void myTestTakesChosenAndUnsetThemesOnly() {
        // Every flag is set to 0, then UK_THM to 1, and the POST_THM key is removed from the
        // "SharedPref" file entirely.
        for (String key : THEME_KEYS) {
            ServiceClass.setSharedPrefInt(key, 0, context());
        }
        ServiceClass.setSharedPrefInt(GlobalSettings.UK_THM, 1, context());
        context().getSharedPreferences("SharedPref", 0).edit().remove(GlobalSettings.POST_THM).commit();
        TestClass test = ServiceClass.getMyTest(context());
        // Only themes 2 and 7 contribute, six questions in all, so a theme whose key is absent
        // counts as chosen, just as a flag of 1 does.
        assertEquals(6, test.getQuestion().size());
        assertEquals(6, (int) test.getConfig().getCount());
        for (QuestionClass question : test.getQuestion()) {
            assertTrue(question.getTheme() == 2 || question.getTheme() == 7);
        }
        // The theme text lists the chosen theme names separated by ", " and starts with a space.
        assertEquals(" уголовный кодекс РФ, постановление правительства РФ №38–2005 г.", test.getThemeText());
        // After the build, the removed key reads back as 1.
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.POST_THM, context()));
    }

    @Test
    public void myTestWithNoThemeIsEmpty() {
        // With every flag at 0, the own test is an empty question list.
        for (String key : THEME_KEYS) {
            ServiceClass.setSharedPrefInt(key, 0, context());
        }
        assertTrue(ServiceClass.getMyTest(context()).getQuestion().isEmpty());
    }

    @Test
    public void statisticsSurviveSaveAndLoad() {
        // Before anything is saved, the loaded statistics have a finish count of 0, and afterwards
        // SAVE_SETTINGS holds a non-empty string.
        StatisticClass fresh = ServiceClass.getJsonStatisticClass(context());
        assertEquals(0, fresh.getPpClass().getFinishCount());
        assertFalse(ServiceClass.getSharedPrefString(GlobalSettings.SAVE_SETTINGS, context()).isEmpty());
        fresh.getPpClass().setFinishCount(3);
        fresh.getMyClass().setFalseCount(2);
        // Index 6 of the own-test theme list is the post theme, as the checks after the reload
        // confirm.
        fresh.getMyClass().getThemeClasses().get(6).setErrors(4);
        // A save followed by a load must keep the changed counters and all seven theme entries.
        ServiceClass.setJsonStatisticClass(fresh, context());
        StatisticClass loaded = ServiceClass.getJsonStatisticClass(context());
        assertEquals(3, loaded.getPpClass().getFinishCount());
        assertEquals(2, loaded.getMyClass().getFalseCount());
        assertEquals(7, loaded.getMyClass().getThemeClasses().size());
        assertEquals(ThemeEnum.post, loaded.getMyClass().getThemeClasses().get(6).getThemeEnum());
        assertEquals(4, loaded.getMyClass().getThemeClasses().get(6).getErrors());
    }
}
