/*
 * Part of the backend stand-in (see Backend): the endpoints of explore: seasons, secrets, areas, monsters, fights, ranking.
 */
package backend;

class ExploreApi {

	static void register(final Backend b) {
	}
}
