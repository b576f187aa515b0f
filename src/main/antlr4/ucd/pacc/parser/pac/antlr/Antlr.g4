/*
 * The PAC process language. Rules, labels and token names are those that the committed
 * AntlrVisitor and PacTransformVisitor use; the keywords are the words of PacKeywords.
 */
grammar Antlr;

parse : startStep step* EOF ;

step : forEachResourceTagStep | forEachAgentStep | simpleStep ;

forEachResourceTagStep
    : FOREACHTAG stepName tag* maxConcurrentTags? startStep simpleStep* END actionGroup ;

forEachAgentStep
    : FOREACHAGENT stepName tag* maxConcurrentAgents? startStep simpleStep* END actionGroup ;

simpleStep
    : joinStep
    | installComponentStep
    | rollbackComponentStep
    | applyConfigurationStep
    | uninstallComponentStep
    | installMultipleComponentsStep
    | uninstallMultipleComponentsStep
    | rollbackMultipleComponentsStep
    | pluginStep
    | shellStep
    | switchStep
    | acquireLockStep
    | releaseLockStep
    | setFinalProcessStatusStep
    | addInventoryStatusStep
    | removeInventoryStatusStep
    | addProcessWarningStep
    | runGenericProcessStep
    | applicationRunComponentProcessStep
    | componentRunComponentProcessStep
    | runProcessForEachVersionStep
    | runGenericProcessForEachAffectedResource
    | runOperationalProcessForMultipleComponents
    | applicationManualTask
    | componentManualTask
    | genericManualTask
    ;

startStep : START stepAction* ;

actionGroup : actionOnSuccess? actionOnFailure? actionOnComplete? ;

actionOnSuccess : ON SUCCESS stepAction+ ;

actionOnFailure : ON FAILURE stepAction+ ;

actionOnComplete : ON COMPLETE stepAction+ ;

stepAction : stepActionStart | stepActionFinish ;

stepActionStart : STEP stepName ;

stepActionFinish : FINISH ;

joinStep : JOIN stepName stepAction* ;

installComponentStep
    : INSTALLCOMPONENT stepName component process selectWithoutInventoryStatus
      selectByResourceTag? failFast? ignoreChildWarnings? maxConcurrentProcesses?
      preconditionScript? property* actionGroup ;

rollbackComponentStep
    : ROLLBACKCOMPONENT stepName component process rollbackType selectWithInventoryStatus
      selectByResourceTag? failFast? ignoreChildWarnings? maxConcurrentProcesses?
      preconditionScript? property* actionGroup ;

applyConfigurationStep
    : APPLYCONFIG stepName component process
      selectByResourceTag? failFast? ignoreChildWarnings? maxConcurrentProcesses?
      preconditionScript? property* actionGroup ;

uninstallComponentStep
    : UNINSTALLCOMPONENT stepName component process selectVersions selectWithInventoryStatus
      selectByResourceTag? failFast? ignoreChildWarnings? maxConcurrentProcesses?
      preconditionScript? property* actionGroup ;

installMultipleComponentsStep
    : INSTMULTCOMPS stepName process selectWithoutInventoryStatus
      selectByResourceTag? selectByComponentTag? maxConcurrentComponents?
      failFast? ignoreChildWarnings? maxConcurrentProcesses? preconditionScript? actionGroup ;

uninstallMultipleComponentsStep
    : UNINSTMULTCOMPS stepName process selectVersions selectWithInventoryStatus
      selectByResourceTag? selectByComponentTag? maxConcurrentComponents?
      failFast? ignoreChildWarnings? maxConcurrentProcesses? preconditionScript? actionGroup ;

rollbackMultipleComponentsStep
    : ROLLBMULTCOMPS stepName process rollbackType selectWithInventoryStatus
      selectByResourceTag? selectByComponentTag? maxConcurrentComponents?
      failFast? ignoreChildWarnings? maxConcurrentProcesses? preconditionScript? actionGroup ;

pluginStep
    : PLUGIN stepName plugin command preconditionScript? workingDirectory? property* actionGroup ;

shellStep
    : SHELL stepName body=string preconditionScript? workingDirectory? runAsDaemon? actionGroup ;

switchStep : SWITCH stepName evaluate switchCaseGroup ;

switchCaseGroup : switchCaseAction* switchDefaultAction? ;

switchCaseAction : CASE string stepAction+ ;

switchDefaultAction : DEFAULT stepAction+ ;

acquireLockStep : ACQUIRELOCK stepName lock actionGroup ;

releaseLockStep : RELEASELOCK stepName lock actionGroup ;

setFinalProcessStatusStep : SETFINALPROCSTATUS stepName STATUS status=finalStatus actionGroup ;

addInventoryStatusStep : ADDINVSTATUS stepName STATUS status=string actionGroup ;

removeInventoryStatusStep : REMINVSTATUS stepName STATUS status=string actionGroup ;

addProcessWarningStep : ADDPROCWARN stepName warning=string actionGroup ;

runGenericProcessStep
    : RUNGENPROC stepName process resourcePath? ignoreChildWarnings? property* actionGroup ;

applicationRunComponentProcessStep
    : APPRUNCOMPPROC stepName component process selectByResourceTag?
      selectByChangedComponentList? failFast? ignoreChildWarnings? maxConcurrentProcesses?
      runOnFirstOnlineResourceOnly? preconditionScript? property* actionGroup ;

componentRunComponentProcessStep : COMPRUNCOMPPROC stepName process property* actionGroup ;

runProcessForEachVersionStep
    : RUNPROCEACHVER stepName component process selectByResourceTag?
      failFast? ignoreChildWarnings? maxConcurrentProcesses?
      runOnFirstOnlineResourceOnly? preconditionScript? property* actionGroup ;

selectByChangedComponentList
    : SELECTRESBYCHANGEDCOMPLIST SELECTRESOURCES selectResourceMode component* ;

selectByChangedComponentTag
    : SELECTRESBYCHANGEDCOMPTAG SELECTRESOURCES selectResourceMode selectByComponentTag? ;

runGenericProcessForEachAffectedResource
    : RUNGENPROCRES stepName process failFast? ignoreChildWarnings? maxConcurrentProcesses?
      preconditionScript? property* actionGroup ;

runOperationalProcessForMultipleComponents
    : RUNOPPROCMULTI stepName process selectByResourceTag? selectByComponentTag?
      maxConcurrentComponents? selectByChangedComponentTag? failFast? ignoreChildWarnings?
      maxConcurrentProcesses? runOnFirstOnlineResourceOnly? preconditionScript? actionGroup ;

applicationManualTask
    : APPMANUALTASK stepName RESTRICTAPPROVALTO applicationTaskApprovalRestriction
      notificationTemplate? propertyDefinition* actionGroup ;

componentManualTask
    : COMPMANUALTASK stepName RESTRICTAPPROVALTO componentTaskApprovalRestriction
      notificationTemplate? propertyDefinition* actionGroup ;

genericManualTask
    : GENMANUALTASK stepName RESTRICTAPPROVALTO genericTaskApprovalRestriction
      notificationTemplate? commentRequired? commentPrompt? propertyDefinition* actionGroup ;

applicationTaskApprovalRestriction
    : ANYUSER | DEPLOYUSER | applicationRoleRestriction | environmentRoleRestriction ;

componentTaskApprovalRestriction
    : ANYUSER | DEPLOYUSER | applicationRoleRestriction | environmentRoleRestriction
    | componentRoleRestriction ;

genericTaskApprovalRestriction : DEPLOYUSER | identityRestriction ;

applicationRoleRestriction : APPROLES roleRestrictionList ;

environmentRoleRestriction : ENVROLES roleRestrictionList ;

componentRoleRestriction : COMPROLES roleRestrictionList ;

identityRestriction : IDENTITIES userList? groupList? ;

roleRestrictionList : roleRestriction+ ;

roleRestriction : ROLE roleName (FOR resourceTypeName)? ;

userList : USERS userIdentity+ ;

groupList : GROUPS groupIdentity+ ;

userIdentity : USER string ;

groupIdentity : GROUP string ;

propertyDefinition
    : PROPDEF ( textPropertyDefinition
              | textAreaPropertyDefinition
              | securePropertyDefinition
              | checkboxPropertyDefinition
              | dateTimePropertyDefinition
              | selectPropertyDefinition
              | multiSelectPropertyDefinition
              ) ;

textPropertyDefinition : propertyName AS TEXT textPropertyDefinitionOptions? ;

textAreaPropertyDefinition : propertyName AS TEXTAREA textAreaPropertyDefinitionOptions? ;

securePropertyDefinition : propertyName AS SECURE securePropertyDefinitionOptions? ;

checkboxPropertyDefinition : propertyName AS CHECKBOX checkboxPropertyDefinitionOptions? ;

dateTimePropertyDefinition : propertyName AS DATETIME dateTimePropertyDefinitionOptions? ;

selectPropertyDefinition
    : propertyName AS SELECT (OF selectPropertyValue+)? (WITH commonPropertyDefinitionOptions)? ;

multiSelectPropertyDefinition
    : propertyName AS MULTISELECT (OF selectPropertyValue+)? (WITH commonPropertyDefinitionOptions)? ;

textPropertyDefinitionOptions : WITH commonPropertyDefinitionOptions propertyTextDefault? ;

textAreaPropertyDefinitionOptions : WITH commonPropertyDefinitionOptions propertyTextAreaDefault? ;

securePropertyDefinitionOptions : WITH secureCommonPropertyDefinitionOptions propertySecureDefault? ;

checkboxPropertyDefinitionOptions : WITH commonPropertyDefinitionOptions propertyCheckboxDefault? ;

dateTimePropertyDefinitionOptions : WITH commonPropertyDefinitionOptions propertyDateTimeDefault? ;

selectPropertyValue : VALUE value=string (LABEL label=string)? SELECTED? ;

commonPropertyDefinitionOptions
    : propertyLabel? propertyDescription? propertyPattern? propertyRequired? ;

secureCommonPropertyDefinitionOptions : propertyLabel? propertyDescription? propertyRequired? ;

propertyName : string ;

propertyLabel : LABEL string ;

propertyDescription : DESCRIPTION string ;

propertyRequired : REQUIRED bool ;

propertyPattern : PATTERN string ;

propertyTextDefault : DEFAULT propertyExpression ;

propertyTextAreaDefault : DEFAULT propertyExpression ;

propertySecureDefault : DEFAULT propertyExpression ;

propertyDateTimeDefault : DEFAULT (milliDateTime | xmlDateTime) ;

propertyCheckboxDefault : DEFAULT bool ;

milliDateTime : MILLIS POSITIVEINT ;

xmlDateTime : XML string ;

propertyExpression : string ;

roleName : string ;

resourceTypeName : string ;

notificationTemplate : NOTIFTEMPLATE string ;

commentRequired : COMMENTREQUIRED bool ;

commentPrompt : COMMENTPROMPT string ;

rollbackType : ROLLBACKTYPE rollbackSelection ;

selectVersions : SELECTVERSIONS uninstallSelection ;

lock : LOCK string ;

failFast : FAILFAST bool ;

ignoreChildWarnings : IGNORECHILDWARNINGS bool ;

runOnFirstOnlineResourceOnly : RUNONFIRSTONLINE bool ;

selectWithInventoryStatus : SELECTVERSIONSWITHSTATUS string ;

selectWithoutInventoryStatus : SELECTVERSIONSWITHOUTSTATUS string ;

selectByResourceTag : SELECTRESBYTAG string ;

selectByComponentTag : SELECTCOMPSBYTAG string ;

plugin : PLUGIN string ;

command : COMMAND string ;

runAsDaemon : RUNASDAEMON string ;

evaluate : EVALUATE string ;

component : COMPONENT string ;

process : PROCESS string ;

tag : TAG string ;

property : PROPERTY name=string IS expr=string ;

preconditionScript : PRECONDSCRIPT string ;

workingDirectory : WORKINGDIR string ;

maxConcurrentComponents : MAXCONCCOMPS concurrency ;

maxConcurrentProcesses : MAXCONCPROCS concurrency ;

maxConcurrentTags : MAXCONCTAGS concurrency ;

maxConcurrentAgents : MAXCONCAGENTS concurrency ;

resourcePath : RESOURCEPATH string ;

stepName : string ;

bool : TRUE | FALSE ;

selectResourceMode : ALL | WITHCHANGEDCOMP ;

uninstallSelection : ALL | SELECTEDWITHPROC ;

rollbackSelection : REPLACEWITHLASTDEPLOYED | REMOVEUNDESIREDINCVERSIONS ;

finalStatus : SUCCESS | FAILURE ;

concurrency : POSITIVEINT | UNLIMITED ;

string : IDENTIFIER | SINGLE_STRING | TRIPLE_STRING ;

// Keywords: exactly the words of PacKeywords.
ACQUIRELOCK : 'acquire-lock' ;
ADDINVSTATUS : 'add-inventory-status' ;
ADDPROCWARN : 'add-process-warning' ;
ALL : 'all' ;
ANYUSER : 'any-user' ;
APPMANUALTASK : 'application-manual-task' ;
APPROLES : 'application-roles' ;
APPRUNCOMPPROC : 'application-run-component-process' ;
APPLYCONFIG : 'apply-configuration' ;
AS : 'as' ;
CASE : 'case' ;
CHECKBOX : 'checkbox' ;
COMMAND : 'command' ;
COMMENTPROMPT : 'comment-prompt' ;
COMMENTREQUIRED : 'comment-required' ;
COMPLETE : 'complete' ;
COMPONENT : 'component' ;
COMPMANUALTASK : 'component-manual-task' ;
COMPROLES : 'component-roles' ;
COMPRUNCOMPPROC : 'component-run-component-process' ;
DATETIME : 'date-time' ;
DEFAULT : 'default' ;
DEPLOYUSER : 'deploying-user' ;
DESCRIPTION : 'description' ;
END : 'end' ;
ENVROLES : 'environment-roles' ;
EVALUATE : 'evaluate' ;
FAILURE : 'failure' ;
FAILFAST : 'fail-fast' ;
FALSE : 'false' ;
FINISH : 'finish' ;
FOR : 'for' ;
FOREACHAGENT : 'for-each-agent' ;
FOREACHTAG : 'for-each-resource-tag' ;
GENMANUALTASK : 'generic-manual-task' ;
GROUP : 'group' ;
GROUPS : 'groups' ;
IDENTITIES : 'identities' ;
IGNORECHILDWARNINGS : 'ignore-child-warnings' ;
INSTALLCOMPONENT : 'install-component' ;
INSTMULTCOMPS : 'install-multiple-components' ;
IS : 'is' ;
JOIN : 'join' ;
LABEL : 'label' ;
LOCK : 'lock' ;
MAXCONCAGENTS : 'max-concurrent-agents' ;
MAXCONCCOMPS : 'max-concurrent-components' ;
MAXCONCPROCS : 'max-concurrent-processes' ;
MAXCONCTAGS : 'max-concurrent-tags' ;
MILLIS : 'millis' ;
MULTISELECT : 'multi-select' ;
NOTIFTEMPLATE : 'notification-template' ;
OF : 'of' ;
ON : 'on' ;
PATTERN : 'pattern' ;
PLUGIN : 'plugin' ;
PRECONDSCRIPT : 'precondition-script' ;
PROCESS : 'process' ;
PROPERTY : 'property' ;
PROPDEF : 'property-definition' ;
RELEASELOCK : 'release-lock' ;
REMINVSTATUS : 'remove-inventory-status' ;
REMOVEUNDESIREDINCVERSIONS : 'remove-undesired-incremental-versions' ;
REPLACEWITHLASTDEPLOYED : 'replace-with-last-deployed' ;
REQUIRED : 'required' ;
RESOURCEPATH : 'resource-path' ;
RESTRICTAPPROVALTO : 'restrict-approval-to' ;
ROLE : 'role' ;
ROLLBACKCOMPONENT : 'rollback-component' ;
ROLLBMULTCOMPS : 'rollback-multiple-components' ;
ROLLBACKTYPE : 'rollback-type' ;
RUNASDAEMON : 'run-as-daemon' ;
RUNGENPROC : 'run-generic-process' ;
RUNGENPROCRES : 'run-generic-process-for-each-affected-resource' ;
RUNONFIRSTONLINE : 'run-on-first-online-resource-only' ;
RUNOPPROCMULTI : 'run-operational-process-for-multiple-components' ;
RUNPROCEACHVER : 'run-process-for-each-version' ;
SECURE : 'secure' ;
SELECT : 'select' ;
SELECTED : 'selected' ;
SELECTEDWITHPROC : 'selected-with-process' ;
SELECTCOMPSBYTAG : 'select-components-by-tag' ;
SELECTRESOURCES : 'select-resources' ;
SELECTRESBYCHANGEDCOMPLIST : 'select-resources-by-changed-component-list' ;
SELECTRESBYCHANGEDCOMPTAG : 'select-resources-by-changed-component-tag' ;
SELECTRESBYTAG : 'select-resources-by-tag' ;
SELECTVERSIONS : 'select-versions' ;
SELECTVERSIONSWITHOUTSTATUS : 'select-versions-without-inventory-status' ;
SELECTVERSIONSWITHSTATUS : 'select-versions-with-inventory-status' ;
SETFINALPROCSTATUS : 'set-final-process-status' ;
SHELL : 'shell' ;
START : 'start' ;
STATUS : 'status' ;
STEP : 'step' ;
SUCCESS : 'success' ;
SWITCH : 'switch' ;
TAG : 'tag' ;
TEXT : 'text' ;
TEXTAREA : 'text-area' ;
TRUE : 'true' ;
UNINSTALLCOMPONENT : 'uninstall-component' ;
UNINSTMULTCOMPS : 'uninstall-multiple-components' ;
UNLIMITED : 'unlimited' ;
USER : 'user' ;
USERS : 'users' ;
VALUE : 'value' ;
WITH : 'with' ;
WITHCHANGEDCOMP : 'with-changed-component' ;
WORKINGDIR : 'working-directory' ;
XML : 'xml' ;

POSITIVEINT : [1-9] [0-9]* ;

IDENTIFIER : [A-Za-z_] [A-Za-z0-9_.-]* ;

SINGLE_STRING : '"' ( '\\' ["\\/'bfnrt] | '\\u' HEX HEX HEX HEX | ~["\\\r\n] )* '"' ;

// No escapes; six quotes stand for three.
TRIPLE_STRING : '"""' ( '""""""' | '"' '"'? ~'"' | ~'"' )* '"""' ;

fragment HEX : [0-9A-Fa-f] ;

LINE_COMMENT : '#' ~[\r\n]* -> skip ;

BLOCK_COMMENT : '/*' .*? '*/' -> skip ;

WS : [ \t\r\n\f]+ -> skip ;

// Takes any character that no other token does, so that the parser reports it.
ERROR_CHAR : . ;
