package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A task approval restriction specifying the users and groups allowed to approve the manual task.
 * The user or group must already exist in UCD to be referenced here.
 */
public class IdentityBasedTaskApprovalRestriction implements TaskApprovalRestriction {
    private final List<UserName> users;
    private final List<GroupName> groups;
    
    /**
     * Construction.
     */
    public IdentityBasedTaskApprovalRestriction () {
        // Both lists start empty; an empty list means no user or group was named.
        users = new ArrayList<>();
        groups = new ArrayList<>();
    }
    
    /**
     * List of users allowed to approve the manual task.
     * @return unmodifiable list of users, possibly empty
     */
    public List<UserName> getUsers() {
        // A read-only view. Later addUser calls show through it.
        return Collections.unmodifiableList(users);
    }
    
    /**
     * Add a user to the list of users authorized to approve the manual task.
     * @param user
     */
    public void addUser (UserName user) {
        // Null is rejected. Order is kept and duplicates are not filtered.
        users.add(Objects.requireNonNull(user));
    }
    
    /**
     * List of groups whose members are allowed to approve the manual task.
     * @return unmodifiable list of groups, possibly empty
     */
    public List<GroupName> getGroups() {
        return Collections.unmodifiableList(groups);
    }
    
    /**
     * Add a group to the list of groups whose members are authorized to approve the manual task.
     * @param group
     */
    public void addGroup (GroupName group) {
        // Null is rejected. Order is kept and duplicates are not filtered.
        groups.add(Objects.requireNonNull(group));
    }
}
