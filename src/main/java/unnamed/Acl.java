package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.model.S3Owner;

/**
 * The access control list of a bucket or object: its owner and grants. Changes take effect when
 * the list is written back with S3Client.setBucketAcl or setObjectAcl.
 */
public class Acl {
    public Bucket.Owner owner;
    /** The Grant entries. */
    public final Set<Grant> grants = new LinkedHashSet<Grant>();

    Acl(AccessControlList acl) {
        owner = acl.getOwner() == null ? null : new Bucket.Owner(acl.getOwner());
        GrantAndPermission[] found = acl.getGrantAndPermissions();
        for (int i = 0; i < found.length; i++) {
            grants.add(new Grant(Grantee.of(found[i].getGrantee()), new Permission(found[i].getPermission())));
        }
    }

    /**
     * Lists the grantee with no rights: every grant it held is dropped, so the grants added next
     * are all it has.
     */
    public void revokeAllPermissions(Grantee grantee) {
        for (Iterator<Grant> i = grants.iterator(); i.hasNext();) {
            if (i.next().grantee.equals(grantee)) {
                i.remove();
            }
        }
    }

    public void addGrant(Grantee grantee, Permission permission) {
        grants.add(new Grant(grantee, permission));
    }

    AccessControlList toAccessControlList() {
        AccessControlList acl = new AccessControlList();
        if (owner != null) {
            acl.setOwner(new S3Owner(owner.id, owner.displayName));
        }
        for (Grant grant : grants) {
            acl.grantPermission(grant.grantee.grantee, grant.permission.permission);
        }
        return acl;
    }
}
