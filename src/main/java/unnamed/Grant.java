package unnamed;

/**
 * One right of one grantee in an ACL.
 */
public class Grant {
    public final Grantee grantee;
    public final Permission permission;

    Grant(Grantee grantee, Permission permission) {
        this.grantee = grantee;
        this.permission = permission;
    }
}
