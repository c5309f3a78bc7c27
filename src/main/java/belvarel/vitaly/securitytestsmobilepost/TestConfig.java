/*
 * Describes a test: a count, an error figure and an integer-to-integer scheme. The fields are
 * public, so they can be changed without the setters. The default constructor gives count 0,
 * errors -1 and an empty Hashtable, which rejects null keys and values. The full constructor
 * stores its arguments as given.
 */
package belvarel.vitaly.securitytestsmobilepost;

import java.util.Hashtable;
import java.util.Map;

public class TestConfig {
    
    public Integer count;
    public Integer errors;
    public Map<Integer, Integer> scheme;

    public Integer getErrors() {
        return errors;
    }

    public void setErrors(Integer iErrors) {
        this.errors = iErrors;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer iCount) {
        this.count = iCount;
    }

    public Map<Integer, Integer> getScheme() {
        return scheme;
    }

    public void setScheme(Map<Integer, Integer> iScheme) {
        this.scheme = iScheme;
    }

    public TestConfig() {
        this.setCount(0);
        this.setScheme(new Hashtable<Integer, Integer>());
        this.setErrors(-1);
    }

    public TestConfig(Integer iCount, Integer iErrors, Map<Integer, Integer> iScheme) {
        this.setCount(iCount);
        this.setScheme(iScheme);
        this.setErrors(iErrors);
    }
}
