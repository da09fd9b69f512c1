/*
 * Wraps a jets3t ACL permission in the program's own type. equals, hashCode and toString all pass
 * through to the wrapped value, so two wrappers of equal permissions are equal, hash alike and
 * print the same. READ, WRITE and FULL_CONTROL wrap the matching jets3t constants.
 */
package unnamed;

/**
 * A right an ACL grants. Compare with equals: rights read from the service are new instances.
 */
public class Permission {
    public static final Permission FULL_CONTROL = new Permission(org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL);
    public static final Permission READ = new Permission(org.jets3t.service.acl.Permission.PERMISSION_READ);
    public static final Permission WRITE = new Permission(org.jets3t.service.acl.Permission.PERMISSION_WRITE);

    final org.jets3t.service.acl.Permission permission;

    Permission(org.jets3t.service.acl.Permission permission) {
        this.permission = permission;
    }

    public boolean equals(Object o) {
        // Not equal to null or to any other type, including a bare jets3t permission.
        return o instanceof Permission && permission.equals(((Permission) o).permission);
    }

    public int hashCode() {
        return permission.hashCode();
    }

    public String toString() {
        return permission.toString();
    }
}
