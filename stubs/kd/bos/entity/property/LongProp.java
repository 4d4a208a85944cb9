// Stand-in for the host platform: a primary key held as a long.
package kd.bos.entity.property;

public class LongProp extends PKFieldProp {
}
