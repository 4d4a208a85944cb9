// Stand-in for the host platform: hands out the host's services by interface. By default the product
// settings hide no form.
package kd.bos.service;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.product.ProductSettingService;

public class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	static {
		register(ProductSettingService.class, (ProductSettingService) ArrayList::new);
	}

	private ServiceFactory() {
	}

	public static <T> void register(Class<T> type, T service) {
		SERVICES.put(type, service);
	}

	public static Object getService(Class<?> type) {
		return SERVICES.get(type);
	}
}
