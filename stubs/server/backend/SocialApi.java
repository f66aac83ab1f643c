/*
 * Part of the backend stand-in (see Backend): the endpoints of other players: profiles, follow, blacklist, gifts, courting, break-up, who said yes, suitors.
 */
package backend;

class SocialApi {

	static void register(final Backend b) {
	}
}
