/*
 * Part of the backend stand-in (see Backend): the endpoints of settings: reward tasks, password, blacklist, gift-bag code, help, service chat, social, invitation.
 */
package backend;

class SettingsApi {

	static void register(final Backend b) {
	}
}
