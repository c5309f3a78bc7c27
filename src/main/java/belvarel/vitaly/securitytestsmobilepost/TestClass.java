/*
 * Holds the state of one test run: its config, question list, current position, error count,
 * percentage, type and theme text. The no-argument constructor gives -1 for type, errors and
 * position, 0 for the percentage, and empty config, list and text. The second constructor keeps
 * each argument as given, including nulls. The list is stored by reference, so later changes to
 * the caller's list show up here.
 */
package belvarel.vitaly.securitytestsmobilepost;

import java.util.ArrayList;
import java.util.List;

public class TestClass {
    
    private TestConfig config;
    /**
     * Boxed, so it can hold null through the setter or the full constructor, and unboxing a null
     * throws NullPointerException.
     */
    private Integer errors;
    private Integer currentNum;
    private List<QuestionClass> question;
    private Integer testType;
    private double percent;
    private String themeText;
    
    public String getThemeText() {
        return themeText;
    }
    
    public void setThemeText(String themeText) {
        this.themeText = themeText;
    }
    
    public double getPercent() {
        return percent;
    }
    
    public void setPercent(double percent) {
        this.percent = percent;
    }

    public TestConfig getConfig() {
        return config;
    }
    
    public void setConfig(TestConfig iConfig) {
        this.config = iConfig;
    }
    
    public Integer getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(Integer iCurrentNum) {
        this.currentNum = iCurrentNum;
    }

    public Integer getErrors() {
        return errors;
    }

    public void setErrors(Integer iErrors) {
        this.errors = iErrors;
    }

    public List<QuestionClass> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionClass> iQuestion) {
        this.question = iQuestion;
    }

    public Integer getTestType() {
        return testType;
    }

    public void setTestType(Integer iTestType) {
        this.testType = iTestType;
    }

    public TestClass() {
        this.setTestType(-1);
        this.setErrors(-1);
        this.setCurrentNum(-1);
        // A new TestConfig starts with count 0, errors -1 and an empty scheme.
        this.setConfig(new TestConfig());
        this.setQuestion(new ArrayList<QuestionClass>());
        this.setPercent(0);
        this.setThemeText("");
    }

    public TestClass(Integer iTestType, Integer iErrors, List<QuestionClass> iQuestions,
                     TestConfig iConfig, Integer iCurrentNum, double iPercent, String iThemeText) {
        this.setTestType(iTestType);
        this.setErrors(iErrors);
        this.setCurrentNum(iCurrentNum);
        this.setConfig(iConfig);
        this.setQuestion(iQuestions);
        this.setPercent(iPercent);
        this.setThemeText(iThemeText);
    }
}
