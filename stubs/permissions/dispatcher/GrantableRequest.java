// Stand-in for PermissionsDispatcher's request that runs once the permission is granted (see
// PermissionUtils).
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
