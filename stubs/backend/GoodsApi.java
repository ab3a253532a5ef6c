/* Part of the backend stand-in: the parts shop: categories, goods, reviews. */
package backend;

final class GoodsApi {

	static void register(Backend b) {
	}
}
