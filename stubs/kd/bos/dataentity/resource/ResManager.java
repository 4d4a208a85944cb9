// Stand-in for the host platform: resource texts; this host has one language, so the given text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

	private ResManager() {
	}

	public static String loadKDString(String text, String resourceId, String project, Object... args) {
		return text;
	}
}
