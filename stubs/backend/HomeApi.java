/* Part of the backend stand-in: the home tab and the city list (30003, 30008). */
package backend;

final class HomeApi {

	static void register(Backend b) {
	}
}
