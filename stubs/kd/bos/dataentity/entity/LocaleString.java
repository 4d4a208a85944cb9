// Stand-in for the host platform: a text in several languages, keyed by language name.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public LocaleString() {
	}

	/** The text in the default language (zh_CN). */
	public LocaleString(String value) {
		put(Lang.zh_CN.name(), value);
	}

	public static LocaleString fromMap(Map<String, String> map) {
		LocaleString text = new LocaleString();
		text.putAll(map);
		return text;
	}

	/** The text in the default language. */
	@Override
	public String toString() {
		return get(Lang.zh_CN.name());
	}
}
