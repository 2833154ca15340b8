// Stand-in for the kd.bos platform: the session of the signed-in user.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long userId;
    private long orgId;

    public static RequestContext get() {
        return CURRENT;
    }

    /** The stand-in host's sign-in: the user of this session and the org the session works in. */
    public static void login(long userId, long orgId) {
        CURRENT.userId = userId;
        CURRENT.orgId = orgId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }
}
