/*
 * One question of the bank or of a test run: its text, its answers keyed 1, 2, ..., the number of
 * the right answer and the user's one (0 while unanswered), its theme, its number in the list,
 * its position in a review and whether its result has been revealed. The results, theme and
 * position are primitives, so the fragments compare them with ==.
 */
package belvarel.vitaly.securitytestsmobilepost;

import java.util.Map;

public class QuestionClass {

    private int id;
    private String text;
    private int trueResult;
    private int userResult;
    private Map<Integer, String> answers;
    private int theme;
    private String themeName;
    private int num;
    private boolean isResultShow;
    private int position;

    public QuestionClass() {
    }

    public QuestionClass(int id, String text, int trueResult, int userResult, Map<Integer, String> answers,
                         int theme, String themeName, int num, boolean isResultShow, int position) {
        this.id = id;
        this.text = text;
        this.trueResult = trueResult;
        this.userResult = userResult;
        this.answers = answers;
        this.theme = theme;
        this.themeName = themeName;
        this.num = num;
        this.isResultShow = isResultShow;
        this.position = position;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTrueResult() {
        return trueResult;
    }

    public void setTrueResult(int trueResult) {
        this.trueResult = trueResult;
    }

    public int getUserResult() {
        return userResult;
    }

    public void setUserResult(int userResult) {
        this.userResult = userResult;
    }

    public Map<Integer, String> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<Integer, String> answers) {
        this.answers = answers;
    }

    public int getTheme() {
        return theme;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isResultShow() {
        return isResultShow;
    }

    public void setIsResultShow(boolean isResultShow) {
        this.isResultShow = isResultShow;
    }
}
