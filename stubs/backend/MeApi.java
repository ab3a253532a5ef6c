/* Part of the backend stand-in: addresses, car, orders, order comments, coupons. */
package backend;

final class MeApi {

	static void register(Backend b) {
	}
}
