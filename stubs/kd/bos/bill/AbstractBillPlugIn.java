// Stand-in for the kd.bos platform: the base of a bill form's plug-ins.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin implements IBillPlugin {
}
