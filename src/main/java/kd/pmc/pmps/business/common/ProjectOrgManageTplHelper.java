/*
 * Loads the signed-in user's bos_user record and collects the dpt id of each entryentity row, in
 * row order, keeping only the first of repeats. For ZHANG in Records the rows are MARKET then
 * SALES, so the list is [11, 10].
 */
package kd.pmc.pmps.business.common;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 描述：当前用户管理的组织。 <br/>
 */
public class ProjectOrgManageTplHelper {

    /**
     * 当前用户任职行中的组织，每个只取一次
     */
    public static List<Long> getAllManageOrg() {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(RequestContext.get().getCurrUserId(), "bos_user");
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : user.getDynamicObjectCollection("entryentity")) {
            Long orgId = row.getLong("dpt.id");
            // Long.equals decides repeats, so two job rows in one department give a single entry.
            if (!orgIds.contains(orgId)) {
                orgIds.add(orgId);
            }
        }
        return orgIds;
    }
}
