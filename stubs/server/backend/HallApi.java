/*
 * Part of the backend stand-in (see Backend): the endpoints of hall posts and play: asks, tell-world, edicts, hero posts, figures, comments, guess, topics, album.
 */
package backend;

class HallApi {

	static void register(final Backend b) {
	}
}
