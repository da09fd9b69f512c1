package unnamed;

import org.jets3t.service.acl.GroupGrantee;

/**
 * The S3 user groups a grant can name.
 */
public class GranteeType extends Grantee {
    public static final GranteeType ALL_USERS = new GranteeType(GroupGrantee.ALL_USERS);
    public static final GranteeType AUTHENTICATED_USERS = new GranteeType(GroupGrantee.AUTHENTICATED_USERS);

    private GranteeType(GroupGrantee group) {
        super(group);
    }
}
