/*
 * Robolectric tests of the question browser that MainActivity shows once it switches to its
 * question fragment. The tests check the expandable list, its adapter, the theme spinner, the
 * search box, the toggle button and the options menu against a question set of 21 questions. Each
 * test builds its own activity through browser(). It then reads the list's adapter through
 * adapter(), after every change that can alter what the list shows.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuestionsBrowserTest extends AppTestCase {

    /**
     * Builds the activity through its lifecycle and switches it to the question fragment. It then
     * calls the inherited idle(), as the tests do after each action that changes the screen, so
     * callers read the list only after that step.
     */
    private static MainActivity browser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectFragment(R.integer.QUESTION_FRAGMENT);
        idle();
        return activity;
    }

    /**
     * Reads whatever adapter the list holds at the moment of the call, so a test sees the list as
     * it is after a spinner or search change rather than an adapter it captured earlier.
     */
    private static QuestionsListAdapter adapter(MainActivity activity) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        return (QuestionsListAdapter) list.getExpandableListAdapter();
    }

    @Test
    public void listShowsAllThemesThenTheChosenTheme() {
        MainActivity activity = browser();
        // With no theme chosen, the count label and the group count both equal the whole set of 21
        // questions.
        assertEquals("Выбрано вопросов: 21", text(activity, R.id.countText));
        assertEquals(21, adapter(activity).getGroupCount());
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(5);
        // Spinner position 5 narrows the list to a theme of three questions, and the label follows
        // that count.
        idle();
        assertEquals("Выбрано вопросов: 3", text(activity, R.id.countText));
        QuestionClass first = (QuestionClass) adapter(activity).getGroup(0);
        assertTrue(first.getText().contains("кровотечении"));
        // Once loading is done, the list is shown and the progress layout is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandableListView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void adapterShowsQuestionAndMarksTheRightAnswer() {
        MainActivity activity = browser();
        QuestionsListAdapter adapter = adapter(activity);
        QuestionClass question = (QuestionClass) adapter.getGroup(1);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        // The group view is built with a null convertView, and its text is the 1-based position
        // plus ". " plus the question, so group 1 reads "2. …".
        TextView group = (TextView) adapter.getGroupView(1, true, null, list);
        assertEquals("2. " + question.getText(), group.getText().toString());
        assertEquals(2, adapter.getChildrenCount(1));
        // Each question here has exactly two answers, shown as child views 0 and 1.
        for (int child = 0; child < 2; child++) {
            TextView answer = (TextView) adapter.getChildView(1, child, false, null, list);
            // The answers map is keyed from 1, so child 0 shows answer 1 and child 1 shows answer
            // 2.
            assertEquals(question.getAnswers().get(child + 1), answer.getText().toString());
            // Only the child whose 1-based number equals getTrueResult has a green ColorDrawable
            // background. For example, with true result 2, child 0 is not green and child 1 is.
            assertEquals(question.getTrueResult() == child + 1, answer.getBackground() != null
                    && ((ColorDrawable) answer.getBackground()).getColor()
                    == activity.getColor(R.color.green_color));
        }
    }

    @Test
    public void searchFiltersIgnoringCaseAndClearBringsAllBack() {
        MainActivity activity = browser();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText("ОРУЖИ");
        // The query is typed in upper case while the check below lowercases the question text, so
        // the pass shows that the filter ignores case.
        idle();
        int found = adapter(activity).getGroupCount();
        // The count must lie strictly between 0 and 21, so the filter both keeps some questions
        // and drops some.
        assertTrue(found > 0 && found < 21);
        for (int i = 0; i < found; i++) {
            assertTrue(((QuestionClass) adapter(activity).getGroup(i)).getText().toLowerCase().contains("оружи"));
        }
        assertEquals("Выбрано вопросов: " + found, text(activity, R.id.countText));
        // Pressing clear brings the label back to the full count of 21.
        click(activity, R.id.clearButton);
        assertEquals("Выбрано вопросов: 21", text(activity, R.id.countText));
    }

    @Test
    public void upDownButtonHidesAndShowsTheThemes() {
        MainActivity activity = browser();
        // Each press toggles the spinner, so a second press restores it.
        click(activity, R.id.upDownButton);
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
        click(activity, R.id.upDownButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void menuExpandsCollapsesAndChangesTheFont() {
        MainActivity activity = browser();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        // Expanding and collapsing are checked on the first and the last of the 21 groups.
        shadowOf(activity).clickMenuItem(R.id.collapse_list);
        assertTrue(!list.isGroupExpanded(0) && !list.isGroupExpanded(20));
        shadowOf(activity).clickMenuItem(R.id.expand_list);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(20));
        shadowOf(activity).clickMenuItem(R.id.font);
        idle();
        // Choosing item 0 of the font dialog stores TextAppearance_Small under QUESTION_FONT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(android.R.style.TextAppearance_Small, ServiceClass.getSharedPrefInt(GlobalSettings.QUESTION_FONT, context()));
        TextView group = (TextView) adapter(activity).getGroupView(0, true, null, list);
        // A TextView given the same appearance supplies the expected size. Comparing it within
        // 0.01 shows that the adapter applies the stored font to the group views it builds.
        TextView small = new TextView(activity);
        small.setTextAppearance(android.R.style.TextAppearance_Small);
        assertEquals(small.getTextSize(), group.getTextSize(), 0.01);
    }
}
