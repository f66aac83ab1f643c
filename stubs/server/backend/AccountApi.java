/*
 * Part of the backend stand-in (see Backend): the endpoints of start and account: activation, version check, log in, register, passwords, profile, push, ads.
 */
package backend;

class AccountApi {

	static void register(final Backend b) {
	}
}
