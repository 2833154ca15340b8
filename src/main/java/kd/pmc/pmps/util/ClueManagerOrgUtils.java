/*
 * Decides administrator status by loading the id of every perm_admin record whose user_id matches
 * and checking that the array is not empty. One match or many count the same.
 */
package kd.pmc.pmps.util;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 描述：商机的权限判断。 <br/>
 */
public class ClueManagerOrgUtils {

    /**
     * 用户是否为管理员（perm_admin 中有其记录），管理员可查看所有单据
     */
    public static boolean checkFunctionSuperPermission(long userId) {
        return BusinessDataServiceHelper.load("perm_admin", "id",
                new QFilter[] { new QFilter("user_id", QCP.equals, userId) }).length > 0;
    }
}
