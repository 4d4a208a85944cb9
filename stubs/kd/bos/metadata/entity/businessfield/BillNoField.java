// Stand-in for the host platform: the bill number field of a form.
package kd.bos.metadata.entity.businessfield;

import kd.bos.entity.property.TextProp;

public class BillNoField extends TextProp {
}
