// Stand-in for the host platform: the kinds of metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
	Form, Entity
}
