/*
 * Part of the backend stand-in (see Backend): the endpoints of the inbox screens: seek, fate match, past lovers, fans and follows, labels, bonus cards, news, footprints, rank alerts, gift tasks, pray.
 */
package backend;

class InboxApi {

	static void register(final Backend b) {
	}
}
