/*
 * Pairs one ThemeEnum value with two counters, trues and errors. Both start at zero because the
 * constructor sets only the theme.
 */
package belvarel.vitaly.securitytestsmobilepost;

public class ThemeClass {

    private ThemeEnum themeEnum;
    private int trues;
    private int errors;

    public ThemeClass(ThemeEnum theme){
        setThemeEnum(theme);
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public ThemeEnum getThemeEnum() {
        return themeEnum;
    }

    public void setThemeEnum(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    public int getTrues() {
        return trues;
    }

    public void setTrues(int trues) {
        this.trues = trues;
    }
}
