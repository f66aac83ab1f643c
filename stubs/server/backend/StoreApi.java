/*
 * Part of the backend stand-in (see Backend): the endpoints of store: draw, buy, sell, recharge, goods, backpack, upgrade, suits.
 */
package backend;

class StoreApi {

	static void register(final Backend b) {
	}
}
