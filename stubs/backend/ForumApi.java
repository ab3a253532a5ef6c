/* Part of the backend stand-in: the forum: posts, likes, replies, covers. */
package backend;

final class ForumApi {

	static void register(Backend b) {
	}
}
