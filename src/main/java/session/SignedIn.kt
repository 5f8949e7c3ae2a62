/*
 * Auth state carrying the session that SessionManager loaded, saved or refreshed.
 */
package session

data class SignedIn(val session: Session) : AuthState
