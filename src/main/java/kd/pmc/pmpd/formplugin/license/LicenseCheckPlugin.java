/*
 * Before a list form opens, checks whether the "pmpd" module is licensed for the list's bill form.
 * If it is not, opening is cancelled and the check's message becomes the cancel message.
 */
package kd.pmc.pmpd.formplugin.license;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

public class LicenseCheckPlugin extends AbstractListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // The cast assumes the plugin is attached only to list forms.
        ListShowParameter ls = (ListShowParameter) e.getFormShowParameter();
        LicenseCheckResult lr = BaseDataLicenseCheck.checkLicense("pmpd", ls.getBillFormId());
        if (!lr.getHasLicense()) {
            e.setCancelMessage(lr.getMsg());
            e.setCancel(true);
        }
    }

}
