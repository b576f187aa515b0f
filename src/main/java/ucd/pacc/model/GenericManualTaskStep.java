package ucd.pacc.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A manual task that can be approved based on user identity. This models an approval
 * request that is not handled by a notification template and hence is presented as
 * a manual task in the component process editor. 
 */
public class GenericManualTaskStep extends AbstractManualTaskStep {
    private boolean commentRequired;
    private Optional<CommentPrompt> commentPrompt;
    
    /**
     * Construction.
     * @param position of the step
     * @param name the step name (unique in routine)
     */
    public GenericManualTaskStep (ParseSourcePosition position, StepName name) {
        // Starts with an empty identity-based restriction; commentRequired starts false.
        super(position, name, new IdentityBasedTaskApprovalRestriction());
        commentPrompt = Optional.empty();
    }
    
    /**
     * The value of the CommentRequired property, which indicates users cannot submit
     * their approval outcome without entering some text as a justification.
     * @return whether a comment is required for all user actions on the task
     */
    public boolean isCommentRequired() {
        return commentRequired;
    }
    
    /**
     * Set the CommentRequired property value.
     * @param requireComment
     */
    public void setCommentRequired (boolean requireComment) {
        this.commentRequired = requireComment;
    }
    
    /**
     * The value of the free-form comment prompt.
     * @return an empty optional if no prompt specified 
     */
    public Optional<CommentPrompt> getCommentPrompt() {
        return commentPrompt;
    }
    
    /**
     * Set the CommentPrompt property value.
     * @param commentPrompt
     */
    public void setCommentPrompt (Optional<CommentPrompt> commentPrompt) {
        Objects.requireNonNull(commentPrompt);
        this.commentPrompt = commentPrompt;
    }

    @Override
    public String getPacStepKeyword() {
        return "generic-manual-task";
    }

    @Override
    public String getJsonKeyword() {
        // The JSON keyword differs from the .pac keyword "generic-manual-task".
        return "manualTask";
    }

    /*
     * Task target restriction.
     */
    private static final Set<Class<? extends TaskApprovalRestriction>>
            acceptableTaskApprovalRestrictions;
    static {
        // Only identity-based and deploying-user restrictions are accepted. A new restriction type
        // must have its class added here.
        Set<Class<? extends TaskApprovalRestriction>> set = new HashSet<>(
                Arrays.asList(IdentityBasedTaskApprovalRestriction.class,
                              DeployingUserTaskApprovalRestriction.class));
        // Built once and wrapped unmodifiable because every instance shares this set through the
        // getter below.
        acceptableTaskApprovalRestrictions = Collections.unmodifiableSet(set);
    }
    
    @Override
    protected Set<Class<? extends TaskApprovalRestriction>> getAcceptableTaskApprovalRestrictionTypes() {
        // Returns the shared set, so callers must not expect a per-instance copy they can change.
        return acceptableTaskApprovalRestrictions;
    }
}
