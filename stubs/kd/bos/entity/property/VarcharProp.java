// Stand-in for the host platform: a primary key held as a string.
package kd.bos.entity.property;

public class VarcharProp extends PKFieldProp {
}
