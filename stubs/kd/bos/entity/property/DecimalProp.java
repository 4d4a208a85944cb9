// Stand-in for the host platform: a decimal field.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
}
