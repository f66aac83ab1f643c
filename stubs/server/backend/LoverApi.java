/*
 * Part of the backend stand-in (see Backend): the endpoints of lover space: chat, couple tasks, tools, lover tasks, hall task detail.
 */
package backend;

class LoverApi {

	static void register(final Backend b) {
	}
}
