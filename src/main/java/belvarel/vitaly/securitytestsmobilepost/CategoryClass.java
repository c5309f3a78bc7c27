/*
 * Statistics of one kind of test: finished runs, passed (trueCount) and failed (falseCount) ones,
 * and one ThemeClass per ThemeEnum value with the right and wrong answers given in that theme.
 */
package belvarel.vitaly.securitytestsmobilepost;

import java.util.ArrayList;
import java.util.List;

public class CategoryClass {

    private int trueCount;
    private int falseCount;
    private int finishCount;
    private List<ThemeClass> themeClasses;

    public CategoryClass() {
        themeClasses = new ArrayList<>();
        for (ThemeEnum theme : ThemeEnum.values()) {
            themeClasses.add(new ThemeClass(theme));
        }
    }

    public int getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(int trueCount) {
        this.trueCount = trueCount;
    }

    public int getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public List<ThemeClass> getThemeClasses() {
        return themeClasses;
    }
}
