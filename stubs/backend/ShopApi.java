/* Part of the backend stand-in: car-wash shops, services and orders made for them, payments. */
package backend;

final class ShopApi {

	static void register(Backend b) {
	}
}
