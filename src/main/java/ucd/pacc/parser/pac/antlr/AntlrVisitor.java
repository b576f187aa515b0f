/*
 * Declares a callback for each AntlrParser context type listed, each taking that context node and
 * returning a value of the caller's chosen type T. It extends ANTLR's ParseTreeVisitor, so an
 * implementation also supplies visit, visitChildren, visitTerminal and visitErrorNode. Following
 * ANTLR's visitor pattern, a context's accept method routes a visitor of this type to its matching
 * callback. The interface holds no state and fixes no call order: which children are visited, and
 * when, is decided inside each implementing method.
 */
package ucd.pacc.parser.pac.antlr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * T is the one result type for every callback; an implementation that works only by side effects
 * can use Void and return null. No method has a default body, so every concrete implementation
 * must define all of them, and adding one here breaks each implementation until it does.
 */
public interface AntlrVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Receives a ParseContext node; what it returns is what visiting that node yields, so for a
	 * tree rooted at such a node it is the overall result.
	 */
	T visitParse(AntlrParser.ParseContext ctx);
	/**
	 * StepContext arrives as its own type, separate from the specific step contexts that follow.
	 * No callback here calls another, so reaching them from here depends on the implementation
	 * visiting the node's children.
	 */
	T visitStep(AntlrParser.StepContext ctx);
	T visitForEachResourceTagStep(AntlrParser.ForEachResourceTagStepContext ctx);
	T visitForEachAgentStep(AntlrParser.ForEachAgentStepContext ctx);
	T visitSimpleStep(AntlrParser.SimpleStepContext ctx);
	T visitStartStep(AntlrParser.StartStepContext ctx);
	/**
	 * Each action callback receives its own context type, so an implementation can tell the
	 * success, failure and complete forms apart by which method runs rather than by inspecting
	 * tokens.
	 */
	T visitActionGroup(AntlrParser.ActionGroupContext ctx);
	T visitActionOnSuccess(AntlrParser.ActionOnSuccessContext ctx);
	T visitActionOnFailure(AntlrParser.ActionOnFailureContext ctx);
	T visitActionOnComplete(AntlrParser.ActionOnCompleteContext ctx);
	T visitStepAction(AntlrParser.StepActionContext ctx);
	T visitStepActionStart(AntlrParser.StepActionStartContext ctx);
	T visitStepActionFinish(AntlrParser.StepActionFinishContext ctx);
	T visitJoinStep(AntlrParser.JoinStepContext ctx);
	T visitInstallComponentStep(AntlrParser.InstallComponentStepContext ctx);
	T visitRollbackComponentStep(AntlrParser.RollbackComponentStepContext ctx);
	T visitApplyConfigurationStep(AntlrParser.ApplyConfigurationStepContext ctx);
	T visitUninstallComponentStep(AntlrParser.UninstallComponentStepContext ctx);
	T visitInstallMultipleComponentsStep(AntlrParser.InstallMultipleComponentsStepContext ctx);
	T visitUninstallMultipleComponentsStep(AntlrParser.UninstallMultipleComponentsStepContext ctx);
	T visitRollbackMultipleComponentsStep(AntlrParser.RollbackMultipleComponentsStepContext ctx);
	T visitPluginStep(AntlrParser.PluginStepContext ctx);
	T visitShellStep(AntlrParser.ShellStepContext ctx);
	/**
	 * Switch handling spans four callbacks: the switch step, case group, case action and default
	 * action contexts. Their order for one switch follows the order in which the implementation
	 * visits children.
	 */
	T visitSwitchStep(AntlrParser.SwitchStepContext ctx);
	T visitSwitchCaseGroup(AntlrParser.SwitchCaseGroupContext ctx);
	T visitSwitchCaseAction(AntlrParser.SwitchCaseActionContext ctx);
	T visitSwitchDefaultAction(AntlrParser.SwitchDefaultActionContext ctx);
	T visitAcquireLockStep(AntlrParser.AcquireLockStepContext ctx);
	T visitReleaseLockStep(AntlrParser.ReleaseLockStepContext ctx);
	T visitSetFinalProcessStatusStep(AntlrParser.SetFinalProcessStatusStepContext ctx);
	T visitAddInventoryStatusStep(AntlrParser.AddInventoryStatusStepContext ctx);
	T visitRemoveInventoryStatusStep(AntlrParser.RemoveInventoryStatusStepContext ctx);
	T visitAddProcessWarningStep(AntlrParser.AddProcessWarningStepContext ctx);
	T visitRunGenericProcessStep(AntlrParser.RunGenericProcessStepContext ctx);
	T visitApplicationRunComponentProcessStep(AntlrParser.ApplicationRunComponentProcessStepContext ctx);
	T visitComponentRunComponentProcessStep(AntlrParser.ComponentRunComponentProcessStepContext ctx);
	T visitRunProcessForEachVersionStep(AntlrParser.RunProcessForEachVersionStepContext ctx);
	T visitSelectByChangedComponentList(AntlrParser.SelectByChangedComponentListContext ctx);
	T visitSelectByChangedComponentTag(AntlrParser.SelectByChangedComponentTagContext ctx);
	T visitRunGenericProcessForEachAffectedResource(AntlrParser.RunGenericProcessForEachAffectedResourceContext ctx);
	T visitRunOperationalProcessForMultipleComponents(AntlrParser.RunOperationalProcessForMultipleComponentsContext ctx);
	T visitApplicationManualTask(AntlrParser.ApplicationManualTaskContext ctx);
	T visitComponentManualTask(AntlrParser.ComponentManualTaskContext ctx);
	T visitGenericManualTask(AntlrParser.GenericManualTaskContext ctx);
	/**
	 * Each restriction kind has a distinct context type and callback; any common restriction
	 * result must be built by the implementation from each.
	 */
	T visitApplicationTaskApprovalRestriction(AntlrParser.ApplicationTaskApprovalRestrictionContext ctx);
	T visitComponentTaskApprovalRestriction(AntlrParser.ComponentTaskApprovalRestrictionContext ctx);
	T visitGenericTaskApprovalRestriction(AntlrParser.GenericTaskApprovalRestrictionContext ctx);
	T visitApplicationRoleRestriction(AntlrParser.ApplicationRoleRestrictionContext ctx);
	T visitEnvironmentRoleRestriction(AntlrParser.EnvironmentRoleRestrictionContext ctx);
	T visitComponentRoleRestriction(AntlrParser.ComponentRoleRestrictionContext ctx);
	T visitIdentityRestriction(AntlrParser.IdentityRestrictionContext ctx);
	T visitRoleRestrictionList(AntlrParser.RoleRestrictionListContext ctx);
	T visitRoleRestriction(AntlrParser.RoleRestrictionContext ctx);
	T visitUserList(AntlrParser.UserListContext ctx);
	T visitGroupList(AntlrParser.GroupListContext ctx);
	T visitUserIdentity(AntlrParser.UserIdentityContext ctx);
	T visitGroupIdentity(AntlrParser.GroupIdentityContext ctx);
	/**
	 * PropertyDefinition has a callback apart from each specific definition kind, and each options
	 * context is another separate type. Any option handling they share has to be arranged by the
	 * implementation.
	 */
	T visitPropertyDefinition(AntlrParser.PropertyDefinitionContext ctx);
	T visitTextPropertyDefinition(AntlrParser.TextPropertyDefinitionContext ctx);
	T visitTextAreaPropertyDefinition(AntlrParser.TextAreaPropertyDefinitionContext ctx);
	T visitSecurePropertyDefinition(AntlrParser.SecurePropertyDefinitionContext ctx);
	T visitCheckboxPropertyDefinition(AntlrParser.CheckboxPropertyDefinitionContext ctx);
	T visitDateTimePropertyDefinition(AntlrParser.DateTimePropertyDefinitionContext ctx);
	T visitSelectPropertyDefinition(AntlrParser.SelectPropertyDefinitionContext ctx);
	T visitMultiSelectPropertyDefinition(AntlrParser.MultiSelectPropertyDefinitionContext ctx);
	T visitTextPropertyDefinitionOptions(AntlrParser.TextPropertyDefinitionOptionsContext ctx);
	T visitTextAreaPropertyDefinitionOptions(AntlrParser.TextAreaPropertyDefinitionOptionsContext ctx);
	T visitSecurePropertyDefinitionOptions(AntlrParser.SecurePropertyDefinitionOptionsContext ctx);
	T visitCheckboxPropertyDefinitionOptions(AntlrParser.CheckboxPropertyDefinitionOptionsContext ctx);
	T visitDateTimePropertyDefinitionOptions(AntlrParser.DateTimePropertyDefinitionOptionsContext ctx);
	/**
	 * Receives one SelectPropertyValueContext at a time; gathering several into a list is left to
	 * the implementation.
	 */
	T visitSelectPropertyValue(AntlrParser.SelectPropertyValueContext ctx);
	T visitCommonPropertyDefinitionOptions(AntlrParser.CommonPropertyDefinitionOptionsContext ctx);
	T visitSecureCommonPropertyDefinitionOptions(AntlrParser.SecureCommonPropertyDefinitionOptionsContext ctx);
	T visitPropertyName(AntlrParser.PropertyNameContext ctx);
	T visitPropertyLabel(AntlrParser.PropertyLabelContext ctx);
	T visitPropertyDescription(AntlrParser.PropertyDescriptionContext ctx);
	T visitPropertyRequired(AntlrParser.PropertyRequiredContext ctx);
	T visitPropertyPattern(AntlrParser.PropertyPatternContext ctx);
	T visitPropertyTextDefault(AntlrParser.PropertyTextDefaultContext ctx);
	T visitPropertyTextAreaDefault(AntlrParser.PropertyTextAreaDefaultContext ctx);
	T visitPropertySecureDefault(AntlrParser.PropertySecureDefaultContext ctx);
	T visitPropertyDateTimeDefault(AntlrParser.PropertyDateTimeDefaultContext ctx);
	T visitPropertyCheckboxDefault(AntlrParser.PropertyCheckboxDefaultContext ctx);
	/**
	 * MilliDateTimeContext and XmlDateTimeContext reach separate callbacks, so any conversion to
	 * one representation happens in the implementation.
	 */
	T visitMilliDateTime(AntlrParser.MilliDateTimeContext ctx);
	T visitXmlDateTime(AntlrParser.XmlDateTimeContext ctx);
	T visitPropertyExpression(AntlrParser.PropertyExpressionContext ctx);
	T visitRoleName(AntlrParser.RoleNameContext ctx);
	T visitResourceTypeName(AntlrParser.ResourceTypeNameContext ctx);
	T visitNotificationTemplate(AntlrParser.NotificationTemplateContext ctx);
	T visitCommentRequired(AntlrParser.CommentRequiredContext ctx);
	T visitCommentPrompt(AntlrParser.CommentPromptContext ctx);
	T visitRollbackType(AntlrParser.RollbackTypeContext ctx);
	T visitSelectVersions(AntlrParser.SelectVersionsContext ctx);
	T visitLock(AntlrParser.LockContext ctx);
	T visitFailFast(AntlrParser.FailFastContext ctx);
	T visitIgnoreChildWarnings(AntlrParser.IgnoreChildWarningsContext ctx);
	T visitRunOnFirstOnlineResourceOnly(AntlrParser.RunOnFirstOnlineResourceOnlyContext ctx);
	T visitSelectWithInventoryStatus(AntlrParser.SelectWithInventoryStatusContext ctx);
	T visitSelectWithoutInventoryStatus(AntlrParser.SelectWithoutInventoryStatusContext ctx);
	T visitSelectByResourceTag(AntlrParser.SelectByResourceTagContext ctx);
	T visitSelectByComponentTag(AntlrParser.SelectByComponentTagContext ctx);
	T visitPlugin(AntlrParser.PluginContext ctx);
	T visitCommand(AntlrParser.CommandContext ctx);
	T visitRunAsDaemon(AntlrParser.RunAsDaemonContext ctx);
	T visitEvaluate(AntlrParser.EvaluateContext ctx);
	T visitComponent(AntlrParser.ComponentContext ctx);
	T visitProcess(AntlrParser.ProcessContext ctx);
	T visitTag(AntlrParser.TagContext ctx);
	T visitProperty(AntlrParser.PropertyContext ctx);
	T visitPreconditionScript(AntlrParser.PreconditionScriptContext ctx);
	T visitWorkingDirectory(AntlrParser.WorkingDirectoryContext ctx);
	/**
	 * The max-concurrent callbacks differ only in context type; reading any number from the node
	 * is up to the implementation.
	 */
	T visitMaxConcurrentComponents(AntlrParser.MaxConcurrentComponentsContext ctx);
	T visitMaxConcurrentProcesses(AntlrParser.MaxConcurrentProcessesContext ctx);
	T visitMaxConcurrentTags(AntlrParser.MaxConcurrentTagsContext ctx);
	T visitMaxConcurrentAgents(AntlrParser.MaxConcurrentAgentsContext ctx);
	T visitResourcePath(AntlrParser.ResourcePathContext ctx);
	T visitStepName(AntlrParser.StepNameContext ctx);
	/**
	 * These small rules are reached when an implementation visits them, either from a parent's
	 * callback or through visit or visitChildren.
	 */
	T visitBool(AntlrParser.BoolContext ctx);
	T visitSelectResourceMode(AntlrParser.SelectResourceModeContext ctx);
	T visitUninstallSelection(AntlrParser.UninstallSelectionContext ctx);
	T visitRollbackSelection(AntlrParser.RollbackSelectionContext ctx);
	T visitFinalStatus(AntlrParser.FinalStatusContext ctx);
	T visitConcurrency(AntlrParser.ConcurrencyContext ctx);
	/**
	 * Bare token leaves go to ParseTreeVisitor's visitTerminal, not to any method here; this one
	 * receives only StringContext nodes.
	 */
	T visitString(AntlrParser.StringContext ctx);
}
