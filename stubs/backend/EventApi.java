/* Part of the backend stand-in: events, shares, applications, commission, invitations. */
package backend;

final class EventApi {

	static void register(Backend b) {
	}
}
