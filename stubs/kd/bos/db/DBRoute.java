// Stand-in for the host platform: names the database a statement runs on.
package kd.bos.db;

public class DBRoute {

	public static final DBRoute meta = new DBRoute("meta");

	private final String routeKey;

	public DBRoute(String routeKey) {
		this.routeKey = routeKey;
	}

	public String getRouteKey() {
		return routeKey;
	}
}
