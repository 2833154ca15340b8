// Stand-in for the kd.bos platform's licence service. It grants no licence: every check is refused.
package kd.bos.license.api;

public class LicenseService {
    public static LicenseCheckResult check(String appId, String formId) {
        return new LicenseCheckResult(false, String.format("应用 %s 没有 %s 的许可，请联系管理员。", appId, formId));
    }
}
