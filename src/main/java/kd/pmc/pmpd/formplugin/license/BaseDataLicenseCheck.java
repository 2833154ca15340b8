/*
 * Passes an app id and bill form id straight to the platform licence service and returns its
 * verdict unchanged.
 */
package kd.pmc.pmpd.formplugin.license;

import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.LicenseService;

/**
 * 描述：许可校验，由平台的许可服务判断应用是否可以使用该单据。 <br/>
 */
public class BaseDataLicenseCheck {

    public static LicenseCheckResult checkLicense(String appId, String billFormId) {
        return LicenseService.check(appId, billFormId);
    }
}
