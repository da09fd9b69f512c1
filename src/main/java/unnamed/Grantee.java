package unnamed;

import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.GroupGrantee;

/**
 * Whom an ACL grant is for. Two grantees are equal when their identifiers (canonical user id,
 * group URI or e-mail address) are.
 */
public class Grantee {
    final GranteeInterface grantee;

    /** The canonical user with this id. */
    public Grantee(String id) {
        this(new CanonicalGrantee(id));
    }

    Grantee(GranteeInterface grantee) {
        this.grantee = grantee;
    }

    /** The known groups come back as the GranteeType constants. */
    static Grantee of(GranteeInterface grantee) {
        if (grantee.equals(GroupGrantee.ALL_USERS)) {
            return GranteeType.ALL_USERS;
        }
        if (grantee.equals(GroupGrantee.AUTHENTICATED_USERS)) {
            return GranteeType.AUTHENTICATED_USERS;
        }
        return new Grantee(grantee);
    }

    public boolean equals(Object o) {
        return o instanceof Grantee && grantee.getIdentifier().equals(((Grantee) o).grantee.getIdentifier());
    }

    public int hashCode() {
        return grantee.getIdentifier().hashCode();
    }

    public String toString() {
        return grantee.getIdentifier();
    }
}
