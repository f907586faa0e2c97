/*
 * Supplies theater-id as the id key used by TimedSearchFilter's id methods.
 */
package sdk;

public class TheaterSearchFilter extends TimedSearchFilter {
    @Override
    protected String getIdKey() {
        return "theater-id";
    }
}
