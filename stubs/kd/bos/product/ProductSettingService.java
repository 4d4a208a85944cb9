// Stand-in for the host platform: the product's settings.
package kd.bos.product;

import java.util.List;

public interface ProductSettingService {

	/** A new list of the form numbers the product hides. */
	List<String> getFormBlackList();
}
