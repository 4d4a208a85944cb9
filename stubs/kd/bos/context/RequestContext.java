// Stand-in for the host platform: the context of the current request (its user).
package kd.bos.context;

public class RequestContext {

	private static final RequestContext CURRENT = new RequestContext();

	private volatile long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
