/*
 * List state for a search with no results, printed as SearchEmpty with its term.
 */
package app.cart.state

data class SearchEmptyState(val term: String) : ListState {
    override fun toString(): String = "SearchEmpty(term=$term)"
}
