// Stand-in for the host platform: a new-version entry field.
package kd.bos.entity.property;

public class NameVersionEntryProp extends FieldProp {
}
