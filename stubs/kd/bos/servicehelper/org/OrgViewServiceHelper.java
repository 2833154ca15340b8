// Stand-in for the kd.bos platform: the open-id lookup reads the stored users' openid.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgViewServiceHelper {
    /** One open id per user, in order; null for a user that has none. */
    public static List<String> getOpenIdByUserId(List<Long> userIds) {
        List<String> openIds = new ArrayList<>();
        for (Long userId : userIds) {
            DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user");
            openIds.add(user == null ? null : user.getString("openid"));
        }
        return openIds;
    }
}
