/*
 * Part of the backend stand-in (see Backend): the endpoints of other players: profiles, follow, gifts, courting, break-up, seek, fate, fans, labels, inbox screens.
 */
package backend;

class SocialApi {

	static void register(final Backend b) {
	}
}
