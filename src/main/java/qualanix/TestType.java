/*
 * REGRESSION makes builders emit a jtreg command, FUNCTIONAL a ute run.
 */
package qualanix;

public enum TestType {

    FUNCTIONAL,
    REGRESSION
}
