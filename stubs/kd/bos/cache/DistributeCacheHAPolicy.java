// Stand-in for the host platform: the availability settings of a cache region; this host has one node, so the defaults serve.
package kd.bos.cache;

public class DistributeCacheHAPolicy {
}
