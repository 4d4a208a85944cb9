// Stand-in for the host platform: a primary key field.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {
}
