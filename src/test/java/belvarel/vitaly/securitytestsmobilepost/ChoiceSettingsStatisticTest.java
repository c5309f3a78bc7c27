/*
 * Tests of the test choice, the settings screen and the statistics screen, driven through real
 * activities under Robolectric. The choice tests check what GlobalSettings holds after a button
 * press and which header the started TestActivity shows. The settings tests check which preference
 * keys hold 1 or 0 after the boxes are clicked. The statistics test stores counts through
 * ServiceClass, opens the screen from the menu and checks the text.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChoiceSettingsStatisticTest extends AppTestCase {

    @Test
    public void choiceStartsPeriodicCheckOnTheTestScreen() {
        // Starts from the result screen, so the test proves that startTest switches back to the
        // test screen.
        GlobalSettings.setTestFragment(R.integer.RESULT_FRAGMENT);
        MainActivity main = choiceScreen();
        click(main, R.id.ppButton);
        TestActivity activity = startedTest(main);
        assertEquals(1, GlobalSettings.getTestType());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TestActivityFragment);
        // The header counts the periodic check as eight questions.
        assertEquals("Вопрос 1 из 8", text(activity, R.id.zagText));
        assertEquals(activity.getString(R.string.pp_button), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void choiceOffersASavedOwnTestAndStartsANewOneOnNo() {
        // Only No is pressed below, so this minimal JSON is never parsed. It only has to be
        // non-empty so that the resume dialog appears.
        ServiceClass.setSharedPrefString(GlobalSettings.SAVE_TEST, "{\"currentNum\":2}", context());
        MainActivity main = choiceScreen();
        click(main, R.id.myButton);
        assertEquals(main.getString(R.string.continue_test_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        TestActivity activity = startedTest(main);
        assertEquals(2, GlobalSettings.getTestType());
        assertFalse(GlobalSettings.isResultShow());
        // RESULT_SHOW was never stored, so startMyTest writes 0, and results stay hidden.
        assertEquals(0, ServiceClass.getSharedPrefInt(GlobalSettings.RESULT_SHOW, context()));
        // With default settings the new own test has 21 questions.
        assertEquals("Вопрос 1 из 21", text(activity, R.id.zagText));
    }

    @Test
    public void settingsSaveTheBoxesUnderTheirKeys() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // All themes are checked when nothing has been stored yet.
        assertTrue(((CheckBox) activity.findViewById(R.id.allThemeCheckBox)).isChecked());
        click(activity, R.id.allThemeCheckBox);
        click(activity, R.id.sspCheckBox);
        click(activity, R.id.medCheckBox);
        click(activity, R.id.showResultCheckBox);
        click(activity, R.id.saveButton);
        assertTrue(activity.isFinishing());
        // After all-themes is cleared, only the two clicked theme boxes are stored as 1. The
        // checks below pin the label each box id carries, since sspCheckBox shows the medicine
        // theme and medCheckBox the post theme.
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.MEDICINE_THM, context()));
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.POST_THM, context()));
        assertEquals(0, ServiceClass.getSharedPrefInt(GlobalSettings.FZ_POST_THM, context()));
        assertEquals(0, ServiceClass.getSharedPrefInt(GlobalSettings.FZ_GUN_THM, context()));
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.RESULT_SHOW, context()));
        assertEquals(activity.getString(R.string.theme_med), ((CheckBox) activity.findViewById(R.id.sspCheckBox)).getText());
        assertEquals(activity.getString(R.string.theme_post), ((CheckBox) activity.findViewById(R.id.medCheckBox)).getText());
        // The parent comes from the manifest entry for SettingsActivity.
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void settingsRefuseToSaveWithoutATheme() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // All themes are cleared and no single theme is checked, so the save is refused with a
        // dialog and the activity stays open.
        click(activity, R.id.allThemeCheckBox);
        click(activity, R.id.errorCheckBox);
        click(activity, R.id.saveButton);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.FZ_GUN_THM, context()));
        assertEquals(1, ServiceClass.getSharedPrefInt(GlobalSettings.ERROR_SHOW, context()));
    }

    @Test
    public void statisticsScreenShowsTheStoredCounts() {
        StatisticClass statistic = new StatisticClass();
        statistic.getPpClass().setFinishCount(5);
        statistic.getPpClass().setTrueCount(3);
        statistic.getPpClass().setFalseCount(2);
        // Theme lists are built in ThemeEnum.values() order, so index 4 is ordinal 4. describe
        // reads themes[4 + 1], the medicine line checked below.
        statistic.getMyClass().getThemeClasses().get(4).setTrues(7);
        statistic.getMyClass().getThemeClasses().get(4).setErrors(1);
        ServiceClass.setJsonStatisticClass(statistic, context());

        MainActivity main = choiceScreen();
        // The statistics item is on the choice screen's menu and starts StatisticActivity by
        // Intent.
        shadowOf(main).clickMenuItem(R.id.statistic);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StatisticActivity.class.getName(), intent.getComponent().getClassName());
        StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class, intent).setup().get();
        String shown = text(activity, R.id.statisticText);
        assertTrue(shown.contains("Периодическая проверка\nзавершено: 5, зачёт: 3, не зачёт: 2"));
        // A category with nothing stored shows zeros, not an empty line.
        assertTrue(shown.contains("Свой тест\nзавершено: 0, зачёт: 0, не зачёт: 0"));
        assertTrue(shown.contains("медицинская подготовка: верно 7, ошибок 1"));
    }
}
