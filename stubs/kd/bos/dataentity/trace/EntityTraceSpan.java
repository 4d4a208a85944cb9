// Stand-in for the host platform: a trace span that logs how long it was open.
package kd.bos.dataentity.trace;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class EntityTraceSpan implements AutoCloseable {

	private static final Log LOG = LogFactory.getLog(EntityTraceSpan.class);

	private final String name;

	private final long start = System.nanoTime();

	EntityTraceSpan(String type, String name) {
		this.name = type + ":" + name;
	}

	@Override
	public void close() {
		LOG.debug("{} took {} us", name, (System.nanoTime() - start) / 1000);
	}
}
