/* Part of the backend stand-in: accounts: check codes, register, log in, profile, update, feedback. */
package backend;

final class AccountApi {

	static void register(Backend b) {
	}
}
