/*
 * Pairs two CategoryClass instances under ppClass and myClass. Both are created in the
 * constructor, so the getters return non-null values unless a setter is given null.
 */
package belvarel.vitaly.securitytestsmobilepost;

public class StatisticClass {

    private CategoryClass ppClass;
    private CategoryClass myClass;

    public StatisticClass(){
        ppClass = new CategoryClass();
        myClass = new CategoryClass();
    }

    public CategoryClass getPpClass() {
        return ppClass;
    }

    public void setPpClass(CategoryClass ppClass) {
        this.ppClass = ppClass;
    }

    public CategoryClass getMyClass() {
        return myClass;
    }

    public void setMyClass(CategoryClass myClass) {
        this.myClass = myClass;
    }
}
