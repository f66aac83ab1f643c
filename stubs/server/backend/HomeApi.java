/*
 * Part of the backend stand-in (see Backend): the endpoints of home tabs: inbox lists, fate, lobby hall and ranks, power PK, personal page, outfit.
 */
package backend;

class HomeApi {

	static void register(final Backend b) {
	}
}
