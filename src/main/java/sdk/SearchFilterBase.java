package sdk;

/**
 * Base class for the event and movie search filters.
 * @see EventSearchFilter
 * @see MovieSearchFilter
 */
abstract class SearchFilterBase extends TimedSearchFilter {
}
