package unnamed;

/**
 * Read and write rights of the owner, authenticated users and all users. Each row is indexed
 * [0] = read, [1] = write.
 */
public class Permissions {
    public final boolean[] ownerPermissions;
    public final boolean[] authenticatedPermissions;
    public final boolean[] allUsersPermissions;

    /** grid is indexed [grantee][right]; grantees 0 = owner, 1 = authenticated users, 2 = all users. */
    public Permissions(boolean[][] grid) {
        ownerPermissions = grid[0];
        authenticatedPermissions = grid[1];
        allUsersPermissions = grid[2];
    }
}
