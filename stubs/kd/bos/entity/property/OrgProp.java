// Stand-in for the host platform: a field that refers to an organisation.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
}
