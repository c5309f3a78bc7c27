/*
 * Expandable list of the question browser: a group per question (its number and text), its
 * children the question's answers, the right one marked green. filterData keeps the questions
 * whose text holds the query, ignoring case. Texts use the size stored under QUESTION_FONT.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class QuestionsListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The list as passed in, shared with the caller, not copied.
     */
    private ArrayList<QuestionClass> allQuestions;
    /**
     * The list actually shown; filterData refills it from allQuestions.
     */
    private ArrayList<QuestionClass> questions;

    public QuestionsListAdapter(Context context, ArrayList<QuestionClass> questions) {
        this.context = context;
        this.allQuestions = questions;
        // A separate copy, so that clear() in filterData does not also empty allQuestions.
        this.questions = new ArrayList<>(questions);
    }

    /**
     * An empty query keeps every question, since every text contains "". Case is lowered with the
     * default locale. The adapter does not call notifyDataSetChanged here, so the caller has to.
     */
    public void filterData(String query) {
        String lowQuery = query.toLowerCase();
        questions.clear();
        for (QuestionClass question : allQuestions) {
            if (question.getText().toLowerCase().contains(lowQuery)) {
                questions.add(question);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per answer. The keys must run 1..n, because getChild maps position p to key p
        // + 1.
        return questions.get(groupPosition).getAnswers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition 0 reads key 1, childPosition 2 reads key 3. A key missing from the map
        // gives null.
        return questions.get(groupPosition).getAnswers().get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false: filtering moves
        // questions to other positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        QuestionClass question = questions.get(groupPosition);
        TextView view = getTextView(convertView, parent, android.R.layout.simple_expandable_list_item_1);
        view.setText(question.getNum() + ". " + question.getText());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView, parent, android.R.layout.simple_list_item_1);
        view.setText((String) getChild(groupPosition, childPosition));
        // Answer keys start at 1, as the right answer's number does.
        view.setBackgroundResource(questions.get(groupPosition).getTrueResult() == childPosition + 1
                ? R.color.green_color : android.R.color.transparent);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are for reading only; tapping them does nothing.
        return false;
    }

    /**
     * The font is a platform TextAppearance style id; unset (-1) stores and applies Medium.
     */
    private TextView getTextView(View convertView, ViewGroup parent, int layout) {
        // The list hands back a recycled view of the same kind (group or child), so the cast to
        // TextView holds for both platform layouts.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        // Read on every view, so a font change made elsewhere shows once rows are redrawn.
        int fontId = ServiceClass.getSharedPrefInt(GlobalSettings.QUESTION_FONT, context);
        if (fontId == -1) {
            fontId = android.R.style.TextAppearance_Medium;
            ServiceClass.setSharedPrefInt(GlobalSettings.QUESTION_FONT, fontId, context);
        }
        view.setTextAppearance(context, fontId);
        // Set after the text appearance, because applying the appearance would replace the text
        // colour.
        view.setTextColor(context.getResources().getColor(R.color.main_text_color));
        return view;
    }
}
