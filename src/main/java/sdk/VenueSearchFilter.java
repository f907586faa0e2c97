/*
 * Supplies venue-id as the id key used by TimedSearchFilter's id methods.
 */
package sdk;

public class VenueSearchFilter extends TimedSearchFilter {
    @Override
    protected String getIdKey() {
        return "venue-id";
    }
}
