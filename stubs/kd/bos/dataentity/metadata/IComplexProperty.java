// Stand-in for the host platform: a property holding a reference to another entity's object.
package kd.bos.dataentity.metadata;

public interface IComplexProperty extends IDataEntityProperty {
}
