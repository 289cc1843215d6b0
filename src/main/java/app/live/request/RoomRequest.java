/*
 * Carries a room action type and its arguments. The type-only constructor leaves args null, while
 * the varargs form stores an array, empty when no arguments are given.
 */
package app.live.request;

public class RoomRequest {
	public enum RequestType {
		PULL_UP_POSTER, PULL_UP_GIFT, PULL_UP_GIFT_KNAPSACK, PULL_UP_GIFT_BY_TAB_ID, PULL_UP_GIFT_BY_TAB_GIFT_ID, PULL_UP_GAME, REFRESH_ROOM, EXIT_ROOM, PULL_UP_CUSTOMER_SERVICE, PULL_UP_GIFT_TARGET_USER
	}

	public RequestType type;
	public Object[] args;

	public RoomRequest(RequestType type, Object... args) {
		this.type = type;
		this.args = args;
	}

	public RoomRequest(RequestType type) {
		this.type = type;
	}
}
